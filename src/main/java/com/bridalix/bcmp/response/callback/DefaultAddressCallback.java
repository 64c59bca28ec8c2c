/*
 * Parses a reply into an LMessage. On code 200 the address_info object inside datas becomes one
 * AddressBean; otherwise the datas text is stored.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.AddressBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class DefaultAddressCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        // datas is read once as text for both branches. On 200 it is reparsed, and an empty or
        // non-object value makes new JSONObject throw.
        String data = object.optString("datas");
        if (code == 200) {
            JSONObject datas = new JSONObject(data);
            String address_info = datas.optString("address_info");
            AddressBean bean = JsonUtils.fromJson(address_info, AddressBean.class);
            msg.setObj(bean);
        } else {
            msg.setStr(data);
        }

        return msg;
    }
}
