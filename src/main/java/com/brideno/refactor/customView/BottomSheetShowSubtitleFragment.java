/*
 * Shows a bottom sheet that lists subtitle languages and reports the one the user picks. It builds
 * one centered, tappable row for each entry in items, then adds a final "off" row. Each row keeps
 * its language code as its view tag. onClick passes that tag to the listener and then dismisses
 * the sheet. items and listener must be set before the view is created, because onCreateView reads
 * items only once. After the first layout pass the sheet is forced fully open. On dismiss the
 * listener is cleared and the system UI is hidden again.
 */
package com.brideno.refactor.customView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetShowSubtitleFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Starts as an empty list, so if setItems is never called the sheet shows only the off row.
     */
    private List<File> items = new ArrayList<>();

    /**
     * Keeps the caller's list reference. Calling this after onCreateView has run does not change
     * the rows already built.
     */
    public void setItems(List<File> items) {
        this.items = items;
    }

    /**
     * Cleared in onDismiss, so callbacks stop once the sheet closes.
     */
    private BottomSheetShowSubtitleListener listener;

    public void setListener(BottomSheetShowSubtitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the views
        final View view = inflater.inflate(R.layout.fragment_bottom_sheet_show_subtitle,
                container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // One divider and one selectable row per subtitle language
        LinearLayout itemLayout = view.findViewById(R.id.item_layout);
        // Each pass adds a divider and then a row. With three languages that gives three dividers,
        // plus one more added after the loop before the off row.
        for (int i = 0; i < items.size(); i++) {
            TextView title = new TextView(LVATabUtilities.context);
            title.setText(LVATabUtilities.getLocalizedString(items.get(i).getLanguageDisplayName()));
            // The tag, not the shown text, is what onClick sends to the listener. The localized
            // display name and the reported code are therefore kept separate.
            title.setTag(items.get(i).getLanguageCode());
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            title.setTextSize(20);
            FontHandler.setupFontForRest(title);
            title.setTextColor(GetPropertiesApp.getTextNormal());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are passed as raw pixels and are not converted from dp.
            params.setMargins(5, 16, 5, 16);
            title.setLayoutParams(params);
            title.setOnClickListener(this);
            View divider = new View(LVATabUtilities.context);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Makes the divider about 1dp tall: a density of 2.75 gives (int) 2.75 = 2 pixels.
            lineParams.height = (int) (1f * LVATabUtilities.getScreenDensity());
            divider.setLayoutParams(lineParams);
            divider.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
            itemLayout.addView(divider);
            itemLayout.addView(title);
        }
        // Closing divider that separates the last language row from the off row. When items is
        // empty, it is the only divider.
        View divider = new View(LVATabUtilities.context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.height = (int) (1f * LVATabUtilities.getScreenDensity());
        divider.setLayoutParams(lineParams);
        divider.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
        itemLayout.addView(divider);
        TextView title = new TextView(LVATabUtilities.context);
        title.setText(R.string.off_subtitle);
        // The off row carries an empty tag, so selecting it gives the listener an empty code.
        title.setTag("");
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setTextSize(20);
        FontHandler.setupFontForRest(title);
        title.setTextColor(GetPropertiesApp.getTextNormal());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 16, 5, 16);
        title.setLayoutParams(params);
        title.setOnClickListener(this);
        itemLayout.addView(title);
        // The sheet's container is looked up only after layout. The listener removes itself first,
        // so the expansion happens once and not on every later layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
                // The material bottom sheet container may be absent from the dialog; in that case
                // the sheet keeps its default state.
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    // Expands fully so that a long language list is not cut off at the default
                    // peek height.
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the listener stops the fragment from holding a reference to the caller after it
        // closes.
        this.listener = null;
        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // Every row built in onCreateView has a tag, so the code passed here is either a
            // language code or the off row's empty string.
            this.listener.onSelected(String.valueOf(v.getTag()));
        }
        // Dismisses even when no listener is set, so a tap always closes the sheet.
        dismiss();
    }

    public interface BottomSheetShowSubtitleListener {
        void onSelected(String code);
    }
}
