/*
 * Lets an implementer register and unregister its receiver for the "error_null_video_action"
 * broadcast; both default methods do nothing when the receiver or the context is null.
 */
package com.brideno.utilities.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public interface DetectVideoAPICompletedBroadcast {
    BroadcastReceiver getBroadcastAction();

    default void registerBroadcast(Context context) {
        BroadcastReceiver broadcastReceiver = getBroadcastAction();
        if (broadcastReceiver != null && context != null) {
            IntentFilter filter = new IntentFilter("error_null_video_action");
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    default void unregisterBroadcast(Context context) {
        // Android matches receivers by instance, so getBroadcastAction must return the same object
        // it returned at registration for this to take effect.
        BroadcastReceiver broadcastReceiver = getBroadcastAction();
        if (broadcastReceiver != null && context != null) {
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception ex) {

            }
        }
    }
}
