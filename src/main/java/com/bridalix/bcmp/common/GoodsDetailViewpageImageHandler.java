/*
 * Drives automatic rotation of the goods-detail image pager through the activity's handler field.
 * Each MSG_UPDATE_IMAGE moves the pager one page forward and schedules the next one MSG_DELAY
 * milliseconds later. Every message first cancels any pending update. As a result MSG_KEEP_SILENT,
 * which falls to the default branch, stops rotation, and MSG_BREAK_SILENT restarts it after one
 * delay. MSG_PAGE_CHANGED only stores the swiped page in currentItem and schedules nothing.
 */
package com.bridalix.bcmp.common;

import android.os.Handler;
import android.os.Message;

import com.bridalix.bcmp.activity.GoodsDetailActivity;

import java.lang.ref.WeakReference;

public class GoodsDetailViewpageImageHandler extends Handler {


    /**
     * 请求更新显示的View
     */
    public static final int MSG_UPDATE_IMAGE = 1;
    /**
     * 请求暂停轮播
     */
    public static final int MSG_KEEP_SILENT = 2;
    /**
     * 请求恢复轮播
     */
    public static final int MSG_BREAK_SILENT = 3;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错
     * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
     * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题
     */
    public static final int MSG_PAGE_CHANGED = 4;

    /**
     * 轮播间隔时间
     */
    public static final long MSG_DELAY = 3000;
    /**
     * Page index of the last advance or reported swipe; it is never wrapped here, so 4 simply
     * becomes 5.
     */
    private int currentItem = 0;

    private WeakReference<GoodsDetailActivity> weakReference;

    // 使用弱引用避免Handler泄露
    public GoodsDetailViewpageImageHandler(WeakReference<GoodsDetailActivity> wk) {
        weakReference = wk;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        GoodsDetailActivity activity = weakReference.get();
        if (activity == null) {
            // Activity已经回收，无需再处理UI了
            return;
        }
        //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
        if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
            activity.handler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                // Counting continues from a page stored by MSG_PAGE_CHANGED, so after a swipe to
                // page 6 the next advance shows page 7.
                currentItem++;
                activity.mViewPager.setCurrentItem(currentItem);
                activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_BREAK_SILENT:
                activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                // 记录用户手动滑到的页号
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
