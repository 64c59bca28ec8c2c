/*
 * Gson holder for the profile screen: balances as strings, order counts grouped in OrderTotal, the
 * service phone in SiteInfo, and two goods lists sharing the Watched shape.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeBean implements Serializable {
    @Expose
    public String point = "";
    @Expose
    public String gift_money = "";
    /**
     * order_total and site_info start as new objects, so a missing key still leaves one to read,
     * while a JSON null sets null; an object Gson builds from JSON skips its inner "" defaults, so
     * its absent fields are null.
     */
    @Expose
    public OrderTotal order_total = new OrderTotal();
    @Expose
    public SiteInfo site_info = new SiteInfo();
    @Expose
    public List<Watched> watched_goods_list = new ArrayList<>();
    @Expose
    public List<Watched> hot_goods_list = new ArrayList<>();

    public class SiteInfo implements Serializable {
        @Expose
        public String site_phone = "";
    }

    public class OrderTotal implements Serializable {
        @Expose
        public String wait_pay = "";
        @Expose
        public String wait_send = "";
        /**
         * wait_recive has no rename annotation, so this spelling must match the JSON key exactly
         * or the count is never filled.
         */
        @Expose
        public String wait_recive = "";
        @Expose
        public String success = "";
        @Expose
        public String refund = "";
    }

    public class Watched implements Serializable {
        @Expose
        public String goods_id = "";
        @Expose
        public String goods_name = "";
        @Expose
        public String goods_price = "";
        @Expose
        public String goods_image = "";
    }
}
