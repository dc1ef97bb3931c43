package com.brideno.core;

import android.text.TextUtils;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A tab or collection of the app data. Flags the data sets per tab are tab properties holding
 * "1": "LockedUntilSignIn", "OnlyDisplayPurchasedContent", "CommentsEnabled"; an automatic
 * collection names its tag in "AutoCollectionTag".
 */
public class Tab extends CoreTab implements IParamDownload {
    private String subtitle;

    public Tab() {
    }

    public String getSubtitle() {
        return ObjectPool.valueString(subtitle);
    }

    public boolean isLockedUntilSignInTab() {
        return isPropertyOn("LockedUntilSignIn");
    }

    public boolean isOnlyDisplayPurchasedContent() {
        return isPropertyOn("OnlyDisplayPurchasedContent");
    }

    public boolean hasComments() {
        return isPropertyOn("CommentsEnabled");
    }

    public boolean hasAboutTab() {
        // An About tab appears only when the description is neither null nor empty.
        return !TextUtils.isEmpty(getDescription());
    }

    public boolean hasResources() {
        // Null and empty lists both mean no resources.
        return getResources() != null && !getResources().isEmpty();
    }

    public boolean hasChildren() {
        return getTabItems() != null && !getTabItems().isEmpty();
    }

    /**
     * True for the automatic collection that gathers the daily videos.
     */
    public boolean checkDailyVideoContainsInAutoCollectionTag() {
        String tag = getProperties().get("AutoCollectionTag");
        // Any tag containing "daily" in any case matches, e.g. "Daily Videos" or "dailyworkout".
        return tag != null && tag.toLowerCase().contains("daily");
    }

    public boolean containsChildId(String childId) {
        if (getTabItems() == null) {
            return false;
        }
        for (TabItem tabItem : getTabItems().values()) {
            // A null childId argument never matches.
            if (tabItem.getChildId().equals(childId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items ordered by position; a tab that only displays purchased content keeps the
     * purchased items only.
     */
    public List<TabItem> getItemList() {
        // Always a new list, empty when the tab has no items, so callers may change it.
        List<TabItem> items = new ArrayList<>();
        if (getTabItems() == null) {
            return items;
        }
        // Read once, not per item.
        boolean onlyPurchased = isOnlyDisplayPurchasedContent();
        for (TabItem tabItem : getTabItems().values()) {
            if (!onlyPurchased || tabItem.isPurchased()) {
                items.add(tabItem);
            }
        }
        // Ordered by TabItem's compareTo, not by the map's iteration order.
        Collections.sort(items);
        return items;
    }

    /**
     * The thumbnail of the given size ("small", "medium", "large"); otherwise the thumbnail
     * source, as a URL or as an image name on the image host.
     */
    @Override
    public String getThumbnailURI(String size) {
        Map<String, String> thumbnails = getThumbnails();
        // An empty entry for the size counts as missing and falls through to the source.
        if (thumbnails != null && !TextUtils.isEmpty(thumbnails.get(size))) {
            return thumbnails.get(size);
        }
        String source = getThumbnailSource();
        // Null and empty come back unchanged; anything starting with "http" is taken as a full
        // URL.
        if (TextUtils.isEmpty(source) || source.startsWith("http")) {
            return source;
        }
        return Config.getThumbnailURI(source);
    }

    @Override
    public boolean isCollection() {
        // Lowercased before matching, so the pattern only needs lowercase forms.
        return getType().toLowerCase().matches(ObjectPool.REGEX_TAB_COLLECTION);
    }

    public boolean isSectionHeader() {
        // Case-insensitive, unlike containsChildId.
        return getType().equalsIgnoreCase(ObjectPool.SECTION_HEADER);
    }

    @Override
    public boolean isPurchased() {
        // Recomputed from the products on each call, keyed by the tab's type and id.
        return Utilities.isItemPurchased(getType(), getTabId());
    }

    @Override
    public boolean isPurchasable() {
        return Utilities.isItemPurchasable(getType(), getTabId());
    }

    /**
     * Whether the favourites / watchlist entry is this tab, by its id or its source id.
     */
    public boolean isCheck(BrowseResponse browseResponse) {
        // The source id is compared only when the tab has one, so an empty source id never
        // matches.
        return getTabId().equals(browseResponse.itemId)
                || (!TextUtils.isEmpty(getSourceId()) && getSourceId().equals(browseResponse.sourceItemId));
    }

    @Override
    public String getDownloadId() {
        // A tab's downloads are keyed by its tab id.
        return getTabId();
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.COLLECTION;
    }

    private boolean isPropertyOn(String propertyName) {
        return "1".equals(getProperties().get(propertyName));
    }
}
