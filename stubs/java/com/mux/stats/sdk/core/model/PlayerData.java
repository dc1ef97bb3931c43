// Stand-in for the Mux Data core SDK (not served): the player's state at an event.
package com.mux.stats.sdk.core.model;

public class PlayerData {
  private Long playerPlayheadTime;

  public Long getPlayerPlayheadTime() {
    return playerPlayheadTime;
  }

  public void setPlayerPlayheadTime(Long playerPlayheadTime) {
    this.playerPlayheadTime = playerPlayheadTime;
  }
}
