/*
 * Holds shared string constants and two null-guard helpers that swap a null string or string map
 * for a shared empty value, so callers can read results without null checks. The nested RNEmit
 * class only groups event-name constants.
 */
package com.brideno.utilities;

import java.util.HashMap;
import java.util.Map;

public class ObjectPool
{
	public final static String EMPTY_STRING = "";
	/**
	 * Zero-capacity map returned for every null input, so all such callers receive this same
	 * instance.
	 */
	private final static Map<String, String> EMPTY_MAP_STRING = new HashMap<String, String>(0);
    
    public static  Map<String, String> valueMapString(final Map<String, String> value)
    {
        return (value != null) ? value : EMPTY_MAP_STRING;
    }

    public static String valueString(String value)
    {
        return (value != null) ? value : EMPTY_STRING;
    }
    
    public static final String TAG = "BillingLifecycle";
    public static final String VIDEO = "video";
    public static final String MEDIUM = "medium";
    public static final String HLS = "HLS";
    public static final String ALL = "all";
    public static final String SECTION_HEADER = "sectionheader";
    public static final String VHX = "VHX";
    public static final String PIVOTSHARE = "Pivotshare";
    public static final String FREE = "free";
    /**
     * Regular expression alternation matching either "tab" or "collection".
     */
    public static final String REGEX_TAB_COLLECTION = "tab|collection";
    public static final String ZERO = "0";
    public static final String PLAYLIST_TAB = "PlaylistTab";
    public static final String CalendarHideMarkCompletePreviously = "CalendarHideMarkCompletePreviously";

    /**
     * Inner class used only as a namespace; its constants are reached as ObjectPool.RNEmit.NAME
     * without creating an instance.
     */
    public class RNEmit {
        public static final String WATCH_LIST_CHANGED = "WatchListChanged";
        public static final String FAVORITE_LIST_CHANGED = "FavoriesListChanged";
        public static final String DOWNLOADS_LIST_CHANGED = "DownloadsListChanged";
        public static final String AUDIO_DOWNLOADS_LIST_CHANGED = "AudioDownloadsListChanged";
        public static final String WATCHED_LIST_CHANGED = "WatchedListChanged";
    }
}
