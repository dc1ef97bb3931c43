// Stand-in for the Mux Data core SDK (not served): the metrics of one view; null means not measured.
package com.mux.stats.sdk.core.model;

public class ViewData {
  private Long timestamp;
  private Long watchTime;
  private Integer rebufferCount;
  private Long rebufferDuration;
  private Double rebufferFrequency;
  private Double rebufferPercentage;
  private Long startupTime;
  private Long minBandwidth;
  private Long averageBandwidth;
  private Double maxLatency;
  private Double averageLatency;

  /** Copies every measured field of the other view data into this one. */
  public void update(ViewData other) {
    if (other.timestamp != null) timestamp = other.timestamp;
    if (other.watchTime != null) watchTime = other.watchTime;
    if (other.rebufferCount != null) rebufferCount = other.rebufferCount;
    if (other.rebufferDuration != null) rebufferDuration = other.rebufferDuration;
    if (other.rebufferFrequency != null) rebufferFrequency = other.rebufferFrequency;
    if (other.rebufferPercentage != null) rebufferPercentage = other.rebufferPercentage;
    if (other.startupTime != null) startupTime = other.startupTime;
    if (other.minBandwidth != null) minBandwidth = other.minBandwidth;
    if (other.averageBandwidth != null) averageBandwidth = other.averageBandwidth;
    if (other.maxLatency != null) maxLatency = other.maxLatency;
    if (other.averageLatency != null) averageLatency = other.averageLatency;
  }

  public Long getTimestamp() { return timestamp; }
  public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
  public Long getWatchTime() { return watchTime; }
  public void setWatchTime(long watchTime) { this.watchTime = watchTime; }
  public Integer getRebufferCount() { return rebufferCount; }
  public void setRebufferCount(int rebufferCount) { this.rebufferCount = rebufferCount; }
  public Long getRebufferDuration() { return rebufferDuration; }
  public void setRebufferDuration(long rebufferDuration) { this.rebufferDuration = rebufferDuration; }
  public Double getRebufferFrequency() { return rebufferFrequency; }
  public void setRebufferFrequency(double rebufferFrequency) { this.rebufferFrequency = rebufferFrequency; }
  public Double getRebufferPercentage() { return rebufferPercentage; }
  public void setRebufferPercentage(double rebufferPercentage) { this.rebufferPercentage = rebufferPercentage; }
  public Long getStartupTime() { return startupTime; }
  public void setStartupTime(long startupTime) { this.startupTime = startupTime; }
  public Long getMinBandwidth() { return minBandwidth; }
  public void setMinBandwidth(long minBandwidth) { this.minBandwidth = minBandwidth; }
  public Long getAverageBandwidth() { return averageBandwidth; }
  public void setAverageBandwidth(long averageBandwidth) { this.averageBandwidth = averageBandwidth; }
  public Double getMaxLatency() { return maxLatency; }
  public void setMaxLatency(double maxLatency) { this.maxLatency = maxLatency; }
  public Double getAverageLatency() { return averageLatency; }
  public void setAverageLatency(double averageLatency) { this.averageLatency = averageLatency; }
}
