/*
 * Picks the app language and maps server result codes and shipping statuses to localized strings.
 * getLanguage takes the saved preference if it is non-empty, otherwise the device default. It
 * switches the context's resources to simplified Chinese for exactly "zh" and to English for
 * anything else, then returns the chosen code. The other methods each switch on a numeric result
 * code from login, registration, password change or code verification, or on a Chinese status
 * word. They return the matching string resource in the current locale, or an empty string when
 * nothing matches.
 */
package cn.veltelio.shipping.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.utils.StringUtils;

import java.util.Locale;

/**
 * 设置当前语言
 */

public class LanguageUtil {

    /**
     * Reassigned on each getLanguage call, so it holds the preferences of whichever context was
     * passed in most recently.
     */
    private static AppPrefs appPrefs;

    public static String getLanguage(Context context) {

        appPrefs = AppPrefs.get(context);
        String  language;
        // A saved non-empty value takes precedence over the device locale; an empty saved value
        // falls back to the device locale.
        if (!StringUtils.isEmpty(appPrefs.getLanguage())) {
            language = appPrefs.getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }

        // Only the exact string "zh" selects Chinese, so a saved value of "zh_CN" or a device
        // language of "ja" both fall through to English.
        if (language.equals("zh")) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            configuration.locale = Locale.CHINA;
            // Mutates the configuration object returned by this Resources and pushes it back, so
            // later getString calls through this context's resources use the new locale.
            resources.updateConfiguration(configuration, dm);

        } else {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            configuration.locale = Locale.ENGLISH;
            resources.updateConfiguration(configuration, dm);
        }

        return language;
    }


    //登录
    public static String setLoginLanguage(int code, Context context) {

        // Login codes are the odd numbers from 3 to 17. Any other code returns the empty string,
        // so an empty result means the code has no mapped message.
        String language = "";
        switch (code) {
            case 3:
                language = context.getString(R.string.login_username_empty);
                break;
            case 5:
                language = context.getString(R.string.login_username_activated);
                break;
            case 7:
                language = context.getString(R.string.login_username_exist);
                break;
            case 9:
                language = context.getString(R.string.login_username_wrong);
                break;
            case 11:
                language = context.getString(R.string.login_password_error);
                break;
            case 13:
                language = context.getString(R.string.login_user_error);
                break;
            case 15:
                language = context.getString(R.string.login_user_password_error);
                break;
            case 17:
                language = context.getString(R.string.login_user_password_terminated);
                break;
        }
        return language;
    }


    //注册
    public static String setRegisterLgnauage(int code, Context context) {

        // Registration codes are the odd values from 1 to 21, then every value from 22 to 35
        // except 23. Unmapped codes, such as 23 or 0, give an empty string.
        String language = "";
        switch (code) {
            case 1:
                language = context.getString(R.string.register_succus);
                break;
            case 3:
                language = context.getString(R.string.register_verification_error);
                break;
            case 5:
                language = context.getString(R.string.register_mailbox_existed);
                break;
            case 7:
                language = context.getString(R.string.register_username_existed);
                break;
            case 9:
                language = context.getString(R.string.register_Email_existed);
                break;
            case 11:
                language = context.getString(R.string.register_Invalid_password);
                break;
            case 13:
                language = context.getString(R.string.register_Email_Invalid_password);
                break;
            case 15:
                language = context.getString(R.string.register_Invalid_username);
                break;
            case 17:
                language = context.getString(R.string.register_validation_program);
                break;
            case 19:
                language = context.getString(R.string.register_User_creation);
                break;
            case 21:
                language = context.getString(R.string.register_unknown_error);
                break;
            case 22:
                language = context.getString(R.string.user_name_not_empty);
                break;
            case 24:
                language = context.getString(R.string.carry_username_registered);
                break;
            case 25:
                language = context.getString(R.string.password_is_null);
                break;
            case 26:
                language = context.getString(R.string.conform_password_is_null);
                break;
            case 27:
                language = context.getString(R.string.password_no_same);
                break;
            case 28:
                language = context.getString(R.string.phone_not_null);
                break;
            case 29:
                language = context.getString(R.string.country_code);
                break;
            case 30:
                language = context.getString(R.string.phone_area_code);
                break;
            case 31:
                language = context.getString(R.string.phone_format);
                break;
            case 32:
                language = context.getString(R.string.phone_register);
                break;
            case 33:
                language = context.getString(R.string.carry_phone_registered);
                break;
            case 34:
                language = context.getString(R.string.register_auth_fail);
                break;
            case 35:
                language = context.getString(R.string.register_failed);
                break;
        }
        return language;
    }


    //修改密码
    public static String setUpdatePasswordLanague(int code, Context context) {
        // Codes other than 1, 3, 5 and 7 return an empty string.
        String language = "";

        switch (code) {
            case 1:
                language = context.getString(R.string.update_password_succus);
                break;
            case 3:
                language = context.getString(R.string.update_password_mobile_phones);
                break;
            case 5:
                language = context.getString(R.string.update_password_Validation);
                break;
            case 7:
                // Code 7 reuses the login message string rather than a password-specific one.
                language = context.getString(R.string.login_username_exist);
                break;

        }
        return language;
    }

    //验证验证码
    public static String setValidationCodeLanage(int code, Context context) {
        // Verification codes are the odd values from 1 to 11; anything else returns an empty
        // string.
        String language = "";
        switch (code) {
            case 1:
                language = context.getString(R.string.verification_succus);
                break;
            case 3:
                language = context.getString(R.string.verification_failure);
                break;
            case 5:
                language = context.getString(R.string.verification_parameter_error);
                break;
            case 7:
                language = context.getString(R.string.verification_current_phone);
                break;
            case 9:
                language = context.getString(R.string.verification_code_failure);
                break;
            case 11:
                language = context.getString(R.string.authentication_failure);
                break;
        }

        return language;
    }


    //设置船期状态
    public static String setOceanLanage(String status, Context context) {
        // Matches the exact Chinese status text. An unknown status gives an empty string, and a
        // null status throws NullPointerException, because a switch on a String dereferences it.
        String ocean = "";
        switch (status) {
            case "正常":
                ocean = context.getString(R.string.normal);
                break;
            case "紧张":
                ocean = context.getString(R.string.nervous);
                break;
            case "爆仓":
                ocean = context.getString(R.string.Blast_chamber);
                break;
            case "现舱":
                ocean = context.getString(R.string.Present_cabin);
                break;
            case "跳港":
                ocean = context.getString(R.string.Jump_port);
                break;
        }
        return ocean;
    }


}
