/*
 * Shows a paged, sortable list of goods fetched from the shop server, and lets the user add an
 * item to the cart. onCreate reads an optional sort from the intent, wires the title bar and
 * views, then shows the loading view and requests page 0. requestData builds the query from the
 * shared pageNum and order fields plus intent extras, and passes each result page to progressData,
 * which appends it to one shared list that backs the adapter. Scrolling to the end raises pageNum
 * and fetches the next page. Tapping a sort header resets pageNum to "0", clears the list and
 * fetches again.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.GoodsGridViewAdapter;
import com.bridalix.bcmp.adapter.GoodsListAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.MyPtrLayout;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.response.callback.GoodsListCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.SearchTitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @description 商品列表
 */
public class GoodsListActivity extends LActivity implements View.OnClickListener {
    /* 价格升序 */
    public static final int ORDER_PRICE_ASC = 1;
    /* 价格降序 */
    public static final int ORDER_PRICE_DESC = 2;
    /* 销量升序 */
    public static final int ORDER_SALENUM_ASC = 3;
    /* 销量降序 */
    public static final int ORDER_SALENUM_DESC = 4;

    /**
     * Page index sent to the server as a decimal string. It starts at "0", rises by one on each
     * scroll to the end of the list, drops by one when a request fails, and goes back to "0" when
     * the sort changes.
     */
    private String pageNum = "0";
    /**
     * Page size, always sent as "10".
     */
    private String pageSize = "10";
    private SearchTitleBar titleBar;
    private MyPtrLayout ptrLayout;
    private AloadingView aloadingView;
    private RecyclerView recyclerView;
    private GoodsListAdapter adapter;
    private LSharePreference sp;
    private String keyword;
    private int lastItem;
    private GoodsGridViewAdapter gridAdapter;
    private FlexibleDividerDecoration verticalDivider;
    private HorizontalDividerItemDecoration horizontalDivider;
    private TextView price_collections;
    private TextView salenum_collections;
    private boolean isPriceSort = false;
    private boolean isSalenumSort = false;
    /* 默认排列 */
    private int order = 0;

    private boolean ver = false;//true = 网格  false = 列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        sp = LSharePreference.getInstance(this);

        // The extra must be a decimal string such as "2" (price descending), because
        // Integer.parseInt throws on null or any other text. A value outside 1–4 is kept but adds
        // no sort parameters in requestData.
        if (getIntent().hasExtra("order")) {
            order = Integer.parseInt(getIntent().getStringExtra("order"));
        }

        initTitleBar();
        initView();
        pageLoad();

    }

    private void initTitleBar() {
        // The title bar wraps the root view of the content layout, which is the first child of
        // android.R.id.content.
        titleBar = new SearchTitleBar(this, ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0));
        titleBar.initLeftBtn(R.drawable.back_arrow, null);
        titleBar.initRightBtn(R.drawable.icon_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to lay out before the first page has come in.
                if (adapter == null) return;
                // Switching to grid sets two columns and builds a new pair of dividers. The
                // dividers are kept in fields so that the list branch can remove these exact
                // instances.
                if (!ver) {
                    recyclerView.setLayoutManager(new GridLayoutManager(GoodsListActivity.this,2));

                    verticalDivider = new VerticalDividerItemDecoration.Builder(GoodsListActivity.this)
                            .showLastDivider()
                            .sizeResId(R.dimen.textandiconmargin)
                            .colorResId(R.color.line)
                            .build();
                    horizontalDivider = new HorizontalDividerItemDecoration.Builder(GoodsListActivity.this)
                            .sizeResId(R.dimen.textandiconmargin)
                            .colorResId(R.color.line)
                            .build();
                    recyclerView.addItemDecoration(verticalDivider);
                    recyclerView.addItemDecoration(horizontalDivider);

                    // Setting the same adapter again makes the RecyclerView drop its current view
                    // holders and bind every row anew, under the new flag and layout manager.
                    adapter.setListAble(true);
                    recyclerView.setAdapter(adapter);
                    titleBar.initRightBtn(R.drawable.icon_grid, null);
                } else {
                    // Switching back to the list removes the decorations the grid branch added, so
                    // list rows are not drawn with grid dividers.
                    recyclerView.setLayoutManager(new LinearLayoutManager(GoodsListActivity.this));
                    recyclerView.removeItemDecoration(verticalDivider);
                    recyclerView.removeItemDecoration(horizontalDivider);
                    adapter.setListAble(false);
                    recyclerView.setAdapter(adapter);
                    titleBar.initRightBtn(R.drawable.icon_list, null);
                }
                ver = !ver;
            }
        });
    }

    private void initView() {
        ptrLayout = (MyPtrLayout) findViewById(R.id.pull_to_refresh);
        aloadingView = (AloadingView) findViewById(R.id.page_loading);
        recyclerView = (RecyclerView) findViewById(R.id.goods_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The cast also works in grid mode, because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // This is checked only when scrolling stops. With 10 items, a last fully
                    // visible position of 9 equals 10 - 1, so the next page is requested. With no
                    // items, the call returns -1, which also equals 0 - 1.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部

                    if (lastVisibleItem == totalItemCount - 1) {


                        // pageNum is raised before the request so that requestData sends the new
                        // page number; onError takes the raise back.
                        pageNum = Integer.toString(Integer.valueOf(pageNum) + 1);
                        requestData();
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                // 大于0表示，正在向右下角滑动
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });


        price_collections = (TextView) findViewById(R.id.price_collections);
        salenum_collections = (TextView) findViewById(R.id.salenum_collections);

        salenum_collections.setOnClickListener(this);
        price_collections.setOnClickListener(this);

        dataRefresh();
    }

    /* 下拉刷新 */
    private void dataRefresh() {
        // checkCanDoRefresh returns false, so a pull never starts a refresh and onRefreshBegin is
        // not reached that way.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
    }


    /**
     * The loading view stays up until complete() runs in one of the request callbacks.
     */
    private void pageLoad() {
        aloadingView.showLoading();
        requestData();
    }

    /* 获取数据 */
    private void requestData() {
        // The base URL comes from preferences, which GuideActivity seeds with a default when
        // empty.
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_goods&op=goods_list";
        Map<String, String> params = new HashMap<String, String>();
        String key = sp.getString(Common.SP_LOGIN_KEY);
        params.put("pagenum", pageNum);
        params.put("pagesize", pageSize);
        // order_field picks the column and order_type picks the direction, "1" ascending or "2"
        // descending. For example, order 3 sends order_field=salenum and order_type=1. The default
        // 0 matches no case and sends neither field.
        switch (order) {
            case ORDER_PRICE_ASC:
                params.put("order_field", "price");
                params.put("order_type", "1");
                break;
            case ORDER_PRICE_DESC:
                params.put("order_field", "price");
                params.put("order_type", "2");
                break;
            case ORDER_SALENUM_ASC:
                params.put("order_field", "salenum");
                params.put("order_type", "1");
                break;
            case ORDER_SALENUM_DESC:
                params.put("order_field", "salenum");
                params.put("order_type", "2");
                break;
        }
        // The login key is sent only when one is stored.
        if (!TextUtils.isEmpty(key))
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));


        // keyword and gc_id are read from the intent on every request, so paging and re-sorting
        // keep the same search text or category.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
            params.put("keyword", getIntent().getStringExtra("keyword"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("gc_id"))) {
            params.put("gc_id", getIntent().getStringExtra("gc_id"));
        }

        OkHttpUtils.post().url(url).params(params).build().execute(new GoodsListCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
                // The page that failed is asked for again at the next scroll to the end.
                pageNum = Integer.toString(Math.max(0, Integer.valueOf(pageNum) - 1));
                complete();
            }

            @Override
            public void onResponse(LMessage response) {
                // complete() runs before the status check, so the loading view and the refresh
                // state end on both success and server error.
                complete();
                if (response.getWhat() == 200) {
                    // This is an unchecked cast that relies on GoodsListCallback putting a list of
                    // IndexBean.Recommend into the message.
                    List<IndexBean.Recommend> data = (List<IndexBean.Recommend>) response.getList();
                    progressData(data);
                } else {
                    T.ss(response.getStr());
                }
            }
        });


    }

    /**
     * Holds every page received since the last sort change, in arrival order. The adapter is built
     * on this same instance.
     */
    private List<IndexBean.Recommend> list = new ArrayList<>();

    /* 数据处理 */
    private void progressData(List<IndexBean.Recommend> data) {
        // Pages are appended, never replaced; only onClick clears the list, just before a
        // re-sorted fetch.
        list.addAll(data);

        // The first page creates the adapter with cartHandler so its rows can post cart requests.
        // Later pages hand the same list to the adapter's inner adapter and redraw every row.
        if (adapter == null) {
            adapter = new GoodsListAdapter(GoodsListActivity.this, list, cartHandler);

            recyclerView.setAdapter(adapter);

        } else {
            adapter.getAdapter().setList(list);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * This handler is created while the activity is constructed on the main thread, so its
     * messages are handled there. Each message carries a goods id in arg2 and adds one unit of
     * that item to the logged-in user's cart.
     */
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> params = new HashMap<String, String>();
            String goods_id = msg.arg2 + "";
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));
            params.put("goods_id", goods_id);
            params.put("buy_count", "1");

            String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_cart&op=cart_add";
            OkHttpUtils
                    .post()
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new CommonCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            T.ss(e.getMessage());
                        }

                        @Override
                        public void onResponse(LMessage response) {
                            // The cart endpoint answers "1" on success; any other string is shown
                            // as the error text.
                            if ("1".equals(response.getStr())) {
                                T.ss("添加成功");
                            } else {
                                T.ss(response.getStr());
                            }
                        }
                    });
        }
    };

    /**
     * Ends both loading indicators: the full-page loading view gives way to the content, and the
     * pull-to-refresh header closes.
     */
    private void complete() {
        if (aloadingView != null) {
            aloadingView.showContent();
        }
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> params = new HashMap<String, String>();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_collections:
                // Tapping price resets the sales header icon to its unselected look.
                salenum_collections.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unsel_up, 0);
                // Each header alternates between ascending and descending on repeated taps, and
                // each keeps its own flag. For example, tapping price (ascending), then sales
                // (ascending), then price again gives price descending, because isPriceSort was
                // left true.
                if (!isPriceSort) {
                    price_collections.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_sel_up, 0);
                    isPriceSort = true;

                    order = ORDER_PRICE_ASC;
                } else {
                    price_collections.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_sel_down, 0);
                    isPriceSort = false;

                    order = ORDER_PRICE_DESC;
                }
                break;
            case R.id.salenum_collections:
                price_collections.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unsel_up, 0);


                if (!isSalenumSort) {
                    salenum_collections.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_sel_up, 0);
                    isSalenumSort = true;
                    order = ORDER_SALENUM_ASC;
                } else {
                    salenum_collections.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_sel_down, 0);
                    isSalenumSort = false;
                    order = ORDER_SALENUM_DESC;
                }
                break;
        }
        // 重新设置pageNum
        pageNum = "0";
        // Clearing the list before the request makes the response replace the old rows instead of
        // being appended to them.
        list.clear();
        requestData();
    }
}
