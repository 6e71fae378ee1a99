/*
 * Menu screen with two buttons that open the company and user unfollow screens, and a back button
 * that closes it.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.inject.annotation.OnClick;

public class ChatUnFollowActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_un_follow_slide);
    }

    @OnClick(id = R.id.btn_followCompany)
    public void clickFollowCompany() {
        // Starts the target screen only when AppUtils.isNotFastClick allows it, guarding against
        // repeated taps.
        if (AppUtils.isNotFastClick()) {
            Intent in = new Intent(mContext, ChatUnFollowCompanyActivity.class);
            startActivity(in);
        }
    }

    @OnClick(id = R.id.btn_followUser)
    public void clickFollowUser() {
        if (AppUtils.isNotFastClick()) {
            Intent in = new Intent(mContext, ChatUnFollowUserActivity.class);
            startActivity(in);
        }
    }

    @OnClick(id = R.id.titleBack)
    public void clickBack() {
        finish();
    }
}
