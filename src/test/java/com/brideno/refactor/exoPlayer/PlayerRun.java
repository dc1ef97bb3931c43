package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.google.android.exoplayer2.Player;
import org.robolectric.Robolectric;

/** Opens players as the app does and taps rows of the player's sheets. */
public final class PlayerRun {
  /**
   * Static helpers only; never instantiated.
   */
  private PlayerRun() {
  }

  /** Opens the video's detail screen and returns it once laid out. */
  static View openDetail(String videoId) {
    BaseBrowseFragment.goToDetailVideo(videoId, null);
    // getView() stays null until the fragment has built its view, so both must be present.
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() != null
        && FullScreenNavigator.getCurrentFragment().getView() != null, 5000);
    return FullScreenNavigator.getCurrentFragment().getView();
  }

  /** The player screen the main activity started, created, once it is ready (or ended). */
  static <T extends LVAWatchVideoUsingExoPlayer> T started(Class<T> type) {
    Intent next = nextPlayer();
    // Fails fast when the next player screen is of another class than the test expects.
    assertEquals(type.getName(), next.getComponent().getClassName());
    // The started intent is reused so the activity gets the same extras the app put in it.
    T player = Robolectric.buildActivity(type, next).setup().get();
    // Passes on STATE_READY or STATE_ENDED, since ENDED is the larger constant.
    AppRun.idleUntil(() -> player.player.getPlaybackState() >= Player.STATE_READY, 8000);
    return player;
  }

  /** The next player screen started, skipping other screens (such as the onboarding). */
  static Intent nextPlayer() {
    Intent next;
    do {
      // Each call takes one intent off the queue, so the skipped screens are consumed; null ends
      // the loop.
      next = shadowOf(LVATabUtilities.mainActivity).getNextStartedActivity();
    } while (next != null && !next.getComponent().getClassName().startsWith(PlayerRun.class.getPackage().getName()));
    return next;
  }

  /** Opens the collection's page and taps the resource row with this title. */
  public static void tapResource(String tabId, String title) {
    Utilities.openCollectionDetails(tabId, null);
    // Waits for at least one laid-out row before reading the list.
    AppRun.idleUntil(() -> resources() != null && resources().getChildCount() > 0, 5000);
    RecyclerView list = resources();
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      int position = i;
      // A view holder exists only for laid-out positions, so each row is scrolled to before it is
      // read.
      list.scrollToPosition(position);
      AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
      View row = list.findViewHolderForAdapterPosition(position).itemView;
      if (title.contentEquals(((TextView) row.findViewById(R.id.resource_title)).getText())) {
        row.performClick();
        // When no row has the title, nothing is tapped and the method still returns normally.
        return;
      }
    }
  }

  private static RecyclerView resources() {
    for (Fragment page : TabLayoutNavigator.getCurrentFragment().getChildFragmentManager().getFragments()) {
      // The first resource page with a built view wins; null while none has one.
      if (page instanceof ResourceCollectionFragment && page.getView() != null) return page.getView().findViewById(R.id.list_resource);
    }
    return null;
  }

  /** Opens the sheet of the given control and returns its rows. */
  static ViewGroup sheet(LVAWatchVideoUsingExoPlayer player, int control, String tag) {
    player.findViewById(control).performClick();
    AppRun.idleUntil(() -> shown(player, tag) != null, 2000);
    return shown(player, tag).findViewById(R.id.item_layout);
  }

  private static View shown(LVAWatchVideoUsingExoPlayer player, String tag) {
    Fragment sheet = player.getSupportFragmentManager().findFragmentByTag(tag);
    // The sheet counts as shown only once its view is attached, not merely added to the manager.
    return sheet != null && sheet.getView() != null && sheet.getView().isAttachedToWindow() ? sheet.getView() : null;
  }

  /** The rows' texts joined by '|'; with a row text given, taps that row instead. */
  static String rows(ViewGroup items, String tap) {
    StringBuilder texts = new StringBuilder();
    for (int i = 0; i < items.getChildCount(); i++) {
      View item = items.getChildAt(i);
      // A row is either the text itself or holds it under text_quality; rows with neither are
      // skipped.
      TextView text = item instanceof TextView ? (TextView) item : item.findViewById(R.id.text_quality);
      if (text == null) continue;
      // With tap null no row matches, so all texts are returned and nothing is clicked.
      if (text.getText().toString().equals(tap)) {
        item.performClick();
        // Tapping closes the sheet; waits until its rows leave the window.
        AppRun.idleUntil(() -> !items.isAttachedToWindow(), 2000);
        return tap;
      }
      // The separator goes only between texts, e.g. "Auto|HD 1080p".
      texts.append(texts.length() > 0 ? "|" : "").append(text.getText());
    }
    return texts.toString();
  }
}
