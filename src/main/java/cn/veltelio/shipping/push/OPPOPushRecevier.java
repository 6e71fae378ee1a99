/*
 * Handles MobPush callbacks: custom-message and notification arrivals and tag and alias results
 * are only logged, while opening a notification can launch an activity. When an opened
 * notification's extras contain the mobpush_link_k key, openAct picks the target by device
 * manufacturer. For the manufacturer checked there it starts SplashActivity with the message's Id
 * extra. For any other it starts the activity matched by a fixed data URI and passes the
 * mobpush_link_v value as the extra "data".
 */
package cn.veltelio.shipping.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.veltelio.shipping.activity.SplashActivity;

import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import java.util.HashMap;

/**
 * OPPO推送消息处理
 */
public class OPPOPushRecevier implements MobPushReceiver {

    public static final String TAG = "OPPOPushRecevier";
    /**
     * MobPush推送intent数据协议的key
     */
    private static final String MOB_PUSH_SCHEME_KEY = "mobpush_link_k";
    /**
     * MobPush推送intent数据协议的value
     */
    private static final String MOB_PUSH_SCHEME_PLAYLOAD_KEY = "mobpush_link_v";
    /**
     * MobPush普通协议的value
     */
    private static final String MOB_PUSH_NORMAL_PLAYLOAD_KEY = "msg";
    /**
     * MobPush通知栏打开协议的value
     */
    private static final String MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY = "data";
    private static final String MOB_PUSH_OPPO_EXTRA_DATA = "pluginExtra";

    private String fromId;
    private String jid;


    @Override
    public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
        /**
         * 收到自定义消息，只记录日志。
         */
        Log.e(TAG, "MobPush onCustomMessageReceive:" + mobPushCustomMessage.toString());
    }

    @Override
    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
        /**
         * 处理通知信息到达设备事件，此方法在通知信息到达时被调用。
         */
        Log.e(TAG, "MobPush onNotifyMessageReceive:" + mobPushNotifyMessage.toString());
    }

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
        /**
         * 处理通知信息点击事件，此方法在通知信息点击事件时被调用。
         */

        Log.e(TAG, "MobPush onNotifyMessageOpenedReceive:" + mobPushNotifyMessage.toString());

        // Extras of the opened notification; because map keys are unique, the loop below calls
        // openAct at most once.
        HashMap<String, String> map = mobPushNotifyMessage.getExtrasMap();
        for (String o : map.keySet()) {
            if (MOB_PUSH_SCHEME_KEY.equals(o)) {
                openAct(context, map);
            }
        }

    }

    @Override
    public void onTagsCallback(Context context, String[] strings, int i, int i1) {
        Log.e(TAG, "onTagsCallback:" + i + "  " + i1);
    }

    @Override
    public void onAliasCallback(Context context, String s, int i, int i1) {
        Log.e(TAG, "onAliasCallback:" + s + "  " + i + "  " + i1);
    }

    private void openAct(Context context, HashMap<String, String> stringExtra) {

        // Build.MANUFACTURER is compared ignoring case, so any capitalisation of the string
        // matches.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent intent = new Intent(context, SplashActivity.class);
            // The Id extra is forwarded as pushId; if Id is absent, get returns null and the extra
            // is set to null.
            intent.putExtra("pushId", stringExtra.get("Id"));
            // NEW_TASK is needed because the receiver's context may not be an activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Empty-string default when the key is missing; openAct runs only when the key is
            // present, but its value can still be empty.
            String data = stringExtra.containsKey(MOB_PUSH_SCHEME_KEY) ?
                    stringExtra.get(MOB_PUSH_SCHEME_KEY) : "";

            // An empty or null link value ends here, and no activity is started.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // No action is set, so the activity is found by resolving the fixed string as the
            // intent's data URI.
            Intent intent = new Intent(null, Uri.parse("cn.veltelio.shipping.activity.PushMsgActivity"));
            // 有跳转的时候添加一个绑定参数
            if (stringExtra.containsKey(MOB_PUSH_SCHEME_PLAYLOAD_KEY)
                    && stringExtra.get(MOB_PUSH_SCHEME_PLAYLOAD_KEY) != null) {
                // Only a non-null mobpush_link_v value is forwarded, under the extra name "data".
                intent.putExtra("data", stringExtra.get(MOB_PUSH_SCHEME_PLAYLOAD_KEY));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
