/*
 * Hosts the language chooser fragment in language_content and closes on the header back button.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseFragmentActivity;
import cn.veltelio.shipping.fragment.LanguageFragment;
import cn.salesuite.saf.inject.annotation.OnClick;

/**
 * 语言设置：承载 LanguageFragment。
 * The fragment recreates this activity after a choice; the recreated activity gets the fragment
 * back from the saved state, so it is added only on the first start.
 */
public class LanguageSetActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_set);
        // Without this check a new LanguageFragment would replace the one the fragment manager
        // restores after recreation, and that fragment's state would be lost.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.language_content, new LanguageFragment())
                    .commit();
        }
    }

    @OnClick(id = R.id.language_back)
    public void clickBack() {
        // Leaving only finishes this host, and the fragment goes with it.
        finish();
    }
}
