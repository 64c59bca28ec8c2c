package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prices and counts are Strings, and Gson accepts JSON numbers or strings for them. Parsing the ""
 * default throws NumberFormatException.
 */
public class GoodsBean implements Serializable {

    //店铺商品列表、到货提醒--goods模型
    public GoodsBean() {}

    //购物车 是否显示商家认证【0 隐藏;1 显示】
    @Expose
    public String store_cetificated = "";

    //瓶容
    @Expose
    public String wine_capicity = "";

    //酒种
    @Expose
    public String wine_type = "";

    /**
     * String here but boolean in IndexBean.Recommend, so the same key is read differently by the
     * two beans.
     */
    @Expose
    public String old_goods_price = "";

    /**
     * Only field without a default, so it is null unless the JSON carries the array.
     */
    @Expose
    public String[] goods_images_arr;

    @Expose
    public String goods_image = "";

    @Expose
    public String goods_brand = "";//品牌名称

    @Expose
    public String goods_info = "";//商品描述

    @Expose
    public String is_fav = "";//是否已收藏

    // 箱计价价格
    @Expose
    public String goods_marketprice_box = "";
    // 箱计价商品在售价格
    @Expose
    public String goods_price_box = "";

    //规格内的默认商品价格
    @Expose
    public String normal_price_box = "";
    //规格内的默认商品件计价格
    @Expose
    public String normal_price = "";

    //商品详情页、分享商品图片调用的参数 goods_body_url
    @Expose
    public String goods_body_url = "";

    //† 商品所属店铺属性（1：认证 0：非认证）
    @Expose
    public String store_certificated = "";

    //商品展示方式（1：件 2：箱 3：件箱可选）
    @Expose
    public String show_type = "";

    //商品所属店铺id
    @Expose
    public String store_id = "";

    //酒精度
    @Expose
    public String alco = "";

    //单品计价单位
    @Expose
    public String goods_unit = "";

    //商品销量值 bcsepc显示的销量
    @Expose
    public String goods_salenum = "";

    //商品库存数量
    @Expose
    public String goods_stocks = "";

    //商品店铺属性(0:自营，1:主商家 2：分销商 3：点灯人 4：入驻品牌商）
    @Expose
    public String store_type = "";

    //件计价单位
    @Expose
    public String goods_price_unit = "";

    //件市场价单位
    @Expose
    public String goods_marketprice_unit = "";

    //利润
    @Expose
    public String profit = "";


    @Expose
    public String cart_id = "";//购物车ID
    @Expose
    public String store_name = "";//店铺名称
    @Expose
    public String goods_id = "";//商品ID
    @Expose
    public String goods_name = "";//商品名称
    @Expose
    public String goods_standard = "";//商品规格
    @Expose
    public String goods_num = "";//购买数量
    @Expose
    public String goods_price = "";//商品销售价格
    @Expose
    public String goods_marketprice = "";//商品市场价
    @Expose
    public String goods_image_url = "";//商品图片
    @Expose
    public String goods_sum = "";//小计
    @Expose
    public String goods_points = "";//商品赠送的鱼籽钱
    @Expose
    public String gift_money = "";//商品赠送的红包金额
    @Expose
    public String sales_info = "";//商品优惠信息
    @Expose
    public String type = "";//商品类别（6为秒杀）
    @Expose
    public String hot = "";//0不热门 1 热门
    /**
     * Client-side flag, yet Gson maps it like the server fields, so an is_selected key in a
     * response overwrites it.
     */
    @Expose
    public boolean is_selected = false;//自加字段：是否选中
    @Expose
    public String seckill_state = "";//秒杀状态  0： 未开始    1： 进行中    2：售罄， 9：过期  10：还没发布
    @Expose
    public String seckill_goods_num = "";//秒杀商品花瓣总数
    @Expose
    public String seckill_goods_sale = "";//秒杀商品已卖数
    @Expose
    public String seckill_left = "";//秒杀商品剩余数
    @Expose
    public String seckill_price = "";//秒杀商品价格
    /**
     * An inner class of IndexBean; Gson creates these without an enclosing instance, and the list
     * defaults to empty only when the key is absent.
     */
    @Expose
    public List<IndexBean.BuyMore> buymore = new ArrayList<>();


}
