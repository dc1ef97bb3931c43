/*
 * Static shortcut returning a video's download status from the single VideoDownloader instance.
 */
package com.brideno.refactor.download.video;

import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;

public class VideoHelper {

    public static DownloadStatus getStatusDownload(Video video) {
        return VideoDownloader.getInstance().getDownloadStatus(video);
    }
}
