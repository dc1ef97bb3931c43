/*
 * Follows the stored web credentials across sign-in and relaunch. The web tab opened from the list
 * on page 4 is sent to the site's login form while signed out, and it submits that form once the
 * app signs in. Relaunching through LoginHandler and AutoLoginCredential keeps the customer id and
 * the site cookie while signed in, and drops the cookie after sign-out.
 */
package com.brideno.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.requestApi.LoginJobTest;
import com.brideno.refactor.webview.AutoLoginWebview;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginCredentialJobTest {
  private static final String SITE = "https://storage.media-host.example/SampleFitness/site/";

  @Test
  public void signingInFillsTheOpenWebTabLoginAndTheCredentialsAreKept() throws Exception {
    MainActivity activity = AppRun.start().get();
    LVATabUtilities.viewPager.setCurrentItem(4);
    AppRun.idleUntil(() -> true, 300);
    ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, 4, 4);
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof AutoLoginWebview, 3000);
    WebView webView = TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.webView);
    ShadowWebView page = shadowOf(webView);
    // Signed out, the site sends the tab to its login form, which has nothing to fill it with yet.
    page.performSuccessfulPageLoadClientCallbacks();
    // The WebViewClient is called directly, as if the page tried to open members.html; it must
    // load login.html instead.
    page.getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "members.html");
    assertEquals(SITE + "login.html", page.getLastLoadedUrl());

    // The tab takes such broadcasts from 2.5 s after it was made.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    LoginJobTest.signIn(activity, "member@example.com", "member-pass");
    assertTrue(AppRun.idleUntil(CheckoutApp::loggedIn, 10000));
    // A fixed one-second wait, so the sign-in broadcast reaches the tab before its last load is
    // read.
    AppRun.idleUntil(() -> false, 1000);
    assertEquals("javascript:document.querySelector('#sign-in').click();", page.getLastLoadedUrl());
    // A site cookie is set here so the relaunches below can show whether the web session survives.
    CookieManager.getInstance().setCookie(SITE, "session=member");

    // The next start keeps the signed-in customer and the web session.
    LVATabUtilities.vidappCustomerId = "";
    // With the customer id cleared, only the relaunch can bring back "501" from what sign-in
    // stored.
    LoginHandler.launchApp(activity.getApplication());
    AutoLoginCredential.initialize(activity.getApplication());
    assertEquals("501", LVATabUtilities.vidappCustomerId);
    assertEquals("session=member", CookieManager.getInstance().getCookie(SITE));

    // Signed out, the next start drops the web session.
    activity.findViewById(R.id.sign_out).performClick();
    AutoLoginCredential.initialize(activity.getApplication());
    assertNull(CookieManager.getInstance().getCookie(SITE));
  }
}
