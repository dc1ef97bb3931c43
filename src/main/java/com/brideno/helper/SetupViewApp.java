/*
 * Fills the terms screen's two buttons, toolbar title and web view from app settings: colours come
 * from GetPropertiesApp, texts from string resources passed through
 * LVATabUtilities.getLocalizedString, and fonts from FontHandler. The web view shows either a page
 * at a configured address or configured HTML, depending on the flag the caller passes.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.font.FontHandler;

/**
 * Styling and content of the terms screen.
 */
public class SetupViewApp {
    /**
     * Accept is a filled highlight-colour button, decline a plain one in the highlight colour.
     */
    public static void setupBottomButton(Button button, boolean isAccept) {
        // Read once and used for both branches: as the fill of the accept button or as the text
        // colour of the decline button.
        int highlight = GetPropertiesApp.getHighlightHEX();
        if (isAccept) {
            button.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.terms_accept)));
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(highlight);
        } else {
            button.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.terms_decline)));
            button.setTextColor(highlight);
            button.setBackgroundColor(Color.TRANSPARENT);
        }
        FontHandler.setupFont(button, 5);
    }

    public static void setupTitleToolbar(TextView title) {
        title.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.terms_title)));
        title.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(title, 4);
    }

    /**
     * Loads the "TermsURL" page, or else the "TermsHTML" text in the body font.
     */
    public static void setupWebView(WebView webView, boolean isUrlTerms) {
        // The background colour is set before either branch, so the URL page and the inline HTML
        // share it.
        webView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        if (isUrlTerms) {
            webView.loadUrl(LVATabUtilities.getAppProperty("TermsURL"));
        } else {
            // The raw "TermsHTML" property is wrapped by EditContentHtmlSpannableString with the
            // body font path and size 14 before loading.
            String html = EditContentHtmlSpannableString.finalHtml(LVATabUtilities.getAppProperty("TermsHTML"), FontHandler.getStringPathBody1(), 14);
            // With a null base URL the content has no origin to resolve relative links against;
            // the text is declared as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
