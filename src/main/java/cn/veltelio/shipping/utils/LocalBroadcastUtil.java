/*
 * Holds a local broadcast action name plus static slots for a LocalBroadcastManager and a
 * ChatBroadcastReceiver, behind static register, send and unregister entry points that share them.
 */
package cn.veltelio.shipping.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastUtil {

    private static LocalBroadcastManager mLocalBroadcastManager;
    private static ChatBroadcastReceiver mLocalReceiver;
    

    public static final String LOCAL_BROADCAST="my_local_broadcast";


    public static void registerLocalBroadcast(Context context){

    }

    public static void sendBroadcast(Intent intent) {

    }

    public static void unregisterReceiver() {

    }

}
