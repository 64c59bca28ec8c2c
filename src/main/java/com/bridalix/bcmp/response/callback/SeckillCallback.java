/*
 * On code 200, maps the reply's datas array directly to SeckillBean items in the message list. For
 * any other code the datas text is stored, and the code always goes into what.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.SeckillBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class SeckillCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg=new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            // optString gives the array's JSON text, or an empty string when datas is missing.
            String datas = object.optString("datas");
            List<SeckillBean> bean = JsonUtils.fromJson(datas, new TypeToken<List<SeckillBean>>() {});
            msg.setList(bean);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
