/*
 * A lazily created singleton. getInstance(item) also stores the item that delete uses, while put
 * takes its item as an argument. Reads and writes are Volley JsonObjectRequests tagged with the
 * list name, so a cancel method drops every pending request for that list, reads and writes alike.
 * Responses are turned into the given response class by Gson. Deletes use a lazily built Retrofit
 * client and enqueue the caller's callback. Every request sends the API key header.
 */
package com.brideno.watchlistAndFavorites;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brideno.core.IItem;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The signed-in customer's favourites and watchlist on the app's own backend, at
 * &lt;app id&gt;/customers/&lt;external customer id&gt;/favourites and .../watchlist. Reads fall
 * back to the last cached answer when the request fails or the device is offline.
 */
public class BrowseRepository extends BaseRespositiory {
    private static final String FAVOURITES = "favourites";
    private static final String WATCHLIST = "watchlist";

    /**
     * Created on the first getInstance call and shared by all callers afterwards.
     */
    private static BrowseRepository instance;
    private BrowseApi api;
    /**
     * Used only by delete; it must be set through setItem or getInstance(item) first, or getItemId
     * throws NullPointerException.
     */
    private IItem item;

    interface BrowseApi {
        @DELETE("{appId}/customers/{customerId}/{list}/{itemId}")
        Call<Void> delete(@Path("appId") String appId, @Path("customerId") String customerId, @Path("list") String list,
                          @Path("itemId") String itemId, @Header("x-api-key") String apiKey);
    }

    private BrowseRepository() {
    }

    public static BrowseRepository getInstance() {
        if (instance == null) {
            instance = new BrowseRepository();
        }
        return instance;
    }

    /**
     * Replaces the shared item for every holder of the singleton, so the last caller decides what
     * delete removes.
     */
    public static BrowseRepository getInstance(IItem item) {
        getInstance().setItem(item);
        return instance;
    }

    public void setItem(IItem item) {
        this.item = item;
    }

    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        get(FAVOURITES, FavouritesResponse.class, listener, errorListener);
    }

    public void getWatchList(Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        get(WATCHLIST, WatchlistResponse.class, listener, errorListener);
    }

    public void putFavourites(IItem item, Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        put(FAVOURITES, item, FavouritesResponse.class, listener, errorListener);
    }

    public void putWatchList(IItem item, Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        put(WATCHLIST, item, WatchlistResponse.class, listener, errorListener);
    }

    public void deleteFavourites(Callback callback) {
        delete(FAVOURITES, callback);
    }

    public void deleteWatchList(Callback callback) {
        delete(WATCHLIST, callback);
    }

    public void cancelFavourites() {
        LVATabUtilities.volleyRequestQueue.cancelAll(FAVOURITES);
    }

    public void cancelGetWatchList() {
        LVATabUtilities.volleyRequestQueue.cancelAll(WATCHLIST);
    }

    /**
     * For the favourites list this is appBaseURL + appId + "/customers/" + customer id +
     * "/favourites".
     */
    private String getUrl(String list) {
        return IntegrationVidApp.appBaseURL + LVATabUtilities.getAppId() + "/customers/" + Utilities.getExternalCustomerID() + "/" + list;
    }

    private <T> void get(String list, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        String url = getUrl(list);
        // A null listener becomes a no-op, so a cache miss still has an error listener to call.
        Response.ErrorListener onError = errorListener != null ? errorListener : error -> { };
        // Offline, no request is sent; the cached answer for the same URL is used directly.
        if (!LVATabUtilities.isConnected()) {
            getApiFromCache(url, listener, onError, type);
            return;
        }
        // Online failures also fall back to the cache, so the caller's error listener is reached
        // only through that cache lookup.
        send(Request.Method.GET, list, null, type, listener, error -> getApiFromCache(url, listener, onError, type));
    }

    private <T> void put(String list, IItem item, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        // If a field fails to encode, the stack trace is printed and the request still goes out
        // with the fields already added.
        try {
            body.put("itemId", item.getItemId());
            body.put("sourceItemId", item.getSourceId());
            body.put("itemType", item.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes have no cache fallback; errors go straight to the given listener.
        send(Request.Method.PUT, list, body, type, listener, errorListener);
    }

    private <T> void send(int method, String list, JSONObject body, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(method, getUrl(list), body,
                response -> listener.onResponse(new Gson().fromJson(response.toString(), type)), errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("accept", "application/json");
                headers.put("x-api-key", IntegrationVidApp.apiKey);
                return headers;
            }
        };
        // The list name as tag is what cancelFavourites and cancelGetWatchList match on.
        request.setTag(list);
        LVATabUtilities.volleyRequestQueue.add(request);
    }

    private void delete(String list, Callback callback) {
        if (api == null) {
            // Built once per repository, then reused for later deletes.
            api = new Retrofit.Builder().baseUrl(IntegrationVidApp.appBaseURL).build().create(BrowseApi.class);
        }
        // The item id comes from the stored item, not from a parameter.
        api.delete(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), list, item.getItemId(), IntegrationVidApp.apiKey).enqueue(callback);
    }
}
