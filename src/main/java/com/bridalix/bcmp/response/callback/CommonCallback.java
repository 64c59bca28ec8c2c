/*
 * Keeps only the reply's code and its datas text, with no bean mapping, so callers read datas as a
 * raw string whatever the code.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 通用的基础回调 返回code和datas
 */

public abstract class CommonCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg=new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        // datas is stored as text on every code, including 200, and a missing datas gives an empty
        // string.
        String datas = object.optString("datas");
        msg.setStr(datas);
        return msg;
    }

}
