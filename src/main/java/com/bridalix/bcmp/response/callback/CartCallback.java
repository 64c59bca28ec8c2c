/*
 * Reads the reply's code into the message. It then either maps the whole datas value onto a
 * CartBean or, for any code other than exactly 200, keeps datas as a plain string.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;
import com.bridalix.bcmp.response.bean.CartBean;
import com.bridalix.bcmp.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class CartCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg=new LMessage();
        // An OkHttp response body can be read only once, so it is held in a string before parsing.
        String body = response.body().string();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        msg.setWhat(code);
        if (code==200){
            String datas = object.optString("datas");
            CartBean cartBean = JsonUtils.fromJson(datas, CartBean.class);
            msg.setObj(cartBean);
        }else {
            String datas = object.optString("datas");
            msg.setStr(datas);
        }
       return msg;
    }

}
