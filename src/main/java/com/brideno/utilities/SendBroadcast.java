/*
 * Notifies listeners that the watch list or the favourites list has changed, sending each event
 * twice: once as an in-process local broadcast carrying the action string below, and once through
 * the React Native event emitter.
 */
package com.brideno.utilities;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.react.nativeModule.LVARNEventEmitter;

public class SendBroadcast {
    public static final String WATCHLIST_ACTION = "watchlist_action";
    public static final String FAVOURITE_ACTION = "favourite_action";

    public static void refreshWatchList() {
        LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent(WATCHLIST_ACTION));
        LVARNEventEmitter.getInstance().sendWatchListChanged();
    }

    public static void refreshFavourite() {
        LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent(FAVOURITE_ACTION));
        LVARNEventEmitter.getInstance().sendFavoriteListChanged();
    }
}
