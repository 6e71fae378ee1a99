/*
 * Static and singleton helpers shared by the shipping app: string and date normalizing, AES
 * encryption of login and registration payloads, runtime permission requests, avatar loading with
 * a local file cache, language-dependent names, @-mention parsing and highlighting, and
 * server-line selection with XMPP reconnection. Most inputs come from outside the class: the
 * logged-in user from User.currentUser() and AppPrefs, the chosen server line from the "data"
 * SharedPreferences, and the connection from XmppConfig. The static device-identity fields are
 * filled by telephonyManager, which encryptParameter calls before building its payload. Instance
 * methods keep no state of their own and are reached through getInstance(). Network and shell work
 * runs on new threads or RxAsyncTask, so results arrive later or only in logs.
 */
package cn.veltelio.shipping.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.Register;
import cn.veltelio.shipping.domain.SafetyCertificate;
import cn.veltelio.shipping.domain.SingleLog;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * 工具类
 */
public class Util {
    /**
     * Created lazily by getInstance; the instance methods below read no instance fields, so one
     * shared object is enough.
     */
    private static Util instance;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together under REQUEST_EXTERNAL_STORAGE (1), and the
     * Activity's permission result callback receives that code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;


    /**
     * Synchronized so that two threads calling at the same time cannot each create a separate
     * instance.
     */
    public synchronized static Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    /**
     * Treats null, the empty string and the literal text "null" alike and returns "" for all
     * three; any other value comes back unchanged.
     */
    public static String strIsNotNull(String SendStr) {
        return (SendStr == null || SendStr.equals("") || SendStr.equals("null")) ? "" : SendStr;

    }

    /**
     * Left-pads the value with zeros to eight characters and prefixes "OE", so "123" becomes
     * "OE00000123". A value of eight or more characters gets no padding because le is zero or
     * negative. Null, "" or "null" come back as "".
     */
    public static String SetSeq(String str) {
        String returnstr = strIsNotNull(str);
        if (returnstr.length() > 0) {
            int le = 8 - returnstr.length();
            String temp = "";
            for (int i = 0; i < le; i++)
                temp += "0";
            return "OE" + temp + returnstr;
        } else
            return returnstr;
    }

    //	去掉小数点后的零
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. First the trailing zeros
        // go, then a dot left at the end: "12.500" becomes "12.5" and "3.00" becomes "3". Integers
        // such as "100" keep their zeros because they have no dot.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }


    /**
     * True only when the current user's CompanyId equals this fixed id, ignoring case. An empty or
     * null CompanyId gives false.
     */
    public static boolean platform_Users() {
        if (TextUtils.isEmpty(User.currentUser().CompanyId)) {
            return false;
        } else {
            if (User.currentUser().CompanyId.equalsIgnoreCase("276E5E25-0369-4CC0-863D-136C7B6FA193")) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Login state is judged only by whether the current user has a non-empty UserId.
     */
    public static boolean isLogin() {
        if (TextUtils.isEmpty(User.currentUser().UserId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Also true when CompanyId is null, because TextUtils.isEmpty accepts null.
     */
    public static boolean companyidIsEmpty() {
        if (TextUtils.isEmpty(User.currentUser().CompanyId)) {
            return true;
        } else {
            return false;
        }
    }


    public static String encrypt(String sSrc) throws Exception {
        // AES in CBC mode with PKCS5 padding, so any input length is padded to a 16-byte block.
        // Key and IV are fixed strings turned into bytes with the platform default charset. The
        // same plaintext therefore always gives the same ciphertext.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        String key = "AES_KEY_16_BYTES";
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec("0392039203920300".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        // NO_WRAP keeps the Base64 output on a single line with no newline characters, so it can
        // be passed on as one parameter value.
        String sEncrypt = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        return sEncrypt;
    }

    /**
     * Shared static state written by telephonyManager. uniqueId keeps its last value between calls
     * and stays null until permission has been granted at least once.
     */
    public static String tmDevice, tmSerial, androidId, uniqueId;


    /**
     * Refreshes uniqueId first, then serializes the device number and the current user's name and
     * client password to JSON and encrypts it. If the phone-state permission is still missing,
     * DeviceNo gets whatever uniqueId held before, possibly null.
     */
    public String encryptParameter(Activity act) throws Exception {
        telephonyManager(act);

        SafetyCertificate safetyCertificate = new SafetyCertificate();
        safetyCertificate.DeviceNo = uniqueId;
        safetyCertificate.Password = User.currentUser().ClientPwd;
        safetyCertificate.UserName = User.currentUser().UserName;
        String result = encrypt(JSON.toJSONString(safetyCertificate));
        return result;
    }

    public String telephonyManager(Activity act) {
        // Without READ_PHONE_STATE the method only requests it with request code 201 and returns
        // at once. The id is computed on a later call, after the user has granted it.
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(act, permissions, 201);
        } else {
            final TelephonyManager tm = (TelephonyManager) act.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Prefixing "" turns a null result into the text "null", so the hashCode calls below
            // never meet a null reference.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(act.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // Builds a UUID from the string hash codes. The high 64 bits come from the Android id.
            // The low 64 bits come from the device id hash shifted into the upper half, ORed with
            // the SIM serial hash. The same three inputs always give the same id.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();
        }
        // The app-wide copy is written on both branches, so after a denied request it holds the
        // previous value.
        ShippingApp.uniqueId = uniqueId;
        return uniqueId;
    }

    /**
     * 接口注册-加密参数
     */
    public static String encrypyRegister() throws Exception {
        // Same encryption as the login payload, applied to a Register object carrying a fixed
        // keyStr.
        Register register = new Register();
        register.keyStr = "REGISTER_KEY_STR";
        String result = encrypt(JSON.toJSONString(register));
        return result;
    }


    public static String SetDate(String str) {
        // Keeps only the part before the first space, so "yyyy/MM/dd HH:mm:ss" text yields the
        // date part with its separators unchanged. Null, "" and "null" give "".
        return (str == null || str.equals("") || str.equals("null")) ? "" : str.split(" ")[0];
    }

    public static String SetDateReport(String str) {
        // Like SetDate, but it also turns "/" into "-" so the result fits the yyyy-MM-dd format
        // that JudgeDateSize parses.
        return (str.equals("")) ? "" : str.split(" ")[0].replaceAll("/", "-");
    }

    /**
     * Returns true only when date1 is a strictly later day than date2. Equal days, an earlier
     * date1 or text that fails to parse all give false.
     */
    public static boolean JudgeDateSize(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean back = false;
        Date dt1;
        try {
            dt1 = sdf.parse(date1);
            Date dt2 = sdf.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                // dt1在dt2后
                back = true;
            } else if (dt1.getTime() <= dt2.getTime()) {
                // dt1在dt2前
                back = false;
            }
        } catch (Exception e) {
        }
        return back;
    }

//    判断选择时间大小

    public static boolean JudgeNewDateSize(String reminDate) {
        // Returns true only when reminDate is a day before today. Today is formatted and parsed
        // back, which sets it to midnight so the time of day doesn't count. Today itself and
        // unparsable input give false.
        boolean back = false;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date1 = df.parse(reminDate);
            Date date2 = df.parse(df.format(new Date()));
            if (date1.getTime() < date2.getTime()) {//比较大小
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return back;
    }


    /**
     * 获取APP版本号
     */
    public static String getVersionCode(Context context) {
        // Despite the name, this returns versionName, not versionCode. If the package lookup
        // fails, it returns "".
        String appVersionCode;
        try {
            PackageInfo getPackageManager = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appVersionCode = getPackageManager.versionName;
            appVersionCode = appVersionCode + "";
        } catch (Exception throwNewTable) {
            throwNewTable.printStackTrace();
            appVersionCode = "";
        }
        return appVersionCode;
    }

    //	yyyy-MM-dd
    public static String SetDatepattern(String str) {
        // Keeps the text before the first space. Unlike SetDate, null and "null" are not mapped to
        // "".
        return (str.equals("")) ? "" : str.split(" ")[0];
    }

    /**
     * 存储权限申请
     *
     * @param activity activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            // If write access is missing, both read and write storage permissions are requested
            // with code 1. The call only starts the system prompt; the grant arrives later in the
            // Activity's result callback.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            } else if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        } catch (Exception e) {
        }
    }

    public void setPhotoHeardImg(ImageView imgHeader, Context context) {
        String heardImg = "";
        try {
            // The stored photo path is relative to the server. It is appended to
            // APIConstant.URL_HOST for the remote load.
            heardImg = AppPrefs.get(context).getUser().PhotoImgPath;
            if (StringUtils.isNotBlank(heardImg)) {
                String[] headImgName = heardImg.split("/");
                String appPath = AppUtils.getAppRootPath("/AppFileCrash/head", context);
                // The cached file name is split segment 3. For a path like "/a/b/c.jpg" the split
                // gives ["", "a", "b", "c.jpg"], so index 3 is "c.jpg". A path with fewer segments
                // throws, and the catch below logs it.
                File headImgfile = new File(appPath + "/" + headImgName[3]);
                if (headImgfile != null && headImgfile.exists()) {
                    Glide.with(context).load(appPath + "/" + headImgName[3]).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(imgHeader);
                } else {
                    String imgUrl = APIConstant.URL_HOST + heardImg;
                    // With no cached copy the image loads from the server right away, and a
                    // background download stores it under the head folder so the local branch is
                    // taken next time.
                    Glide.with(context).load(imgUrl).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(imgHeader);
                    FileUtil.getInstance().DownFileNoDialog(appPath, imgUrl, headImgName[headImgName.length - 1], "N", context);
                }
            } else {
                // A blank stored path shows the app logo as the round avatar.
                GildeUtil.getInstance().setCircleImg(R.drawable.logo, imgHeader, context);
            }
        } catch (Exception e) {
            Log.e("setPhotoHeardImg", e.toString());
        }
    }


    public void setChatImg(String photoImg, ImageView chatImg, Context context) {

        // A blank photo falls back to the current user's own avatar through setPhotoHeardImg.
        if (StringUtils.isNotBlank(photoImg)) {
            // Values containing "http" are used as full URLs. Others are treated as
            // server-relative and prefixed with URL_HOST. In both cases the last path segment is
            // the local cache file name.
            if (photoImg.contains("http")) {
                String[] headImgName = photoImg.split("/");

                String appPath = AppUtils.getAppRootPath("/AppFileCrash/head", context);
                // On a hit the local file is loaded. On a miss the remote image is loaded and a
                // copy is downloaded to the cache.
                File headImgfile = new File(appPath + "/" + headImgName[headImgName.length - 1]);
                if (headImgfile != null && headImgfile.exists()) {
                    Glide.with(context).load(appPath + "/" + headImgName[headImgName.length - 1]).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                } else {
                    Glide.with(context).load(photoImg).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                    FileUtil.getInstance().DownFileNoDialog(appPath, photoImg, headImgName[headImgName.length - 1], "N", context);
                }
            } else {
                String[] headImgName = photoImg.split("/");
                String appPath = AppUtils.getAppRootPath("/AppFileCrash/head", context);
                File headImgfile = new File(appPath + "/" + headImgName[headImgName.length - 1]);
                if (headImgfile != null && headImgfile.exists()) {
                    Glide.with(context).load(appPath + "/" + headImgName[headImgName.length - 1]).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                } else {
                    Glide.with(context).load(APIConstant.URL_HOST + photoImg).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                    FileUtil.getInstance().DownFileNoDialog(appPath, APIConstant.URL_HOST + photoImg, headImgName[headImgName.length - 1], "N", context);
                }
            }
        } else {
            setPhotoHeardImg(chatImg, context);
        }
    }


    public void setChatImg(String photoImg, String shortPinYin, TextView shortName, ImageView chatImg, Context context) {

        // A photo value shows the ImageView and hides the initial letter. A blank value does the
        // opposite.
        if (StringUtils.isNotBlank(photoImg)) {
            shortName.setVisibility(View.GONE);
            chatImg.setVisibility(View.VISIBLE);
            // "add_icon" is a marker value that shows the add drawable instead of a user photo.
            if (photoImg.equals("add_icon")) {
                GildeUtil.getInstance().setCircleImg(R.drawable.add1,chatImg, context);
            } else if (photoImg.contains("http")) {
                // Same cache-or-download rule as the three-argument setChatImg: the last path
                // segment names the local file, and "http" values are used as full URLs.
                String[] headImgName = photoImg.split("/");

                String appPath = AppUtils.getAppRootPath("/AppFileCrash/head", context);
                File headImgfile = new File(appPath + "/" + headImgName[headImgName.length - 1]);
                if (headImgfile != null && headImgfile.exists()) {
                    Glide.with(context).load(appPath + "/" + headImgName[headImgName.length - 1]).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                } else {
                    Glide.with(context).load(photoImg).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                    FileUtil.getInstance().DownFileNoDialog(appPath, photoImg, headImgName[headImgName.length - 1], "N", context);
                }
            } else {
                String[] headImgName = photoImg.split("/");
                String appPath = AppUtils.getAppRootPath("/AppFileCrash/head", context);
                File headImgfile = new File(appPath + "/" + headImgName[headImgName.length - 1]);
                if (headImgfile != null && headImgfile.exists()) {
                    Glide.with(context).load(appPath + "/" + headImgName[headImgName.length - 1]).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                } else {
                    Glide.with(context).load(APIConstant.URL_HOST + photoImg).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(chatImg);
                    FileUtil.getInstance().DownFileNoDialog(appPath, APIConstant.URL_HOST + photoImg, headImgName[headImgName.length - 1], "N", context);
                }
            }
        } else {
            shortName.setVisibility(View.VISIBLE);
            chatImg.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(shortPinYin)) {
                // Shows only the first character, upper-cased, such as "z" becoming "Z". A blank
                // shortPinYin leaves the previous text in the TextView.
                shortName.setText(shortPinYin.substring(0, 1).toUpperCase());
            }
        }
    }


    public void setShowName(String EnName, String CnName, TextView textView, Context context) {
        String lan = AppPrefs.get(context).getLanguage();
        // Any stored language other than "zh" picks the English name. An empty or missing language
        // setting picks the Chinese name.
        if (!StringUtils.isEmpty(lan) && !lan.equals("zh")) {
            textView.setText(EnName);
        } else {
            textView.setText(CnName);
        }
    }

    public void setShowName(String ChatName, TextView textView) {
        textView.setText(ChatName);
    }

    public String setPinYinStr(String ChatName, String CnName, String SpellEn, String SpellCn, String ShortName, Context context) {
        // "#" is returned when every candidate is empty, and also when reading the language
        // setting throws.
        String shortPinYin = "#";
        try {
            String lan = AppPrefs.get(context).getLanguage();
            // A chat name wins outright. Otherwise English mode tries SpellEn then CnName, and
            // Chinese mode tries ShortName then SpellCn.
            if (StringUtils.isNotBlank(ChatName)) {
                shortPinYin = ChatName;
            } else {
                if (!StringUtils.isEmpty(lan) && !lan.equals("zh")) {
                    if (!StringUtils.isEmpty(SpellEn)) {
                        shortPinYin = SpellEn;
                    } else if (!StringUtils.isEmpty(CnName)) {
                        shortPinYin = CnName;
                    }
                } else {
                    if (!StringUtils.isEmpty(ShortName)) {
                        shortPinYin = ShortName;
                    } else if (!StringUtils.isEmpty(SpellCn)) {
                        shortPinYin = SpellCn;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("setPinYinStr", e.toString());
        }
        return shortPinYin;
    }


    public String setShowName(String EnName, String CnName, Context context) {
        String ChatName = "";
        String lan = AppPrefs.get(context).getLanguage();
        // Same language rule as the TextView overload: any language other than "zh" gives EnName,
        // an empty setting gives CnName.
        if (!StringUtils.isEmpty(lan) && !lan.equals("zh")) {
            ChatName = EnName;
        } else {
            ChatName = CnName;
        }
        return ChatName;
    }

    public String setShowName(String str, Context context) {
        String ChatName = str;
        return ChatName;
    }

    public static AlertDialog.Builder showBuilderDialog(String title, String msg, Context context) {
        // The dialog is already on screen when this returns, so callers must not call show() on
        // the returned builder again.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(title);
        builder.setIcon(R.drawable.fankui);
        builder.setMessage(msg);
        builder.create();
        builder.show();
        return builder;
    }


    public String setDateNowStr(String FormatStr) {
        // A blank format falls back to "yyyy-MM-dd HH:mm:ss". The current time is formatted in the
        // device's default time zone and locale.
        if (!StringUtils.isNotBlank(FormatStr)) {
            FormatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FormatStr);//《注意格式的问题》
        String time = sdf.format(new Date());
        return time;
    }


    public void setBadgeNum(int num, Context context) {
        try {
            Bundle extra = new Bundle();
            // Badge numbers are only sent on devices whose manufacturer matches this string. On
            // other devices the call does nothing.
            if ("huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                extra.putString("package", "cn.veltelio.shipping");
                extra.putString("class", "cn.veltelio.shipping.activity.SplashActivity");
                extra.putInt("badgenumber", num);//badgenumber 为数字，代表应用icon上的数字

                Uri mUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
                // The count goes through the launcher's content provider with the "change_badge"
                // method. A launcher that rejects the call only causes a log line.
                context.getContentResolver().call(mUri, "change_badge", null, extra);
            }
        } catch (Exception e) {
            Log.e("setBadgeNum", "Exception: " + e);
        }
    }


    /**
     * 使用正则表达式提取字符串中的网址，结果从下标1开始存放
     */
    public static String[] judgeString(String str) {
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";//设置正则表达式
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);

        // The initial size of length/5 is only an estimate. Slot 0 is never written, and matches
        // fill from index 1.
        String[] emailArray = new String[str.length() / 5];
        int i = 0;
        while (matcher.find()) {
            // The array grows just enough for the next slot. For a 12-character string the size is
            // 2: the first match goes to [1], the second grows the array to 3 and goes to [2].
            // Unused slots stay null, so callers must skip index 0 and null entries.
            if (i + 1 >= emailArray.length) {
                emailArray = Arrays.copyOf(emailArray, i + 2);
            }
            emailArray[++i] = matcher.group();

        }
        return emailArray;
    }

    public static void sendSingleLog(Context context, final String OperationUserId, String OperationObject, final String OperationType) {
        SingleLog singleLog = new SingleLog();
        singleLog.OperationUserId = OperationUserId;
        singleLog.OperationType = OperationType;
        singleLog.OperationObject = OperationObject;
        // The log entry is posted as JSON to the SINGLELOG endpoint. The reply is only logged, and
        // callers get no success or failure signal.
        new ChatCommonList(JSON.toJSON(singleLog)
                .toString(),
                APIConstant.SINGLELOG, context)
                .execute(new RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("sendSingleLog", "content: " + content);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        Log.e("sendSingleLog", error.toString());
                    }
                });
    }

    public static void sendBatchGroupLog(Context context, final String OperationUserId, List<String> MentionMemberIds, final String OperationType, String GroupId, String GroupName) {
        SingleLog singleLog = new SingleLog();
        singleLog.OperationUserId = OperationUserId;
        singleLog.OperationType = OperationType;
        singleLog.BacthOperationObjects = MentionMemberIds;
        singleLog.GroupId = GroupId;
        singleLog.GroupName = GroupName;
        // Posts one group log that lists all mentioned member ids, instead of one request per
        // member.
        new ChatCommonList(JSON.toJSON(singleLog)
                .toString(),
                APIConstant.BATCHGROUPLOG, context)
                .execute(new RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("sendGroupLog", "content: " + content);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        Log.e("sendGroupLog", error.toString());
                    }
                });
    }


    public static List<String> judgeAitString(String str) {
        List<String> list = new ArrayList<String>();
        // Collects the text between each "(" and the next ")". For "hi @(u1|Tom)" the result is
        // ["u1|Tom"]. Parentheses that do not follow "@" are collected too.
        Pattern pattern = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    public static List<String> judgeAitString1(String str) {

        List<String> list = new ArrayList<String>();
        // Matches "@" followed by Chinese characters, word characters, "-", "_" or ".", and it
        // requires a trailing space. "@Tom hi" yields "@Tom "; "@Tom" at the very end of the text
        // has no space and is not matched.
        Pattern pattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-\\_\\.]+ ");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    public static CharSequence changeStrStyle(String str) {

        CharSequence styledText = str;
        List<String> aitList = judgeAitString(str);
        if (aitList.size() > 0) {
            String result = str;
            for (int i = 0; i < aitList.size(); i++) {
                if (aitList.get(i).contains("|")) {
                    // An "id|name" mention is first rewritten to show only the name, then colored.
                    // "@(u1|Tom)" becomes a colored "@(Tom)".
                    String atName = "@(" + aitList.get(i).split("\\|")[1] + ")";
                    result = result.replace("@(" + aitList.get(i) + ")", atName);
                    result = result.replace(atName, "<font color='#0099cc'>" + atName + "</font>");
                } else {
                    String atName = "<font color='#0099cc'>@(" + aitList.get(i) + ")</font>";
                    result = result.replace("@(" + aitList.get(i) + ")", atName);
                }
            }
            // The N and later API takes an explicit legacy mode; older releases only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                styledText = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY);//显示处理后的字符
            } else {
                styledText = Html.fromHtml(result);
            }
        }

        // When no parenthesized text is found, the plain string is returned without any HTML
        // parsing, so markup in it stays literal.
        return styledText;
    }


    public static CharSequence changeAitStyle(String str) {

        String result = str;
        CharSequence styledText = result;
        List<String> aitList1 = judgeAitString1(result);
        if (aitList1.size() > 0) {
            for (int i = 0; i < aitList1.size(); i++) {
                // Each "@name " match is wrapped in a font tag. Because String.replace changes
                // every occurrence, a repeated mention is colored on the first pass.
                String str3 = "<font color='#0099cc'>" + aitList1.get(i) + "</font>";
                result = result.replace(aitList1.get(i), str3);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                styledText = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY);//显示处理后的字符
            } else {
                styledText = Html.fromHtml(result);
            }
        }
        return styledText;
    }


    public static List<String> getAtUserId(String str) {

        List<String> aitList = judgeAitString(str);
        List<String> userId = new ArrayList<String>();
        if (aitList.size() > 0) {
            for (int i = 0; i < aitList.size(); i++) {
                if (aitList.get(i).contains("|")) {
                    // Only "id|name" mentions give an id, here the part before "|". Plain
                    // "@(name)" mentions are skipped.
                    userId.add(aitList.get(i).split("\\|")[0]);
                }
            }
        }

        return userId;
    }

    public static List<String> getAtUserName(String str) {

        List<String> aitList = judgeAitString(str);
        List<String> userName = new ArrayList<String>();
        if (aitList.size() > 0) {
            for (int i = 0; i < aitList.size(); i++) {
                if (aitList.get(i).contains("|")) {
                    // The trailing space is added so the text matches the "@name " pattern that
                    // judgeAitString1 and changeAitStyle look for.
                    userName.add("@" + aitList.get(i).split("\\|")[1] + " ");
                }
            }
        }

        return userName;
    }

    /**
     * 判断字符串是否是uuid
     */


    public static boolean isValidUUID(String uuid) {
        if (uuid == null) {
            System.out.println("uuid is null");
            return false;
        }
        // The text is lower-cased first, so upper-case hex digits are accepted. The pattern needs
        // the 8-4-4-4-12 grouping with hyphens.
        String uuid2 = uuid.toLowerCase();
        if (uuid2.matches("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$")) {
            return true;
        }
        return false;
    }


    //保存用户选择的服务线路
    public static void saveServiceLine(Context context, String serviceLine) {
        SharedPreferences share = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("serviceLine", serviceLine);
        // apply() writes in the background, but the in-memory value is updated at once, so the
        // getServiceHost call inside pingServiceLine already sees the new line.
        editor.apply();
        if (User.currentUser().isLoggedIn()) {
            // A logged-in user is logged out of XMPP, so the next connection uses the newly chosen
            // server.
            XmppConfig.logOut(context);
        }
        pingServiceLine(context);
    }


    //根据保存的数据获得服务器域名
    public static String getServiceHost(Context context) {
        SharedPreferences share = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
        String serviceLine = share.getString("serviceLine", "");
        // "CN" and "IND" choose their own host resources. Any other value, including the ""
        // default before a line is ever saved, gives the third host.
        if ("CN".equals(serviceLine)) {
            return context.getResources().getString(R.string.service_line_cn);
        } else if ("IND".equals(serviceLine)) {
            return context.getResources().getString(R.string.service_line_ind);
        }
        return context.getResources().getString(R.string.service_line_sea);
    }


    //判断服务是否在线
    public static synchronized boolean judgeOnline(Context context) {
        // Returns true only when connected and authenticated. Otherwise it starts a reconnect
        // thread and returns false at once, so a caller learns the outcome only by checking again
        // later.
        if (XmppConfig.getInstance(context).isConnected() && XmppConfig.getInstance(context).isAuthenticated()) {
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Disconnecting first resets a half-open connection, so connect() starts from
                    // a known state. Login is attempted only when the new connection is not
                    // already authenticated.
                    XmppConfig.getInstance(context).disconnect();
                    XmppConfig.getInstance(context).connect();
                    if (!XmppConfig.getInstance(context).isAuthenticated()) {
                        XmppConfig.getInstance(context).login();

                    }
                } catch (XMPPException | SmackException | IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        return false;
    }


    //判断服务是否在线，控制loading框的显示和消失
    public static synchronized boolean judgeOnline(Context context, Dialog loading) {
        // Same reconnect logic as judgeOnline(Context), but the given loading dialog is shown
        // during the attempt and dismissed when it ends.
        if (XmppConfig.getInstance(context).isConnected() && XmppConfig.getInstance(context).isAuthenticated()) {
            return true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XmppConfig.getInstance(context).disconnect();
                    XmppConfig.getInstance(context).connect();
                    if (!XmppConfig.getInstance(context).isAuthenticated()) {
                        XmppConfig.getInstance(context).login();
                        // The dialog is dismissed only in the branch where login was needed, or in
                        // the failure branch below.
                        loading.dismiss();

                    }
                } catch (XMPPException | SmackException | IOException e) {
                    loading.dismiss();
                    // Toast needs a Looper on the calling thread, and this code runs on a plain
                    // worker thread.
                    Looper.prepare();
                    Toast.makeText(context, R.string.line_fail, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                    e.printStackTrace();
                }

            }
        });
        thread.start();
        // The dialog is shown only if the worker is still running right after start. A connect
        // that has already finished never shows it.
        if (thread.isAlive()) {
            loading.show();
        }

        return false;
    }

    //连接前对当前选择线路进行ping 并进行提示
    public static void pingServiceLine(final Context context) {
        final String pingUrl = getServiceHost(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                Process p;
                try {
                    // Sends three pings to the chosen host with a 100-second deadline. waitFor
                    // blocks this worker thread until the ping process exits and returns its exit
                    // code.
                    p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + pingUrl);
                    status = p.waitFor();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
                // Exit code 0 (reachable) becomes 1, and anything else becomes 0. That includes
                // the initial -1 kept when exec or waitFor throws.
                if (status == 0) {
                    status = 1;
                } else {
                    status = 0;
                }
                if (status == 0) {
                    // The unreachable-line toast is shown only while XMPP is not authenticated, so
                    // a working session is not disturbed by a failed ping.
                    if (!XmppConfig.getInstance(context).isAuthenticated()) {
                        Looper.prepare();
                        Toast.makeText(context, R.string.line_error, Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    }
                }
            }
        }).start();
    }


    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, where plain truncation would give 4.
        return (int)(dpValue * scale + 0.5f);
    }


    public static Matcher checkRegular(String parString,String parRegular) {
        // The pattern is compiled again on every call. The Matcher comes back unused, so the
        // caller must call find() or matches() before reading groups.
        Pattern p = Pattern.compile(parRegular);
        Matcher m = p.matcher(parString);
        return m;
    }
}
