/*
 * Shows favourite goods as swipeable rows and turns taps into Messages for the Handler passed in,
 * while a tap on the row body opens GoodsDetailActivity directly. showData binds name, image, hot
 * badge, multi-buy price, red-packet label and every listener each time a row is bound. ViewHolder
 * looks up the views once per inflated row. The handler gets msg.what 101 with the goods id in
 * arg2 from the addCart view. It gets msg.what 102 with a Bundle holding fav_id under "id" from
 * the delete menu.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavouriteAdapter extends MBaseAdapter<IndexBean.Recommend> {

		private Context context;
		private ImageLoader imageLoader;
		/**
		 * Receives every button action from the rows; the clicks send to it without a null check.
		 */
		private Handler mHandler;
		

	    public FavouriteAdapter(Context context, List<IndexBean.Recommend> list , Handler handler) {
	        super(context, list);
	        this.context = context;
	        this.mHandler = handler;
	        imageLoader = MApplication.getInstance().getImageLoader();
	    }

		@Override
		public void showData(BaseViewHolder viewHolder, int position, final List<IndexBean.Recommend> mItemDataList) {

			ViewHolder holder = (ViewHolder) viewHolder;

			final IndexBean.Recommend bean = mItemDataList.get(position);

			holder.wineName.setText(bean.goods_name);
			
			imageLoader.displayImage(bean.goods_image_url, holder.wineImg);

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
					holder.margin.setVisibility(View.GONE);
					holder.buymore.setVisibility(View.GONE);
					holder.profitPrice.setVisibility(View.GONE);
					holder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ " + bean.goods_price + "元</font>"));
				} else {
					holder.buymore.setText("多买优惠");
					holder.buymore.setVisibility(View.VISIBLE);
					// With offers, the first entry's buymore_price is shown as the discounted
					// price, so the list's order decides which tier appears.
					holder.profitPrice.setVisibility(View.VISIBLE);
					holder.profitPrice.setText("优惠价 ￥ " + bean.buymore.get(0).buymore_price);

					holder.winePrice.setText(Html
							.fromHtml("<font color=#ff6c00>￥ " + bean.goods_price + "元</font>"));

				}
			} else {
				holder.margin.setVisibility(View.GONE);
				holder.buymore.setVisibility(View.GONE);
				holder.profitPrice.setVisibility(View.GONE);
				holder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ " + bean.goods_price + "元</font>"));
			}
			
			// Any value other than the exact string "0", null included, shows the red-packet
			// label.
			if(!"0".equals(bean.gift_money)){
				
				holder.winePacket.setText("红包");
				holder.winePacket.setVisibility(View.VISIBLE);
				
			}else{
				holder.winePacket.setVisibility(View.GONE);
			}
			
			holder.addCart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					Message msg = new Message();
					msg.what = 101;
					// Integer.valueOf throws NumberFormatException if goods_id is not a whole
					// number, and then no message is sent.
					msg.arg2 = Integer.valueOf(bean.goods_id);
					mHandler.sendMessage(msg);
					
				}
			});
			
			holder.rlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The goods id travels under the "gc_id" extra key.
					intent.putExtra("gc_id", bean.goods_id);
					intent.setClass(context, GoodsDetailActivity.class);
					context.startActivity(intent);
				}
			});
			
			final ViewHolder fholder =  holder;
			
			// A recycled row drops the listener of its last bind before it gets this one.
			fholder.swipe.removeAllSwipeListener();
			fholder.swipe.addSwipeListener(new SimpleSwipeListener() {
				
				@Override
				public void onOpen(SwipeLayout layout) {
					fholder.swipe.open();
				}
			});
			
			fholder.swipe.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
				
				@Override
				public void onDoubleClick(SwipeLayout layout, boolean surface) {
					
					Toast.makeText(context, "DoubleClick", Toast.LENGTH_SHORT).show();
					
				}
			});
			
			fholder.delOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The row is closed before the message is sent, so it isn't left swiped open.
					fholder.swipe.close();
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					
					msg.what=102;
					
					// fav_id, not goods_id, identifies the entry to delete.
					bundle.putString("id", bean.fav_id);
					
					msg.setData(bundle);
					
					mHandler.sendMessage(msg);
						
					
				}
			});
			

		}

		
		@Override
		public View createView(ViewGroup viewGroup, int position) {
			View view = View.inflate(context, R.layout.favourite_list_item, null);
			return view;
		}


		@Override
		public BaseViewHolder createViewHolder(View view) {
			BaseViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		class ViewHolder extends BaseViewHolder {
			public TextView wineName, winePrice, winePacket , buymore, margin ,addCart ,profitPrice;
			public ImageView wineImg;
			public TextView wineStatus;
			public RelativeLayout rlayout;
			
			/**
			 * swipe is the sliding container and delOne the menu it reveals, whose tap sends
			 * message 102.
			 */
			private SwipeLayout swipe;
			private LinearLayout delOne;
	

			public ViewHolder(View itemView) {
				super(itemView);
				wineName = (TextView) itemView.findViewById(R.id.wine_name);
				winePacket = (TextView) itemView.findViewById(R.id.wine_packet);
				wineImg = (ImageView) itemView.findViewById(R.id.product_image_view);
				addCart = (TextView) itemView.findViewById(R.id.list_add_cart);
				wineStatus = (TextView) itemView.findViewById(R.id.wine_status);
				winePrice = (TextView) itemView.findViewById(R.id.wine_price);
				buymore = (TextView) itemView.findViewById(R.id.wine_buy_more);
				margin = (TextView) itemView.findViewById(R.id.wine_status_margin);
				rlayout = (RelativeLayout) itemView.findViewById(R.id.layout);
				profitPrice = (TextView) itemView.findViewById(R.id.wine_price_profits);
				swipe = (SwipeLayout) itemView.findViewById(R.id.swipe);
				delOne = (LinearLayout) itemView.findViewById(R.id.ll_menu);

			}

		}
		
		

	}
