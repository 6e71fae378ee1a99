/*
 * Sends one user-action record per call to the APPBEHAVIOR endpoint on a new background thread.
 * getAppBehavior creates a single shared instance on first use and returns that same object
 * afterwards. saveBehavior builds name/value pairs from the action type, a fixed source value, the
 * current user id, one caller-supplied parameter pair and the device id held in ShippingApp. It
 * then hands them to ThreadPostClass together with the handler.
 */
package cn.veltelio.shipping.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppBehavior {

    private static AppBehavior instance;
    // 上传行为的线程任务
    private ThreadPostClass threadPort;

    private AppBehavior() {
    }

    /**
     * 获取行为类实例
     */
    public static AppBehavior getAppBehavior() {

        if (instance == null) {
            instance = new AppBehavior();
        }

        return instance;
    }

    Handler handler_reslt = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    /**
     * 上传用户行为
     *
     * @param type        功能值
     * @param param_name  参数名称
     * @param param_value 参数值
     */
    public void saveBehavior(String type, String param_name, String param_value) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userAction", type));// 功能值
        params.add(new BasicNameValuePair("actionSource", "5"));// 来源
        // 用户信息
        if (!TextUtils.isEmpty(User.currentUser().CompanyId)) {
            String UserId = User.currentUser().UserId;
            params.add(new BasicNameValuePair("userid", UserId));
        } else {
            params.add(new BasicNameValuePair("userid", ""));
        }
        params.add(new BasicNameValuePair("param_name", param_name));// 参数name
        params.add(new BasicNameValuePair("param_value", param_value));// 参数值
        ShippingApp.getInstance();
        String uniques = ShippingApp.uniqueId;
        params.add(new BasicNameValuePair("equipmentNo", uniques));// 手机唯一的编号
        // Each call replaces threadPort and starts its own thread, so uploads run independently
        // and the field refers only to the most recent one.
        threadPort = new ThreadPostClass(APIConstant.APPBEHAVIOR, handler_reslt,
                params);
        new Thread(threadPort).start();

    }
}
