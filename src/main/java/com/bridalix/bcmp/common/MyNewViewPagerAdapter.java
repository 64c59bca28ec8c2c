package com.bridalix.bcmp.common;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner pager adapter. With more than one view the pages repeat without end: page n shows view
 * n % size, so the auto-paging handlers can keep raising currentItem and the dots take the page
 * modulo the count. A tap on an image sends message 1 to the click handler, with the image's
 * index in arg1.
 */
public class MyNewViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;
    private Handler mHandler;
    /**
     * The page each view is placed at. Pages are keyed by their position, and a view belongs to
     * one page at a time: with two views the pages on both sides of the current one share a view.
     */
    private Map<View, Integer> mOwners = new HashMap<>();

    public MyNewViewPagerAdapter(List<View> views, Handler handler) {
        mViews = views;
        mHandler = handler;
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.obtainMessage(1, index, 0).sendToTarget();
                }
            });
        }
    }

    @Override
    public int getCount() {
        // A single view is one page that does not move.
        return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        place(container, position);
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = viewAt(position);
        // The view may have moved on to another page meanwhile; then it stays.
        if (isViewFromObject(view, object)) {
            container.removeView(view);
            mOwners.remove(view);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The page being shown takes its view back from a neighbour that shares it.
        if (!isViewFromObject(viewAt(position), object)) {
            place(container, position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object.equals(mOwners.get(view));
    }

    private View viewAt(int position) {
        return mViews.get(position % mViews.size());
    }

    private void place(ViewGroup container, int position) {
        View view = viewAt(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        mOwners.put(view, position);
    }
}
