/*
 * Keeps one handler per tab id in a static map, created by getInstance unless the collection
 * downloader already reports the whole tab downloaded. A screen attaches its callback through
 * getInstance and detaches it with onQuitOverviewWorkout; start and stop move the handler between
 * PENDING and DOWNLOADING and drive CollectionDownloader. Download results arrive through the
 * static onDownloadEvent, which passes each to every handler, and each ignores ids outside its
 * tab. A handler leaves the map when its tab completes, on removeAll, or when the screen quits
 * while it is PENDING.
 */
package com.brideno.refactor.handler.download;

import com.brideno.core.Tab;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a workout tab with all its media for offline use through the collection
 * downloader, and reports the progress of that tab to the workout screen showing it.
 */
public class WorkoutDownloadHandler {

    public enum Status {
        PENDING,
        DOWNLOADING
    }

    private static final Map<String, WorkoutDownloadHandler> handlers = new HashMap<>();

    private final Tab tab;
    private IUIDownloadStatusCallback callback;
    private Status status;

    private WorkoutDownloadHandler(Tab tab, Status status) {
        this.tab = tab;
        this.status = status;
    }

    /**
     * Null when the whole tab is already downloaded.
     */
    public static WorkoutDownloadHandler getInstance(Tab tab, IUIDownloadStatusCallback callback) {
        DownloadStatus downloadStatus = CollectionDownloader.getInstance().getDownloadStatus(tab);
        if (downloadStatus == DownloadStatus.DOWNLOADED) {
            handlers.remove(tab.getTabId());
            return null;
        }
        WorkoutDownloadHandler handler = handlers.get(tab.getTabId());
        if (handler == null) {
            // UNKNOWN means nothing has started, so the handler begins PENDING; any other status
            // that is not DOWNLOADED counts as a running download.
            handler = new WorkoutDownloadHandler(tab, downloadStatus == DownloadStatus.UNKNOWN ? Status.PENDING : Status.DOWNLOADING);
            handlers.put(tab.getTabId(), handler);
        }
        // The latest screen replaces any earlier callback, so only one screen gets events for a
        // tab.
        handler.callback = callback;
        return handler;
    }

    public static void onQuitOverviewWorkout(String tabId) {
        WorkoutDownloadHandler handler = handlers.get(tabId);
        if (handler != null) {
            handler.callback = null;
            // A DOWNLOADING handler stays in the map without a callback, so events keep updating
            // its status and a later getInstance reattaches a screen.
            if (handler.status == Status.PENDING) {
                handlers.remove(tabId);
            }
        }
    }

    /**
     * Called by LVADownloadManager for every download result; each handler follows the items
     * of its own tab.
     */
    public static void onDownloadEvent(IParamDownload item, int downloadStatus) {
        // A copy is iterated because handlers remove themselves from the map while handling an
        // event.
        for (WorkoutDownloadHandler handler : new ArrayList<>(handlers.values())) {
            handler.onDownloadEvent(item == null ? null : item.getDownloadId(), downloadStatus);
        }
    }

    public Status getStatus() {
        return status;
    }

    public void start() {
        status = Status.DOWNLOADING;
        CollectionDownloader.getInstance().prepareDownload(tab);
        CollectionDownloader.getInstance().autoDownloadPendingCollection();
        if (callback != null) {
            callback.onProgress(CollectionDownloadHelper.getDownloadProgress(tab));
        }
    }

    public void stop() {
        status = Status.PENDING;
        CollectionDownloader.getInstance().cancelDownload(tab);
    }

    public void removeAll() {
        status = Status.PENDING;
        CollectionDownloader.getInstance().deleteDownloaded(tab);
        handlers.remove(tab.getTabId());
    }

    private void onDownloadEvent(String downloadId, int downloadStatus) {
        // Code 3 is handled even while PENDING, so an item finishing after stop still counts; any
        // other code is ignored unless DOWNLOADING. Ids outside this tab are always dropped.
        if ((status != Status.DOWNLOADING && downloadStatus != 3) || !CollectionDownloadHelper.containsDownloadId(tab, downloadId)) {
            return;
        }
        if (downloadStatus == 3) {
            // Completion is judged from the downloader rather than this one event: the tab
            // completes only when all its items are downloaded.
            if (CollectionDownloader.getInstance().hasDownloaded(tab)) {
                handlers.remove(tab.getTabId());
                if (callback != null) {
                    callback.onCompleted();
                }
            } else if (callback != null) {
                callback.onProgress(CollectionDownloadHelper.getDownloadProgress(tab));
            }
            return;
        }
        // Any code other than 3 returns the handler to PENDING even with no screen attached; 1 and
        // 2 choose the internet and no-space callbacks, every other code the generic failure.
        status = Status.PENDING;
        if (callback == null) {
            return;
        }
        if (downloadStatus == 1) {
            callback.onErrorInternet();
        } else if (downloadStatus == 2) {
            callback.onErrorNoSpaceLeft();
        } else {
            callback.onFailed();
        }
    }
}
