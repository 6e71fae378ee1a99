/*
 * Lets the current user request a verification code and then submit it. Both buttons build a
 * VerificationCodeList task with the user name, a code and a loading dialog, run it, and parse the
 * reply into HttpResponse with fastjson. AppUtils.isNotFastClick drops repeated taps. Send and
 * submit read the reply in different orders: send shows Msg first, while submit checks Success
 * first. When the check passes, the order list is started with the type and sign held statically
 * by OrderContentFragment, and this screen finishes.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.fragment.OrderContentFragment;
import cn.veltelio.shipping.rxAsyncTask.VerificationCodeList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * 订单列表要求验证（Msg "-1"）时打开：用户获取并输入验证码。
 * Both buttons go to VERIFICATIONCODE with the user name: an empty code asks for a new code, a
 * typed code is checked. A passed check reopens the order list the user came from, which finished
 * itself when it opened this screen.
 */
public class VerificationCodeActivity extends BaseActivity {

    @InjectView(id = R.id.verification_userName)
    TextView userName;
    @InjectView(id = R.id.verification_code)
    EditText code;

    /**
     * Each tap replaces this field with a new task, so it only ever points at the latest request.
     */
    private VerificationCodeList verificationCodeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        userName.setText(User.currentUser().UserName);
    }

    @OnClick(id = R.id.verification_send)
    public void clickSend() {
        if (AppUtils.isNotFastClick()) {
            verificationCodeList = new VerificationCodeList(User.currentUser().UserName, "", new LoadingDailog(mContext));
            verificationCodeList.execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // A blank body is ignored with no toast, on both send and submit.
                    if (Preconditions.isNotBlank(content)) {
                        HttpResponse response = JSON.parseObject(content, new TypeReference<HttpResponse>() {
                        });
                        // Msg wins over Success here. A reply with Success true and a non-blank
                        // Msg shows only the Msg. The fixed success or failure text appears only
                        // when Msg is blank.
                        if (StringUtils.isNotBlank(response.Msg)) {
                            toast(response.Msg);
                        } else if (response.Success) {
                            toast(R.string.send_verification);
                        } else {
                            toast(R.string.send_verification_fail);
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    toast(R.string.send_verification_fail);
                }
            });
        }
    }

    @OnClick(id = R.id.verification_submit)
    public void clickSubmit() {
        // This check runs before the fast-click guard, so a blank field is reported on every tap
        // and sends nothing.
        if (StringUtils.isBlank(code.getText())) {
            toast(R.string.please_enter_verification_code);
            return;
        }
        if (AppUtils.isNotFastClick()) {
            // The typed code is trimmed, so surrounding spaces are not sent with it.
            verificationCodeList = new VerificationCodeList(User.currentUser().UserName, code.getText().toString().trim(), new LoadingDailog(mContext));
            verificationCodeList.execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    if (Preconditions.isNotBlank(content)) {
                        HttpResponse response = JSON.parseObject(content, new TypeReference<HttpResponse>() {
                        });
                        // Success wins here. A passed check ignores Msg. On failure the server's
                        // Msg is shown, or a fixed text when Msg is blank.
                        if (response.Success) {
                            toast(R.string.verification_succus);
                            Intent intent = new Intent(mContext, OrderActivity.class);
                            // type and sign are read from OrderContentFragment's static getters;
                            // they are the values OrderActivity is started with.
                            intent.putExtra("type", OrderContentFragment.getType());
                            intent.putExtra("sign", OrderContentFragment.getSign());
                            startActivity(intent);
                            // Finishing keeps this screen out of the back stack, so back from the
                            // reopened order list does not return to it.
                            finish();
                        } else if (StringUtils.isNotBlank(response.Msg)) {
                            toast(response.Msg);
                        } else {
                            toast(R.string.verification_code_failure);
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // A request that fails outright gets its own message, separate from
                    // verification_code_failure, which is shown for a rejected code.
                    toast(R.string.verification_failure);
                }
            });
        }
    }

    @OnClick(id = R.id.verification_back)
    public void clickBack() {
        finish();
    }
}
