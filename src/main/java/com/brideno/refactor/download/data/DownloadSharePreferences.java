/*
 * Stores download states in one private SharedPreferences file. Each item gets one string entry,
 * keyed by a type prefix plus its id, and the root collection ids are kept as one string set.
 * Callers reach it through a lazily built single instance, which needs LVATabUtilities.context to
 * be set before the first getInstance call. Every write uses apply(), so later reads in the same
 * process see the change at once while the disk write happens in the background.
 */
package com.brideno.refactor.download.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brideno.core.LVATabUtilities;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Download state per collection, resource and video: "waiting" or "downloaded", an empty string
 * when the item is not queued. Also keeps the ids of the collections the user chose to download.
 */
public class DownloadSharePreferences {

    /**
     * Key prefixes: an item's key is the prefix plus its id, e.g. video id "7" is stored under
     * "video_7".
     */
    private static final String PREFERENCES_NAME = "download_status";
    private static final String ROOT_COLLECTIONS = "root_collections";
    private static final String COLLECTION = "collection_";
    private static final String RESOURCE = "resource_";
    private static final String VIDEO = "video_";

    private static DownloadSharePreferences instance;
    private final SharedPreferences preferences;

    private DownloadSharePreferences() {
        preferences = LVATabUtilities.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static DownloadSharePreferences getInstance() {
        if (instance == null) {
            instance = new DownloadSharePreferences();
        }
        return instance;
    }

    public Set<String> getAllRootDownloadedCollection() {
        // Copies the stored set, because the set returned by getStringSet must not be modified; an
        // absent key yields an empty set.
        return new HashSet<>(preferences.getStringSet(ROOT_COLLECTIONS, new HashSet<>()));
    }

    public void addRootCollection(String id) {
        // Reads a copy, changes it and writes it back; adding an id already present or removing an
        // absent one just rewrites the same set.
        Set<String> roots = getAllRootDownloadedCollection();
        roots.add(id);
        preferences.edit().putStringSet(ROOT_COLLECTIONS, roots).apply();
    }

    public void removeRootCollection(String id) {
        Set<String> roots = getAllRootDownloadedCollection();
        roots.remove(id);
        preferences.edit().putStringSet(ROOT_COLLECTIONS, roots).apply();
    }

    /**
     * Ids of all collections that have a state, with that state.
     */
    public Map<String, String> getAllStatusCollections() {
        // A TreeMap orders entries by the id string, so "10" sorts before "9".
        Map<String, String> collections = new TreeMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // The root set is skipped: its key lacks the collection prefix and its value is not a
            // String.
            if (entry.getKey().startsWith(COLLECTION) && entry.getValue() instanceof String) {
                // Strips the prefix, e.g. "collection_42" becomes key "42".
                collections.put(entry.getKey().substring(COLLECTION.length()), (String) entry.getValue());
            }
        }
        return collections;
    }

    public void addPendingCollections(String id, String status) {
        preferences.edit().putString(COLLECTION + id, status).apply();
    }

    public String getStatusCollection(String id) {
        // Returns "" when there is no entry, which is how callers tell that an item is not queued.
        return preferences.getString(COLLECTION + id, "");
    }

    public void removeCollection(String id) {
        preferences.edit().remove(COLLECTION + id).apply();
    }

    public void addPendingResource(String id, String status) {
        preferences.edit().putString(RESOURCE + id, status).apply();
    }

    public String getStatusResource(String id) {
        return preferences.getString(RESOURCE + id, "");
    }

    public void removeResource(String id) {
        preferences.edit().remove(RESOURCE + id).apply();
    }

    public void addPendingVideos(String id, String status) {
        preferences.edit().putString(VIDEO + id, status).apply();
    }

    public String getStatusVideo(String id) {
        return preferences.getString(VIDEO + id, "");
    }

    public void removeVideo(String id) {
        preferences.edit().remove(VIDEO + id).apply();
    }
}
