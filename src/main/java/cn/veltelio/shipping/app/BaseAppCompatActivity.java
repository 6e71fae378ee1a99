/*
 * A lighter base than BaseActivity: it keeps only the activity as mContext and runs annotation
 * injection after the layout is set.
 */
package cn.veltelio.shipping.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.salesuite.saf.inject.Injector;

/**
 * Base of the tabbed screens built on AppCompat. Views, clicks and extras are injected as soon as
 * the layout is set.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this int-resource overload injects. setContentView with a View passes through
        // without injection.
        Injector.injectInto(this);
    }
}
