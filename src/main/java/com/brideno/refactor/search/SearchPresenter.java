/*
 * Finds collections and videos whose text contains a search string, ignoring case, and turns each
 * match into a TabItem under the "SearchScreen" tab. The one-argument search walks every app tab
 * and video and keeps only items that are accessible, have a thumbnail, are not section headers,
 * and are purchased when the purchased-only property is "1"; it sorts each kind by position. The
 * three-argument search only checks the text of the given items, looked up by child id, and keeps
 * their order. Both return collections first, then videos.
 */
package com.brideno.refactor.search;

import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchPresenter {

    /**
     * The tab list is a new ArrayList, so appending the videos to it puts every collection ahead
     * of every video without touching shared data.
     */
    public List<TabItem> returnSearchResult(CharSequence charSequence) {
        List<TabItem> listResult = returnVideoSearchResult(charSequence);
        List<TabItem> tabResult = returnTabsSearchResult(charSequence);
        tabResult.addAll(listResult);
        return tabResult;
    }

    /**
     * Unlike the global search, no accessibility, thumbnail, publish or purchase filter applies
     * and nothing is sorted.
     */
    public List<TabItem> returnSearchResult(List<TabItem> videos, List<TabItem> tabs, CharSequence charSequence) {

        List<TabItem> listResult = returnVideoSearchResult(videos, charSequence);
        List<TabItem> tabResult = returnTabsSearchResult(tabs, charSequence);
        tabResult.addAll(listResult);
        return tabResult;
    }

    private List<TabItem> returnTabsSearchResult(CharSequence charSequence) {
        Log.e("BRIDENO", "INPUT IS --- " + charSequence);
        // An empty query matches every name, since contains("") is true, so all eligible
        // collections come back.
        String inputVal = charSequence.toString().toLowerCase();
        // For the "Pivotshare" data source, unpublished collections also pass the filter below.
        boolean includeUnpublished = LVATabUtilities.getDataSource().equals("Pivotshare");
        String showOnlyPurchase = LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch");
        // Only the exact value "1" limits results to purchased items; any other value shows
        // everything that passes the other checks.
        boolean isShowOnlyPurchased = showOnlyPurchase.equals("1");

        List<TabItem> listTabItem = new ArrayList<>();

        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            String itemName = tab.getName().toLowerCase();
            // Collections match on name only, and only tabs of type "collection" qualify.
            if (itemName.contains(inputVal) && tab.isAccessibleInApp() && tab.getType().equals("collection")) {
                if ((!TextUtils.isEmpty(tab.getThumbnailSource()) || !tab.getThumbnails().isEmpty()) && !tab.isSectionHeader() && (includeUnpublished || tab.isPublished())) {
                    if (isShowOnlyPurchased) {
                        if (tab.isPurchased()) {
                            listTabItem.add(parse(tab));
                        }
                    } else {
                        listTabItem.add(parse(tab));
                    }
                }

            }
        }

        if (listTabItem.size() != 0) {
            Collections.sort(listTabItem, new Comparator<TabItem>() {
                @Override
                public int compare(TabItem o1, TabItem o2) {
                    // Sorts ascending by position. Collections.sort is stable, so equal positions
                    // keep the map's iteration order.
                    return o1.getPosition() - o2.getPosition();
                }
            });
        }
        return listTabItem;
    }

    private List<TabItem> returnVideoSearchResult(CharSequence charSequence) {
        List<TabItem> listTabItem = new ArrayList<>();

        Log.e("BRIDENO", "INPUT IS --- " + charSequence);
        String lowCaseSearch = charSequence.toString().toLowerCase();
        String showOnlyPurchase = LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch");
        boolean isShowOnlyPurchased = showOnlyPurchase.equals("1");

        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            String videoNameLowCase = video.getTitle().toLowerCase();
            // A missing subtitle or description becomes "", which only an empty query can match.
            // For example, the query "Yoga" becomes "yoga" and matches a description "Morning yoga
            // flow".
            String videoSubTitleLowCase = video.getSubtitle() == null ? "" : video.getSubtitle().toLowerCase();
            String videoDescriptionLowCase = video.getDescription() == null ? "" : video.getDescription().toLowerCase();

            if ((videoNameLowCase.contains(lowCaseSearch)
                    || videoSubTitleLowCase.contains(lowCaseSearch)
                    || videoDescriptionLowCase.contains(lowCaseSearch))
                    && video.isAccessibleInApp()
                    && (!TextUtils.isEmpty(video.getThumbnailSource()) || !video.getThumbnails().isEmpty())
                    && !video.isSectionHeader()) {

                // Videos get no publish check, unlike collections.
                if (isShowOnlyPurchased) {
                    if (video.isPurchased()) {
                        listTabItem.add(parse(video));
                    }
                } else {
                    listTabItem.add(parse(video));
                }
            }
        }

        if (listTabItem.size() != 0) {
            Collections.sort(listTabItem, new Comparator<TabItem>() {
                @Override
                public int compare(TabItem o1, TabItem o2) {
                    // A getPosition call that throws leaves that side at 0, so such items sort as
                    // position 0 instead of stopping the sort.
                    Integer pos1 = 0;
                    Integer pos2 = 0;
                    try {
                        pos1 = o1.getPosition();
                    } catch (Exception ignore) {
                    }
                    try {
                        pos2 = o2.getPosition();
                    } catch (Exception ignore) {
                    }
                    Log.e("sort", "compare: video " + pos1 + " - " + pos2);
                    return pos1.compareTo(pos2);
                }
            });
        }
        return listTabItem;
    }

    private List<TabItem> returnVideoSearchResult(List<TabItem> videos, CharSequence charSequence) {
        if (videos.isEmpty()) return new ArrayList<>();

        List<TabItem> listTabItem = new ArrayList<>();

        String lowCaseSearch = charSequence.toString().toLowerCase();

        for (TabItem tab : videos) {
            // Each given item is looked up by child id; ids missing from the video map are
            // skipped.
            Video video = LVATabUtilities.vidAppVideos.get(tab.getChildId());
            if (video != null) {
                String videoNameLowCase = video.getTitle().toLowerCase();
                String videoSubTitleLowCase = video.getSubtitle() == null ? "" : video.getSubtitle().toLowerCase();
                String videoDescriptionLowCase = video.getDescription() == null ? "" : video.getDescription().toLowerCase();
                if (videoNameLowCase.contains(lowCaseSearch)
                        || videoSubTitleLowCase.contains(lowCaseSearch)
                        || videoDescriptionLowCase.contains(lowCaseSearch)) {

                    listTabItem.add(parse(video));
                }
            }

        }

        return listTabItem;
    }

    private List<TabItem> returnTabsSearchResult(List<TabItem> data, CharSequence charSequence) {
        if (data.isEmpty()) return new ArrayList<>();
        String lowCaseSearch = charSequence.toString().toLowerCase();
        List<TabItem> listTabItem = new ArrayList<>();

        for (TabItem tab : data) {
            // Here collections match on subtitle and description as well as name, unlike the
            // global collection search.
            Tab tabChild = LVATabUtilities.vidAppTabs.get(tab.getChildId());
            if (tabChild != null) {
                String videoNameLowCase = tabChild.getName().toLowerCase();
                String videoSubTitleLowCase = tabChild.getSubtitle() == null ? "" : tabChild.getSubtitle().toLowerCase();
                String videoDescriptionLowCase = tabChild.getDescription() == null ? "" : tabChild.getDescription().toLowerCase();
                if (videoNameLowCase.contains(lowCaseSearch)
                        || videoSubTitleLowCase.contains(lowCaseSearch)
                        || videoDescriptionLowCase.contains(lowCaseSearch)) {

                    listTabItem.add(parse(tabChild));
                }
            }

        }

        return listTabItem;
    }

    private TabItem parse(Tab tab) {
        TabItem tabItem = new TabItem();
        tabItem.setDataSource(tab.getDataSource());
        tabItem.setType("collection");
        tabItem.setTabId("SearchScreen");
        // The child id is the tab's own id, and the position set here is the value the sort
        // compares.
        tabItem.setChildId(tab.getTabId());
        tabItem.setPosition(tab.getTabItemPosition());
        return tabItem;
    }

    private TabItem parse(Video video) {
        TabItem tabItem = new TabItem();
        tabItem.setDataSource(video.getDataSource());
        // Same shape as the collection item, with type "video" and the video id as child id.
        tabItem.setType("video");
        tabItem.setTabId("SearchScreen");
        tabItem.setChildId(video.getVideoId());
        tabItem.setPosition(video.getTabItemPosition());
        return tabItem;
    }

}
