/*
 * Describes one selectable video track: its place in the track selector's mapping (renderer, group
 * and track index) and the width, height and bitrate copied from its Format. When no Format is
 * given, all three are Format.NO_VALUE, and that is how the Auto entry is built. It also supplies
 * a quality label for display and an ordering that lists the tallest track first.
 */
package com.brideno.refactor.exoPlayer.data;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

public class TrackInfo implements Comparable<TrackInfo> {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int groupIndex;
    public final int trackIndex;
    public final int rendererIndex;
    public final String formatString = "%s %dp";

    public TrackInfo(int groupIndex, int trackIndex, Format format, int rendererIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        if (format != null) {
            this.width = format.width;
            this.height = format.height;
            this.bitrate = format.bitrate;
        } else {
            this.width = Format.NO_VALUE;
            this.height = Format.NO_VALUE;
            this.bitrate = Format.NO_VALUE;
        }
        this.rendererIndex = rendererIndex;
    }

    public String getTextDisplay() {
        // Buckets by height: above 480 is HD, 241 to 480 is SD and 1 to 240 is LD, so 720 gives
        // "HD 720p". NO_VALUE or 0 falls through to "Auto".
        if (this.height > 480) {
            return String.format(Locale.getDefault(), formatString, "HD", this.height);
        } else if (this.height > 240) {
            return String.format(Locale.getDefault(), formatString, "SD", this.height);
        } else if (this.height > 0) {
            return String.format(Locale.getDefault(), formatString, "LD", this.height);
        } else {
            return "Auto";
        }
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public int compareTo(TrackInfo trackInfo) {
        // Sorts tallest first (1080 before 720); a receiver with height NO_VALUE always reports
        // itself as greater, so an Auto entry sinks toward the end.
        return height == Format.NO_VALUE ? +1 : trackInfo.height - height;
    }
}
