/*
 * Computes collection download state from the per-id status strings in DownloadSharePreferences.
 * collectTree walks a collection's items through the shared vidAppTabs and vidAppVideos maps. The
 * other methods count, search or prune the ids it gathers. A status of "waiting" means pending and
 * "downloaded" means done; an empty status means the id was never queued.
 */
package com.brideno.refactor.download.collection;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Reads collection download states from DownloadSharePreferences. A collection's tree is the
 * collection itself, its sub-collections at any depth, their videos and their resources.
 */
public final class CollectionDownloadHelper {

    private CollectionDownloadHelper() {
    }

    /**
     * The collections and videos of the tab's tree that no other downloaded root collection
     * still holds.
     */
    public static DeleteDownloadInfo getDeletableCollectionIds(Tab tab, Set<String> rootCollectionIds) {
        DeleteDownloadInfo deleteDownloadInfo = new DeleteDownloadInfo();
        // Starts from the whole tree, then removes whatever other roots still reach. Example:
        // trees A={A,S} and B={B,S}; for A the result is {A}, since S also belongs to B.
        collectTree(tab, deleteDownloadInfo.tabIds, deleteDownloadInfo.videoIds);
        for (String rootId : rootCollectionIds) {
            // Skipping the tab's own id keeps it from removing its entire tree.
            if (rootId.equals(tab.getTabId())) {
                continue;
            }
            Set<String> keptTabIds = new HashSet<>();
            Set<String> keptVideoIds = new HashSet<>();
            // A root id missing from vidAppTabs yields null, which collectTree ignores, so that
            // root keeps nothing.
            collectTree(LVATabUtilities.vidAppTabs.get(rootId), keptTabIds, keptVideoIds);
            deleteDownloadInfo.tabIds.removeAll(keptTabIds);
            deleteDownloadInfo.videoIds.removeAll(keptVideoIds);
        }
        return deleteDownloadInfo;
    }

    public static Stack<String> getCollectionReadyForDownload() {
        Stack<String> stack = new Stack<>();
        // The LinkedHashSet keeps the stored order, so the stack's top, taken by pop, is the last
        // pending id in that order.
        stack.addAll(getAllPendingCollectionIds());
        return stack;
    }

    public static Set<String> getAllPendingCollectionIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (Map.Entry<String, String> entry : DownloadSharePreferences.getInstance().getAllStatusCollections().entrySet()) {
            if ("waiting".equals(entry.getValue())) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    public static DownloadStatus getCollectionDownloadStatus(Tab tab) {
        // A collection with no status of its own is UNKNOWN whatever its children's states are.
        if (TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId()))) {
            return DownloadStatus.UNKNOWN;
        }
        int[] states = countDownloadStates(tab);
        // The collection's own status is non-empty here, so at least one id is queued. Example: 3
        // of 3 downloaded gives DOWNLOADED, 0 of 3 gives PENDING, 1 of 3 gives DOWNLOADING.
        if (states[0] == states[1]) {
            return DownloadStatus.DOWNLOADED;
        }
        return states[0] == 0 ? DownloadStatus.PENDING : DownloadStatus.DOWNLOADING;
    }

    /**
     * Percentage of the queued items of the tab's tree that are downloaded.
     */
    public static int getDownloadProgress(Tab tab) {
        int[] states = countDownloadStates(tab);
        // Integer division rounds down, so 2 of 3 gives 66; with nothing queued it returns 0
        // instead of dividing by zero.
        return states[1] == 0 ? 0 : states[0] * 100 / states[1];
    }

    /**
     * Whether the id is that of the tab or of a collection, video or resource of its tree.
     */
    public static boolean containsDownloadId(Tab tab, String downloadId) {
        Set<String> tabIds = new HashSet<>();
        Set<String> videoIds = new HashSet<>();
        collectTree(tab, tabIds, videoIds);
        if (tabIds.contains(downloadId) || videoIds.contains(downloadId)) {
            return true;
        }
        // collectTree gathers no resources, so each collection's resources are checked here.
        for (String tabId : tabIds) {
            Tab child = LVATabUtilities.vidAppTabs.get(tabId);
            if (child != null && child.hasResources()) {
                for (Resource resource : child.getResources()) {
                    if (resource != null && resource.getResourceId().equals(downloadId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * {downloaded, queued} counts over the collections, videos and resources of the tree.
     */
    private static int[] countDownloadStates(Tab tab) {
        Set<String> tabIds = new HashSet<>();
        Set<String> videoIds = new HashSet<>();
        collectTree(tab, tabIds, videoIds);
        DownloadSharePreferences preferences = DownloadSharePreferences.getInstance();
        int[] states = new int[2];
        for (String tabId : tabIds) {
            // Each collection's resources are counted along with the collection itself.
            countState(states, preferences.getStatusCollection(tabId));
            Tab child = LVATabUtilities.vidAppTabs.get(tabId);
            if (child != null && child.hasResources()) {
                for (Resource resource : child.getResources()) {
                    if (resource != null) {
                        countState(states, preferences.getStatusResource(resource.getResourceId()));
                    }
                }
            }
        }
        for (String videoId : videoIds) {
            countState(states, preferences.getStatusVideo(videoId));
        }
        return states;
    }

    private static void countState(int[] states, String status) {
        // A null or empty status is not counted at all; any other status besides "downloaded"
        // counts as queued but not done.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        states[1]++;
        if (status.equals("downloaded")) {
            states[0]++;
        }
    }

    private static void collectTree(Tab tab, Set<String> tabIds, Set<String> videoIds) {
        // add returns false for a tab already seen, so cycles and shared sub-collections are
        // walked once; a childless tab still has its own id added.
        if (tab == null || !tabIds.add(tab.getTabId()) || !tab.hasChildren()) {
            return;
        }
        for (TabItem item : tab.getItemList()) {
            if (item.isCollection()) {
                // A child id missing from vidAppTabs is passed as null and dropped by the first
                // check.
                collectTree(LVATabUtilities.vidAppTabs.get(item.getChildId()), tabIds, videoIds);
            } else {
                Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                // Videos absent from vidAppVideos are left out, so they are never counted or
                // deleted.
                if (video != null) {
                    videoIds.add(video.getVideoId());
                }
            }
        }
    }
}
