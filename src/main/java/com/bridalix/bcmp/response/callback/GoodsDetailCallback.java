/*
 * Puts the reply's code into what. On 200 the goods object inside datas becomes a single GoodsBean
 * stored as the message object; on any other code the datas text is stored.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class GoodsDetailCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            // If a 200 reply has no object under datas, optJSONObject returns null and the
            // following call throws.
            JSONObject datas = object.optJSONObject("datas");
            String data = datas.optString("goods");
            GoodsBean bean = JsonUtils.fromJson(data, GoodsBean.class);
            msg.setObj(bean);
        } else {
            msg.setStr(object.optString("datas"));
        }
        return msg;
    }

}
