/*
 * Builds the app's about screen from app-wide properties rather than a tab. A WebView shows the
 * "description_short" and "description_long" properties as centred HTML. A header image is loaded
 * from the "NavBarTitleImage" property, and a back button returns through FullScreenNavigator.
 * Colours follow GetPropertiesApp.isDark: a black background with white text, or a white
 * background with black text. The WebView is resumed, paused and destroyed alongside the
 * fragment's lifecycle.
 */
package com.brideno.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class AboutFragment extends LVAFragment implements View.OnClickListener {

    private WebView webViewAbout;
    /**
     * These sizes are inserted as strings through %s and followed by "px" in the CSS, giving 17px
     * for the short description and 13px for the long one.
     */
    public final static String SIZE_CONTENT_WEB = "13";
    public final static String SIZE_HEADER_CONTENT_WEB = "17";

    /**
     * The argument bundle is left empty, and nothing in this fragment reads from it.
     */
    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        webViewAbout = view.findViewById(R.id.web_about);
        LVADetailsViewWebClient webViewClient = new LVADetailsViewWebClient();
        webViewAbout.setWebViewClient(webViewClient);

        int backGroundColor;
        String contentColor;
        // The same background colour is applied to the root view and the WebView, while
        // contentColor goes into the HTML as the CSS text colour.
        if (GetPropertiesApp.isDark) {
            backGroundColor = Color.BLACK;
            contentColor = "#ffffff";
        } else {
            backGroundColor = Color.WHITE;
            contentColor = "#000000";
        }

        view.setBackgroundColor(backGroundColor);

        String html;
        // "%%" yields a literal percent sign, so the CSS reads 100%. The arguments fill, in order:
        // the colour, the header size, the short description, the body size and the long
        // description. A missing property is printed by String.format as the text "null".
        html = String.format("<div style =' -webkit-text-size-adjust: 100%%; color: %s;" +
                "font-family: Lato-Regular, HelveticaNeue; text-align: center; margin:20dp'>" +
                "<span style =' font-size: %spx;'>%s</span></br></br>" +
                "<span style =' font-size: %spx;'> %s </span></div>", contentColor, SIZE_HEADER_CONTENT_WEB, LVATabUtilities.appProperties.get("description_short"), SIZE_CONTENT_WEB, LVATabUtilities.appProperties.get("description_long"));
        String addHtml = "<body>" + html + "</body>";
        // With the drawable resource folder as the base URL, relative references inside the HTML
        // resolve against the app's drawables.
        webViewAbout.loadDataWithBaseURL("file:///android_res/drawable/", addHtml, "text/html", "UTF-8", null);
        webViewAbout.setBackgroundColor(backGroundColor);
        // The WebView is rendered on a software layer rather than a hardware one.
        webViewAbout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewAbout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewAbout.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewAbout.setVerticalScrollBarEnabled(false);

        ImageView aboutHeaderImage = view.findViewById(R.id.image_view);

        String bannerHeader = LVATabUtilities.appProperties.get("NavBarTitleImage");
        Log.d("titleImage", "setupPropertiesLeftMenu: " + bannerHeader);
        // The header image and the back button share one navigation-bar background colour so they
        // read as a single bar.
        int bannerBackgroundColor = GetPropertiesApp.getBackgroundNavBar();
        aboutHeaderImage.setBackgroundColor(bannerBackgroundColor);
        SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(aboutHeaderImage, bannerHeader);

        ImageView back = view.findViewById(R.id.about_back);
        back.setBackgroundColor(bannerBackgroundColor);
        // Clicks land in this fragment's onClick, which navigates back when the view id is
        // about_back.
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // webViewAbout is assigned in onCreateView, so the null checks cover lifecycle calls made
        // while no view exists.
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
        if(v.getId() == R.id.about_back){
            FullScreenNavigator.back();
        }
    }

}
