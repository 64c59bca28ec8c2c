/*
 * Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that keeps every request sent, in
 * order.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new RecordingApi();
    }

    private static class RecordingApi implements IWXAPI {
        private final List<BaseReq> sent = new ArrayList<>();

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sent.add(req);
            return true;
        }

        @Override
        public List<BaseReq> getSentRequests() {
            return new ArrayList<>(sent);
        }
    }
}
