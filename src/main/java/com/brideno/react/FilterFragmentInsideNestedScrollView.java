package com.brideno.react;

import android.os.Bundle;

/**
 * Filter screen placed inside a nested scroll view: the host scrolls, so the React side is told not
 * to scroll on its own.
 */
public class FilterFragmentInsideNestedScrollView extends FilterTab {

    @Override
    public Bundle getInitialProperties() {
        // Keeps every FilterTab property and adds only this flag.
        Bundle result = super.getInitialProperties();
        result.putBoolean("InsideNestedScrollView", true);
        return result;
    }
}
