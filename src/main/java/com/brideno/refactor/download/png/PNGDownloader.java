package com.brideno.refactor.download.png;

import com.brideno.core.Resource;
import com.brideno.refactor.download.DownloadHelper;

/**
 * Downloads image resources (png, jpeg, jpg) of a collection for offline use.
 */
public class PNGDownloader {

    private static PNGDownloader instance;

    private PNGDownloader() {
    }

    public static PNGDownloader getInstance() {
        if (instance == null) {
            instance = new PNGDownloader();
        }
        return instance;
    }

    public void startDownload(Resource resource) {
        // Saved where PhotoViewer looks before it falls back to the network URL.
        DownloadHelper.download(resource, resource.getFullUrl(), DownloadHelper.getResourceFile(resource));
    }
}
