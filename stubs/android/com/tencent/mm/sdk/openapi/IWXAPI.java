/*
 * Stand-in for the WeChat SDK's IWXAPI. There is no WeChat to talk to: sendReq keeps what was
 * sent, and getSentRequests (stand-in only) reads it back.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    List<BaseReq> getSentRequests();
}
