// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.log;

import android.util.Log;

public class L {

    private static final String TAG = "SAF";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void dWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
