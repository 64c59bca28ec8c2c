/*
 * Fills each row of the order confirmation list with one GoodsBean: name, picture, hot badge,
 * multi-buy label, price and quantity. createView inflates confirm_list_item and createViewHolder
 * wraps it in the inner ViewHolder. showData then writes the fields for the given position. Rows
 * have no click handling.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ComfirmOrderAdapter extends MBaseAdapter<GoodsBean> {

	private Context context;
	
	private ImageLoader imageLoader;

	public ComfirmOrderAdapter(Context context, List<GoodsBean> list) {
		super(context, list);
		
		this.context = context;
		
		imageLoader = MApplication.getInstance().getImageLoader();
		

	}

	

	@Override
	public void showData(BaseViewHolder viewHolder, int position, final List<GoodsBean> mItemDataList) {
		// 正常item绑定数据
		final GoodsBean bean = mItemDataList.get(position);
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.wineName.setText(bean.goods_name);
		// goods_image wins when it is non-empty; otherwise goods_image_url is loaded, so a bean
		// with either field set still gets a picture.
		if (TextUtils.isEmpty(bean.goods_image)) {

			imageLoader.displayImage(bean.goods_image_url, holder.wineImg);

		} else {
			imageLoader.displayImage(bean.goods_image, holder.wineImg);
		}
		// Only the exact string "1" counts as hot. The badge and its spacer view are shown or
		// hidden together, so a recycled row doesn't keep another item's state.
		if ("1".equals(bean.hot)) {

			holder.wineStatus.setText("热销");
			holder.margin.setVisibility(View.VISIBLE);
			holder.wineStatus.setVisibility(View.VISIBLE);

		} else {
			holder.wineStatus.setVisibility(View.GONE);
			holder.margin.setVisibility(View.GONE);
		}

		// buymore判断
		if (bean.buymore != null) {
			if (bean.buymore.size() == 0) {
				holder.buymore.setVisibility(View.GONE);
				holder.profitPrice.setVisibility(View.GONE);
				holder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "
						+ bean.goods_price + "</font>"));
			} else {
				// profitPrice's visibility is not set in this branch, so it keeps what the layout
				// or the row's previous bind left.
				holder.buymore.setText("多买优惠");
				holder.buymore.setVisibility(View.VISIBLE);
				holder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "
						+ bean.goods_price + "</font>"));
			}
		} else {
			holder.buymore.setVisibility(View.GONE);
			holder.profitPrice.setVisibility(View.GONE);
			holder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "
					+ bean.goods_price + "</font>"));
		}
		// Quantity is rendered as HTML, with the number in the same orange as the price.
		holder.num.setText(Html.fromHtml("数量:<font color=#ff6c00>"
				+ bean.goods_num + "</font>"));


	}

	@Override
	public View createView(ViewGroup viewGroup, int position) {
		return View.inflate(context, R.layout.confirm_list_item, null);
	}

	@Override
	public BaseViewHolder createViewHolder(View view) {
		return new ViewHolder(view);
	}

	class ViewHolder extends BaseViewHolder {
		public TextView wineName, winePrice , buymore, margin , profitPrice ,num;
		public ImageView wineImg;
		public RelativeLayout rlayout;
		public TextView wineStatus;

		public ViewHolder(View itemView) {
			super(itemView);
			wineName = (TextView) itemView.findViewById(R.id.wine_name);
			wineImg = (ImageView) itemView.findViewById(R.id.product_image_view);
			wineStatus = (TextView) itemView.findViewById(R.id.wine_status);
			winePrice = (TextView) itemView.findViewById(R.id.wine_price);
			rlayout = (RelativeLayout) itemView.findViewById(R.id.layout);
			buymore = (TextView) itemView.findViewById(R.id.wine_buy_more);
			margin = (TextView) itemView.findViewById(R.id.wine_status_margin);
			profitPrice = (TextView) itemView.findViewById(R.id.wine_price_profits);
			num = (TextView) itemView.findViewById(R.id.wine_num);

		}

	}

}
