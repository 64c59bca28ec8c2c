/*
 * Gson holder for an app-version check, all strings; has_update and force_update are flags kept as
 * text.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AppVersionBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable after compatible field
     * changes; without it the JVM derives one from the class shape.
     */
    private static final long serialVersionUID = -6607709020716314150L;
    @Expose
    public String new_version = "";
    @Expose
    public String feature_description = "";
    @Expose
    public String has_update = "";
    @Expose
    public String size = "";
    @Expose
    public String download_url = "";
    @Expose
    public String force_update = "";
}
