/*
 * Serves a request from the Volley cache alone: it looks up the entry for the URI, decodes it as
 * UTF-8 and parses it with Gson into the requested class. The parsed object goes to the success
 * listener; a missing entry, failed decoding or unparsable JSON all go to the error listener as a
 * NoConnectionError. Every path returns null, so results arrive only through the callbacks.
 */
package com.brideno.watchlistAndFavorites;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brideno.core.LVATabUtilities;

public class BaseRespositiory {

    public static <T> T getApiFromCache(String uri, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> classOfT) {
        Cache.Entry cacheEntry = LVATabUtilities.volleyRequestQueue.getCache().get(uri);

        if (cacheEntry != null) {
            String cacheJson = null;

            try {
                cacheJson = new String(cacheEntry.data, "UTF-8");
            } catch (Exception e) {
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }

            if (cacheJson != null) {
                T cached;
                try {
                    cached = new Gson().fromJson(cacheJson, classOfT);
                } catch (JsonParseException e) {
                    errorListener.onErrorResponse(new NoConnectionError());
                    return null;
                }
                listener.onResponse(cached);
                return null;
            }
        }
        errorListener.onErrorResponse(new NoConnectionError());
        return null;
    }
}
