/*
 * Clears one tab's downloads: each non-null resource's file and state entry, then each listed
 * video among the tab's items, then the tab's own collection state. It does not recurse into child
 * collections, and a video not named in videoIds is left alone.
 */
package com.brideno.refactor.download.usecase;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.video.VideoDownloader;

import java.util.Collection;

/**
 * Removes the downloaded files and download states of one collection: all its resources and
 * those of its videos listed in videoIds. Videos downloaded on their own (no state) are kept.
 */
public class DeleteResourceCollectionHelper {

    public static void removeCollectionDownload(Tab tab, Collection<String> videoIds) {
        DownloadSharePreferences preferences = DownloadSharePreferences.getInstance();
        if (tab.hasResources()) {
            for (Resource resource : tab.getResources()) {
                if (resource != null) {
                    // The boolean result of delete() is ignored, so a file that was never
                    // downloaded does not stop the loop.
                    DownloadHelper.getResourceFile(resource).delete();
                    preferences.removeResource(resource.getResourceId());
                }
            }
        }
        // A null videoIds skips every video; the resources and the collection state are still
        // cleared.
        if (tab.hasChildren() && videoIds != null) {
            for (TabItem item : tab.getItemList()) {
                Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                if (video != null && videoIds.contains(video.getVideoId())) {
                    // The file is removed through VideoDownloader only when the video has a
                    // recorded state; the state entry is removed either way.
                    if (!TextUtils.isEmpty(preferences.getStatusVideo(video.getVideoId()))) {
                        VideoDownloader.getInstance().deleteDownloadFile(video);
                    }
                    preferences.removeVideo(video.getVideoId());
                }
            }
        }
        preferences.removeCollection(tab.getTabId());
    }
}
