/*
 * Shows the signed-in user's address list, which it fetches by POST to the address_list endpoint,
 * and either hands a picked address back to the caller or, when the "manager" extra is "1", is
 * used only to edit and add addresses. AddressAdapter is given this activity's handler and posts
 * messages to it. Code 111 opens the editor on a bean, code 222 picks a bean, and any other code
 * deletes the address whose id is in the bundle. The list is fetched in onCreate, in onResume and
 * after each delete reply.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.AddressAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.FullyLinearLayoutManager;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.AddressBean;
import com.bridalix.bcmp.response.callback.AddressCallback;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddressActivity extends LActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener {

    private LSharePreference sp;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView addAddressBtn;
    private AloadingView pageLoading;
    private AddressAdapter adapter;

    /**
     * Holds the "manager" extra, which may become null when the extra is absent; every check uses
     * "1".equals(manager), so null counts as selection mode.
     */
    private String manager = "";

    /**
     * The data bundle carries a serializable "bean" for codes 111 and 222 and a string "id" for
     * deletion.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 111){
                Intent intent = new Intent();
                intent.setClass(AddressActivity.this,EditAddressActivity.class);
                intent.putExtra("data",msg.getData().getSerializable("bean"));
                // The "type" extra is "edit" here and "add" in onClick, and this is the only
                // difference between the two ways this screen opens EditAddressActivity.
                intent.putExtra("type","edit");
                startActivity(intent);
            }else if(msg.what == 222){
                // In manager mode a pick does nothing and the screen stays open.
                if(!"1".equals(manager)){
                    Intent intent = new Intent();
                    intent.putExtra("address", msg.getData().getSerializable("bean"));
                    // Result code CHOOSEN_ADDRESS carries the chosen bean under "address";
                    // onItemClick returns the same code and key.
                    AddressActivity.this.setResult(ConfirmOrderActivity.CHOOSEN_ADDRESS, intent);
                    AddressActivity.this.finish();
                }

            }else {
                // Every other message code lands here and is treated as a delete, with the address
                // id read from the bundle's "id".
                String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_address&op=address_del";
                Map<String,String> params = new HashMap<String, String>();
                Bundle bundle = msg.getData();
                params.put("key",sp.getString(Common.SP_LOGIN_KEY));
                params.put("address_id",bundle.getString("id"));
                OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        T.ss(response.getStr());
                        // The list is fetched again after any delete reply, whatever text the
                        // server sent.
                        requestData();
                    }
                });
            }

        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        sp = LSharePreference.getInstance(this);
        manager = getIntent().getStringExtra("manager");
        initTitleBar();
        initView();
        requestData();
    }
    private void initTitleBar(){
        titleBar = new TitleBar(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("收货地址");
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here refreshes the list when returning from EditAddressActivity after an add or
        // edit.
        requestData();
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.address_list);
        addAddressBtn = (TextView) findViewById(R.id.add_address_btn);
        addAddressBtn.setOnClickListener(this);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        pageLoading = (AloadingView) findViewById(R.id.page_loading);
    }

    private void requestData(){
        pageLoading.showLoading();
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_address&op=address_list";
        Map<String ,String> params = new HashMap<String, String>();
        String key = sp.getString(Common.SP_LOGIN_KEY);
        // Without a stored login key, the request carries no "key" parameter at all rather than an
        // empty one.
        if(!TextUtils.isEmpty(key))
        params.put("key",sp.getString(Common.SP_LOGIN_KEY));
        OkHttpUtils.post().url(url).params(params).build().execute(new AddressCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The loading view is hidden on failure too, after the exception's message is
                // shown.
                T.ss(e.getMessage());
                pageLoading.showContent();
            }

            @Override
            public void onResponse(LMessage response) {
                pageLoading.showContent();
                // Only a what of 200 is read as an address list; any other reply shows its text
                // and leaves the current list unchanged.
                if(response.getWhat() == 200){
                    List<AddressBean> data = (List<AddressBean>) response.getList();
                    progressData(data);
                }else T.ss(response.getStr());
            }
        });
    }

    /**
     * The first successful reply builds the adapter and passes it the handler. Later replies only
     * swap the list inside the existing adapter and redraw, so the handler wiring set up the first
     * time is kept.
     */
    private void progressData(List<AddressBean> data ){
        if(adapter == null){
            adapter = new AddressAdapter(this,data,handler);
            recyclerView.setAdapter(adapter);
            // the divider is added once, together with the adapter
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.line).build());
        }else {
            adapter.getAdapter().setList(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_address_btn:
                Intent intent = new Intent();
                intent.setClass(this,EditAddressActivity.class);
                intent.putExtra("type","add");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Mirrors the 222 handler branch for taps reported through RecyclerItemClickListener:
        // outside manager mode, the tapped bean is returned and the screen closes.
        if(!"1".equals(manager)) {
            AddressBean bean = adapter.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("address", bean);
            setResult(ConfirmOrderActivity.CHOOSEN_ADDRESS, intent);
            finish();
        }
    }
}
