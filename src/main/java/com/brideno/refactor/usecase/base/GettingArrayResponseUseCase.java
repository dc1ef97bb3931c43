/*
 * Fetches a JSON array by HTTP GET through the shared Volley queue and passes it to subclass
 * handlers via an RxJava Observable, falling back to the Volley cache when offline or when the
 * request fails. When online, the entry cached under getNameCacheKey() is first moved to
 * getNameCacheKeyTemp(), so the request reaches the network. The fresh response is then cached
 * under the main key. On failure the moved entry is restored and replayed. Subclasses supply
 * headers, tag, timeout and the four handlers that emit to the subscriber.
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
import com.android.volley.toolbox.JsonArrayRequest;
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

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public abstract class GettingArrayResponseUseCase<T> extends RequestUseCase<T, String>
{

  @Override
  public Observable<T> buildUseCaseObservable(final String url) {
    // Nothing runs until subscription; each subscriber triggers its own connectivity check and,
    // when online, its own network request.
    return Observable.create(new ObservableOnSubscribe<T>() {
      @Override
      public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
        if(LVATabUtilities.isConnected())
        {
          // The listeners below run when Volley delivers the parsed array or an error, including
          // the ParseError built by parseNetworkResponse.
          JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
              Log.e("BRIDENO", "Response - " + url);
              handleResponseOnBackgroundForOnline(response, emitter);
              // Completion is emitted only on this online success path, after the handler has had
              // its chance to emit.
              emitter.onComplete();
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              FirebaseCrashlytics.getInstance().recordException(error);
              Log.d("BRIDENO", "Error - " + url + error.getMessage());
              // The temp key holds the entry moved aside before the request was queued; putting it
              // back under the main key lets getCache replay the last good body instead of
              // surfacing the error.
              Cache.Entry item = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());
              if (item != null)
              {
                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), item);
                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());
                getCache(emitter, getNameCacheKey());
              }
              else
              {
                // Nothing was cached before the request, so the failure goes to the subclass
                // unchanged.
                handleErrorOnBackgroundForOnline(error, emitter);
              }
            }
          })
          {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
              // A null map from the subclass falls back to Volley's default headers.
              Map<String, String> headers = GettingArrayResponseUseCase.this.getHeaders();

              if(headers != null)
              {
                return headers;
              }

              return super.getHeaders();
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
              try {
                // Server cache headers seed the entry, but its expiry times are overwritten below,
                // so caching does not depend on what the server sends.
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                if (cacheEntry == null) {
                  cacheEntry = new Cache.Entry();
                }

                final long cacheHitButRefreshed = 2 * 60 * 1000; // in 2 minutes cache will be hit, but also refreshed on background
                final long cacheExpired = 118719488L; // after this the cache entry expires completely
                long now = System.currentTimeMillis();
                // For example, with now = 1,000,000 ms, softTtl becomes 1,120,000 and ttl becomes
                // now + 118719488.
                long softExpire = now + cacheHitButRefreshed;
                long ttl = now + cacheExpired;
                // The raw bytes are stored, still compressed when the body was gzip; this is why
                // getCache retries with gunzip when plain UTF-8 parsing fails.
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

                String jsonString="";
                Log.d("BRIDENO","parseNetworkResponse: start");

                String contentEncoding = response.headers.get("Content-Encoding");
                // Only the exact value gzip is unpacked; any other body is decoded as text with
                // the charset taken from the response headers.
                if (contentEncoding!=null&&contentEncoding.equals("gzip")) { // to make Gzip response work
                  try {
                    // Unzip Stream
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(response.data);
                    GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
                    InputStreamReader reader = new InputStreamReader(gzipStream);
                    BufferedReader in = new BufferedReader(reader);
                    String read;

                    // readLine strips line terminators, so the lines are joined with nothing
                    // between them.
                    while ((read = in.readLine()) != null) {
                      jsonString += read;
                    }

                    reader.close();
                    in.close();
                    gzipStream.close();
                  } catch (IOException e) {
                    // A corrupt gzip stream becomes a ParseError, which Volley routes to the error
                    // listener above.
                    return Response.error(new ParseError());
                  }
                } else {
                  jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                }
                JSONArray jsonArray;

                Log.d("BRIDENO","parseNetworkResponse: end"+jsonString);
                jsonArray = new JSONArray(jsonString);

                return Response.success(jsonArray, cacheEntry);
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
              // Fixing the cache key makes the network result land under the same key that the
              // offline path and the move-aside step use.
              return getNameCacheKey();
            }
          };
          // Moving the existing entry aside leaves nothing under the request's cache key, so the
          // queue sends the request to the network rather than answering from cache.
          Cache.Entry item = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());
          if (item != null)
          {
            LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), item);
            LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
          }
          // Timeout in milliseconds comes from the subclass, with one retry and Volley's default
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
          // Offline: serve whatever is cached under the main key, or report a no cache error.
          getCache(emitter, getNameCacheKey());
        }
      }
    });
  }

  /**
   * Reads the entry under the given key and hands the parsed array to the offline response
   * handler; a missing entry, an unreadable body or any exception ends in
   * handleErrorOnBackgroundForOffline instead.
   */
  private void getCache(ObservableEmitter<T> emitter, String nameCacheKey) {
    try {
      Cache.Entry item = LVATabUtilities.volleyRequestQueue.getCache().get(nameCacheKey);
      if(item == null)
      {
        handleErrorOnBackgroundForOffline(new VolleyError("no cache"), emitter);
        return;
      }
      JSONArray jsonObject = null;
      try {
        // Bodies stored from uncompressed responses parse here; gzip bodies stored by
        // parseNetworkResponse throw and fall through to the gunzip attempt.
        jsonObject = new JSONArray(new String(item.data, "UTF-8"));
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
          // A JSONException here is not caught by the inner catch; the outer catch turns it into
          // an offline error.
          jsonObject = new JSONArray(jsonString);
        } catch (IOException ignore) {
        }
      }
      Log.e("BRIDENO", "Cached Response - " + nameCacheKey);
      // Null here means the gunzip attempt failed with an IOException.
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
    // Cancels requests in the shared queue whose tag matches getTag().
    LVATabUtilities.volleyRequestQueue.cancelAll(getTag());
  }

  /**
   * Returning null keeps Volley's default headers.
   */
  protected abstract Map<String, String> getHeaders();

  protected abstract String getTag();

  /**
   * Initial timeout in milliseconds handed to DefaultRetryPolicy.
   */
  protected abstract int getTimeOutRequest();

  /**
   * Receives the no cache error or a cache read failure when neither the offline path nor the
   * error fallback can produce data.
   */
  protected abstract void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<T> emitter);

  /**
   * Receives the array rebuilt from cache, both when offline and when a failed request falls back
   * to the moved entry.
   */
  protected abstract void handleResponseOnBackgroundForOffline(JSONArray response, ObservableEmitter<T> emitter);

  /**
   * Receives the Volley error when a request fails and there is no moved cache entry to fall back
   * on.
   */
  protected abstract void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<T> emitter);

  /**
   * Receives the fresh array; onComplete is emitted right after this returns.
   */
  protected abstract void handleResponseOnBackgroundForOnline(JSONArray response, ObservableEmitter<T> emitter);

}
