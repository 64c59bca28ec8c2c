/*
 * Caches the name, image, status, price and container views of a wine row. It uses the same ids as
 * IndexHotListViewholder but only five of its fields, so it can bind any layout that has those
 * five.
 */
package com.bridalix.bcmp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;

public class TestViewholder extends BaseViewHolder {
    public TextView winePrice;
    public TextView wineName;
    public TextView wineStatus;
    public ImageView wineImg;
    public RelativeLayout layout;


    /**
     * layout must be a RelativeLayout in the inflated row, or this cast throws ClassCastException.
     */
    public TestViewholder(View itemView) {
        super(itemView);
        wineName = (TextView) itemView.findViewById(R.id.wine_name);
        wineImg = (ImageView) itemView.findViewById(R.id.product_image_view);
        wineStatus = (TextView) itemView.findViewById(R.id.wine_status);
        winePrice = (TextView) itemView.findViewById(R.id.wine_price);
        layout = (RelativeLayout) itemView.findViewById(R.id.layout);

    }
}
