/*
 * Shows a video's description as plain text in an expandable text view with an expand/collapse
 * button. setupItemDetail uses the base class to fetch the text view and fill it, falling back to
 * the subtitle. The handler holds no web content, so the lifecycle, state and about tab hooks do
 * nothing. Its only extra behaviour is turning scrolling on the text view on or off.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;

import java.util.List;

public class PlainTextHandler extends ItemDetailsViewHandler {
    /**
     * Set in setupItemDetail or lazily by getDescriptionView; handleScroll ignores calls while it
     * is null.
     */
    private ExpandableTextView textView;

    protected PlainTextHandler(View playerRootView) {
        super(playerRootView);
    }

    @Override
    public void setupItemDetail(View playerRootView, Video videoItem, String contentSubView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        textView = getDescriptionTextView(playerRootView);
        boolean isExpanded = false;

        // A non-null empty tab list starts the text expanded; null or any tabs start it collapsed.
        if (listTabTitle != null && listTabTitle.size() == 0) {
            isExpanded = true;
        }

        setUpItemDetailsView(playerRootView, videoItem, textView, isExpanded);
    }

    @Override
    IExpandableView getDescriptionView(View playerRootView) {
        return textView == null ? (textView = getDescriptionTextView(playerRootView)) : textView;
    }

    @Override
    public boolean isSegmentItemDetail() {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    @Override
    public boolean goBack() {
        // Never consumes a back press, so it is left to the caller.
        return false;
    }

    @Override
    public void displayAboutTab(boolean display) {
    }

    @Override
    public void handleScroll(boolean isScroll) {
        // True attaches a ScrollingMovementMethod so long text scrolls inside the view; false
        // removes the movement method, replacing whatever was set on the view before.
        if (textView == null) return;

        if (isScroll) {
            textView.setMovementMethod(new ScrollingMovementMethod());
        } else {
            textView.setMovementMethod(null);
        }
    }

}
