/*
 * Gson holder for one pickup store: name, address, opening times, phone, stock and distance, all
 * strings, so storage_num and distance need parsing before any numeric sort.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

//门店自提信息
public class StoreBuyBean implements Serializable{
    @Expose
    public String storage_name = "";
    @Expose
    public String address = "";
    @Expose
    public String aln = "";
    @Expose
    public String start_time = "";
    @Expose
    public String end_time = "";
    @Expose
    public String telephone = "";
    @Expose
    public String storage_num = "";
    @Expose
    public String distance = "";
}
