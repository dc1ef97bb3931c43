package com.brideno.refactor.toolbar;

import android.text.Html;
import android.widget.TextView;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * Text styling of the toolbar title: a screen title, or a tab's own navigation bar text, which
 * may carry HTML.
 */
public class SetUpToolbar {

    public static void setupTitleToolbar(TextView title, String text) {
        title.setText(text);
        styleTitle(title);
    }

    public static void setupNavBarText(TextView title, String navBarText) {
        // HTML tags in the text become styling.
        title.setText(Html.fromHtml(navBarText));
        styleTitle(title);
    }

    private static void styleTitle(TextView title) {
        title.setTextColor(GetPropertiesApp.getNavBarHighlight());
        // Both kinds of title get the same colour and font.
        FontHandler.setupFont(title, 4);
    }
}
