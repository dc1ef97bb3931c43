/*
 * Drives the schedule and mark-as-complete buttons of a video detail screen through one shared
 * instance that holds the bound video id and weak references to both button views. The
 * three-argument getInstance binds them, shows or hides them by app feature flags, and gives the
 * complete button its checked or unchecked look from cached watch state or a server query of
 * watched events. Clicks lead to a sign-in or purchase prompt, the calendar scheduler, or a dialog
 * whose callbacks post a watched event. A successful post replaces the cached month events,
 * refetches them, refreshes the calendar after a delay and notifies the React Native side.
 */
package com.brideno.scheduleAndTrack;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.request.GettingWatchedAndScheduledEventsRequest;
import com.brideno.core.api.request.GettingWatchedEventVideoRequest;
import com.brideno.core.api.request.MarkVideoAsCompleteRequest;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.CalendarPicker;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.customView.MarkCompleteToast;
import com.brideno.refactor.customView.MarkCompletedDialog;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Acts as the MarkCompletedDialog callback, so the dialog's "now" and "previously" choices return
 * here and act on the currently bound video id.
 */
public class ScheduleAndTrackHandler implements MarkCompletedDialog.Callback {

    /**
     * The video whose buttons are bound; the click listeners read this field when clicked, not
     * when they are attached, so they act on the video bound most recently.
     */
    private String videoId;
    /**
     * Weak references let the detail screen's views be collected while this static instance lives
     * on; each use must cope with get() returning null.
     */
    private WeakReference<ViewGroup> scheduleButton;
    private WeakReference<ViewGroup> markCompleteButton;

    /**
     * Single shared handler; it stays null until the three-argument getInstance runs, so the
     * no-argument getInstance can return null before that.
     */
    private static ScheduleAndTrackHandler instance;

    private ScheduleAndTrackHandler() {
    }

    public static ScheduleAndTrackHandler getInstance() {
        return instance;
    }

    /**
     * Rebinds the shared instance on every call, replacing the previous video id and button
     * references. When scheduling and tracking are unsupported, it only hides any given button and
     * leaves the earlier bindings in place.
     */
    public static ScheduleAndTrackHandler getInstance(final String videoId,
                                               ViewGroup scheduleButton,
                                               ViewGroup markCompleteButton) {
        if (instance == null) {
            instance = new ScheduleAndTrackHandler();
        }
        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            instance.setVideo(videoId);

            instance.setScheduleButton(scheduleButton);
            instance.setMarkCompleteButton(markCompleteButton);

            // The schedule button is shown only when the detail-screen schedule icon feature is
            // on; otherwise it is hidden even though its click listener was just attached.
            if (scheduleButton != null) {
                if (ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
                    addScheduleButton(scheduleButton);
                } else {
                    scheduleButton.setVisibility(View.GONE);
                }
            }
            if (markCompleteButton != null) {
                markCompleteButton.setVisibility(View.VISIBLE);
                // Sets the initial checked state now, since the button may still show the look
                // left by a previously bound video.
                checkToMarkCompleted(videoId);
            }
        } else {
            if (scheduleButton != null) {
                scheduleButton.setVisibility(View.GONE);
            }
            if (markCompleteButton != null) {
                markCompleteButton.setVisibility(View.GONE);
            }
        }
        return instance;
    }

    /**
     * Resolves the complete button's look. Logged-out users always see it unchecked. A once-only
     * video is unchecked first and checked only if the server reports it was ever watched. Other
     * videos are checked when the cached video says it was watched today. An id missing from the
     * video cache leaves the button as it is.
     */
    private static void checkToMarkCompleted(final String videoId) {
        if (!CheckoutApp.loggedIn()) {
            instance.unCheckMarkAsCompleteButton();
            return;
        }

        final Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            if (video.isVideosCanOnlyBeCompletedOnce()) {
                // Shows unchecked while the watched-events request is in flight, so a failed or
                // non-200 reply leaves it unchecked and clickable.
                instance.unCheckMarkAsCompleteButton();
                GettingWatchedEventVideoRequest request =
                        new GettingWatchedEventVideoRequest(videoId, video.getSourceId());
                request.execute(new Callback<EventsResponse>() {
                    @Override
                    public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                        if (response.body() != null && response.code() == 200) {
                            if (video.isWatchedAnytime(response.body().events)) {
                                instance.checkMarkAsCompleteButton();
                            } else {
                                instance.unCheckMarkAsCompleteButton();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EventsResponse> call, Throwable t) {

                    }
                });

            } else {
                if (video.isWatchedToday()) {
                    instance.checkMarkAsCompleteButton();

                } else {
                    instance.unCheckMarkAsCompleteButton();
                }
            }
        }
    }

    /**
     * Shows the schedule container and applies the app's custom icon and label; a child view
     * missing from the layout is skipped.
     */
    private static void addScheduleButton(ViewGroup v) {
        v.setVisibility(View.VISIBLE);
        ImageView iv = v.findViewById(R.id.ivAddToSchedule);
        if (iv != null) {
            CustomizedAppProperty.setIconAddSchedule(iv);
        }
        TextView tv = v.findViewById(R.id.txSchedule);
        if (tv != null) {
            CustomizedAppProperty.setLabelAddSchedule(tv);
        }
    }

    private void setVideo(String videoId) {
        this.videoId = videoId;
    }

    /**
     * A null view keeps the earlier reference and listener. Signed-out users get the premium
     * dialog or the purchase options for the video instead of the calendar scheduler.
     */
    private void setScheduleButton(final ViewGroup v) {
        if (v == null) {
            return;
        }

        scheduleButton = new WeakReference<>(v);
        scheduleButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utilities.userIsSignedIn()) {
                    if (Video.isLockVideoDetailScreenProperty()) {
                        ShowDialogMessage.showConfirmPremium();
                    } else {
                        LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(videoId));
                    }
                    return;
                }
                CalendarScheduleFragment calendarSchedule = new CalendarScheduleFragment();
                calendarSchedule.setItemId(videoId);
                FullScreenNavigator.openSingleFragment(calendarSchedule, "CalendarScheduleFragment");
            }
        });
    }

    /**
     * Builds JSON content-type and accept headers plus the app's API key header; a fresh map is
     * returned each call.
     */
    private static HashMap<String, String> getHeader() {
        HashMap<String, String> params = new HashMap<>();
        params.put("content-type", "application/json");
        params.put("accept", "application/json");
        params.put("x-api-key", IntegrationVidApp.apiKey);
        return params;
    }

    /**
     * On click, offline users get a no-connection dialog. Signed-out users get the premium or
     * purchase prompt. Signed-in users get either a yes/cancel confirmation that marks the video
     * complete now, or the MarkCompletedDialog offering now or an earlier date, depending on the
     * calendar property.
     */
    private void setMarkCompleteButton(ViewGroup v) {
        if (v == null) {
            return;
        }

        markCompleteButton = new WeakReference<>(v);
        markCompleteButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LVATabUtilities.isConnected()) {
                    if (!Utilities.userIsSignedIn()) {
                        if (Video.isLockVideoDetailScreenProperty()) {
                            ShowDialogMessage.showConfirmPremium();
                        } else {
                            LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(videoId));
                        }
                        return;
                    }

                    if (GetPropertiesApp.isCalendarHideMarkCompletePreviously()) {
                        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity
                                , LVATabUtilities.getLocalizedString(LVATabUtilities
                                        .context
                                        .getString(R.string.do_you_want_to_mark_this_video_as_complete))
                                , null
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onClickOnCompleteNow();
                                    }
                                }
                                , LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.yes))
                                , null
                                , LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel)));
                    } else {
                        final MarkCompletedDialog markCompletedDialog = new MarkCompletedDialog(LVATabUtilities.mainActivity,
                                ScheduleAndTrackHandler.this);
                        markCompletedDialog.show();
                    }
                } else {
                    ShowDialogMessage.showDialog(
                            LVATabUtilities.getLocalizedString(LVATabUtilities
                                    .mainActivity.getString(R.string.no_internet_connection))
                            , LVATabUtilities.getLocalizedString(LVATabUtilities
                                    .mainActivity.getString(R.string.check_connection_and_try_again))
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Marks a video complete automatically when conditions allow; nothing happens when logged out
     * or when the id is not in the video cache.
     */
    public void checkAndPutMarkAsComplete(final String videoId) {
        if (!CheckoutApp.loggedIn()) {
            return;
        }

        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            if (video.isVideosCanOnlyBeCompletedOnce()) {
                // For the bound video, a non-clickable button means it is already checked, so
                // returning here avoids a second watched event and a second toast.
                if (videoId.equals(this.videoId)) {
                    if (markCompleteButton.get() == null || !markCompleteButton.get().isClickable()) {
                        return;
                    }
                    checkMarkAsCompleteButton();
                    MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
                    markVideoAsCompleteRequest(videoId, getTodayString());
                } else {
                    // For a once-only video that is not bound here, the server's watched events
                    // decide: the event is sent only when the video was never watched, and the
                    // buttons and toast stay untouched.
                    GettingWatchedEventVideoRequest request =
                            new GettingWatchedEventVideoRequest(videoId, video.getSourceId());
                    request.execute(new Callback<EventsResponse>() {
                        @Override
                        public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                            // Looks the video up again at reply time, because the cache entry may
                            // have gone since the request started.
                            Video video = LVATabUtilities.vidAppVideos.get(videoId);
                            if (response.body() != null && response.code() == 200 &&
                                    video != null && !video.isWatchedAnytime(response.body().events)) {
                                markVideoAsCompleteRequest(videoId, getTodayString());
                            }
                        }

                        @Override
                        public void onFailure(Call<EventsResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                // Videos completable repeatedly are marked at most once per day; the bound
                // button's clickable state still gates this even when videoId differs from the
                // bound one.
                if (!video.isWatchedToday()) {
                    if (markCompleteButton.get() == null || !markCompleteButton.get().isClickable()) {
                        return;
                    }
                    checkMarkAsCompleteButton();
                    MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider
                            .getCustomWatchedVideoAlertText());
                    markVideoAsCompleteRequest(videoId, getTodayString());
                }
            }
        }
    }

    /**
     * Builds the watched-event body. The data source comes from the cached video, or the app-wide
     * default when the id is not cached; sourceId is set only for a cached video.
     */
    public static MarkVideoAsCompleteBody getMarkVideoAsCompleteBody(String videoId, String dateString) {
        MarkVideoAsCompleteBody body = new MarkVideoAsCompleteBody();
        body.itemId = videoId;
        body.itemType = "video";
        Video video = LVATabUtilities.vidAppVideos.get(videoId);

        if (video != null) {
            body.dataSource = video.getDataSource();
        } else {
            body.dataSource = LVATabUtilities.getDataSource();
        }
        if (video != null) {
            body.sourceId = video.getSourceId();
        }
        body.eventType = "watched";
        body.eventDate = dateString;

        // The custom events URL and the user's time zone are added only when the app property is
        // non-empty.
        String customEventsURL = LVATabUtilities.getAppProperty("CustomEventsURL");
        if (!TextUtils.isEmpty(customEventsURL)) {
            body.customEventsURL = customEventsURL;
            // SimpleDateFormat formats with its own default time zone, so the offset written is
            // the device zone's, not the calendar's GMT.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            body.userTimeZone = new SimpleDateFormat("ZZZZ", Locale.getDefault())
                    .format(calendar.getTime());
        }

        return body;
    }

    /**
     * Shows the completed look. The button is made non-clickable only when the icon view exists,
     * and that flag is what the auto-mark paths read as "already checked".
     */
    public void checkMarkAsCompleteButton() {
        if (markCompleteButton.get() != null) {
            final ImageView iv = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (iv != null) {

                CustomizedAppProperty.setIconRemoveComplete(iv);

                markCompleteButton.get().setClickable(false);

            }
            final TextView tv = markCompleteButton.get().findViewById(R.id.tx_complete);

            if (tv != null) {
                CustomizedAppProperty.setLabelRemoveComplete(tv);
            }
        }
    }

    /**
     * Restores the "add complete" icon and label and makes the button clickable again.
     */
    public void unCheckMarkAsCompleteButton() {
        if (markCompleteButton.get() != null) {
            ImageView iv = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (iv != null) {

                CustomizedAppProperty.setIconAddComplete(iv);
                // Clickable again only when the icon view exists, mirroring
                // checkMarkAsCompleteButton.
                markCompleteButton.get().setClickable(true);
            }
            TextView tv = markCompleteButton.get().findViewById(R.id.tx_complete);
            if (tv != null) {
                CustomizedAppProperty.setLabelAddComplete(tv);
            }
        }
    }

    /**
     * Fetches watched and scheduled events for the current month into the shared cache and then
     * handles schedule reminders. With no external customer id it returns without any request.
     */
    public static void getWatchedAndScheduledEvents() {
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            return;
        }
        final Date date = new Date();
        // Moves the date to day 1 of the current month and year, so the request names the month's
        // first day whatever today is.
        date.setDate(1);
        com.android.volley.Response.Listener responseHandler = new com.android.volley.Response.Listener<EventsResponse>() {
            @Override
            public void onResponse(EventsResponse response) {
                Log.e("VIDAPP", "Received watched and scheduled event listener.");
                Log.e("VIDAPP", new Gson().toJson(response.events));
                LVATabUtilities.currentMonthEvents = response.events;
                Log.e("VIDAPP", "Events length - " + LVATabUtilities.currentMonthEvents.size());
                //Only handle reminders on fresh pull of currentMonthEvents
                ScheduleNotification.handleRemindScheduleVideo(LVATabUtilities.mainActivity);
            }
        };

        com.android.volley.Response.ErrorListener errorHandler = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VIDAPP", "Error in retrieving watched and scheduled events - " + error.toString());
                error.printStackTrace();
            }
        };

        String dateString = DateFormat.format("yyyy-MM-dd", date).toString();

        GettingWatchedAndScheduledEventsRequest request = new GettingWatchedAndScheduledEventsRequest(dateString);
        // Routes the Retrofit outcome into the two listeners: a 200 with a body goes to the
        // response handler, while any other code, an empty body or a transport failure is wrapped
        // in a VolleyError and logged.
        request.execute(new Callback<EventsResponse>() {
            @Override
            public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                if (response.code() == 200 && response.body() != null) {
                    responseHandler.onResponse(response.body());
                } else {
                    errorHandler.onErrorResponse(new VolleyError("the API fails with body: " + String.valueOf(response.body())));
                }
            }

            @Override
            public void onFailure(Call<EventsResponse> call, Throwable t) {
                errorHandler.onErrorResponse(new VolleyError(t.getMessage(), t.getCause()));
            }
        });
    }

    /**
     * Sends the watched event for the video. On success the reply's events replace the
     * cached month events right away, and a full refresh is started.
     */
    private void markVideoAsCompleteRequest(String videoId, String dateString) {
        // Posts the watched event built by getMarkVideoAsCompleteBody for the given id and date
        // string.
        MarkVideoAsCompleteRequest request = new MarkVideoAsCompleteRequest(getMarkVideoAsCompleteBody(videoId, dateString));
        request.execute(new Callback<MarkVideoAsCompleteResponse>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(final Call<MarkVideoAsCompleteResponse> call,
                                   Response<MarkVideoAsCompleteResponse> response) {
                if (response.body() != null && response.code() == 200) {
                    Log.e("BRIDENO", "Successfully marked as complete - " + response.toString());
                    LVATabUtilities.currentMonthEvents = response.body().events;
                    // Refetches because the reply's events may not hold the full month that the
                    // calendar and reminders use.
                    getWatchedAndScheduledEvents();
                    // Update the calendar after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.updateEventForCalendar();
                        }
                    }, 700);

                } else {
                    Log.e("BRIDENO", "Failed - " + response.errorBody());
                }
                // Runs on both successful and unsuccessful HTTP replies, but not on transport
                // failure, so the React Native watched list is told to reload either way.
                LVARNEventEmitter.getInstance().sendWatchedListChanged();
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<MarkVideoAsCompleteResponse> call,
                                  Throwable t) {
                Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());
                // Reverts the optimistic check on the shared instance so the user can try again.
                instance.unCheckMarkAsCompleteButton();
            }
        });
    }

    @Override
    public void onClickOnCompleteNow() {
        checkMarkAsCompleteButton();
        MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider
                .getCustomWatchedVideoAlertText());

        markVideoAsCompleteRequest(videoId, getTodayString());
    }

    /**
     * Local date and 24-hour time, the format sent as the event date for "now" marks.
     */
    private String getTodayString() {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
    }

    @Override
    public void onClickOnCompletePreviously() {
        // Opens the calendar picker for the bound video to choose an earlier watch date.
        FullScreenNavigator.open(CalendarPicker.newInstance(videoId));
    }

    /**
     * Called with the date picked in the calendar. A once-only video is complete whatever the
     * date picked.
     */
    public void onCompletePreviously(String videoId, String dateSelectedString) {
        // When the app-wide once-only setting is off, the button is checked only if the picked
        // date falls on today's day, month and year in the device calendar; an earlier date leaves
        // it unchecked so today can still be marked.
        if (GetPropertiesApp.isVideosCanOnlyBeCompletedOnce()) {
            checkMarkAsCompleteButton();
        }
        else {
            try {
                // Must parse the picked string; a parse failure only prints the stack trace and
                // leaves the button as it was, and the request below still goes out.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
                Date watchDate = sdf.parse(dateSelectedString);
                Calendar calendarWatched = Calendar.getInstance();
                calendarWatched.setTime(watchDate);
                Calendar today = Calendar.getInstance();
                if (today.get(Calendar.DAY_OF_MONTH) == calendarWatched.get(Calendar.DAY_OF_MONTH) &&
                        today.get(Calendar.MONTH) == calendarWatched.get(Calendar.MONTH) &&
                        today.get(Calendar.YEAR) == calendarWatched.get(Calendar.YEAR)) {
                    checkMarkAsCompleteButton();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The toast shows only for a known video, but the request below is sent regardless.
        if (videoId != null && LVATabUtilities.vidAppVideos.get(videoId) != null) {
            MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider
                    .getCustomWatchedVideoAlertText());

        }
        // Sends the picked date string unchanged as the event date, even for an id that is not in
        // the video cache.
        markVideoAsCompleteRequest(videoId, dateSelectedString);

    }


}
