/*
 * Holds one tab's data and serves it through the IItem, ISearchItem and IItemPurchase interfaces,
 * with getItemId and getTitle returning the tab id and name. Many setters ignore empty or
 * placeholder input and keep the previous value, so those fields cannot be cleared through them.
 * Most string getters return through ObjectPool.valueString instead of the raw field. getPosition
 * and getType return "0" and "collection" when unset, and accessibility is forced on when the
 * app-wide data source is "Pivotshare".
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.refactor.search.ISearchItem;
import com.brideno.utilities.ObjectPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CoreTab implements IItem, ISearchItem, IItemPurchase {
	private String tabId;
	private String name;
	private String icon;
	private String templateId;
	private String isMainTab;
	private String position;
	private String description;
	private String type;
	private String templateName;
	/**
	 * Starts as an empty map, but setTabItems stores whatever map it is given.
	 */
	private Map<String, TabItem> tabItems = new HashMap<String, TabItem>();
	private Map<String, String> properties;
	private Map<String, String> thumbnails;
	private String thumbnailSource;
	private String previewVideoId;
	private String pivotShareType;
	private String dataSource;
	/**
	 * Unlike position, this is an int and has no string default.
	 */
	private int tabItemPosition;
	private String navBarTitleText;
	private int dripDays;
	private boolean isPublished;
    private int mediaCount = 0;

	private boolean isItems = false;

    private boolean isContainVideo = false;

    private List<Resource> resources;

    private String sourceId;

    private boolean accessibleInApp = false;

    private String tag;

    public String getNavBarTitleText() {
        return navBarTitleText;
    }


    public int getMediaCount() {
        return mediaCount;
    }



    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setNavBarTitleText(String navBarTitleText) {
        // An empty or null title is ignored, so a value once set stays until replaced by a
        // non-empty one.
        if (!TextUtils.isEmpty(navBarTitleText)) {
            this.navBarTitleText = navBarTitleText;
        }
    }

    public void setPublished(boolean published) {
		isPublished = published;
	}

	@Override
	public boolean isPublished() {
		return isPublished;
	}

	public int getDripDays() {
		return dripDays;
	}

	public void setDripDays(int days) {
		this.dripDays = days;
	}

	public String getTabId() {
		// Returns through ObjectPool.valueString rather than the raw field, like most string
		// getters in this class.
		return ObjectPool.valueString(tabId);
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getName() {
		return ObjectPool.valueString(name);
	}

	public void setName(String name) {
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
	}

	public String getTemplateId() {
		return ObjectPool.valueString(templateId);
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getIcon() {
		return ObjectPool.valueString(icon);
	}

	public void setIcon(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            this.icon = icon;
        }
	}

	public String getIsMainTab() {
		return ObjectPool.valueString(isMainTab);
	}

	public void setIsMainTab(String isMainTab) {
		// Only "1" is stored. Any other value is ignored, so a tab once marked as main cannot be
		// unmarked through this setter.
		if (!TextUtils.isEmpty(isMainTab) && isMainTab.equals("1")) {
			this.isMainTab = isMainTab;
		}
	}

	public String getPosition() {
        // An unset position reads as "0". A caller that subtracts one from it, as AboutTab does,
        // gets -1.
        if (position == null) {
            return "0";
        }
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getThumbnailSource() {
		return ObjectPool.valueString(thumbnailSource);
	}

	public void setThumbnailSource(String thumbnailSource) {
        if (!TextUtils.isEmpty(thumbnailSource)) {
            this.thumbnailSource = thumbnailSource;
        }
	}

	@Override
	public String getDescription() {
		return ObjectPool.valueString(description);
	}

	public void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            this.description = description;
        }
	}

	public String getPreviewVideoId() {
		return ObjectPool.valueString(previewVideoId);
	}

	public void setPreviewVideoId(String previewVideoId) {
        // Empty, "-1" and "0" are treated as "no preview" and leave the stored id unchanged.
        if (!TextUtils.isEmpty(previewVideoId) && !previewVideoId.equals("-1") && !previewVideoId.equals("0")) {
            this.previewVideoId = previewVideoId;
        }
	}

	@Override
	public String getType() {
        // An unset type reads as "collection".
        if (type == null) {
            return "collection";
        }
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTemplateName() {
		return ObjectPool.valueString(templateName);
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Map<String, TabItem> getTabItems() {
		return tabItems;
	}

	public void setTabItems(Map<String, TabItem> tabItems) {
		this.tabItems = tabItems;
	}

	public Map<String, String> getProperties() {
		// Returns the map through ObjectPool.valueMapString rather than the raw field.
		return ObjectPool.valueMapString(properties);
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public Map<String, String> getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(Map<String, String> thumbnails) {
		this.thumbnails = thumbnails;
	}

	@Override
	public String getDataSource() {
		return ObjectPool.valueString(dataSource);
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public boolean isItems() {
		return isItems;
	}

	public void setItems(boolean isItems) {
		this.isItems = isItems;
	}

    public boolean isContainVideo() {
        return isContainVideo;
    }

    public void setContainVideo(boolean containVideo) {
        isContainVideo = containVideo;
    }

    public String getPivotshareType() {
        return ObjectPool.valueString(pivotShareType);
    }

    public void setPivotshareType(String pivotShareType) {
        this.pivotShareType = pivotShareType;
    }

     public int getTabItemPosition() {
		return tabItemPosition;
	}

    public void setTabItemPosition(int tabItemPosition) {
        this.tabItemPosition = tabItemPosition;
    }


    @Override
    public String getItemId() {
        return getTabId();
    }

    @Override
    public String getSourceId() {
        return ObjectPool.valueString(sourceId);
    }

    @Override
    public String getTitle() {
        return getName();
    }

    public void setSourceId(String id) {
        // Only null is rejected here; unlike the other filtered setters, an empty id is stored.
        if (id == null) {
            return;
        }
        sourceId = id;
    }

    @Override
    public boolean isAccessibleInApp() {
        // Checks the app-wide data source from LVATabUtilities, not this tab's dataSource field,
        // so every tab counts as accessible for "Pivotshare".
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return true;
        }
        return accessibleInApp;
    }

    public void setAccessibleInApp(boolean unlocked) {
        accessibleInApp = unlocked;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }
    @Override
    public String getTag() {
        return ObjectPool.valueString(tag);
    }

    public void setTag(String tag) {
        if (!TextUtils.isEmpty(tag)){
            // Tags shorter than two characters are ignored. For example, "a" leaves the previous
            // tag and "ab" replaces it.
            if (tag.length() > 1){
                this.tag = tag;
            }
        }
    }

}
