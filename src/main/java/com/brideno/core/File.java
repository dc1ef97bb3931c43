package com.brideno.core;

import com.brideno.utilities.ObjectPool;

/**
 * One file of a video: a rendition (URL, download URL and quality) or a subtitle file (URL,
 * language and the video it belongs to).
 */
public class File {
    private String url;
    private String downloadFileUrl;
    private String quality;
    private String languageCode;
    private String languageDisplayName;
    private String videoId;

    public String getUrl() {
        // Returned as stored, so null when unset, unlike the ObjectPool getters.
        return url;
    }

    /** URL of the downloadable copy; the stream URL when the data gives no separate one. */
    public String getDownloadFileUrl() {
        return downloadFileUrl != null ? downloadFileUrl : url;
    }

    /** "1080p", "720p", "540p", "360p"... */
    public String getQuality() {
        return ObjectPool.valueString(quality);
    }

    public String getLanguageCode() {
        return ObjectPool.valueString(languageCode);
    }

    public String getLanguageDisplayName() {
        return ObjectPool.valueString(languageDisplayName);
    }

    public String getVideoId() {
        // Null when unset, like url; quality and the language fields read as "".
        return videoId;
    }
}
