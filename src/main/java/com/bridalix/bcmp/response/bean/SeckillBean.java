/*
 * Gson holder for one flash-sale session: a date, its state code as text, and the goods offered in
 * that session as SeckillGoods entries.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//秒杀场次
public class SeckillBean implements Serializable{
    @Expose
    public String date = "";
    @Expose
    public String date_state = "";//秒杀时间状态 1为报名中，2为正在进行中，0为开始
    @Expose
    public List<SeckillGoods> goods_list = new ArrayList<>();

    //秒杀商品
    public class SeckillGoods implements Serializable{
        @Expose
        public String goods_id = "";
        @Expose
        public String goods_name = "";
        @Expose
        public String goods_price = "";
        /**
         * xianshi_price sits beside goods_price as a second price; both are strings, so comparing
         * them needs parsing.
         */
        @Expose
        public String xianshi_price = "";
        @Expose
        public String uper_limit = "";//每次限制数量
        @Expose
        public String goods_storage = "";//折后库存
        @Expose
        public String goods_sale = "";//已抢
        /**
         * sale_radio has no rename annotation, so this spelling must match the JSON key exactly.
         */
        @Expose
        public String sale_radio = "";
        @Expose
        public String goods_image = "";
        @Expose
        public String hot = "";
        @Expose
        public String state = "";//秒杀状态  0： 未开始    1： 进行中    2：售罄， 9：过期  10：还没发布
    }
}
