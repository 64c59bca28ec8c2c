/*
 * Gson holder for one order in a list: order fields are strings with no defaults, so absent keys
 * read as null, and goods holds the nested goods entries. OrderDetailBean reuses OrderBean.goods
 * for its own goods list.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {
    @Expose
    public String add_time;
    @Expose
    public String goods_total_num;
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
    public String voucher_price;
    @Expose
    public List<goods> goods = new ArrayList<>();

    /**
     * Lower-case nested class name, referenced as OrderBean.goods; being non-static, Gson builds
     * it without a constructor call.
     */
    public class goods implements Serializable {
        @Expose
        public String goods_id;
        @Expose
        public String goods_image_url;
        @Expose
        public String goods_name;
        @Expose
        public String goods_num;
        @Expose
        public String goods_price;
        @Expose
        public String goods_standard;
        @Expose
        public String goods_total_price;
        @Expose
        public String store_id;
        @Expose
        public String goods_unit;
    }
}
