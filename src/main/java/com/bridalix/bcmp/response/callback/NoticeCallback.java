/*
 * Parses a reply whose datas object holds a notices array. On code 200 the array becomes
 * NoticeBean items in the message list; on other codes the datas text is stored instead.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.NoticeBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class NoticeCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();

        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);

        if (code == 200) {
            JSONObject datas = object.optJSONObject("datas");
            String notices = datas.optString("notices");
            // The empty anonymous TypeToken subclass records List<NoticeBean> at runtime, since
            // generic type arguments are otherwise erased.
            List<NoticeBean> bean = JsonUtils.fromJson(notices, new TypeToken<List<NoticeBean>>() {
            });
            msg.setList(bean);
        } else {
            msg.setStr(object.optString("datas"));
        }
        return msg;
    }
}
