// Stand-in for the Mux Data core SDK (not served): a rebuffering start derived by the watch-time tracker.
package com.mux.stats.sdk.core.events.playback;

import com.mux.stats.sdk.core.model.PlayerData;

public class RebufferStartEvent extends PlaybackEvent {
  public RebufferStartEvent(PlayerData playerData) {
    super("rebufferstart", playerData);
  }
}
