package com.mux.stats.sdk.core.metrics;

import com.mux.stats.sdk.core.events.EventDispatcher;
import com.mux.stats.sdk.core.events.ViewMetricEvent;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;
import com.mux.stats.sdk.core.events.playback.RebufferEndEvent;
import com.mux.stats.sdk.core.events.playback.RebufferStartEvent;
import com.mux.stats.sdk.core.model.ViewData;

/**
 * Watchtime Tracker listens to events and dispatches additional events
 */
public class WatchTimeTracker extends AdBreakStateTracker {
  private boolean seeking = false;
  private boolean segmentOpen = false;
  private boolean playing = false;
  private Long lastPlayheadTime = null;
  private Long lastMediaTime = null;
  private Long lastWallClockTime = null;
  private int rebufferCount = 0;
  private long totalRebufferDuration = 0;
  private double rebufferFrequency = 0.0;
  private double rebufferPercentage = 0.0;

  public WatchTimeTracker(EventDispatcher dispatcher) {
    super(dispatcher);
  }

  private long extractTimestamp(ViewData viewData) {
    return viewData.getTimestamp();
  }

  private long unwrapTime(Long time) {
    return time;
  }

  private void endSegment(PlaybackEvent event, long playheadTime) {
    segmentOpen = false;
    accumulateRebufferTime(event, playheadTime - lastPlayheadTime);
    RebufferEndEvent rebufferEnd = new RebufferEndEvent(event.getPlayerData());
    rebufferEnd.setViewData(event.getViewData());
    dispatch(rebufferEnd);
  }

  private void saveHeartbeatState(PlaybackEvent event) {
    Long playhead = event.getViewData().getTimestamp();
    Long media = event.getPlayerData().getPlayerPlayheadTime();
    Long clock = event.getViewData().getTimestamp();
    if (playhead != null && media != null && clock != null) {
      lastPlayheadTime = playhead;
      lastMediaTime = media;
      lastWallClockTime = clock;
    }
  }

  private void accumulateRebufferTime(PlaybackEvent event, long rebufferDelta) {
    boolean doDispatch = false;
    if (rebufferDelta > 0) {
      totalRebufferDuration += rebufferDelta;
      doDispatch = true;
    }
    if (null != event.getViewData().getWatchTime() && rebufferCount > 0) {
      doDispatch = true;
      rebufferFrequency =
          rebufferCount
              / ((double) event.getViewData().getWatchTime());
      rebufferPercentage =
          totalRebufferDuration
              / ((double) event.getViewData().getWatchTime());
    }

    if (doDispatch) {
      ViewData viewData = new ViewData();
      viewData.setRebufferCount(rebufferCount);
      viewData.setRebufferDuration(totalRebufferDuration);
      viewData.setRebufferFrequency(rebufferFrequency);
      viewData.setRebufferPercentage(rebufferPercentage);
      dispatch(new ViewMetricEvent(viewData));
    }
  }

  private void onHeartbeat(PlaybackEvent event) {
    Long playheadRaw = event.getViewData().getTimestamp();
    Long mediaRaw = event.getPlayerData().getPlayerPlayheadTime();

    // Heartbeats without both a timestamp and a player playhead time are ignored and leave all
    // state unchanged.
    if (playheadRaw == null || mediaRaw == null) {
      return;
    } else if (seeking || inAdBreak || !playing) {
      // While seeking, in an ad break or not playing, a heartbeat closes any open segment and
      // clears the saved state.
      handleStateChange(event);
      return;
    }

    // we know now that we are not seeking and we have playhead times
    if (lastPlayheadTime == null) {
      // First play
      accumulateRebufferTime(event, 0);
      // The first usable heartbeat only records the baseline times that later deltas are measured
      // from.
      saveHeartbeatState(event);
      return;
    }

    long playheadTime = extractTimestamp(event.getViewData());
    // The media time moved since the last heartbeat, so playback progressed; flush the state and
    // start a new baseline from this heartbeat.
    if (lastMediaTime != null && !lastMediaTime.equals(mediaRaw)) {
      handleStateChange(event);
      saveHeartbeatState(event);
      return;
    } else if (!hasHeartbeatState()) {
      // This is not the first heartbeat but we have not recorded one.
      // This guard avoids a crash below
      return;
    }

    // Media time has not moved, so elapsed wall-clock time counts as stalled: e.g. 1500 ms since
    // the last saved clock opens a segment, 800 ms does not.
    long stallDelta = playheadTime - lastWallClockTime;
    if (stallDelta >= 1000) {
      if (!segmentOpen) {
        segmentOpen = true;
        // The count rises only when a segment opens, never on later heartbeats of the same stall.
        rebufferCount++;
        accumulateRebufferTime(event, stallDelta);
        RebufferStartEvent rebufferStart = new RebufferStartEvent(event.getPlayerData());
        rebufferStart.setViewData(event.getViewData());
        dispatch(rebufferStart);
      } else {
        // A segment is already open, so only the time since the previous heartbeat is added.
        accumulateRebufferTime(event, playheadTime - lastPlayheadTime);
      }
    }
    // lastWallClockTime is left alone here, so the stall is still measured from the saved
    // baseline.
    lastPlayheadTime = playheadTime;
  }

  /**
   * Most of the methods in this class require that a media time or a player time be set. This
   * method makes sure that the state of those parts for a heartbeat is tracked before proceeding
   */
  private boolean hasHeartbeatState() {
    return lastPlayheadTime != null && lastMediaTime != null && lastWallClockTime != null;
  }

  private void handleStateChange(PlaybackEvent event) {
    // Whatever branch is taken, the saved heartbeat state is cleared below, so the next heartbeat
    // starts a fresh baseline.
    if (event.getViewData().getTimestamp() != null) {
      long playheadTime = extractTimestamp(event.getViewData());

      if (segmentOpen) {
        endSegment(event, playheadTime);
      } else if (lastPlayheadTime != null) { // Check if this was first play
        Long mediaRaw = event.getPlayerData().getPlayerPlayheadTime();
        if (mediaRaw != null) { // Do we have media times
          if (!hasHeartbeatState()) {
            return;
          }
          long mediaTime = unwrapTime(mediaRaw);
          long mediaDelta = mediaTime - lastMediaTime;
          long clockDelta = playheadTime - lastWallClockTime;
          // Wall-clock time not covered by media progress, e.g. 2000 ms clock minus 1500 ms media
          // gives 500 ms.
          long stallDelta = clockDelta - mediaDelta;
          // Gaps of 100 ms or less are treated as timing noise rather than a stall.
          if(mediaDelta > 0 && stallDelta > 100) {
            rebufferCount++;
            accumulateRebufferTime(event, stallDelta);
            // Backdate the start of rebuffering we only saw the end
            ViewData stallViewData = new ViewData();
            stallViewData.update(event.getViewData());
            // Only the end of this stall was seen, so the start event is backdated by the stalled
            // time.
            stallViewData.setTimestamp(playheadTime - stallDelta);
            RebufferStartEvent rebufferStart = new RebufferStartEvent(event.getPlayerData());
            rebufferStart.setViewData(stallViewData);
            dispatch(rebufferStart);
            // The same ViewData is reused for the end event after the start event has been
            // dispatched with the earlier timestamp.
            stallViewData.setTimestamp(playheadTime);
            RebufferEndEvent rebufferEnd = new RebufferEndEvent(event.getPlayerData());
            rebufferEnd.setViewData(stallViewData);
            dispatch(rebufferEnd);
          } else {
            // Just flush the current state as watchtime
            accumulateRebufferTime(event, 0);
          }
        }
      } else {
        // So we can record the time even with no other times
        accumulateRebufferTime(event, 0);
      }
    }
    // Reset the recorded heartbeat state
    lastPlayheadTime = null;
    lastMediaTime = null;
    lastWallClockTime = null;
  }

  @Override
  protected void onEvent(PlaybackEvent event) {
    super.onEvent(event);
    String type = event.getType();

    // Repeated seeking events while already seeking are ignored, so an open segment is closed only
    // once.
    if (type == "internalseeking") {
      if (seeking) {
        return;
      }
      seeking = true;
    } else if (type == "seeked") {
      seeking = false;
      return;
    } else if (type == "playing") {
      playing = true;
      return;
    } else if (type == "internalheartbeat") {
      onHeartbeat(event);
      return;
    } else if (type == "internalheartbeatend") {
      playing = false;
    } else {
      // Other event types do not affect watch time.
      return;
    }

    // Close any open rebuffer before resolving the state change
    handleStateChange(event);
  }
}
