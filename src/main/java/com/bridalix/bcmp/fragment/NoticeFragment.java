/*
 * Shows two lists of notices on the two pages of a ViewPager, each page holding its own
 * RecyclerView, with a strip under the tabs that slides to the selected page. Once the activity is
 * created, the views are built and then two POST requests go to the same notice_list endpoint: one
 * with type "active" and one with no type. Each response replaces its page's list (bean or zxbean)
 * and hands it to that page's adapter. The click listeners read the same list fields, which is why
 * each list field and its adapter must hold the same list. initTab has to run before the recycler
 * lookups in initView, and initView has to run before pageLoad, because the callbacks touch the
 * loading view and the recyclers.
 */
package com.bridalix.bcmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.NoticeDetailActivity;
import com.bridalix.bcmp.adapter.MyViewPagerAdapter;
import com.bridalix.bcmp.adapter.NoticeAdapter;
import com.bridalix.bcmp.adapter.NoticezxAdapter;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.fragment.LFragment;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.NoticeBean;
import com.bridalix.bcmp.response.callback.NoticeCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;
import com.bridalix.bcmp.utils.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NoticeFragment extends LFragment {

    private ViewPager viewpager;
    private ImageView diliver; // 动画图片
    private TextView meAddress;
    private LSharePreference sp;
    private ImageLoader imageLoader;
    /**
     * Half the screen width, set in initImageView; the strip's x for page i is offset * i, so a
     * 1080 px wide screen gives 540 and page 1 sits at 540.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Page the strip currently rests on, used as the start point of the next slide.
     */
    private int currIndex = 0;// 当前页卡编号
    // Tab页面列表
    private View firstView, secondView;
    /**
     * Page index in the ViewPager equals the position in this list: firstView is page 0 and
     * secondView is page 1.
     */
    private List<View> views;
    private TitleBar titleBar;
    private NoticeAdapter fadapter;
    private NoticezxAdapter sadapter;
    private AloadingView aloadingView;
    private RecyclerView fRecycler, sRecycler;

    //参数
    private String pageSize = "10";

    private String pageNum = "0";

    private MyViewPagerAdapter myViewPagerAdapter;


    /**
     * Rows of page 0, replaced on each successful "active" response; the click listener indexes it
     * by adapter position.
     */
    private List<NoticeBean> bean = new ArrayList<>();

    /**
     * Rows of page 1, filled by requestDatazx and read the same way by the second click listener.
     */
    private List<NoticeBean> zxbean = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sp must be ready before pageLoad, since both requests read the server URL and login key
        // from it.
        sp = LSharePreference.getInstance(mActivity);
        imageLoader = MApplication.getInstance().getImageLoader();
        initTitleBar();
        initView();
        pageLoad();
    }

    private void initTitleBar() {
        // The title bar is bound to this fragment's root view, so it needs onCreateView to have
        // returned it.
        titleBar = new TitleBar(mActivity, getView());
        titleBar.setTitle("活动");
    }

    /*初始化控件*/
    private void initView() {

        // The lookup goes through the activity's window rather than getView(), so the fragment
        // view must already be attached when this runs.
        aloadingView = (AloadingView) mActivity.findViewById(R.id.page_loading);

        // initTab creates firstView and secondView, so it must precede the findViewById calls on
        // them below.
        initTab();
        initImageView();
        // Both pages inflate the same layout, so the same id resolves separately inside each page.
        fRecycler = (RecyclerView) firstView.findViewById(R.id.notice_recycler);
        sRecycler = (RecyclerView) secondView.findViewById(R.id.notice_recycler);

        fRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        sRecycler.setLayoutManager(new LinearLayoutManager(mActivity));

        fRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).sizeResId(R.dimen.common_title_bar_marging).
                colorResId(R.color.line).build());

        sRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).sizeResId(R.dimen.common_title_bar_marging).
                colorResId(R.color.line).build());


        fRecycler.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mActivity, NoticeDetailActivity.class);
                // The position is used directly on bean, which matches the rows only because
                // progressData gives the adapter that same list.
                intent.putExtra("notice_id", bean.get(position).notice_id);
                intent.putExtra("title", bean.get(position).notice_name);
                startActivity(intent);
            }
        }));

        sRecycler.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mActivity, NoticeDetailActivity.class);
                intent.putExtra("notice_id", zxbean.get(position).notice_id);
                intent.putExtra("title", zxbean.get(position).notice_name);
                startActivity(intent);
            }
        }));

    }

    /***
     * 网络访问
     */
    private void pageLoad() {
        // Both requests share one loading view, and whichever answers first calls showContent, so
        // the spinner can vanish while the other page is still empty.
        aloadingView.showLoading();
        requestData("active");
        requestDatazx();
    }

    /**
     * 网络请求
     */
    private void requestData(String type) {
        // The base URL comes from preferences; the query string selects the notice list action.
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_notice&op=notice_list";
        Map<String, String> params = new HashMap<>();
        String key = sp.getString(Common.SP_LOGIN_KEY);
        // The key is sent only for a logged-in user; otherwise the request goes without it.
        if (!TextUtils.isEmpty(key)) {
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        }
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        // This type value is the only parameter that differs from requestDatazx, which sends no
        // type.
        params.put("type", type);

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new NoticeCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the message is shown as a toast, the spinner is hidden and
                        // the current list is kept.
                        T.ss(e.getMessage());
                        aloadingView.showContent();
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        aloadingView.showContent();
                        // Only a status of 200 counts as success; any other code shows the
                        // server's text and leaves the list alone.
                        if (response.getWhat() == 200) {
                            List<NoticeBean> data = response.getList();
                            // bean is reassigned before the adapter update so that clicks and
                            // displayed rows refer to the same list.
                            bean = data;
                            progressData(data);
                        } else {
                            T.ss(response.getStr());
                        }
                    }
                });
    }

    /**
     * 网络请求
     */
    private void requestDatazx() {
        // Same endpoint and paging as requestData but without a type, filling the second page.
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_notice&op=notice_list";
        Map<String, String> params = new HashMap<>();
        String key = sp.getString(Common.SP_LOGIN_KEY);
        if (!TextUtils.isEmpty(key)) {
            params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        }
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new NoticeCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                        aloadingView.showContent();
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        aloadingView.showContent();
                        if (response.getWhat() == 200) {
                            List<NoticeBean> data = response.getList();
                            zxbean = data;
                            progressDatazx(data);
                        } else {
                            T.ss(response.getStr());
                        }
                    }
                });
    }


    /* 获得页面数据 */
    private void progressData(List<NoticeBean> data) {
        // The first response creates the adapter; later ones pass the new list through
        // getAdapter().setList and redraw with notifyDataSetChanged.
        if (fadapter == null) {
            fadapter = new NoticeAdapter(mActivity, data);
            fRecycler.setAdapter(fadapter);
        } else {
            fadapter.getAdapter().setList(data);
            fadapter.notifyDataSetChanged();
        }
    }

    /* 获得页面数据 */
    private void progressDatazx(List<NoticeBean> data) {
        // Same create-or-update logic as progressData, for the second page's adapter.
        if (sadapter == null) {
            sadapter = new NoticezxAdapter(mActivity, data);
            sRecycler.setAdapter(sadapter);
        } else {
            sadapter.getAdapter().setList(data);
            sadapter.notifyDataSetChanged();
        }
    }

    private void initTab() {
        viewpager = (ViewPager) mActivity.findViewById(R.id.notice_viewpager);
        views = new ArrayList<>();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflating with a null parent means the XML root's layout params are not applied at this
        // point.
        firstView = inflater.inflate(R.layout.fragment_notice_item, null);
        secondView = inflater.inflate(R.layout.fragment_notice_item, null);
        views.add(firstView);
        views.add(secondView);
        myViewPagerAdapter = new MyViewPagerAdapter(views);
        viewpager.setAdapter(myViewPagerAdapter);
        // Starts on page 0, which matches currIndex's starting value so the first slide begins
        // from x = 0.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * 初导航
     */
    public void initImageView() {
        diliver = (ImageView) mActivity.findViewById(R.id.notice_page_diver);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The strip is half the screen wide and 8 px tall, one slot per page.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screenW / 2, 8);
        diliver.setLayoutParams(layoutParams);
        // offset equals the strip width, so each page step moves the strip exactly one slot.
        offset = (screenW / 2);
    }


    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {
            // Slides from the old page to the new one; going from page 0 to page 1 with offset 540
            // moves from x 0 to x 540.
            Animation animation = new TranslateAnimation(offset * currIndex,
                    offset * arg0, 0, 0);
            // Updated right away so the next selection starts from this page.
            currIndex = arg0;
            // Without fill-after the strip would jump back to x 0 when the animation ends, since
            // its layout position never changes.
            animation.setFillAfter(true);
            animation.setDuration(300);
            diliver.startAnimation(animation);
        }
    }

}
