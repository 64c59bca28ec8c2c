/*
 * On code 200, parses the site_list array inside datas into ServerBean items. Unlike the other
 * list parsers, it also keeps that array's raw JSON text as the message string. Other codes store
 * datas as text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.ServerBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class ServerCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            JSONObject datas = object.optJSONObject("datas");
            String site_list = datas.optString("site_list");
            List<ServerBean> bean = JsonUtils.fromJson(site_list, new TypeToken<List<ServerBean>>() {
            });
            msg.setList(bean);
            // On success str holds the site_list JSON text, not an error message, so str alone
            // cannot tell success from failure; check what.
            msg.setStr(site_list);
        } else {
            msg.setStr(object.optString("datas"));
        }
        return msg;
    }

}
