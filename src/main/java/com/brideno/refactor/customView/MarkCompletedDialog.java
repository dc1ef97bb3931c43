/*
 * A dialog that asks whether to mark a video complete and offers three buttons: yes now, yes
 * previously and cancel. Each button is wired to onClick, which calls the matching Callback method
 * for the two yes buttons and then always dismisses. Background, divider and text colors follow
 * GetPropertiesApp.isDark and the app's highlight color. The callback reference is dropped once
 * the dialog detaches from its window.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class MarkCompletedDialog extends BaseDialog {
    /**
     * May be null; every use is guarded, and onDetachedFromWindow clears it.
     */
    private Callback callback;

    public MarkCompletedDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the window's default background with a rounded shape: 14dp corners, dark grey
        // in dark mode and white otherwise.
        getWindow().setBackgroundDrawable(getBgDrawable());
        TextView title = findViewById(R.id.title);
        title.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.do_you_want_to_mark_this_video_as_complete)));
        FontHandler.setupFont(title, 4);
        title.setTextColor(GetPropertiesApp.getColorText());
        TextView yesNow = findViewById(R.id.yes_now);
        FontHandler.setupFontForRest(yesNow);
        yesNow.setTextColor(GetPropertiesApp.getHighlightHEX());
        yesNow.setTextSize(16f);
        // Only yes now is bold. The typeface family already set by FontHandler is kept.
        yesNow.setTypeface(yesNow.getTypeface(), Typeface.BOLD);
        yesNow.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.yes_now)));
        yesNow.setOnClickListener(this);
        TextView yesPreviously = findViewById(R.id.yes_previously);
        yesPreviously.setTextColor(GetPropertiesApp.getHighlightHEX());
        yesPreviously.setTextSize(16f);
        yesPreviously.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.yes_previously)));
        yesPreviously.setOnClickListener(this);
        FontHandler.setupFontForRest(yesPreviously);
        TextView cancel = findViewById(R.id.cancel);
        cancel.setTextSize(16f);
        cancel.setTextColor(GetPropertiesApp.getHighlightHEX());
        cancel.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.cancel)));
        cancel.setOnClickListener(this);
        FontHandler.setupFontForRest(cancel);
        // Runs after the content view is set, because it looks up the three divider views by id.
        setupUnderline();
    }

    private void setupUnderline() {
        View underline1 = findViewById(R.id.underline1);
        underline1.setBackground(getBgUnderline());
        View underline2 = findViewById(R.id.underline2);
        underline2.setBackground(getBgUnderline());
        View underline3 = findViewById(R.id.underline3);
        underline3.setBackground(getBgUnderline());
    }

    private Drawable getBgDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(GetPropertiesApp.isDark ? Color.parseColor("#515151") : Color.WHITE);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(14f));
        return gradientDrawable;
    }

    private Drawable getBgUnderline() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The light-theme value is in eight-digit form, so it includes an alpha channel and the
        // divider is translucent.
        gradientDrawable.setColor(Color.parseColor(GetPropertiesApp.isDark ? "#979797" : "#293C3C43"));
        return gradientDrawable;
    }

    @Override
    protected int getResLayout() {
        return R.layout.dialog_mark_completed;
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case of its own: it falls through to the dismiss below without calling
        // back.
        switch (v.getId()) {
            case R.id.yes_now:
                if (this.callback != null) {
                    this.callback.onClickOnCompleteNow();
                }
                break;
            case R.id.yes_previously:
                if (this.callback != null) {
                    this.callback.onClickOnCompletePreviously();
                }
                break;
        }
        // Runs for every button, so any choice closes the dialog.
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, late clicks reach no caller, because both callback calls check for null.
        this.callback = null;
    }

    public interface Callback {
        void onClickOnCompleteNow();

        void onClickOnCompletePreviously();
    }
}
