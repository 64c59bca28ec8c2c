/*
 * Binds each goods entry of an order to a row showing its picture, name, unit price, quantity and
 * subtotal. createView inflates the row layout, createViewHolder looks up its five views once, and
 * showData fills them for a position. showData casts the holder to the nested ViewHolder, so
 * createViewHolder must keep returning that type. Images go through the single ImageLoader taken
 * from the application at construction.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.OrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderItemAdapter extends MBaseAdapter<OrderBean.goods> {


    private Context mContext;

    private ImageLoader imageLoader;

    public OrderItemAdapter(Context context, List<OrderBean.goods> mItemDataList) {
        super(context, mItemDataList);
        this.mContext = context;
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    @Override
    public void showData(final BaseViewHolder baseViewHolder, int position, final List<OrderBean.goods> mItemDataList) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        OrderBean.goods goodbean = mItemDataList.get(position);
        // Null and empty URLs both skip the image loader call and clear the row's image.
        if (!TextUtils.isEmpty(goodbean.goods_image_url)) {
            imageLoader.displayImage(goodbean.goods_image_url, viewHolder.imageIcon);
        } else {
            // Cancel first: a recycled row can still have a load pending for the previous item's
            // URL, which would otherwise finish later and replace the cleared image.
            imageLoader.cancelDisplayTask(viewHolder.imageIcon);
            viewHolder.imageIcon.setImageDrawable(null);
        }
        viewHolder.goodName.setText(goodbean.goods_name);
        // Values are concatenated as given, so a goods_price of "12.5" displays as 单价：￥12.5元, and
        // a null field prints as "null".
        viewHolder.goodPirce.setText("单价：￥"+goodbean.goods_price+"元");
        viewHolder.goodNum.setText("数量:"+goodbean.goods_num+"件");
        viewHolder.goodMoney.setText("小计：￥"+goodbean.goods_total_price+"元");
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout width and height attributes are not
        // applied from a container.
        View view = View.inflate(mContext, R.layout.order_list_item, null);
        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public final class ViewHolder extends BaseViewHolder {
        public ImageView imageIcon;
        public TextView goodName;
        public TextView goodPirce;
        public TextView goodNum;
        public TextView goodMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            imageIcon = (ImageView) itemView.findViewById(R.id.product_image_view);
            goodName = (TextView) itemView.findViewById(R.id.order_good_name);
            goodPirce = (TextView) itemView.findViewById(R.id.order_good_price);
            goodNum = (TextView) itemView.findViewById(R.id.order_good_num);
            goodMoney = (TextView) itemView.findViewById(R.id.order_good_money);
        }
    }

}
