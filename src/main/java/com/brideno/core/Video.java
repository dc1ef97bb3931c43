package com.brideno.core;

import android.content.Context;
import android.text.TextUtils;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.event.Event;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.utilities.ObjectPool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A video, PDF, audio or text-post item of the app data. The size of its downloaded file is kept
 * in the preferences under "<videoId>FILESIZE", so it outlives the loaded data.
 */
public class Video implements IItem, IParamDownload {
    private String videoId;
    private String title;
    private String subtitle;
    private String description;
    private String thumbnailSource;
    private Map<String, String> thumbnails;
    private String durationSeconds;
    private String productId;
    private String tabId;
    private String type;
    private String originalFilename;
    private String dataSource;
    private String sourceId;
    private Map<String, File> files;
    private List<File> subtitleFiles;
    private boolean accessibleInApp;
    private int tabItemPosition;
    /**
     * Transient, so serialization leaves it out; after the data is read back it is null until set
     * again from dateUploaded.
     */
    private transient Calendar sourceDateUploaded;
    /** A tag holding "daily" puts the video in the Today tab on the day it is uploaded. */
    private String tag;
    /** "yyyy-MM-dd HH:mm:ss"; read into sourceDateUploaded by TodayVideoHandler. */
    private String dateUploaded;

    public Video() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailSource() {
        return ObjectPool.valueString(thumbnailSource);
    }

    public void setThumbnailSource(String thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    public Map<String, String> getThumbnails() {
        return ObjectPool.valueMapString(thumbnails);
    }

    /**
     * The thumbnail of the given size ("small", "medium", "large"); otherwise the thumbnail
     * source, as a URL or as an image name on the image host.
     */
    @Override
    public String getThumbnailURI(String size) {
        String thumbnail = getThumbnails().get(size);
        if (!TextUtils.isEmpty(thumbnail)) {
            return thumbnail;
        }
        String source = getThumbnailSource();
        // An empty source comes back unchanged, and one starting with "http" is already a full
        // URL; only a bare image name goes through Config.
        if (TextUtils.isEmpty(source) || source.startsWith("http")) {
            return source;
        }
        return Config.getThumbnailURI(source);
    }

    /** Whole seconds as text. */
    public String getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(String durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * The duration as "mm:ss", or "hh:mm:ss" from one hour on; "" when it is not a number of
     * seconds.
     */
    public String getVideoEntryTimeText() {
        // Integer.parseInt throws NumberFormatException on null or on text such as "12.5", so both
        // give "".
        int time;
        try {
            time = Integer.parseInt(durationSeconds);
        } catch (NumberFormatException e) {
            return "";
        }
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 125 seconds
        // gives "02:05".
        int hours = time / 3600;
        int mins = (time % 3600) / 60;
        int secs = time % 60;
        if (hours == 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%02d:%02d", mins, secs);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hours, mins, secs);
    }

    public String getProductId() {
        return ObjectPool.valueString(productId);
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /** "video" unless the data says otherwise ("post" is a text post). */
    @Override
    public String getType() {
        if (type == null) {
            return ObjectPool.VIDEO;
        }
        return type;
    }

    public String getOriginalFilename() {
        return ObjectPool.valueString(originalFilename);
    }

    public boolean isPdfFile() {
        // Decided only by the extension of the original file name, in any case, so "Notes.PDF"
        // counts.
        return getOriginalFilename().toLowerCase().endsWith(".pdf");
    }

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    @Override
    public String getSourceId() {
        return ObjectPool.valueString(sourceId);
    }

    /** Renditions by quality; null when the data lists none. */
    public Map<String, File> getFiles() {
        return files;
    }

    public void setFiles(Map<String, File> files) {
        this.files = files;
    }

    /** Null when the video has no subtitles. */
    public List<File> getSubtitleFile() {
        return subtitleFiles;
    }

    /** Bytes of the downloaded file; -1 when nothing is downloaded. */
    public long getFileSize() {
        // The key is built from videoId as it stands, so two videos with the same id share one
        // stored size.
        return getPreferences().getLong(videoId + "FILESIZE", -1);
    }

    public void setFileSize(long fileSize) {
        // apply() writes to disk in the background, but getFileSize sees the new value at once.
        getPreferences().edit().putLong(videoId + "FILESIZE", fileSize).apply();
    }

    private android.content.SharedPreferences getPreferences() {
        // One private preferences file named after the package. LVATabUtilities.context must be
        // set before any size is read or written.
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
    }

    public Calendar getSourceDateUploaded() {
        return sourceDateUploaded;
    }

    public void setSourceDateUploaded(Calendar sourceDateUploaded) {
        this.sourceDateUploaded = sourceDateUploaded;
    }

    public String getTag() {
        return tag;
    }

    public String getDateUploaded() {
        return dateUploaded;
    }

    public boolean isAccessibleInApp() {
        // With the PIVOTSHARE data source every video counts as accessible, whatever its own flag
        // says.
        if (LVATabUtilities.getDataSource().equals(ObjectPool.PIVOTSHARE)) {
            return true;
        }
        return accessibleInApp;
    }

    public boolean isSectionHeader() {
        // A video with no type counts as "video", so it is never a section header.
        return getType().equalsIgnoreCase(ObjectPool.SECTION_HEADER);
    }

    public boolean isPurchased() {
        return Utilities.isItemPurchased(ObjectPool.VIDEO, videoId);
    }

    public int getTabItemPosition() {
        return tabItemPosition;
    }

    /**
     * Whether the favourites / watchlist entry is this video, by item id, source id or video id.
     */
    public boolean isCheck(BrowseResponse browseResponse) {
        // The source id is compared only when it is non-empty, so two items that both lack one do
        // not match through it.
        return getItemId().equals(browseResponse.itemId)
                || (!TextUtils.isEmpty(getSourceId()) && getSourceId().equals(browseResponse.sourceItemId))
                || getItemId().equals(browseResponse.videoId)
                || getItemId().equals(browseResponse.sourceVideoId);
    }

    public boolean isVideosCanOnlyBeCompletedOnce() {
        return GetPropertiesApp.isVideosCanOnlyBeCompletedOnce();
    }

    /** Whether this month's events hold a "watched" event of this video dated today. */
    public boolean isWatchedToday() {
        // "Today" is taken in the device's default time zone. eventDate is matched as text, so it
        // has to start with "yyyy-MM-dd".
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Only the events already loaded for the current month are searched. If none are loaded
        // the answer is false.
        for (Event event : LVATabUtilities.currentMonthEvents) {
            if (isWatchedEvent(event) && event.eventDate != null && event.eventDate.startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any date counts here. A null list gives false.
     */
    public boolean isWatchedAnytime(ArrayList<Event> events) {
        if (events == null) {
            return false;
        }
        for (Event event : events) {
            if (isWatchedEvent(event)) {
                return true;
            }
        }
        return false;
    }

    private boolean isWatchedEvent(Event event) {
        // The event type has to be exactly "watched", case included.
        return getItemId().equals(event.itemId) && "watched".equals(event.eventType);
    }

    /** App property "LockVideoDetailScreen": "1" keeps signed-out customers out of video details. */
    public static boolean isLockVideoDetailScreenProperty() {
        // Any other value, or none, leaves the detail screen open.
        return "1".equals(LVATabUtilities.getAppProperty("LockVideoDetailScreen"));
    }

    @Override
    public String getItemId() {
        return ObjectPool.valueString(videoId);
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public String getDownloadId() {
        return getVideoId();
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.VIDEO;
    }
}
