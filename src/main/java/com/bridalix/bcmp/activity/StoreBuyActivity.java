/*
 * Lists nearby shops fetched from the server and opens the map screen for a tapped row. pageload
 * shows the loading view and posts address_code, taken from the "latlng" extra or else empty, to
 * the stored server URL. StoreBuyCallback delivers an LMessage: when its code is 200 the list is
 * replaced and shown, and otherwise its text is shown as a toast. Tapping a row passes the whole
 * list and the row position to StoreBuyMapActivity.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.StoreBuyAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.StoreBuyBean;
import com.bridalix.bcmp.response.callback.StoreBuyCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;
import com.bridalix.bcmp.utils.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StoreBuyActivity extends LActivity {


    private RecyclerView recyclerView;

    private TitleBar titleBar;

    private StoreBuyAdapter adapter;

    private AloadingView pageloading;

    private LSharePreference sp;

    /**
     * Shared between the response handler, which replaces it, and the tap handler, which sends it
     * on; it stays empty until a successful response arrives.
     */
    private List<StoreBuyBean> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_buy);
        sp=LSharePreference.getInstance(this);
        initTitleBar();
        initview();
        pageload();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("百川名品");
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initview() {
        pageloading= (AloadingView) findViewById(R.id.page_loading);
        recyclerView = (RecyclerView) findViewById(R.id.store_buy_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // showLastDivider also draws the line_1 divider under the last row.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .showLastDivider().sizeResId(R.dimen.line_1).colorResId(R.color.line).build());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent();
                intent.setClass(StoreBuyActivity.this,StoreBuyMapActivity.class);
                // putExtra needs a Serializable here, so the cast only works if the list object
                // held at run time is Serializable.
                intent.putExtra("list", (Serializable) list);
                // The position is sent as a string because StoreBuyMapActivity reads it with
                // getStringExtra and parses it with Integer.parseInt.
                intent.putExtra("position",""+position);
                startActivity(intent);
            }
        }));
    }

    private void pageload() {
        pageloading.showLoading();
        requestdata();
    }

    private void requestdata() {
        // The base URL is the server chosen in SelectCityActivity and stored under SERVER_URL.
        String url=sp.getString(Common.SERVER_URL)+ "/index.php?act=index&op=nearby_shop";
        // Stays empty when the caller sent no "latlng", and the request is still made with an
        // empty address_code.
        String latlng="";
        if(!TextUtils.isEmpty(getIntent().getStringExtra("latlng"))){
            latlng=getIntent().getStringExtra("latlng");
        }
        OkHttpUtils.post().url(url)
                .addParams("address_code",latlng)
                .build().execute(new StoreBuyCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a failed request the error message is toasted and the loading view still
                // gives way to the content, so the page is not left stuck on the spinner.
                T.ss(e.getMessage());
                complete();
            }
            @Override
            public void onResponse(LMessage response) {
                // complete runs before the code check, so the loading view is dismissed on success
                // and on a server-side error alike.
                complete();
                if (response.getWhat() == 200) {
                    // The cast trusts StoreBuyCallback to put StoreBuyBean items into the message
                    // list.
                    list= (List<StoreBuyBean>) response.getList();
                    progressData(list);
                }else {
                    T.ss(response.getStr());
                }
            }
        });
    }

    private void complete() {
        pageloading.showContent();
    }

    /**
     * The first call builds the adapter; any later call hands the new data to the existing adapter
     * and refreshes it.
     */
    private void progressData(List<StoreBuyBean> data) {
        if(adapter==null){
            adapter=new StoreBuyAdapter(this,data);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.getAdapter().setList(data);
            adapter.notifyDataSetChanged();
        }
    }
}
