/*
 * Gson holder for one notice: id, image URL, title, content and time, all strings that read as ""
 * when the key is absent.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    @Expose
    public String notice_id = "";
    @Expose
    public String notice_img_url = "";
    @Expose
    public String notice_name = "";
    @Expose
    public String notice_content = "";
    @Expose
    public String notice_time = "";
}
