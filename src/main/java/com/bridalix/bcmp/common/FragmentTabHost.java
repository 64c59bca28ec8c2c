package com.bridalix.bcmp.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs show fragments in the container given to setup. A tab's fragment is created
 * and added (tagged with the tab tag) the first time the tab is shown; afterwards it is only
 * hidden and shown again, so it keeps its views, adapters and lists. The commit runs
 * asynchronously, so a listener set with setOnTabChangedListener finds no fragment for a tab shown
 * for the first time.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * The tab contents of a plain TabHost are not used: each tab gets an empty view.
     */
    private static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // After the activity is recreated the fragment manager already holds the tab's fragment.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        mTabs.add(info);
        int count = getChildCount();
        addTab(tabSpec);
        if (getChildCount() > count) {
            // Robolectric's TabHost (the app's host) adds the indicator to the TabHost itself,
            // where it is neither laid out in the row nor clickable. In the TabWidget it is both.
            View indicator = getChildAt(count);
            removeView(indicator);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            getTabWidget().addView(indicator);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        FragmentTransaction ft = doTabChanged(getCurrentTabTag());
        if (ft != null) {
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId);
            if (ft != null) {
                ft.commit();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tag) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tag)) {
                newTab = tab;
            }
        }
        if (newTab == null || mLastTab == newTab) {
            return null;
        }
        // Marks the indicator selected; Robolectric's TabHost leaves that to its caller.
        getTabWidget().setCurrentTab(getCurrentTab());
        // An earlier tab change still waiting to run is done first, so its fragment's views are
        // in place before this one's.
        mFragmentManager.executePendingTransactions();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.hide(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
            setAside(ft);
        } else {
            ft.show(newTab.fragment);
        }
        mLastTab = newTab;
        return ft;
    }

    /**
     * The tab fragments look their views up through the activity, that is across the whole
     * window, and their layouts share ids such as page_loading. So the views of the fragments
     * already added are taken out of the container until the new fragment has made and looked up
     * its own, and put back (hidden) right after the transaction has run.
     */
    private void setAside(FragmentTransaction ft) {
        final ViewGroup container = (ViewGroup) getRootView().findViewById(mContainerId);
        final View[] views = new View[container.getChildCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = container.getChildAt(i);
        }
        container.removeAllViews();
        ft.runOnCommit(new Runnable() {
            @Override
            public void run() {
                for (View view : views) {
                    container.addView(view);
                }
            }
        });
    }
}
