package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;

import retrofit2.Callback;

/**
 * The customer's watched and scheduled events of the month that starts on the given date
 * ("yyyy-MM-dd").
 */
public class GettingWatchedAndScheduledEventsRequest {
    private final String date;

    public GettingWatchedAndScheduledEventsRequest(String date) {
        this.date = date;
    }

    public void execute(Callback<EventsResponse> callback) {
        // The customer id is read when execute runs, not at construction. The date must be the
        // first day of the month.
        VidAppClient.api().getEventsOfMonth(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), date)
                .enqueue(callback);
    }
}
