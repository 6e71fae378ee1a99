// Stand-in for MagicWindow's com.zxinsight.MarketingHelper: no campaigns are fetched, so no
// marketing key has a web page and getWebviewURL answers "".
package com.zxinsight;

import android.content.Context;

public class MarketingHelper {

    private static MarketingHelper current;

    public static synchronized MarketingHelper currentMarketing(Context context) {
        if (current == null) {
            current = new MarketingHelper();
        }
        return current;
    }

    public String getWebviewURL(String key) {
        return "";
    }
}
