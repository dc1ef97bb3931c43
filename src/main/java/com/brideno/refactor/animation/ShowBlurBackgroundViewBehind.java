package com.brideno.refactor.animation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;

/**
 * Full-screen fragment that shows a blurred snapshot of the screen behind it as its background
 * and slides its main view up from the bottom of the screen.
 */
public abstract class ShowBlurBackgroundViewBehind extends LVAFragment {

    /**
     * In milliseconds, the unit setDuration takes.
     */
    private static final long SLIDE_DURATION = 400;

    protected abstract View getMainView();

    protected abstract View getRootView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's own view is not attached yet, so the content view still shows the screen
        // behind; before the first layout it has no size and there is nothing to capture.
        View screenBehind = getActivity() != null ? getActivity().findViewById(android.R.id.content) : null;
        if (screenBehind != null && screenBehind.getWidth() > 0 && screenBehind.getHeight() > 0) {
            // Captured once, at creation. Later changes to the screen behind do not show.
            Bitmap blurred = BitmapUtilities.getBlurBitmap(BitmapUtilities.getBitmapFromView(screenBehind), getContext());
            getRootView().setBackground(new BitmapDrawable(getResources(), blurred));
        }
        View mainView = getMainView();
        // Starts offset by getScreenSize()[1], below the bottom of the screen, and slides to its
        // laid-out place.
        mainView.setTranslationY(LVATabUtilities.getScreenSize()[1]);
        mainView.animate().translationY(0f).setDuration(SLIDE_DURATION).start();
    }
}
