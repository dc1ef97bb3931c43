/*
 * Requests a JSON object by HTTP GET through the shared Volley queue and delivers it through an
 * RxJava Observable to subclass handlers. Offline, or when the request fails, it uses the body
 * cached under getNameCacheKey() instead. Before each online request, the existing entry is moved
 * to getNameCacheKeyTemp() so the queue's cache lookup misses. A successful response is then
 * cached under the main key. The error listener moves the temporary entry back and parses it.
 * Subclasses provide headers, tag, timeout and the handlers that emit results.
 */
package com.brideno.refactor.usecase.base;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.request.RequestUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same as the array variant but for JSON object bodies; the url parameter is the request URL.
 */
@SuppressWarnings("unused")
public abstract class GettingObjectResponseUseCase<T> extends RequestUseCase<T, String>
{

  @Override
  public Observable<T> buildUseCaseObservable(final String url) {
    // Work is deferred to subscription; every subscriber gets its own connectivity check and, when
    // online, its own request.
    return Observable.create(new ObservableOnSubscribe<T>() {
      @Override
      public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
        if(LVATabUtilities.isConnected())
        {
          // The success and error listeners below receive what parseNetworkResponse produces, so a
          // parse failure arrives at the error listener as a ParseError.
          JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              Log.e("BRIDENO", "Response - " + url);
              handleResponseOnBackgroundForOnline(response, emitter);
              // Only the online success path completes the stream, after the subclass handler has
              // run.
              emitter.onComplete();
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Log.d("BRIDENO", "Error - " + url);
              FirebaseCrashlytics.getInstance().recordException(error);
              // An entry under the temp key means a cached body existed before this request;
              // restoring it to the main key lets getCacheData answer with it instead of the
              // error.
              Cache.Entry item = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());
              if (item != null)
              {
                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), item);
                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());
                getCacheData(emitter,  getNameCacheKey());
              }
              else
              {
                // With no earlier cached body, the subclass gets the raw failure.
                handleErrorOnBackgroundForOnline(error, emitter);
              }
            }
          })
          {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
              // If the subclass returns null, Volley's own default headers are used.
              Map<String, String> headers = GettingObjectResponseUseCase.this.getHeaders();
              if(headers != null)
              {
                return headers;
              }

              return super.getHeaders();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
              try {

                // Server cache headers form the starting entry, but softTtl and ttl are replaced
                // below regardless of what the server sent.
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                if (cacheEntry == null) {
                  cacheEntry = new Cache.Entry();
                }

                final long cacheHitButRefreshed = 2 * 60 * 1000; // in 2 minutes cache will be hit, but also refreshed on background
                final long cacheExpired = 118719488L; // after this the cache entry expires completely
                long now = System.currentTimeMillis();
                // Worked example: now = 5,000,000 ms gives softTtl = 5,120,000 and ttl = now +
                // 118719488.
                long softExpire = now + cacheHitButRefreshed;
                long ttl = now + cacheExpired;
                // The undecoded bytes are cached, so a gzip body stays compressed in the cache;
                // getCacheData handles this by gunzipping when UTF-8 parsing throws.
                cacheEntry.data = response.data;
                cacheEntry.softTtl = softExpire;
                cacheEntry.ttl = ttl;
                String headerValue;
                headerValue = response.headers.get("Date");
                if (headerValue != null) {
                  cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                }
                headerValue = response.headers.get("Last-Modified");
                if (headerValue != null) {
                  cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                }
                headerValue = response.headers.get("ETag");
                if (headerValue != null) {
                  cacheEntry.etag =headerValue;
                }
                cacheEntry.responseHeaders = response.headers;

                String jsonString = "";

                String contentEncoding = response.headers.get("Content-Encoding");
                // The check is an exact match on gzip; otherwise the bytes are decoded with the
                // charset from the headers.
                if (contentEncoding!=null&&contentEncoding.equals("gzip")) { // to make Gzip response work
                  try {
                    // Unzip Stream
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(response.data);
                    GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
                    InputStreamReader reader = new InputStreamReader(gzipStream);
                    BufferedReader in = new BufferedReader(reader);
                    String read;

                    // Line terminators are lost by readLine, so lines are concatenated directly.
                    while ((read = in.readLine()) != null) {
                      jsonString += read;
                    }

                    reader.close();
                    in.close();
                    gzipStream.close();
                  } catch (IOException e) {
                    // A broken gzip stream yields a ParseError and so reaches the error listener's
                    // cache fallback.
                    return Response.error(new ParseError());
                  }
                } else {
                  jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                }

                JSONObject jsonObject = new JSONObject(jsonString);

                return Response.success(jsonObject, cacheEntry);
              }
              catch (UnsupportedEncodingException | JSONException | OutOfMemoryError e){
                FirebaseCrashlytics.getInstance().recordException(e);
                return Response.error(new ParseError(e));
              }
              catch (Throwable t)
              {
                FirebaseCrashlytics.getInstance().recordException(t);
                return Response.error(new ParseError(t));
              }
            }

            @Override
            public String getCacheKey()
            {
              // Using the fixed key means the fresh response is cached exactly where the offline
              // path and the move-aside step look.
              return getNameCacheKey();
            }
          };
          // Moving the entry leaves no cache hit under the request key, forcing a network fetch.
          Cache.Entry item = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());
          if (item != null)
          {
            LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), item);
            LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
          }
          // Timeout in milliseconds comes from the subclass, with one retry and the default
          // backoff multiplier.
          request.setRetryPolicy(
            new DefaultRetryPolicy(
              getTimeOutRequest(),
              1,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
          LVATabUtilities.volleyRequestQueue.add(request);
        }
        else
        {
          Log.d("BRIDENO", "No internet connection, getting cached result");
          // No connection: answer from the cache under the main key, or report no cache.
          getCacheData(emitter, getNameCacheKey());
        }
      }
    });
  }

  /**
   * Reads the entry under the given key and passes the parsed object to the offline response
   * handler; a missing entry, an unreadable body or any exception goes to
   * handleErrorOnBackgroundForOffline instead.
   */
  private void getCacheData(ObservableEmitter<T> emitter, String nameCacheKey) {
    try {
      Cache.Entry item = LVATabUtilities.volleyRequestQueue.getCache().get(nameCacheKey);
      if(item == null)
      {
        handleErrorOnBackgroundForOffline(new VolleyError("no cache"), emitter);
        return;
      }
      JSONObject jsonObject = null;
      try {
        // Plain bodies parse directly; gzip bodies cached by parseNetworkResponse throw here and
        // are unpacked below.
        jsonObject = new JSONObject(new String(item.data, "UTF-8"));
      } catch (Throwable e){
        try {
          String jsonString = "";

          // Unzip Stream
          ByteArrayInputStream byteStream = new ByteArrayInputStream(item.data);
          GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
          InputStreamReader reader = new InputStreamReader(gzipStream);
          BufferedReader in = new BufferedReader(reader);
          String read;

          while ((read = in.readLine()) != null) {
            jsonString += read;
          }

          reader.close();
          in.close();
          gzipStream.close();
          // A JSONException from this parse escapes the inner catch and is turned into an offline
          // error by the outer one.
          jsonObject = new JSONObject(jsonString);
        } catch (IOException ignore) {
        }
      }
      Log.e("BRIDENO", "Cached Response - " + nameCacheKey);
      // Stays null only when unpacking failed with an IOException.
      if(jsonObject == null)
      {
        handleErrorOnBackgroundForOffline(new VolleyError("no cache"), emitter);
      }
      else
      {
        handleResponseOnBackgroundForOffline(jsonObject, emitter);
      }
    } catch (Exception e) {
      Log.d("BRIDENO", "Error loading cached result");
      e.printStackTrace();

      handleErrorOnBackgroundForOffline(new VolleyError(e.getMessage()), emitter);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // Cancels queued or running requests in the shared queue that carry the tag from getTag().
    LVATabUtilities.volleyRequestQueue.cancelAll(getTag());
  }

  /**
   * Null means Volley's default headers.
   */
  protected abstract Map<String, String> getHeaders();

  protected abstract String getTag();

  /**
   * Initial timeout in milliseconds for DefaultRetryPolicy.
   */
  protected abstract int getTimeOutRequest();

  /**
   * Called with no cache or a cache read failure when no cached body can be delivered.
   */
  protected abstract void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<T> emitter);

  /**
   * Gets the object rebuilt from cache, whether offline or after a failed request fell back to the
   * moved entry.
   */
  protected abstract void handleResponseOnBackgroundForOffline(JSONObject response, ObservableEmitter<T> emitter);

  /**
   * Gets the Volley error when the request fails and no moved entry exists.
   */
  protected abstract void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<T> emitter);

  /**
   * Gets the fresh object; the stream completes immediately after this returns.
   */
  protected abstract void handleResponseOnBackgroundForOnline(JSONObject response, ObservableEmitter<T> emitter);

}
