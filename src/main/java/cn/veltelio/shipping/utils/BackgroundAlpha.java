package cn.veltelio.shipping.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the screen behind a popup window (e.g. 0.7f) and restores it (1f).
 */
public class BackgroundAlpha {

    public static void setBackgroundAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }
}
