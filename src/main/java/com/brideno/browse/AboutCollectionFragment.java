/*
 * Shows the description of the tab whose id was passed to newInstance as HTML inside a WebView.
 * Web URLs in the text are linkified, and an empty description is replaced by a placeholder. Which
 * HTML builder runs depends on whether FormatFontContentWeb.isFontFamily detects a font family in
 * the text. The lifecycle overrides forward resume and pause to the WebView and destroy it with
 * the view. Each is null-guarded because webViewAbout is never assigned when the tab is missing.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.webview.FormatFontContentWeb;

public class AboutCollectionFragment extends LVAFragment implements View.OnClickListener {

    private WebView webViewAbout;

    /**
     * The id is stored under the "tabId" argument key, which onCreateView reads back through
     * getTabId.
     */
    public static AboutCollectionFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        AboutCollectionFragment fragment = new AboutCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String tabId = getTabId();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        View view = inflater.inflate(R.layout.fragment_about_collection, container, false);
        // With no tab registered under the id, the bare layout is returned and webViewAbout stays
        // null; the lifecycle methods rely on that null.
        if (tab == null) return view;
        webViewAbout = view.findViewById(R.id.web_about);
        LVADetailsViewWebClient webViewClient = new LVADetailsViewWebClient();
        webViewClient.setActivity(LVATabUtilities.mainActivity);
        String description = tab.getDescription();
        SpannableString linkableDescription = new SpannableString(description);
        Linkify.addLinks(linkableDescription, Linkify.WEB_URLS);
        // Linkify has already run on the original text, so the placeholder that replaces an empty
        // description carries no links.
        if (description.equals("")) {
            linkableDescription = new SpannableString("No description.");
        }

        webViewAbout.setWebViewClient(webViewClient);
        // Without a detected font family, the HTML is built from FontHandler's body font path and
        // a size of 16. Otherwise FormatFontContentWeb builds it using the application context.
        // Both branches load the result with the same base URL as UTF-8 text/html.
        if (!FormatFontContentWeb.isFontFamily(linkableDescription.toString())) {
            String stringPathBody1 = FontHandler.getStringPathBody1();
            String finalHtmlbody = EditContentHtmlSpannableString.finalHtml(EditContentHtmlSpannableString.withLinks(linkableDescription), stringPathBody1, 16, EditContentHtmlSpannableString.color);
            webViewAbout.loadDataWithBaseURL("http://content-base.example", finalHtmlbody, "text/html", "UTF-8", null);
        } else {
            FormatFontContentWeb formatFontContentWeb = new FormatFontContentWeb(getActivity().getApplicationContext());
            String finalHtmlbody = formatFontContentWeb.formatFontContentWeb(EditContentHtmlSpannableString.withLinks(linkableDescription), EditContentHtmlSpannableString.color);
            webViewAbout.loadDataWithBaseURL("http://content-base.example", finalHtmlbody, "text/html", "UTF-8", null);
        }


        webViewAbout.setWebViewClient(webViewClient);
        // A transparent background lets the fragment's layout colour show behind the HTML.
        webViewAbout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        webViewAbout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewAbout.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewAbout.setVerticalScrollBarEnabled(false);

        return view;
    }

    @Override
    public void onResume() {
        // The WebView is resumed before super.onResume, paused after super.onPause and destroyed
        // before super.onDestroyView.
        if (webViewAbout != null) {
            webViewAbout.onResume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewAbout != null) {
            webViewAbout.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (webViewAbout != null) {
            webViewAbout.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the about_back view triggers navigation; clicks on any other view are ignored.
        if (v.getId() == R.id.about_back) {
            FullScreenNavigator.back();
        }
    }
}
