package com.bridalix.bcmp.base.entity;

import java.util.List;

/**
 * Result of one request, filled by a response callback: what holds the server code (0 until set),
 * str a text, obj a parsed bean and list a parsed list.
 */
public class LMessage {

    private int what;

    private String str;

    private Object obj;

    private List list;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
