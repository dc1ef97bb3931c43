/*
 * Retrofit interface of the backend. Each method builds a Call whose path starts with the app id.
 * VidAppClient supplies the base URL, the headers, the Gson converter and the main-thread callback
 * executor. Bodies are written as JSON and answers parsed into the response classes.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints of the app's own backend, relative to IntegrationVidApp.appBaseURL.
 */
interface VidAppApi {

    /**
     * Login and account creation send the same body type and read the same answer type; only the
     * path and its meaning differ.
     */
    @POST("{appId}/login")
    Call<LoginResponse> login(@Path("appId") String appId, @Body LoginBody body);

    @POST("{appId}/customers")
    Call<LoginResponse> createAccount(@Path("appId") String appId, @Body LoginBody body);

    /**
     * The item id fills a path segment, which Retrofit URL-encodes.
     */
    @GET("{appId}/comments/{itemId}")
    Call<CommentsRepository> getComments(@Path("appId") String appId, @Path("itemId") String itemId);

    @PUT("{appId}/comments")
    Call<CommentsRepository> putComment(@Path("appId") String appId, @Body CommentBody body);

    /**
     * The month query and the per-video query use the same GET path and differ only in their query
     * parameters. Retrofit drops null query values, so each call sends only the keys it sets.
     */
    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getEventsOfMonth(@Path("appId") String appId, @Path("customerId") String customerId,
                                          @Query("date") String firstDayOfMonth);

    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getWatchedEventsOfVideo(@Path("appId") String appId, @Path("customerId") String customerId,
                                                 @Query("itemId") String videoId, @Query("sourceId") String sourceId);

    /**
     * A POST to the same path as the two event GETs adds an event instead of reading them.
     */
    @POST("{appId}/customers/{customerId}/events")
    Call<MarkVideoAsCompleteResponse> markVideoAsComplete(@Path("appId") String appId, @Path("customerId") String customerId,
                                                          @Body MarkVideoAsCompleteBody body);
}
