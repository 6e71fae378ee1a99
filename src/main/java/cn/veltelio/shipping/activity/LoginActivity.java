/*
 * Login screen: checks that phone and password are non-blank and sends them through LoginTaskList.
 * On success it stores the returned user, with the typed password, via User.currentUser().login,
 * starts chat login and opens MainActivity. A user already logged in is sent straight to
 * MainActivity from initData. A popup lets the user pick a service line; its code is passed to
 * Util.saveServiceLine, and initData reads the "serviceLine" value from the "data" preferences to
 * label change_IM_line.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.response.LoginResponse;
import cn.veltelio.shipping.rxAsyncTask.LoginTaskList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.log.L;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.rxjava.view.RxView;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zxinsight.TrackAgent;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    @InjectView
    EditText txt_mobile;
    @InjectView
    EditText txt_pwd;
    @InjectView
    Button btn_login;
    @InjectView
    TextView change_IM_line;

    /**
     * Recreated on each showChoiceServiceLine call, so the button listeners dismiss whichever
     * window was created last.
     */
    private PopupWindow pwindow;
    private DBManager dbManager;

    Observable<String> username;

    Observable<String> passwordText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dbManager = new DBManager(mContext);
        initViews();
        initData();
    }

    private void initViews() {

        username = RxView.text(txt_mobile);
        passwordText = RxView.text(txt_pwd);
        Observable.combineLatest(username, passwordText, new Func2<String, String, Boolean>() {
            @Override
            public Boolean call(String username, String password) {
                return Preconditions.isNotBlank(username) ||
                        Preconditions.isNotBlank(password);
            }
        }).subscribe(new Action1<Boolean>() {
                         @Override
                         public void call(Boolean isValid) {
                         }
                     }
        );

        // Clicks arrive through RxView.preventMultipleClicks. Each click checks phone, then
        // password, and shows the toast for the first blank one without sending anything.
        RxView.preventMultipleClicks(btn_login).subscribe(new Action1<View>() {
            @Override
            public void call(View aVoid) {
                if (Preconditions.isBlank(txt_mobile.getText().toString())) {
                    toast(R.string.please_enter_your_mobile);
                    return;
                }
                if (Preconditions.isBlank(txt_pwd.getText().toString())) {
                    toast(R.string.please_enter_your_pwd);
                    return;
                }
                LoginTaskList task = new LoginTaskList(txt_mobile.getText().toString(),
                        txt_pwd.getText().toString(),
                        new LoadingDailog(LoginActivity.this));
                // The tracking profile is set to the phone text before the request completes, so
                // it is set whether or not the login succeeds.
                TrackAgent.currentEvent().setUserProfile(txt_mobile.getText().toString());
                task.execute(new RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String json) {
                        if (Preconditions.isNotBlank(json)) {
                            LoginResponse<User> loginResponse = JSON.parseObject(json, new TypeReference<LoginResponse<User>>() {
                            });
                            if (loginResponse.Success) {
                                User user = loginResponse.Source;
                                // The typed password is read from the box and copied onto the
                                // returned user before the user is handed to login.
                                user.pwd = txt_pwd.getText() + "";
                                User.currentUser().login(user);
                                // Chat login and navigation run only after the user is set as
                                // current. finish removes the login screen so Back won't return to
                                // it.
                                AppUtils.initChatLogin(LoginActivity.this);
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // A non-blank Code is turned into a message through
                                // LanguageUtil.setLoginLanguage. Without a Code the server's Msg
                                // is shown as is.
                                if (loginResponse != null && StringUtils.isNotBlank(loginResponse.Code)) {
                                    toast(LanguageUtil.setLoginLanguage(loginResponse.Code,mContext));
                                }else {
                                    toast(loginResponse.Msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Failures are only logged, and no toast is shown.
                        L.i(e.getMessage());
                    }
                });
            }
        });
    }

    private void initData() {
        // A stored login skips this screen. finish does not return, so the service-line label
        // below is still set before the activity closes.
        if (User.currentUser().isLoggedIn()) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }

        //记住上次选择的服务线路
        SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The stored code picks the label: "CN", "IND" and "SEA" each map to their own string.
        // "Default", an empty value or any other text shows service_default.
        String serviceLine = preferences.getString("serviceLine", "");
        if ("CN".equals(serviceLine)){
            change_IM_line.setText(getResources().getString(R.string.service_cn));
        }else if ("IND".equals(serviceLine)){
            change_IM_line.setText(getResources().getString(R.string.service_ind));
        }else if ("SEA".equals(serviceLine)){
            change_IM_line.setText(getResources().getString(R.string.service_sea));
        }else {
            change_IM_line.setText(getResources().getString(R.string.service_default));
        }
    }

    @OnClick(id = R.id.btn_register)
    public void clickBtnRegister() {
        startActivity(new Intent(mContext, RegisterActivity.class));
    }

    @OnClick(id = R.id.tv_forgot_pwd)
    public void clickResetPwd() {
        startActivity(new Intent(mContext, ResetPasswordActivity.class));
    }

    @OnClick(id = R.id.main_home)
    public void clickGoHome() {
        // Opens MainActivity without logging in and closes this screen.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    @OnClick(id = R.id.change_IM_line)
    public void clickShowIMLine() {
        // Opens the popup only when AppUtils.isNotFastClick() allows it.
        if (AppUtils.isNotFastClick()){            //选择服务线路
            showChoiceServiceLine();
        }
    }

    private void showChoiceServiceLine(){
        try {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_service_line, null);
            // The popup fills the screen and takes focus.
            pwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            Button service_cn=(Button)popupView.findViewById(R.id.service_cn);
            Button service_ind=(Button)popupView.findViewById(R.id.service_ind);
            Button service_sea=(Button)popupView.findViewById(R.id.service_sea);
            Button service_defalut=(Button)popupView.findViewById(R.id.service_default);

            //默认线路
            service_defalut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNotFastClick()){
                        // Each line button saves its code, sets the label to match and closes the
                        // popup. The codes passed here are the same strings initData checks.
                        Util.saveServiceLine(mContext,"Default");                //保存线路信息到本地
                        change_IM_line.setText(getResources().getString(R.string.service_default));
                        pwindow.dismiss();
                    }
                }
            });

            // 设置按钮的点击事件，CN中国线路
            service_cn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNotFastClick()){
                        Util.saveServiceLine(mContext,"CN");                //保存线路信息到本地
                        change_IM_line.setText(getResources().getString(R.string.service_cn));
                        pwindow.dismiss();
                    }
                }
            });

            service_ind.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNotFastClick()){
                        Util.saveServiceLine(mContext,"IND");               //保存线路信息到本地
                        change_IM_line.setText(getResources().getString(R.string.service_ind));
                        pwindow.dismiss();
                    }
                }
            });

            service_sea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNotFastClick()){
                        Util.saveServiceLine(mContext,"SEA");               //保存线路信息到本地
                        change_IM_line.setText(getResources().getString(R.string.service_sea));
                        pwindow.dismiss();
                    }
                }
            });

            // 使其聚焦
            pwindow.setFocusable(true);
            // 设置允许在外点击消失
            pwindow.setOutsideTouchable(true);
            // On older Android versions a PopupWindow only dismisses on an outside touch when it
            // has a background, hence the empty BitmapDrawable.
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            // Anchored below the login button.
            pwindow.showAsDropDown(btn_login);
            pwindow.update();
        }catch (Exception e){
            // Any failure while inflating or showing the popup is logged, and the screen carries
            // on without it.
            Log.e("showChoiceServiceLine", "Exception: "+ e);
        }
    }
}
