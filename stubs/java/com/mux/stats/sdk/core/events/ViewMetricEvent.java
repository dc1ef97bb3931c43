// Stand-in for the Mux Data core SDK (not served): carries the view metrics a tracker computed.
package com.mux.stats.sdk.core.events;

import com.mux.stats.sdk.core.model.ViewData;

public class ViewMetricEvent implements IEvent {
  public static final String TYPE = "viewmetric";
  private final ViewData viewData;

  public ViewMetricEvent(ViewData viewData) {
    this.viewData = viewData;
  }

  public ViewData getViewData() {
    return viewData;
  }

  @Override
  public String getType() {
    return TYPE;
  }
}
