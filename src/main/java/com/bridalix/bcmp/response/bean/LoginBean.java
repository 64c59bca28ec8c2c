/*
 * Gson holder for the login response: display name, avatar URL, user id, expiry, key, server URL
 * and point balances, all as strings defaulting to "".
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginBean implements Serializable {
    @Expose
    public String display_name = "";
    @Expose
    public String picture_thumb_url = "";
    @Expose
    public String user_id = "";
    @Expose
    public String expired_time = "";
    @Expose
    public String key = "";
    @Expose
    public String server_url = "";
    @Expose
    public String points = "";
    @Expose
    public String award_point = "";
}
