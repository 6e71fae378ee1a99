// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: WeChat is never installed
// here, so the API it makes sends nothing and answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored in this stub, while the WeChat SDK uses them to
        // register the app and to check its signature.
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.w("WXAPIFactory", "WeChat is not installed, request " + req.transaction + " not sent");
                return false;
            }
        };
    }
}
