/*
 * Each value has its own key constant, and writes go through apply(), so they are queued to disk
 * in the background while later reads in the same process already see them. Some methods take a
 * Context, while others use the app-wide LVATabUtilities.context, which must be set before those
 * are called.
 */
package com.brideno.helper;

import android.content.Context;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Customer data and settings, kept in the app's default preferences file (named after the
 * package, like the rest of the app's keys).
 */
public class SharedPreferences {
    private static final String IS_SCHEDULED_TO_START = "IsScheduledToStart";
    private static final String USER_NAME = "UserName";
    private static final String USER_AVATAR = "UserAvatar";
    private static final String PASSWORD = "Password";
    private static final String ACCESS_TOKEN = "AccessToken";
    private static final String CUSTOM_TERMS_ACCEPTED = "CustomTermsAccepted";
    private static final String DOWNLOAD_VIA_WIFI = "DownloadViaWifi";
    private static final String VHX_FILES = "VHXFiles";

    /**
     * Every accessor goes through here, so all keys share the one file named after the package,
     * the same file LoginHandler writes VHXCustomerID into.
     */
    private static android.content.SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The localized text is stored so that a reminder raised while the app is not running still
     * shows it in the app's language.
     */
    public static void setIsScheduledToStart(Context context, String text) {
        getPreferences(context).edit().putString(IS_SCHEDULED_TO_START, text).apply();
    }

    public static String getIsScheduledToStart(Context context) {
        // Until a text has been stored, this falls back to the string resource as it stands,
        // without the getLocalizedString lookup.
        return getPreferences(context).getString(IS_SCHEDULED_TO_START, context.getString(R.string.is_scheduled_to_start_in));
    }

    public static void saveUserName(Context context, String name) {
        getPreferences(context).edit().putString(USER_NAME, name).apply();
    }

    public static String getUserName(Context context) {
        // Returns an empty string when no name has been saved; the avatar and password getters
        // default the same way.
        return getPreferences(context).getString(USER_NAME, "");
    }

    public static void saveUserAvatar(Context context, String url) {
        getPreferences(context).edit().putString(USER_AVATAR, url).apply();
    }

    public static String getAvatar(Context context) {
        return getPreferences(context).getString(USER_AVATAR, "");
    }

    public static void storePassword(Context context, String password) {
        getPreferences(context).edit().putString(PASSWORD, password).apply();
    }

    public static String getPassword(Context context) {
        return getPreferences(context).getString(PASSWORD, "");
    }

    public static void saveAccessToken(String accessToken) {
        getPreferences(LVATabUtilities.context).edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    public static boolean isCustomTermsAccepted() {
        // Defaults to false, so the terms count as not accepted until true has been stored.
        return getPreferences(LVATabUtilities.context).getBoolean(CUSTOM_TERMS_ACCEPTED, false);
    }

    public static void setCustomTermAccepted(boolean accepted) {
        getPreferences(LVATabUtilities.context).edit().putBoolean(CUSTOM_TERMS_ACCEPTED, accepted).apply();
    }

    public static boolean getDownloadViaWifiSetting(Context context) {
        // Defaults to false when the setting has never been written.
        return getPreferences(context).getBoolean(DOWNLOAD_VIA_WIFI, false);
    }

    public static void setFileJsonForVHX(Context context, String json, String videoId) {
        // One entry per video: the key is "VHXFiles" followed by the id, so video 123 is stored
        // under "VHXFiles123", and writing again overwrites it.
        getPreferences(context).edit().putString(VHX_FILES + videoId, json).apply();
    }

    public static void removeFileForVHX(Context context, String videoId) {
        // Removes only this video's entry; entries for other videos stay.
        getPreferences(context).edit().remove(VHX_FILES + videoId).apply();
    }
}
