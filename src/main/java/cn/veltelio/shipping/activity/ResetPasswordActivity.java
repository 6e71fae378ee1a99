/*
 * Resets a password by phone. The user requests an SMS code through GetCodeTask, enters a new
 * password twice, and ResetPwdTask sends the phone, code and new password as GET parameters.
 * telPrefix comes from the launching intent, or defaults to 86, and travels only with the code
 * request; the reset request carries no area code. On success the current user is logged out and
 * the login screen replaces this one.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestUtil;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.log.L;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.zxinsight.TrackAgent;

import java.io.IOException;

public class ResetPasswordActivity extends BaseActivity {

    @InjectView
    EditText txt_mobile;
    @InjectView
    EditText txt_code;
    @InjectView
    EditText new_pwd;
    @InjectView
    EditText new_pwd_again;
    @InjectView
    TextView btn_send_code;
    @InjectView
    EditText txt_Area_code;
    /**
     * After onCreate this is never null or empty. Unlike registration, it is never joined to the
     * phone number.
     */
    private String telPrefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        //optional get Tel Prefix
        telPrefix = getIntent().getStringExtra("TelPrefix");
        // When the TelPrefix extra is missing or empty, the label and the code request both fall
        // back to 86.
        if (!StringUtils.isEmpty(telPrefix)) {
            txt_Area_code.setText("+" + telPrefix);
        }else {
            telPrefix = "86";
            txt_Area_code.setText("+86");
        }



    }

    //返回
    @OnClick(id = R.id.toBack)
    public void clickBack() {
        // The soft keyboard is closed before finish, using txt_mobile as the focus view.
        AppUtils.closeInputMethod(mContext, txt_mobile);    //隐藏软键盘
        finish();
    }

    @OnClick(id = R.id.btn_send_code)
    public void clickSendCode() {

        // Only a blank check is made here. The typed number is sent without the prefix joining
        // that registration applies to non-86 numbers.
        if (Preconditions.isBlank(txt_mobile.getText().toString())) {
            toast(R.string.please_enter_your_mobile);
            return;
        }

        // Each tap starts a new request. The button becomes unclickable only once the countdown's
        // first tick runs after a successful response.
        new GetCodeTask(txt_mobile.getText().toString(), telPrefix).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                if (Preconditions.isNotBlank(response)) {
                    HttpResponse httpResponse = null;
                    try {
                        httpResponse = RestUtil.parseAs(HttpResponse.class, response);
                        if (HttpResponseUtils.isOK(httpResponse)) {
                            toast(LanguageUtil.setValidationCodeLanage(httpResponse.Code, mContext));
                            // The lock here is 60 000 ms with 1 000 ms ticks. For example, 59 999
                            // ms shows "59秒...". onFinish restores the label, colour and
                            // clickability.
                            new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    btn_send_code.setText(millisUntilFinished / 1000 + "秒...");
                                    btn_send_code.setTextColor(Color.GRAY);
                                    btn_send_code.setClickable(false);
                                }

                                @Override
                                public void onFinish() {
                                    btn_send_code.setText(R.string.send_verification);
                                    btn_send_code.setTextColor(getResources().getColor(R.color.blue));
                                    btn_send_code.setClickable(true);
                                }
                            }.start();
                        } else {
                            toast(LanguageUtil.setValidationCodeLanage(httpResponse.Code, mContext));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    //重置密码
    @OnClick(id = R.id.btn_reset_password)
    public void clickResetPwd() {
        // The checks stop at the first failure in this order: mobile, new password and its format,
        // repeat entry, equality, then code.
        if (Preconditions.isBlank(txt_mobile.getText().toString())) {
            toast(R.string.please_enter_your_mobile);
            return;
        }
        String newPwd = new_pwd.getText().toString();
        String newPwdAgain = new_pwd_again.getText().toString();
        if (Preconditions.isBlank(newPwd)) {
            toast(R.string.new_password_is_null);
            return;
        } else if (!Util.checkRegular(newPwd, "^[a-zA-Z0-9]{6,20}$").matches()) {
            toast(R.string.password_type);
            return;
        }
        if (Preconditions.isBlank(newPwdAgain)) {
            toast(R.string.new_password_again_is_null);
            return;
        }
        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not match.
        if (!newPwd.equals(newPwdAgain)) {
            toast(R.string.password_not_same);
            return;
        }
        if (Preconditions.isBlank(txt_code.getText().toString())) {
            toast(R.string.code_is_null);
            return;
        }

        AppUtils.closeInputMethod(mContext, txt_mobile);    //隐藏软键盘
        // The fields are read again here. new_pwd is the same text that was validated above.
        ResetPwdTask task = new ResetPwdTask(txt_mobile.getText().toString(), txt_code.getText().toString(), new_pwd.getText().toString());
        task.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                if (Preconditions.isNotBlank(result)) {
                    try {
                        HttpResponse httpResponse = RestUtil.parseAs(HttpResponse.class, result);
                        // Success is judged from httpResponse.Success directly, not through
                        // HttpResponseUtils.isOK.
                        if (httpResponse != null && httpResponse.Success) {
                            toast(LanguageUtil.setUpdatePasswordLanague(httpResponse.Code, mContext));
                            //清除登录信息，回到登录界面
                            User.currentUser().logout();
                            TrackAgent.currentEvent().cancelUserProfile();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (httpResponse != null && StringUtils.isNotBlank(httpResponse.Msg)) {
                            toast(LanguageUtil.setUpdatePasswordLanague(httpResponse.Code, mContext));
                        } else {
                            toast(R.string.send_verification_fail);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * Mirrors the registration code request but keeps the phone number unprefixed.
     */
    class GetCodeTask extends RxAsyncTask {
        String phoneNum;
        String phoneAreaCode;

        public GetCodeTask(String phoneNum, String phoneAreaCode) {
            this.phoneNum = phoneNum;
            this.phoneAreaCode = phoneAreaCode;
        }

        @Override
        public String onExecute() {
            String url = "";
            try {
                // Sends type 1 to GET_CODE, while registration sends type 2.
                UrlBuilder builder = new UrlBuilder(APIConstant.GET_CODE);
                builder.parameter("phone", phoneNum).parameter("resStr", Util.encrypyRegister()).
                        parameter("type", 1).parameter("phoneAreaCode", phoneAreaCode);
                url = builder.buildUrl();
            } catch (Exception e) {
            }
            RestClient restClient = RestClient.get(url);
            return restClient.body();
        }
    }

    class ResetPwdTask extends RxAsyncTask {
        String phone;
        String code;
        String newPwd;

        public ResetPwdTask(String phone, String code, String newPwd) {
            this.phone = phone;
            this.code = code;
            this.newPwd = newPwd;
        }

        @Override
        public String onExecute() {
            // The new password travels as a query parameter of a GET URL, alongside the phone and
            // the SMS code.
            UrlBuilder builder = new UrlBuilder(APIConstant.RESETPWD);
            builder.parameter("phone", phone).
                    parameter("phoneCode", code).parameter("passWord", newPwd);
            String url = builder.buildUrl();
            // Logs only the base endpoint constant, not the built URL with its parameters.
            L.i("--->url=" + APIConstant.RESETPWD);
            RestClient restClient = RestClient.get(url);
            return restClient.body();
        }
    }

    /**
     * choose  country
     */
    @OnClick(id = R.id.toAreaCode)
    public void ToAreaCode() {
        // Opens PhoneCodeActivity with toway "resetPd". telPrefix is read only in onCreate.
        Intent intent = new Intent(mContext, PhoneCodeActivity.class);
        intent.putExtra("toway", "resetPd");
        startActivity(intent);
    }
}
