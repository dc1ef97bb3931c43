package com.brideno.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import com.brideno.AppRun;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.requestApi.LoginJobTest;
import com.brideno.refactor.webview.AutoLoginWebview;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginCredentialJobTest {
  private static final String SITE = "https://storage.media-host.example/SampleFitness/site/";

  @Test
  public void signedInCredentialsAreKeptAndFillTheWebTabLogin() throws Exception {
    MainActivity activity = AppRun.start().get();
    LoginJobTest.signIn(activity, "member@example.com", "member-pass");
    assertTrue(AppRun.idleUntil(CheckoutApp::loggedIn, 10000));
    CookieManager.getInstance().setCookie(SITE, "session=member");

    // The next start keeps the signed-in customer and the web session.
    LVATabUtilities.vidappCustomerId = "";
    LoginHandler.launchApp(activity.getApplication());
    AutoLoginCredential.initialize(activity.getApplication());
    assertEquals("501", LVATabUtilities.vidappCustomerId);
    assertEquals("session=member", CookieManager.getInstance().getCookie(SITE));

    AutoLoginWebview webTab = new AutoLoginWebview();
    Bundle args = new Bundle();
    args.putString(LVAFragment.TAB_ID, "40");
    webTab.setArguments(args);
    TabLayoutNavigator.add(webTab, "AutoLoginWebview");
    AppRun.idleUntil(() -> webTab.getView() != null, 5000);
    WebView webView = webTab.getView().findViewById(R.id.webView);
    ShadowWebView page = shadowOf(webView);
    page.getWebViewClient().onPageFinished(webView, SITE + "login.html");
    assertEquals("javascript:document.querySelector('#sign-in').click();", page.getLastLoadedUrl());

    // Signed out, the next start drops the web session.
    activity.findViewById(R.id.sign_out).performClick();
    AutoLoginCredential.initialize(activity.getApplication());
    assertNull(CookieManager.getInstance().getCookie(SITE));
  }
}
