package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Ids of the items marked "coming soon", from the comma list in the app property
 * "ComingSoonItemIds".
 */
public class DataProvider {
    /**
     * Built once on first use, so a later change to ComingSoonItemIds is not seen.
     */
    private static DataProvider provider;
    private final Set<String> comingSoonItemIds = new HashSet<>();

    private DataProvider() {
        // Ids are kept exactly as split. A space after a comma becomes part of the next id, and
        // duplicates collapse in the set.
        Collections.addAll(comingSoonItemIds, TextUtils.split(LVATabUtilities.getAppProperty("ComingSoonItemIds"), ","));
    }

    public static DataProvider getProvider() {
        if (provider == null) {
            provider = new DataProvider();
        }
        return provider;
    }

    public boolean isSetContainItemId(String itemId) {
        return comingSoonItemIds.contains(itemId);
    }
}
