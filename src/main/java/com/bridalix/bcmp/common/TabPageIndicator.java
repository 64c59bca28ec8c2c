/*
 * Shows one TextView tab per page of the bound ViewPager in a horizontal strip and keeps the
 * selected tab in step with the pager both ways. setViewPager registers the indicator as a page
 * change listener and rebuilds the tabs; onPageSelected and tab taps both end in selectTab, which
 * marks one tab selected and scrolls it to the centre. onMeasure sizes the tabs from setTotalNum
 * before each measure pass. setViewPager has to come first, since setCurrentItem and
 * notifyDataSetChanged use the pager without a null check.
 */
package com.bridalix.bcmp.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;

/**
 * Row of tabs, one per page of the bound ViewPager, titled with the adapter's page titles. The
 * selected tab follows the pager and is scrolled
 * to the middle of the strip; a tap on a tab selects its page. Tabs with an empty title are
 * spacers and ignore taps.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Tabs across the strip at most: the selected one with two on each side.
     */
    private static final int VISIBLE_TABS = 5;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;
    /**
     * Number of tabs the strip's width is shared by (up to VISIBLE_TABS); 0 lets each tab take the
     * width of its title.
     */
    private int mTotalNum;

    /**
     * indexOfChild works as the page number because notifyDataSetChanged adds the tabs in page
     * order.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentItem(mTabLayout.indexOfChild(view));
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // A wrap_content width lets the row grow wider than the strip, so it can scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param totalNum number of tabs, spacers included
     */
    public void setTotalNum(int totalNum) {
        mTotalNum = totalNum;
        // Makes onMeasure run again with the new count.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a strip 1080 px wide with setTotalNum(7) gives each tab 1080 / 5 = 216 px, so
        // five show at once and the rest scroll; with 3 each gets 360 px and all fit.
        int tabWidth = mTotalNum > 0
                ? MeasureSpec.getSize(widthMeasureSpec) / Math.min(mTotalNum, VISIBLE_TABS)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Widths go into the tabs' layout params before super.onMeasure, so the row measures
            // them at this size.
            mTabLayout.getChildAt(i).getLayoutParams().width = tabWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-centres the selected tab without animation each time layout may have moved it.
        scrollToTab(false);
    }

    private void scrollToTab(boolean smooth) {
        View tab = mTabLayout.getChildAt(mSelectedTabIndex);
        if (tab == null) {
            return;
        }
        // Puts the tab's centre at the strip's centre: a 216 px tab at left 648 in a 1080 px strip
        // gives 648 - 432 = 216. HorizontalScrollView clamps the value, so the first and last tabs
        // stay at the edges.
        int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    /**
     * With an index outside the tabs, such as -1, no tab is selected and scrollToTab finds no
     * child and returns.
     */
    private void selectTab(int item) {
        mSelectedTabIndex = item;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        scrollToTab(true);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again would add this listener to it twice; an earlier pager is
        // detached so its page changes stop moving these tabs.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // When the page changes, the pager also calls onPageSelected, which runs selectTab again
        // with the same index to the same result.
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // Selected tabs take color_login_btn and the rest common_black; the state_selected entry
        // comes first because the first matching state wins.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getResources().getColor(R.color.color_login_btn),
                        getResources().getColor(R.color.common_black)});
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(colors);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            // A null or empty title gets no click listener, which is what makes the tab a spacer.
            if (!TextUtils.isEmpty(title)) {
                tab.setOnClickListener(mTabClickListener);
            }
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps the pager's current item to the last tab; an adapter with 0 pages gives -1, so
        // nothing is selected.
        selectTab(Math.min(mViewPager.getCurrentItem(), adapter.getCount() - 1));
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // These callbacks are only passed on to the listener from setOnPageChangeListener, if one
        // is set.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
