/*
 * Shows recommended goods by name only, using the separate TestViewholder class for the row's
 * views.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.viewholder.TestViewholder;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.IndexBean;

import java.util.List;

public class TestAdapter extends MBaseAdapter<IndexBean.Recommend> {

    public TestAdapter(Context context, List<IndexBean.Recommend> mItemDataList) {
        super(context, mItemDataList);
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int position, List<IndexBean.Recommend> mItemDataList) {
        IndexBean.Recommend bean = mItemDataList.get(position);
        // The cast holds because createViewHolder below always builds a TestViewholder.
        TestViewholder holder = (TestViewholder) baseViewHolder;
        holder.wineName.setText(bean.goods_name);
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        // Takes the context from the parent, since this adapter keeps none of its own; with a null
        // root, the layout root's size attributes are not applied.
        return View.inflate(parent.getContext(), R.layout.index_hot_list_item, null);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder holder = new TestViewholder(view);
        return holder;
    }
}
