/*
 * Works like ExpandableTextView but through layout height instead of a line count. collapse fixes
 * the height at COLLAPSED_HEIGHT_DP converted to pixels, and expand sets WRAP_CONTENT so the
 * page's full content shows. Both go through setHeight, which also updates the toggle icon. Like
 * the text view, expanded starts false, and the height is unchanged until collapse is called.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.fullScreenWebview.VideoEnabledWebView;

/**
 * Description web view that is cut to a fixed height until it is expanded to its content.
 */
public class ExpandableWebView extends VideoEnabledWebView implements IExpandableView {
    private static final int COLLAPSED_HEIGHT_DP = 120;
    private boolean expanded;
    private ImageView toggleButton;

    public ExpandableWebView(Context context) {
        super(context);
    }

    public ExpandableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void collapse() {
        expanded = false;
        // Converting from dp keeps the collapsed strip the same physical size on screens of any
        // density.
        setHeight(LVATabUtilities.dpToPx(COLLAPSED_HEIGHT_DP));
    }

    @Override
    public void expand() {
        expanded = true;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params there is nothing to resize; the flag and icon are
        // still updated, so calling this early does not cut the view.
        if (params != null) {
            params.height = height;
            // Setting the params again makes the view request a new layout; changing the height
            // field alone would not re-measure it.
            setLayoutParams(params);
        }
        if (toggleButton != null) CustomizedAppProperty.setIconExpand(toggleButton, expanded);
    }

    @Override
    public void setToggleButton(ImageView toggleButton) {
        this.toggleButton = toggleButton;
        // Shows the current state on the new button at once.
        CustomizedAppProperty.setIconExpand(toggleButton, expanded);
    }
}
