/*
 * Downloads one video over HTTP on a background thread into its own storage directory, holding a
 * partial wake lock while it runs. Progress goes out in steps of at least five percent to the
 * VideoDownloader callback whose id matches the video id. The background step returns null on
 * success or an error text, and onPostExecute sorts that text into a failure kind. Each failure is
 * reported to the callback and LVADownloadManager, and the partial file is deleted. After either
 * outcome the task removes itself from VideoDownloader's task map.
 */
package com.brideno.refactor.download.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the download URL as its only parameter, publishes integer percentages, and yields a String
 * result: null for success or cancellation, otherwise the failure text.
 */
class VideoDownloadTask extends AsyncTask<String, Integer, String> {
    /**
     * Last percentage published; VideoDownloader.setDownloadCallback reads it through getProgress
     * to replay the current progress to a newly attached callback.
     */
    private int progress = 0;
    public Video video;
    /**
     * Holds the video id for VHX sources and the request URL for the others.
     */
    public String urlBeingDownloaded;


    VideoDownloadTask(Video video) {
        super();
        this.video = video;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected String doInBackground(String... urls) {
        // keep the CPU awake while the download runs
        PowerManager powerManager = (PowerManager) LVATabUtilities.context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Released in the finally block, so every return path, including error and cancel, lets
        // the CPU sleep again.
        wakeLock.acquire();

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            Log.e("BRIDENO", "VideoDownloadTask doInBackground(" + urls[0] + ")");

            URL url = new URL(urls[0]);
            // The URL object is built before this branch, so a malformed URL throws before
            // urlBeingDownloaded is set and ends up as the error text.
            if (video.getDataSource().equals("VHX")) {
                urlBeingDownloaded = video.getVideoId();
            } else {
                urlBeingDownloaded = urls[0];
            }

            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // Stores the server-reported length, possibly -1, on the video; getDownloadStatus later
            // compares the saved file length against this value.
            video.setFileSize(fileLength);
            // The directory is created if missing; the file is named after the video id, the same
            // path DownloadVideoHelper later reads to judge the status.
            File file = new File(getPathStorage());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Opening the stream truncates any existing file, so a restarted download begins from
            // zero bytes.
            output = new FileOutputStream(file + "/" + video.getVideoId());

            Log.e("BRIDENO", "Saving to filename is video - " + video.getVideoId());

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when the task has been cancelled
                if (isCancelled()) {
                    // Cancellation leaves the loop here; the finally block still closes the
                    // streams and releases the lock, and AsyncTask delivers onCancelled instead of
                    // onPostExecute.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // For fileLength 1000: after 52 bytes this gives 5, which is at least 0 + 5
                    // and is published; at 90 bytes it gives 9, below 10, so nothing is sent.
                    int progress = (int) (total / (float) fileLength * 100);
                    if (progress >= this.progress + 5) {
                        this.progress = progress;
                        publishProgress(progress);
                    }
                }

                // Bytes are written only after the cancel check, so a cancelled read is not
                // appended.
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // The exception text becomes the result, and onPostExecute matches substrings of it to
            // pick the error message and status code.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }

            wakeLock.release();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("BRIDENO", "VideoDownloadTask PreExecute");
        // Sends 3 as a first progress value before any bytes arrive.
        if (getDownloadCallback() != null) {
            getDownloadCallback().onDownloadProgress(3);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.e("BRIDENO", "Progress - " + values[0]);
        // Updates already queued when the task is cancelled are dropped here.
        if (getDownloadCallback() != null && !isCancelled()) {
            getDownloadCallback().onDownloadProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
//    if -> error download
//    else download success

        if (result != null) {
            //ERROR, result contains the error message
            if (result.contains("ENOSPC")) {
                String noSpaceLeftErrorMsg = LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device);
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(noSpaceLeftErrorMsg);
                }
                LVADownloadManager.getInstance().triggerDownloaded(video, 2);

            } else if (result.toLowerCase().contains("connect") || (result.toLowerCase().contains("hostname") && !LVATabUtilities.isConnected())) {
                String internetMessageError = LVATabUtilities.mainActivity.getString(R.string.no_internet_connection);
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(internetMessageError);
                }
                LVADownloadManager.getInstance().triggerDownloaded(video, 1);
            } else {
                if (getDownloadCallback() != null) {
                    String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error));
                    getDownloadCallback().onFailed(message);
                    LVADownloadManager.getInstance().triggerDownloaded(video, 4);
                } else {
                    LVADownloadManager.getInstance().triggerDownloaded(video, 4);
                }
            }
            // Removes the partial video file and its subtitle files so a later status check does
            // not see a half-written download.
            deleteFailDownloadFile();

        } else {
            //SUCCESS
            if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()))) {
                LVADownloadManager.getInstance().triggerDownloaded(video, 3);
            }

            if (getDownloadCallback() != null) {
                getDownloadCallback().onCompleted();
            }
            Utilities.reloadDownloadFragment();

        }

        // Runs after success and failure alike so the downloader no longer treats this video as in
        // progress.
        removeTaskOutListAsync();
        Log.d("BRIDENO", "onPostExecute: remove asyncTask in LVATabUtilities.videoDownloadTasks");

    }

    protected void deleteFailDownloadFile() {
        if (video != null) {
            VideoDownloader.getInstance().deleteDownloadFile(video);
        }
    }

    protected void removeTaskOutListAsync() {
        if (video != null) {
            VideoDownloader.getInstance().removeOutMap(video.getVideoId());
        }

    }

    /**
     * Returns an empty path when the video has been cleared.
     */
    protected String getPathStorage() {
        if (video != null) {
            return Config.getNewPathStorageDownloadedVideos(video.getVideoId());
        }
        return "";
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Clearing the video makes the null-guarded helpers skip their work for this task.
        video = null;
    }

    /**
     * Null unless the single registered callback has the same id as this task's video.
     */
    private DownloadCallback getDownloadCallback() {
        return VideoDownloader.getInstance().getDownloadCallback(video.getVideoId());
    }
}
