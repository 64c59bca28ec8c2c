/*
 * Reads the reply's code into what. On 200 it decodes the full datas value into a LoginBean kept
 * as the message object. On any other code, including 0 for a missing code, datas is stored as
 * text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.LoginBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class LoginCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();

        // new JSONObject throws if the body is not a JSON object.
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            String datas = object.optString("datas");
            LoginBean bean = JsonUtils.fromJson(datas, LoginBean.class);
            msg.setObj(bean);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
