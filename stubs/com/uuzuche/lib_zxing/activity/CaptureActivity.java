// Stand-in for lib_zxing's com.uuzuche.lib_zxing.activity.CaptureActivity (camera QR/bar code
// scanner): there is no camera here, so it hands back at once the result_type and result_string
// extras it was started with, or result_type 2 (scan failed) when it was given none.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** result_type of a decoded code. */
    private static final int RESULT_SUCCESS = 1;
    /** result_type of a failed scan. */
    private static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent given = getIntent();
        Bundle bundle = new Bundle();
        if (given.hasExtra("result_string")) {
            bundle.putInt("result_type", given.getIntExtra("result_type", RESULT_SUCCESS));
            bundle.putString("result_string", given.getStringExtra("result_string"));
        } else {
            bundle.putInt("result_type", RESULT_FAILED);
            bundle.putString("result_string", "");
        }
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }
}
