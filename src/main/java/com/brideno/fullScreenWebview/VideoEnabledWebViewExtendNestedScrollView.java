package com.brideno.fullScreenWebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * VideoEnabledWebView placed inside a scrolling parent: a gesture starting on a page that can
 * still scroll vertically stays with the page, otherwise the parent scrolls.
 */
public class VideoEnabledWebViewExtendNestedScrollView extends VideoEnabledWebView {

    public VideoEnabledWebViewExtendNestedScrollView(Context context) {
        super(context);
    }

    public VideoEnabledWebViewExtendNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebViewExtendNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is decided once per gesture, on the first touch. A page that can scroll either way
        // keeps the whole gesture, even one scrolled to its end, since it can still scroll back.
        // Otherwise the parent may take it over.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1));
        }
        return super.onTouchEvent(event);
    }
}
