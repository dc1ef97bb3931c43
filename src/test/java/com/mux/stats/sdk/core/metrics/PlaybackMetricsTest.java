/*
 * Unit tests that feed hand-built PlaybackEvent objects into StartupTimeTracker, WatchTimeTracker
 * and BandwidthTracker. Each tracker is given the shared EventDispatcher, whose one listener
 * copies every dispatched event into sent. Assertions then read either sent or the ViewData the
 * events carry. JUnit 4 creates a new instance for each test method, so sent and the dispatcher
 * start empty in every test.
 */
package com.mux.stats.sdk.core.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mux.stats.sdk.core.events.EventDispatcher;
import com.mux.stats.sdk.core.events.IEvent;
import com.mux.stats.sdk.core.events.ViewMetricEvent;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;
import com.mux.stats.sdk.core.model.BandwidthMetricData;
import com.mux.stats.sdk.core.model.PlayerData;
import com.mux.stats.sdk.core.model.ViewData;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The player's events go through the dispatcher into the project's trackers. */
public class PlaybackMetricsTest {
  private final List<IEvent> sent = new ArrayList<>();
  private final EventDispatcher dispatcher = new EventDispatcher();

  {
    // The instance initializer runs before any test body, so the listener is registered before a
    // tracker can dispatch anything.
    dispatcher.addListener(sent::add);
  }

  /**
   * Builds an event of the given type whose PlayerData holds the playhead and whose ViewData holds
   * the timestamp in ms.
   */
  private static PlaybackEvent event(String type, long timestamp, Long playhead) {
    PlayerData player = new PlayerData();
    player.setPlayerPlayheadTime(playhead);
    PlaybackEvent event = new PlaybackEvent(type, player);
    ViewData view = new ViewData();
    view.setTimestamp(timestamp);
    event.setViewData(view);
    return event;
  }

  @Test
  public void startupTimeIsSentOnceFromPlayToPlaying() {
    StartupTimeTracker tracker = new StartupTimeTracker(dispatcher);
    tracker.handle(event("play", 1000, 0L));
    tracker.handle(event("playing", 1750, 0L));
    tracker.handle(event("playing", 5000, 0L));
    tracker.handle(event("adbreakstart", 60000, 59000L));
    tracker.handle(event("adplay", 60100, 59000L));
    tracker.handle(event("adplaying", 60500, 59000L));
    assertEquals(1, sent.size());
    assertEquals(750L, (long) ((ViewMetricEvent) sent.get(0)).getViewData().getStartupTime());
  }

  @Test
  public void stalledHeartbeatsCountOneRebuffer() {
    WatchTimeTracker tracker = new WatchTimeTracker(dispatcher);
    tracker.handle(event("playing", 0, 0L));
    tracker.handle(event("internalheartbeat", 0, 100L));
    tracker.handle(event("internalheartbeat", 1500, 100L));
    tracker.handle(event("internalheartbeat", 2500, 100L));
    List<String> types = new ArrayList<>();
    for (IEvent e : sent) types.add(e.getType());
    assertEquals(1, types.stream().filter("rebufferstart"::equals).count());
    ViewMetricEvent last = null;
    for (IEvent e : sent) if (e instanceof ViewMetricEvent) last = (ViewMetricEvent) e;
    assertEquals(1, (int) last.getViewData().getRebufferCount());
  }

  @Test
  public void adBreakStopsRebufferCounting() {
    WatchTimeTracker tracker = new WatchTimeTracker(dispatcher);
    tracker.handle(event("playing", 0, 0L));
    tracker.handle(event("internalheartbeat", 0, 100L));
    tracker.handle(event("adbreakstart", 500, 100L));
    tracker.handle(event("internalheartbeat", 1500, 100L));
    tracker.handle(event("internalheartbeat", 2500, 100L));
    assertTrue(sent.stream().noneMatch(e -> "rebufferstart".equals(e.getType())));
  }

  @Test
  public void bandwidthSkipsFailedRequestsAndAveragesTheRest() {
    BandwidthTracker tracker = new BandwidthTracker(dispatcher);
    // All events share this one ViewData, so the tracker's results accumulate in it and are read
    // after the last event.
    ViewData view = new ViewData();
    // Each row is request start, response start, response end and bytes loaded.
    long[][] requests = {{0, 100, 1100, 125000}, {0, 200, 700, 125000}};
    for (long[] r : requests) {
      PlaybackEvent e = new PlaybackEvent("bandwidth", new PlayerData());
      e.setViewData(view);
      BandwidthMetricData data = new BandwidthMetricData();
      data.setRequestStart(r[0]);
      data.setRequestResponseStart(r[1]);
      data.setRequestResponseEnd(r[2]);
      data.setRequestBytesLoaded(r[3]);
      e.setBandwidthMetricData(data);
      tracker.handle(e);
    }
    // This event carries only a request error, so the expected values below hold only if the
    // tracker leaves it out.
    PlaybackEvent failed = new PlaybackEvent("bandwidth", new PlayerData());
    failed.setViewData(view);
    BandwidthMetricData error = new BandwidthMetricData();
    error.setRequestError("404");
    failed.setBandwidthMetricData(error);
    tracker.handle(failed);
    // The expected numbers work out as follows. 125000 bytes is 1,000,000 bits; over 1000 ms (1100
    // - 100) that gives 1,000,000 bit/s, and over 500 ms (700 - 200) it gives 2,000,000 bit/s. The
    // value 1,333,333 is 2,000,000 bits over 1.5 s in all, not the mean of the two rates. Latency
    // is response start minus request start, 100 and 200 ms.
    assertEquals(1000000L, (long) view.getMinBandwidth());
    assertEquals(1333333L, (long) view.getAverageBandwidth());
    assertEquals(200.0, view.getMaxLatency(), 0.001);
    assertTrue(view.getAverageLatency() == 150.0);
  }
}
