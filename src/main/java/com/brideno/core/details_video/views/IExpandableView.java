package com.brideno.core.details_video.views;

import android.widget.ImageView;

/**
 * A description view that shows a short preview and can be expanded to its full content.
 */
public interface IExpandableView {
    /**
     * Runs expand or collapse even when the view is already in that state, so it can be used to
     * re-apply a saved state.
     */
    default void setExpand(boolean expand) {
        if (expand) expand();
        else collapse();
    }

    boolean isExpanded();

    void collapse();

    void expand();

    void setToggleButton(ImageView toggleButton);
}
