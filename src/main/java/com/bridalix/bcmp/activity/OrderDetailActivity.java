/*
 * Shows the details of one order and lets the user act on it. onCreate binds the views, reads the
 * order_id and state extras, and posts an order_detail_combine request. The response fills the
 * header, footer and summary views and the goods list. The labels on the two bottom buttons are
 * set first from state and then from the response, and onClick compares those labels to choose an
 * action, so changing a label changes behaviour. The receive, cancel and delete requests all go
 * through OrderHttp, which closes the screen on success; cancel and refund first show a reason
 * dialog whose views are held in shared fields.
 */
package com.bridalix.bcmp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.OrderItemAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.CancelReasonBean;
import com.bridalix.bcmp.response.bean.OrderBean;
import com.bridalix.bcmp.response.bean.OrderDetailBean;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.response.callback.OrderDetailCallback;
import com.bridalix.bcmp.response.callback.OrderReasonCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;
import com.bridalix.bcmp.utils.TitleBar;
import com.tumblr.bookends.Bookends;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单详情
 */
public class OrderDetailActivity extends LActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private RecyclerView listView;
    /**
     * onClick matches both buttons by their label text; initData and setData set those labels.
     */
    private Button pay_order_btn, cancel_order_btn;
    /**
     * initView binds these from three sources: the header view, the footer view and the activity
     * layout. The popReason views are rebound to whichever reason dialog was built most recently.
     */
    private TextView orderName, orderPhone, orderAddress, orderType, orderNum, orderTime, pay_type, orderMoney, orderUse, orderMsg, orderbuy, orderfull,
            ordermoney, orderCoupon, wine_gift_money, wine_point, popReason1, popReason2, popReason3, popReasonHide, popResson;
    /**
     * header and footer are inflated without a parent and appear only once setData wraps the
     * adapter in Bookends. line1 and line2 are footer dividers that are hidden together with the
     * rows they separate.
     */
    private View header, footer, line1, line2;
    private LinearLayout giftLabel, pointLabel;
    /**
     * Cancel reasons from the latest get_cancel_reason response; only the first two are shown.
     */
    private List<CancelReasonBean> list;
    private OrderItemAdapter adapter;
    /**
     * Wraps adapter so the header sits at position 0 and the footer follows the last goods row.
     */
    private Bookends<OrderItemAdapter> bookends;

    private AloadingView pageloading;

    /**
     * dialog holds both the delete confirmation and the refund-reason dialog; dialog2 holds the
     * cancel-reason dialog. The negative button dismisses whichever of them is showing.
     */
    private Dialog dialog, dialog2;
    /**
     * Both come from the launching Intent. state chooses the initial button labels and the price
     * prefix; order_id is sent with the detail request and with every order action.
     */
    private String order_id, state;
    /**
     * Supplies the login key and the server base URL for every request.
     */
    private LSharePreference sp;
    private EditText cancelReasonMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_layout);
        initTitleBar();
        // initView must run before initData, because initData writes labels on the buttons that
        // initView looks up. initData must run before pageload, because the request needs sp and
        // order_id.
        initView();
        initData();
        pageload();
    }


    private void pageload() {
        // The loading view stays up until one of the callbacks calls showContent.
        pageloading.showLoading();
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        params.put("order_id", order_id);
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_order&op=order_detail_combine";
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new OrderDetailCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                        pageloading.showContent();
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        pageloading.showContent();
                        // Only what == 200 counts as success; otherwise the server message is
                        // toasted and the views keep their layout text.
                        if (response.getWhat() == 200) {
                            // The callback is expected to put an OrderDetailBean in obj; any other
                            // type would throw ClassCastException here.
                            OrderDetailBean bean = (OrderDetailBean) response.getObj();
                            setData(bean);
                        } else {
                            T.ss(response.getStr());
                        }
                    }
                });
    }

    private void initData() {
        sp = LSharePreference.getInstance(this);
        order_id = getIntent().getStringExtra("order_id");
        state = getIntent().getStringExtra("state");
        // The labels depend only on the state extra. States 40 and 50 get the same pair, and any
        // other value, or a missing extra, leaves the layout's own text.
        if ("10".equals(state)) {
            pay_order_btn.setText("付款");
            cancel_order_btn.setText("取消订单");

        } else if ("20".equals(state)) {
            pay_order_btn.setText("订单投诉");
            cancel_order_btn.setText("取消订单");

        } else if ("30".equals(state)) {
            // In this state the confirm-receipt label goes on the cancel button, and onClick maps
            // that label to the order_receive request.
            cancel_order_btn.setText("确认收货");
            pay_order_btn.setText("订单投诉");

        } else if ("40".equals(state)) {
            pay_order_btn.setText("订单投诉");
            cancel_order_btn.setText("删除订单");

        } else if ("50".equals(state)) {
            pay_order_btn.setText("订单投诉");
            cancel_order_btn.setText("删除订单");

        }

    }

    private void initTitleBar() {
        // The title bar is created only once; a repeat call reuses it and just resets the title
        // and back button.
        if (titleBar == null) {
            titleBar = new TitleBar(this, this.getWindow().getDecorView()
                    .findViewById(android.R.id.content));
        }
        titleBar.setTitle("订单详情");
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initView() {
        listView = (RecyclerView) findViewById(R.id.order_detail_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Draws 1-pixel dividers in the line colour between rows.
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(1).colorResId(R.color.line).build());

        // Neither view is attached to the list yet, so their text views can be filled before
        // setData first builds the Bookends wrapper.
        header = View.inflate(this, R.layout.new_order_detail_header_layout, null);
        footer = View.inflate(this, R.layout.new_order_detail_footer_layout, null);

        orderName = (TextView) header.findViewById(R.id.order_name);
        orderPhone = (TextView) header.findViewById(R.id.order_phone);
        orderAddress = (TextView) header.findViewById(R.id.order_address);
        orderType = (TextView) header.findViewById(R.id.order_type);

        orderUse = (TextView) footer.findViewById(R.id.gift_use);
        orderNum = (TextView) footer.findViewById(R.id.order_num);
        orderTime = (TextView) footer.findViewById(R.id.order_time);
        orderMsg = (TextView) footer.findViewById(R.id.order_back_info);

        // These four views and the two label layouts come from the activity layout, not from the
        // header or footer.
        orderMoney = (TextView) findViewById(R.id.order_detail_price);
        orderCoupon = (TextView) findViewById(R.id.order_detail_coupon);
        wine_gift_money = (TextView) findViewById(R.id.order_detail_gift_money);
        wine_point = (TextView) findViewById(R.id.order_detail_point);

        pay_type = (TextView) footer.findViewById(R.id.pay_type);
        orderbuy = (TextView) footer.findViewById(R.id.order_buy);
        orderfull = (TextView) footer.findViewById(R.id.order_full_redc);
        ordermoney = (TextView) footer.findViewById(R.id.order_money);

        giftLabel = (LinearLayout) findViewById(R.id.order_detail_money_layout);
        pointLabel = (LinearLayout) findViewById(R.id.order_detail_point_layout);
        pay_order_btn = (Button) findViewById(R.id.pay_order_btn);
        cancel_order_btn = (Button) findViewById(R.id.cancel_order_btn);
        pay_order_btn.setOnClickListener(this);
        cancel_order_btn.setOnClickListener(this);

        pageloading = (AloadingView) findViewById(R.id.page_loading);
        line1 = footer.findViewById(R.id.line1);
        line2 = footer.findViewById(R.id.line2);

        // Taps arrive through a touch listener on the list, so the positions are list positions
        // that count the header.
        listView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position 0 is the header and the one after the goods the footer; neither opens
                // a goods
                if (position < 1 || position > adapter.getItemCount()) return;
                // Subtracting one removes the header offset: a tap at list position 3 opens goods
                // index 2.
                OrderBean.goods bean = adapter.getAdapter().getItem(position - 1);
                Intent intent = new Intent();
                intent.setClass(OrderDetailActivity.this, GoodsDetailActivity.class);
                // The goods id is passed under the extra name gc_id.
                intent.putExtra("gc_id", bean.goods_id);
                startActivity(intent);
            }
        }));
    }

    /**
     * 设置数据
     *
     * @param orderBean
     */
    private void setData(OrderDetailBean orderBean) {
        // An online-paid order in state 20 gets the refund label instead of the cancel label set
        // in initData, which sends the button to the refund-reason dialog.
        if ("online".equals(orderBean.payment_code) && "20".equals(state)) {
            cancel_order_btn.setText("退款");
        }
        orderName.setText("收货人：" + orderBean.reciver_name);
        orderPhone.setText("联系方式：" + orderBean.phone);
        orderAddress.setText("收货地址：" + orderBean.address);

        orderfull.setText("");
        //满减
        if (TextUtils.isEmpty(orderBean.rule_song) || "0".equals(orderBean.rule_song)) {
            // Only an empty value or the exact text 0 counts as no reduction, so 0.00 would still
            // show the row; the divider line1 is hidden along with it.
            orderfull.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            // Example: rule_price 100 and rule_song 10 give a line saying the order is over 100
            // yuan, minus 10.
            orderfull.setText("订单满" + orderBean.rule_price + "元,减" + orderBean.rule_song);

        }
        //多买优惠
        if (TextUtils.isEmpty(orderBean.total_buymore_benefit) || "0".equals(orderBean.total_buymore_benefit)) {
            // Uses the same exact-0 rule as above; the multi-buy row and its divider line2 are
            // hidden together.
            orderbuy.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            orderbuy.setText("多买优惠" + orderBean.total_buymore_benefit + "元");
        }

        // Html.fromHtml renders the order state inside a font tag, so only the state text appears
        // in red.
        orderType.setText(Html.fromHtml("订单状态：<font color=#ED323F>" + orderBean.order_state + "</font>"));
        // Only the exact text 0 reads as unused; any other value, including an empty one, is shown
        // with the yuan unit.
        if ("0".equals(orderBean.total_voucher_price)) {
            orderUse.setText("红包使用：未使用");
        } else {
            orderUse.setText("红包使用：" + orderBean.total_voucher_price + "元");
        }
        orderNum.setText("订单编号：" + orderBean.order_sn);
        orderTime.setText("订单时间：" + orderBean.add_time);
        // Three payment codes have their own wording; any other code leaves the label with no
        // method after the colon.
        if ("offline".equals(orderBean.payment_code)) {
            pay_type.setText("付款方式：货到付款");
        } else if ("online".equals(orderBean.payment_code)) {
            pay_type.setText("付款方式：线上支付");
        } else if ("blank_note".equals(orderBean.payment_code)) {
            pay_type.setText("付款方式：白条支付");
        } else {
            pay_type.setText("付款方式：");
        }
        // is_show 0 uses INVISIBLE, which keeps the button's space in the layout; any value other
        // than 1 or 0 leaves the current visibility unchanged.
        if ("1".equals(orderBean.is_show)) {
            cancel_order_btn.setVisibility(View.VISIBLE);

        } else if ("0".equals(orderBean.is_show)) {
            cancel_order_btn.setVisibility(View.INVISIBLE);

        }

        orderMsg.setText(orderBean.message);

        // The bracketed discount is the sum of the multi-buy, full-reduction and voucher amounts.
        // Example: 5, 10 and 0 sum to 15.0, shown as (-15.0) after order_amount. parseFloat throws
        // NumberFormatException on non-numeric text, so each of these fields must be empty or
        // numeric.
        float discount = 0.0f;
        if (!TextUtils.isEmpty(orderBean.total_buymore_benefit)) {
            discount += Float.parseFloat(orderBean.total_buymore_benefit);
        }
        if (!TextUtils.isEmpty(orderBean.rule_song)) {
            discount += Float.parseFloat(orderBean.rule_song);
        }
        if (!TextUtils.isEmpty(orderBean.total_voucher_price)) {
            discount += Float.parseFloat(orderBean.total_voucher_price);
        }
        // State 10 uses the amount-due prefix and every other state uses the amount-paid prefix; a
        // zero sum drops the bracket.
        if ("10".equals(state)) {
            if (discount == 0.0f) {
                ordermoney.setText("应付：￥" + orderBean.order_amount);
            } else {
                ordermoney.setText("应付：￥" + orderBean.order_amount + "(-" + discount + ")");
            }

        } else {
            if (discount == 0.0f) {
                ordermoney.setText("实付款：￥" + orderBean.order_amount);

            } else {
                ordermoney.setText("实付款：￥" + orderBean.order_amount + "(-" + discount + ")");

            }

        }

        // Shows the voucher amount exactly as received, whereas orderUse replaces 0 with text.
        orderCoupon.setText("已优惠：￥" + orderBean.total_voucher_price);

        // The voucher and points blocks are hidden only on the exact text 0; any other value shows
        // with its yuan or points unit.
        if ("0".equals(orderBean.goods_total_voucher)) {
            giftLabel.setVisibility(View.GONE);
        } else {
            giftLabel.setVisibility(View.VISIBLE);
            wine_gift_money.setText(orderBean.goods_total_voucher + "元");
        }
        if ("0".equals(orderBean.goods_total_points)) {
            pointLabel.setVisibility(View.GONE);
        } else {
            pointLabel.setVisibility(View.VISIBLE);
            wine_point.setText(orderBean.goods_total_points + "分");
        }


        // The first response builds the adapter and wraps it with the header and footer. Later
        // responses only swap in the new goods list and notify, keeping the same wrapper and the
        // already-filled header and footer.
        if (adapter == null) {
            adapter = new OrderItemAdapter(this, orderBean.goods_data);
            bookends = new Bookends<>(adapter);
            bookends.addHeader(header);
            bookends.addFooter(footer);
            listView.setAdapter(bookends);
        } else {
            adapter.getAdapter().setList(orderBean.goods_data);
            adapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onClick(View v) {
        // The action is chosen by comparing the button's current label, so the labels set in
        // initData and setData act as the real order state here.
        switch (v.getId()) {
            case R.id.pay_order_btn://订单支付 订单投诉
                if ("付款".equals(pay_order_btn.getText())) {

                } else if ("订单投诉".equals(pay_order_btn.getText())) {//订单投诉

                }
                break;
            case R.id.cancel_order_btn://删除订单 取消订单 确认收货 退款
                // Delete opens a confirm dialog, cancel first fetches reasons from the server,
                // confirm-receipt posts order_receive directly, and refund opens the fixed-reason
                // dialog.
                if ("删除订单".equals(cancel_order_btn.getText())) {//删除订单
                    cancelOrder();

                } else if ("取消订单".equals(cancel_order_btn.getText().toString())) {//取消订单
                    // cancelOrderReason fetches the reasons asynchronously and shows the dialog
                    // only on a 200 response.
                    cancelOrderReason();

                } else if ("确认收货".equals(cancel_order_btn.getText())) {//确认收货

                    OrderHttp("/index.php?act=member_order&op=order_receive");

                } else if ("退款".equals(cancel_order_btn.getText())) {//退款

                    showConfirmDialog();
                }
                break;
            // The three reason chips act as a single choice. The tapped chip gets the clicked
            // background and white text, and the others are reset. Its text is copied into the
            // hidden popReasonHide view, which the positive button checks.
            case R.id.pop_reason_1:
                popReason1.setBackgroundResource(R.drawable.round_corner_bg_shape_clicked);
                popReason2.setBackgroundResource(R.drawable.round_corner_bg_shape);
                popReason3.setBackgroundResource(R.drawable.round_corner_bg_shape);
                popReason1.setTextColor(getResources().getColor(R.color.common_white));
                popReason2.setTextColor(getResources().getColor(R.color.common_black));
                popReason3.setTextColor(getResources().getColor(R.color.common_black));
                popReasonHide.setText(popReason1.getText());
                break;
            case R.id.pop_reason_2:
                popReason2.setBackgroundResource(R.drawable.round_corner_bg_shape_clicked);
                popReason1.setBackgroundResource(R.drawable.round_corner_bg_shape);
                popReason3.setBackgroundResource(R.drawable.round_corner_bg_shape);
                popReason1.setTextColor(getResources().getColor(R.color.common_black));
                popReason2.setTextColor(getResources().getColor(R.color.common_white));
                popReason3.setTextColor(getResources().getColor(R.color.common_black));
                popReasonHide.setText(popReason2.getText());
                break;
            case R.id.pop_reason_3:
                popReason3.setBackgroundResource(R.drawable.round_corner_bg_shape_clicked);
                popReason1.setBackgroundResource(R.drawable.round_corner_bg_shape);
                popReason2.setBackgroundResource(R.drawable.round_corner_bg_shape);
                popReason1.setTextColor(getResources().getColor(R.color.common_black));
                popReason2.setTextColor(getResources().getColor(R.color.common_black));
                popReason3.setTextColor(getResources().getColor(R.color.common_white));
                popReasonHide.setText(popReason3.getText());
                break;

            // A reason must be chosen first; popReasonHide is empty until a chip is tapped, and it
            // is emptied again by the negative button.
            case R.id.dialog_positive_button:
                if (!TextUtils.isEmpty(popReasonHide.getText())) {
                    if ("退款".equals(cancel_order_btn.getText().toString())) {//退款

                    } else if ("取消订单".equals(cancel_order_btn.getText().toString())) {//取消订单

                        // On a 200 response OrderHttp finishes the activity.
                        OrderHttp("/index.php?act=member_order&op=order_cancel");
                    }
                } else {
                    T.ss("请选择取消原因");
                }
                break;
            // Clears the stored choice so the next reason dialog starts with nothing selected,
            // then dismisses whichever dialog is showing.
            case R.id.dialog_negative_button:
                popReasonHide.setText("");
                if (dialog2 != null && dialog2.isShowing()) {
                    dialog2.dismiss();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    private void cancelOrderReason() {
        // Posts only the login key; the reasons come back in the LMessage list and are stored in
        // the list field before the dialog is built.
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_order&op=get_cancel_reason";
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new OrderReasonCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                        pageloading.showContent();
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        pageloading.showContent();
                        if (response.getWhat() == 200) {
                            // This is an unchecked cast: the callback is expected to fill the list
                            // with CancelReasonBean items.
                            list = (List<CancelReasonBean>) response.getList();

                            showConfirmDialog(list);

                        } else {
                            T.ss(response.getStr());
                        }
                    }
                });
    }


    /**
     * 订单操作请求
     */
    private void OrderHttp(String path) {
        // Shared by receive, cancel and delete: each one posts key and order_id to the server URL
        // plus the given path.
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        params.put("order_id", order_id);
        String url = sp.getString(Common.SERVER_URL) + path;
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new CommonCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                        pageloading.showContent();
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        // On success the activity finishes and the user returns to the previous
                        // screen; on failure the server message is toasted and the screen stays
                        // open.
                        if (response.getWhat() == 200) {
                            T.ss("操作成功");
                            OrderDetailActivity.this.finish();
                        } else {
                            T.ss(response.getStr());
                        }

                    }
                });


    }


    /**
     * 删除订单确认对话框
     */
    private void cancelOrder() {
        // A new Dialog is built on each call and stored in the shared dialog field.
        dialog = new Dialog(this, R.style.CancelDialog);
        dialog.setContentView(R.layout.delete_order_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The width is the screen width less 100 pixels, so a 1080-pixel screen gives 980; the
        // height wraps its content.
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width - 100;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Tapping outside does not close the dialog; only its two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText("是否确定删除订单");
        ((TextView) dialog.findViewById(R.id.confirm_dialog_text)).setVisibility(View.GONE);
        Button cancelDialogBtn = (Button) dialog.findViewById(R.id.dialog_confirm_nagetive_button);
        cancelDialogBtn.setText("取消");
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_confirm_positive_button);
        confirmBtn.setText("确定");
        cancelDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed as soon as the request is queued, not when the response
                // arrives; a successful response then finishes the activity.
                OrderHttp("/index.php?act=member_order&op=order_delet");
                dialog.dismiss();
            }
        });
    }

    /**
     * 取消订单原因对话框
     */
    public void showConfirmDialog(List<CancelReasonBean> list) {
        // Each call builds a new dialog and rebinds the popReason fields to its views, so onClick
        // always acts on the latest dialog.
        dialog2 = new Dialog(this, R.style.CancelDialog);
        dialog2.setContentView(R.layout.cancel_order_dialog_layout);
        WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
        dialog2.getWindow().setAttributes(lp);
        dialog2.show();
        popResson = (TextView) dialog2.findViewById(R.id.pop_reason);
        popReason1 = (TextView) dialog2.findViewById(R.id.pop_reason_1);
        popReason2 = (TextView) dialog2.findViewById(R.id.pop_reason_2);
        popReason3 = (TextView) dialog2.findViewById(R.id.pop_reason_3);
        popReasonHide = (TextView) dialog2.findViewById(R.id.pop_reason_hide);
        cancelReasonMsg = (EditText) dialog2.findViewById(R.id.cancel_reason_msg);

        // Only the first two server reasons are used and the third chip keeps its layout text;
        // with a null or empty list, all three chips keep their layout text.
        if (list != null && list.size() != 0) {
            popReason1.setText(list.get(0).reason);
            if (list.size() > 1) {
                popReason2.setText(list.get(1).reason);
            }
        }

        // The activity's onClick handles the chips and both buttons, keyed by view id.
        popReason1.setOnClickListener(this);
        popReason2.setOnClickListener(this);
        popReason3.setOnClickListener(this);
        Button okBtn = (Button) dialog2.findViewById(R.id.dialog_positive_button);
        Button canclebtn = (Button) dialog2.findViewById(R.id.dialog_negative_button);
        okBtn.setOnClickListener(this);
        canclebtn.setOnClickListener(this);
    }

    /**
     * 退款原因对话框
     */
    public void showConfirmDialog() {
        // Uses the same layout and field wiring as the cancel-reason dialog but is stored in
        // dialog, so the negative button's dismiss of dialog closes it. The first two chips get
        // fixed reason texts instead of server ones.
        dialog = new Dialog(this, R.style.CancelDialog);
        dialog.setContentView(R.layout.cancel_order_dialog_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        popResson = (TextView) dialog.findViewById(R.id.pop_reason);
        popReason1 = (TextView) dialog.findViewById(R.id.pop_reason_1);
        popReason2 = (TextView) dialog.findViewById(R.id.pop_reason_2);
        popReason3 = (TextView) dialog.findViewById(R.id.pop_reason_3);
        popReasonHide = (TextView) dialog.findViewById(R.id.pop_reason_hide);
        cancelReasonMsg = (EditText) dialog.findViewById(R.id.cancel_reason_msg);
        popReason1.setText("买错了");
        popReason2.setText("买多了");
        popReason1.setOnClickListener(this);
        popReason2.setOnClickListener(this);
        popReason3.setOnClickListener(this);
        Button okBtn = (Button) dialog.findViewById(R.id.dialog_positive_button);
        Button canclebtn = (Button) dialog.findViewById(R.id.dialog_negative_button);
        okBtn.setOnClickListener(this);
        canclebtn.setOnClickListener(this);

    }


}
