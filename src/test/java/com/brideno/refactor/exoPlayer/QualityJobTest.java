/*
 * Plays video 151 in the preview player and drives its quality sheet through PlayerRun. The sheet
 * lists Auto above three fixed heights. Choosing a height caps the track selector's height and
 * bitrate and forces the highest bitrate under that cap. Choosing Auto sets both limits back to
 * Integer.MAX_VALUE and clears the force flag.
 */
package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityJobTest {
  /**
   * Fragment tag that PlayerRun.sheet uses to find the open quality sheet.
   */
  private static final String SHEET = "OptionQualityBottomSheet";

  @Test
  public void chosenQualityCapsTheSelectionAndAutoLiftsTheCap() throws Exception {
    AppRun.start();
    LVATabUtilities.playVideoFromFile(LVATabUtilities.vidAppVideos.get("151"), null);
    PreviewVideoActivity player = PlayerRun.started(PreviewVideoActivity.class);
    assertEquals("Auto|HD 1080p|HD 720p|SD 360p", PlayerRun.rows(PlayerRun.sheet(player, R.id.quality, SHEET), null));
    // With a row text given, rows taps that row and waits for the sheet to leave the window, so
    // the parameters below are read after the choice is applied.
    PlayerRun.rows(PlayerRun.sheet(player, R.id.quality, SHEET), "SD 360p");
    DefaultTrackSelector.Parameters capped = player.getTrackSelector().getParameters();
    assertEquals(360, capped.maxVideoHeight);
    assertEquals(800000, capped.maxVideoBitrate);
    assertTrue(capped.forceHighestSupportedBitrate);
    PlayerRun.rows(PlayerRun.sheet(player, R.id.quality, SHEET), "Auto");
    DefaultTrackSelector.Parameters auto = player.getTrackSelector().getParameters();
    assertEquals(Integer.MAX_VALUE, auto.maxVideoHeight);
    assertEquals(Integer.MAX_VALUE, auto.maxVideoBitrate);
    assertFalse(auto.forceHighestSupportedBitrate);
  }
}
