/*
 * Shows an order confirmation screen for the goods passed in the launching Intent, works out the
 * price and submits the order. formData reads the goods list and wraps the adapter with an address
 * and payment header and a discount footer. It then applies the store full-reduction rules through
 * getMJMoney, fills the payable and discount texts through calculate, and loads the default
 * address through requestDefault. Address and red packet choices come back from child activities
 * through onActivityResult, where calculategift subtracts a chosen packet. Once validate confirms
 * an address, buy posts the items and the chosen address, and on success opens the order list.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.ComfirmOrderAdapter;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.AddressBean;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.bridalix.bcmp.response.bean.PacketBean;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.response.callback.DefaultAddressCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;
import com.tumblr.bookends.Bookends;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 确认订单
 */

public class ConfirmOrderActivity extends LActivity implements View.OnClickListener {

    /**
     * Rows come from bookends, which places the header above the goods rows of adapter and the
     * footer below them.
     */
    private RecyclerView listview;

    private View header;
    private View footer;

    private ComfirmOrderAdapter adapter;

    private Bookends<ComfirmOrderAdapter> bookends;

    /**
     * Replaced in formData by the "datalist" extra. calculate checks it for null, but buy and
     * getMJMoney iterate it directly, so the extra must be present.
     */
    private List<GoodsBean> list = new ArrayList<>();

    /**
     * 已优惠
     */
    private TextView redcMondy;

    /**
     * 应付
     */
    private TextView totalTxt;

    private TextView name, phone, address;

    private RelativeLayout addressLayout;

    /**
     * The shipping address stays null until the default-address reply or the address picker fills
     * it, and validate blocks buying while it is null.
     */
    private AddressBean bean;

    /**
     * Read from the "ifcart" extra. The value "1" makes buy send cart ids with their quantities,
     * and any other value sends goods ids with quantity 1.
     */
    private String ifcart = "";

    private TitleBar titleBar;

    private LSharePreference sp;

    /**
     * Used as the request code for AddressActivity, and onActivityResult also expects it back as
     * the result code.
     */
    public static final int CHOOSEN_ADDRESS = 0x42;
    /**
     * 立刻购买
     */
    private TextView buyAll;

    private RelativeLayout payOnline, payOffLine;

    private ImageView payOfflineImg, payOnlineImg;

    /**
     * 店铺总价
     */
    private BigDecimal totalMoney;

    /**
     * Threshold price of the last full-reduction rule that getMJMoney found reached.
     */
    private String mjprice;

    private LinearLayout fulllyt, buymorelyt;

    private TextView fullmoney, buymoremoney;

    private LinearLayout packeylyt;

    private TextView confirmPackey;//可使用红包

    /**
     * Used as the request code for PacketActivity, and onActivityResult matches it as the result
     * code of a packet choice.
     */
    public static final int PACKET_LIST = 0x63;//跳转红包列表页

    /**
     * 满就减
     */
    private BigDecimal full = new BigDecimal(0.00);
    /**
     * 买多件
     */
    private BigDecimal buymore = new BigDecimal(0.00);

    /**
     * Set by the payment-method rows in onClick, which always set isOffline to the opposite value.
     */
    private Boolean isOnline = false;

    private Boolean isOffline = false;

    private List<PacketBean> selectPacket = new ArrayList<>();//可选红包

    /**
     * Starts as an empty PacketBean rather than null. onActivityResult replaces it with the
     * picker's result, which may be null.
     */
    private PacketBean packetBean = new PacketBean();//选择的红包

    private Float totalGiftMoney;

    private List<IndexBean.Mansong> mansong = new ArrayList<>();


    /**
     * mansong is loaded before initView because initView ends in formData, which runs getMJMoney
     * on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_layout);
        sp = LSharePreference.getInstance(this);
        mansong = MApplication.get().getMan();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        // Wraps the first child of the content root, the layout that setContentView inflated, so
        // setContentView must run before this.
        titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("确认订单");
    }

    private void initView() {
        listview = (RecyclerView) findViewById(R.id.confirm_list);
        listview.setLayoutManager(new LinearLayoutManager(this));
        redcMondy = (TextView) findViewById(R.id.redc_money);
        totalTxt = (TextView) findViewById(R.id.total_money);
        buyAll = (TextView) findViewById(R.id.buy_now);
        // The header and footer are inflated without a parent and are only attached when formData
        // adds them to bookends.
        header = View.inflate(this, R.layout.confirm_header, null);
        name = (TextView) header.findViewById(R.id.confirm_name);
        phone = (TextView) header.findViewById(R.id.confirm_phone);
        address = (TextView) header.findViewById(R.id.confirm_address);
        addressLayout = (RelativeLayout) header.findViewById(R.id.confirm_address_layout);
        payOnline = (RelativeLayout) header.findViewById(R.id.pay_online);
        payOffLine = (RelativeLayout) header.findViewById(R.id.pay_offline);
        payOnlineImg = (ImageView) header.findViewById(R.id.online_checkbox_imageview);
        payOfflineImg = (ImageView) header.findViewById(R.id.offline_checkbox_imageview);
        addressLayout.setOnClickListener(this);
        payOnline.setOnClickListener(this);
        payOffLine.setOnClickListener(this);
        buyAll.setOnClickListener(this);//立刻购买
        footer = View.inflate(this, R.layout.confirm_footer, null);
        packeylyt = (LinearLayout) footer.findViewById(R.id.confirm_packet_layout);
        confirmPackey = (TextView) footer.findViewById(R.id.confirm_packet);
        fulllyt = (LinearLayout) footer.findViewById(R.id.confirm_full_layout);
        fullmoney = (TextView) footer.findViewById(R.id.confirm_full);
        buymorelyt = (LinearLayout) footer.findViewById(R.id.buy_more_layout);
        buymoremoney = (TextView) footer.findViewById(R.id.confirm_buy_more);
        packeylyt.setOnClickListener(this);
        // Runs after every header and footer view has been looked up, because it writes prices and
        // visibility into them.
        formData();
    }

    /**
     * 加上header  footer
     */
    private void formData() {
        // Unchecked cast, so the caller must put a serializable List<GoodsBean> under "datalist".
        list = (List<GoodsBean>) getIntent().getSerializableExtra("datalist");
        ifcart = getIntent().getStringExtra("ifcart");
        // The first call builds the wrapped adapter, and later calls only swap in the new list and
        // refresh.
        if (adapter == null) {
            adapter = new ComfirmOrderAdapter(this, list);
            bookends = new Bookends<>(adapter);
            bookends.addHeader(header);
            bookends.addFooter(footer);
            listview.setAdapter(bookends);
        } else {
            adapter.getAdapter().setList(list);
            bookends.notifyDataSetChanged();
        }
        // getMJMoney has to run before calculate, because calculate subtracts the full value that
        // it sets.
        if (mansong != null && mansong.size() != 0) {
            getMJMoney();
        }
        listview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(1).colorResId(R.color.line).build());
        // Html.fromHtml renders the font tag, so only the amount is coloured.
        String priceText = "应付:<font color=\"#ED323F\" size=16>￥" + calculate() + "</font>元";
        totalTxt.setText(Html.fromHtml(priceText));
        // The address request is asynchronous, so its result reaches bean later and validate
        // blocks buy until then.
        requestDefault();
        // Each discount row stays only when its amount is above zero. For example, full 10 shows
        // "￥10", while zero hides the row.
        if (full.compareTo(new BigDecimal(0.00)) > 0) {
            fullmoney.setText("￥" + full.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
        } else {
            fulllyt.setVisibility(View.GONE);
        }
        if (buymore.compareTo(new BigDecimal(0.00)) > 0) {
            buymoremoney.setText("￥" + buymore.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
        } else {
            buymorelyt.setVisibility(View.GONE);
        }


    }

    /**
     * Posts the login key to the default-address endpoint. A 200 reply carries an AddressBean in
     * obj, and any other code resets the header to the 请选择地址 placeholder.
     */
    private void requestDefault() {
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_address&op=default_address_info";
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        params.put("gift_status", "0");
        OkHttpUtils.post().url(url).params(params).build().execute(new DefaultAddressCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure only shows the exception message and leaves bean unchanged.
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                if (response.getWhat() == 200) {
                    bean = (AddressBean) response.getObj();
                    progressAddress();
                } else {
                    address.setText("请选择地址");
                    name.setText("");
                    phone.setText("");
                }
            }
        });
    }

    /**
     * Shared by the default-address reply and the address picker result. A null bean shows the
     * placeholder and clears name and phone.
     */
    private void progressAddress() {
        if (bean != null) {
            name.setText("收货人:" + bean.true_name);
            phone.setText("" + bean.mob_phone);
            address.setText("收货地址:" + bean.address);
        } else {
            address.setText("请选择地址");
            name.setText("");
            phone.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front, and only the branches that launch a child activity use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.buy_now:
                if (validate()) {
                    buy();
                }
                break;
            case R.id.confirm_packet_layout://选择红包
                intent.setClass(this, PacketActivity.class);
                intent.putExtra("type", "edit");
                // The choice comes back through onActivityResult, which branches on resultCode.
                startActivityForResult(intent, PACKET_LIST);
                break;
            case R.id.confirm_address_layout:
                intent.setClass(this, AddressActivity.class);
                startActivityForResult(intent, CHOOSEN_ADDRESS);
                break;
            case R.id.pay_online:
                // Selecting one payment row marks the other unselected and flips both flags to
                // match.
                payOfflineImg.setImageResource(R.drawable.icon_un_selected);
                payOnlineImg.setImageResource(R.drawable.icon_selected);
                isOnline = true;
                isOffline = false;
                break;
            case R.id.pay_offline:
                payOfflineImg.setImageResource(R.drawable.icon_selected);
                payOnlineImg.setImageResource(R.drawable.icon_un_selected);
                isOnline = false;
                isOffline = true;
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when an address is set, and otherwise shows a toast and returns false.
     */
    private boolean validate() {
        boolean b = false;
        if (bean == null) {
            T.ss("请选择地址");
        } else {
            b = true;
        }
        return b;
    }

    private void buy() {
        String url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_buy&op=buy";
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        params.put("address_id", bean.address_id);
        params.put("pay_name", "offline");
        params.put("ifcart", ifcart);
        String cartid = "";
        // Entries are joined with commas, and the last entry gets none. For example, cart rows 12
        // ×2 and 15 ×1 give "12|2,15|1", and a direct purchase of goods 7 and 9 gives "7|1,9|1".
        if ("1".equals(ifcart)) {
            for (int j = 0; j < list.size(); j++) {
                if (j == list.size() - 1) {
                    cartid += list.get(j).cart_id + "|" + list.get(j).goods_num;
                } else {
                    cartid += list.get(j).cart_id + "|" + list.get(j).goods_num + ",";
                }
            }
        } else {
            for (int j = 0; j < list.size(); j++) {
                if (j == list.size() - 1) {
                    cartid += list.get(j).goods_id + "|1";
                } else {
                    cartid += list.get(j).goods_id + "|1,";
                }
            }
        }
        params.put("cart_id", cartid);
        params.put("message", "");
        // gift_id is sent whenever packetBean is non-null, which includes the initial empty
        // PacketBean.
        if (packetBean != null) {
            params.put("gift_id", packetBean.gift_id);
        }
        OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                if (response.getWhat() == 200) {
                    // Success needs both a 200 code and the string "1", and any other string is
                    // shown as the error text.
                    if ("1".equals(response.getStr())) {
                        T.ss("购买成功");
                        Intent intent = new Intent();
                        intent.setClass(ConfirmOrderActivity.this, UnionOrderActivity.class);
                        intent.putExtra("type", "send");
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the order list does
                        // not return to the submitted order.
                        finish();
                    } else {
                        T.ss(response.getStr());
                    }
                } else {
                    T.ss(response.getStr());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode, so PacketActivity and AddressActivity
        // must call setResult with these same constants and pass non-null data.
        if (resultCode == PACKET_LIST) {
            packetBean = (PacketBean) data.getSerializableExtra("giftbean");
            if (packetBean == null) {
                // calculate below runs after this line and replaces the text with full plus
                // buymore.
                String pro = "已优惠:<font color=\"#ED323F\" size=16>0.0元</font>";
                redcMondy.setText(Html.fromHtml(pro));
                confirmPackey.setText(">");
                String priceText = "应付:<font color=\"#ED323F\" size=16>￥" + calculate() + "</font>元";
                totalTxt.setText(Html.fromHtml(priceText));
            } else {
                calculategift();
            }
        } else if (resultCode == CHOOSEN_ADDRESS) {
            bean = (AddressBean) data.getSerializableExtra("address");
            progressAddress();
        }
    }

    /**
     * 使用红包后的应付与已优惠
     */
    private void calculategift() {
        // calculate() runs first and writes its own 已优惠 text, which the lines below then replace
        // with one that includes the packet. For example, 应付 "100.5" minus gift "10" gives
        // 90.5.
        String f = new BigDecimal(calculate()).subtract(new BigDecimal(packetBean.gift_money)).toPlainString();
        String priceText = "应付:<font color=\"#ED323F\" size=16>￥" + f + "</font>元";
        totalTxt.setText(Html.fromHtml(priceText));
        // The sum is a Float, so it prints with a decimal point. For example, gift 10 plus buymore
        // 6 plus full 0 shows "￥16.0".
        Float reduce = (Float.parseFloat(packetBean.gift_money) + Float.parseFloat(buymore.toString()) + Float.parseFloat(full.toString()));
        String pro = "已优惠:<font color=\"#ED323F\" size=16>￥" + reduce + "元</font>";
        redcMondy.setText(Html.fromHtml(pro));
        confirmPackey.setText("红包￥" + packetBean.gift_money + "元  >");
    }

    /**
     * Recomputes from scratch on every call: totalMoney and buymore are reset first, so repeated
     * calls never pile up. As a side effect it also rewrites the 已优惠 text. Returns the 应付
     * before any packet: the goods total less the store reduction (full).
     */
    private String calculate() {
        // The products of quantity and price are float values turned into BigDecimal, and only the
        // returned string is rounded to 2 places.
        totalMoney = new BigDecimal(0.00);//商品总价
        buymore = new BigDecimal(0.00);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // An empty goods_num counts as 1, and a non-numeric goods_num makes
                // Integer.valueOf throw NumberFormatException.
                int num = 1;
                GoodsBean bean = list.get(i);
                if (!TextUtils.isEmpty(bean.goods_num)) {
                    num = Integer.valueOf(bean.goods_num);
                }
                float price;
                // Only the first buymore tier is checked. For example, with limit 3 and quantity 2
                // the normal goods_price still applies.
                if (bean.buymore == null || bean.buymore.size() == 0) {
                    price = Float.valueOf(bean.goods_price);
                } else if (Integer.parseInt(bean.buymore.get(0).buymore_limit) <= num) {
                    price = Float.valueOf(bean.buymore.get(0).buymore_price);
                    // Saving per line is (old price − tier price) × quantity. For example, (10 −
                    // 8) × 3 = 6 is added to buymore, shown under 已优惠 only: the tier price is
                    // already in the total.
                    buymore = buymore.add(new BigDecimal((Float.valueOf(bean.old_goods_price) - Float.valueOf(bean.buymore.get(0).buymore_price)) * num));
                } else {
                    price = Float.valueOf(bean.goods_price);
                }
                // For example, quantity 3 at a tier price of 8 adds 24 to totalMoney.
                totalMoney = totalMoney.add(new BigDecimal(num * price));
            }
        }
        Float reduce = Float.parseFloat(full.toString()) + Float.parseFloat(buymore.toString());
        if (packetBean != null && !"".equals(packetBean.gift_money)) {
            reduce += Float.parseFloat(packetBean.gift_money);
        }
        String pro = "已优惠:<font color=\"#ED323F\" size=16>￥" + reduce + "元</font>";
        redcMondy.setText(Html.fromHtml(pro));
        // For example, a total of 110.5 less full 10 gives "100.5", and 90.00 prints as "90".
        return totalMoney.subtract(full).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();

    }

    //计算满减金额
    private void getMJMoney() {
        // Each entry is one store's rule set, matched to goods by store_id.
        for (int i = 0; i < mansong.size(); i++) {
            IndexBean.Mansong msb = mansong.get(i);
            BigDecimal money = new BigDecimal(0);
            for (int j = 0; j < list.size(); j++) {
                GoodsBean cb = list.get(j);
                // As in calculate(): an empty goods_num counts as 1, the tier price from its limit on.
                int num = TextUtils.isEmpty(cb.goods_num) ? 1 : Integer.parseInt(cb.goods_num);
                // Seckill goods never count toward a store's full-reduction total.
                if (msb.store_id.equals(cb.store_id) && !"seckill".equals(cb.type)) {
                    float price;
                    if (cb.buymore == null || cb.buymore.size() == 0) {
                        price = Float.valueOf(cb.goods_price);
                    } else if (Integer.parseInt(cb.buymore.get(0).buymore_limit) <= num) {
                        price = Float.valueOf(cb.buymore.get(0).buymore_price);
                        buymore = buymore.add(new BigDecimal((Float.valueOf(cb.old_goods_price) - Float.valueOf(cb.buymore.get(0).buymore_price)) * num));
                    } else {
                        price = Float.valueOf(cb.goods_price);
                    }
                    money = money.add(new BigDecimal(num * price));
                }
            }
            // Rules are walked in list order, and the walk stops at the first threshold not
            // reached. For example, money 250 with rules 100→10, 200→30, 300→50 leaves full at 30
            // and mjprice at "200".
            for (int j = 0; j < msb.rule.size(); j++) {
                IndexBean.Rule rl = msb.rule.get(j);
                int b = money.compareTo(new BigDecimal(rl.price));

                if (b < 0) {
                    break;
                }
                this.mjprice = rl.price;
                // full is assigned, not added, so with several stores it holds the discount from
                // the last store whose rules were reached.
                full = new BigDecimal(rl.discount);
            }
        }
    }
}
