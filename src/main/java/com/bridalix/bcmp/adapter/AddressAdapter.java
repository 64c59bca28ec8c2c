/*
 * Binds address rows in a swipe-to-reveal list and turns each tap into a Message sent to the
 * Handler the owner passes in, which decides what happens. An edit tap sends what 111 and a row
 * tap sends what 222, both with the AddressBean under "bean". The revealed delete menu sends what
 * 0 with address_id under "id".
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.AddressBean;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddressAdapter extends MBaseAdapter<AddressBean> {

	private Context context;
	private ImageLoader imageLoader;
	private Handler mHandler;
	private Boolean ver = false;
	
	public AddressAdapter(Context context, List<AddressBean> list,Handler mhandler) {
		super(context, list);
		this.context = context;
		this.mHandler = mhandler;
		this.imageLoader = MApplication.getInstance().getImageLoader();
	}
	
	public void setListAble(Boolean b){
		ver = b;
	}

	@Override
	public void showData(BaseViewHolder viewHolder, int i,List<AddressBean> mItemDataList) {
		final ViewHolder holder = (ViewHolder) viewHolder;
		final AddressBean bean = mItemDataList.get(i);
		holder.namephone.setText(bean.true_name+"  "+bean.mob_phone);
		// Only an is_default of exactly "1" adds the orange [默认] suffix, rendered through
		// Html.fromHtml; null or any other value shows the plain address.
		if("1".equals(bean.is_default)){
			holder.address.setText(Html.fromHtml(bean.address+"<font color=#ff6c00> [默认]</font>"));
		}else{
			holder.address.setText(bean.address);
		}
		holder.editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						msg.setData(bundle);
						msg.what = 111;
						mHandler.sendMessage(msg);
			}
		});
		// A recycled row drops the listener of its last bind before it gets this one.
		holder.swipe.removeAllSwipeListener();
		holder.swipe.addSwipeListener(new SimpleSwipeListener() {
			
			@Override
			public void onOpen(SwipeLayout layout) {
				// Opening the swipe calls open() again on the same layout.
				holder.swipe.open();
			}

		});

		holder.swipe.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {
				// A double click on either side of the swipe only shows a short toast.
				Toast.makeText(context, "DoubleClick", Toast.LENGTH_SHORT).show();

			}
		});

		holder.delOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				holder.swipe.close();
				// what stays at its default of 0, which lets the owner tell a delete apart from
				// 111 and 222.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("id",bean.address_id);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
					
			}
		});
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					msg.setData(bundle);
					msg.what = 222;
					mHandler.sendMessage(msg);
			}
		});
	}


	@Override
	public View createView(ViewGroup viewGroup, int i) {
		// Inflated without a parent, so the root layout params from the XML are not applied to the
		// row.
		View view = View.inflate(context, R.layout.address_list_item, null);
		return view;
	}


	@Override
	public BaseViewHolder createViewHolder(View view) {
		BaseViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	/**
	 * Looks up each row view once per inflated row, so showData only sets content and listeners.
	 */
	class ViewHolder extends BaseViewHolder {

		public TextView namephone,edit,address;
		private SwipeLayout swipe;
		private LinearLayout delOne,editLayout;
		private LinearLayout layout;
		

		public ViewHolder(View itemView) {
			super(itemView);
			namephone = (TextView) itemView.findViewById(R.id.name_and_phone);
			edit = (TextView) itemView.findViewById(R.id.edit_address);
			address = (TextView) itemView.findViewById(R.id.address_txt);
			swipe = (SwipeLayout)itemView.findViewById(R.id.swipe);
			delOne = (LinearLayout)itemView.findViewById(R.id.ll_menu);
			editLayout = (LinearLayout) itemView.findViewById(R.id.edit_address_layout);
			layout = (LinearLayout)itemView.findViewById(R.id.layout_address);
		}

	}
}
