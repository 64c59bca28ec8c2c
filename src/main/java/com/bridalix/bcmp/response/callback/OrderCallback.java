/*
 * On code 200, reads the orderlist array from the datas object and maps it to OrderBean items
 * stored as the message list. Other codes store datas as text, and the code always goes into what.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.OrderBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class OrderCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            JSONObject datas = object.optJSONObject("datas");
            // The key is orderlist as one word, and a missing key makes optString give an empty
            // string rather than null.
            String orderList = datas.optString("orderlist");
            List<OrderBean> bean = JsonUtils.fromJson(orderList, new TypeToken<List<OrderBean>>() {
            });
            msg.setList(bean);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
