/*
 * A fragment base that shows terms in a web view with accept and decline buttons. Subclasses
 * supply the layout through getLayoutId and may add content through setupContent. Each button
 * tells the optional listener first, passing classNameParent, and then goes back. Accept also
 * records acceptance in SharedPreferences. onDestroy reads that flag and the ONCE_CLOSE argument
 * to decide whether to pop one more screen.
 */
package com.brideno.refactor.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SetupViewApp;
import com.brideno.helper.SharedPreferences;

public abstract class BaseTermsScreen extends LVAFragment implements View.OnClickListener {
    /**
     * Argument key. When it is true, onDestroy leaves the screen behind this one in place even if
     * the terms were not accepted.
     */
    public static final String ONCE_CLOSE = "close_one";
    public static final String TAG = "TermsScreen";
    public String classNameParent;
    /**
     * Optional callback. When it is null, the clicks still act but notify no one.
     */
    public ListenerTermActions listenerTermActions;
    protected ProgressBar progressBar;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The progress bar must be assigned before setupView, because setupWebview makes it
        // visible straight away.
        progressBar = view.findViewById(R.id.loading);
        setupView(view);
        return view;
    }

    /**
     * Steps run in this order: buttons, toolbar title, web view, the subclass's content, and then
     * nav bar colours.
     */
    protected void setupView(View view) {
        Button decline = view.findViewById(R.id.decline);
        setupDeclineButton(decline);

        Button accept = view.findViewById(R.id.accept);
        setupAcceptButton(accept);

        TextView title = view.findViewById(R.id.title);
        setupToolbar(title);

        setupWebView(view);

        setupContent();

        View footerBottomButton = view.findViewById(R.id.contain_bottom_button);
        // Colours are applied only while the fragment still has a context.
        if (getContext() != null) {
            footerBottomButton.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (getContext() != null) {
            toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        }
    }

    /**
     * A hook that does nothing by default. It runs after the web view is set up and before the
     * colours are applied.
     */
    protected void setupContent() {
        // Override in Base Terms class
    }

    protected void setupWebView(View parent) {
        WebView webview = parent.findViewById(R.id.webView);
        setupWebview(webview);
    }

    private void setupAcceptButton(Button accept) {
        SetupViewApp.setupBottomButton(accept, true);
        accept.setOnClickListener(this);
    }

    private void setupDeclineButton(Button decline) {
        SetupViewApp.setupBottomButton(decline, false);
        decline.setOnClickListener(this);
    }

    private void setupWebview(WebView webView) {
        boolean isUrlTerms = Config.getShowTermsLink();
        SetupViewApp.setupWebView(webView, isUrlTerms);
        // The spinner shows from setup until the first page finishes loading. The client set here
        // replaces any WebViewClient set on this view earlier.
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Leaving without acceptance also pops the screen behind it, unless the arguments set
     * ONCE_CLOSE. With no arguments the flag counts as false. A screen destroyed with its
     * activity, rather than removed, pops nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Bundle bundle = getArguments();
        boolean bool = bundle != null ? bundle.getBoolean(ONCE_CLOSE) : false;
        if (isRemoving() && !SharedPreferences.isCustomTermsAccepted() && !bool) {
            getActivity().onBackPressed();
        }
    }

    private void setupToolbar(TextView textView) {
        SetupViewApp.setupTitleToolbar(textView);
    }

    @Override
    public void onClick(View view) {
        // For both buttons, the listener is notified before the screen acts on the click.
        int id = view.getId();
        if (id == R.id.accept) {
            if (listenerTermActions != null) {
                listenerTermActions.onClickAccept(classNameParent);
            }
            handleClickOnAccept();
        } else if (id == R.id.decline) {
            if (listenerTermActions != null) {
                listenerTermActions.onClickDecline(classNameParent);
            }
            // Decline goes back without recording acceptance.
            getActivity().onBackPressed();
        }
    }

    private void handleClickOnAccept() {
        // The flag is saved before going back, so onDestroy sees the acceptance and pops nothing
        // more.
        SharedPreferences.setCustomTermAccepted(true);
        getActivity().onBackPressed();
    }
}
