/*
 * Starts, cancels and inspects video downloads, choosing a source by the video's kind: VHX files,
 * PDFs, audio or the quality-matched file. Running tasks sit in a static map keyed by video id,
 * and each task removes its own entry when done. One callback is held at a time; callers get it
 * only when its callback id equals the video id. For VHX videos without a usable file, the file
 * list is fetched first, and Callback then resumes the download through startDownload.
 * DownloadVideoHelper judges progress from the saved file length against the recorded size,
 * checking a new storage path before an old one.
 */
package com.brideno.refactor.download.video;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.handler.download.SubtitleHandler;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import retrofit2.Call;
import retrofit2.Response;

public class VideoDownloader {

    /**
     * Created lazily by getInstance.
     */
    private static VideoDownloader instance;
    /**
     * Keyed by video id; an entry is added only after the executor accepts the task.
     */
    private static final HashMap<String, VideoDownloadTask> videoDownloadTasks = new HashMap<>();
    /**
     * Only one callback is held; each new registration replaces the previous one.
     */
    private DownloadCallback downloadCallback;


    protected VideoDownloader() {

    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        if (this.downloadCallback != null) {
            // The callback id is treated as a video id, so attaching to a video that is already
            // downloading replays its last published percentage.
            VideoDownloadTask asyncTask = videoDownloadTasks.get(downloadCallback.getCallbackId());
            if (asyncTask != null) {
                this.downloadCallback.onDownloadProgress(asyncTask.getProgress());
            }
        }
    }

    public DownloadCallback getDownloadCallback(String callId) {
        if (this.downloadCallback != null) {
            String callbackId = this.downloadCallback.getCallbackId();
            // An empty callback id never matches, so such a callback receives nothing.
            if (TextUtils.isEmpty(callbackId) || !callbackId.equals(callId)) {
                return null;
            } else {
                return this.downloadCallback;
            }
        }
        return null;
    }

    public static VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }
        return instance;
    }

    public void download(Video video) {
        if (video == null) {
            return;
        }
        // For VHX, a usable file from the video's own list starts at once; otherwise the list is
        // fetched asynchronously and Callback starts the download later.
        if (video.getDataSource().equals("VHX")) {
            File fileFollowQualityFromDefaultDownloadSetting = null;
            if (video.getFiles() != null) {
                fileFollowQualityFromDefaultDownloadSetting = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(video.getFiles().values());
            }

            if (fileFollowQualityFromDefaultDownloadSetting != null) {
                startDownload(fileFollowQualityFromDefaultDownloadSetting.getUrl(), video);
            } else {
                GettingFilesVHXUseCase gettingFilesVHXUseCase = new GettingFilesVHXUseCase(video.getSourceId());
                gettingFilesVHXUseCase.execute(new Callback(video.getVideoId()));

                DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
                if (downloadCallback != null) {
                    // Sends 1 as progress while the file list is being fetched.
                    downloadCallback.onDownloadProgress(1);
                }
            }
            return;
        }

        //PDF item
        if (video.getOriginalFilename() != null && video.getOriginalFilename().endsWith(".pdf")) {
            PDFDownloader.getInstance().startDownload(video);
            return;
        }
        //audio item
        if (video.getOriginalFilename() != null && (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav"))) {
            startDownload(Config.getUrlMp3(video.getOriginalFilename()), video);
            return;
        }

        if (video.getFiles() != null) {
            File file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(video.getFiles().values());
            if (file != null) {
                startDownload(file.getDownloadFileUrl(), video);
                return;
            }
        }
        // Reached when no file fits the default quality setting or the video has no file list.
        displayErrorDownload(video.getVideoId());
    }

    public void cancelDownloadVideo(Video video) {
        if (video == null) return;

        VideoDownloadTask videoDownloadTask = videoDownloadTasks.get(video.getVideoId());
        if (videoDownloadTask != null) {
            // Passing true lets the running download thread be interrupted; the task then ends
            // through the cancel path and does not run onPostExecute.
            videoDownloadTask.cancel(true);
        }
        // Removed here even without a task, and before the file is deleted, so the video no longer
        // counts as in progress.
        videoDownloadTasks.remove(video.getVideoId());
        deleteDownloadFile(video);
        LVADownloadManager.getInstance().triggerDownloadCanceled(video);

        List<File> subtitleFiles = video.getSubtitleFile();
        if (subtitleFiles != null && subtitleFiles.size() > 0) {
            for (File subtitleFile : subtitleFiles) {
                SubtitleHandler.getInstance().cancelDownload(subtitleFile);
            }
        }
    }


    /**
     * Deletes the video file, its subtitle files and, for VHX, the stored file-list JSON;
     * DownloadVideoHelper.deleteVideo receives the video before the null check and handles null
     * itself.
     */
    public void deleteDownloadFile(Video video) {
        DownloadVideoHelper.deleteVideo(video);
        if (video != null) {
            List<File> subtitleFiles = video.getSubtitleFile();
            if (subtitleFiles != null && subtitleFiles.size() > 0) {
                for (File subtitleFile : subtitleFiles) {
                    SubtitleHandler.getInstance().deleteDownload(subtitleFile);
                }
            }
            if (video.getDataSource().equals("VHX")) {
                SharedPreferences.removeFileForVHX(LVATabUtilities.context, video.getVideoId());
            }
        }

    }

    private void startDownload(String urlDownload, Video video) {
        if (video == null) {
            return;
        }
        // An empty or null URL counts as a failed download and no task is created.
        if (urlDownload == null
                || urlDownload.equals("")) {
            displayErrorDownload(video.getVideoId());
            return;
        }
        VideoDownloadTask asyncTask = createVideoDownloadTask(video);
        try {
            // A fresh task is built on each call; the map entry is added only after the executor
            // accepts it, so a rejected task never appears in the map.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlDownload);
            videoDownloadTasks.put(video.getVideoId(), asyncTask);

            //download subtitle
            List<File> subtitleFiles = video.getSubtitleFile();
            if (subtitleFiles != null && subtitleFiles.size() > 0) {
                for (File subtitleFile : subtitleFiles) {
                    SubtitleHandler.getInstance().startDownload(subtitleFile);
                }
            }

            // Only VHX videos keep their file list in preferences, as JSON under the video id;
            // deleteDownloadFile removes it.
            if (!video.getDataSource().equals("VHX")) {
                return;
            }

            // Saving the JSON is best effort; any failure there leaves the running download
            // untouched.
            try {

                Gson gson = new Gson();
                String filesJson = gson.toJson(video.getFiles());
                SharedPreferences.setFileJsonForVHX(LVATabUtilities.context, filesJson, video.getVideoId());
            } catch (Throwable ex) {

            }
        } catch (RejectedExecutionException exception) {
            DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
            if (downloadCallback != null) {
                String maximumString = LVATabUtilities.context.getString(R.string.maximum_download_message);
                downloadCallback.onFailed(
                        LVATabUtilities.getLocalizedString(maximumString));
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
            if (downloadCallback != null) {
                String errorDownloadString = LVATabUtilities.context.getString(R.string.dv_message_download_video_error);
                downloadCallback.onFailed(
                        LVATabUtilities.getLocalizedString(errorDownloadString));
            }
        }
    }

    public void displayErrorDownload(String videoId) {
        DownloadCallback downloadCallback = getDownloadCallback(videoId);
        if (downloadCallback != null) {
            downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
        }
        // The video is looked up in the global map by id and reported with status code 4.
        LVADownloadManager.getInstance().triggerDownloaded(LVATabUtilities.vidAppVideos.get(videoId), 4);
    }

    /**
     * Creates the task in one place, so a subclass can supply a different task type.
     */
    protected VideoDownloadTask createVideoDownloadTask(Video video) {
        return new VideoDownloadTask(video);
    }

    public void removeOutMap(String videoID) {
        VideoDownloader.videoDownloadTasks.remove(videoID);
    }

    public DownloadStatus getDownloadStatus(Video video) {
        return DownloadVideoHelper.getDownloadStatus(video);
    }

    /**
     * Works on two storage locations: the new path, which is a directory plus the video id, and
     * the old path given directly by Config.
     */
    static class DownloadVideoHelper {

        static DownloadStatus getDownloadStatus(Video video) {
            if (video == null) {
                return DownloadStatus.UNKNOWN;
            }

            // A negative size, set by deleteVideo or stored when the server sent no length,
            // reports PENDING without checking any file.
            if (video.getFileSize() < 0) {
                return DownloadStatus.PENDING;
            }
            java.io.File file = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + java.io.File.separator + video.getVideoId());
            // A non-empty file at the new path makes any non-empty copy at the old path redundant,
            // so that copy is deleted.
            if (file.length() != 0) {
                java.io.File oldFile = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
                if (oldFile.length() != 0) {
                    oldFile.delete();
                }
            } else {
                file = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
                if (file.length() != 0) {
                    // A partial file at the old path cannot be resumed there, so it is deleted and
                    // the video reported as PENDING.
                    if (VideoDownloader.DownloadVideoHelper.checkFileAlreadySaved(file.length(), video) == DownloadStatus.DOWNLOADING) {
                        file.delete();
                        return DownloadStatus.PENDING;
                    }
                    return VideoDownloader.DownloadVideoHelper.checkFileAlreadySaved(file.length(), video);
                }
            }
            return VideoDownloader.DownloadVideoHelper.checkFileAlreadySaved(file.length(), video);
        }

        static DownloadStatus checkFileAlreadySaved(long fileLengthAlreadySaved, Video video) {
            if (video == null) {
                return DownloadStatus.UNKNOWN;
            }
            if (fileLengthAlreadySaved == 0) {
                return DownloadStatus.PENDING;
            }
            // Allows a small shortfall: for a size of 10000 the limit is 9999.0, so 9998 saved
            // bytes is DOWNLOADING and 9999 is DOWNLOADED.
            double fileDownload = video.getFileSize() * 0.9999d;
            if (fileLengthAlreadySaved < fileDownload) {
                return DownloadStatus.DOWNLOADING;
            } else {
                return DownloadStatus.DOWNLOADED;
            }
        }

        static void deleteVideo(Video video) {

            if (video == null) {
                return;
            }

            java.io.File file = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + java.io.File.separator + video.getVideoId());
            // Falls back to the old path only when the new-path file is empty or missing.
            if (file.length() == 0) {
                file = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
            }
            if (file.length() != 0) {
                file.delete();
                // The -1 size makes getDownloadStatus report PENDING afterwards.
                video.setFileSize(-1);//mark as deleted
            }
        }
    }

    /**
     * An inner class, so it can call the outer startDownload and displayErrorDownload; it stores
     * only the video id and finds the video again when the response arrives.
     */
    class Callback implements retrofit2.Callback<List<File>> {

        private String videoId;

        Callback(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onResponse(Call<List<File>> call,
                               Response<List<File>> response) {

            if (response.isSuccessful() && response.body() != null) {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                List<File> files = response.body();

                // An empty list or a video gone from the global map ends in the error report
                // below.
                if (video != null && files.size() > 0) {
                    File file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(files);
                    // The fetched list is stored on the video even when no file matches the
                    // quality setting.
                    DownloadHelper.saveFileToVideo(video, files);
                    if (file != null) {
                        startDownload(file.getUrl(), video);
                        return;
                    }
                }
            }
            displayErrorDownload(videoId);
        }

        @Override
        public void onFailure(Call<List<File>> call, Throwable t) {
            // A network or parsing failure of the file-list request is reported like any other
            // download error.
            displayErrorDownload(videoId);
        }
    }
}
