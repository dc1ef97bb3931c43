package com.brideno.refactor.exoPlayer.data;

/**
 * The subtitle language and quality chosen by the user, kept across videos; -1 means Auto.
 */
public class TrackConstant {
    /**
     * This stays null until the user picks a subtitle; an empty string means subtitles off.
     */
    public static String displaySubtitleLanguageCode;
    public static int resolutionWidth = -1;
    public static int resolutionHeight = -1;
    public static int bitrate = -1;
}
