/*
 * Checks that the catalogue is filled from the app backend, the product source and YouTube
 * playlists, and that the last answers are used when offline. loaded polls for pieces from several
 * sources together: two products, a video with its duration and two playlist tabs by name. The
 * first test then checks prices, collections, categories, product items and the rows shown on Home
 * and in a tab opened after sign-in; the second cuts the network, clears data and asks again.
 */
package com.brideno.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.SignIn;
import com.brideno.core.details_video.VideoDetailJobTest;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLoadingTest {
  private static boolean loaded() {
    Video cool = LVATabUtilities.vidAppVideos.get("ytCool03");
    // Every part must be present; the duration is compared as the string 3720, in seconds.
    return LVATabUtilities.vhxItems.containsKey("VHXProduct1001") && LVATabUtilities.vhxItems.containsKey("VHXProduct1002")
        && cool != null
        && "3720".equals(cool.getDurationSeconds())
        && "Morning Routines".equals(LVATabUtilities.vidAppTabs.get("PLmorning").getName())
        && "Cool Down".equals(LVATabUtilities.vidAppTabs.get("PLcooldown").getName());
  }

  private static String text(RecyclerView list, int row, int id) {
    return ((TextView) VideoDetailJobTest.row(list, row).findViewById(id)).getText().toString();
  }

  private static String[] names(LVAVideo[] videos) {
    // Joins each item's name and type with a bar, so one array compare checks both.
    return Arrays.stream(videos).map(v -> v.getDisplayName() + "|" + v.getVideoType()).toArray(String[]::new);
  }

  @Test
  public void appBackendVhxAndYouTubeFillTheCatalogue() throws Exception {
    // The product caches are emptied before start, so the values checked below come from requests
    // made during this run.
    LVATabUtilities.vhxCollections = null;
    LVATabUtilities.vhxCategories = null;
    LVATabUtilities.vhxItems.clear();
    AppRun.start();
    assertTrue(AppRun.idleUntil(DataLoadingTest::loaded, 20000));

    assertEquals("Morning Flow", LVATabUtilities.vidAppVideos.get("103").getTitle());
    assertEquals("12", LVATabUtilities.vidAppTabs.get("12").getTabId());
    // Product ids are lowercased first, so the comparison ignores the case the source uses.
    assertArrayEquals(new String[] {"vhxproduct1001", "vhxproduct1002"}, Arrays.stream(LVATabUtilities.inAppPurchases)
        .map(p -> p.getProductId().toLowerCase()).toArray());
    assertEquals("10", LVATabUtilities.inAppPurchases[0].getMonthlyPrice());
    assertEquals(3, LVATabUtilities.vhxCollections.length);
    assertEquals(2, LVATabUtilities.vhxCategories.length);
    LVAVideo[] subscription = LVATabUtilities.vhxItems.get("VHXProduct1001");
    assertEquals(4, subscription.length);
    // The first subscription item's running time is shown as 20:00.
    assertEquals("20:00", subscription[0].getRunningTimeText());
    // The playlist on Home, asked for as Home is built, shows once it arrives.
    RecyclerView home = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.list_item);
    // On Home, row 7 is the Cool Down playlist's header and row 8 an item under it, read by title
    // and subtitle.
    assertEquals("Cool Down", text(home, 7, R.id.title_text));
    assertEquals("Cool Down Walk|62 mins", text(home, 8, R.id.item_title) + "|" + text(home, 8, R.id.item_subtitle));
    assertArrayEquals(new String[] {"Morning Flow|playVideo", "Yoga Pose Guide|openPDF"},
        names(LVATabUtilities.vhxItems.get("VHXProduct1002")));

    SignIn.as("member@example.com", "member-pass");
    // The tab opened from row 1 of More, after sign-in, lists the Morning Routines header at row 8
    // and Desk Stretch at row 10.
    AppRun.openFromMore(1);
    RecyclerView members = TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.list_item);
    assertEquals("Morning Routines", ((TextView) VideoDetailJobTest.row(members, 8).findViewById(R.id.title_text)).getText().toString());
    View stretch = VideoDetailJobTest.row(members, 10);
    assertEquals("Desk Stretch", ((TextView) stretch.findViewById(R.id.item_title)).getText().toString());
    assertEquals("5 mins", ((TextView) stretch.findViewById(R.id.item_subtitle)).getText().toString());
    // A private video, with no thumbnail, is listed with the rest of its playlist.
    members.scrollToPosition(11);
    assertEquals("Private video", ((TextView) VideoDetailJobTest.row(members, 11).findViewById(R.id.item_title)).getText().toString());
  }

  @Test
  public void offlineTheLastAnswersAreUsed() throws Exception {
    AppRun.start();
    assertTrue(AppRun.idleUntil(DataLoadingTest::loaded, 20000));
    ConnectivityManager cm = (ConnectivityManager) LVATabUtilities.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With null network info the app sees itself as offline.
    shadowOf(cm).setActiveNetworkInfo(null);
    LVATabUtilities.vhxItems.clear();
    LVATabUtilities.vidAppTabs.remove("PLmorning");

    // Both calls are checked at once without idling, so they must refill the products and the
    // PLmorning tab from the answers kept from the earlier load.
    LVATabUtilities.getVHXData("products");
    IntegrationYouTube.getYouTubePlaylists();

    assertEquals(4, LVATabUtilities.vhxItems.get("VHXProduct1001").length);
    assertEquals(3, LVATabUtilities.vidAppTabs.get("PLmorning").getItemList().size());
    // Clearing the videos and calling reloadAPIs must bring video 101 back, and Home must still
    // show the Cool Down header.
    LVATabUtilities.vidAppVideos.clear();
    LVATabUtilities.mainActivity.reloadAPIs();
    assertTrue(AppRun.idleUntil(() -> LVATabUtilities.vidAppVideos.containsKey("101"), 5000));
    assertEquals("Cool Down", text(TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.list_item), 7, R.id.title_text));
  }
}
