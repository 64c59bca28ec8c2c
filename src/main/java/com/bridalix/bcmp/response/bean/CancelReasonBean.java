/*
 * Gson pair of cancel-reason id and text; absent keys stay null.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CancelReasonBean implements Serializable {
    @Expose
    public String id;
    @Expose
    public String reason;
}
