/*
 * Shows the signed-in user's gift list from the server and, in picker mode, hands a chosen gift
 * back to the caller. onCreate reads the "type" extra, builds the title bar and views, then starts
 * loading. The request posts the stored login key with gift_status "0", and its callback hides the
 * loading view before it either builds the adapter or toasts the server message. The type field is
 * read by initView, onItemClick and the adapter, and only the value "edit" shows the use-none
 * button and makes row taps return a result.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.PacketAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.bean.PacketBean;
import com.bridalix.bcmp.response.callback.PacketCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Lists the user's gifts. When opened with type "edit" it acts as a picker and returns a choice to
 * the caller with result code ConfirmOrderActivity.PACKET_LIST.
 */
public class PacketActivity extends LActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener{
    private RecyclerView list;
    private PacketAdapter adapter;
    private AloadingView loading;
    private LSharePreference sp;
    private TextView useNo,history;
    /**
     * Overwritten in onCreate by the intent extra, which is null when the caller sets none; every
     * check uses "edit".equals(type), so null simply means view-only mode.
     */
    private String type ="";
    private TitleBar titleBar;
    /**
     * Passed to the adapter; its handleMessage adds nothing to the base Handler, so messages
     * posted to it do nothing extra in this activity.
     */
    private Handler mHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_packet_layout);
        sp = LSharePreference.getInstance(this);
        type = getIntent().getStringExtra("type");
        initTitleBar();
        initView();
        pageload();
    }

    private void initTitleBar(){
        // The title bar wraps the first child of the content frame, so setContentView must already
        // have run.
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("",R.drawable.back_arrow,null);
        titleBar.initRightBtn("规则",0,this);
        titleBar.setTitle("红包");
    }

    private void initView(){
        list= (RecyclerView)this.findViewById(R.id.packet_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addOnItemTouchListener(new RecyclerItemClickListener(this,this));

        loading = (AloadingView)this.findViewById(R.id.page_loading);

        history = (TextView)findViewById(R.id.history_packet);
        history.setOnClickListener(this);
        useNo = (TextView)findViewById(R.id.use_no_packet);
        useNo.setOnClickListener(this);
        if(!"edit".equals(type)){
            useNo.setVisibility(View.GONE);
        }
    }

    private void pageload(){
        loading.showLoading();
        requestData();
    }

    private void requestData(){
        // The server base URL is read from shared preferences on each request rather than fixed in
        // code.
        String url = sp.getString(Common.SERVER_URL)+"/index.php?act=gift&op=get_gift_list";
        Map<String,String> params = new HashMap<>();
        params.put("key",sp.getString(Common.SP_LOGIN_KEY));
        params.put("gift_status","0");

        OkHttpUtils.post().url(url).params(params).build().execute(new PacketCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
                complete();
            }

            @Override
            public void onResponse(LMessage response) {
                // Loading is dismissed before the status check, so the spinner stops whether the
                // server succeeds or returns an error message.
                complete();
                if(response.getWhat()==200){
                    List<PacketBean> data = (List<PacketBean>)response.getList();
                    progressData(data);
                }else{
                    T.ss(response.getStr());
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        if("edit".equals(type)){
            Intent intent = new Intent();
            // position indexes the adapter's own list, which matches the rows because the adapter
            // is built once from the same data.
            PacketBean bean=adapter.getAdapter().getItem(position);
            intent.putExtra("giftbean",bean);
            // A picked gift comes back as result PACKET_LIST with a "giftbean" extra. "Use none"
            // also returns PACKET_LIST but with no extra, so the caller tells them apart by the extra.
            setResult(ConfirmOrderActivity.PACKET_LIST,intent);
            finish();
        }
    }

    private void complete(){
        if(loading!=null){
            loading.showContent();
        }
    }

    private void progressData(List<PacketBean> data){
        // Only the first response creates and attaches the adapter; later calls leave the existing
        // adapter and its rows unchanged.
        if(adapter==null){
            adapter = new PacketAdapter(this,data,"0",type,mHandler);
            list.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // One empty intent serves both branches; only the use-none branch returns it, and it
        // carries no gift extra.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.history_packet:
                intent.setClass(PacketActivity.this,HistoryPacketActivity.class);
                startActivity(intent);
                break;
            case R.id.use_no_packet:
                setResult(ConfirmOrderActivity.PACKET_LIST,intent);
                finish();
                break;
        }
    }
}
