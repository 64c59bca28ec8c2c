/*
 * Gives a ViewPager a page for each view in the list. The view itself serves as the key object for
 * its page. instantiateItem adds it to the pager and returns it, and destroyItem removes it again.
 */
package com.bridalix.bcmp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of already inflated page views, one page per view.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> mListViews;

    public MyViewPagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view, so an identity check is enough.
        return view == object;
    }
}
