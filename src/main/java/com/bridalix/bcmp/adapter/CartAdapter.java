/*
 * Binds shopping-cart rows: name, quantity, image, selection mark, hot, multi-buy and red-packet
 * tags, and a stepper that replaces the quantity label in edit mode. Quantity and selection
 * changes write straight into the row's GoodsBean, so the owner reads them from its list. A
 * selection change also sends what 998 to the owner's Handler, and the swipe menu's delete sends a
 * Message whose arg1 is the cart id. A tap on the row body opens GoodsDetailActivity, and setEdit
 * only stores its flag, so rows change mode at their next bind.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartAdapter extends MBaseAdapter<GoodsBean>{
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * When true, rows show the plus/minus stepper instead of the quantity label; only showData
	 * reads it.
	 */
	private boolean is_edit = false;
	private Handler mHandler;
	
	public CartAdapter(Context context, List<GoodsBean>list,Handler handler) {
		super(context, list);
		this.context = context;
		mHandler = handler;
		imageLoader = MApplication.getInstance().getImageLoader();
	}
	
	public void setEdit(boolean b){
		is_edit = b;
	}

	@Override
	public void showData(BaseViewHolder viewHolder, int i,List<GoodsBean> mItemDataList) {
		final CartViewholder holder = (CartViewholder) viewHolder;
		final GoodsBean bean = mItemDataList.get(i);
		holder.wineName.setText(bean.goods_name);
		// This label is not refreshed by the stepper buttons, only at the next bind.
		holder.CartNum.setText(Html.fromHtml("数量:<font color=#ff6c00>"+bean.goods_num+" </font>"));
		imageLoader.displayImage(bean.goods_image_url, holder.img);
		holder.num.setText(bean.goods_num);
		if(bean.is_selected){
			holder.cartSel.setBackgroundResource(R.drawable.icon_selected);
		}else{
			holder.cartSel.setBackgroundResource(R.drawable.icon_un_selected);
		}
		if(is_edit){
			holder.editNum.setVisibility(View.VISIBLE);
			holder.CartNum.setVisibility(View.GONE);
		}else{
			holder.editNum.setVisibility(View.GONE);
			holder.CartNum.setVisibility(View.VISIBLE);
		}
		// The margin ends up visible only for a hot item that also has a multi-buy tier, because
		// the else branch below hides it again when buymore is null or empty.
		if("1".equals(bean.hot)){
			holder.isHot.setText("热销");
			holder.margin.setVisibility(View.VISIBLE);
			holder.isHot.setVisibility(View.VISIBLE);
		}else{
			holder.isHot.setVisibility(View.GONE);
			holder.margin.setVisibility(View.GONE);
		}
		if(bean.buymore!=null&&bean.buymore.size()!=0){
			holder.buymore.setText("多买优惠");
			holder.buymore.setVisibility(View.VISIBLE);
			holder.profitPrice.setVisibility(View.VISIBLE);
			// Only the first buymore entry's price is shown.
			holder.profitPrice.setText("优惠价 ￥ "+bean.buymore.get(0).buymore_price);
			holder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "+bean.goods_price+"元</font>"));
		}else{
			holder.margin.setVisibility(View.GONE);
			holder.buymore.setVisibility(View.GONE);
			holder.profitPrice.setVisibility(View.GONE);
			holder.winePrice.setText(Html.fromHtml("<font color=#ff6c00>￥ "+bean.goods_price+"元</font>"));
		}
		// Any gift_money other than the string "0", null included, shows the red-packet tag.
		if(!"0".equals(bean.gift_money)){
			holder.winePacket.setText("红包");
			holder.winePacket.setVisibility(View.VISIBLE);
		}else{
			holder.winePacket.setVisibility(View.GONE);
		}
		holder.addNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count is read back from the shown text, not from the bean, and parseInt
				// throws if it is not an int; e.g. "3" becomes 4 in both the text and
				// bean.goods_num, and no message goes to the handler.
				int p = Integer.parseInt(holder.num.getText().toString());
				int n = p+1;
				bean.goods_num = n+"";
				holder.num.setText(n+"");
				
			}
		});
		holder.redcNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int p = Integer.parseInt(holder.num.getText().toString());
				// A count of 1 stays at 1; otherwise it drops by one, e.g. 5 becomes 4.
				if(p==1){
					holder.num.setText("1");
					bean.goods_num = "1";
				}else{
					int n = p-1;
					bean.goods_num = n+"";
					holder.num.setText(n+"");
				}
			}
		});
		holder.cartItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The goods id is passed under the key "gc_id".
				intent.putExtra("gc_id", bean.goods_id);
				intent.setClass(context,GoodsDetailActivity.class);
				context.startActivity(intent);
			}
		});
		holder.sel_lyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the bean's flag and redraws the mark here, then sends what 998 so the
				// owner can react to the changed selection.
				bean.is_selected = !bean.is_selected;
				if(bean.is_selected){
					holder.cartSel.setBackgroundResource(R.drawable.icon_selected);
				}else{
					holder.cartSel.setBackgroundResource(R.drawable.icon_un_selected);
				}
				mHandler.sendEmptyMessage(998);
					
			}
		});
		// A recycled row drops the listener of its last bind before it gets this one.
		holder.swipe.removeAllSwipeListener();
		holder.swipe.addSwipeListener(new SimpleSwipeListener() {
			
			@Override
			public void onOpen(SwipeLayout layout) {
				holder.swipe.open();
			}

		});

		holder.swipe.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
			
			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {
			}
		});

		holder.delOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				holder.swipe.close();
				Message m = new Message();
				// cart_id must parse as an int, or parseInt throws before the message is sent;
				// what stays 0.
				m.arg1 = Integer.parseInt(bean.cart_id);
				mHandler.sendMessage(m);
			
			}
		});
	}

	@Override
	public BaseViewHolder createViewHolder(View view) {
		return new CartViewholder(view);
	}

	@Override
	public View createView(ViewGroup viewGroup, int i) {
		// Inflated without a parent, so the root layout params from the XML are not applied to the
		// row.
		return View.inflate(context, R.layout.cart_list_item, null);
	}
	
	/**
	 * Looks up each row view once per inflated row, so showData only sets content and listeners.
	 */
	class  CartViewholder extends  BaseViewHolder{
		private TextView wineName,winePrice;
		private TextView buymore,winePacket,isHot,CartNum,profitPrice;
		private TextView num;
		private SwipeLayout swipe;
		private ImageView img;
		private ImageView cartSel;
		private ImageButton addNum,redcNum;
		private LinearLayout editNum,delOne,sel_lyt;
		private RelativeLayout cartItem;
		private TextView margin;

		public CartViewholder(View itemView){
			super(itemView);
			wineName = (TextView)itemView.findViewById(R.id.wine_name);
			margin = (TextView)itemView.findViewById(R.id.wine_status_margin);
			buymore = (TextView)itemView.findViewById(R.id.wine_buy_more);
			CartNum = (TextView)itemView.findViewById(R.id.cart_num);
			isHot = (TextView)itemView.findViewById(R.id.wine_status);
			winePrice = (TextView)itemView.findViewById(R.id.wine_price);
			img = (ImageView) itemView.findViewById(R.id.product_image_view);
			winePacket = (TextView)itemView.findViewById(R.id.wine_packet);
			cartSel= (ImageView)itemView.findViewById(R.id.cart_sel);
			editNum = (LinearLayout)itemView.findViewById(R.id.cart_goods_num_layout);
			sel_lyt = (LinearLayout)itemView.findViewById(R.id.sel_lyt);
			addNum=(ImageButton)itemView.findViewById(R.id.cart_goods_num_add);
			num = (TextView)itemView.findViewById(R.id.cart_goods_num);
			redcNum=(ImageButton)itemView.findViewById(R.id.cart_goods_num_reduction);
			swipe = (SwipeLayout) itemView.findViewById(R.id.swipe);
			cartItem = (RelativeLayout) itemView.findViewById(R.id.cart_item);
			delOne = (LinearLayout)itemView.findViewById(R.id.ll_menu);
			profitPrice = (TextView) itemView.findViewById(R.id.wine_price_profits);
		}
		
	}

}
