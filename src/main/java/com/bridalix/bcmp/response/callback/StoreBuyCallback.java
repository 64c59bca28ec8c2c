/*
 * On code 200, maps the reply's datas array straight to StoreBuyBean items in the message list. On
 * other codes the datas text goes into the message string.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.StoreBuyBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class StoreBuyCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        // For example, code 200 with datas [...] yields what 200 and a list, while code 500 with
        // datas busy yields what 500 and str busy.
        if (code == 200) {
            String datas = object.optString("datas");
            List<StoreBuyBean> bean = JsonUtils.fromJson(datas, new TypeToken<List<StoreBuyBean>>() {});
            msg.setList(bean);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
