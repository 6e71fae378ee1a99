// Stand-in for the QQ SDK's com.tencent.tauth.Tencent: QQ is never installed here, so a share
// does nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // The listener is never called in this stub, whereas the QQ SDK reports the outcome of a
        // share through it.
        Log.w("Tencent", "QQ is not installed, share of " + params.getString("targetUrl") + " for " + appId + " not sent");
    }
}
