/*
 * Hosts five fragment tabs (index, classify, notice, cart, me) in a FragmentTabHost and keeps them
 * current. Other screens choose a tab by sending a tab tag under ACTION_GO, and the tab is
 * switched when the intent arrives through onNewIntent. Changing to the cart, me or classify tab,
 * or resuming on one of them, calls that fragment's refresh(). onResume also asks the server for
 * the cart count to drive a badge. The back key exits only on a second press within two seconds.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.FragmentTabHost;
import com.bridalix.bcmp.fragment.CartFragment;
import com.bridalix.bcmp.fragment.ClassifyFragment;
import com.bridalix.bcmp.fragment.IndexFragment;
import com.bridalix.bcmp.fragment.MeFragment;
import com.bridalix.bcmp.fragment.NoticeFragment;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.utils.LSharePreference;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class MainActivity extends LActivity implements View.OnClickListener,
        TabHost.OnTabChangeListener {

    /**
     * These tags name the tab specs and are also the strings onTabChanged and onResume pass to
     * findFragmentByTag.
     */
    public static final String FRAGMENT_TAG_INDEX = "index";
    public static final String FRAGMENT_TAG_CART = "cart";
    public static final String FRAGMENT_TAG_NOTICE = "notice";
    public static final String FRAGMENT_TAG_ME = "me";
    public static final String FRAGMENT_TAG_CLASSIFY = "classification";
    /**
     * Intent extra key whose value is one of the tab tags; for example, LoginActivity sends
     * FRAGMENT_TAG_INDEX here.
     */
    public static final String ACTION_GO = "action_go";
    private FragmentTabHost tabHost = null;
    private View indicator = null;
    /**
     * Static, so the pending-exit flag is shared by every instance. It is set by the first back
     * press and cleared by a timer thread.
     */
    private static Boolean isExit = false;
    private LSharePreference sp;
    /**
     * Cart count badge, shown only while the server reports a non-zero count.
     */
    private TextView v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = LSharePreference.getInstance(this);
        initTaphost();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest ACTION_GO value
        // rather than the launch intent.
        setIntent(intent);
        switchContent(getIntent().getStringExtra(ACTION_GO));
    }

    private void initTaphost() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any addTab call; fragments are placed in R.id.realtabcontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        //首页
        indicator = getIndicatorView("首页", R.drawable.tab_index, R.layout.bottom_tabhost);
        tabHost.addTab(tabHost.newTabSpec(FRAGMENT_TAG_INDEX).setIndicator(indicator),
                IndexFragment.class, null);
        //分类
        indicator = getIndicatorView("分类", R.drawable.tab_classify, R.layout.bottom_tabhost);
        tabHost.addTab(tabHost.newTabSpec(FRAGMENT_TAG_CLASSIFY).setIndicator(indicator),
                ClassifyFragment.class, null);
        //活动
        indicator = getIndicatorView("活动", R.drawable.tab_msg, R.layout.bottom_tabhost);
        tabHost.addTab(tabHost.newTabSpec(FRAGMENT_TAG_NOTICE).setIndicator(indicator),
                NoticeFragment.class, null);
        //购物车
        indicator = getIndicatorView("购物车", R.drawable.tab_cart, R.layout.cart_bottom_tabhost);
        tabHost.addTab(tabHost.newTabSpec(FRAGMENT_TAG_CART).setIndicator(indicator),
                CartFragment.class, null);
        //个人中心
        indicator = getIndicatorView("个人中心", R.drawable.tab_me, R.layout.bottom_tabhost);
        tabHost.addTab(tabHost.newTabSpec(FRAGMENT_TAG_ME).setIndicator(indicator),
                MeFragment.class, null);
        tabHost.setOnTabChangedListener(this);
        // Looked up after all tabs are added, so the search also covers the inflated indicator
        // views.
        v = (TextView) findViewById(R.id.cart_num_flag);
    }

    /**
     * Inflates the given indicator layout with no parent, sets the label, and applies the icon
     * drawable as the background of the tabIcron TextView.
     */
    private View getIndicatorView(String name, int icon, int layoutId) {
        View v = getLayoutInflater().inflate(layoutId, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        TextView iv = (TextView) v.findViewById(R.id.tabIcron);
        iv.setBackgroundResource(icon);
        tv.setText(name);
        return v;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Index and notice tabs get no action. The fragment is null until the tab has first been
     * created, so a first visit skips refresh.
     */
    @Override
    public void onTabChanged(String tabId) {
        Log.d("fragment tabId", tabId);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabId);
        if (FRAGMENT_TAG_INDEX.equals(tabId) && fragment != null) {
        }
        if (FRAGMENT_TAG_CART.equals(tabId) && fragment != null) {
            // refresh
            ((CartFragment) fragment).refresh();
        }

        if (FRAGMENT_TAG_NOTICE.equals(tabId) && fragment != null) {
        }
        if (FRAGMENT_TAG_ME.equals(tabId) && fragment != null) {
            // refresh
            ((MeFragment) fragment).refresh();
        }
        if (FRAGMENT_TAG_CLASSIFY.equals(tabId) && fragment != null) {
            // refresh
            ((ClassifyFragment) fragment).refresh();
        }
    }

    public void switchContent(String tabId) {
        tabHost.setCurrentTabByTag(tabId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }

        return false;
    }

    /**
     * Trace: the first press sets isExit and schedules a reset after 2000 ms. A second press
     * inside that window finishes the activity and ends the process with System.exit(0); a press
     * after the reset starts the cycle again.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);//退出进程
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is requested only when checkLogin() is true and a server URL is stored, since
        // both the key and the URL come from preferences. Otherwise the badge is hidden.
        if (checkLogin() && !TextUtils.isEmpty(sp.getString(Common.SERVER_URL)))
            cartNum();
        else
            v.setVisibility(View.INVISIBLE);

        //刷新当前标签页
        if (!FRAGMENT_TAG_INDEX.equals(tabHost.getCurrentTabTag())) {
            // Mirrors onTabChanged so the visible tab refreshes after returning from another
            // screen. The index and notice tabs are not refreshed.
            if (FRAGMENT_TAG_CART.equals(tabHost.getCurrentTabTag())) {
                // refresh
                ((CartFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CART)).refresh();
            } else if (FRAGMENT_TAG_NOTICE.equals(tabHost.getCurrentTabTag())) {
            } else if (FRAGMENT_TAG_ME.equals(tabHost.getCurrentTabTag())) {
                // refresh
                ((MeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ME)).refresh();
            } else if (FRAGMENT_TAG_CLASSIFY.equals(tabHost.getCurrentTabTag())) {
                // refresh
                ((ClassifyFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLASSIFY)).refresh();
            }
        }
    }

    /**
     * Posts the stored login key to the home cart_num operation. The reply string is parsed as
     * JSON and read for its "cart_num" field.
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
                                JSONObject data = new JSONObject(response.getStr());
                                String cart_sum = data.optString("cart_num");
                                // Example: "3" shows the badge with text 3, and "0" hides it. An
                                // empty or missing value leaves visibility as it was, and a parse
                                // failure is ignored by the empty catch.
                                if (!TextUtils.isEmpty(cart_sum) && !"0".equals(cart_sum)) {
                                    v.setVisibility(View.VISIBLE);
                                    v.setText(cart_sum);
                                } else if ("0".equals(cart_sum))
                                    v.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {

                            }
                        } else if (response != null)
                            T.ss(response.getStr());
                    }
                });
    }

}
