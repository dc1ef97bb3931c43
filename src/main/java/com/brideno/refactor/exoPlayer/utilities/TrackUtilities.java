package com.brideno.refactor.exoPlayer.utilities;

import android.net.Uri;

import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

public class TrackUtilities {
    /**
     * Subtitle MIME type from the file extension of the url (query ignored); null when the format
     * is not supported.
     */
    public static String getMimeType(String url) {
        // Only the url path is matched, so "a.srt?t=1" counts as .srt.
        String path = Uri.parse(url).getPath();
        if (path == null) return null;
        // Locale.ROOT keeps case mapping independent of the device language, so ".SRT" always
        // matches.
        path = path.toLowerCase(Locale.ROOT);
        if (path.endsWith(".srt")) return MimeTypes.APPLICATION_SUBRIP;
        if (path.endsWith(".vtt")) return MimeTypes.TEXT_VTT;
        if (path.endsWith(".ttml") || path.endsWith(".dfxp")) return MimeTypes.APPLICATION_TTML;
        if (path.endsWith(".ssa") || path.endsWith(".ass")) return MimeTypes.TEXT_SSA;
        return null;
    }
}
