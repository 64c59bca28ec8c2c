/*
 * For a 200 reply, decodes the order_info object inside datas into one OrderDetailBean and stores
 * it as the message object. Any other code keeps the datas text for the caller.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.OrderDetailBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class OrderDetailCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg=new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code==200){
            // A 200 reply without an object under datas makes optJSONObject return null, and the
            // next call then throws.
            JSONObject datas = object.optJSONObject("datas");
            String order_info = datas.optString("order_info");
            OrderDetailBean bean = JsonUtils.fromJson(order_info, OrderDetailBean.class);
            msg.setObj(bean);
        }else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
