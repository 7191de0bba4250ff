/*
 * Stand-in for MobSDK (not served by the registry; it fronts online sign-in and sharing
 * services): keeps the application context it was started with.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
