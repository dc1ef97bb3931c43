/*
 * Covers the app's web pages. These are a plain web tab from the More list, and the auto-login tab
 * that fills a site's login form with the stored email and password. They also include the cache
 * that saves the support and FAQ pages to files, and the font formatting of HTML. Each web view is
 * driven through Robolectric's shadow: loads are read back with getLastLoadedUrl, and page events
 * are raised by calling the view's client callbacks directly. The auto-login checks read the
 * scripts it runs from the log tag "AutoLoginWebView".
 */
package com.brideno.refactor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import com.brideno.AppRun;
import com.brideno.SignIn;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.requestApi.LoginJobTest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {
  private static final String SITE = "https://storage.media-host.example/SampleFitness/site/";

  @Test
  public void blogTabFromTheMoreListLoadsItsWebsite() throws Exception {
    AppRun.start();
    // Tab 4 holds the More list.
    LVATabUtilities.viewPager.setCurrentItem(4);
    AppRun.idleUntil(() -> true, 300);
    ListView more = findList(TabLayoutNavigator.getFragments()[4].getView());
    // Only the position matters to the list's handler; no row view is passed.
    more.performItemClick(null, 0, 0);
    AppRun.idleUntil(() -> TabLayoutNavigator.getFragments()[4].getChildFragmentManager().findFragmentByTag("OverflowTab") != null, 3000);
    LVAWebTab blog = (LVAWebTab) TabLayoutNavigator.getFragments()[4].getChildFragmentManager().findFragmentByTag("OverflowTab");
    WebView web = blog.getView().findViewById(R.id.webView);
    assertEquals(SITE + "index.html", shadowOf(web).getLastLoadedUrl());
    assertEquals(View.VISIBLE, blog.getView().findViewById(R.id.determinateBar).getVisibility());
    // Progress 100 marks the page as loaded, and only then does the progress bar hide.
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    assertEquals(View.GONE, blog.getView().findViewById(R.id.determinateBar).getVisibility());
  }

  /**
   * Depth-first search of the view tree. It returns the first ListView met in child order, or null
   * if there is none.
   */
  private static ListView findList(View view) {
    if (view instanceof ListView) return (ListView) view;
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
        if (list != null) return list;
      }
    }
    return null;
  }

  @Test
  public void autoLoginTabFillsTheLoginFormWithTheStoredCredential() throws Exception {
    MainActivity activity = AppRun.start().get();
    // The password holds an apostrophe and an ampersand, to check how it is written into the page
    // script.
    SignIn.as("web@example.com", "it's a pass&1");
    LVATabUtilities.viewPager.setCurrentItem(4);
    AppRun.idleUntil(() -> true, 300);
    ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, 4, 4);
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof AutoLoginWebview, 3000);
    AutoLoginWebview tab = (AutoLoginWebview) TabLayoutNavigator.getTheTopFragment();
    WebView web = tab.getView().findViewById(R.id.webView);
    assertEquals(SITE + "members.html", shadowOf(web).getLastLoadedUrl());
    // The page stays hidden while the login form is being filled.
    assertEquals(View.INVISIBLE, web.getVisibility());

    // Clears earlier logs so the checks below see only the scripts from this load.
    ShadowLog.clear();
    shadowOf(web).performSuccessfulPageLoadClientCallbacks();
    // Raising onPageFinished for the login page starts the filling: email, then password, then the
    // sign-in click.
    shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "login.html");
    AppRun.idleUntil(() -> true, 300);
    List<String> finished = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AutoLoginWebView")) finished.add(item.msg);
    assertTrue(finished.toString(), finished.contains("onPageFinished: javascript:var x = document.querySelector('#email').value = 'web@example.com'"));
    // Java's "\\'" puts a backslash before the apostrophe, so the script's quoted string closes
    // only at its end. The ampersand passes through unchanged.
    assertTrue(finished.toString(), finished.contains("onPageFinished: javascript:var x = document.querySelector('#password').value = 'it\\'s a pass&1';"));
    assertTrue(finished.toString(), finished.contains("onPageFinished: javascript:document.querySelector('#sign-in').click();"));
    assertEquals(View.VISIBLE, web.getVisibility());
    assertEquals(View.GONE, tab.getView().findViewById(R.id.progress_bar).getVisibility());
  }

  @Test
  public void autoLoginTabVisitedSignedOutFillsTheLoginFormWhenVisitedAgainAfterSigningIn() throws Exception {
    MainActivity activity = AppRun.start().get();
    AppRun.openFromMore(4);
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof AutoLoginWebview, 3000);
    AutoLoginWebview tab = (AutoLoginWebview) TabLayoutNavigator.getTheTopFragment();
    WebView web = tab.getView().findViewById(R.id.webView);
    // Signed out, the login page finishing injects nothing. The last loaded address stays the
    // members page, and the view stays hidden.
    shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "login.html");
    assertEquals(SITE + "members.html", shadowOf(web).getLastLoadedUrl());
    assertEquals(View.INVISIBLE, web.getVisibility());

    // The tab strip's first child is the row of tab views. Its child 0 is the first tab, tapped
    // here to leave the web tab.
    ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    strip.getChildAt(0).performClick();
    AppRun.idleUntil(() -> true, 300);
    LoginJobTest.signIn(activity, "member@example.com", "member-pass");
    assertTrue(AppRun.idleUntil(CheckoutApp::loggedIn, 10000));
    AppRun.openFromMore(4);
    // The same fragment instance is shown again, so the check compares references and then waits
    // for its new view.
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() == tab && tab.getView() != null, 3000);
    WebView again = tab.getView().findViewById(R.id.webView);
    shadowOf(again).getWebViewClient().onPageFinished(again, SITE + "login.html");
    // Signed in, the last script run on the login page is the click on the sign-in button.
    assertEquals("javascript:document.querySelector('#sign-in').click();", shadowOf(again).getLastLoadedUrl());
    // The members page finishing makes the view visible.
    shadowOf(again).getWebViewClient().onPageFinished(again, SITE + "members.html");
    assertEquals(View.VISIBLE, again.getVisibility());

    activity.findViewById(R.id.sign_out).performClick();
    strip.getChildAt(0).performClick();
    AppRun.openFromMore(4);
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() == tab && tab.getView() != null, 3000);
    WebView signedOut = tab.getView().findViewById(R.id.webView);
    // After sign-out the tab behaves as it did at first: nothing is injected and the view stays
    // hidden.
    shadowOf(signedOut).getWebViewClient().onPageFinished(signedOut, SITE + "login.html");
    assertEquals(SITE + "members.html", shadowOf(signedOut).getLastLoadedUrl());
    assertEquals(View.INVISIBLE, signedOut.getVisibility());
  }

  @Test
  public void supportAndFaqPagesAreCachedToFilesAndLoadedFromThem() throws Exception {
    MainActivity activity = AppRun.start().get();
    File cache = new File(activity.getFilesDir(), "cache");
    WebView failed = new WebView(activity);
    // A page that cannot be fetched still ends with a load on the view, but no "support" file is
    // written.
    CacheFileWebView.getInstance().preloadSupport(SITE + "missing.html", failed);
    AppRun.idleUntil(() -> shadowOf(failed).getLastLoadedUrl() != null, 10000);
    assertFalse(new File(cache, "support").exists());

    CacheFileWebView.preload(SITE + "support.html", SITE + "faq.html");
    WebView web = new WebView(activity);
    AppRun.idleUntil(() -> {
      // Called again on each poll. Until the preload has written the file, a call may leave the
      // view without a load, so the wait retries until one happens.
      CacheFileWebView.getInstance().preloadFaqs(SITE + "faq.html", web);
      return shadowOf(web).getLastLoadedUrl() != null;
    }, 10000);
    assertEquals("file://" + cache + "/fags", shadowOf(web).getLastLoadedUrl());
    assertTrue(new String(Files.readAllBytes(new File(cache, "fags").toPath())).contains("<title>Frequently asked questions</title>"));
    CacheFileWebView.getInstance().preloadSupport(SITE + "support.html", web);
    // Already cached, the support page loads from its file without any wait.
    assertEquals("file://" + cache + "/support", shadowOf(web).getLastLoadedUrl());
    assertTrue(new String(Files.readAllBytes(new File(cache, "support").toPath())).contains("<title>Support</title>"));
  }

  @Test
  public void fontFamilyWithoutSemicolonEndsFormatting() throws Exception {
    // A one-slot array lets the lambda hand back its result, since a local variable captured by a
    // lambda cannot be reassigned.
    String[] html = {null};
    Thread format = new Thread(() -> html[0] = new FormatFontContentWeb(RuntimeEnvironment.getApplication()).formatFontContentWeb("<p style=\"font-family:latoregular\">Flow</p>", null));
    // A daemon thread, so a formatting call that never returns cannot keep the test run alive.
    // join stops waiting after 5000 ms, which leaves the slot null and fails the assertion.
    format.setDaemon(true);
    format.start();
    format.join(5000);
    // The font-family value ends without a semicolon, and the paragraph must still appear in the
    // result.
    assertTrue(html[0] != null && html[0].contains("<p style=\"font-family:latoregular\">Flow</p>"));
  }
}
