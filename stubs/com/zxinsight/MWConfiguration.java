// Stand-in for MagicWindow's com.zxinsight.MWConfiguration: the SDK settings, set with chained
// setters and kept for VelteLioSDK.
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {

    Context context;
    String channel;
    boolean debugModel;
    boolean pageTrackWithFragment;
    boolean webViewBroadcastOpen;
    boolean mLinkOpen;
    int sharePlatform;

    public MWConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public MWConfiguration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public MWConfiguration setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
        this.pageTrackWithFragment = pageTrackWithFragment;
        return this;
    }

    public MWConfiguration setWebViewBroadcastOpen(boolean webViewBroadcastOpen) {
        this.webViewBroadcastOpen = webViewBroadcastOpen;
        return this;
    }

    public MWConfiguration setMLinkOpen() {
        this.mLinkOpen = true;
        return this;
    }

    /** 1: Weibo share image aligned left, 0: centred. */
    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}
