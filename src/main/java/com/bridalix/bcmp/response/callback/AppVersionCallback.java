/*
 * Parses a JSON reply into an LMessage holding the code. On 200 it also holds one AppVersionBean
 * built from datas; on any other code it holds the datas text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.AppVersionBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class AppVersionCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            // optString renders a nested JSON object back to its JSON text, which fromJson then
            // maps onto the bean.
            String datas = object.optString("datas");
            AppVersionBean bean = JsonUtils.fromJson(datas, AppVersionBean.class);
            msg.setObj(bean);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
