/*
 * Gson holder for a cart response: cart_list carries the items as GoodsBean, while sum and
 * total_num hold the totals as strings. The nested Cart class repeats a subset of GoodsBean's
 * fields.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartBean implements Serializable {
    @Expose
    public List<GoodsBean> cart_list =  new ArrayList<>();
    @Expose
    public String sum = "";
    @Expose
    public String total_num = "";

    //我的购物车
    public class Cart{
        /**
         * Cart is non-static and has no no-argument constructor, so Gson allocates it without
         * running initializers and these "" defaults do not apply.
         */
        @Expose
        public String cart_id = "";
        @Expose
        public String store_name = "";
        @Expose
        public String goods_id = "";
        @Expose
        public String goods_name = "";
        @Expose
        public String goods_standard = "";
        @Expose
        public String goods_num = "";
        @Expose
        public String goods_price = "";
        @Expose
        public String goods_marketprice = "";
        @Expose
        public String goods_image_url = "";
        @Expose
        public String goods_sum = "";
        @Expose
        public String goods_points = "";//商品赠送的鱼籽钱
        @Expose
        public String gift_money = "";//商品赠送的红包金额
        @Expose
        public String sales_info = "";
        @Expose
        public String hot = "";
        /**
         * A primitive boolean stays false on a missing key or JSON null; a JSON string goes
         * through Boolean.parseBoolean, so only "true" in any case sets it.
         */
        @Expose
        public boolean is_selected = false;//自加字段：是否选中
    }

}
