/*
 * Passes the video set through setItemId to the shared CalendarView component, with ViewType
 * selecting scheduling mode. setItemId must be called before the initial properties are read, or
 * VideoId is null.
 */
package com.brideno.react;

import android.os.Bundle;

/**
 * Full-screen calendar in scheduling mode for one video.
 */
public class CalendarScheduleFragment extends BaseReactFixScreenFragment {

    private String itemId;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle result = getStandardProperties();
        result.putString("ViewType", "CalendarSchedule");
        result.putString("VideoId", itemId);
        return result;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarView";
    }
}
