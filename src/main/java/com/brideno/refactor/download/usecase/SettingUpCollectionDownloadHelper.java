/*
 * Records a tab as a root collection, then walks it depth-first through
 * LVATabUtilities.vidAppTabs, marking each reached collection and its items "waiting" in
 * DownloadSharePreferences. A visited set shared by the whole walk keeps any tab from being
 * processed twice.
 */
package com.brideno.refactor.download.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadSharePreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Queues a collection for download: records it as a root and marks it, its sub-collections and
 * every video and downloadable resource of them "waiting". Items already downloaded keep their
 * state.
 */
public class SettingUpCollectionDownloadHelper {

    /**
     * Compared exactly, without lower-casing, so a type of "PDF" is not queued.
     */
    private static final List<String> DOWNLOADABLE_RESOURCE_TYPES = Arrays.asList("png", "jpeg", "jpg", "pdf", "mp3");

    public static void setupCollectionDownload(Tab tab) {
        DownloadSharePreferences.getInstance().addRootCollection(tab.getTabId());
        // Each setup call starts with a fresh visited set.
        markWaiting(tab, new HashSet<>());
    }

    private static void markWaiting(Tab tab, Set<String> visitedTabIds) {
        // Set.add returns false for an id already seen, which stops cycles and repeated
        // sub-collections; a child id with no tab gives null and is skipped.
        if (tab == null || !visitedTabIds.add(tab.getTabId())) {
            return;
        }
        DownloadSharePreferences preferences = DownloadSharePreferences.getInstance();
        // The collection's own state is overwritten unconditionally, unlike those of its resources
        // and videos.
        preferences.addPendingCollections(tab.getTabId(), "waiting");
        if (tab.hasResources()) {
            for (Resource resource : tab.getResources()) {
                if (resource != null && DOWNLOADABLE_RESOURCE_TYPES.contains(resource.getType())
                        && !preferences.getStatusResource(resource.getResourceId()).equals("downloaded")) {
                    preferences.addPendingResource(resource.getResourceId(), "waiting");
                }
            }
        }
        if (tab.hasChildren()) {
            for (TabItem item : tab.getItemList()) {
                if (item.isCollection()) {
                    // Sub-collections recurse with the same visited set.
                    markWaiting(LVATabUtilities.vidAppTabs.get(item.getChildId()), visitedTabIds);
                } else {
                    Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                    if (video != null && !preferences.getStatusVideo(video.getVideoId()).equals("downloaded")) {
                        preferences.addPendingVideos(video.getVideoId(), "waiting");
                    }
                }
            }
        }
    }
}
