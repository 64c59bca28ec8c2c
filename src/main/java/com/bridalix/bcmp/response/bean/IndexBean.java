/*
 * Gson holder for the home-page response. Top-level lists carry banners, recommended and rolling
 * goods, articles, activities, icons and full-reduction promotions, each typed by one nested
 * class, while counts, balances, switches and phone numbers arrive as strings. The nested classes
 * are non-static with no no-argument constructor, so Gson allocates them without running
 * initializers: their "" and empty-list defaults do not apply and absent keys there read as null.
 * BuyMore is also used by GoodsBean.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//首页数据bean
public class IndexBean implements Serializable {
    // 首页推荐位
    @Expose
    public List<Recommend> recommend = new ArrayList<>();
    /**
     * Each top-level list starts empty, so a missing key yields an empty list rather than null; an
     * explicit JSON null still replaces it with null.
     */
    @Expose
    public List<AD> ad = new ArrayList<>();                     //首页AD
    @Expose
    public String hot_search = "";                              //热门搜索
    @Expose
    public List<Article> article = new ArrayList<>();           //文章
    @Expose
    public String discount = "";                                //优惠卷
    @Expose
    public String index_active1 = "";                           //活动 1
    @Expose
    public String index_active2 = "";                           //活动 2
    @Expose
    public String cart_sum = "";                                //购物车数量
    @Expose
    public String site_phone = "";                              //客服电话
    @Expose
    public String member_point = "";                            //鱼籽钱余额
    @Expose
    public String sign = "";                                    //是否签到
    @Expose
    public String sign_last_time = "";                          //上次签到时间
    @Expose
    public List<Act> activity = new ArrayList<>();              //积分活动
    @Expose
    public String index_ico_on_off = "";                        //首页图标显示开关
    @Expose
    public String b2c_index_ico_on_off = "";                    //商家首页广告栏显示开关
    /**
     * index_ico_arr, b2c_index_banner_arr and b2c_index_brand_arr all reuse IndexIcon, so a field
     * change in IndexIcon affects all three mappings.
     */
    @Expose
    public List<IndexIcon> index_ico_arr = new ArrayList<>();   //首页图标显示内容
    /**
     * roll_goods reuses Recommend, so rolling goods map with the same fields as the recommended
     * list.
     */
    @Expose
    public List<Recommend> roll_goods = new ArrayList<>();      //滚动商品数组
    @Expose
    public List<IndexIcon> b2c_index_banner_arr = new ArrayList<>();   //商家首页广告内容
    @Expose
    public List<IndexIcon> b2c_index_brand_arr = new ArrayList<>();   //商家分类品牌
    @Expose
    public List<Mansong> mansong_rule = new ArrayList<>();   //满即送-在分享和搜索页面展示

    //首页广告数据
    public class AD {
        /**
         * Banner entry; all six fields are strings the bean does not interpret, including the
         * three separate image URL fields.
         */
        @Expose
        public String id = "";
        @Expose
        public String type = "";
        @Expose
        public String noticeid = "";
        @Expose
        public String imgurl = "";
        @Expose
        public String imgurl_480 = "";
        @Expose
        public String imgurl_1080 = "";
    }

    //首页图标数据 显示开关0关 1开
    public class IndexIcon {
        /**
         * All ten fields are plain strings passed on as the server sends them; type, goods_type,
         * order_field and order_type are not checked here.
         */
        @Expose
        public String ico_url = "";
        @Expose
        public String title = "";
        @Expose
        public String type = "";
        @Expose
        public String goods_type = "";
        @Expose
        public String order_field = "";
        @Expose
        public String order_type = "";
        @Expose
        public String gc_id = "";
        @Expose
        public String url = "";
        @Expose
        public String active_title = "";
        @Expose
        public String wine_id = "";
    }

    //推荐商品，精选商品
    public class Recommend {

        // 商品是否参加保险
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


        /**
         * Recommend repeats most of GoodsBean's fields and adds fav_id, index_ico_on_off and
         * index_ico_arr, so a field added to one type is not picked up by the other.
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
        public String goods_points = "";
        @Expose
        public String gift_money = "";
        @Expose
        public String sales_info = "";
        @Expose
        public String hot = "";
        @Expose
        public String index_ico_on_off = "";
        @Expose
        public String fav_id = "";//收藏id
        /**
         * Primitive boolean: false on a missing key or JSON null.
         */
        @Expose
        public boolean is_selected = false;//自加字段：是否选中
        /**
         * This is a boolean here but a String in GoodsBean: Gson reads a JSON string through
         * Boolean.parseBoolean, so "19.90" becomes false and only "true" gives true, while a JSON
         * number here throws JsonSyntaxException.
         */
        @Expose
        public boolean old_goods_price = false;
        /**
         * Each BuyMore pairs buymore_limit with buymore_price, both as text.
         */
        @Expose
        public List<BuyMore> buymore = new ArrayList<>();
        @Expose
        public List<IndexIcon> index_ico_arr = new ArrayList<>();
    }

    //最新资讯
    public class Article {
        /**
         * Article entry: id and title only, both strings.
         */
        @Expose
        public String article_id = "";
        @Expose
        public String article_title = "";
    }

    //积分活动、活动推广位
    public class Act {
        /**
         * Activity entry: title, image URL and type, all as text.
         */
        @Expose
        public String title = "";
        @Expose
        public String image_url = "";
        @Expose
        public String type = "";
    }

    /**
     * The only nested class here marked Serializable, which GoodsBean relies on for its buymore
     * list; Java serialization of an inner instance also writes its hidden enclosing IndexBean,
     * which is null for Gson-built instances. The other nested classes are not Serializable, so
     * Java-serializing an IndexBean throws NotSerializableException once those lists hold entries.
     */
    public class BuyMore implements Serializable {
        @Expose
        public String buymore_limit = "";
        @Expose
        public String buymore_price = "";
    }

    //满即送
    public class Mansong {
        /**
         * Full-reduction promotion for one store, with start_time and end_time kept as text.
         */
        @Expose
        public String mansong_id = "";
        @Expose
        public String mansong_name = "";
        @Expose
        public String start_time = "";
        @Expose
        public String end_time = "";
        @Expose
        public String store_id = "";
        @Expose
        public String store_name = "";
        /**
         * Rule is a nested class of IndexBean, not of Mansong, so code elsewhere names it
         * IndexBean.Rule.
         */
        @Expose
        public List<Rule> rule = new ArrayList<>();
    }
    //满即送规则
    public class Rule {
        /**
         * price and discount stay strings, so comparing them with a total needs parsing first.
         */
        @Expose
        public String price = "";
        @Expose
        public String discount = "";
    }


}
