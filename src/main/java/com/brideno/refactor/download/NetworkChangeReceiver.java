/*
 * At most one receiver is registered at a time. It is kept in a static field and registered on the
 * application context rather than the caller's. Each connectivity broadcast is ignored until a
 * usable connection exists. The first usable one unregisters the receiver, clears the field so
 * listening can start again, and resumes the pending collection downloads.
 */
package com.brideno.refactor.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.collection.CollectionDownloader;

/**
 * Waits for a connection the download settings allow (Wi-Fi only when that setting is on), then
 * stops listening and resumes the pending collection downloads.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static NetworkChangeReceiver receiver;

    public static void listenReconnectWifi(Context context) {
        // Calls made while a receiver is already listening do nothing.
        if (receiver != null) {
            return;
        }
        receiver = new NetworkChangeReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LVATabUtilities.isConnected()) {
            return;
        }
        // With the Wi-Fi-only setting on, a mobile-data connection keeps it waiting.
        if (SharedPreferences.getDownloadViaWifiSetting(context) && !LVATabUtilities.isConnectedWifi()) {
            return;
        }
        // Unregisters from the same application context it was registered on; clearing the field
        // lets a later call register a new receiver.
        context.getApplicationContext().unregisterReceiver(this);
        receiver = null;
        CollectionDownloader.getInstance().autoDownloadPendingCollection();
    }
}
