/*
 * Builds light-themed alert dialogs: a one-button form shown on the main activity with a localized
 * OK label, a two-button form for any activity with caller-given labels, and a premium-content
 * notice built on the first form.
 */
package com.brideno.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class ShowDialogMessage {
    /**
     * Needs LVATabUtilities.mainActivity to be set and still showing. If ok is null, the button
     * only closes the dialog.
     */
    public static void showDialog(String title, String message, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), ok)
                .show();
    }

    public static void showDialog(Activity activity, String title, String message,
                                  DialogInterface.OnClickListener positive, String positiveText,
                                  DialogInterface.OnClickListener negative, String negativeText) {
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .show();
    }

    /**
     * Told when a signed-out user reaches a feature of a locked detail screen.
     */
    public static void showConfirmPremium() {
        // The null listener means OK only dismisses the notice.
        showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.premium_content)),
                LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in_or_subscribe_to_access)),
                null);
    }
}
