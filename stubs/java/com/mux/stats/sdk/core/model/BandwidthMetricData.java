// Stand-in for the Mux Data core SDK (not served): one network request of the player.
package com.mux.stats.sdk.core.model;

public class BandwidthMetricData {
  private String requestError;
  private String requestCancel;
  private Long requestStart;
  private Long requestResponseStart;
  private Long requestResponseEnd;
  private Long requestBytesLoaded;

  public String getRequestError() { return requestError; }
  public void setRequestError(String requestError) { this.requestError = requestError; }
  public String getRequestCancel() { return requestCancel; }
  public void setRequestCancel(String requestCancel) { this.requestCancel = requestCancel; }
  public Long getRequestStart() { return requestStart; }
  public void setRequestStart(Long requestStart) { this.requestStart = requestStart; }
  public Long getRequestResponseStart() { return requestResponseStart; }
  public void setRequestResponseStart(Long requestResponseStart) { this.requestResponseStart = requestResponseStart; }
  public Long getRequestResponseEnd() { return requestResponseEnd; }
  public void setRequestResponseEnd(Long requestResponseEnd) { this.requestResponseEnd = requestResponseEnd; }
  public Long getRequestBytesLoaded() { return requestBytesLoaded; }
  public void setRequestBytesLoaded(Long requestBytesLoaded) { this.requestBytesLoaded = requestBytesLoaded; }
}
