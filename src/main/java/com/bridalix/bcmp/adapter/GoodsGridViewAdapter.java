/*
 * Grid of recommended goods built on LBaseAdapter with the convertView pattern. getView inflates a
 * view and caches a ViewHolder in its tag only when no recycled view is given. bindView then fills
 * image, name and price and sets the cart icon's click listener. A tap posts a Message carrying
 * the goods id to the Handler given at construction.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.adapter.LBaseAdapter;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsGridViewAdapter extends LBaseAdapter<IndexBean.Recommend>{
	
		private ImageLoader imageLoader;

		private Handler mHandler;
		
		public Context mContext;

		public GoodsGridViewAdapter(Context context,List<IndexBean.Recommend> list , Handler handler ) {
			super(context,list,true);
			
			this.mHandler = handler;
			this.mContext = context;
			// The loader comes from the base adapter rather than from the application singleton
			// used by the MBaseAdapter subclasses.
			imageLoader = getAdapter().getImageLoader();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_girdivew_item, null);
				holder = new ViewHolder();
				// 商品图片
				holder.productImage = (ImageView) convertView.findViewById(R.id.classify_gird_img);
				// 商品名称、金额
				holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
				holder.wineMarketAllPrice = (TextView) convertView.findViewById(R.id.grid_price);
				holder.addCart = (ImageView) convertView.findViewById(R.id.list_add_cart);
				
				// The tag keeps the holder, so later recycled views skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据源
			IndexBean.Recommend ob = getItem(position);
			bindView(holder, ob);

			return convertView;
		}
		/**
		 * 每个子项绑定数据源
		 * @param holder
		 * @param bean
		 */
		 private void bindView(ViewHolder holder, final IndexBean.Recommend bean) {
			// With an empty URL no load is started, so a recycled cell keeps the image it last
			// showed.
			if (!TextUtils.isEmpty(bean.goods_image_url)) {
				imageLoader.displayImage(bean.goods_image_url, holder.productImage);
			}
			holder.wineMarketAllPrice.setText(Html.fromHtml("<font color=#ff6c00>￥ " + bean.goods_price_unit
					+ "元</font>"));
			holder.goods_name.setText(bean.goods_name);
			holder.addCart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					Message msg = new Message();
					// Only arg2 is set and msg.what stays at its default 0. A non-numeric goods_id
					// makes Integer.valueOf throw before anything is sent.
					msg.arg2 = Integer.valueOf(bean.goods_id) ;
					mHandler.sendMessage(msg);
					
				}
			});
			 
		}
		public final class ViewHolder {
			public ImageView productImage;
	        public TextView goods_name;
			public TextView wineMarketAllPrice;
			public ImageView addCart;
		}
}
