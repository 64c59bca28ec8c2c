/*
 * Gson name and URL pair for one server, both defaulting to "".
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ServerBean implements Serializable {
    @Expose
    public String name = "";
    @Expose
    public String url = "";
}
