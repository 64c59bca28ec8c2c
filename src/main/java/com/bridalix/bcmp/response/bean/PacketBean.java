/*
 * Gson holder for one red packet, all strings defaulting to "", plus a client-side selection flag.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PacketBean implements Serializable {
    @Expose
    public String gift_id = "";
    @Expose
    public String gift_date = "";
    @Expose
    public String image_url = "";
    @Expose
    public String start_time = "";
    @Expose
    public String end_time = "";
    @Expose
    public String gift_icon_url = "";
    @Expose
    public String gift_money = "";
    @Expose
    public String gift_detail = "";
    @Expose
    public String gift_status = "";//红包状态（领取:1, 赠送:2， 赠送:3， 赠送:-1）
    @Expose
    public String gift_limit = "";//领取限制（limit:1 此类红包不能转赠）
    @Expose
    public String voucher_type = "";//1为特卖红包, 2赠送未领取, 3赠送转增, 0普通
    @Expose
    public Boolean hasSelect = false;//自加：是否选择状态
}
