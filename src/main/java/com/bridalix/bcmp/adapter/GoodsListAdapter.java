/*
 * Binds recommended goods to rows that take one of two forms, a detailed list row or a compact
 * grid cell, picked by the ver flag. createView inflates the layout, createViewHolder wraps it in
 * the matching holder, and showData casts the holder back and fills it, so all three must read the
 * same ver value for a given row. In either form, tapping the add-cart control posts a Message
 * carrying the goods id to the handler passed in. Tapping the row opens GoodsDetailActivity for
 * that item.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsListAdapter extends MBaseAdapter<IndexBean.Recommend> {
    /**
     * When true, rows use the grid layout and GridHolder; when false, they use the list layout and
     * ViewHolder. It starts false.
     */
    private Boolean ver = false;
    private Context context;
    private ImageLoader imageLoader;
    private Handler mHandler;

    public GoodsListAdapter(Context context, List<IndexBean.Recommend> recommends, Handler handler) {
        super(context, recommends);
        this.context = context;
        this.mHandler = handler;
        // Images are loaded through the application-wide loader taken from MApplication.
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    /**
     * Switches between list and grid form but redraws nothing itself. Set it before rows are
     * created, because a holder built under the old value no longer matches the cast in showData.
     */
    public void setListAble(Boolean ver){
        this.ver = ver;
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int i, List<IndexBean.Recommend> itemDataList) {
        final IndexBean.Recommend recommend = itemDataList.get(i);
        // List form fills name, image, tags and prices. Each tag is shown or hidden on every bind,
        // so a reused row does not keep the previous item's state.
        if(!ver){
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            viewHolder.wineName.setText(recommend.goods_name);
            imageLoader.displayImage(recommend.goods_image_url,viewHolder.wineImg);
            // Only the exact string "1" marks a hot item, which shows the "热销" tag and the gap
            // beside it.
            if("1".equals(recommend.hot)){
                viewHolder.wineStatus.setText("热销");
                viewHolder.margin.setVisibility(View.VISIBLE);
                viewHolder.wineStatus.setVisibility(View.VISIBLE);
            }else{
                viewHolder.wineStatus.setVisibility(View.GONE);
                viewHolder.margin.setVisibility(View.GONE);
            }
            // Any gift_money other than the exact string "0", null included, shows the "红包" label.
            if(!"0".equals(recommend.gift_money)){
                viewHolder.winePacket.setText("红包");
                viewHolder.winePacket.setVisibility(View.VISIBLE);
            }else{
                viewHolder.winePacket.setVisibility(View.GONE);
            }
            // A non-empty buymore list shows the discount label and the first entry's
            // buymore_price, e.g. buymore_price "88" gives "优惠价 ￥ 88". The margin keeps whatever
            // the hot check set.
            if(recommend.buymore!=null&&recommend.buymore.size()!=0){
                viewHolder.buymore.setText("多买优惠");
                viewHolder.buymore.setVisibility(View.VISIBLE);
                viewHolder.profitPrice.setVisibility(View.VISIBLE);
                viewHolder.profitPrice.setText("优惠价 ￥ "+recommend.buymore.get(0).buymore_price);
                viewHolder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "+ recommend.goods_price +"元</font>"));
            }else{
                viewHolder.margin.setVisibility(View.GONE);
                viewHolder.buymore.setVisibility(View.GONE);
                viewHolder.profitPrice.setVisibility(View.GONE);
                // Both branches show the price in orange as "￥ " plus goods_price plus "元", e.g.
                // goods_price "99" gives "￥ 99元".
                viewHolder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "+ recommend.goods_price +"元</font>"));
            }
            // A new listener is set on each bind, so a reused row acts on its current item. The
            // goods id is parsed only when tapped, and a non-numeric goods_id throws
            // NumberFormatException then. The message's what stays 0 and arg2 holds the id.
            viewHolder.addCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.arg2 = Integer.valueOf(recommend.goods_id);
                    mHandler.sendMessage(message);
                }
            });
            // The detail screen receives the goods id as a string under the extra "gc_id".
            viewHolder.rlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("gc_id",recommend.goods_id);
                    intent.setClass(context, GoodsDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }else{
            // Grid form shows only image, name and unit price, with no tags.
            GridHolder holder = (GridHolder) baseViewHolder;
            // The image request is skipped for a null or empty url, so a reused cell can keep
            // showing the last image it loaded.
            if (!TextUtils.isEmpty(recommend.goods_image_url)) {
                imageLoader.displayImage(recommend.goods_image_url,holder.productImage);
            }
            // Only the price part is orange and "/瓶" follows in the default color, e.g.
            // goods_price_unit "88" reads "￥ 88/瓶".
            holder.wineMarketAllPrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "+ recommend.goods_price_unit +"</font>/瓶"));
            holder.goods_name.setText(recommend.goods_name);
            holder.addCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.arg2 = Integer.valueOf(recommend.goods_id);
                    mHandler.sendMessage(message);
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("gc_id",recommend.goods_id);
                    intent.setClass(context, GoodsDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        View convertView;
        if(ver){
            convertView = View.inflate(context, R.layout.goods_girdivew_item, null);
        }else{
            convertView = View.inflate(context, R.layout.index_hot_list_item, null);
        }
        return convertView;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder;
        if(ver){
            viewHolder = new GridHolder(view);
        }else{
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Holder for the list layout; each view is looked up once here so that showData only sets
     * values.
     */
    class ViewHolder extends BaseViewHolder{
        public TextView wineName;           //名称
        public TextView winePacket;         //是否有红包
        public ImageView wineImg;           //酒图片
        public TextView addCart;            //添加购物车图标
        public TextView wineStatus;         //酒的标签
        public TextView winePrice;          //酒的价格
        public TextView buymore;            //多买优惠
        public TextView profitPrice;        //多买优惠后的价格
        public TextView margin;             //价格右边的间隙
        public RelativeLayout rlayout;      //最外层布局

        public ViewHolder(View view) {
            super(view);
            wineName = (TextView) view.findViewById(R.id.wine_name);
            winePacket = (TextView) view.findViewById(R.id.wine_packet);
            wineImg = (ImageView) view.findViewById(R.id.product_image_view);
            addCart = (TextView) view.findViewById(R.id.list_add_cart);
            wineStatus = (TextView) view.findViewById(R.id.wine_status);
            winePrice = (TextView) view.findViewById(R.id.wine_price);
            buymore = (TextView) view.findViewById(R.id.wine_buy_more);
            margin = (TextView) view.findViewById(R.id.wine_status_margin);
            rlayout = (RelativeLayout) view.findViewById(R.id.layout);
            profitPrice = (TextView) view.findViewById(R.id.wine_price_profits);
        }
    }

    /**
     * Holder for the grid layout. It uses the same ids list_add_cart and layout as the list row,
     * but as an ImageView and a LinearLayout, so it must only wrap a view inflated from
     * goods_girdivew_item.
     */
    class GridHolder extends BaseViewHolder{
        public ImageView productImage;
        public TextView goods_name;
        public TextView wineMarketAllPrice;
        public ImageView addCart;
        public LinearLayout layout;

        public GridHolder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.classify_gird_img);
            goods_name = (TextView) view.findViewById(R.id.goods_name);
            wineMarketAllPrice = (TextView) view.findViewById(R.id.grid_price);
            addCart = (ImageView) view.findViewById(R.id.list_add_cart);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }
    }
}
