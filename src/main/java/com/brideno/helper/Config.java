package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

import java.io.File;

public class Config {
    /**
     * Matches any HTML tag, quoted attribute values included.
     */
    public static String regexCheckWebViewContain() {
        // Example: in <a title="x>y"> the quoted '>' does not end the match, so the whole tag
        // matches.
        return "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
    }

    public static String getThumbnailURI(String imageName) {
        // imageName is inserted as given, with no URL encoding.
        return String.format("https://storage.media-host.example/%s/images/%s", LVATabUtilities.getAppId(), imageName);
    }

    /**
     * With a "TermsURL" app property the terms screen shows that page, otherwise the local
     * "TermsHTML" text.
     */
    public static boolean getShowTermsLink() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("TermsURL"));
    }

    public static String getUrlMp3(String originalFilename) {
        return String.format("https://storage.media-host.example/%s/%s", LVATabUtilities.getAppId(), originalFilename);
    }

    /**
     * One directory per video under the app's files; the video file inside is named by its id.
     */
    public static String getNewPathStorageDownloadedVideos(String videoId) {
        // Example: video id 42 gives <filesDir>/videos/42.
        return LVATabUtilities.context.getFilesDir() + File.separator + "videos" + File.separator + videoId;
    }

    /**
     * Earlier versions saved each video straight into the app's files directory.
     */
    public static String getOldPathStorageDownloadedVideos(String videoId) {
        // Example: video id 42 gives <filesDir>/42.
        return LVATabUtilities.context.getFilesDir() + File.separator + videoId;
    }
}
