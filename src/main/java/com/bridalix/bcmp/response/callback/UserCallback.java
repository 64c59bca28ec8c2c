/*
 * Returns the goods array inside datas directly as a list of User objects, with no LMessage
 * wrapper and no check of the code field.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.User;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class UserCallback extends Callback<List<User>> {

    @Override
    public List<User> parseNetworkResponse(Response response) throws Exception {
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        JSONObject datas = object.optJSONObject("datas");
        // getString throws a JSONException when goods is absent, unlike the optString calls used
        // elsewhere.
        String goods = datas.getString("goods");
        List<User> bean= JsonUtils.fromJson(goods, new TypeToken<List<User>>() {
        });
        return bean;
    }
}
