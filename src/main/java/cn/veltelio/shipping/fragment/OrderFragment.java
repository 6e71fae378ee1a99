/*
 * Shows six entry buttons whose images follow the app language, and routes each tap after session
 * checks. The first two buttons go through startIntent, which opens OrderActivity with a sign
 * extra only when a stored password exists, Util.isLogin is true and the user has a company id.
 * The sixth button opens TrailerListActivity after the login and company checks. Buttons three to
 * five only show a not-yet message. When a login check fails, a toast appears, and one second
 * later a main-thread timer opens LoginActivity and finishes the host activity.
 */
package cn.veltelio.shipping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.activity.OrderActivity;
import cn.veltelio.shipping.activity.TrailerListActivity;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.utils.StringUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class OrderFragment extends BaseFragment implements View.OnClickListener {

    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    /**
     * Read only in buttonBackgroud, for the saved language.
     */
    private AppPrefs appPrefs;
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_btnlist, null, false);
        btn1 = (Button) view.findViewById(R.id.button);
        btn1.setOnClickListener(this);
        btn2 = (Button) view.findViewById(R.id.button2);
        btn2.setOnClickListener(this);
        btn3 = (Button) view.findViewById(R.id.button3);
        btn3.setOnClickListener(this);
        btn4 = (Button) view.findViewById(R.id.button4);
        btn4.setOnClickListener(this);
        btn5 = (Button) view.findViewById(R.id.button5);
        btn5.setOnClickListener(this);
        btn6 = (Button) view.findViewById(R.id.button6);
        btn6.setOnClickListener(this);
        appPrefs = AppPrefs.get(mContext);
        // Called after appPrefs is assigned, because buttonBackgroud reads the language from it.
        buttonBackgroud();
        return view;
    }

    /**
     * 按钮背景图切换
     */
    private void buttonBackgroud() {
        // A blank saved language falls back to the device locale. Only "zh" selects the plain
        // images; any other code, such as "en" or "fr", selects the _en set.
        String language = appPrefs.getLanguage();
        if (StringUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        if (language.equals("zh")) {
            btn1.setBackgroundResource(R.drawable.icon_btn1);
            btn2.setBackgroundResource(R.drawable.icon_btn2);
            btn3.setBackgroundResource(R.drawable.icon_btn3);
            btn4.setBackgroundResource(R.drawable.icon_btn4);
            btn5.setBackgroundResource(R.drawable.icon_btn5);
            btn6.setBackgroundResource(R.drawable.icon_btn6);
        } else {
            btn1.setBackgroundResource(R.drawable.icon_btn1_en);
            btn2.setBackgroundResource(R.drawable.icon_btn2_en);
            btn3.setBackgroundResource(R.drawable.icon_btn3_en);
            btn4.setBackgroundResource(R.drawable.icon_btn4_en);
            btn5.setBackgroundResource(R.drawable.icon_btn5_en);
            btn6.setBackgroundResource(R.drawable.icon_btn6_en);
        }
    }

    @Override
    public void onClick(View v) {
        // Any id not listed falls to default and does nothing.
        switch (v.getId()) {
            case R.id.button:
                // "1" and "9" are passed to OrderActivity unchanged as the sign extra.
                startIntent("1");
                break;
            case R.id.button2:
                startIntent("9");
                break;
            case R.id.button3:
                toast(R.string.function_not_yet);
                break;
            case R.id.button4:
                toast(R.string.function_not_yet);
                break;
            case R.id.button5:
                toast(R.string.function_not_yet);
                break;
            case R.id.button6:
                //拖柜管理
                if (Util.isLogin()) {
                    // A logged-in user without a company id gets a no-information message instead
                    // of the trailer list.
                    if (TextUtils.isEmpty(User.currentUser().CompanyId)) {
                        Toast.makeText(getActivity(), R.string.no_information, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent1 = new Intent(mContext, TrailerListActivity.class);
                        startActivity(intent1);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_login, Toast.LENGTH_SHORT).show();
                    // On a failed check the login screen opens after a one-second delay on the
                    // main thread, while the toast is still showing. The map function does the
                    // work, and subscribe() is what starts the timer.
                    Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
                        @Override
                        public Object call(Long aLong) {
                            // Nothing opens once the fragment has left its activity.
                            if (getActivity() == null) {
                                return null;
                            }
                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                            startActivity(intent1);
                            getActivity().finish();
                            return null;
                        }
                    }).subscribe();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 看用户是否登录，登录跳到订单页面
     */
    private void startIntent(String s) {
        // Checks run in this order: empty stored password, then Util.isLogin, then a null user,
        // then an empty company id. OrderActivity starts only when all of them pass, and both
        // login failures take the same delayed route to LoginActivity.
        if (TextUtils.isEmpty(User.currentUser().ClientPwd)) {
            Toast.makeText(getActivity(), R.string.no_login, Toast.LENGTH_SHORT).show();
            Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
                @Override
                public Object call(Long aLong) {
                    // Nothing opens once the fragment has left its activity.
                    if (getActivity() == null) {
                        return null;
                    }
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent1);
                    getActivity().finish();
                    return null;
                }
            }).subscribe();
        } else {
            if (!Util.isLogin()) {
                Toast.makeText(getActivity(), R.string.no_login, Toast.LENGTH_SHORT).show();
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long aLong) {
                        // Nothing opens once the fragment has left its activity.
                        if (getActivity() == null) {
                            return null;
                        }
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);
                        getActivity().finish();
                        return null;
                    }
                }).subscribe();
            } else {
                if (User.currentUser() != null) {
                    if (TextUtils.isEmpty(User.currentUser().CompanyId)) {
                        Toast.makeText(getActivity(), R.string.no_information, Toast.LENGTH_SHORT).show();
                    } else {
                        // The sign value chosen in onClick travels as the "sign" extra.
                        Intent intent = new Intent(mContext, OrderActivity.class);
                        intent.putExtra("sign", s);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_information, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the eventBus field inherited from BaseFragment before the base teardown
        // runs.
        eventBus.unregister(this);
        super.onDestroy();
    }

}
