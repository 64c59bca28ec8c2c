/*
 * Parses a reply into an LMessage. On code 200 its object is an IndexBean decoded from the whole
 * datas value; other codes store datas as text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class IndexCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            // Here datas itself is the bean, not a field inside it. optString turns the nested
            // object back into JSON text for fromJson.
            String datas = object.optString("datas");
            IndexBean bean = JsonUtils.fromJson(datas, IndexBean.class);
            msg.setObj(bean);
        } else {
            msg.setStr(object.optString("datas"));
        }
        return msg;
    }
}
