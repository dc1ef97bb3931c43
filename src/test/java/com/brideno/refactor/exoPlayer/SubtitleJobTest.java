/*
 * Checks the preview player's subtitle sheet for video 151. It lists two languages and Off.
 * Picking Spanish fills the subtitle view with that track's cue. Off empties the view and disables
 * renderer 2. A 720p quality cap chosen beforehand must survive both choices, and the activity
 * must not finish.
 */
package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleJobTest {
  private static final String SHEET = "BottomSheetShowSubtitleFragment";

  @Test
  public void chosenLanguageShowsAndOffHidesKeepingTheQuality() throws Exception {
    AppRun.start();
    LVATabUtilities.playVideoFromFile(LVATabUtilities.vidAppVideos.get("151"), null);
    PreviewVideoActivity player = PlayerRun.started(PreviewVideoActivity.class);
    // The subtitle view is taken as the second child of the player view, so the test depends on
    // that child order.
    TextView subtitle = (TextView) ((CastButtonPlayerView) player.findViewById(R.id.player_view)).getChildAt(1);
    // The 720p cap is set first, so the two checks against 720 below show that subtitle choices
    // leave the quality alone.
    PlayerRun.rows(PlayerRun.sheet(player, R.id.quality, "OptionQualityBottomSheet"), "HD 720p");
    assertEquals("English|Spanish|Off", PlayerRun.rows(PlayerRun.sheet(player, R.id.subtitle, SHEET), null));
    PlayerRun.rows(PlayerRun.sheet(player, R.id.subtitle, SHEET), "Spanish");
    AppRun.idleUntil(() -> subtitle.getText().length() > 0, 5000);
    assertEquals("Respira despacio", subtitle.getText().toString());
    assertEquals(720, player.getTrackSelector().getParameters().maxVideoHeight);
    PlayerRun.rows(PlayerRun.sheet(player, R.id.subtitle, SHEET), "Off");
    AppRun.idleUntil(() -> subtitle.getText().length() == 0, 5000);
    assertEquals("", subtitle.getText().toString());
    assertTrue(player.getTrackSelector().getParameters().getRendererDisabled(2));
    assertEquals(720, player.getTrackSelector().getParameters().maxVideoHeight);
    assertFalse(player.isFinishing());
  }
}
