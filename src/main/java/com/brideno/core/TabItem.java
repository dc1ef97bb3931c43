/*
 * Resolves a tab item to the entry it points at through its child id. When the item's type,
 * lowercased, matches ObjectPool.REGEX_TAB_COLLECTION, the id is looked up in
 * LVATabUtilities.vidAppTabs; otherwise it is looked up in vidAppVideos. The name, thumbnails,
 * product id and item all come from whichever entry is found, with empty or null results when that
 * entry is missing. getRunningTimeOrNumberOfItemsInSubTabs builds a localized label: rounded-up
 * minutes for a video, or a child count for a tab. Items sort ascending by position.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.TextResourceProvider;
import com.brideno.utilities.ObjectPool;

import java.util.Map;

public class TabItem extends CoreTabItem {

    /**
     * Gives the tab's name for collection types and the video's title otherwise, or "" when the
     * child id is not found in the matching map.
     */
    public String getItemNameOrTitle() {
        if(super.getType().toLowerCase().matches(ObjectPool.REGEX_TAB_COLLECTION)) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
            if (tab != null) {
                return tab.getName();
            } else {
                return "";
            }
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(getChildId());
            if (video != null) {
                return video.getTitle();
            } else {
                return "";
            }
        }
    }

    /**
     * Unlike the string getters, this returns null rather than an empty value when the referenced
     * entry is missing.
     */
    public Map<String, String> getThumbnails() {
        if(super.getType().toLowerCase().matches(ObjectPool.REGEX_TAB_COLLECTION)) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
            if(tab != null) {
                return tab.getThumbnails();
            }
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(getChildId());
            if (video != null) {
                return video.getThumbnails();
            }
        }
        return null;
    }

    /**
     * The dimension key is passed through unchanged to the tab or video, and "" is returned when
     * no entry is found.
     */
    public String getThumbnailURI(String dimension) {
        if(super.getType().toLowerCase().matches(ObjectPool.REGEX_TAB_COLLECTION)) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
            if(tab != null) {
                return tab.getThumbnailURI(dimension);
            }
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(getChildId());
            if (video != null) {
                return video.getThumbnailURI(dimension);
            }
        }


        return "";

    }

    /**
     * The type must equal "video" exactly, including case, unlike the regex tests elsewhere, so
     * any other type string takes the tab-count branch.
     */
    public String getRunningTimeOrNumberOfItemsInSubTabs() {
        if (super.getType().equals("video")) {
            // Entries that isPdfFile accepts (PDF, mp3, wav or post) show no running time at all.
            if(isPdfFile()){
                return "";
            }else {
                Video video = LVATabUtilities.vidAppVideos.get(getChildId());
                // Both labels are fetched before the video is checked, because each fallback path
                // below returns the plural form.
                String minuteLabel = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.min));
                String minutesLabel = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.mins));
                if (video != null) {
                    if (!TextUtils.isEmpty(video.getDurationSeconds())) {
                        try {
                            // Worked example: "125" gives (125 + 59) / 60 = 3, which shows as "3
                            // mins". A non-numeric value throws and falls back to "0 mins".
                            int duration = Integer.parseInt(video.getDurationSeconds());
                            // Minutes are rounded up: 59 and 60 seconds give 1 min, 0 gives 0 mins.
                            if ((duration + 59) / 60 == 1) {
                                return ((duration + 59) / 60) + " " + minuteLabel;
                            } else {
                                return ((duration + 59) / 60) + " " + minutesLabel;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return "0 " + minutesLabel;
                        }
                    } else {
                        return "0 " + minutesLabel;
                    }
                } else {
                    return "0 " + minutesLabel;
                }
            }
        } else {
            // Within every branch below, a count of 0 gives "", a count of 1 uses the singular
            // label and larger counts use the plural label.
            Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
            if(tab != null && tab.getTabItems() != null) {
                int size = tab.getTabItems().size();
                // Tabs whose data source is "VHX" are always counted as items, whatever their
                // children contain.
                if (tab.getDataSource().equals("VHX")) {
                    if (size > 1) {
                        return size + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
                    } else {
                        if (size == 0) {
                            return "";
                        }
                        return size + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
                    }
                } else {
                    // Tabs flagged by isItems count their children as collections.
                    if (tab.isItems()) {
                        if (size > 1) {
                            return size + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections));
                        } else {
                            if (size == 0) {
                                return "";
                            }
                            return size + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collection));
                        }
                    } else {
                        // A tab with at least one document or audio child counts as items;
                        // otherwise the suffix comes from TextResourceProvider and is appended
                        // directly to the number, with no separator added here.
                        if(containsPdfFile(getChildId())){
                            if (size > 1) {
                                return size + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
                            } else {
                                if (size == 0) {
                                    return "";
                                }
                                return size + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
                            }
                        }else {
                            if (size > 1) {
                                return size + TextResourceProvider.getLabelCollectionVideos(true);
                            } else {
                                if (size == 0) {
                                    return "";
                                }
                                return size + TextResourceProvider.getLabelCollectionVideos(false);
                            }
                        }
                    }
                }
            } else {
                return "";
            }
        }
    }

    /**
     * The Video in the shared map is changed in place: its tab id becomes this item's tab id with
     * "VHXCollection" removed, for example "VHXCollection12" becomes "12". The most recent caller
     * therefore decides what the video reports.
     */
    public Video getVideo() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        if(video != null) {
            video.setTabId(getTabId().replace("VHXCollection", ""));
        }
        return video;
    }


    public Tab getTab() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
        if(tab != null) {
            return tab;
        }
        return null;
    }

    public boolean isPivotShareCarousel() {
        return false;
    }

    public boolean isPivotShareFeatureCollection() {
        return false;
    }

    /**
     * Returns "" when the child id has no video entry.
     */
    public String getProductId() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        if (video == null) {
            return "";
        }
        return video.getProductId();
    }

    /**
     * Purchase state is decided by Utilities from this item's type and child id.
     */
    @Override
    public boolean isPurchased() {
        return Utilities.isItemPurchased(getType(), getChildId());
    }

    @Override
    public boolean isPurchasable() {
        return Utilities.isItemPurchasable(getType(), getChildId());
    }

    /**
     * The item is identified by the id of the entry it references.
     */
    @Override
    public String getItemId() {
        return getChildId();
    }

    /**
     * True only for an existing video that is flagged as a PDF, whose original filename ends in
     * .mp3 or .wav in any case, or whose type is "post"; these all skip the running-time label.
     */
    public boolean isPdfFile(){
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        return (video != null) && (
                video.isPdfFile() || video.getOriginalFilename().toLowerCase().endsWith(".mp3")
                        || video.getType().equals("post") || video.getOriginalFilename().toLowerCase().endsWith(".wav")
        );
    }

    /**
     * Uses the same type test as the other getters, and the video path carries getVideo's tab-id
     * side effect.
     */
    public IItem getItem() {
        if(super.getType().toLowerCase().matches(ObjectPool.REGEX_TAB_COLLECTION)) {
            return getTab();
        }
        return getVideo();
    }

    /**
     * Narrower than isPdfFile: only the video's own PDF flag counts here.
     */
    public boolean isPdfType() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        return (video != null) && (video.isPdfFile());
    }

    public boolean isPngType(){
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        return (video != null) && (video.getOriginalFilename().toLowerCase().endsWith(".png"));
    }

    /**
     * True only for collection types whose tab uses the "About" or "Website" template; every other
     * type gives false.
     */
    public boolean isWebViewCollection(){
        Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
        if(super.getType().toLowerCase().matches(ObjectPool.REGEX_TAB_COLLECTION)){
            return tab != null && (tab.getTemplateName().equals("About") || tab.getTemplateName().equals("Website"));
        }
        return false;

    }

    /**
     * Scans the children of the tab with the given id and stops at the first one that isPdfFile
     * accepts. A missing tab, null children or an empty map all give false.
     */
    public boolean containsPdfFile(String subTabId){
        if(LVATabUtilities.vidAppTabs.get(subTabId) != null && LVATabUtilities.vidAppTabs.get(subTabId).getTabItems() != null){
            for (Map.Entry<String, TabItem> entry : LVATabUtilities.vidAppTabs.get(subTabId).getTabItems().entrySet()) {
                TabItem item = entry.getValue();
                if(item.isPdfFile()) {
                    return true;
                }
            }

        }
        return false;
    }

    public boolean isCollection() {
        if(getType().toLowerCase().matches(ObjectPool.REGEX_TAB_COLLECTION)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Orders tab items by their position.
     * @param other the other TabItem to compare positions
     * @return difference between this object's position value and the other TabItem's position value.
     */
    @Override
    public int compareTo(TabItem other) {
        // Ascending order: positions 3 and 5 give -2, so this item sorts before the other.
        return (this.getPosition() - other.getPosition());
    }

    /**
     * The type is compared with ObjectPool.SECTION_HEADER ignoring case.
     */
    public boolean isSectionHeader(){
        return getType().equalsIgnoreCase(ObjectPool.SECTION_HEADER);
    }
}
