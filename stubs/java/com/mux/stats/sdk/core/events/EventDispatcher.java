// Stand-in for the Mux Data core SDK (not served): hands each event to the listeners added to it.
package com.mux.stats.sdk.core.events;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
  public interface Listener {
    void onEvent(IEvent event);
  }

  private final List<Listener> listeners = new ArrayList<>();

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void dispatch(IEvent event) {
    for (Listener listener : new ArrayList<>(listeners)) {
      listener.onEvent(event);
    }
  }
}
