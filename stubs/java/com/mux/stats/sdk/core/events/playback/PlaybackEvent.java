// Stand-in for the Mux Data core SDK (not served): one player event with the data current at it.
// Types are the interned literals ("play", "playing", "internalheartbeat", ...), so == compares them.
package com.mux.stats.sdk.core.events.playback;

import com.mux.stats.sdk.core.events.IEvent;
import com.mux.stats.sdk.core.model.BandwidthMetricData;
import com.mux.stats.sdk.core.model.PlayerData;
import com.mux.stats.sdk.core.model.ViewData;

public class PlaybackEvent implements IEvent {
  private final String type;
  private final PlayerData playerData;
  private ViewData viewData;
  private BandwidthMetricData bandwidthMetricData;

  public PlaybackEvent(String type, PlayerData playerData) {
    this.type = type.intern();
    this.playerData = playerData;
  }

  @Override
  public String getType() {
    return type;
  }

  public PlayerData getPlayerData() {
    return playerData;
  }

  public ViewData getViewData() {
    return viewData;
  }

  public void setViewData(ViewData viewData) {
    this.viewData = viewData;
  }

  public BandwidthMetricData getBandwidthMetricData() {
    return bandwidthMetricData;
  }

  public void setBandwidthMetricData(BandwidthMetricData bandwidthMetricData) {
    this.bandwidthMetricData = bandwidthMetricData;
  }
}
