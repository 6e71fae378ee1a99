/*
 * Decides the first screen after launch: it reapplies the saved language, then opens
 * PushMsgActivity with the pushId extra when that extra is present and not blank, or
 * SplashMainActivity otherwise.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.salesuite.saf.utils.StringUtils;

/**
 * 启动页：推送点击带来的 pushId 交给推送消息页，否则进入广告页
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动时使用上次选择的语言
        LanguageUtil.getLanguage(getApplicationContext());
        String pushId = getIntent().getStringExtra("pushId");
        Intent i;
        if (StringUtils.isNotBlank(pushId)) {
            i = new Intent(mContext, PushMsgActivity.class);
            i.putExtra("pushId", pushId);
        } else {
            i = new Intent(mContext, SplashMainActivity.class);
        }
        startActivity(i);
        // Finishing here takes the splash off the back stack, so pressing back on the next screen
        // does not come back to it.
        finish();
    }
}
