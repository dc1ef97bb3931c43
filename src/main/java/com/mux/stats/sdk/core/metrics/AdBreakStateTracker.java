/*
 * Tracks whether playback is inside an ad break from event types: an ad break start sets the flag,
 * while seeking, play, playing or view end clears it.
 */
package com.mux.stats.sdk.core.metrics;

import com.mux.stats.sdk.core.events.EventDispatcher;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;

public class AdBreakStateTracker extends BaseMetricTracker {
  /**
   * Starts false, and event types outside the switch leave it unchanged.
   */
  protected boolean inAdBreak = false;

  public AdBreakStateTracker(EventDispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  protected void onEvent(PlaybackEvent event) {
    switch (event.getType()) {
      case "internalseeking":
      case "playing":
      case "play":
      case "viewend":
        inAdBreak = false;
        break;
      case "adbreakstart":
        inAdBreak = true;
        break;
    }
  }
}
