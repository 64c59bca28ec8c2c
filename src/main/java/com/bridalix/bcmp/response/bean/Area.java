/*
 * Gson pair of area id and name; with no initializers, absent keys stay null.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Area implements Serializable {
    @Expose
    public String area_id;
    @Expose
    public String area_name;
}
