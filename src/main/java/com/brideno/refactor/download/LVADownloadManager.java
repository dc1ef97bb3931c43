/*
 * Singleton created on the first getInstance call. triggerDownloaded routes a result to
 * CollectionDownloader by the item's type, then passes it to WorkoutDownloadHandler. On success it
 * broadcasts two local intents so the download lists reload. triggerDownloadCanceled tells the
 * collection downloader the video was canceled and reloads the lists.
 */
package com.brideno.refactor.download;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.handler.download.WorkoutDownloadHandler;

/**
 * Event hub for downloads: hands each result to the collection downloader by the item's kind,
 * to the workout download handlers, and tells the download lists to reload. Status: 1 no
 * connection, 2 no space left, 3 downloaded, 4 other error.
 */
public class LVADownloadManager {

    private static LVADownloadManager instance;

    private LVADownloadManager() {
    }

    public static LVADownloadManager getInstance() {
        if (instance == null) {
            instance = new LVADownloadManager();
        }
        return instance;
    }

    public void triggerDownloaded(IParamDownload item, int status) {
        // A null item skips the collection routing but still reaches the workout handler; a type
        // outside the three cases is routed nowhere.
        if (item != null) {
            switch (item.getDataDownloadType()) {
                case VIDEO:
                    CollectionDownloader.getInstance().onVideoDownloaded(item, status);
                    break;
                case RESOURCE:
                    CollectionDownloader.getInstance().onResourceDownloaded(item, status);
                    break;
                case COLLECTION:
                    CollectionDownloader.getInstance().onCollectionDownloaded(item, status);
                    break;
            }
        }
        WorkoutDownloadHandler.onDownloadEvent(item, status);
        // Only status 3 reloads the lists; failures leave them unchanged.
        if (status == 3) {
            refreshDownloadLists();
        }
    }

    public void triggerDownloadCanceled(IParamDownload item) {
        CollectionDownloader.getInstance().onVideoCanceled(item);
        refreshDownloadLists();
    }

    private void refreshDownloadLists() {
        // Sent through LocalBroadcastManager, so only receivers registered inside this app get the
        // two actions.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(LVATabUtilities.context);
        broadcastManager.sendBroadcast(new Intent("action_download"));
        broadcastManager.sendBroadcast(new Intent("action_download_audio"));
    }
}
