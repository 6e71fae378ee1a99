// Stand-in for lib_zxing's com.uuzuche.lib_zxing.activity.ZXingLibrary: the library sizes its
// camera viewfinder from the screen here; the stand-in scanner has no viewfinder, so there is
// nothing to set up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
