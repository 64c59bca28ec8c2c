/*
 * Shows a paged list of orders in one state, chosen by the "type" extra: initData maps it to a
 * state code and initTitleBar maps it to a title. Each request goes through reqData, a POST with
 * the login key, page number, page size and state. Its callback either appends a page, when
 * isLoadingData marks a bottom-of-list load, or replaces the whole list, and processReceiverData
 * then switches between the list and the empty view. The scroll listener, onResume and the
 * callback share pageNum and isLoadingData. A tapped row opens OrderDetailActivity, and each
 * message the OrderAdapter posts to mHandler opens a confirmation dialog for the order it names.
 */
package com.bridalix.bcmp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.OrderAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.OrderBean;
import com.bridalix.bcmp.response.callback.OrderCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.MyOnScrollListener;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;
import com.bridalix.bcmp.utils.TitleBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UnionOrderActivity extends LActivity implements RecyclerItemClickListener.OnItemClickListener {
    private TitleBar titleBar;
    private RecyclerView orderRecycler;
    private OrderAdapter orderAdapter;
    private String type;
    private String key;
    private String state;
    /**
     * Kept as a string because it goes straight into the request parameters; onResume multiplies
     * it to reload every page shown in one request.
     */
    private String pageSize = "10";
    /**
     * Index of the last page requested, as a string: "0" from initData, up by one for each bottom
     * load, and back down by one when that load fails.
     */
    private String pageNum;
    private AloadingView pageLoading;
    private List<OrderBean> orderList = new ArrayList<OrderBean>();
    private List<OrderBean> allorderList = new ArrayList<OrderBean>();
    private int positionOrder;
    /**
     * True while a bottom load is in flight, which makes the next response append; it is also left
     * true after an empty page, so no further bottom loads start until onResume clears it.
     */
    private Boolean isLoadingData = false;
    private LinearLayout orderEmpty;
    private LSharePreference sp;
    private Dialog dialog;
    /**
     * Order id and action of the open dialog, kept in fields so the confirm listener can read them
     * after cancelOrder returns.
     */
    private String actOrderId;
    private int actType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_layout);
        // initView must run before pageload, which uses pageLoading, and initData must run before
        // initTitleBar, which reads type.
        initView();
        initData();
        initTitleBar();
        pageload();
    }
    
    private void pageload(){
    	pageLoading.showLoading();
    	reqData(state,pageNum,pageSize);
    }
    

    /**
     * onResume also runs right after onCreate, so opening the screen sends a second request.
     * It asks for every page shown so far at once, from page 0, and its answer replaces the list
     * rather than appending.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLoadingData = false;
        // With pageNum "2" and pageSize "10" this asks for page "0" with size "30", which covers
        // all three pages; clearing isLoadingData first makes the answer replace the list.
        reqData(state,"0",(Integer.parseInt(pageNum)+1)*Integer.parseInt(pageSize)+"");
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initTitleBar() {
        if (titleBar == null) {
            titleBar = new TitleBar(this, getWindow().getDecorView().findViewById(android.R.id.content));
        }
        
        // The branches follow the same order as in initData, so the title matches the state code
        // that is sent; a type that matches no branch leaves the title unset here.
        if("waitpay".endsWith(type)){
            titleBar.setTitle("待付款");
        }else if("send".endsWith(type)){
            titleBar.setTitle("待发货");
        }else if("recieve".endsWith(type)){
            titleBar.setTitle("待收货");
        }else if("complete".endsWith(type)){
            titleBar.setTitle("已完成");
        }else if("moneyback".endsWith(type)){
            titleBar.setTitle("退款");
        }
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initView() {
        orderRecycler = (RecyclerView) findViewById(R.id.order_recycler);
        pageLoading = (AloadingView) findViewById(R.id.page_loading);
        orderEmpty = (LinearLayout) findViewById(R.id.empty_layout);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        orderRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        orderRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(5)
                .colorResId(R.color.line).build());
        // Only one bottom load runs at a time, and pageNum goes up before the request, e.g. from
        // "0" to "1", so the request asks for the next page.
        orderRecycler.setOnScrollListener(new MyOnScrollListener(){
            @Override
            public void onBottom() {
                super.onBottom();
                if(isLoadingData==false){
                    isLoadingData = true;
                    pageNum =(Integer.parseInt(pageNum)+1)+"";
                    reqData(state,pageNum,pageSize);
                }
            }
        });
    }

    private void initData() {
    	sp = LSharePreference.getInstance(this);
        type = getIntent().getStringExtra("type");
        pageNum = "0";
        // type must not be null, because String.endsWith throws NullPointerException on a null
        // argument; a type that matches no branch leaves state null.
        if("waitpay".endsWith(type)){
            state = "10";
        }else if("send".endsWith(type)){
            state = "20";
        }else if("recieve".endsWith(type)){
            state = "30";
        }else if("complete".endsWith(type)){
            state = "40";
        }else if("moneyback".endsWith(type)){
            state = "50";
        }
    }

    /**
     * The parameters shadow the fields with the same names, so inside the callback pageNum is the
     * page this request asked for, not the field.
     */
    private void reqData(final String state,final String pageNum,final String pageSize) {
    	Map<String,String> params = new HashMap<String,String>();
        params.put("key",sp.getString(Common.SP_LOGIN_KEY));
        params.put("pagenum",pageNum);
        params.put("pagesize",pageSize);
        params.put("state",state);
        String url = sp.getString(Common.SERVER_URL)+"/index.php?act=member_order&op=order_list_combine";
        OkHttpUtils.post()
        .url(url)
        .params(params)
        .build()
        .execute(new OrderCallback() {
			@Override
			public void onError(Call call, Exception e) {
				T.ss(e.getMessage());
				pageLoading.showContent();
				// A page that failed is asked for again at the next bottom.
				if(isLoadingData){
					isLoadingData = false;
					// For example, a failed bottom load of page "3" sets the field back to "2".
					UnionOrderActivity.this.pageNum = (Integer.parseInt(pageNum)-1)+"";
				}
			}
			@Override
			public void onResponse(LMessage response) {
				pageLoading.showContent();
				// Only a response whose what is HTTP_OK changes the list; any other leaves the
				// list and both flags unchanged.
				if(response.getWhat()==HttpURLConnection.HTTP_OK){
	        		orderList = response.getList();
				   // If isLoadingData is set, this response answers a bottom load and its page is
				   // added; otherwise it answers pageload or onResume and replaces everything.
				   if(isLoadingData){
	                   allorderList.addAll(orderList);
	                   isLoadingData = false;
	                }else{
	                   allorderList.clear();
	                   allorderList.addAll(orderList);
	                }
	                isLoadingData = false;
	                // An empty page marks the end: setting isLoadingData to true makes onBottom
	                // skip until onResume clears it, and this holds for an empty replacing
	                // response too.
	                if(orderList.size()==0){
	                    isLoadingData = true;
	                }
	                processReceiverData(state);
	        	}else{
	        		T.ss(response.getStr());
	        	}
			}
        });
    }
    
     
    @Override
	public void onItemClick(View view, int position) {
		Class<OrderDetailActivity> c =OrderDetailActivity.class;
		// position indexes the adapter's current list, which setData last filled from
		// allorderList.
		OrderBean bean = orderAdapter.getAdapter().getItem(position);
		getJumpIntent(c,bean.order_id);
	}
    
    private void processReceiverData(String reqState) {
        // On empty, the adapter is not touched, so its old rows stay behind the hidden recycler.
        if (allorderList == null || allorderList.size() == 0) {
            orderRecycler.setVisibility(View.GONE);
            orderEmpty.setVisibility(View.VISIBLE);
            return;
        }
        orderRecycler.setVisibility(View.VISIBLE);
        orderEmpty.setVisibility(View.GONE);
        setData(allorderList,reqState);
    }

    /**
     * The adapter is built on the first data only; later calls swap its list and keep the reqState
     * it was given when it was built.
     */
    private void setData(List<OrderBean> data,String reqState) {
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter(this, data,reqState,mHandler);
            orderRecycler.setAdapter(orderAdapter);
        } else {
            orderAdapter.getAdapter().setList(data);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created during activity construction on the main thread, so it binds to the main looper;
     * every message, whatever its what, opens the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelOrder(msg);
        }
    };

    private void getJumpIntent(Class<?> cls,String args){
        Intent intent = new Intent(this,cls);
        intent.putExtra("order_id", args);
        intent.putExtra("state", state);
        startActivity(intent);
    }
    
    private void cancelOrder(Message msg){
    	dialog = new Dialog(this, R.style.CancelDialog);
		dialog.setContentView(R.layout.delete_order_dialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int   width = wm.getDefaultDisplay().getWidth();
		// The dialog is as wide as the display minus 100 pixels; e.g. a 1080-pixel display gives
		// 980.
		lp.width  = width-100;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);	
		// The adapter's message carries the row position in arg2, the order id in arg1 and the
		// action in what: what 30 asks to confirm receipt, and any other value asks to delete.
		positionOrder = msg.arg2;
		if(msg.what==30){
			dialogTitle.setText("是否确认收货");
		}else{
			dialogTitle.setText("是否确定删除订单");
		}
		((TextView) dialog.findViewById(R.id.confirm_dialog_text)).setVisibility(View.GONE);
		Button cancelDialogBtn = (Button) dialog.findViewById(R.id.dialog_confirm_nagetive_button);
		cancelDialogBtn.setText("取消");
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_confirm_positive_button);
		confirmBtn.setText("确定");
		key = sp.getString(Common.SP_LOGIN_KEY);
		actOrderId = msg.arg1+"";
		actType = msg.what;
		cancelDialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Map<String,String> params = new HashMap<String,String>();
					params.put("key", key);
					params.put("order_id",actOrderId);
					if(actType==30){
					}
					dialog.dismiss();
			}
		});
    }
}
