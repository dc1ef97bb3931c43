package com.brideno.core;

import com.brideno.utilities.ObjectPool;

/**
 * One thing a Product unlocks: everything ("all"), a video, a tab or a collection.
 */
public class ProductItem {
    private String type;
    private String childId;

    /**
     * Unset fields read as "", so equals needs no null check.
     */
    public String getType() {
        return ObjectPool.valueString(type);
    }

    public String getChildId() {
        return ObjectPool.valueString(childId);
    }
}
