/*
 * Gson holder wrapping one invite rule; invite_rule starts non-null, but an InviteRule Gson builds
 * from JSON skips its "" defaults since it is a non-static inner class.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RuleBean implements Serializable {
    @Expose
    public InviteRule invite_rule = new InviteRule();

    public class InviteRule implements Serializable {
        @Expose
        public String title = "";
        @Expose
        public String url = "";
        @Expose
        public String description = "";
        @Expose
        public String image = "";
    }
}
