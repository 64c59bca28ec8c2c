package com.bridalix.bcmp.base.adapter;

import android.content.Context;

import com.bridalix.bcmp.base.application.LApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * <p>adapter的数据集</p>
 * Holds the list an adapter shows. getList hands back the same list object, so changes made to
 * its beans while binding are seen by whoever reads it later.
 */
public class LAdapters<T> {

    private List<T> mList;

    /**
     * Images are always loaded asynchronously by the application's ImageLoader, so aysncImage
     * changes nothing here.
     */
    public LAdapters(Context context, List<T> list, boolean aysncImage) {
        this.mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Replaces the data; the caller then calls notifyDataSetChanged().
     */
    public void setList(List<T> list) {
        this.mList = list;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public ImageLoader getImageLoader() {
        return LApplication.getInstance().getImageLoader();
    }
}
