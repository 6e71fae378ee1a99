/*
 * Handles phone-based sign-up. onCreate reads an area code and country from the launching intent,
 * or falls back to 86 and CN. A send-code tap runs GetCodeTask, which requests an SMS code and
 * then locks the button behind a countdown. clickRegister validates the form and posts it through
 * RegisterTask, and on success it opens the login screen. The referrer popup loads a list through
 * ReferrerList and stores the tapped entry in referralsId_ and referralsName_. telPrefix and
 * CountryCode are shared by the area-code label, the code request and the registration request, so
 * onCreate must set them before any click handler runs.
 */
package cn.veltelio.shipping.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ReferrerAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.Referrer;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.domain.http.response.GetReferrerResponse;
import cn.veltelio.shipping.rxAsyncTask.ReferrerList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestUtil;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.rxjava.view.RxView;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

public class RegisterActivity extends BaseActivity {
    @InjectView
    EditText txt_mobile;
    @InjectView
    EditText txt_userName;
    @InjectView
    EditText txt_pwd;
    @InjectView
    EditText txt_code;
    @InjectView
    TextView btn_send_code;
    @InjectView
    TextView btn_login;
    @InjectView
    EditText txt_email;
    @InjectView
    EditText txt_Area_code;
    /**
     * Text-change streams for the input fields, created in initViews. Only mobile, password and
     * code take part in the combineLatest chain.
     */
    private Observable<String> mobile;
    private Observable<String> password;
    private Observable<String> code;
    private Observable<String> email;
    private RegisterTask registerTask;

    /**
     * Referrer id and name stay null until an item in the referrer popup is tapped. RegisterTask
     * drops blank values, so if no referrer is chosen no referral fields are sent.
     */
    private String referralsId_;
    private String referralsName_;
    @InjectView
    ImageView tui;
    private ListView tuiListView;
    private ImageButton more_tab_btn;
    private PopupWindow pwindow;

    /**
     * Holds the last fetched referrer list. The item-click listener indexes into it by position,
     * so it must be the same list that was handed to referrerAdapter.
     */
    private List<Referrer> list;
    private ReferrerAdapter referrerAdapter;

    /**
     * After onCreate this is never null or empty. It is used both as the area-code parameter and
     * as a prefix joined to non-86 phone numbers.
     */
    private String telPrefix;//区号
    private String CountryCode;// country code


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        //get Tel Prefix
        Intent intent = getIntent();
        // Only the emptiness of telPrefix decides the fallback. If a prefix arrives without
        // CountryCode, CountryCode stays null and clickRegister stops at the choose-country toast.
        telPrefix = intent.getStringExtra("TelPrefix");
        CountryCode = intent.getStringExtra("CountryCode");

        if (!StringUtils.isEmpty(telPrefix)) {
            txt_Area_code.setText("+" + telPrefix);
        }else {
            // With no prefix extra, both values are set together so the label, the code request
            // and the registration agree.
            telPrefix = "86";
            CountryCode = "CN";
            txt_Area_code.setText("+86");
        }
    }

    /**
     * Called from onCreate after setContentView so the layout's views exist before the text
     * streams and click stream attach to them.
     */
    private void initViews() {
        mobile = RxView.text(txt_mobile);
        password = RxView.text(txt_pwd);
        code = RxView.text(txt_code);
        email = RxView.text(txt_email);
        // combineLatest emits only after each of the three streams has produced a value. It then
        // yields true when at least one field is non-blank.
        Observable.combineLatest(mobile, password, code, new Func3<String, String, String, Boolean>() {
            @Override
            public Boolean call(String mobile, String password, String code) {
                return Preconditions.isNotBlank(mobile) || Preconditions.isNotBlank(password) || Preconditions.isNotBlank(code);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
            }
        });

        // Send-code taps arrive through RxView.preventMultipleClicks rather than through an
        // @OnClick method like the other buttons.
        RxView.preventMultipleClicks(btn_send_code).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                if (!Preconditions.isNotBlank(txt_mobile.getText().toString())) {
                    toast(R.string.please_enter_right_mobile);//Please enter the right mobile phone number
                    return;
                } else {
                    String phoneNumber;
                    // For prefix 86 the typed number is sent as is; for any other prefix the
                    // prefix is prepended. For example, telPrefix "44" with input "7700" sends
                    // "447700", and telPrefix also goes separately as phoneAreaCode.
                    if (telPrefix.equals("86")) {
                        phoneNumber = txt_mobile.getText().toString();
                    } else {
                        phoneNumber = telPrefix + txt_mobile.getText().toString();
                    }
                    new GetCodeTask(phoneNumber, telPrefix).execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            if (Preconditions.isNotBlank(response)) {
                                HttpResponse httpResponse = null;
                                try {
                                    httpResponse = RestUtil.parseAs(HttpResponse.class, response);
                                    if (HttpResponseUtils.isOK(httpResponse)) {
                                        toast(LanguageUtil.setValidationCodeLanage(httpResponse.Code, mContext));
                                        // On success the button counts down 180 000 ms in 1 000 ms
                                        // ticks. A tick at 179 999 ms shows "179秒...", greys the
                                        // text and disables clicks. onFinish restores the label,
                                        // the blue colour and clickability.
                                        new CountDownTimer(60 * 3 * 1000, 1000) {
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
                                        // A rejected request also toasts text that LanguageUtil
                                        // maps from the response Code. No countdown starts, so the
                                        // user can tap again at once.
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
            }
        });
    }

    /**
     * login
     */
    @OnClick(id = R.id.btn_login)
    public void clickToLogin() {
        finish();
    }

    /**
     * register
     */
    @OnClick(id = R.id.btn_register)
    public void clickRegister() {
        // The checks run in a fixed order and stop at the first failure with its own toast:
        // mobile, country, user name and its format, password and its format, then the code.
        if (StringUtils.isBlank(txt_mobile.getText())) {
            toast(R.string.please_enter_your_mobile);//Please enter your mobile phone
            return;
        } else if (!Preconditions.isNotBlank(txt_mobile.getText().toString())) {
            toast(R.string.please_enter_right_mobile);//Please enter the right mobile phone number
            return;
        }else if(StringUtils.isBlank(CountryCode)){
            toast(R.string.Please_choose_the_country);
            return;
        }
        if (StringUtils.isBlank(txt_userName.getText().toString())) {
            toast(R.string.userName);
            return;
        }
        String userName = txt_userName.getText().toString();
        // A user name must be 3 to 12 letters, digits, dots or underscores, and must not start
        // with a dot or underscore. For example, "ab" fails on length, "_abc" fails the lookahead,
        // and "a.b_1" passes.
        if (!Util.checkRegular(userName, "^^(?![\\._])[a-zA-Z0-9\\._]{3,12}$").matches()) {
            toast(R.string.userName_type);
            return;
        }
        String phone = txt_mobile.getText().toString();

        if (StringUtils.isBlank(txt_pwd.getText())) {
            toast(R.string.please_enter_your_pwd);//Please enter your password
            return;
        }
        String pwd = txt_pwd.getText().toString();

        // A password must be 6 to 20 ASCII letters or digits. For example, "abc12" is too short,
        // "abc 123" fails on the space, and "abc123" passes.
        if (!Util.checkRegular(pwd, "^[a-zA-Z0-9]{6,20}$").matches()) {
            toast(R.string.password_type);
            return;
        }
        if (StringUtils.isBlank(txt_code.getText())) {
            toast(R.string.please_enter_verification_code);
            return;
        }
        String code = txt_code.getText().toString();

        // The same pwd fills both the password and the confirm-password slot. referralsId_ and
        // referralsName_ may still be null here. The LoadingDailog is handed to the task's
        // superclass.
        registerTask = new RegisterTask(userName, pwd, pwd, phone,
                code, referralsId_, referralsName_,telPrefix,CountryCode,
                new LoadingDailog(RegisterActivity.this));
        registerTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                if (Preconditions.isNotBlank(response)) {
                    // This response is parsed with fastjson, while the code request goes through
                    // RestUtil.parseAs.
                    HttpResponse httpResponse = JSON.parseObject(response, new TypeReference<HttpResponse>() {
                    });
                    // On success the server's Msg is toasted and LoginActivity is started. finish
                    // then removes this screen so Back does not return to the filled form.
                    if (HttpResponseUtils.isOK(httpResponse)) {
                        toast(httpResponse.Msg + "");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (httpResponse != null) {
                        Log.e("code", httpResponse.Code + "aaa");
                        String reg = LanguageUtil.setRegisterLgnauage(httpResponse.Code, mContext);
                        if (StringUtils.isNotBlank(reg))
                            toast(reg);
                    }
                }
            }

            // A transport failure is logged and reported with the generic register_failed message.
            @Override
            public void onFail(Throwable e) {
                Log.e("throwable", e.toString());
                toast(R.string.register_failed);//register failed
            }
        });

    }

    /**
     * choose referrer
     */
    @OnClick(id = R.id.tui)
    public void clickTui() {
        showReusltPopupWindos();
    }

    /**
     * Builds a new full-screen, focusable popup on every tap and overwrites pwindow. Any exception
     * in building or showing it aborts silently.
     */
    private void showReusltPopupWindos() {
        try {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this);
            View pwView = mLayoutInflater.inflate(R.layout.popupwindow_register, null);
            pwindow = new PopupWindow(pwView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT, true);
            pwindow.setContentView(pwView);
            // The close button inside the popup only dismisses it; the stored referrer is left
            // unchanged.
            more_tab_btn = (ImageButton) pwView.findViewById(R.id.more_tab_btn);
            more_tab_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    pwindow.dismiss();// 关闭ppWindos
                }
            });
            tuiListView = (ListView) pwView.findViewById(R.id.tuiListView);
            // The referrer request starts before the popup is shown. Its callback fills
            // tuiListView later, so the list can appear empty for a moment.
            getDate();
            View parent = LayoutInflater.from(this).inflate(
                    R.layout.order_detail_fragment, null);
            pwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            return;
        }
    }

    // 加载数据
    private void getDate() {
        // Fetches the referrer list with a loading dialog. An adapter and click listener are
        // installed only when the returned list is non-blank, so an empty list leaves the popup
        // without rows.
        ReferrerList refferer = new ReferrerList(new LoadingDailog(mContext));
        refferer.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                if (Preconditions.isNotBlank(response)) {
                    GetReferrerResponse httpResponse = JSON
                            .parseObject(response, new TypeReference<GetReferrerResponse>() {
                            });
                    if (HttpResponseUtils.isOK(httpResponse)) {
                        list = httpResponse.Source;
                        if (Preconditions.isNotBlank(list)) {
                            referrerAdapter = new ReferrerAdapter(mContext, list);
                            tuiListView.setAdapter(referrerAdapter);
                            tuiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    // The tapped row's UserId and UserName become the referrer
                                    // sent by RegisterTask, and then the popup closes.
                                    referralsId_ = list.get(position).UserId;
                                    referralsName_ = list.get(position).UserName;
                                    pwindow.dismiss();// 关闭ppWindos
                                }
                            });
                        }
                    } else if (httpResponse != null) {
                        // For a non-OK response the server's Msg is shown as is, without language
                        // mapping.
                        toast(httpResponse.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * 注册的异步获取验证码
     */
    class GetCodeTask extends RxAsyncTask {
        /**
         * The phone number as it will be sent, already prefixed in the click handler when the area
         * code is not 86, plus the bare area code.
         */
        String phoneNum;
        String phoneAreaCode;

        public GetCodeTask(String phoneNum, String phoneAreaCode) {
            this.phoneNum = phoneNum;
            this.phoneAreaCode = phoneAreaCode;

        }

        @Override
        public String onExecute() {
            // Builds a GET URL carrying the phone, type 2, the value from Util.encrypyRegister as
            // resStr, and the area code. The reset screen calls the same endpoint with type 1.
            UrlBuilder builder = new UrlBuilder(APIConstant.GET_CODE);
            String url = "";
            try {
                builder.parameter("phone", phoneNum).parameter("type", 2).parameter("resStr", Util.encrypyRegister()).parameter("phoneAreaCode", phoneAreaCode);
                url = builder.buildUrl();
            } catch (Exception e) {
            }
            RestClient restClient = RestClient.get(url);
            // The raw response body is returned as the task's result string.
            return restClient.body();
        }
    }

    /**
     * 注册异步任务
     */
    class RegisterTask extends RxAsyncTask {

        /**
         * Holds the values captured at submit time, so edits made while the request runs do not
         * change what is sent.
         */
        String userName;
        String passWord;
        String confirmPassword;
        String phone;
        String phoneCode;
        String referralsId;
        String referralsName;
        String fristName;
        String lastName;
        String phoneAreaCode;
        String CountryCode;

        /**
         * The parameter s is stored as CountryCode. The dialog goes to the RxAsyncTask superclass,
         * as with ReferrerList.
         */
        public RegisterTask(String userName, String passWord, String confirmPassword, String phone, String phoneCode, String referralsId,
                            String referralsName, String phoneAreaCode,String s, Dialog dialog) {
            super(dialog);
            this.userName = userName;
            this.passWord = passWord;
            this.confirmPassword = confirmPassword;
            this.phone = phone;
            this.phoneCode = phoneCode;
            this.referralsId = referralsId;
            this.referralsName = referralsName;
            this.phoneAreaCode = phoneAreaCode;
            this.CountryCode = s;
        }

        @Override
        public String onExecute() {
            // Form fields for the POST. The referral fields are added only when non-blank, so a
            // missing referrer is absent from the request rather than sent empty.
            Map<String, String> params = new HashMap<String, String>();
            UrlBuilder urlBuilder = new UrlBuilder(APIConstant.REGISTER);

            params.put("userName", userName);
            params.put("passWord", passWord);
            params.put("confirmPassword", confirmPassword);
            params.put("phone", phone);
            params.put("phoneCode", phoneCode);
            params.put("phoneAreaCode",phoneAreaCode);
            params.put("CountryCode",CountryCode);
            params.put("phoneAreaCode",phoneAreaCode);
            params.put("CountryCode",CountryCode);
            if (StringUtils.isNotBlank(referralsId)) {
                params.put("ReferralsUserId", referralsId);
            }
            if (StringUtils.isNotBlank(referralsName)) {
                params.put("ReferralsUserName", referralsName);
            }
            // Unlike GetCodeTask, the URL carries no query parameters; everything travels in the
            // form body.
            String url = urlBuilder.buildUrl();
            RestClient.setReadTimeout(100000);// set read timeout for 100 seconds
            // Sends the map as an application/x-www-form-urlencoded POST.
            RestClient restClient = RestClient.post(url).contentType("application/x-www-form-urlencoded").form(params);
            return restClient.body();
        }
    }

    /**
     * choose  country
     */
    @OnClick(id = R.id.toAreaCode)
    public void ToAreaCode() {
        // Opens PhoneCodeActivity with toway "register". This screen reads the TelPrefix and
        // CountryCode extras only in onCreate.
        Intent intent = new Intent(mContext, PhoneCodeActivity.class);
        intent.putExtra("toway", "register");
        startActivity(intent);
    }



}
