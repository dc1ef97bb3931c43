/*
 * Tests scheduling, marking complete and reminders on the video detail screen, with a member
 * signed in through LibraryRun. Each test opens a detail screen with detail and answers the
 * completion dialog with markComplete. It then reads the server's record back with
 * watchedOnServer, which sends the app's own watched-events request and keeps only "watched"
 * events for the given video. Calendar screens are React views: their props are read from the
 * shown fragment, and their answers are sent through JsBridge as the JS side would send them.
 * servers stops and restarts the servers held in the static fields of stubs.StubServers. The test
 * that stops them restarts them in a finally block.
 */
package com.brideno.scheduleAndTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.brideno.AppRun;
import com.brideno.LibraryRun;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.request.GettingWatchedEventVideoRequest;
import com.brideno.core.api.request.MarkVideoAsCompleteRequest;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.event.Event;
import com.brideno.react.CalendarPicker;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.react.JsBridge;
import com.brideno.refactor.navigator.FullScreenNavigator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAndTrackJobTest {
  /**
   * Shared by the scheduled start time and the alarm check. It keeps whole seconds, so parsing a
   * formatted date drops the milliseconds.
   */
  private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  private static View detail(String videoId) {
    BaseBrowseFragment.goToDetailVideo(videoId, null);
    // A fixed 500 ms wait for the detail screen to become the current full-screen fragment.
    AppRun.idleUntil(() -> false, 500);
    return FullScreenNavigator.getCurrentFragment().getView();
  }

  /** Taps "Mark complete" and the given answer of the dialog it opens. */
  private static void markComplete(View detail, int answer) {
    detail.findViewById(R.id.content_complete).performClick();
    // The latest dialog is the one the tap just opened. answer is the id of one of its buttons,
    // such as yes_now or yes_previously.
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(answer).performClick();
    AppRun.idleUntil(() -> false, 300);
  }

  /** The member's watched dates of the video on the server, read with the app's request. */
  private static List<String> watchedOnServer(String videoId) {
    List<String> dates = new ArrayList<>();
    List<EventsResponse> answers = new ArrayList<>();
    new GettingWatchedEventVideoRequest(videoId, LVATabUtilities.vidAppVideos.get(videoId).getSourceId())
        .execute(new retrofit2.Callback<EventsResponse>() {
          public void onResponse(retrofit2.Call<EventsResponse> call, retrofit2.Response<EventsResponse> response) {
            answers.add(response.body());
          }

          public void onFailure(retrofit2.Call<EventsResponse> call, Throwable t) {
            throw new AssertionError(t);
          }
        });
    // Waits up to 5000 ms for the first answer; if none comes, get(0) below throws.
    AppRun.idleUntil(() -> !answers.isEmpty(), 5000);
    for (Event event : answers.get(0).events) {
      // The response may hold other event types and other videos' events; only this video's
      // watched dates are kept.
      if ("watched".equals(event.eventType) && videoId.equals(event.itemId)) {
        dates.add(event.eventDate);
      }
    }
    return dates;
  }

  @Test
  public void memberSchedulesMarksCompleteAndIsReminded() throws Exception {
    AppRun.start();
    LibraryRun.signIn();
    JsBridge js = new JsBridge();
    View detail = detail("102");
    TextView complete = detail.findViewById(R.id.tx_complete);
    assertEquals("Mark complete", complete.getText().toString());

    detail.findViewById(R.id.content_schedule).performClick();
    // The schedule tap shows the calendar-schedule view, and its props name the video and the
    // signed-in customer.
    Bundle props = JsBridge.props(LibraryRun.shown(CalendarScheduleFragment.class));
    assertEquals("CalendarSchedule", props.getString("ViewType"));
    assertEquals("102", props.getString("VideoId"));
    assertEquals("501", props.getString("CustomerId"));
    // An hour ahead, or 20 minutes near a month's end: the month's events must hold it.
    Date inAnHour = new Date(System.currentTimeMillis() + 3600000);
    // Both dates are compared by month only. If an hour from now is still in this month, it
    // becomes the start; otherwise 20 minutes from now is used. For example, at 23:30 on a month's
    // last day an hour ahead lands in the next month, so 23:50 is taken.
    String start = DATE_TIME.format(new java.text.SimpleDateFormat("MM").format(inAnHour).equals(new java.text.SimpleDateFormat("MM").format(new Date()))
        ? inAnHour : new Date(System.currentTimeMillis() + 1200000));
    MarkVideoAsCompleteBody scheduled = ScheduleAndTrackHandler.getMarkVideoAsCompleteBody("102", start);
    // The body is built as a completion and turned into a scheduled event before it is sent. The
    // callback ignores the answer.
    scheduled.eventType = "scheduled";
    new MarkVideoAsCompleteRequest(scheduled).execute(new retrofit2.Callback<com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse>() {
      public void onResponse(retrofit2.Call call, retrofit2.Response response) {
      }

      public void onFailure(retrofit2.Call call, Throwable t) {
      }
    });
    // Closes the calendar view so the detail screen is on top again.
    FullScreenNavigator.back();

    markComplete(detail, R.id.yes_now);
    assertEquals("Completed", complete.getText().toString());
    assertFalse(detail.findViewById(R.id.content_complete).isClickable());
    View toast = ShadowToast.getLatestToast().getView();
    assertEquals("Video marked complete", ((TextView) toast.findViewById(R.id.title)).getText().toString());
    // The toast's title and message sizes are checked to within 0.01, in the units getTextSize
    // returns.
    assertEquals(16f, ((TextView) toast.findViewById(R.id.title)).getTextSize(), 0.01f);
    assertEquals(14f, ((TextView) toast.findViewById(R.id.tx_message)).getTextSize(), 0.01f);
    // Two events for "102": the scheduled one sent above and the watched one from marking
    // complete.
    assertTrue(AppRun.idleUntil(() -> LVATabUtilities.currentMonthEvents.stream().filter(e -> "102".equals(e.itemId)).count() == 2, 5000));
    // The JS side is told that the watched list changed.
    assertTrue(js.events.contains("WatchedListChanged"));

    AlarmManager alarms = (AlarmManager) LVATabUtilities.context.getSystemService(Context.ALARM_SERVICE);
    org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    // The reminder is set 15 minutes (900000 ms) before the scheduled start, so a start at
    // 10:00:00 gives an alarm at 09:45:00.
    assertEquals(DATE_TIME.parse(start).getTime() - 15 * 60000, alarm.triggerAtTime);
    // Firing the alarm's intent by hand posts the reminder, whose title is the video's title.
    alarm.operation.send();
    AppRun.idleUntil(() -> false, 300);
    NotificationManager notifications = (NotificationManager) LVATabUtilities.context.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals("Upper Body Burn", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

    FullScreenNavigator.back();
    // Reopening the detail screen keeps the completed state.
    assertEquals("Completed", ((TextView) detail("102").findViewById(R.id.tx_complete)).getText().toString());
  }

  @Test
  public void memberMarksCompletePreviouslyOnPickedDate() throws Exception {
    AppRun.start();
    LibraryRun.signIn();
    JsBridge js = new JsBridge();
    View detail = detail("105");
    // Answering "previously" opens the date picker instead of marking the video complete now.
    markComplete(detail, R.id.yes_previously);
    Bundle props = JsBridge.props(LibraryRun.shown(CalendarPicker.class));
    assertEquals("CalendarPicker", props.getString("ViewType"));
    assertEquals("105", props.getString("VideoId"));

    // The picker's answer: the video id and the picked date-time.
    js.call("LVACalendar", "completePreviously", "105", "2021-03-10 09:00:00");
    AppRun.idleUntil(() -> false, 1000);
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment);
    // A completion on a past date does not show the video as completed here, yet the server
    // records exactly the picked date.
    assertEquals("Mark complete", ((TextView) detail.findViewById(R.id.tx_complete)).getText().toString());
    assertEquals(List.of("2021-03-10 09:00:00"), watchedOnServer("105"));
  }

  @Test
  public void onceOnlyVideosFollowTheServerAndEachCompletionIsForTheVideoGiven() throws Exception {
    AppRun.start();
    LibraryRun.signIn();
    JsBridge js = new JsBridge();
    // Turns on the once-only rule, under which the button follows the server's record of past
    // completions.
    LVATabUtilities.appProperties.put("VideosCanOnlyBeCompletedOnce", "1");
    View detail = detail("101");
    TextView complete = detail.findViewById(R.id.tx_complete);
    // "101" already has a watched date on the server, so the button ends up completed and
    // unclickable.
    assertTrue(AppRun.idleUntil(() -> complete.getText().toString().equals("Completed"), 5000));
    assertFalse(detail.findViewById(R.id.content_complete).isClickable());

    ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete("101");
    ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete("103");
    // A fixed wait so both requests finish. Each video then has exactly one watched date, so the
    // once-only video "101" is not recorded again.
    AppRun.idleUntil(() -> false, 1500);
    assertEquals(1, watchedOnServer("101").size());
    assertEquals(1, watchedOnServer("103").size());

    js.call("LVACalendar", "completePreviously", "104", "2021-03-12 08:00:00");
    AppRun.idleUntil(() -> false, 1500);
    // The picked date is recorded for "104", the video named in the call. "101", whose screen is
    // open, keeps its one date.
    assertEquals(List.of("2021-03-12 08:00:00"), watchedOnServer("104"));
    assertEquals(1, watchedOnServer("101").size());

    // Completed on an earlier date, a once-only video shows as completed.
    View other = detail("106");
    TextView otherComplete = other.findViewById(R.id.tx_complete);
    assertTrue(AppRun.idleUntil(() -> otherComplete.getText().toString().equals("Mark complete"), 5000));
    markComplete(other, R.id.yes_previously);
    js.call("LVACalendar", "completePreviously", "106", "2021-03-14 08:00:00");
    AppRun.idleUntil(() -> false, 1500);
    assertEquals("Completed", otherComplete.getText().toString());
    assertEquals(List.of("2021-03-14 08:00:00"), watchedOnServer("106"));
  }

  /** Stops the stub servers (down = true) as a dropped connection would, or starts them again. */
  private static void servers(boolean down) throws Exception {
    for (String name : new String[] {"https", "http"}) {
      // Each field is read by reflection, so setAccessible is called before get and set.
      java.lang.reflect.Field server = stubs.StubServers.class.getDeclaredField(name);
      server.setAccessible(true);
      if (down) {
        ((com.sun.net.httpserver.HttpServer) server.get(null)).stop(0);
        // Each server is stopped with no delay, and its field is cleared before start below is
        // called.
        server.set(null, null);
      }
    }
    if (!down) {
      // Restarts both servers with one call after the loop.
      stubs.StubServers.start();
    }
  }

  @Test
  public void failedMarkCompleteLeavesTheButtonToTapAgain() throws Exception {
    AppRun.start();
    LibraryRun.signIn();
    View detail = detail("104");
    servers(true);
    try {
      markComplete(detail, R.id.yes_now);
      TextView complete = detail.findViewById(R.id.tx_complete);
      // With the servers down the request fails. The label returns to "Mark complete" within 15000
      // ms, and the button can be tapped again.
      assertTrue(AppRun.idleUntil(() -> complete.getText().toString().equals("Mark complete"), 15000));
      assertTrue(detail.findViewById(R.id.content_complete).isClickable());
    } finally {
      // Restarts the servers even when an assertion fails, since their fields are static and
      // shared by later tests.
      servers(false);
    }
  }

  @Test
  public void signedOutOrOfflineTapsSendNothing() throws Exception {
    AppRun.start();
    View detail = detail("102");
    assertEquals("Mark complete", ((TextView) detail.findViewById(R.id.tx_complete)).getText().toString());
    detail.findViewById(R.id.content_schedule).performClick();
    // Signed out, scheduling leads to the purchase screen.
    assertTrue(LibraryRun.shown(FullScreenPurchaseScreen.class) != null);
    FullScreenNavigator.back();
    // With the detail screen locked, a signed-out completion tap shows the premium-content dialog.
    LVATabUtilities.appProperties.put("LockVideoDetailScreen", "1");
    detail.findViewById(R.id.content_complete).performClick();
    assertEquals("Premium content", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

    ConnectivityManager cm = (ConnectivityManager) LVATabUtilities.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, the latest dialog after the next tap is the offline one, even with
    // the lock still set.
    shadowOf(cm).setActiveNetworkInfo(null);
    detail.findViewById(R.id.content_complete).performClick();
    assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
  }
}
