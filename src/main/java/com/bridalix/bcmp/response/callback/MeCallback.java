/*
 * Decodes the datas value of a 200 reply into a MeBean held as the message object, and for other
 * codes stores datas as a string. The code itself always goes into what.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.MeBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class MeCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();

        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);

        // Only exactly 200 counts as success, so code 201, for example, takes the text branch.
        if (code == 200) {
            String datas = object.optString("datas");
            MeBean meBean = JsonUtils.fromJson(datas, MeBean.class);
            msg.setObj(meBean);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
