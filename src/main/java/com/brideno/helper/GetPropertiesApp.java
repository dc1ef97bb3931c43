/*
 * init must run first: it sets isDark, which picks every light or dark default, and then derives
 * the description text colour. Each colour getter reads a hex property with a default. Several
 * defaults are other properties' values, so the fallbacks chain: PrimaryItemHEX falls back to
 * TextHEX, then to the scheme default. Labels pass a string resource as the default, and switches
 * use isOn.
 */
package com.brideno.helper;

import android.graphics.Color;

import com.brideno.core.BuildConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Typed view of the app properties. Colours are hex values without '#'; a colour that is not set
 * falls back to the light or dark default of the "ColorScheme" property, or to another colour.
 * Labels fall back to the app's strings and are localized.
 */
public class GetPropertiesApp {
    /**
     * This highlight default is the same in both schemes.
     */
    private static final String DEFAULT_HIGHLIGHT = "1E88E5";

    /**
     * Until init runs this is false, so the getters use the light defaults.
     */
    public static boolean isDark;

    public static void init() {
        isDark = "Dark".equals(LVATabUtilities.getAppProperty("ColorScheme"));
        // Masking drops the alpha, and the "%06X" format gives a CSS colour. For example, TextHEX
        // "FFFFFF" parses to 0xFFFFFFFF, masks to 0xFFFFFF and is written as "#FFFFFF". isDark
        // must be set on the line before, because getColorText reads it.
        EditContentHtmlSpannableString.color = String.format("#%06X", 0xFFFFFF & getColorText());
    }

    private static String hex(String propertyName, String defaultHex) {
        return LVATabUtilities.getAppProperty(propertyName, defaultHex);
    }

    private static String backgroundHex() {
        return hex("BackgroundHEX", isDark ? "000000" : "FFFFFF");
    }

    private static String textHex() {
        return hex("TextHEX", isDark ? "FFFFFF" : "000000");
    }

    private static String textNormalHex() {
        return hex("TextNormalHEX", isDark ? "CECECE" : "4A4A4A");
    }

    private static String highlightHex() {
        return hex("HighlightHEX", DEFAULT_HIGHLIGHT);
    }

    private static String navBarBackgroundHex() {
        return hex("NavBarBackgroundHEX", isDark ? "000000" : "FFFFFF");
    }

    private static int color(String hex) {
        // The property must be six or eight hex digits, because Color.parseColor accepts only
        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException otherwise.
        return Color.parseColor("#" + hex);
    }

    private static String label(String propertyName, int defaultText) {
        // The property value, or the string resource when it is not set, goes through
        // getLocalizedString.
        return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty(propertyName, defaultText));
    }

    private static boolean isOn(String propertyName) {
        // Only exactly "1" turns a switch on, so "true" or "yes" leaves it off.
        return "1".equals(LVATabUtilities.getAppProperty(propertyName));
    }

    public static int getColorScheme() {
        return color(backgroundHex());
    }

    public static int getColorText() {
        return color(textHex());
    }

    public static int getTextNormal() {
        return color(textNormalHex());
    }

    public static int getTextColorNoVideo() {
        return color(hex("NoVideoTextHEX", isDark ? "9B9B9B" : "8E8E93"));
    }

    public static int getHighlightHEX() {
        return color(highlightHex());
    }

    public static int getSeparatorColor() {
        return color(hex("SeparatorHEX", isDark ? "1A1A1A" : "F5F5F5"));
    }

    public static int getPrimaryItemHEX() {
        // If both PrimaryItemHEX and TextHEX are unset, the dark scheme gives FFFFFF and the light
        // scheme gives 000000.
        return color(hex("PrimaryItemHEX", textHex()));
    }

    public static int getSecondaryItemHEX() {
        return color(hex("SecondaryItemHEX", textNormalHex()));
    }

    public static int getSecondaryElevationHEX() {
        return color(hex("SecondaryElevationHEX", isDark ? "1A1A1A" : "F5F5F5"));
    }

    public static int getNavBarHighlight() {
        // The fallback chain is NavBarHighlightHEX, then HighlightHEX, then 1E88E5.
        return color(hex("NavBarHighlightHEX", highlightHex()));
    }

    public static int getBackgroundNavBar() {
        return color(navBarBackgroundHex());
    }

    public static int getBackgroundDescription() {
        return color(hex("DescriptionBackgroundHEX", backgroundHex()));
    }

    public static int getBackgroundLeftMenu() {
        return color(hex("LeftMenuBackgroundHEX", backgroundHex()));
    }

    public static int getBgTabBarColor() {
        // The fallback chain is TabBarBackgroundHEX, then NavBarBackgroundHEX, then the scheme
        // default.
        return color(hex("TabBarBackgroundHEX", navBarBackgroundHex()));
    }

    public static int getTabBarTintHEX() {
        return color(hex("TabBarTintHEX", highlightHex()));
    }

    public static int getBgWorkoutButton() {
        return color(hex("WorkoutButtonHEX", highlightHex()));
    }

    public static int getCircuitFinishButtonHEX() {
        return color(hex("CircuitFinishButtonHEX", highlightHex()));
    }

    public static String getFavoritesLabel() {
        return label("FavoritesLabel", R.string.label_favorites);
    }

    public static String getWatchlistLabel() {
        return label("WatchlistLabel", R.string.label_watchlist);
    }

    public static String getDownloadsLabel() {
        return label("DownloadsLabel", R.string.label_downloads);
    }

    public static String getAudioDownloadLabel() {
        return label("AudioDownloadLabel", R.string.label_audio_downloads);
    }

    public static String getAddToPlayListLabel() {
        return label("AddToPlaylistLabel", R.string.label_add_to_playlist);
    }

    public static String getSupportLabel() {
        return label("SupportLabel", R.string.label_support);
    }

    public static String getFAQLabel() {
        return label("FAQLabel", R.string.label_faqs);
    }

    public static String getProfileLabel() {
        return label("ProfileLabel", R.string.profile);
    }

    public static String getNameMyLibrary() {
        return label("MyLibraryLabel", R.string.my_library);
    }

    /**
     * Null when the app has no feature graphic.
     */
    public static String getAndroidFeatureGraphicImage() {
        // This reads the properties map directly, with no default, unlike the other getters.
        return LVATabUtilities.appProperties.get("AndroidFeatureGraphicImage");
    }

    public static String getCurrentVersionApp() {
        // The version comes from the build, not from the app properties.
        return BuildConfig.VERSION_NAME;
    }

    public static boolean isShowMyLibraryCustomPlaylists() {
        return isOn("MyLibraryCustomPlaylists");
    }

    public static boolean supportsSchedulingAndTracking() {
        return isOn("SupportsSchedulingAndTracking");
    }

    public static boolean isCalendarHideMarkCompletePreviously() {
        return isOn("CalendarHideMarkCompletePreviously");
    }

    public static boolean isVideosCanOnlyBeCompletedOnce() {
        return isOn("VideosCanOnlyBeCompletedOnce");
    }
}
