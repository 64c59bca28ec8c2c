/*
 * Shows the user's favourite goods in a RecyclerView and lets them sort by default order or by
 * price. The sort choice lives only in which underline view is visible. requestData takes it as a
 * flag, while pageload and the delete handler read priceLine's visibility to reload in the same
 * order. Row actions come from FavouriteAdapter through cartHandler as messages: 101 adds the
 * goods to the cart, and 102 deletes the favourite and reloads. List responses go through
 * progressData, which creates the adapter on the first success and afterwards swaps its list in
 * place.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.FavouriteAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.response.callback.FavouriteCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FavouriteActivity extends LActivity implements View.OnClickListener
{
    private TitleBar titleBar;
    private FavouriteAdapter adapter;
    private RecyclerView recyclerView;
    private AloadingView pageLoading;
    private TextView moren;
    private TextView price;
    private View morenLine;
    private View priceLine;
    private LSharePreference sp;
    // 101: 加入购物车，102: 取消收藏
    private Handler cartHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 101)
            {
                Map<String, String> params = new HashMap<>();
                super.handleMessage(msg);
                // The goods id arrives in arg2 as an int and is turned into text, so 57 becomes
                // "57"; one unit is added per message.
                String goods_id = "" + msg.arg2;
                params.put("key", sp.getString(Common.SP_LOGIN_KEY));
                params.put("goods_id", goods_id);
                params.put("buy_count", "1");
                String url = sp.getString(Common.SERVER_URL)
                        + "/index.php?act=member_cart&op=cart_add";
                OkHttpUtils.post().url(url)
                        .params(params)
                        .build().execute(new CommonCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response)
                    {
                        // Success for the cart call is a response string of exactly "1", not a
                        // what of 200 as in the other calls; any other string is shown as is.
                        if ("1".equals(response.getStr()))
                        {
                            T.ss("添加成功");
                        } else
                        {
                            T.ss(response.getStr());
                        }

                    }
                });
            } else if (msg.what == 102)
            {
                String url = sp.getString(Common.SERVER_URL)
                        + "/index.php?act=member_favorites&op=favorites_del";
                Map<String, String> params = new HashMap<>();
                params.put("key", sp.getString(Common.SP_LOGIN_KEY));
                // The favourite id comes from the message's Bundle under "id" rather than from
                // arg1 or arg2.
                params.put("fav_id", "" + msg.getData().getString("id"));
                OkHttpUtils.post()
                        .url(url)
                        .params(params)
                        .build()
                        .execute(new CommonCallback()
                        {
                            @Override
                            public void onError(Call call, Exception e)
                            {
                                T.ss(e.getMessage());
                            }

                            @Override
                            public void onResponse(LMessage response)
                            {
                                // Reloads in the underlined tab's order whatever the response
                                // says; a refusal is shown first.
                                if (response.getWhat() != 200)
                                {
                                    T.ss(response.getStr());
                                }
                                requestData(priceLine.getVisibility() == View.VISIBLE ? "1" : "");
                            }
                        });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_layout);
        sp = LSharePreference.getInstance(FavouriteActivity.this);
        initTitleBar();
        initView();
        pageload();
    }

    private void initTitleBar()
    {
        titleBar = new TitleBar(this,
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("我的收藏");
    }

    private void initView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.favo_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.
                addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                        .sizeResId(R.dimen.itemDecoration_one).colorResId(R.color.line).build());
        pageLoading = (AloadingView) findViewById(R.id.page_loading);
        moren = (TextView) findViewById(R.id.moren);
        price = (TextView) findViewById(R.id.price);
        morenLine = findViewById(R.id.moren_line);
        priceLine = findViewById(R.id.price_line);
        moren.setOnClickListener(this);
        price.setOnClickListener(this);
    }

    private void pageload()
    {
        // Only this path shows the loading view. Both outcomes of requestData switch back to
        // content, so tab taps and post-delete reloads refresh without it.
        pageLoading.showLoading();
        requestData(priceLine.getVisibility() == View.VISIBLE ? "1" : "");
    }

    private void requestData(String type)
    {
        String url = sp.getString(Common.SERVER_URL)
                + "/index.php?act=member_favorites&op=favorites_list";
        Map<String, String> params = new HashMap<>();

        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        // Any non-empty type asks for price order with order_type 1. An empty type sends only the
        // key and leaves the order to the server.
        if (!TextUtils.isEmpty(type))
        {
            params.put("order_field", "price");
            params.put("order_type", "1");
        }
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new FavouriteCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        T.ss(e.getMessage());
                        pageLoading.showContent();
                    }

                    @Override
                    public void onResponse(LMessage response)
                    {
                        pageLoading.showContent();
                        if (response.getWhat() == 200)
                        {
                            // On a FavouriteCallback response, getList is taken as the list of
                            // recommend items to show.
                            List<IndexBean.Recommend> data = response.getList();
                            progressData(data);
                        } else
                        {
                            T.ss(response.getStr());
                        }
                    }
                });

    }

    private void progressData(List<IndexBean.Recommend> data)
    {
        // The handler is passed only when the adapter is first built. Later loads reuse that
        // adapter, replacing the data of the inner adapter returned by getAdapter and redrawing
        // the whole list.
        if (adapter == null)
        {
            adapter = new FavouriteAdapter(this, data, cartHandler);
            recyclerView.setAdapter(adapter);
        } else
        {
            adapter.getAdapter().setList(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onResume also runs right after onCreate, so opening the screen sends two list requests.
     * Every resume reloads in the order of the underlined tab.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        pageload();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The request uses its literal flag, so flipping the underlines after it is harmless.
            // Later reloads from onResume or a delete read priceLine, so the underline set here
            // decides their order.
            case R.id.moren:
                requestData("");
                morenLine.setVisibility(View.VISIBLE);
                priceLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.price:
                requestData("1");
                morenLine.setVisibility(View.INVISIBLE);
                priceLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
