/*
 * Sets the icons, labels and tints of the video detail screen's buttons through static helpers
 * that hold no state. Each public setter only picks a drawable or label and a highlighted flag,
 * then passes them to setIcon or setLabel. Those two apply the colour: the highlight colour when
 * the flag is set, otherwise defaultColor. defaultColor reads the ItemDetailsDesign app property
 * again on every call. Labels are localized and given the app font at size 10 before they are
 * tinted.
 */
package com.brideno.core.details_video;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * Icons, labels and tints of the video detail screen buttons. An "add" state is drawn in the
 * default colour, a "remove" (already added) state in the highlight colour.
 */
public class CustomizedAppProperty {

    /**
     * One drawable serves both states and is turned half a turn when expanded instead of being
     * swapped, so a later call with expanded false returns the rotation to 0.
     */
    public static void setIconExpand(ImageView iv, boolean expanded) {
        iv.setImageResource(R.drawable.ic_expand_more);
        iv.setRotation(expanded ? 180 : 0);
    }

    public static void setIconAddPlayList(ImageView iv) {
        setIcon(iv, R.drawable.ic_playlist_add, false);
    }

    public static void setLabelAddToPlayList(TextView tv) {
        setLabel(tv, GetPropertiesApp.getAddToPlayListLabel(), false);
    }

    public static void setIconAddWatchlist(ImageView iv) {
        setIcon(iv, R.drawable.ic_list, false);
    }

    public static void setIconRemoveWatchlist(ImageView iv) {
        setIcon(iv, R.drawable.ic_list_hightlight, true);
    }

    public static void setLabelAddWatchlist(TextView tv) {
        setLabel(tv, GetPropertiesApp.getWatchlistLabel(), false);
    }

    public static void setLabelRemoveWatchlist(TextView tv) {
        setLabel(tv, GetPropertiesApp.getWatchlistLabel(), true);
    }

    public static void setIconAddFavourite(ImageView iv) {
        setIcon(iv, R.drawable.ic_favourite_add, false);
    }

    public static void setIconRemoveFavourite(ImageView iv) {
        setIcon(iv, R.drawable.ic_favourite_added, true);
    }

    public static void setLabelAddFavorite(TextView tv) {
        setLabel(tv, GetPropertiesApp.getFavoritesLabel(), false);
    }

    public static void setLabelRemoveFavorite(TextView tv) {
        setLabel(tv, GetPropertiesApp.getFavoritesLabel(), true);
    }

    /**
     * Buttons drawn over the player sit on the dark video area and are white; the others use the
     * text colour.
     */
    public static int getColorFilterForDefault(ImageView iv) {
        // Delegates to defaultColor so a caller that tints a button itself gets the same colour
        // that setIcon and setLabel give unhighlighted buttons.
        return defaultColor();
    }

    private static int defaultColor() {
        // The property is read on each call rather than cached, so a design change shows on the
        // next button drawn; any value that starts with the prefix counts, for example
        // "ButtonsOnPlayer2".
        return LVATabUtilities.getAppProperty("ItemDetailsDesign").startsWith("ButtonsOnPlayer")
                ? Color.WHITE : GetPropertiesApp.getColorText();
    }

    public static void setIconAddSchedule(ImageView iv) {
        setIcon(iv, R.drawable.ic_schedule, false);
    }

    public static void setLabelAddSchedule(TextView tv) {
        // Schedule and complete labels come from Android string resources instead of
        // GetPropertiesApp, but they still pass through getLocalizedString in setLabel.
        setLabel(tv, tv.getContext().getString(R.string.schedule), false);
    }

    public static void setIconAddComplete(ImageView iv) {
        setIcon(iv, R.drawable.ic_complete_add, false);
    }

    public static void setIconRemoveComplete(ImageView iv) {
        setIcon(iv, R.drawable.icon_remove_complete, true);
    }

    public static void setLabelAddComplete(TextView tv) {
        setLabel(tv, tv.getContext().getString(R.string.mark_complete), false);
    }

    public static void setLabelRemoveComplete(TextView tv) {
        // Unlike watchlist and favourite, the removed state shows a different string here instead
        // of the same label in the highlight colour.
        setLabel(tv, tv.getContext().getString(R.string.completed), true);
    }

    private static void setIcon(ImageView iv, int drawable, boolean highlighted) {
        iv.setImageResource(drawable);
        // The colour filter tints the whole drawable, so the icon art's own colours are replaced
        // by either the highlight or the default colour.
        iv.setColorFilter(highlighted ? GetPropertiesApp.getHighlightHEX() : defaultColor());
    }

    private static void setLabel(TextView tv, String label, boolean highlighted) {
        // The label goes through getLocalizedString before it is shown, so callers pass the
        // untranslated text.
        tv.setText(LVATabUtilities.getLocalizedString(label));
        // Applies the app font at size 10 on every call, so repeated state changes keep the same
        // font.
        FontHandler.setupFont(tv, 10);
        tv.setTextColor(highlighted ? GetPropertiesApp.getHighlightHEX() : defaultColor());
    }
}
