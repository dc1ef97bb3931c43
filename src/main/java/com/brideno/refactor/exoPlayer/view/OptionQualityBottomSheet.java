/*
 * Bottom sheet that lists video quality choices as tappable rows and ticks the row whose height
 * equals the current `TrackConstant.resolutionHeight`. `setItems` should run before the view is
 * created. Each row's view id is its index in the list, and `onClick` uses that index to fetch the
 * chosen track, store its height, width and bitrate in `TrackConstant`, and notify the listener.
 * After its first layout the sheet expands fully, and on dismissal it hides the system UI of the
 * main activity.
 */
package com.brideno.refactor.exoPlayer.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class OptionQualityBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Starts empty, so if `setItems` is never called the sheet shows no rows.
     */
    private List<TrackInfo> items = new ArrayList<>();
    private OptionQualityBottomSheetListener listener;

    /**
     * The list is cleared and a placeholder track built from -1 values and null is put at index 0,
     * ahead of the given tracks. For example, tracks [A, B] end up at indexes 1 and 2, and those
     * indexes become the row ids.
     */
    public void setItems(List<TrackInfo> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        this.items.add(new TrackInfo(-1, -1, null, -1));
        this.items.addAll(items);
    }

    public void setListener(OptionQualityBottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_option_quality, container,
                false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LinearLayout itemLayout = view.findViewById(R.id.item_layout);
        // A row is built only when the track's display text is non-null. Because the id is the
        // list index rather than a running count, a skipped entry leaves a gap in ids but
        // `onClick` lookups still line up.
        for (int i = 0; i < items.size(); i++) {
            TrackInfo trackInfo = items.get(i);
            if (trackInfo.getTextDisplay() != null) {
                View itemView = createItemView(inflater, itemLayout, trackInfo);
                itemView.setId(i);
                itemLayout.addView(itemView);
            }
        }
        // Runs once after the first layout, removing itself first. It then forces the Material
        // sheet container to the expanded state so every row is visible without dragging.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null)
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return view;
    }

    private View createItemView(LayoutInflater inflater, ViewGroup parent, TrackInfo trackInfo) {
        if (trackInfo == null) return null;
        View itemView = inflater.inflate(R.layout.item_option_quality, parent, false);
        TextView title = itemView.findViewById(R.id.text_quality);
        title.setText(trackInfo.getTextDisplay());
        FontHandler.setupFontForRest(title);
        title.setTextSize(20);
        title.setTextColor(GetPropertiesApp.getTextNormal());
        itemView.setOnClickListener(this);
        View viewLine = itemView.findViewById(R.id.line);
        viewLine.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
        ImageView ticked = itemView.findViewById(R.id.ticked);
        // Only height is compared, so each listed track sharing the selected height gets a tick,
        // whatever its bitrate.
        if (trackInfo.height == TrackConstant.resolutionHeight) {
            ticked.setVisibility(View.VISIBLE);
            ticked.setColorFilter(GetPropertiesApp.getTextNormal());
        }
        return itemView;
    }

    public interface OptionQualityBottomSheetListener {
        void onSelected(TrackInfo trackInfo);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Restores the main activity's hidden system UI once the sheet closes, whatever closed it.
        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
    }

    @Override
    public void onClick(View view) {
        if (listener != null && items != null) {
            int id = view.getId();
            // Ids outside the list are ignored; a tap with no listener or a bad id still dismisses
            // the sheet.
            if (id >= 0 && id < items.size()) {
                TrackInfo trackInfo = items.get(id);
                // `TrackConstant` is updated before the listener runs, so the listener and later
                // tick checks see the new choice.
                TrackConstant.resolutionHeight = trackInfo.height;
                TrackConstant.resolutionWidth = trackInfo.width;
                TrackConstant.bitrate = trackInfo.bitrate;
                listener.onSelected(trackInfo);
            }
        }
        dismiss();
    }

    public void removeListener() {
        // After this, row taps only dismiss the sheet and nothing is written to `TrackConstant`.
        if (listener != null) listener = null;
    }
}
