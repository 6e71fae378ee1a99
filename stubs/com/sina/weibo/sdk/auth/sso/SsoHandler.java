// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: Weibo cannot be reached
// here, so an authorization reports a WeiboException to its listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorizeWeb(WeiboAuthListener listener) {
        // The listener gets the exception at once, on the calling thread and before authorizeWeb
        // returns, whereas the Weibo SDK opens an authorization page and calls back only once the
        // user finishes there.
        listener.onWeiboException(new WeiboException("Weibo authorization for " + authInfo.getAppKey()
                + " is not available"));
    }
}
