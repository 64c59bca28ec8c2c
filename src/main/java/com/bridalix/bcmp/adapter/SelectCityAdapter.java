/*
 * Lists ServerBean entries by their name field, one text row each: createView inflates the row,
 * createViewHolder finds its text view once, and showData sets the text for a position.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.ServerBean;

import java.util.List;

public class SelectCityAdapter extends MBaseAdapter<ServerBean> {

    private Context mContext;

    public SelectCityAdapter(Context context, List<ServerBean> mItemDataList) {
        super(context, mItemDataList);
        this.mContext = context;
    }

    @Override
    public void showData(final BaseViewHolder baseViewHolder, int position, final List<ServerBean> mItemDataList) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        final ServerBean server = mItemDataList.get(position);
        // The text is reset on every bind, so a recycled row always shows the entry at its current
        // position.
        viewHolder.cityText.setText(server.name);


    }


    @Override
    public View createView(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.select_city_item, null);
        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    /**
     * Holds the looked-up text view so binding does not search the view tree on each call.
     */
    private class ViewHolder extends BaseViewHolder {
        private TextView cityText;

        public ViewHolder(View itemView) {
            super(itemView);
            cityText = (TextView) itemView.findViewById(R.id.select_city_txt);
        }
    }
}
