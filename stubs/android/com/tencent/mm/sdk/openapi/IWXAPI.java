/*
 * Stand-in for the WeChat SDK's IWXAPI. There is no WeChat to talk to: registerApp and sendReq
 * keep what was registered and sent, and getRegisteredAppId/getSentRequests (stand-in only) read
 * it back.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    String getRegisteredAppId();

    List<BaseReq> getSentRequests();
}
