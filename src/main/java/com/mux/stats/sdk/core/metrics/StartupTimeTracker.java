package com.mux.stats.sdk.core.metrics;

import com.mux.stats.sdk.core.events.EventDispatcher;
import com.mux.stats.sdk.core.events.ViewMetricEvent;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;
import com.mux.stats.sdk.core.model.ViewData;

/** Startup Tracker listens to events and dispatches startup times */
public class StartupTimeTracker extends BaseMetricTracker {
  private long playStartTime;
  private long lastEventTime;
  /**
   * Holds the highest state reached; each event only fires when it would raise the state, so every
   * startup time is sent at most once and never after a later state. Content playing raises it to
   * the top, so later ad breaks leave the startup time as sent.
   */
  private int playbackState = 0;

  public StartupTimeTracker(EventDispatcher dispatcher) {
    super(dispatcher);
  }

  private void sendStartupTime(long startJoinTime) {
    lastEventTime = startJoinTime;
    ViewData viewData = new ViewData();
    // Startup time is measured from the first play; if no play arrived, playStartTime is still 0.
    viewData.setStartupTime(lastEventTime - playStartTime);
    dispatcher.dispatch(new ViewMetricEvent(viewData));
  }

  @Override
  protected void onEvent(PlaybackEvent event) {
    switch (event.getType()) {
      case "adbreakstart":
        // An ad break before playing reports startup at the ad break, and blocks a later playing
        // event from reporting.
        if (playbackState < 3) {
          playbackState = 3;
          sendStartupTime(event.getViewData().getTimestamp());
        }
        break;
      case "play":
        // First "play" received
        if (playbackState < 1) {
          playbackState = 1;
          playStartTime = event.getViewData().getTimestamp();
        }
        break;
      case "playing":
        if (playbackState < 2) {
          sendStartupTime(event.getViewData().getTimestamp());
        }
        playbackState = 5;
        break;
      case "adplay":
        if (playbackState < 4) {
          playbackState = 4;
          sendStartupTime(event.getViewData().getTimestamp());
        }
        break;
      case "adplaying":
        if (playbackState < 5) {
          playbackState = 5;
          sendStartupTime(event.getViewData().getTimestamp());
        }
        break;
    }
  }
}
