// Stand-in for BugSense (not served): a reported exception goes to the device log instead of the
// BugSense service.
package com.bugsense.trace;

import android.util.Log;

public class BugSenseHandler {

    public static void sendExceptionMessage(String key, String value, Exception exception) {
        Log.e("BugSense", key + ": " + value, exception);
    }
}
