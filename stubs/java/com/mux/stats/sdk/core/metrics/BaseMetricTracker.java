// Stand-in for the Mux Data core SDK (not served): base of the metric trackers. Playback events fed in
// through handle() reach onEvent(); what a tracker derives goes out through the dispatcher.
package com.mux.stats.sdk.core.metrics;

import com.mux.stats.sdk.core.events.EventDispatcher;
import com.mux.stats.sdk.core.events.IEvent;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;

public abstract class BaseMetricTracker {
  protected EventDispatcher dispatcher;

  public BaseMetricTracker(EventDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void handle(IEvent event) {
    if (event instanceof PlaybackEvent) {
      onEvent((PlaybackEvent) event);
    }
  }

  protected void dispatch(IEvent event) {
    dispatcher.dispatch(event);
  }

  protected abstract void onEvent(PlaybackEvent event);
}
