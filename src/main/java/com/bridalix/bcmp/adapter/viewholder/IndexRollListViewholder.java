/*
 * Caches the image, text, price and container of one item in the home page's scrolling list.
 * Binding code fills these public fields directly.
 */
package com.bridalix.bcmp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;

/**
 * 首页滚动列表
 */
public class IndexRollListViewholder extends BaseViewHolder {
    public TextView price;
    public ImageView img;
    public TextView textView;
    public LinearLayout layout;


    /**
     * The ids are looked up in the row layout. layout is cast to LinearLayout, so the view with
     * that id there must be a LinearLayout.
     */
    public IndexRollListViewholder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.index_roll_img);
        textView = (TextView) itemView.findViewById(R.id.index_roll_text);
        price = (TextView) itemView.findViewById(R.id.index_roll_price);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
    }
}
