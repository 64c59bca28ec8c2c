/*
 * Parses a reply whose datas is itself a JSON array. On code 200 the array becomes
 * CancelReasonBean items stored as the message list; other codes store datas as text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.CancelReasonBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class OrderReasonCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            // There is no inner key here. optString on an array value returns its JSON text, such
            // as [{...},{...}], which fromJson decodes as a whole.
            String datas = object.optString("datas");
            List<CancelReasonBean> reasons = JsonUtils.fromJson(datas, new TypeToken<List<CancelReasonBean>>() {
            });
            msg.setList(reasons);
        } else {
            msg.setStr(object.optString("datas"));
        }
        return msg;
    }


}
