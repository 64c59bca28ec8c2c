package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//用户对象：商品 用户对象的基础数据结构
public class User implements Serializable {
    /**
     * With the UID fixed, serialized Users stay readable after fields are added; changing it
     * breaks them.
     */
    private static final long serialVersionUID = 8444542099636765750L;

    public User() {
    }

    @Expose
    public String goods_id = "";//商品ID
    @Expose
    public String goods_name = "";//商品名称
    @Expose
    public String goods_price = "";//商品销售价格
    @Expose
    public String goods_stocks = "";
    @Expose
    public String store_id = "";//店铺id
    @Expose
    public String store_name = "";//店铺
    @Expose
    public String store_type = "";//店铺类型(0:自营，1:主商家 2：分销商 3：点灯人 4：入驻品牌商)
    @Expose
    public String goods_marketprice = "";//商品市场价
    @Expose
    public String goods_salenum = "";//商品销量值
    @Expose
    public String goods_image = "";
    @Expose
    public String goods_image_url = "";
    @Expose
    public String goods_standard = "";
    @Expose
    public String sales_info = "";
    @Expose
    public String sales_info_url = "";
    @Expose
    public String goods_points = "";//商品积分
    @Expose
    public String goods_info = "";//商品描述
    @Expose
    public String alco = "";//酒精度
    @Expose
    public String wine_type = "";//酒种（只在wineinfo内返回）
    @Expose
    public String wine_capicity = "";//瓶容
    @Expose
    public String store_certificated = "";//商家是否认证
    @Expose
    public String goods_brand = "";//品牌名称
    @Expose
    public String gift_money = "";//商品赠送的红包金额
    @Expose
    public String profit = "";//利润
    @Expose
    public String goods_price_box = "";//商品箱规价格
    @Expose
    public String goods_marketprice_box = "";//市场箱规价格
    @Expose
    public String is_fav = "";//收藏状态
    @Expose
    public String goods_unit = "";//计价单位
    @Expose
    public String show_type = "";//商品展示方式（1：件 2：箱）
    @Expose
    public String goods_price_unit = "";//计价单位价格
    @Expose
    public String market_price_unit = "";//计价单位市场价格
    @Expose
    public String uper_limit = "";//商品限购数量 0 为不限制
    @Expose
    public String point_limit = "";//商品限购积分 0 为不限制
    /**
     * Stays "1" when the key is absent, so a new item counts one unit; an explicit null still
     * clears it.
     */
    @Expose
    public String num = "1";//自加字段：数量
    @Expose
    public String type = "";//特对首页计划任务商品数据 0为普通 ,5为秒杀, 6为砍价
    /**
     * Separate from num: both start at "1" and change independently.
     */
    @Expose
    public String order_num = "1";//自加字段：订单商品数量 != 采购车随意更改的数量
    @Expose
    public String seckill_id = "";//秒杀任务ID
    @Expose
    public String seckill_goods_num = "";//秒杀商品花瓣总数
    @Expose
    public String seckill_goods_price = "";//秒杀商品总价
    @Expose
    public String seckill_goods_sale = "";//秒杀商品已卖数
    @Expose
    public String seckill_desc = "";//秒杀描述
    @Expose
    public String seckill_left = "";//秒杀剩余数
    @Expose
    public String seckill_stime = "";//秒杀开始时间
    @Expose
    public String seckill_etime = "";//秒杀结束时间
    @Expose
    public String goods_marketprice_unit = "";//商品市场单位价格
    @Expose
    public String seckill_state = "";//秒杀状态  0： 未开始    1： 进行中    2：售罄， 9：过期  10：还没发布
    /**
     * Timestamps arrive as Strings. Parse before comparing; the "" default throws
     * NumberFormatException.
     */
    @Expose
    public String start_timestamp = "";//秒杀开始时间-时间戳
    @Expose
    public String end_timestamp = "";//秒杀结束时间-时间戳
    @Expose
    public String short_stime = "";//秒杀开始时间-时间格式 13:00
    @Expose
    public List<BuyMore> buymore = new ArrayList<>();//买即送

    /**
     * BuyMore is a non-static inner class, so Gson skips its "" initializers and absent keys stay
     * null.
     */
    public class BuyMore implements Serializable {
        @Expose
        public String buymore_limit = "";
        @Expose
        public String buymore_price = "";
    }

}
