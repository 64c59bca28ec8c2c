package com.bridalix.bcmp.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * <p>ListView/GridView的基类adapter</p>
 * The BaseAdapter twin of MBaseAdapter: the data sits in an LAdapters, and subclasses write
 * getView.
 */
public abstract class LBaseAdapter<T> extends BaseAdapter {

    private LAdapters<T> mAdapter;

    public LBaseAdapter(Context context, List<T> list, boolean aysncImage) {
        mAdapter = new LAdapters<T>(context, list, aysncImage);
    }

    /**
     * 返回adapter数据集
     */
    public LAdapters<T> getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public T getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }
}
