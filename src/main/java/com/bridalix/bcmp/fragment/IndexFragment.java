/*
 * Builds the home screen. When the host activity is created, it wires views from that activity and
 * from an inflated list header, shows a loading view, and posts the home request. The response
 * fills the cart badge, ad pager, text switcher, recommended list, horizontal roll list, brand
 * images and four icon slots. Other requests fetch area data, the city server list and an activity
 * list, and cache their raw string bodies in LSharePreference. Location starts only when the GPS
 * provider is on. Two seconds later a timer matches the located city against the server list, may
 * switch the stored server URL, and reloads. Pull-to-refresh and city selection also re-run the
 * home request.
 */
package com.bridalix.bcmp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.GoodsListActivity;
import com.bridalix.bcmp.activity.NoticeDetailActivity;
import com.bridalix.bcmp.activity.PacketActivity;
import com.bridalix.bcmp.activity.SearchActivity;
import com.bridalix.bcmp.activity.SeckillActivity;
import com.bridalix.bcmp.activity.SelectCityActivity;
import com.bridalix.bcmp.activity.ShareActivity;
import com.bridalix.bcmp.activity.StoreBuyActivity;
import com.bridalix.bcmp.activity.UnionOrderActivity;
import com.bridalix.bcmp.activity.WebPageActivity;
import com.bridalix.bcmp.adapter.IndexHotListAdapter;
import com.bridalix.bcmp.adapter.IndexRollListAdapter;
import com.bridalix.bcmp.advtextswitcher.AdvTextSwitcher;
import com.bridalix.bcmp.advtextswitcher.Switcher;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.fragment.LFragment;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.MyNewViewPagerAdapter;
import com.bridalix.bcmp.common.MyPtrLayout;
import com.bridalix.bcmp.common.ViewPagerImageHandler;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.bridalix.bcmp.response.bean.ServerBean;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.response.callback.IndexCallback;
import com.bridalix.bcmp.response.callback.ServerCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tumblr.bookends.Bookends;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public  class IndexFragment extends LFragment implements View.OnClickListener {

    /**
     * Receives page-change, keep-silent and update messages from the pager code below, and holds
     * this fragment only through a WeakReference.
     */
    public ViewPagerImageHandler handler = new ViewPagerImageHandler(new WeakReference<IndexFragment>(IndexFragment.this));

    /**
     * Request code for the city picker; onActivityResult matches it, and code 0 is used for the
     * system location settings screen.
     */
    public static final int SELECT_CITY = 987;
    private LinearLayout mViewDotLayout;
    // 用于装图片控件的集合
    private List<View> mViews = new ArrayList<>();
    // 指向当前选中的图片控件
    private ImageView mCurSelectedImgView;
    private AdvTextSwitcher indexSwitcher;
    private RecyclerView indexHotlist;
    private RecyclerView horizontalList;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img0;
    private ImageView storeBuy;
    private IndexHotListAdapter indexHotListAdapter;
    private IndexRollListAdapter indexRollListAdapter;
    private Bookends<IndexHotListAdapter> adapter;
    /**
     * Stays 0 until the first initSwitcher call, so the Switcher is created and started once even
     * though every home response calls initSwitcher.
     */
    private int switcherStartCount = 0;
    private AloadingView pageLoading;
    private MyPtrLayout ptrClassicFrameLayout;
    private View headerview;
    private LSharePreference sp;
    private TextView selCity;
    private TextView GPSCancel;
    private TextView GPSConfirm;
    private RelativeLayout searchTitle;
    private LinearLayout title;
    private TextView cartNumFlag;
    private ImageLoader imageLoader;
    private LinearLayout icon1;
    private LinearLayout icon2;
    private LinearLayout icon3;
    private LinearLayout icon4;
    private Switcher switcher;
    /**
     * Taken from the latest home response and handed to the search screen; it is null before the
     * first response arrives.
     */
    private String hotSearch;
    /**
     * City name from the latest location fix; the location timer treats an empty or null value as
     * a failed fix.
     */
    private String lcity;
    public ViewPager mViewPager;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Replaced by the loadCity response; it is matched against the located city and passed to the
     * city picker.
     */
    private List<ServerBean> serverlist = new ArrayList<>();
    private Dialog dialog;
    /**
     * Holds "longitude,latitude" once a fix arrives and stays empty until then; it is passed to
     * the store-buy screen.
     */
    private String latlng = "";
    /**
     * Starts as an empty bean so onClick can read index_ico_on_off before the first home response
     * has arrived.
     */
    private IndexBean indexBean = new IndexBean();
    private List<IndexBean.IndexIcon> iconList = new ArrayList<>();
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private ImageView wine1;
    private ImageView wine2;
    private ImageView wine3;
    private ImageView wine4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sp and imageLoader are set first because initView and every response handler read them.
        sp = LSharePreference.getInstance(mActivity);
        imageLoader = MApplication.getInstance().getImageLoader();
        initView();
        // pageLoad needs pageLoading and the pull-to-refresh layout found in initView. The other
        // requests run concurrently and can finish in any order, so serverlist may still be empty
        // when the location timer fires.
        pageLoad();
        loadArea();
        initGPS();
        loadCity();
        requestRule();
    }


    /**
     * The title bar, refresh layout, loading view and list are looked up through mActivity, not
     * through this fragment's view. Header widgets come from headerview, which is inflated
     * detached and joins the list only when setListData adds it as the Bookends header.
     */
    private void initView() {
        title = (LinearLayout) mActivity.findViewById(R.id.input_info_layout);
        ptrClassicFrameLayout = (MyPtrLayout) mActivity.findViewById(R.id.index_pull_to_refresh);
        pageLoading = (AloadingView) mActivity.findViewById(R.id.page_loading);
        selCity = (TextView) mActivity.findViewById(R.id.search_title_right);
        selCity.setOnClickListener(this);

        storeBuy = (ImageView) mActivity.findViewById(R.id.store_buy);
        storeBuy.setOnClickListener(this);
        searchTitle = (RelativeLayout) mActivity.findViewById(R.id.index_title);
        indexHotlist = (RecyclerView) mActivity.findViewById(R.id.index_hotlist);
        indexHotlist.setLayoutManager(new LinearLayoutManager(mActivity));
        // Inflated with a null parent because it becomes a list header later rather than part of
        // this layout.
        headerview = LayoutInflater.from(mActivity).inflate(R.layout.index_header, null);
        cartNumFlag = (TextView) mActivity.findViewById(R.id.cart_num_flag);

        indexHotlist.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) indexHotlist.getLayoutManager();
                View firstVisibleItem = indexHotlist.getChildAt(0);
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int height = firstVisibleItem.getHeight();
                int firstonBottom = linearLayoutManager.getDecoratedBottom(firstVisibleItem);
                // Estimates how far the list has scrolled by assuming every row above is as tall
                // as the first visible one. For example, with the first visible item at position
                // 0, 600 px tall and its bottom at 200 px, scrolled = 1 * 600 - 200 = 400 px. The
                // title turns coloured once this passes the banner height.
                int scrolled = (firstItemPosition + 1) * height - firstonBottom;
                // A value exactly equal to the banner height matches neither branch and leaves the
                // colour unchanged. The transparent branch also requires the pager to be shown.
                if (scrolled > mViewPager.getHeight()) {
                    searchTitle.setBackgroundColor(getResources().getColor(R.color.color_login_btn));
                } else if (scrolled < mViewPager.getHeight() && mViewPager.isShown()) {
                    searchTitle.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });



        indexSwitcher = (AdvTextSwitcher) headerview.findViewById(R.id.index_text_switcher);
        horizontalList = (RecyclerView) headerview.findViewById(R.id.horizontal_list);
        horizontalList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        img1 = (ImageView) headerview.findViewById(R.id.index_image_one);
        img1.setOnClickListener(this);
        img2 = (ImageView) headerview.findViewById(R.id.index_image_two);
        img2.setOnClickListener(this);
        img3 = (ImageView) headerview.findViewById(R.id.index_image_three);
        img4 = (ImageView) headerview.findViewById(R.id.index_image_four);
        img0 = (ImageView) headerview.findViewById(R.id.index_image_zero);
        // Capping the width at the display width and keeping view bounds lets the banner's height
        // follow the image's aspect ratio.
        img0.setMaxWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth());
        img0.setAdjustViewBounds(true);
        // Must run after ptrClassicFrameLayout and indexHotlist have been assigned above, because
        // the refresh handler uses both.
        dataRefresh();

        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchActivity.class);
                // hotSearch is null here if the home request has not completed yet.
                intent.putExtra("hotsearch", hotSearch);
                mActivity.startActivity(intent);

            }
        });

        // Shows the last stored city until a new location fix replaces it.
        selCity.setText(sp.getString(Common.SP_LAST_LOACTION));

        icon1 = (LinearLayout) headerview.findViewById(R.id.wine_layout);
        icon2 = (LinearLayout) headerview.findViewById(R.id.red_wine_layout);
        icon3 = (LinearLayout) headerview.findViewById(R.id.xo_layout);
        icon4 = (LinearLayout) headerview.findViewById(R.id.other_layout);

        wine1 = (ImageView) headerview.findViewById(R.id.wine_img);
        wine2 = (ImageView) headerview.findViewById(R.id.red_wine_img);
        wine3 = (ImageView) headerview.findViewById(R.id.xo_img);
        wine4 = (ImageView) headerview.findViewById(R.id.other_img);

        text1 = (TextView) headerview.findViewById(R.id.text1);
        text2 = (TextView) headerview.findViewById(R.id.text2);
        text3 = (TextView) headerview.findViewById(R.id.text3);
        text4 = (TextView) headerview.findViewById(R.id.text4);

        // The four icon layouts route to onClick, which picks a target according to the home
        // response's index_ico_on_off flag.
        icon1.setOnClickListener(this);
        icon2.setOnClickListener(this);
        icon3.setOnClickListener(this);
        icon4.setOnClickListener(this);


    }

    /**
     * Posts to the SERVER_URL read at call time, so a server switch made by the location timer
     * affects later calls. The login key is sent only when it is non-empty. Both callbacks call
     * complete so the loading and refresh states end either way.
     */
    private void requestData() {
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=home";
        Map<String, String> params = new HashMap<>();
        String key = sp.getString(Common.SP_LOGIN_KEY);
        if (!TextUtils.isEmpty(key)) {
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        }
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new IndexCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                        complete();
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        complete();
                        if (response.getWhat() == 200) {
                            // Replacing the field lets onClick see the new icon flag. A response
                            // code other than 200 leaves the previous bean and views in place.
                            indexBean = (IndexBean) response.getObj();
                            progressData(indexBean);
                            MApplication application = MApplication.get();
                            // Stores mansong_rule on the MApplication instance via setMan.
                            application.setMan(indexBean.mansong_rule);
                        } else {
                            T.ss(response.getStr());
                        }
                    }
                });
    }

    /**
     * Caches the raw area-list body under SP_AREA_CODE on a 200 response. Other codes are ignored
     * silently, and errors are only passed to T.ss without a retry.
     */
    private void loadArea() {

        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_address&op=area_list";

        Map<String, String> params = new HashMap<>();
        String key = sp.getString(Common.SP_LOGIN_KEY);

        if (!TextUtils.isEmpty(key)) {
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        }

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
                        if (response.getWhat() == 200) {
                            sp.setString(Common.SP_AREA_CODE, response.getStr());
                        }
                    }
                });
    }

    private void loadCity() {

        // Unlike the other requests, the base is the fixed Common.PASSPORT_SERVER_URL rather than
        // the stored city server URL.
        String url = Common.PASSPORT_SERVER_URL + "/index.php?act=index&op=getserverlist";

        Map<String, String> params = new HashMap<>();
        String key = sp.getString(Common.SP_LOGIN_KEY);

        if (!TextUtils.isEmpty(key)) {
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        }

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new ServerCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        if (response.getWhat() == 200) {
                            // Both the raw body and the parsed list are kept: the string goes into
                            // preferences and the list into serverlist.
                            sp.setString(Common.SP_CITY_SERVER, response.getStr());
                            serverlist = response.getList();

                        }
                    }
                });
    }

    /**
     * Called from both requestData callbacks, so the loading overlay and the pull-to-refresh
     * header finish whether the request succeeds or fails.
     */
    private void complete() {
        if (pageLoading != null) {
            pageLoading.showContent();
        }
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete();
        }

    }

    private void progressData(IndexBean indexBean) {
        // The badge shows only for a count other than "" or "0". For example "3" shows 3 and "0"
        // hides it; INVISIBLE keeps the badge's layout space.
        if (!"".equals(indexBean.cart_sum) && !"0".equals(indexBean.cart_sum)) {
            cartNumFlag.setVisibility(View.VISIBLE);
            cartNumFlag.setText(indexBean.cart_sum);
        } else {
            cartNumFlag.setVisibility(View.INVISIBLE);
        }

        hotSearch = indexBean.hot_search;
        initViewPager(indexBean.ad);

        initSwitcher(indexBean.article);

        setListData(indexBean.recommend);
        setRollData(indexBean.roll_goods);

        setBanner(indexBean);

        // Kept so onClick can route an icon tap to the matching server-defined entry.
        iconList = indexBean.index_ico_arr;
        setIndexIcon(indexBean.index_ico_on_off, indexBean.index_ico_arr);

    }

    /**
     * Fills the slots only when onoff is "1". The list must then hold at least four entries, with
     * entries 0 to 3 going to wine1 to wine4 and text1 to text4. Otherwise the layout's own images
     * and texts stay.
     */
    private void setIndexIcon(String onoff, List<IndexBean.IndexIcon> list){

        if ("1".equals(onoff)) {

            imageLoader.displayImage(list.get(0).ico_url, wine1);
            imageLoader.displayImage(list.get(1).ico_url, wine2);
            imageLoader.displayImage(list.get(2).ico_url, wine3);
            imageLoader.displayImage(list.get(3).ico_url, wine4);

            text1.setText(list.get(0).title);
            text2.setText(list.get(1).title);
            text3.setText(list.get(2).title);
            text4.setText(list.get(3).title);

        }

    }

    /**
     * A pull is allowed only when indexHotlist cannot scroll further up. The refresh re-runs
     * requestData, whose complete call ends the refresh.
     */
    private void dataRefresh() {
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, indexHotlist, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
    }

    /**
     * The texts and click callback are replaced on every response, so a click position indexes
     * into the latest article list, which is in the same order as the texts. The Switcher with a
     * 5000 interval is created only on the first call.
     */
    private void initSwitcher(final List<IndexBean.Article> article) {
        List<String> text = new ArrayList<>();
        for (IndexBean.Article art : article) {
            text.add(art.article_title);
        }
        indexSwitcher.setTexts(text);
        if (switcherStartCount == 0) {
            switcher = new Switcher(mActivity, indexSwitcher, 5000);
            switcherStartCount++;
            switcher.start();
        }
        indexSwitcher.setCallback(new AdvTextSwitcher.Callback() {
            @Override
            public void onItemClick(int position) {
                Intent in = new Intent();
                in.setClass(mActivity, NoticeDetailActivity.class);
                in.putExtra("notice_id", article.get(position).article_id);
                in.putExtra("title", article.get(position).article_title);
                startActivity(in);

            }
        });
    }

    /**
     * The first call wraps a new adapter in Bookends with headerview as its header, so the header
     * scrolls with the list. Later calls swap the list inside the existing adapter and notify the
     * Bookends wrapper. cartHandler is handed to the adapter, and any message it receives posts a
     * cart_add request.
     */
    private void setListData(List<IndexBean.Recommend> recommend) {
        if (indexHotListAdapter == null) {
            indexHotListAdapter = new IndexHotListAdapter(mActivity, recommend, cartHandler);
            adapter = new Bookends<IndexHotListAdapter>(indexHotListAdapter);
            adapter.addHeader(headerview);
            indexHotlist.setAdapter(adapter);
        } else {
            indexHotListAdapter.getAdapter().setList(recommend);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other requests, this sends the key even when it is empty. If cart_num is
     * non-empty and not "0", the badge shows it; "0" hides it. An empty value, or a body that
     * fails to parse, leaves the badge as it was.
     */
    private void cartNum() {

        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=home&op=cart_num";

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
                        if (response != null && response.getWhat() == 200) {

                            try {
                                JSONObject obj = new JSONObject(response.getStr());
                                String cart_sum = obj.optString("cart_num");
                                if (!TextUtils.isEmpty(cart_sum) && !"0".equals(cart_sum)) {
                                    cartNumFlag.setVisibility(View.VISIBLE);
                                    cartNumFlag.setText(cart_sum);

                                } else if ("0".equals(cart_sum)) {
                                    cartNumFlag.setVisibility(View.INVISIBLE);
                                }
                            }catch (Exception E){

                            }

                        } else {
                            T.ss(response.getStr());
                        }
                    }
                });


    }

    /**
     * Sends the same request as loadArea and caches the result under the same SP_AREA_CODE key.
     */
    private void requestAreaList() {
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_address&op=area_list";

        Map<String, String> params = new HashMap<>();
        String key = sp.getString(Common.SP_LOGIN_KEY);

        if (!TextUtils.isEmpty(key)) {
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        }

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
                        if (response.getWhat() == 200) {
                            sp.setString(Common.SP_AREA_CODE, response.getStr());
                        }
                    }
                });
    }

    /**
     * Same create-once-then-swap pattern as setListData, but with no header. roll_goods uses the
     * Recommend type.
     */
    private void setRollData(List<IndexBean.Recommend> recommend) {
        if (indexRollListAdapter == null) {
            indexRollListAdapter = new IndexRollListAdapter(mActivity, recommend);
            horizontalList.setAdapter(indexRollListAdapter);
        } else {
            indexRollListAdapter.getAdapter().setList(recommend);
            indexRollListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When b2c_index_ico_on_off is "1", the brand list must hold at least four entries and the
     * banner list at least one. Brand entries 0 to 3 go to img1 to img4, and banner entry 0 goes
     * to img0.
     */
    private void setBanner(IndexBean bean) {
        String kaiguan = bean.b2c_index_ico_on_off;
        List<IndexBean.IndexIcon> brandList = bean.b2c_index_brand_arr;
        List<IndexBean.IndexIcon> bannerList = bean.b2c_index_banner_arr;

        if ("1".equals(kaiguan)) {
            imageLoader.displayImage(brandList.get(0).ico_url, img1);
            imageLoader.displayImage(brandList.get(1).ico_url, img2);
            imageLoader.displayImage(brandList.get(2).ico_url, img3);
            imageLoader.displayImage(brandList.get(3).ico_url, img4);
            imageLoader.displayImage(bannerList.get(0).ico_url, img0);
        }
    }


    /**
     * The pages and dots are rebuilt only for a non-empty ad list; an empty list leaves the
     * previous pages showing. Each rebuild also queues another delayed MSG_UPDATE_IMAGE.
     */
    private void initViewPager(List<IndexBean.AD> ad) {


        mViewPager = (ViewPager) headerview.findViewById(R.id.index_view_page);
        if (ad.size()!=0) {
            mViewPager.removeAllViews();
            mViews.clear();
            // 为每条广告创建图片控件
            for (IndexBean.AD bean : ad) {
                mViews.add(createImageViewWithUrl(bean.imgurl));
            }
            // 初始化“小圆点”控件
            mViewDotLayout = (LinearLayout) headerview.findViewById(R.id.index_page_dot_layout);
            mViewDotLayout.removeAllViews();
            // The dot size is the dimension plus 4 px. For example, a 10 px dimension gives a 14
            // by 14 px view, and the 4 px padding on every side leaves 6 px for the drawable.
            int width = (int) getResources().getDimension(R.dimen.index_adv_dot_width) + 4;
            for (int i = 0; i < mViews.size(); i++) {
                ImageView imgView = new ImageView(mActivity);
                LinearLayout.LayoutParams linL = new LinearLayout.LayoutParams(width,width);
                imgView.setLayoutParams(linL);
                imgView.setPadding(4, 4, 4, 4);
                imgView.setImageResource(R.drawable.icon_dot_nor);
                mViewDotLayout.addView(imgView);
            }
            MyNewViewPagerAdapter viewPagerAdapter = new MyNewViewPagerAdapter(mViews,clickHandler);
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            mViewPager.setCurrentItem(0);
            // MSG_UPDATE_IMAGE is scheduled again after MSG_DELAY whenever scrolling goes idle. A
            // drag sends MSG_KEEP_SILENT instead.
            handler.sendEmptyMessageDelayed(ViewPagerImageHandler.MSG_UPDATE_IMAGE, ViewPagerImageHandler.MSG_DELAY);
            // Marks dot 0 directly so the first page has a selected dot before any page change
            // happens.
            setViewDotSelected(0);
        }
    }

    /**
     * Passed to MyNewViewPagerAdapter on every pager rebuild.
     */
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:

                    break;
            }

        }
    };

    /**
     * Shows the loading overlay first; requestData's callbacks then call complete to reveal the
     * content.
     */
    private void pageLoad() {
        pageLoading.showLoading();
        requestData();

    }

    /**
     * Fills its parent and keeps the image's aspect ratio. ImageLoader loads the URL into the view
     * asynchronously, so the view is returned before the image arrives.
     */
    protected ImageView createImageViewWithUrl(String fileUrl) {
        ImageView imageView = new ImageView(mActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageLoader.displayImage(fileUrl, imageView);
        return imageView;
    }

    /**
     * Remembers the marked dot so the next page change can reset it. The position must be below
     * the dot count, or getChildAt returns null.
     */
    protected void setViewDotSelected(int position) {
        ImageView imageView = (ImageView) mViewDotLayout.getChildAt(position);
        imageView.setImageResource(R.drawable.icon_dot_sel);
        mCurSelectedImgView = imageView;
    }

    /**
     * arg2 carries the goods id as an int and is turned into a string. Each message adds one unit
     * of that item. A response body of "1" counts as success and triggers cartNum to refresh the
     * badge.
     */
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Map<String, String> params = new HashMap<>();
            super.handleMessage(msg);
            String goods_id = msg.arg2+"";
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
                            if ("1".equals(response.getStr())) {
                                cartNum();
                                T.ss("添加成功");
                            } else {
                                T.ss(response.getStr());
                            }


                        }
                    });
        }
    };

    /**
     * Forwards page selection and scroll-state changes to handler and keeps the dot row in step
     * with the pager.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // MSG_PAGE_CHANGED carries the selected page in arg1.
            handler.sendMessage(Message.obtain(handler, ViewPagerImageHandler.MSG_PAGE_CHANGED, position, 0));
            if (null != mCurSelectedImgView) {
                mCurSelectedImgView.setImageResource(R.drawable.icon_dot_nor);
            }
            // The modulo maps any page index back onto a dot. For example, page 7 with 3 dots
            // selects dot 1.
            setViewDotSelected(position % mViewDotLayout.getChildCount());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The settling state falls to default and sends nothing.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    handler.sendEmptyMessage(ViewPagerImageHandler.MSG_KEEP_SILENT);
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    handler.sendEmptyMessageDelayed(ViewPagerImageHandler.MSG_UPDATE_IMAGE, ViewPagerImageHandler.MSG_DELAY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化位置搜索
     */
    private void initLocation() {
        //得到定位客户端
        mLocationClient = new LocationClient(mActivity.getApplicationContext());
        //注册定位监听
        mLocationClient.registerLocationListener(myListener);
        //定义定位参数的类
        LocationClientOption option = new LocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型为百度经纬度坐标
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        int span = 1000;

        // A 1000 ms scan span would produce a fix every second, but MyLocationListener stops the
        // client on its first callback.
        option.setScanSpan(span);
        //使用gps
        option.setOpenGps(true);

        option.setLocationNotify(true);

        option.setIsNeedAddress(true);

        option.setIsNeedLocationDescribe(true);

        option.setIsNeedLocationPoiList(true);

        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
        // 开始定位
        mLocationClient.start();
        // Asks for a fix right away instead of waiting for the first scan interval.
        mLocationClient.requestLocation();

        // Only onFinish matters, two seconds after start. With no city yet, the client is stopped
        // and the stored last city is shown again. With a city and a loaded server list, the URL
        // of each entry whose name plus "市" equals the city is stored; if several match, the last
        // one wins.
        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {



            }

            @Override
            public void onFinish() {
                if(TextUtils.isEmpty(lcity)) {
                    T.ss("定位失败");
                    mLocationClient.stop();
                    // The label changes only if a previous location was stored.
                    if (!TextUtils.isEmpty(sp.getString(Common.SP_LAST_LOACTION)))
                        selCity.setText(sp.getString(Common.SP_LAST_LOACTION));
                }else{
                    if(serverlist!=null&&serverlist.size()!=0) {
                        for (int i = 0; i < serverlist.size(); i++) {
                            if (lcity.equals(serverlist.get(i).name + "市")) {
                                sp.setString(Common.SERVER_URL, serverlist.get(i).url);
                            }
                        }
                        // The reload runs even when no entry matched, using whatever SERVER_URL is
                        // already stored. If serverlist is empty, nothing is reloaded.
                        requestData();
                        loadArea();
                        requestRule();
                    }
                }

            }
        };
        countDownTimer.start();


    }

    /**
     * gps
     */
    private void initGPS() {
        //判断GPS模块是否开启，如果没有则提示开启
        LocationManager alm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, no location is attempted. The dialog's confirm button opens the settings
        // screen with request code 0, and on return onActivityResult calls initGPS again.
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDialog();
        } else {
            initLocation();
        }
    }

    /**
     * The dialog is kept in a field so onClick can dismiss it. Its confirm and cancel buttons
     * route to onClick.
     */
    private void showGPSDialog() {
        dialog = new Dialog(mActivity, R.style.MsgDialog);
        dialog.setContentView(R.layout.gps_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        GPSConfirm = (TextView) dialog.findViewById(R.id.gps_confirm);
        GPSCancel = (TextView) dialog.findViewById(R.id.gps_cancel);
        GPSConfirm.setOnClickListener(this);
        GPSCancel.setOnClickListener(this);
        dialog.show();
    }


    /**
     * One dispatcher for every view registered above. Two intents are created up front, and each
     * case uses only one of them.
     */
    @Override
    public void onClick(View v) {
        Intent cityintent = new Intent();
        Intent storeintent = new Intent();
        switch (v.getId()) {
            case R.id.search_title_right:

                cityintent.setClass(mActivity, SelectCityActivity.class);
                // The cast requires the list object to implement Serializable.
                cityintent.putExtra("citylist", (Serializable) serverlist);
                cityintent.putExtra("now_city", lcity);
                startActivityForResult(cityintent, SELECT_CITY);
                break;

            case R.id.store_buy:
                storeintent.setClass(mActivity, StoreBuyActivity.class);
                storeintent.putExtra("latlng", latlng);
                startActivity(storeintent);
                break;

            case R.id.index_image_one:
                storeintent.setClass(mActivity, SeckillActivity.class);
                startActivity(storeintent);
                break;

            case R.id.index_image_two:
                storeintent.setClass(mActivity, ShareActivity.class);
                startActivity(storeintent);
                break;

            case R.id.gps_cancel:
                dialog.dismiss();

                break;

            case R.id.gps_confirm:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 0 makes onActivityResult re-check GPS when the user comes back from
                // the settings screen.
                startActivityForResult(intent, 0);
                dialog.dismiss();
                break;

            case R.id.wine_layout:
                // When the flag is "1", the tap is routed by the server icon through progress;
                // otherwise a fixed category id is used. Before the first home response the flag
                // is null, so the fixed id "34" applies.
                if ("1".equals(indexBean.index_ico_on_off)) {
                    progress(iconList.get(0));
                } else {
                    storeintent.setClass(mActivity, GoodsListActivity.class);
                    storeintent.putExtra("gc_id", "34");
                    startActivity(storeintent);
                }
                break;

            case R.id.red_wine_layout:
                if ("1".equals(indexBean.index_ico_on_off)) {
                    progress(iconList.get(1));
                } else {
                    storeintent.setClass(mActivity, GoodsListActivity.class);
                    storeintent.putExtra("gc_id", "3");
                    startActivity(storeintent);
                }
                break;

            case R.id.xo_layout:
                if ("1".equals(indexBean.index_ico_on_off)) {
                    progress(iconList.get(2));
                } else {
                    storeintent.setClass(mActivity, GoodsListActivity.class);
                    storeintent.putExtra("gc_id", "8");
                    startActivity(storeintent);

                }
                break;

            case R.id.other_layout:
                if ("1".equals(indexBean.index_ico_on_off)) {
                    progress(iconList.get(3));
                } else {
                    storeintent.setClass(mActivity, GoodsListActivity.class);
                    storeintent.putExtra("gc_id", "9");
                    startActivity(storeintent);
                }
                break;

            default:
                break;
        }
    }


    /**
     * For SELECT_CITY, the label changes only when data is returned, but the home and area data
     * reload even on cancel. Request code 0 re-checks GPS.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_CITY:
                if (data != null) {
                    selCity.setText(data.getStringExtra("choosencity"));
                }
                pageLoad();
                loadArea();
                break;
            case 0:
                //重新回来检测gps
                initGPS();
                break;
            default:
                break;

        }

    }

    private void progress(IndexBean.IndexIcon indexIconBean) {

        Intent intent = new Intent();
        // type is parsed as an int, so a non-numeric value throws NumberFormatException. Types
        // other than 0, 5, 6, 7 and 11 do nothing.
        switch (Integer.parseInt(indexIconBean.type)) {
            case 0:
                intent.setClass(mActivity, GoodsListActivity.class);
                intent.putExtra("gc_id", indexIconBean.gc_id);
                intent.putExtra("title", indexIconBean.title);
                startActivity(intent);

                break;

            case 5:
                intent.putExtra("url", indexIconBean.url);
                intent.putExtra("ac_title", indexIconBean.active_title);
                intent.setClass(mActivity, WebPageActivity.class);
                startActivity(intent);
                break;
            case 6:
                T.ss("111");
                // The wine_id is passed under the "gc_id" extra.
                intent.putExtra("gc_id", indexIconBean.wine_id);
                intent.setClass(mActivity, GoodsDetailActivity.class);
                startActivity(intent);
                break;
            case 7:
                String type = "";
                // Maps the order code to a tab name. For example "20" becomes "send", and an
                // unknown code leaves type empty.
                if ("10".equals(indexIconBean.order_type)) {
                    type = "waitpay";
                } else if ("20".equals(indexIconBean.order_type)) {
                    type = "send";
                } else if ("30".equals(indexIconBean.order_type)) {
                    type = "recieve";
                } else if ("40".equals(indexIconBean.order_type)) {
                    type = "complete";
                } else if ("50".equals(indexIconBean.order_type)) {
                    type = "moneyback";
                }

                intent.putExtra("type", type);
                intent.setClass(mActivity, UnionOrderActivity.class);
                startActivity(intent);

                break;
            case 11:
                intent.setClass(mActivity, PacketActivity.class);
                startActivity(intent);
                break;

        }
    }


    /**
     * Stops the client on the first callback, so only one fix is used per start. The city is
     * shown, persisted as the last location and kept in lcity for the timer. latlng puts longitude
     * first; for example 116.4 and 39.9 give "116.4,39.9".
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocationClient.stop();
            lcity = location.getCity();
            selCity.setText(lcity);
            sp.setString(Common.SP_LAST_LOACTION, lcity);
            latlng = location.getLongitude() + "," + location.getLatitude();
        }
    }

    /**
     * Sends no login key and caches the body under SP_RULE. It uses the current SERVER_URL, which
     * is why the location timer runs it again after a server switch.
     */
    private void requestRule() {
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=index&op=getactivelist";

        Map<String, String> params = new HashMap<>();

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
                        if (response.getWhat() == 200) {
                            sp.setString(Common.SP_RULE, response.getStr());
                        } else {
                            T.ss(response.getStr());
                        }
                    }
                });
    }


}
