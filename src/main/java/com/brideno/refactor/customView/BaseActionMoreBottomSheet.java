/*
 * Builds the "more" bottom sheet for one item. onCreateView looks up the video or collection in
 * the shared id maps and styles the two buttons. It wires each tap to the subclass action followed
 * by dismiss, then asks the subclass to set both labels. Subclasses choose labels through the four
 * updateText methods. Those methods write into the watchlist and favourite fields, so they work
 * only after onCreateView has assigned them.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.IItem;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * "More" sheet of a video (argument "videoId") or a collection (argument "tabId") with a watchlist
 * and a favourite button; a tap runs the subclass action and closes the sheet.
 */
public abstract class BaseActionMoreBottomSheet extends BottomSheetDialogFragment {
    protected Video video;
    protected Tab tab;
    protected TextView watchlist;
    private TextView favourite;

    /**
     * The sheet of a collection; with custom playlists the watchlist button adds to a playlist.
     */
    public static CollectionBottomSheet instanceCollectionSheet(String tabId) {
        // The GetPropertiesApp flag picks the subclass; callers get either one typed as
        // CollectionBottomSheet.
        CollectionBottomSheet sheet = GetPropertiesApp.isShowMyLibraryCustomPlaylists()
                ? new NewLibraryCollectionBottomSheet() : new CollectionBottomSheet();
        Bundle args = new Bundle();
        args.putString(LVAFragment.TAB_ID, tabId);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // Without arguments, video and tab both stay null and getItem returns null.
        if (getArguments() != null) {
            // A missing argument, or an id absent from the map, leaves the field null.
            video = LVATabUtilities.vidAppVideos.get(getArguments().getString(LVAFragment.VIDEO_ID));
            tab = LVATabUtilities.vidAppTabs.get(getArguments().getString(LVAFragment.TAB_ID));
        }

        // setupButton returns its argument, so the field is assigned and styled in one step.
        watchlist = setupButton(view.findViewById(R.id.watchlist));
        // The subclass action is started before dismiss, while the fragment is still attached.
        watchlist.setOnClickListener(v -> {
            clickWatchlist();
            dismiss();
        });
        favourite = setupButton(view.findViewById(R.id.favourite));
        favourite.setOnClickListener(v -> {
            clickFavourite();
            dismiss();
        });

        // Labels are set only after both button fields are assigned, since the update methods
        // write into them.
        updateWatchlistText();
        updateFavouriteText();
        return view;
    }

    private TextView setupButton(TextView button) {
        button.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(button, 6);
        return button;
    }

    public IItem getItem() {
        // When both ids resolve, the video wins over the collection.
        return video != null ? video : tab;
    }

    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    protected abstract void clickWatchlist();

    protected abstract void clickFavourite();

    protected abstract void updateWatchlistText();

    protected abstract void updateFavouriteText();

    public void updateTextAddToWatchlist() {
        watchlist.setText(label(R.string.add_to, GetPropertiesApp.getWatchlistLabel()));
    }

    public void updateTextRemoveFromWatchList() {
        watchlist.setText(label(R.string.remove_from, GetPropertiesApp.getWatchlistLabel()));
    }

    public void updateTextAddToFavorite() {
        favourite.setText(label(R.string.add_to, GetPropertiesApp.getFavoritesLabel()));
    }

    public void updateTextRemoveFromFavorite() {
        favourite.setText(label(R.string.remove_from, GetPropertiesApp.getFavoritesLabel()));
    }

    /**
     * The localized action text, a space, then the list label: "Add to" and "Watchlist" give "Add
     * to Watchlist".
     */
    private String label(int action, String list) {
        return LVATabUtilities.getLocalizedString(getString(action)) + " " + list;
    }
}
