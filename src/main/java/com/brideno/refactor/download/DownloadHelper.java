package com.brideno.refactor.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.video.VideoDownloader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Choice of the rendition to download, and the plain file download shared by the resource,
 * PDF and subtitle downloaders and the viewers.
 */
public class DownloadHelper {

    /**
     * The app offers no download-quality choice, so the default is the best rendition with a
     * numeric quality ("1080p" over "720p"); adaptive streams are only taken when nothing else
     * exists.
     */
    public static File getFileFollowQualityFromDefaultDownloadSetting(Collection<File> files) {
        File chosen = null;
        // Starts below 0 so that a file whose quality has no digits (height 0) is still chosen
        // when it is the only candidate.
        int chosenHeight = -1;
        for (File file : files) {
            if (file == null || file.getDownloadFileUrl() == null) {
                continue;
            }
            // Keeps only the digits: "1080p" gives 1080 and "720p" gives 720. A quality with no
            // digits counts as 0.
            String digits = file.getQuality().replaceAll("[^0-9]", "");
            int height = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            // Strictly greater, so among equal heights the first in iteration order wins.
            if (height > chosenHeight) {
                chosen = file;
                chosenHeight = height;
            }
        }
        // Null when the collection is empty or no file has a download URL.
        return chosen;
    }

    public static void saveFileToVideo(Video video, List<File> files) {
        if (video.getFiles() == null) {
            video.setFiles(new HashMap<String, File>());
        }
        for (File file : files) {
            // Keyed by quality, so a later file with the same quality replaces an earlier one.
            video.getFiles().put(file.getQuality(), file);
        }
    }

    public static java.io.File getResourceFile(Resource resource) {
        // Stored as resources/<id>.<type> under the app's private files directory.
        return new java.io.File(LVATabUtilities.context.getFilesDir(), "resources/" + resource.getResourceId() + "." + resource.getType());
    }

    /**
     * Local copy of a document opened for viewing, fetched into the cache on first use. Call it
     * off the main thread.
     */
    public static java.io.File getViewerFile(String url) throws IOException {
        // The cache name is the URL hash in hex plus the extension, such as ".docx". Characters
        // other than letters, digits and dots are dropped from the extension.
        String name = Integer.toHexString(url.hashCode());
        int dot = url.lastIndexOf('.');
        // Only a dot after the last slash counts as an extension, so a dot in the host name alone
        // adds none.
        if (dot > url.lastIndexOf('/')) {
            name += url.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        }
        java.io.File file = new java.io.File(LVATabUtilities.context.getCacheDir(), "viewer/" + name);
        // An existing file is reused. A copy that failed with an IOException was deleted, so it is
        // fetched again.
        if (!file.exists()) {
            saveUrlToFile(url, file);
        }
        return file;
    }

    /**
     * Downloads in the background, then reports on the main thread to LVADownloadManager and,
     * for a video, to its download callback. A video's file size becomes the saved length.
     */
    public static void download(final IParamDownload item, final String url, final java.io.File target) {
        // Bound to the main looper, so results reach the UI thread whichever thread calls this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    saveUrlToFile(url, target);
                    // 3 is the downloaded status of LVADownloadManager.
                    status = 3;
                } catch (IOException e) {
                    status = getErrorStatus(e);
                }
                final int result = status;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item instanceof Video) {
                            Video video = (Video) item;
                            if (result == 3) {
                                // Set before triggerDownloaded, so listeners see the saved length.
                                video.setFileSize(target.length());
                            }
                            DownloadCallback callback = VideoDownloader.getInstance().getDownloadCallback(video.getVideoId());
                            if (callback != null) {
                                if (result == 3) {
                                    callback.onCompleted();
                                } else {
                                    callback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(com.brideno.core.R.string.dv_message_download_video_error)));
                                }
                            }
                        }
                        // Reached for every item kind and outcome, after the video callback.
                        LVADownloadManager.getInstance().triggerDownloaded(item, result);
                    }
                });
            }
        });
    }

    /**
     * Streams the URL into the target file; on any failure, including an interrupt of the
     * calling thread, the partial file is deleted and the error thrown.
     */
    public static void saveUrlToFile(String url, java.io.File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 fails before the target is opened, so no empty file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            // Creates missing parent folders such as viewer or resources.
            target.getParentFile().mkdirs();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(target)) {
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per 4096-byte chunk, so a cancel takes effect at the next read,
                    // and the catch below deletes the partial file.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("Download cancelled");
                    }
                    output.write(data, 0, count);
                }
            }
        } catch (IOException e) {
            // The connection is closed in every case by the finally block.
            target.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Same reading of an error as VideoDownloadTask: 2 no space left, 1 no connection, 4 other.
     */
    public static int getErrorStatus(Exception e) {
        String result = e.toString();
        // Tested first, so a no-space error is never reported as a connection problem.
        if (result.contains("ENOSPC")) {
            return 2;
        }
        // Any text containing "connect" counts as no connection. A hostname error counts only
        // while the device is offline; otherwise it is status 4.
        if (result.toLowerCase().contains("connect") || (result.toLowerCase().contains("hostname") && !LVATabUtilities.isConnected())) {
            return 1;
        }
        return 4;
    }
}
