/*
 * Caches the ten child views of one hot-selling row on the home page, so binding code can set them
 * through public fields. It does not look them up again on each bind.
 */
package com.bridalix.bcmp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;

/**
 * 首页热销列表
 */
public class IndexHotListViewholder extends BaseViewHolder {
    public TextView winePrice;
    public TextView profitPrice;
    public TextView wineName;
    public TextView wineStatus;
    public ImageView wineImg;
    public RelativeLayout layout;
    public TextView addcart;
    public TextView buymore;
    public TextView winePacket;
    /**
     * Found through R.id.wine_status_margin, and set next to wineStatus in the constructor.
     */
    public TextView margin;


    public IndexHotListViewholder(View itemView) {
        super(itemView);
        // Each cast must match the widget type in the row layout, or the constructor throws
        // ClassCastException. profitPrice reads R.id.wine_price_profits, not R.id.wine_price.
        margin = (TextView) itemView.findViewById(R.id.wine_status_margin);
        wineName = (TextView) itemView.findViewById(R.id.wine_name);
        winePacket = (TextView) itemView.findViewById(R.id.wine_packet);
        wineImg = (ImageView) itemView.findViewById(R.id.product_image_view);
        wineStatus = (TextView) itemView.findViewById(R.id.wine_status);
        winePrice = (TextView) itemView.findViewById(R.id.wine_price);
        layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        addcart = (TextView) itemView.findViewById(R.id.list_add_cart);
        buymore = (TextView) itemView.findViewById(R.id.wine_buy_more);
        profitPrice = (TextView) itemView.findViewById(R.id.wine_price_profits);
    }
}
