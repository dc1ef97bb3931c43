/*
 * Robolectric tests that start the app, open each React-backed screen and check the JS module it
 * runs and the initial props that JsBridge reads from it. The covered screens are the library tab,
 * the full-screen library, profile, search, circuit, calendar and add-to-playlist. Before any test
 * runs, the static block points the stub data at a copy in which two tabs are switched to the
 * Circuit and CalendarView templates, so those screens can be reached through the fifth tab's list
 * by openFromMore. The tests share static app state such as LVATabUtilities.appProperties and
 * FullScreenNavigator, so each one puts in the properties it depends on itself.
 */
package com.brideno.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.brideno.AppRun;
import com.brideno.LibraryRun;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.search.SearchFragment;
import com.brideno.core.LVAWebViewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReactScreensJobTest {
  static {
    // This runs once, when the class is loaded and before any test method, so the property already
    // names the edited copy when a test starts the app.
    try {
      sampleWithCircuitAndCalendarTabs();
    } catch (Exception e) {
      // A static initializer cannot throw checked exceptions; wrapping the error makes the class
      // fail to load, so every test in it fails instead of running on unedited data.
      throw new ExceptionInInitializerError(e);
    }
  }

  /** The sample data served with the Blog tab made a Circuit tab and the Profile tab a calendar. */
  private static void sampleWithCircuitAndCalendarTabs() throws Exception {
    // The path is made absolute because it becomes the target of the links below, and a relative
    // target would resolve against the temp directory instead.
    Path data = Paths.get(System.getProperty("stubs.data", "stubs/data")).toAbsolutePath();
    // Every entry of the data directory is linked into a fresh temp directory, so the shared data
    // is read but never changed; only backend.json is replaced in the copy.
    Path copy = Files.createTempDirectory("stubs-data");
    try (DirectoryStream<Path> files = Files.newDirectoryStream(data)) {
      for (Path file : files) {
        Files.createSymbolicLink(copy.resolve(file.getFileName()), file);
      }
    }
    // The JSON is parsed from the original file, not the link; if appData or tabs is missing,
    // getAsJsonObject fails and the class does not load.
    JsonObject backend = new JsonParser().parse(Files.readString(data.resolve("backend.json"))).getAsJsonObject();
    JsonObject tabs = backend.getAsJsonObject("appData").getAsJsonObject("tabs");
    // Tabs are keyed by string ids; the circuit test later expects TabId "6" from this edit.
    tabs.getAsJsonObject("6").addProperty("templateName", "Circuit");
    tabs.getAsJsonObject("3").addProperty("templateName", "CalendarView");
    // The link is deleted first because writeString would otherwise follow it and overwrite the
    // original backend.json.
    Files.delete(copy.resolve("backend.json"));
    Files.writeString(copy.resolve("backend.json"), backend.toString());
    System.setProperty("stubs.data", copy.toString());
  }

  /**
   * The child at index 0 of sliding_tabs is the strip of tab views, and index 4 is the fifth tab,
   * whose list_view holds the rows. getChildAt(row) only finds rows that are on screen, and row is
   * passed as both the position and the id of the click.
   */
  private static <T extends ReactFragment> T openFromMore(MainActivity activity, int row, Class<T> type) {
    ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    strip.getChildAt(4).performClick();
    AppRun.idleUntil(() -> true, 0);
    ListView more = activity.findViewById(R.id.list_view);
    more.performItemClick(more.getChildAt(row), row, row);
    return LibraryRun.shown(type);
  }

  @Test
  public void libraryAndProfileStartWithTheirPropsAndFollowSignIn() throws Exception {
    // The property is put in before start, so the app starts with it and the library screens below
    // open with it set.
    LVATabUtilities.appProperties.put("MyLibraryCustomPlaylists", "1");
    MainActivity activity = AppRun.start().get();
    Bundle tab = JsBridge.props(LibraryRun.shown(MyLibraryTab.class));
    assertEquals("Library", JsBridge.root(LibraryRun.shown(MyLibraryTab.class).getView()).getJSModuleName());
    assertFalse(tab.getBoolean("IsPushFromNavigation"));
    assertEquals("SampleFitness", tab.getString("AppId"));

    // The full-screen library gets different props from the tab: IsPushFromNavigation becomes true
    // and NavigationBarHeight is 45.
    activity.findViewById(R.id.library).performClick();
    MyLibraryFullScreen library = LibraryRun.shown(MyLibraryFullScreen.class);
    assertTrue(JsBridge.props(library).getBoolean("IsPushFromNavigation"));
    assertEquals(45, JsBridge.props(library).getInt("NavigationBarHeight"));
    activity.onBackPressed();
    AppRun.idleUntil(() -> true, 0);
    // After back, no full-screen fragment is left, so the profile opens from a clean stack.
    assertNull(FullScreenNavigator.getCurrentFragment());

    activity.findViewById(R.id.profile).performClick();
    ProfileScreen profile = LibraryRun.shown(ProfileScreen.class);
    assertEquals("Profile", JsBridge.root(profile.getView()).getJSModuleName());
    // Before sign-in the User key exists but holds null; after signIn the props are read again and
    // hold the member's email, name and CustomerId.
    assertTrue(JsBridge.props(profile).containsKey("User"));
    assertNull(JsBridge.props(profile).getBundle("User"));
    LibraryRun.signIn();
    Bundle user = JsBridge.props(profile).getBundle("User");
    assertEquals("member@example.com", user.getString("email"));
    assertEquals("Sam Member", user.getString("name"));
    assertEquals("501", JsBridge.props(profile).getString("CustomerId"));
    profile.reloadReact();
    // The default of true means this passes only if the key is stored as false; CustomerId must
    // also survive the reload.
    assertFalse(JsBridge.props(profile).getBoolean("reloadReact", true));
    assertEquals("501", JsBridge.props(profile).getString("CustomerId"));
  }

  @Test
  public void searchCircuitAndCalendarTabsStartTheirComponents() throws Exception {
    MainActivity activity = AppRun.start().get();
    // Rows 2, 0 and 3 of the More list open search, circuit and calendar; these positions depend
    // on the order of the stub tabs.
    FilterTab search = openFromMore(activity, 2, FilterTab.class);
    assertEquals("Search", JsBridge.root(search.getView()).getJSModuleName());
    assertEquals("Search", JsBridge.props(search).getString("FilterTemplate"));
    // Back closes search so the tab strip and the More list can be reached again for the next
    // screen.
    activity.onBackPressed();

    CircuitFragment circuit = openFromMore(activity, 0, CircuitFragment.class);
    assertEquals("Circuit", JsBridge.root(circuit.getView()).getJSModuleName());
    assertEquals("6", JsBridge.props(circuit).getString("TabId"));
    assertEquals("E91E63", JsBridge.props(circuit).getString("HighlightHEX"));
    activity.onBackPressed();
    AppRun.idleUntil(() -> true, 0);
    // After back, the circuit screen is no longer the top fragment of the tab layout.
    assertFalse(TabLayoutNavigator.getTheTopFragment() instanceof CircuitFragment);

    CalendarFragment calendar = openFromMore(activity, 3, CalendarFragment.class);
    assertEquals("CalendarView", JsBridge.root(calendar.getView()).getJSModuleName());
    assertFalse(JsBridge.props(calendar).getBoolean("scheduledViewVisible"));
    // Tapping schedule_list flips scheduledViewVisible in the props from false to true.
    calendar.getView().findViewById(R.id.schedule_list).performClick();
    assertTrue(JsBridge.props(calendar).getBoolean("scheduledViewVisible"));
  }

  @Test
  public void detailScreenOpensAddToPlaylistAndJsIsToldOfListChanges() throws Exception {
    AppRun.start();
    LibraryRun.signIn();
    // The bridge is made before the taps so that it collects the events they send to JS.
    JsBridge js = new JsBridge();
    BaseBrowseFragment.goToDetailVideo("104", null);
    View detail = LibraryRun.shown(com.brideno.core.details_video.VideoDetailScreenFragment.class).getView();
    // The condition never holds, so this is a plain wait of up to 1500 ms while the detail screen
    // loads.
    AppRun.idleUntil(() -> false, 1500);
    detail.findViewById(R.id.content_favourite).performClick();
    detail.findViewById(R.id.content_watchlist).performClick();
    // Exactly two events must arrive, one for each tap, within 5 s.
    assertTrue(AppRun.idleUntil(() -> js.events.size() == 2, 5000));
    assertTrue(js.events.contains("FavoriesListChanged"));
    assertTrue(js.events.contains("WatchListChanged"));

    // The property is set only now; with it set, tapping watchlist on video 105 opens
    // AddToPlayList rather than sending an event.
    LVATabUtilities.appProperties.put("MyLibraryCustomPlaylists", "1");
    BaseBrowseFragment.goToDetailVideo("105", null);
    AppRun.idleUntil(() -> false, 500);
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.content_watchlist).performClick();
    AddToPlayListFragment playlist = LibraryRun.shown(AddToPlayListFragment.class);
    Bundle props = JsBridge.props(playlist);
    assertEquals("AddToPlayList", JsBridge.root(playlist.getView()).getJSModuleName());
    assertEquals("105", props.getString("VideoId"));
    assertEquals("501", props.getString("CustomerId"));
    // ThumbnailURL must equal the video's medium thumbnail.
    assertEquals(LVATabUtilities.vidAppVideos.get("105").getThumbnailURI("medium"), props.getString("ThumbnailURL"));

    // A video without thumbnails is still named to the playlist screen.
    BaseBrowseFragment.goToDetailVideo("106", null);
    AppRun.idleUntil(() -> false, 500);
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.content_watchlist).performClick();
    props = JsBridge.props(LibraryRun.shown(AddToPlayListFragment.class));
    assertEquals("106", props.getString("VideoId"));
    // The key is left out entirely, not stored as null.
    assertFalse(props.containsKey("ThumbnailURL"));
  }

  @Test
  public void fullScreenLibraryStillOpensSearchOnTopAfterAScreenReplacedIt() throws Exception {
    LVATabUtilities.appProperties.put("MyLibraryCustomPlaylists", "1");
    MainActivity activity = AppRun.start().get();
    JsBridge js = new JsBridge();
    activity.findViewById(R.id.library).performClick();
    LibraryRun.shown(MyLibraryFullScreen.class);
    LVAWebViewFragment preview = new LVAWebViewFragment();
    preview.setUrl("https://storage.media-host.example/SampleFitness/site/faq.html");
    // The full-screen library is replaced by a web view tagged "Preview", then back must bring the
    // library to the top again within 3 s.
    FullScreenNavigator.replace(preview, "Preview");
    AppRun.idleUntil(() -> false, 300);
    FullScreenNavigator.back();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof MyLibraryFullScreen, 3000);

    // A JS call to LVASearch with "yoga" must still push SearchFragment on top of the restored
    // library.
    js.call("LVASearch", "search", "yoga");
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof SearchFragment, 3000));
  }
}
