// Stand-in for the MobSDK core (com.mob.MobSDK): keeps the application context; no Mob service is
// reached.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
