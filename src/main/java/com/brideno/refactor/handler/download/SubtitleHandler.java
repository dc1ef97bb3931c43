/*
 * Process-wide singleton that downloads a video's subtitle files to the video's storage folder as
 * <videoId>_subtitle_<languageCode>, running each on AsyncTask's thread pool. A task is kept by
 * target path so cancelDownload can interrupt it before deleting the file, while deleteDownload
 * only deletes. An IOException while saving is swallowed, so a failed download reports nothing.
 */
package com.brideno.refactor.handler.download;

import android.os.AsyncTask;

import com.brideno.core.File;
import com.brideno.helper.Config;
import com.brideno.refactor.download.DownloadHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Downloads the subtitle files of a downloaded video next to the video, one file per language.
 */
public class SubtitleHandler {

    private static SubtitleHandler instance;
    private final Map<String, Future<?>> downloads = new HashMap<>();

    private SubtitleHandler() {
    }

    public static SubtitleHandler getInstance() {
        if (instance == null) {
            instance = new SubtitleHandler();
        }
        return instance;
    }

    public void startDownload(final File subtitle) {
        final java.io.File target = getDownloadFile(subtitle);
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadHelper.saveUrlToFile(subtitle.getUrl(), target);
                } catch (IOException ignored) {
                }
            }
        }, null);
        // Keyed by target path, so starting the same video and language again replaces the earlier
        // entry; entries stay after a download finishes until cancelDownload removes them.
        downloads.put(target.getPath(), task);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    public void cancelDownload(File subtitle) {
        Future<?> task = downloads.remove(getDownloadFile(subtitle).getPath());
        if (task != null) {
            // cancel(true) interrupts the running worker; the file is deleted even when no task
            // was found.
            task.cancel(true);
        }
        deleteDownload(subtitle);
    }

    public void deleteDownload(File subtitle) {
        getDownloadFile(subtitle).delete();
    }

    public java.io.File getDownloadFile(File subtitle) {
        return new java.io.File(Config.getNewPathStorageDownloadedVideos(subtitle.getVideoId()),
                subtitle.getVideoId() + "_subtitle_" + subtitle.getLanguageCode());
    }
}
