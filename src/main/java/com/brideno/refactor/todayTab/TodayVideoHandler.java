/*
 * Adds videos whose tag contains "daily" and that were uploaded after the start of the current day
 * to the "today" tab's items. The constructor records local midnight once and keeps the today tab
 * only if its auto-collection check passes. If the check fails, the tab stays null and
 * setupTodayTabItem does nothing. Upload times are parsed with the fixed pattern, and a string
 * that fails to parse skips the video.
 */
package com.brideno.refactor.todayTab;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TodayVideoHandler {
    private final String FORMAT_DAY_SOURCE_DATE_UPDATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat is not thread-safe, so one handler must not parse on several threads at
     * once.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DAY_SOURCE_DATE_UPDATE, Locale.getDefault());
    private Tab tab;
    private Calendar currentCalendar;

    public TodayVideoHandler() {
        Tab today = LVATabUtilities.vidAppTabs.get("today");
        Date currentDate = new Date();
        // Hours, minutes and seconds are cleared to get the start of the current local day. The
        // snapshot does not move after construction.
        currentDate.setHours(0);
        currentDate.setMinutes(0);
        currentDate.setSeconds(0);
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        if (today != null) {
            // The tab is looked up again under the today tab's own id before the auto-collection
            // check.
            Tab tab = LVATabUtilities.vidAppTabs.get(today.getTabId());
            if (tab != null && tab.checkDailyVideoContainsInAutoCollectionTag()) {
                this.tab = tab;
            }
        }
    }

    public void setupTodayTabItem(String tagBySlugId, String sourceDateUploaded, Video video) {
        if (tab != null && tagBySlugId != null && sourceDateUploaded != null) {
            Calendar sourceCalendar = getSourceDateUploaded(sourceDateUploaded);
            // The tag check ignores case and matches substrings, so "Daily-News" qualifies.
            if (tagBySlugId.toLowerCase().contains("daily")
                    && sourceCalendar != null
                    && isSourceDateUploadedTodayOrAfterToday(sourceCalendar)) {
                TabItem tabItem = new TabItem();
                tabItem.setChildId(video.getVideoId());
                tabItem.setType("video");
                tabItem.setTabId(tab.getTabId());
                // Keyed by video id, so adding the same video twice replaces its entry.
                tab.getTabItems().put(video.getVideoId(), tabItem);
                // Stores the parsed time on the video. The today tab's refreshData compares it
                // with the current day.
                video.setSourceDateUploaded(sourceCalendar);
            }
        }
    }

    private boolean isSourceDateUploadedTodayOrAfterToday(Calendar sourceCalendar) {
        long currentTime = currentCalendar.getTime().getTime();
        long sourceTime = sourceCalendar.getTime().getTime();
        // Strictly greater, so only uploads after the midnight snapshot count. For example, an
        // upload at 09:30 today gives a positive difference.
        return sourceTime - currentTime > 0;
    }

    private Calendar getSourceDateUploaded(String sourceDateUploaded) {
        try {
            Date date = dateFormat.parse(sourceDateUploaded);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            // After the stack trace is printed, null is returned so the caller skips this video.
            e.printStackTrace();
        }
        return null;
    }
}
