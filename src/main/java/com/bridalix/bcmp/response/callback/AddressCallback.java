/*
 * Parses a JSON reply into an LMessage. The code goes into what. On code 200 the address_list
 * array under datas becomes a list of AddressBean; on any other code datas is kept as text.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.AddressBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class AddressCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code == 200) {
            // A 200 reply must carry an object under datas. If it does not, optJSONObject returns
            // null and the next call throws out of this method.
            JSONObject datas = object.optJSONObject("datas");
            String address_list = datas.optString("address_list");
            List<AddressBean> bean = JsonUtils.fromJson(address_list, new TypeToken<List<AddressBean>>() {
            });
            msg.setList(bean);
        } else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
        return msg;
    }

}
