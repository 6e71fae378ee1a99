/*
 * Gives each screen shared state set in onCreate: itself as mContext, the ShippingApp instance and
 * AppPrefs. It also provides toast helpers for plain strings and string resources. Subclasses must
 * call super.onCreate before using these fields.
 */
package cn.veltelio.shipping.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.inject.Injector;

/**
 * Base of the app's screens. Views, clicks and extras of the subclass are injected as soon as
 * its layout is set, so @InjectView fields can be used right after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected ShippingApp app;
    protected AppPrefs appPrefs;
    /**
     * Handler on the main thread, used by the screens to post delayed work (refresh, load more).
     */
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the activity itself, so inner classes such as HTTP handlers can use it where
        // an Activity or Context is needed.
        mContext = this;
        // The cast holds only while the application class is ShippingApp; otherwise onCreate
        // throws ClassCastException.
        app = (ShippingApp) getApplication();
        appPrefs = AppPrefs.get(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection follows super.setContentView because the views must already be in the
        // hierarchy to be found.
        Injector.injectInto(this);
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
