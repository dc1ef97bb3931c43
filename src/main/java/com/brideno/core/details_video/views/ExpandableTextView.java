/*
 * Shows a text that collapses to COLLAPSED_LINES lines, cut with an end ellipsis, and expands to
 * unlimited lines. expanded starts false, but the line cap applies only once collapse is called.
 * Each state change and each setToggleButton call refreshes the rotation of the optional toggle
 * icon.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brideno.core.details_video.CustomizedAppProperty;

/**
 * Text view that shows the first lines of its text, ellipsized, until it is expanded.
 */
public class ExpandableTextView extends AppCompatTextView implements IExpandableView {
    /**
     * Height of the collapsed preview: with five lines of text, the first three show and the third
     * ends in an ellipsis.
     */
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;
    private ImageView toggleButton;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void collapse() {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        updateToggleButton();
    }

    @Override
    public void expand() {
        expanded = true;
        // Integer.MAX_VALUE removes the line cap, and clearing the ellipsize keeps the last line
        // from being truncated.
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
        updateToggleButton();
    }

    @Override
    public void setToggleButton(ImageView toggleButton) {
        this.toggleButton = toggleButton;
        // Syncs the icon with the current state at once, so a button attached after collapse or
        // expand shows the right rotation.
        updateToggleButton();
    }

    private void updateToggleButton() {
        if (toggleButton != null) CustomizedAppProperty.setIconExpand(toggleButton, expanded);
    }
}
