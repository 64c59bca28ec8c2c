package com.bridalix.bcmp.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onBottom each time a scroll of the list comes to rest with its last row shown, so the
 * subclass guards against loading the same page twice. The list needs a LinearLayoutManager
 * (GridLayoutManager is one).
 */
public class MyOnScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = manager.getItemCount();
            // 判断是否滚动到底部
            if (totalItemCount > 0 && manager.findLastVisibleItemPosition() == totalItemCount - 1) {
                onBottom();
            }
        }
    }

    /**
     * 滑到底部. The hook that subclasses override to load the next page; the base has nothing to do.
     */
    @Override
    public void onBottom() {
    }
}
