/*
 * Drives automatic rotation of the home fragment's image pager through the fragment's handler
 * field. MSG_UPDATE_IMAGE advances the pager one page and schedules the next update MSG_DELAY
 * milliseconds later. Every message first removes pending updates, so MSG_KEEP_SILENT, which has
 * no own branch, stops rotation. MSG_BREAK_SILENT resumes rotation after one delay.
 * MSG_PAGE_CHANGED stores the page the user swiped to and schedules nothing.
 */
package com.bridalix.bcmp.common;

import android.os.Handler;
import android.os.Message;

import com.bridalix.bcmp.fragment.IndexFragment;

import java.lang.ref.WeakReference;

/**
 * Handler容易引起泄露
 */
public class ViewPagerImageHandler extends Handler {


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
     * Current page as tracked here; it grows by one per advance without wrapping, for example 2
     * becomes 3.
     */
    private int currentItem = 0;

    private WeakReference<IndexFragment> weakReference;

    // 使用弱引用避免Handler泄露
    public ViewPagerImageHandler(WeakReference<IndexFragment> wk) {
        weakReference = wk;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only a weak reference is held, so a collected fragment simply ends the rotation loop.
        IndexFragment fragment = weakReference.get();
        if (fragment == null) {
            // Fragment已经回收，无需再处理UI了
            return;
        }
        //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
        if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
            fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                fragment.mViewPager.setCurrentItem(currentItem);
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_BREAK_SILENT:
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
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
