/*
 * Gson holder for the order-detail response: the OrderBean header fields plus address, buyer,
 * payment, cancel-reason and discount fields, all strings with no defaults, so absent keys read as
 * null. Its goods arrive under goods_data but reuse OrderBean.goods, so a change to that class
 * changes this mapping too.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean implements Serializable {
    @Expose
    public String add_time;
    @Expose
    public String address;//收货地址
    @Expose
    public String cancel_reason;//取消理由
    @Expose
    public String goods_total_num;
    @Expose
    public String goods_total_points;
    @Expose
    public String goods_total_voucher;
    @Expose
    public String is_show;
    @Expose
    public String message;
    @Expose
    public String order_amount;
    @Expose
    public String order_id;
    @Expose
    public String order_sn;
    @Expose
    public String order_state;
    @Expose
    public String pay_body;
    @Expose
    public String pay_sn;
    @Expose
    public String pay_title;
    @Expose
    public String payment_code;
    @Expose
    public String phone;
    @Expose
    public String reason_detail;
    @Expose
    public String reciver_name;
    @Expose
    public String rule_price;
    @Expose
    public String rule_song;
    @Expose
    public String total_buymore_benefit;
    @Expose
    public String total_voucher_price;
    @Expose
    public String voucher_price;
    /**
     * Empty by default, so a missing goods_data key leaves an empty list rather than null.
     */
    @Expose
    public List<OrderBean.goods> goods_data = new ArrayList<>();
}
