/*
 * Base activity for the chat screens; it stores itself in mContext and runs view injection on
 * every setContentView.
 */
package cn.veltelio.shipping.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.salesuite.saf.inject.Injector;

/**
 * Base of the chat screens, which hold support fragments (emotion and function panels). Views,
 * clicks and extras are injected as soon as the layout is set.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after the layout is inflated, because the views it fills exist only once
        // super.setContentView returns.
        Injector.injectInto(this);
    }
}
