/*
 * Binds recommended goods to hot-list rows in one fixed layout, using the shared
 * IndexHotListViewholder. showData fills name, image, prices and labels, and a row tap opens
 * GoodsDetailActivity with the goods id under "gc_id". The cart button hands the item to addCart
 * when checkLogin() returns true. addCart then posts the item's id to the handler given at
 * construction; otherwise the button opens LoginActivity.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.adapter.viewholder.IndexHotListViewholder;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexHotListAdapter extends MBaseAdapter<IndexBean.Recommend> {
    private Context context;
    private ImageLoader imageLoader;
    private Handler handler;

    public IndexHotListAdapter(Context context, List<IndexBean.Recommend> datas,Handler handler) {
        super(context, datas);
        this.context = context;
        this.handler = handler;
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int i, List<IndexBean.Recommend> mItemDataList) {
        IndexHotListViewholder viewholder = (IndexHotListViewholder) baseViewHolder;
        final IndexBean.Recommend recommend = mItemDataList.get(i);
        viewholder.wineName.setText(recommend.goods_name);
        imageLoader.displayImage(recommend.goods_image_url,viewholder.wineImg);
        // Every row gets the "热销" text; its visibility is not changed here.
        viewholder.wineStatus.setText("热销");
        viewholder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("gc_id",recommend.goods_id);
                intent.setClass(context, GoodsDetailActivity.class);
                context.startActivity(intent);
            }
        });
        // Adding to cart is gated on checkLogin(). Without a login the tap only opens the login
        // screen, and the item is not added afterwards.
        viewholder.addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()) {
                    addCart(recommend);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // With buymore entries the margin is also made visible here, and the first entry's
        // buymore_price follows "优惠价 ￥ ". The main price has no "元" suffix, e.g. goods_price "99"
        // shows "￥ 99".
        if(recommend.buymore!=null&&recommend.buymore.size()!=0){
            viewholder.buymore.setText("多买优惠");
            viewholder.buymore.setVisibility(View.VISIBLE);
            viewholder.profitPrice.setVisibility(View.VISIBLE);
            viewholder.margin.setVisibility(View.VISIBLE);
            viewholder.profitPrice.setText("优惠价 ￥ "+recommend.buymore.get(0).buymore_price);
            viewholder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "+ recommend.goods_price +"</font>"));
        }else{
            viewholder.margin.setVisibility(View.GONE);
            viewholder.buymore.setVisibility(View.GONE);
            viewholder.profitPrice.setVisibility(View.GONE);
            viewholder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "+ recommend.goods_price +"</font>"));
        }
        // Any gift_money other than exactly "0", null included, shows the "红包" label.
        if(!"0".equals(recommend.gift_money)){
            viewholder.winePacket.setText("红包");
            viewholder.winePacket.setVisibility(View.VISIBLE);
        }else{
            viewholder.winePacket.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a Message whose arg2 is the goods id parsed as an int, while what and arg1 stay 0. A
     * non-numeric goods_id throws NumberFormatException before anything is sent.
     */
    private void addCart(IndexBean.Recommend recommend) {
        Message msg = new Message();
        msg.arg2 = Integer.valueOf(recommend.goods_id);
        handler.sendMessage(msg);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new IndexHotListViewholder(view);
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        View convertView = View.inflate(context, R.layout.index_hot_list_item, null);
        return convertView;
    }
}
