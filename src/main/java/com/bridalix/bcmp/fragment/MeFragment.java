/*
 * Runs the member page: it loads the logged-in user's member_info record and fills the order
 * badges and two horizontal goods strips from it. onActivityCreated reads preferences and the
 * image loader, builds the title bar and calls initView. initView binds the views, then either
 * opens LoginActivity or shows the stored avatar and name and starts pageload. requestData posts
 * the stored login key, keeps the parsed MeBean in bean and calls setData, which toggles
 * visibility and feeds setWatched and setHot. refresh repeats the login check and load, and
 * onClick routes the order, favourites, address and red-packet views to their activities.
 */
package com.bridalix.bcmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.AddressActivity;
import com.bridalix.bcmp.activity.FavouriteActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.activity.PacketActivity;
import com.bridalix.bcmp.activity.SettingActivity;
import com.bridalix.bcmp.activity.UnionOrderActivity;
import com.bridalix.bcmp.adapter.MeWatchedAdapter;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.fragment.LFragment;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.CircleImageView;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.FullyLinearLayoutManager;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.MeBean;
import com.bridalix.bcmp.response.callback.MeCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MeFragment extends LFragment implements View.OnClickListener{

	private TitleBar titleBar;
	private AloadingView pageLoading;
	private RecyclerView mewatched,mebuyed;
	private TextView meAddress,meFavo,mePaper
					,payNum,sendNum,recieveNum,meName,watchedTxt,hotTxt;
	private CircleImageView headIcon;
	private LinearLayout meWaitSend,meWaitPay,meWaitRecieve,meWaitComplete,meWaitBack;
	private ImageLoader imageLoader;
	/**
	 * Holds the last member record received; setData reads it and does nothing while it is null.
	 */
	private MeBean bean;
	/**
	 * adapter serves the watched strip and adapter2 the hot strip. Each is created on the first
	 * data and reused afterwards.
	 */
	private MeWatchedAdapter adapter2,adapter;
	private LSharePreference sp;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = LSharePreference.getInstance(mActivity);
		// imageLoader must be set before initView, because initView may display the avatar right
		// away.
		imageLoader = MApplication.getInstance().getImageLoader();
		initTitleBar();
		initView();
	}

	private void initTitleBar(){
		titleBar = new TitleBar(mActivity,getView());
		titleBar.setTitle("个人中心");
		// The right-hand "设置" button opens SettingActivity.
		titleBar.initRightBtn("设置", 0,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the loading view; both request callbacks switch it back to content.
	 */
	private void pageload(){
		pageLoading.showLoading();
		requestData();
	}
	private void requestData(){
		String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_info";
		Map<String, String> params = new HashMap<>();
		// The login key from preferences identifies the member. Without a login no request is
		// made, because initView and refresh open LoginActivity instead.
		params.put("key", sp.getString(Common.SP_LOGIN_KEY));
		OkHttpUtils
			.post()
			.url(url)
			.params(params)
			.build()
			.execute(new MeCallback() {
				@Override
				public void onError(Call call, Exception e) {
					pageLoading.showContent();
					T.ss(e.getMessage());
				}

				@Override
				public void onResponse(LMessage response) {
					if(response.getWhat() == 200){
						bean = (MeBean) response.getObj();
						setData();
					}else{
						// Any status other than 200 shows a fixed retry toast rather than the
						// server's text. The loading view is cleared after either branch.
						T.ss("连接失败,请重试");
					}
					pageLoading.showContent();
				}
			});
	}
	private void setData(){
		if(bean != null){
			MeBean.OrderTotal total = bean.order_total;
			// Counts arrive as strings, and a badge shows only when its value is non-empty and not
			// "0". Example: wait_pay "3" shows 3, while "0" or "" hides the badge. INVISIBLE keeps
			// the badge's space, so the layout does not shift.
			if(!TextUtils.isEmpty(total.wait_pay) && !"0".equals(total.wait_pay)){
				payNum.setVisibility(View.VISIBLE);
				payNum.setText(total.wait_pay);
			}else{
				payNum.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(total.wait_send) && !"0".equals(total.wait_send)){
				sendNum.setVisibility(View.VISIBLE);
				sendNum.setText(total.wait_send);
			}else{
				sendNum.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(total.wait_recive) && !"0".equals(total.wait_recive)){
				recieveNum.setVisibility(View.VISIBLE);
				recieveNum.setText(total.wait_recive);
			}else{
				recieveNum.setVisibility(View.INVISIBLE);
			}
			// A null or empty list hides both its header text and its strip with GONE, so the
			// section takes no space. Otherwise both are shown and the list is bound.
			if(bean.watched_goods_list != null && bean.watched_goods_list.size() != 0){
				watchedTxt.setVisibility(View.VISIBLE);
				mewatched.setVisibility(View.VISIBLE);
				setWatched(bean.watched_goods_list);
			}else{
				watchedTxt.setVisibility(View.GONE);
				mewatched.setVisibility(View.GONE);
			}
			if(bean.hot_goods_list != null && bean.hot_goods_list.size() != 0){
				hotTxt.setVisibility(View.VISIBLE);
				mebuyed.setVisibility(View.VISIBLE);
				setHot(bean.hot_goods_list);
			}else{
				hotTxt.setVisibility(View.GONE);
				mebuyed.setVisibility(View.GONE);
			}
		}
	}
	private void setWatched(List<MeBean.Watched> watched){
		// The first call builds the adapter and attaches it. Later calls push the new list through
		// getAdapter().setList and notify, keeping the same adapter instance.
		if(adapter == null){
			adapter = new MeWatchedAdapter(mActivity, watched);
			mewatched.setAdapter(adapter);
		}else{
			adapter.getAdapter().setList(watched);
			adapter.notifyDataSetChanged();
		}
	}

	private void setHot(List<MeBean.Watched> watched){
		// Follows the same pattern as setWatched but with its own adapter, so the two strips never
		// share data.
		if(adapter2 == null){
			adapter2 = new MeWatchedAdapter(mActivity, watched);
			mebuyed.setAdapter(adapter2);
		}else{
			adapter2.getAdapter().setList(watched);
			adapter2.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(){
		pageLoading = (AloadingView) mActivity.findViewById(R.id.page_loading);
		meAddress = (TextView) mActivity.findViewById(R.id.me_address);
		meAddress.setOnClickListener(this);
		mePaper = (TextView) mActivity.findViewById(R.id.me_red);
		mePaper.setOnClickListener(this);

		headIcon = (CircleImageView) mActivity.findViewById(R.id.iv_user_head_icon);
		meWaitSend = (LinearLayout) mActivity.findViewById(R.id.wait_send_layout);
		meWaitSend.setOnClickListener(this);
		meWaitPay = (LinearLayout) mActivity.findViewById(R.id.wait_pay_layout);
		meWaitPay.setOnClickListener(this);
	    meWaitRecieve = (LinearLayout) mActivity.findViewById(R.id.wait_recieve_layout);
		meWaitRecieve.setOnClickListener(this);
	    meWaitComplete = (LinearLayout) mActivity.findViewById(R.id.wait_complete_layout);
		meWaitComplete.setOnClickListener(this);
		meWaitBack = (LinearLayout) mActivity.findViewById(R.id.wait_back_layout);
		meWaitBack.setOnClickListener(this);
		meFavo = (TextView) mActivity.findViewById(R.id.me_favo);
		meFavo.setOnClickListener(this);
		mewatched = (RecyclerView) mActivity.findViewById(R.id.me_watched_goods);
		// Both strips scroll horizontally and draw an R.color.line divider between items.
		mewatched.setLayoutManager(new FullyLinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false));
		mewatched.addItemDecoration(
				new HorizontalDividerItemDecoration.Builder(mActivity)
				.colorResId(R.color.line)
				.build());
		mebuyed = (RecyclerView) mActivity.findViewById(R.id.me_buyed_goods);
		mebuyed.setLayoutManager(new FullyLinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false));
		mebuyed.addItemDecoration(
				new HorizontalDividerItemDecoration.Builder(mActivity)
				.colorResId(R.color.line)
				.build());
		payNum = (TextView) mActivity.findViewById(R.id.me_pay_order_flag);
		sendNum = (TextView) mActivity.findViewById(R.id.me_send_order_flag);
		recieveNum = (TextView) mActivity.findViewById(R.id.me_complete_order_flag);
		meName = (TextView) mActivity.findViewById(R.id.me_name);	
		watchedTxt = (TextView) mActivity.findViewById(R.id.watch_txt);
		hotTxt = (TextView) mActivity.findViewById(R.id.hot_txt);
		// checkLogin comes from the base fragment. When it fails, LoginActivity opens and no data
		// is loaded, so the page keeps its empty views.
		if(!checkLogin()){
			Intent login = new Intent();
			login.setClass(mActivity, LoginActivity.class);
			startActivity(login);
		}else{
			imageLoader.displayImage(sp.getString(Common.SP_USER_HEAD), headIcon);
			meName.setText("姓名:"+sp.getString(Common.SP_USER_NAME));
			pageload();
		}
	}

	public void refresh(){
		// Mirrors the end of initView so the page can be reloaded after login. It needs initView
		// to have bound headIcon, meName and pageLoading first.
		if(!checkLogin()){
			Intent login = new Intent();
			login.setClass(mActivity, LoginActivity.class);
			startActivity(login);
		}else{
			imageLoader.displayImage(sp.getString(Common.SP_USER_HEAD), headIcon);
			meName.setText("姓名:"+sp.getString(Common.SP_USER_NAME));
			pageload();
		}
	}

	@Override
	public void onClick(View v) {
		// This shared Intent is used only by the send, address and red-packet cases; the other
		// cases build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
			// Each order layout opens UnionOrderActivity with a "type" extra naming the filter:
			// waitpay, send, recieve, complete or moneyback.
			case R.id.wait_pay_layout:
				Intent waitPayIntent = new Intent(mActivity, UnionOrderActivity.class);
				waitPayIntent.putExtra("type", "waitpay");
				startActivity(waitPayIntent);
				break;
			case R.id.wait_send_layout:
				intent.setClass(mActivity, UnionOrderActivity.class);
				intent.putExtra("type", "send");
				mActivity.startActivity(intent);
				break;
			case R.id.wait_recieve_layout:
				Intent recieveIntent = new Intent(mActivity, UnionOrderActivity.class);
				recieveIntent.putExtra("type", "recieve");
				startActivity(recieveIntent);
				break;
			case R.id.wait_complete_layout:
				Intent completeIntent = new Intent(mActivity, UnionOrderActivity.class);
				completeIntent.putExtra("type", "complete");
				startActivity(completeIntent);
				break;
			case R.id.wait_back_layout:
				Intent moneyIntent = new Intent(mActivity, UnionOrderActivity.class);
				moneyIntent.putExtra("type", "moneyback");
				startActivity(moneyIntent);
				break;
			case R.id.me_favo:
				Intent favo = new Intent(mActivity, FavouriteActivity.class);
				startActivity(favo);
				break;
			case R.id.me_address:
				intent.setClass(mActivity, AddressActivity.class);
				intent.putExtra("manager", "1");
				mActivity.startActivity(intent);
				break;
			case R.id.me_red:
				intent.setClass(mActivity, PacketActivity.class);
				mActivity.startActivity(intent);
				break;
			default:
				break;
		}
	}

}
