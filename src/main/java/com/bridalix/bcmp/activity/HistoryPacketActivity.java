/*
 * Shows the logged-in user's red packets that have gift_status "1", in a single list. onCreate
 * sets up the title bar and views, shows the loading view and posts one request. The response
 * replaces the loading view. On status 200 a PacketAdapter is built from the returned list; any
 * other outcome is shown as a toast.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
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
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HistoryPacketActivity extends LActivity {

    private TitleBar titleBar;
    private RecyclerView list;
    private LSharePreference sp;
    private PacketAdapter adapter;
    private AloadingView loading;
    private TextView history;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_layout);
        sp = LSharePreference.getInstance(this);

        initTitleBar();
        initView();
        pageload();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("历史红包");
    }

    private void initView() {
        list = (RecyclerView) findViewById(R.id.packet_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        loading  = (AloadingView) findViewById(R.id.page_loading);
        history = (TextView) findViewById(R.id.history_packet);
        // The history link in the shared packet layout is hidden on this screen.
        history.setVisibility(View.GONE);
    }

    private void pageload() {
        loading.showLoading();
        requestData();
    }

    private void requestData() {
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=gift&op=get_gift_list";
        Map<String,String> params = new HashMap<String, String>();
        params.put("key",sp.getString(Common.SP_LOGIN_KEY));
        // gift_status "1" selects which packets the server returns; the same value is passed to
        // PacketAdapter.
        params.put("gift_status","1");

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new PacketCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                        complete();
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        // complete() is called first, so the loading view goes away on both
                        // success and server error.
                        complete();
                        if(response.getWhat() == 200){
                            List<PacketBean> data = (List<PacketBean>) response.getList();
                            progressData(data);
                        }else{
                            T.ss(response.getStr());
                        }

                    }
                });
    }

    private void complete(){
        if(loading != null) {
            loading.showContent();
        }
    }

    private void progressData(List<PacketBean> data) {
        // The adapter is built only once, and this screen makes a single request, so the first
        // result is the one shown. An empty list still creates an adapter, with no rows.
        if(adapter == null){
            adapter = new PacketAdapter(this,data,"1");
            list.setAdapter(adapter);
        }
    }
}
