/*
 * On code 200, takes the gift_list array from the datas object and maps it to PacketBean items
 * kept as the message list. Other codes store the datas text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.PacketBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class PacketCallback extends Callback<LMessage> {
    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception{
        LMessage msg = new LMessage();
        String body = response.body().string();

        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);

        if (code == 200) {
            // A 200 reply must have an object under datas, or optJSONObject returns null and
            // optString on it throws.
            JSONObject datas = object.optJSONObject("datas");
            String giftList = datas.optString("gift_list");
            List<PacketBean> bean = JsonUtils.fromJson(giftList, new TypeToken<List<PacketBean>>() {
            });
            msg.setList(bean);
        } else {
            msg.setStr(object.optString("datas"));
        }
        return msg;
    }
}
