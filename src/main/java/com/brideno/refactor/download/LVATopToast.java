/*
 * Each notice is a resource string passed through the app's localization and shown as a short
 * toast near the top of the screen.
 */
package com.brideno.refactor.download;

import android.view.Gravity;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Short download notices shown at the top of the screen.
 */
public class LVATopToast {

    public static void showNowDownload() {
        show(R.string.downloading_now);
    }

    public static void showPending() {
        show(R.string.download_pending_connection);
    }

    public static void showFail() {
        show(R.string.error_download_failed);
    }

    private static void show(int textId) {
        String text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(textId));
        Toast toast = Toast.makeText(LVATabUtilities.context, text, Toast.LENGTH_SHORT);
        // Anchored top-centre and pushed 64 dp down from the top edge, converted to pixels.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, LVATabUtilities.dpToPx(64));
        toast.show();
    }
}
