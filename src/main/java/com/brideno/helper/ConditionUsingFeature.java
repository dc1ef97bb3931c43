package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

/**
 * Feature switches of the app properties; like the other switches there, a feature is on when
 * its property is "1".
 */
public class ConditionUsingFeature {
    /**
     * Only the exact string "1" turns a feature on. A missing property, "true" or " 1" leaves it
     * off.
     */
    private static boolean isOn(String propertyName) {
        return "1".equals(LVATabUtilities.getAppProperty(propertyName));
    }

    public static boolean allowUseLocalTerms() {
        return isOn("UseLocalTerms");
    }

    public static boolean allowUseTermsScreen() {
        return isOn("ShowTermsScreen");
    }

    public static boolean allowInputUserNameOrEmailIntoEmailBoxForLogInScreen() {
        return isOn("AllowUsernameOrEmailLogin");
    }

    public static boolean checkFavouritesIconIsHeart() {
        return isOn("FavoritesIconIsHeart");
    }

    public static boolean isDisplayAudioTabInsideBrowseFragment() {
        return isOn("ShowAudioDownloads");
    }

    public static boolean isShowFavoriteIconInSideDetailVideoScreen() {
        return isOn("ShowFavorites");
    }

    public static boolean isShowWatchListIconInSideDetailVideoScreen() {
        return isOn("ShowWatchlist");
    }

    /**
     * Same reading of "DownloadsAvailable" as the purchase screen: only "" or "0" means stream
     * only.
     */
    public static boolean isShowSidebarDownloads() {
        // Unlike isOn, a missing property means downloads are shown. For example, null gives on,
        // "" and "0" give off, and "2" or "yes" give on.
        String downloadsAvailable = LVATabUtilities.appProperties.get("DownloadsAvailable");
        return downloadsAvailable == null || !(downloadsAvailable.equals("") || downloadsAvailable.equals("0"));
    }

    public static boolean isShowProfileIconInSideDetailVideoScreen() {
        return isOn("ShowProfile");
    }

    public static boolean isShowScheduleIconInSideDetailVideoScreen() {
        return isOn("ShowSchedule");
    }

    /**
     * Fonts named by the "CustomFont1" / "CustomFont2" properties replace the bundled ones.
     */
    public static boolean isUsingFontFromAPI() {
        // Either property alone is enough. TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomFont1"))
                || !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomFont2"));
    }
}
