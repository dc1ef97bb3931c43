/*
 * Full-size frame in the scheme colour holding one localized message, centred both ways and padded
 * left and right by the browse_no_item_padding dimension.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * Placeholder of a tab that lists only purchased content while nothing has been purchased.
 */
public class OnlyDisplayPurchasedContentWithNoItemView extends FrameLayout {

    public OnlyDisplayPurchasedContentWithNoItemView(Context context) {
        super(context);
        setBackgroundColor(GetPropertiesApp.getColorScheme());

        TextView message = new TextView(context);
        message.setText(LVATabUtilities.getLocalizedString(context.getString(R.string.purchased_content_appears_here)));
        message.setTextColor(GetPropertiesApp.getTextColorNoVideo());
        message.setGravity(Gravity.CENTER);
        FontHandler.setupFont(message, 4);
        // getDimension returns pixels as a float; the cast truncates any fraction.
        int padding = (int) getResources().getDimension(R.dimen.browse_no_item_padding);
        message.setPadding(padding, 0, padding, 0);
        // MATCH_PARENT width with CENTER gravity on both the text and its layout params keeps the
        // message centred horizontally and vertically.
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
