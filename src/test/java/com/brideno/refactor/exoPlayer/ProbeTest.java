package com.brideno.refactor.exoPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.brideno.AppRun;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.utilities.ObjectPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
  @Test
  public void probe() throws Exception {
    MainActivity activity = AppRun.start().get();
    for (String id : new String[] {"101", "103", "104", "105"}) {
      System.out.println("PROBE " + id + " purchasable=" + Utilities.isItemPurchasable(ObjectPool.VIDEO, id) + " purchased=" + LVATabUtilities.vidAppVideos.get(id).isPurchased());
    }
    BaseBrowseFragment.goToDetailVideo("101", null);
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() != null && FullScreenNavigator.getCurrentFragment().getView() != null, 5000);
    System.out.println("PROBE frag " + FullScreenNavigator.getCurrentFragment());
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.play_video).performClick();
    AppRun.idleUntil(() -> false, 1000);
    Intent next = shadowOf(activity).getNextStartedActivity();
    System.out.println("PROBE next " + next + " frag " + FullScreenNavigator.getCurrentFragment());
    ShadowLog.stream = System.out;
    LVAWatchVideoUsingExoPlayer player = Robolectric.buildActivity(LVAWatchVideoUsingExoPlayer.class,
        new Intent(activity, LVAWatchVideoUsingExoPlayer.class).putExtra("videoId", "101")).setup().get();
    AppRun.idleUntil(() -> player.player.getPlaybackState() == 3, 8000);
    System.out.println("PROBE state " + player.player.getPlaybackState() + " item " + player.player.getCurrentMediaItem().playbackProperties.uri
        + " manifest " + player.player.getCurrentManifest() + " err " + player.player.getPlayerError()
        + " mapped " + player.getTrackSelector().getCurrentMappedTrackInfo());
  }
}
