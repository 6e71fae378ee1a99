// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK: Weibo is never
// installed here, so the API it makes registers and sends nothing and answers false.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                Log.w("WeiboShareSDK", "Weibo is not installed, request " + request.transaction + " not sent");
                return false;
            }
        };
    }
}
