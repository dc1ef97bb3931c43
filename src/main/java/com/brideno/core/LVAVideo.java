/*
 * Holds one video's metadata as string, int and Boolean fields with getters and setters, plus a
 * few derived values. Parcelable support carries a subset of the fields between components. The
 * file size is also stored in SharedPreferences, keyed by the file name, and purchase state is
 * looked up through LVATabUtilities on each call. Running and entry times are formatted as mm:ss
 * or hh:mm:ss, and the thumbnail can fall back to a drawable named after the display name.
 */
package com.brideno.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Describes a single video
 */
public class LVAVideo implements Parcelable {

    /**
     * Strings start empty rather than null, so equals checks such as those in hasPreviewVideo and
     * thumbnailIsLocal work on a fresh object.
     */
    String id = "";
    String displayName = "";
    String subtitle = "";
    String filename = "";
    String productId = "";
    String previewVideo = "";
    String videoEntryTime = "";
    String description = "";
    String unformattedDescription = "";
    String parentProductId = "";
    String videoType = "";
    String thumbnailName = "";
    String sectionHeader = "";
    String definition = "";
    String adaptiveFilename = "";
    String hdFilename = "";
    String sdFilename = "";
    String mobileFilename = "";
    String thumbnailSmall = "";
    String thumbnailMedium = "";
    String thumbnailLarge = "";
    String thumbnailBlurred = "";
    String runningTimeText = "";
    String numberOfVideosInSubTabs = "";
    String numberOfPDFsInSubTabs = "";
    String numberOfMP3sInSubTabs = "";
    String type = "";

    /**
     * -1 marks these as unset; getThumbnail searches for a named drawable only when thumbnailID is
     * exactly 0.
     */
    int thumbnailID = -1;
    int fileSize = -1;
    int runningTime = -1;

    Boolean queued = false;
    Boolean displaySectionHeader = false;
    Boolean subViewOnlyAccessibleAfterPurchase = false;
    Boolean commentingEnabled = false;


    /**
     * Leaves every field at its initial value for callers to fill through the setters.
     */
    public LVAVideo() {}
    /**
     * Reads the twelve values in exactly the order writeToParcel writes them, so a change to one
     * method must be mirrored in the other. Fields that are not written, such as id, subtitle and
     * runningTime, come back with their initial values.
     */
    private LVAVideo(Parcel in) {
        displayName = in.readString();
        filename = in.readString();
        thumbnailID = in.readInt();
        thumbnailName = in.readString();
        fileSize = in.readInt();
        productId = in.readString();
        previewVideo = in.readString();
        videoEntryTime = in.readString();
        description = in.readString();
        parentProductId = in.readString();
        videoType = in.readString();
        numberOfVideosInSubTabs = in.readString();
    }

    /**
     * Sets only the name, filename and thumbnail id; every other field keeps its initial value.
     */
    public LVAVideo(String name, String filename, int thumbnail) {
        this.displayName = name;
        this.filename = filename;
        this.thumbnailID = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeString(displayName);
        out.writeString(filename);
        out.writeInt(thumbnailID);
        out.writeString(thumbnailName);
        out.writeInt(fileSize);
        out.writeString(productId);
        out.writeString(previewVideo);
        out.writeString(videoEntryTime);
        out.writeString(description);
        out.writeString(parentProductId);
        out.writeString(videoType);
        out.writeString(numberOfVideosInSubTabs);
    }

    public Boolean getDisplaySectionHeader() {
        return displaySectionHeader;
    }

    public void setDisplaySectionHeader(Boolean displaySectionHeader) {
        this.displaySectionHeader = displaySectionHeader;
    }

    /**
     * Parcelable requires this creator; Android uses it to rebuild LVAVideo objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<LVAVideo> CREATOR
            = new Parcelable.Creator<LVAVideo>() {
        public LVAVideo createFromParcel(Parcel in) {
            return new LVAVideo(in);
        }

        public LVAVideo[] newArray(int size) {
            return new LVAVideo[size];
        }
    };

    public String getS3Filename() {
        // Keeps only the last path segment, so "videos/intro.mp4" becomes "intro.mp4"; an empty
        // filename yields an empty string.
        String[] pathSegments = filename.split("\\/");
        return pathSegments[pathSegments.length - 1];
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFilename() {
        return filename;
    }


    public boolean hasPreviewVideo() {
        // Both an empty value and the literal "No Preview Video" mean there is no preview.
        return !(previewVideo.equals("No Preview Video") || previewVideo.equals(""));

    }
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPreviewVideo() {
        return previewVideo;
    }

    public void setPreviewVideo(String previewVideo) {
        this.previewVideo = previewVideo;
    }

    public String getVideoEntryTime() {
        return videoEntryTime;
    }

    public void setVideoEntryTime(String videoEntryTime) {
        this.videoEntryTime = videoEntryTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getThumbnail(Context context) {
        // Example: with thumbnailID 0 and displayName "Intro Part-1", whitespace runs and hyphens
        // become underscores and the lookup is for the drawable thumbnail_intro_part_1. If no such
        // drawable exists, 0 is returned.
        if (thumbnailID == 0 && context.getResources()
                .getIdentifier("thumbnail_" + displayName.toLowerCase().replaceAll("\\s+", "_").replaceAll("-", "_"), "drawable", context.getPackageName()) != 0) {
                return context.getResources()
                        .getIdentifier("thumbnail_" + displayName.toLowerCase().replaceAll("\\s+", "_").replaceAll("-", "_"), "drawable", context.getPackageName());
        }
        return thumbnailID;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnailID = thumbnail;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
        // Besides the field, the size is saved in the package-named preferences under the
        // whitespace-stripped file name plus FILESIZE. For example, "a/My Video.mp4" gives the key
        // "MyVideo.mp4FILESIZE", so the value outlives this object. LVATabUtilities.context must
        // be set first.
        SharedPreferences sharedPref = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
        sharedPref.edit().putInt(getS3Filename().replaceAll("\\s+","") + "FILESIZE", fileSize).apply();
    }

    public int getFileSize() {
        SharedPreferences sharedPref = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
        // A stored value takes priority over the field. Because -1 is also the default for a
        // missing key, a stored -1 falls back to the field.
        int perFileSize = sharedPref.getInt(getS3Filename().replaceAll("\\s+","") + "FILESIZE",-1);
        if(perFileSize != -1) {
            return perFileSize;
        }
        return fileSize;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getQueued() {
        return queued;
    }

    public void setQueued(Boolean queued) {
        this.queued = queued;
    }

    public Boolean getPurchased() {
        // Purchase state is not stored on the object; each call asks LVATabUtilities whether
        // productId has been bought.
        return LVATabUtilities.isIAPPurchased(productId);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getUnformattedDescription() {
        return unformattedDescription;
    }

    public void setUnformattedDescription(String unformattedDescription) {
        this.unformattedDescription = unformattedDescription;
    }

    public String getAdaptiveFilename() {
        return adaptiveFilename;
    }

    public void setAdaptiveFilename(String adaptiveFilename) {
        this.adaptiveFilename = adaptiveFilename;
    }

    public String getHDFilename() {
        return hdFilename;
    }

    public void setHDFilename(String hdFilename) {
        this.hdFilename = hdFilename;
    }

    public String getSDFilename() {
        return sdFilename;
    }

    public void setSDFilename(String sdFilename) {
        this.sdFilename = sdFilename;
    }

    public String getMobileFilename() {
        return mobileFilename;
    }

    public void setMobileFilename(String mobileFilename) {
        this.mobileFilename = mobileFilename;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }

    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getThumbnailMedium() {
        return thumbnailMedium;
    }

    public void setThumbnailMedium(String thumbnailMedium) {
        this.thumbnailMedium = thumbnailMedium;
    }

    public String getRunningTimeText() {
        // A preset text takes priority; otherwise runningTime, counted in seconds, is split into
        // hours, minutes and seconds.
        if (!runningTimeText.equals("")) {
            return runningTimeText;
        }
        int time = runningTime;
        int hours = time/3600;
        int remainder = time - (hours * 3600);
        int mins = remainder / 60;
        remainder = remainder - (mins * 60);
        int secs = remainder;
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05, while
        // 125 seconds has no hours and shows as 02:05.
        if (hours == 0) {
            return String.format("%02d", mins) + ":" + String.format("%02d", secs);
        } else {
            return String.format("%02d", hours) + ":" + String.format("%02d", mins)+ ":" + String.format("%02d", secs);
        }

    }

    public String getVideoEntryTimeText() {
        // An empty value or the literal "blank" means there is no entry time and gives an empty
        // string. Any other value must be a whole number of seconds, or parseLong throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(videoEntryTime) && !videoEntryTime.equals("blank")) {
            // The long is narrowed to int before the same hours, minutes and seconds split used by
            // getRunningTimeText.
            int time = (int) Long.parseLong(videoEntryTime);
            int hours = time/3600;
            int remainder = time - (hours * 3600);
            int mins = remainder / 60;
            remainder = remainder - (mins * 60);
            int secs = remainder;
            if (hours == 0) {
                return String.format("%02d", mins) + ":" + String.format("%02d", secs);
            } else {
                return String.format("%02d", hours) + ":" + String.format("%02d", mins)+ ":" + String.format("%02d", secs);
            }
        }
        return "";

    }
    public void setRunningTimeText(String runningTimeText) {
        this.runningTimeText = runningTimeText;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public int getRunningTime() {
        return this.runningTime;
    }

    public String getThumbnailLarge() {
        return thumbnailLarge;
    }

    public void setThumbnailLarge(String thumbnailLarge) {
        this.thumbnailLarge = thumbnailLarge;
    }

    public String getThumbnailBlurred() {
        return thumbnailBlurred;
    }

    public void setThumbnailBlurred(String thumbnailBlurred) {
        this.thumbnailBlurred = thumbnailBlurred;
    }

    public Boolean getSubViewOnlyAccessibleAfterPurchase() {
        return subViewOnlyAccessibleAfterPurchase;
    }

    public void setSubViewOnlyAccessibleAfterPurchase(Boolean subViewOnlyAccessibleAfterPurchase) {
        this.subViewOnlyAccessibleAfterPurchase = subViewOnlyAccessibleAfterPurchase;
    }

    public Boolean getCommentingEnabled() {
        return commentingEnabled;
    }

    public void setCommentingEnabled(Boolean commentingEnabled) {
        this.commentingEnabled = commentingEnabled;
    }
    public Boolean thumbnailIsLocal() {
        // A non-empty thumbnailName alone makes the thumbnail count as local; the small, medium
        // and large thumbnail fields are not checked.
        if (!getThumbnailName().equals("") ) {
            return true;
        }
        return false;
    }

    public void setNumberOfVideosInSubTabs(String numberOfVideosInSubTabs) {
        this.numberOfVideosInSubTabs = numberOfVideosInSubTabs;
    }

    public String getNumberOfPDFsInSubTabs() { return numberOfPDFsInSubTabs; }

    public void setNumberOfPDFsInSubTabs(String numberOfPDFsInSubTabs) { this.numberOfPDFsInSubTabs = numberOfPDFsInSubTabs; }

    public String getNumberOfMP3sInSubTabs() {
        return numberOfMP3sInSubTabs;
    }

    public void setNumberOfMP3sInSubTabs(String numberOfMP3sInSubTabs) { this.numberOfMP3sInSubTabs = numberOfMP3sInSubTabs; }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
