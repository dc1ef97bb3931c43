/*
 * Robolectric tests of how a member adds and removes videos on the watchlist and favourites, from
 * the video detail screen and from three kinds of bottom sheet, and of how the Library lists and
 * the server data follow. Every test first starts the app with AppRun.start(); three of the four
 * then call LibraryRun.signIn() before any tap, while the signed-out test does not. Lists, sheets
 * and server answers arrive asynchronously, so the helpers wait with AppRun.idleUntil before
 * reading: laidOut before list rows, onServer before server ids, and sheetButton before a sheet's
 * button. State carries across steps inside a test, so later assertions depend on the taps made
 * earlier in the same test.
 */
package com.brideno.watchlistAndFavorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.LibraryRun;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.browse.FavouritesFragment;
import com.brideno.browse.WatchlistFragment;
import com.android.volley.Cache;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.FavoriteBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchlistAndFavoritesJobTest {

  /**
   * Waits up to 5000 ms for the adapter to hold exactly rows items, then measures and lays the
   * list out at an exact 1000 by 2000 size. RecyclerView only creates child views during layout,
   * so without this step getChildAt(0) would return null.
   */
  private static RecyclerView laidOut(RecyclerView list, int rows) {
    AppRun.idleUntil(() -> list.getAdapter().getItemCount() == rows, 5000);
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 2000);
    return list;
  }

  /** Item ids of the member's list on the server, read through the app's repository. */
  private static List<String> onServer(boolean favourites) {
    List<String> ids = new ArrayList<>();
    // Gets one entry when the repository callback runs. The wait below polls this list rather than
    // ids, because an empty server list answers without adding any id.
    List<Object> answered = new ArrayList<>();
    BrowseRepository repository = BrowseRepository.getInstance();
    if (favourites) {
      repository.getFavourites(r -> { r.responses.forEach(e -> ids.add(e.itemId)); answered.add(r); }, null);
    } else {
      repository.getWatchList(r -> { r.responses.forEach(e -> ids.add(e.itemId)); answered.add(r); }, null);
    }
    // The result of the wait is ignored, so if no answer comes within 5000 ms the method returns
    // whatever ids were collected, possibly none, instead of failing.
    AppRun.idleUntil(() -> !answered.isEmpty(), 5000);
    return ids;
  }

  /**
   * Shows the sheet under tag through the main activity's fragment manager and waits until it has
   * a view. It then finds the button by id, which is null if the sheet's layout has no such view.
   */
  private static TextView sheetButton(androidx.fragment.app.DialogFragment sheet, String tag, int id) {
    sheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), tag);
    AppRun.idleUntil(() -> sheet.getView() != null, 5000);
    // The condition is never true, so this lets the full 1500 ms pass and gives the sheet time to
    // set its labels before they are read.
    AppRun.idleUntil(() -> false, 1500);
    return sheet.getView().findViewById(id);
  }

  /**
   * Puts videoId under LVAFragment.VIDEO_ID in a fresh Bundle. Callers do this before sheetButton
   * so the arguments are in place when the sheet is shown.
   */
  private static <T extends BaseActionMoreBottomSheet> T sheetOfVideo(T sheet, String videoId) {
    Bundle args = new Bundle();
    args.putString(LVAFragment.VIDEO_ID, videoId);
    sheet.setArguments(args);
    return sheet;
  }

  @Test
  public void memberTogglesFromDetailScreenAndListsFollow() throws Exception {
    MainActivity activity = AppRun.start().get();
    LibraryRun.signIn();
    activity.findViewById(R.id.favourites).performClick();
    FavouritesFragment favourites = LibraryRun.shown(FavouritesFragment.class);
    // The signed-in member's favourites must hold exactly one row; tapping that row opens its
    // detail screen.
    RecyclerView list = laidOut(favourites.getView().findViewById(R.id.list_item), 1);
    list.getChildAt(0).performClick();

    View detail = LibraryRun.shown(VideoDetailScreenFragment.class).getView();
    assertEquals("Full Body Strength", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
    TextView favourite = detail.findViewById(R.id.tx_favourite);
    TextView watchlist = detail.findViewById(R.id.tx_watchlist);
    int highlight = GetPropertiesApp.getHighlightHEX();
    // The favourite highlight is waited for because the item's state may arrive after the screen
    // opens; assertTrue fails if 5000 ms pass without it.
    assertTrue(AppRun.idleUntil(() -> favourite.getCurrentTextColor() == highlight, 5000));
    assertNotEquals(highlight, watchlist.getCurrentTextColor());

    detail.findViewById(R.id.content_favourite).performClick();
    detail.findViewById(R.id.content_watchlist).performClick();
    // Checked with no wait after the two clicks, so both colour changes must happen synchronously
    // on click, while the list updates below are waited for.
    assertNotEquals(highlight, favourite.getCurrentTextColor());
    assertEquals(highlight, watchlist.getCurrentTextColor());
    assertTrue(AppRun.idleUntil(() -> list.getVisibility() == View.GONE, 5000));
    assertEquals("Favorites", ((TextView) favourites.getView().findViewById(R.id.text_no_video)).getText().toString());
    RecyclerView watched = LibraryRun.shown(WatchlistFragment.class).getView().findViewById(R.id.list_item);
    assertTrue(AppRun.idleUntil(() -> watched.getAdapter().getItemCount() == 3, 5000));
    // The watchlist read back from the server after the toggles must be exactly 12 then 101, in
    // this order.
    assertEquals(List.of("12", "101"), onServer(false));
  }

  /** The Favourites page of the Library opened full screen, once shown. */
  private static FavouritesFragment fullScreenFavourites() {
    LVAFragment library = FullScreenNavigator.getCurrentFragment();
    return library instanceof BrowseTab ? LibraryRun.find(library.getChildFragmentManager().getFragments(), FavouritesFragment.class) : null;
  }

  @Test
  public void offlineFavouritesWithAnUnreadableCachedAnswerShowTheEmptyPage() throws Exception {
    MainActivity activity = AppRun.start().get();
    LibraryRun.signIn();
    // With no active network info, the ConnectivityManager reports no connection, so the cached
    // answer is the only data the page can get.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    // An earlier answer that sent the empty list as an object.
    Cache.Entry cached = new Cache.Entry();
    // The key is the favourites URL, the form Volley's default cache key takes for a GET request.
    cached.data = "{\"responses\":{}}".getBytes(StandardCharsets.UTF_8);
    LVATabUtilities.volleyRequestQueue.getCache().put(IntegrationVidApp.appBaseURL + LVATabUtilities.getAppId()
        + "/customers/" + Utilities.getExternalCustomerID() + "/favourites", cached);

    activity.findViewById(R.id.favourites).performClick();
    AppRun.idleUntil(() -> fullScreenFavourites() != null, 5000);
    // Looked up again because the lambda's result is not kept; if the wait timed out this is null
    // and the next line throws.
    FavouritesFragment favourites = fullScreenFavourites();
    assertTrue(AppRun.idleUntil(() -> favourites.getView().findViewById(R.id.loading).getVisibility() == View.GONE, 5000));
    assertEquals("Favorites", ((TextView) favourites.getView().findViewById(R.id.text_no_video)).getText().toString());
  }

  @Test
  public void signedOutTapsLeadToPurchaseOrSignInNotice() throws Exception {
    AppRun.start();
    // With ShowFavorites set to 0, the handler built below must show the watchlist control and
    // hide the favourite one.
    LVATabUtilities.appProperties.put("ShowFavorites", "0");
    BaseBrowseFragment.goToDetailVideo("102", null);
    View detail = LibraryRun.shown(VideoDetailScreenFragment.class).getView();
    ViewGroup watchlist = detail.findViewById(R.id.content_watchlist);
    ViewGroup favourite = detail.findViewById(R.id.content_favourite);
    WatchlistAndFavoritesHandler handler = WatchlistAndFavoritesHandler.getInstance(
        LVATabUtilities.vidAppVideos.get("102"), watchlist, favourite);
    assertTrue(handler.isWatchListShowing());
    assertFalse(handler.isFavouriteShowing());

    // A signed-out tap first opens the full-screen purchase screen; after going back,
    // LockVideoDetailScreen set to 1 makes the same tap show a "Premium content" dialog instead,
    // and the watchlist colour must stay unhighlighted.
    watchlist.performClick();
    assertTrue(LibraryRun.shown(FullScreenPurchaseScreen.class) != null);
    FullScreenNavigator.back();
    LVATabUtilities.appProperties.put("LockVideoDetailScreen", "1");
    watchlist.performClick();
    // Lets 300 ms pass so the dialog is created before the latest one is read.
    AppRun.idleUntil(() -> false, 300);
    assertEquals("Premium content", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    assertNotEquals(GetPropertiesApp.getHighlightHEX(),
        ((TextView) detail.findViewById(R.id.tx_watchlist)).getCurrentTextColor());
  }

  @Test
  public void bottomSheetsDoWhatTheirItemsSay() throws Exception {
    AppRun.start();
    LibraryRun.signIn();
    // Each sheetButton call shows a new sheet instance, so its labels reflect the list state left
    // by the previous tap.
    TextView watchlist = sheetButton(BaseActionMoreBottomSheet.instanceCollectionSheet("12"), "CollectionBottomSheet", R.id.watchlist);
    assertEquals("Remove from Watchlist", watchlist.getText().toString());
    watchlist.performClick();
    TextView favourite = sheetButton(BaseActionMoreBottomSheet.instanceCollectionSheet("12"), "CollectionBottomSheet", R.id.favourite);
    assertEquals("Add to Favorites", favourite.getText().toString());
    favourite.performClick();
    // Gives the two server calls 1500 ms to finish before onServer reads the lists; 12 must have
    // moved from the watchlist to the favourites.
    AppRun.idleUntil(() -> false, 1500);
    assertFalse(onServer(false).contains("12"));
    assertTrue(onServer(true).contains("12"));

    FavoriteBottomSheet favouriteSheet = sheetOfVideo(new FavoriteBottomSheet(), "103");
    watchlist = sheetButton(favouriteSheet, "FavoriteBottomSheet", R.id.watchlist);
    assertEquals("Remove from Favorites", ((TextView) favouriteSheet.getView().findViewById(R.id.favourite)).getText().toString());
    assertEquals("Add to Watchlist", watchlist.getText().toString());
    watchlist.performClick();
    AppRun.idleUntil(() -> false, 1500);
    assertTrue(onServer(false).contains("103"));

    UpNextBottomSheet upNext = sheetOfVideo(new UpNextBottomSheet(), "103");
    favourite = sheetButton(upNext, "UpNextBottomSheet", R.id.favourite);
    // The "Remove from Watchlist" label depends on the add made through the favourite sheet at the
    // previous step.
    assertEquals("Remove from Watchlist", ((TextView) upNext.getView().findViewById(R.id.watchlist)).getText().toString());
    assertEquals("Add to Favorites", favourite.getText().toString());
    favourite.performClick();
    AppRun.idleUntil(() -> false, 1500);
    assertTrue(onServer(true).contains("103"));

    // With MyLibraryCustomPlaylists set to 1, the collection sheet's watchlist item becomes "Add
    // to playlist" and opens AddToPlayListFragment with TabId 12.
    LVATabUtilities.appProperties.put("MyLibraryCustomPlaylists", "1");
    watchlist = sheetButton(BaseActionMoreBottomSheet.instanceCollectionSheet("12"), "CollectionBottomSheet", R.id.watchlist);
    assertEquals("Add to playlist", watchlist.getText().toString());
    watchlist.performClick();
    AddToPlayListFragment playlist = LibraryRun.shown(AddToPlayListFragment.class);
    assertEquals("12", playlist.getInitialProperties().getString("TabId"));
  }
}
