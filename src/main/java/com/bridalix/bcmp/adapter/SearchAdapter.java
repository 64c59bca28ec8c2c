/*
 * Shows a list of keyword strings, one per cell, each written as is into the cell's TextView.
 * showData casts the holder to the nested ViewHolder that createViewHolder builds, so the two must
 * change together.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;

import java.util.List;

public class SearchAdapter extends MBaseAdapter<String> {

    private Context mContext;

    public SearchAdapter(Context context, List<String> mItemDataList) {
        super(context, mItemDataList);
        this.mContext = context;
    }

    @Override
    public void showData(final BaseViewHolder baseViewHolder, int position, final List<String> mItemDataList) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        final String keyword = mItemDataList.get(position);
        // A null entry shows as an empty cell rather than failing.
        viewHolder.keywordText.setText(keyword);
    }


    @Override
    public View createView(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the layout root's width and height attributes are not
        // taken from any container.
        View view = View.inflate(mContext, R.layout.search_gridview_item, null);
        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    private class ViewHolder extends BaseViewHolder {
        private TextView keywordText;

        public ViewHolder(View itemView) {
            super(itemView);
            keywordText = (TextView) itemView.findViewById(R.id.gridview_item_button);
        }
    }
}
