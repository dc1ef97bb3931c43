// Stand-in for OneSignal 4.x (push notifications; its service is not reachable here): keeps the
// context and app id it is initialised with and subscribes to nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    private static Context appContext;
    private static String appId;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }
}
