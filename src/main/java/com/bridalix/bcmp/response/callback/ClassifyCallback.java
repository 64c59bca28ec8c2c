/*
 * Turns a JSON reply into an LMessage. On code 200 its list holds ClassifyBean items taken from
 * datas.data; other codes store datas as text instead.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.ClassifyBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class ClassifyCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            JSONObject datas = object.optJSONObject("datas");
            String data = datas.optString("data");
            // The empty anonymous TypeToken subclass carries the List<ClassifyBean> element type
            // past erasure, so the parser knows what each array entry should become.
            List<ClassifyBean> datalist = JsonUtils.fromJson(data, new TypeToken<List<ClassifyBean>>() {
            });
            msg.setList(datalist);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
