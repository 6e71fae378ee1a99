// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /** Sends the request to WeChat; false when it could not be sent. */
    boolean sendReq(SendMessageToWX.Req req);
}
