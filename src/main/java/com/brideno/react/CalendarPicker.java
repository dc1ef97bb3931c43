package com.brideno.react;

import android.os.Bundle;

/**
 * Full-screen calendar in picker mode for "completed previously": the picked date comes back
 * through the LVACalendar native module to ScheduleAndTrackHandler.onCompletePreviously.
 */
public class CalendarPicker extends BaseReactFixScreenFragment {

    /**
     * The id goes in the arguments, which are kept when the fragment is recreated.
     */
    public static CalendarPicker newInstance(String videoId) {
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        CalendarPicker fragment = new CalendarPicker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle result = getStandardProperties();
        result.putString("ViewType", "CalendarPicker");
        // Same CalendarView component as scheduling; ViewType switches it to picker mode.
        result.putString("VideoId", getArguments().getString(VIDEO_ID));
        return result;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarView";
    }
}
