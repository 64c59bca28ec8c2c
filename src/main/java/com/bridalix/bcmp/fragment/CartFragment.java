/*
 * Shows the logged-in user's shopping cart and keeps it in sync with the server through POST
 * requests keyed by the stored login key. requestData loads the cart into bean, and progressData
 * feeds it to a CartAdapter. The adapter posts to handler: message 998 recalculates the selected
 * total and the select-all icon, and any other message deletes one item whose cart id is arg1. An
 * edit toggle switches the bottom buttons between total/buy-now and move-to-favorites/delete.
 * Leaving edit mode uploads all quantities. Buy-now passes the selected items to
 * ConfirmOrderActivity. Every successful write ends by calling requestData again.
 */
package com.bridalix.bcmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.ConfirmOrderActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.adapter.CartAdapter;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.fragment.LFragment;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.CartBean;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.bridalix.bcmp.response.callback.CartCallback;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.utils.LSharePreference;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CartFragment extends LFragment implements View.OnClickListener {

    private RecyclerView cart;
    /**
     * Last cart loaded from the server; handler and the click branches change its item list and
     * its selection flags in place.
     */
    private CartBean bean;
    private TextView cartNum;
    private TextView edit;
    private AloadingView pageLoad;
    private LinearLayout body;
    private ImageView empty;//空图片
    /**
     * Edit-mode flag that decides the bottom-button labels and whether the total price text is
     * updated.
     */
    private boolean is_edit = false;
    private TextView firstBtn;
    private TextView secondBtn;

    private LSharePreference sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sp must be set before requestData, because every URL and login key is read from it.
        sp = LSharePreference.getInstance(mActivity);
        initView();
        // When checkLogin is false, the login screen opens instead and nothing is fetched; refresh
        // makes the same check later.
        if (checkLogin()) {
            page();
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, LoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * requestData calls showContent right away, so the loading state is replaced before the
     * response arrives.
     */
    private void page() {
        pageLoad.showLoading();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When not everything is selected, returning to the screen resets the icon and the price
        // label, dropping any partial total shown; in edit mode the label is left as it is.
        if (!is_select_all && !is_edit) {
            selAllImg.setBackgroundResource(R.drawable.icon_un_selected);
            firstBtn.setText("总价:");
        }
    }

    /**
     * Created on the first non-empty load and reused afterwards. Several click branches use it
     * without a null check, and edit only becomes visible on the same load that creates it.
     */
    private CartAdapter cartAdapter;
    /**
     * True only while every item is selected. Select-all, message 998, leaving edit mode and
     * buy-now update it.
     */
    private boolean is_select_all = false;
    private ImageView selAllImg;
    private LinearLayout selAll;

    private void initView() {
        cartNum = (TextView) mActivity.findViewById(R.id.cart_num_flag);
        cart = (RecyclerView) mActivity.findViewById(R.id.cart_recycler);
        cart.setLayoutManager(new LinearLayoutManager(mActivity));
        edit = (TextView) mActivity.findViewById(R.id.cart_title_right);
        edit.setOnClickListener(this);
        selAllImg = (ImageView) mActivity.findViewById(R.id.cart_bottom_sel_all);
        selAll = (LinearLayout) mActivity.findViewById(R.id.cart_bottom_sel_all_btn);
        firstBtn = (TextView) mActivity.findViewById(R.id.cart_bottom_second);
        secondBtn = (TextView) mActivity.findViewById(R.id.cart_bottom_third);
        pageLoad = (AloadingView) mActivity.findViewById(R.id.page_loading);
        body = (LinearLayout) mActivity.findViewById(R.id.body);
        empty = (ImageView) mActivity.findViewById(R.id.empty_bg);
        selAll.setOnClickListener(this);
        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
    }

    /**
     * A 200 response with a null bean or an empty list hides edit and the body and shows the empty
     * image. Any other code does the same and also shows the server text. A network error only
     * shows a toast and leaves the views as they were.
     */
    private void requestData() {
        pageLoad.showContent();
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_cart&op=cart_list";
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        OkHttpUtils.post().url(url).params(params).build().execute(new CartCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                if (response.getWhat() == 200) {
                    bean = (CartBean) response.getObj();
                    // bean is tested first, so a null object returns here before cart_list is
                    // touched.
                    if (bean == null || bean.cart_list.size() == 0) {
                        edit.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        body.setVisibility(View.GONE);
                        return;
                    }
                    empty.setVisibility(View.GONE);
                    body.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    progressData(bean);
                } else {
                    edit.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    body.setVisibility(View.GONE);
                    T.ss(response.getStr());
                }
            }
        });
    }

    /**
     * Created at field initialization, so it handles messages on the looper of the thread that
     * built the fragment. It is passed to the adapter in progressData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 998) {
                // The adapter's list is copied back first, so the total reflects selection changes
                // made inside the adapter.
                bean.cart_list = cartAdapter.getAdapter().getList();
                //处理全选钮图标和价格
                int f = 0;
                BigDecimal sum = BigDecimal.ZERO;
                for (int i = 0; i < bean.cart_list.size(); i++) {
                    if (bean.cart_list.get(i).is_selected) {
                        f++;
                        // goods_sum is parsed as a decimal string. For example, two selected items
                        // with "12.50" and "3.00" give 15.50. A non-numeric value makes BigDecimal
                        // throw NumberFormatException.
                        sum = sum.add(new BigDecimal(bean.cart_list.get(i).goods_sum));
                    }
                }
                if (!is_edit) {
                    firstBtn.setText(Html.fromHtml("总价:<font color=#ff6c00>￥" + sum + "</font>"));
                }
                // An empty list gives f == 0 == size, so select-all is turned on even though
                // nothing is selected.
                if (f == bean.cart_list.size()) {
                    is_select_all = true;
                    selAllImg.setBackgroundResource(R.drawable.icon_selected);
                } else {
                    is_select_all = false;
                    selAllImg.setBackgroundResource(R.drawable.icon_un_selected);
                }
            } else {
                //删除单个购物车商品
                String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_cart&op=cart_del";
                Map<String, String> params = new HashMap<>();
                params.put("key", sp.getString(Common.SP_LOGIN_KEY));
                // arg1 carries the cart id as an int and is sent as its decimal string.
                params.put("cart_id", msg.arg1 + "");

                OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        // The cart is reloaded whatever status the server returns, so the list
                        // always shows the server's view after a delete.
                        requestData();
                    }
                });
            }
        }
    };

    private void progressData(CartBean bean) {
        String cartum = bean.total_num;
        // The badge shows the server's total_num only when it is non-empty and not "0". The
        // else-if is the exact opposite, so one branch always runs, and INVISIBLE keeps the
        // badge's space.
        if (!TextUtils.isEmpty(cartum) && !"0".equals(cartum)) {
            cartNum.setVisibility(View.VISIBLE);
            cartNum.setText(cartum);
        } else if ("0".equals(cartum) || TextUtils.isEmpty(cartum)) {
            cartNum.setVisibility(View.INVISIBLE);
        }
        if (cartAdapter == null) {
            // The handler is handed over here, which is how the adapter's 998 and delete messages
            // reach this fragment.
            cartAdapter = new CartAdapter(mActivity, bean.cart_list, handler);
            cart.setAdapter(cartAdapter);
            // 分割线只添加一次，避免重复叠加
            cart.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).colorResId(R.color.line).size(1).build());
        } else {
            // Later loads only replace the adapter's list, so the fragment keeps one adapter and
            // one divider.
            cartAdapter.getAdapter().setList(bean.cart_list);
            cartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_title_right:
                // Leaving edit mode uploads the quantities in updateCart before the selections
                // below are cleared. In both directions every item ends up unselected.
                is_edit = !is_edit;
                if (is_edit) {
                    firstBtn.setText("移动到收藏夹");
                    firstBtn.setBackgroundResource(R.color.common_yellow);
                    firstBtn.setTextColor(getResources().getColor(R.color.common_white));
                    secondBtn.setText("删除");
                    edit.setText("完成");
                } else {
                    firstBtn.setText("总价:");
                    firstBtn.setBackgroundResource(0);
                    firstBtn.setTextColor(getResources().getColor(R.color.common_black));
                    secondBtn.setText("立即购买");
                    edit.setText("编辑");
                    updateCart();
                }
                cartAdapter.setEdit(is_edit);
                for (int i = 0; i < bean.cart_list.size(); i++) {
                    bean.cart_list.get(i).is_selected = false;
                }
                selAllImg.setBackgroundResource(R.drawable.icon_un_selected);
                is_select_all = false;
                // progressData re-binds the current bean, so the adapter redraws with the cleared
                // flags and the new edit state.
                progressData(bean);
                break;
            case R.id.cart_bottom_sel_all_btn:
                is_select_all = !is_select_all;
                if (is_select_all) {
                    selAllImg.setBackgroundResource(R.drawable.icon_selected);
                    for (int i = 0; i < bean.cart_list.size(); i++) {
                        bean.cart_list.get(i).is_selected = true;
                    }
                    if (!is_edit) {
                        // Select-all shows the server-supplied bean.sum here, while individual
                        // toggles use the total that message 998 adds up from goods_sum.
                        firstBtn.setText(Html.fromHtml("总价:<font color=#ff6c00>￥" + bean.sum + "</font>"));
                    }
                } else {
                    selAllImg.setBackgroundResource(R.drawable.icon_un_selected);
                    for (int i = 0; i < bean.cart_list.size(); i++) {
                        bean.cart_list.get(i).is_selected = false;
                    }
                    if (!is_edit) {
                        firstBtn.setText("总价:");
                    }
                }
                progressData(bean);
                break;
            case R.id.cart_bottom_third:
                // The action depends on the button's current label, so these literals must match
                // the texts set in the edit branch.
                String btn = secondBtn.getText().toString();
                if ("删除".equals(btn)) {
                    cartDel();
                } else if ("立即购买".equals(btn)) {
                    // Only items flagged in the adapter's list are sent on. When none are flagged,
                    // nothing opens, but is_select_all is still reset.
                    List<GoodsBean> formdata = new ArrayList<GoodsBean>();
                    List<GoodsBean> listdata = cartAdapter.getAdapter().getList();
                    for (int i = 0; i < listdata.size(); i++) {
                        if (listdata.get(i).is_selected) {
                            formdata.add(listdata.get(i));
                        }
                    }
                    is_select_all = false;
                    if (formdata.size() != 0) {
                        Intent intent = new Intent(mActivity, ConfirmOrderActivity.class);
                        Bundle bundle = new Bundle();
                        // The list goes into the bundle as Serializable, so GoodsBean must be
                        // serializable for the intent to be delivered. "ifcart" set to "1" marks
                        // the order as coming from the cart.
                        bundle.putSerializable("datalist", (Serializable) formdata);
                        bundle.putString("ifcart", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
        }

    }

    //传递cart_id到服务器清除购物車
    private void cartDel() {
        // Builds "cart_id|goods_num," for each selected item. Ids 5 with 2 units and 9 with 1 unit
        // give "5|2,9|1,", with a trailing comma. With no selection an empty string is still
        // posted.
        String cart_ids = "";
        List<GoodsBean> goodsList = cartAdapter.getAdapter().getList();
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).is_selected) {
                String s = goodsList.get(i).cart_id + "|" + goodsList.get(i).goods_num + ",";
                cart_ids += s;
            }
        }
        //清除购物車
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_cart&op=cart_del_all";
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        params.put("cart_ids", cart_ids);

        OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                // The cart is reloaded after any response, so removed items disappear only once
                // the server list comes back.
                requestData();
            }
        });
    }

    //完成编辑 同步cart
    private void updateCart() {
        // Unlike cartDel, every item is included, so the server receives the quantity of each line
        // as edited in the adapter.
        String cart_ids = "";
        List<GoodsBean> goodsList = cartAdapter.getAdapter().getList();
        for (int i = 0; i < goodsList.size(); i++) {
            String s = goodsList.get(i).cart_id + "|" + goodsList.get(i).goods_num + ",";
            cart_ids += s;
        }
        //同步购物车商品数量
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_cart&op=cart_edit_all";
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        params.put("cart_ids", cart_ids);//cart_id|数量

        OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                requestData();
            }
        });

    }

    /**
     * Public entry point for reloading; it repeats the login check but skips the loading indicator
     * that page shows.
     */
    public void refresh() {
        if (checkLogin()) {
            requestData();
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, LoginActivity.class);
            startActivity(intent);
        }
    }
}
