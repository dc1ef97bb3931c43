// Stand-in for the Mux Data core SDK (not served): the common face of every event a tracker sees or emits.
package com.mux.stats.sdk.core.events;

public interface IEvent {
  String getType();
}
