/*
 * Builds a GET on the customer events path with itemId and sourceId queries; the app and customer
 * ids are read at execute time, not at construction.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;

import retrofit2.Callback;

/**
 * The customer's events of one video, whenever they happened.
 */
public class GettingWatchedEventVideoRequest {
    private final String videoId;
    private final String sourceId;

    public GettingWatchedEventVideoRequest(String videoId, String sourceId) {
        this.videoId = videoId;
        this.sourceId = sourceId;
    }

    public void execute(Callback<EventsResponse> callback) {
        // Retrofit drops a query whose value is null, so a null sourceId is left out of the URL.
        VidAppClient.api().getWatchedEventsOfVideo(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(),
                videoId, sourceId).enqueue(callback);
    }
}
