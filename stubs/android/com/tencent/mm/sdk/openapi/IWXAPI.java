/*
 * Stand-in for the WeChat SDK's IWXAPI. There is no WeChat to talk to: registerApp and sendReq
 * keep what was registered and sent, and getSentRequests (stand-in only) reads back what was sent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    List<BaseReq> getSentRequests();
}
