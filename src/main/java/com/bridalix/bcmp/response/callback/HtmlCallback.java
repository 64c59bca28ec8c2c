/*
 * Returns the raw response body as the message string and skips JSON parsing, so what keeps
 * whatever value a new LMessage starts with.
 */
package com.bridalix.bcmp.response.callback;

import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class HtmlCallback extends Callback<LMessage> {

    @Override
    public LMessage parseNetworkResponse(Response response) throws Exception {
        LMessage msg = new LMessage();
        String body = response.body().string();
        msg.setStr(body);
        return msg;
    }
}
