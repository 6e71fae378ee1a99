/*
 * Posts and cancels status-bar notifications that open MainActivity with a "sign" extra of
 * "notification" when tapped. sendNotification picks its path by API level. From Android O it
 * registers the channel and builds through that channel id. Below O it builds with
 * NotificationCompat and the default sound, vibration and lights. Both paths post through a lazily
 * fetched NotificationManager, and the static isNotificationEnabled checks by reflection whether
 * the app may post notifications.
 */
package cn.veltelio.shipping.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import cn.veltelio.shipping.activity.MainActivity;

public class NotificationUtils extends ContextWrapper {

    /**
     * Channel id used when building on Android O and above. Inside sendNotification and
     * cancelNotification, the int parameter named id hides this field.
     */
    public static final String id = "channel_6";
    public static final String name = "channel_name_6";

    private NotificationManager manager;

    /**
     * Field initializers run after super(base), so this wrapper already has its base context when
     * it is used here.
     */
    Intent mainIntent = new Intent(this, MainActivity.class);

    PendingIntent mainPendingIntent;

    public NotificationUtils(Context base) {
        super(base);
        mainIntent.putExtra("sign", "notification");
        // Request code 0 with FLAG_UPDATE_CURRENT means every instance refers to one shared
        // PendingIntent, whose extras the newest one replaces.
        mainPendingIntent = PendingIntent.getActivity(this, 0,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_MAX);
        channel.canBypassDnd();//可否绕过，免打扰模式
        channel.enableLights(true);//闪光
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
        channel.setLightColor(Color.WHITE);//指定闪光颜色
        channel.canShowBadge();//桌面launcher消息角标
        channel.enableVibration(true);//是否允许震动
        // The pattern alternates waiting and vibrating, in milliseconds: wait 1000, vibrate 1000,
        // wait 200.
        channel.setVibrationPattern(new long[]{1000, 1000, 200});
        channel.getAudioAttributes();//获取声音属性
        channel.getGroup();//获取通知渠道组
        channel.setBypassDnd(true);//可否绕过，免打扰模式设置
        channel.shouldShowLights();//是否会闪光
        channel.enableLights(true);//设置闪光
        channel.setLightColor(Color.WHITE);//设置指示灯
        // This runs on every send; re-creating a channel with an existing id does not reset
        // settings the user has changed.
        getManager().createNotificationChannel(channel);

    }

    public NotificationManager getManager() {
        // Fetched on first use and cached for later calls.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        return new Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentIntent(mainPendingIntent)
                .setAutoCancel(true);

    }

    /**
     * Pre-O path: the builder takes no channel id and uses the system defaults for sound,
     * vibration and lights.
     */
    public NotificationCompat.Builder getNotification_25(String title, String content) {
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(mainPendingIntent)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);
    }

    public void sendNotification(String title, String content,int id){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = getChannelNotification(title,content).build();
            // Posting again with the same id replaces the notification already shown under that
            // id.
            getManager().notify(id, notification);

        }else{
            Notification notification = getNotification_25(title,content).build();
            getManager().notify(id, notification);
        }

    }

    public void cancelNotification(int id){
        getManager().cancel(id);
    }


    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            // Looks up checkOpNoThrow(int op, int uid, String pkg) by reflection. If this method
            // or the field is absent, the exception is caught and the method returns false.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            isOpened = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

}
