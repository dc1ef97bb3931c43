package com.brideno.refactor.download.pdf;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.download.DownloadHelper;

/**
 * Downloads PDF resources, and PDF items of the catalogue to the same place as downloaded
 * videos, so VideoDownloader reports and deletes them like videos.
 */
public class PDFDownloader {

    private static PDFDownloader instance;

    private PDFDownloader() {
    }

    public static PDFDownloader getInstance() {
        if (instance == null) {
            instance = new PDFDownloader();
        }
        return instance;
    }

    public void startDownload(Resource resource) {
        DownloadHelper.download(resource, resource.getFullUrl(), DownloadHelper.getResourceFile(resource));
    }

    public void startDownload(Video video) {
        // Named by video id inside the videos' download folder. The source URL is built from the
        // original filename, not from the id.
        java.io.File target = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()), video.getVideoId());
        DownloadHelper.download(video, LVATabUtilities.getUrlPDF(video.getOriginalFilename()), target);
    }
}
