/*
 * Maps a browse response entry to an item already loaded in LVATabUtilities' video and tab maps.
 * It tries direct key lookups first and then linear scans by source id.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;

public class WatchlistAndFavoriteHelper {
    /**
     * The loaded video or tab of a watchlist / favourites entry: by its item id, then its video
     * id, then by the source ids; null when none is loaded.
     */
    public static IItem getItemWithItemIdIsHighPriority(BrowseResponse response) {
        IItem item = getItemById(response.itemId);
        if (item == null) {
            item = getItemById(response.videoId);
        }
        if (item == null) {
            item = getItemBySourceId(response.sourceItemId);
        }
        if (item == null) {
            item = getItemBySourceId(response.sourceVideoId);
        }
        return item;
    }

    private static IItem getItemById(String id) {
        // Null or empty ids return null, so the caller falls through to its next candidate id.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Videos take precedence over tabs when both maps hold the same key.
        Video video = LVATabUtilities.vidAppVideos.get(id);
        if (video != null) {
            return video;
        }
        return LVATabUtilities.vidAppTabs.get(id);
    }

    private static IItem getItemBySourceId(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        // The first match in the map's iteration order wins, and all videos are checked before any
        // tab.
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            if (sourceId.equals(video.getSourceId())) {
                return video;
            }
        }
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if (sourceId.equals(tab.getSourceId())) {
                return tab;
            }
        }
        return null;
    }
}
