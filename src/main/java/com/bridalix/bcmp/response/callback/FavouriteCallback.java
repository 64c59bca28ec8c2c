/*
 * On code 200, maps the favorites_list array found inside the datas object to IndexBean.Recommend
 * items and stores them as the message list. Other codes keep the datas text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class FavouriteCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            JSONObject datas = object.optJSONObject("datas");
            String data = datas.optString("favorites_list");
            // For example, code 200 with datas holding favorites_list [...] yields what 200 and a
            // list. Code 400 with datas as a string yields what 400 and that string.
            List<IndexBean.Recommend> bean = JsonUtils.fromJson(data, new TypeToken<List<IndexBean.Recommend>>() {
            });
            msg.setList(bean);
        } else {
            msg.setStr(object.optString("datas"));
        }
        return msg;
    }

}
