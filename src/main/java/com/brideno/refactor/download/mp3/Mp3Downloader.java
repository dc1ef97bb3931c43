/*
 * A lazily built single instance whose startDownload hands a resource, its full URL and its local
 * file to DownloadHelper.download.
 */
package com.brideno.refactor.download.mp3;

import com.brideno.core.Resource;
import com.brideno.refactor.download.DownloadHelper;

/**
 * Downloads MP3 resources of a collection for offline listening.
 */
public class Mp3Downloader {

    private static Mp3Downloader instance;

    private Mp3Downloader() {
    }

    public static Mp3Downloader getInstance() {
        if (instance == null) {
            instance = new Mp3Downloader();
        }
        return instance;
    }

    public void startDownload(Resource resource) {
        // The target comes from DownloadHelper.getResourceFile, the same path PhotoViewer reads
        // and the delete helper removes.
        DownloadHelper.download(resource, resource.getFullUrl(), DownloadHelper.getResourceFile(resource));
    }
}
