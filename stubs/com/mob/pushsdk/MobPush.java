// Stand-in for MobPush (com.mob.pushsdk.MobPush): no push service is reached. It gives this install
// a registration id, keeps the alias and the added receivers, and deliver() hands a message to
// those receivers as the service would (for tests and local use).
package com.mob.pushsdk;

import android.content.Context;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MobPush {

    private static final List<MobPushReceiver> receivers = new ArrayList<MobPushReceiver>();
    private static String registrationId;
    private static String alias;

    public static synchronized void getRegistrationId(MobPushCallback<String> callback) {
        if (registrationId == null) {
            // The id is made here and lives only in this static field, so a new process gets a new
            // one, unlike MobPush, whose id comes from its service and stays the same across
            // launches; the callback runs at once on the calling thread.
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onCallback(registrationId);
    }

    /** Keeps the alias and tells each receiver it was set (operation 1, error code 0). */
    public static void setAlias(String alias) {
        MobPush.alias = alias;
        // Receivers hear of the alias at once, on the calling thread and before setAlias returns,
        // with the context MobSDK.init kept (null if init has not run), whereas MobPush reports it
        // later, once its service has answered.
        for (MobPushReceiver receiver : receivers()) {
            receiver.onAliasCallback(MobSDK.getContext(), alias, 1, 0);
        }
    }

    /** The alias last set (a stand-in addition, so that a test can read it). */
    public static String getAlias() {
        return alias;
    }

    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /**
     * Hands a notification to every added receiver: as arrived, or as tapped when opened is true.
     */
    public static void deliver(Context context, MobPushNotifyMessage message, boolean opened) {
        for (MobPushReceiver receiver : receivers()) {
            if (opened) {
                receiver.onNotifyMessageOpenedReceive(context, message);
            } else {
                receiver.onNotifyMessageReceive(context, message);
            }
        }
    }

    /** Hands a custom (pass-through) message to every added receiver. */
    public static void deliver(Context context, MobPushCustomMessage message) {
        for (MobPushReceiver receiver : receivers()) {
            receiver.onCustomMessageReceive(context, message);
        }
    }

    private static synchronized List<MobPushReceiver> receivers() {
        return new ArrayList<MobPushReceiver>(receivers);
    }
}
