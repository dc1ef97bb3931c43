package com.brideno.core;

import com.brideno.utilities.ObjectPool;

/**
 * Plain data of one entry of a tab: the child it points to (a Tab or a Video), its type, its
 * position, the tab holding it and, for section headers, the header title. String getters go
 * through ObjectPool, so a field never set reads as "".
 */
public abstract class CoreTabItem implements Comparable<TabItem>, IItemPurchase {
    private String childId;
    private String type;
    private int position;
    private String tabId;
    private String dataSource;
    private String sectionHeader;

    public String getChildId() {
        return ObjectPool.valueString(childId);
    }

    /**
     * Setters store the value as given, null included; only the getters map unset values.
     */
    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Stored as given; negative and duplicate positions are not rejected.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSectionHeader() {
        return ObjectPool.valueString(sectionHeader);
    }
}
