/*
 * Fetches YouTube playlists through the YouTube Data API with Volley and turns them into the app's
 * tabs and videos. getYouTubePlaylists reads the comma-separated playlist ids of the first tab
 * with template "3" and calls getPlaylistData for each one. Each playlist reply becomes a
 * collection Tab in vidAppTabs and one Video per item in vidAppVideos, then starts one
 * getVideoDuration request per video and one getPlaylistTitle request. Those replies fill the
 * durations and titles maps, and each reply calls loadDurationsAndTitles, which copies every
 * stored value onto the matching Video or Tab and broadcasts a refresh. Online requests go past
 * the Volley cache but are still stored in it; offline, each method parses the cached reply for
 * the same URL instead.
 */
package com.brideno.core;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationYouTube
{
    /**
     * Video id to ISO-8601 duration string (e.g. "PT4M13S"), filled by getVideoDuration. Nothing
     * here removes entries, so each loadDurationsAndTitles pass re-applies every duration gathered
     * so far.
     */
    private static Map<String, String> durations = new HashMap<String, String>();
    /**
     * Playlist id to playlist title, filled by getPlaylistTitle; the key matches the vidAppTabs
     * key that getPlaylistData writes for that playlist.
     */
    private static Map<String, String> titles = new HashMap<String, String>();
    
    /**
     * Only the first tab whose template id is "3" is used, because the return after its loop skips
     * any other such tab. A missing PlaylistIds property throws a NullPointerException inside the
     * try, which is only printed, so nothing is fetched. Requests are queued asynchronously, so
     * this method returns before any reply arrives.
     */
    public static void getYouTubePlaylists()
    {   	
    	try
    	{
	    	for(Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) 
			{
				if(entry.getValue().getTemplateId().equals("3"))
				{					
					String playlistIds = entry.getValue().getProperties().get("PlaylistIds");
					// Ids are split on bare commas, so "a,b" gives two playlists, but "a, b"
					// passes " b" into the request URL with its leading space.
					String[] playlistIdsArray = playlistIds.split(",");
					Log.e("BRIDENO", "Number of YouTubePlaylists: " + playlistIdsArray.length);

					for(int i=0; i < playlistIdsArray.length; i++) // iterate over playlists
					{
						getPlaylistData(playlistIdsArray[i]);	
					}

					return;
				}			
			}
      	
    	} catch (Exception e) {
    	
			e.printStackTrace();
    	}
    }
    
    /**
     * Runs after every duration or title reply and rescans both maps in full, comparing every
     * stored key with every video or tab each time. Duration.parse turns an ISO-8601 duration into
     * seconds, e.g. "PT1H2M3S" becomes 3723, which is stored as the string "3723". A value whose
     * key has no matching video or tab yet stays in its map and is applied on a later call.
     */
    public static void loadDurationsAndTitles()
    {
    	for(Map.Entry<String, String> durationEntry : durations.entrySet()) 
		{
			for(Map.Entry<String, Video> videoEntry : LVATabUtilities.vidAppVideos.entrySet()) 
			{
				if(durationEntry.getKey().equals(videoEntry.getKey()))
				{
					videoEntry.getValue().setDurationSeconds(String.valueOf(java.time.Duration.parse(durationEntry.getValue()).getSeconds()));
				}
			}
		}
    	
    	for(Map.Entry<String, String> titleEntry : titles.entrySet()) 
		{
			for(Map.Entry<String, Tab> tabEntry : LVATabUtilities.vidAppTabs.entrySet()) 
			{
				if(titleEntry.getKey().equals(tabEntry.getKey()))
				{
					tabEntry.getValue().setName(titleEntry.getValue());
				}
			}
		}
    	// Lists drawn before these videos, names and running times arrived are drawn again.
    	LVATabUtilities.context.sendBroadcast(new Intent("error_null_video_action"));
    }
    
    /**
     * Builds one collection Tab for the playlist from the playlistItems endpoint, either online or
     * from cache. A request returns at most 49 items and no further pages are requested. It then
     * asks for each video's duration and for the playlist's title.
     */
    private static void getPlaylistData(final String id)
    {    	
    	String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,contentDetails&maxResults=49&playlistId="+id+
			"&key=" + LVATabUtilities.mainActivity.getString(R.string.google_api_key);
    	
    	if (LVATabUtilities.isConnected())
        {
    		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
    				Log.e("BRIDENO", "getYouTubePlaylist Response - " + response.toString());

                    try
                    {
                        // A fresh Tab replaces any tab already stored under this playlist id; its
                        // name is filled in later from the titles map.
                        Tab tab = new Tab();

                        Map<String, TabItem> itemsMap = new HashMap<String, TabItem>();

                        JSONArray jsonArray = response.getJSONArray("items");

						// Item order is kept twice: the map key is the zero-based index as a
						// string and the position is one-based, so the third item gets key "2" and
						// position 3.
						for (int i = 0; i < jsonArray.length(); i++)
						{
							TabItem tabItem = new TabItem();

							Video youtubeVideo = new Video();

							String videoId = jsonArray.getJSONObject(i).getJSONObject("contentDetails").getString("videoId");

							youtubeVideo.setVideoId(videoId);

							youtubeVideo.setTitle(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));

							youtubeVideo.setDescription(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("description"));

							// A private or deleted video has no "high" thumbnail; it is listed without one.
							JSONObject thumbnail = jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").optJSONObject("high");
							youtubeVideo.setThumbnailSource(thumbnail == null ? null : thumbnail.getString("url"));
							
							// Queued before the Video is stored below; online, the reply arrives
							// later, by which time the video is in vidAppVideos.
							getVideoDuration(videoId);

							tabItem.setChildId(videoId);
							tabItem.setType("video");
							tabItem.setPosition(i + 1);

							itemsMap.put(String.valueOf(i), tabItem);

							// Keyed by video id, so a video that appears in several playlists is
							// one shared entry, overwritten by whichever playlist reply is
							// processed last.
							LVATabUtilities.vidAppVideos.put(videoId, youtubeVideo);
						}

						tab.setTabId(id);
						tab.setType("collection");
						tab.setTabItems(itemsMap);
								
						LVATabUtilities.vidAppTabs.put(id, tab);

						// Called after the tab is stored, so the title reply's
						// loadDurationsAndTitles finds this tab under the same id.
						getPlaylistTitle(id);

                    } catch (JSONException e) {

                        // One malformed item stops the rest of the list. The tab is then not
                        // stored and no title is requested, but videos already put stay in
                        // vidAppVideos.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.d("BRIDENO", "getYouTubePlaylist JSON Request Error");

                    error.printStackTrace();
                }
            })
    		{
                // Replaces Volley's header-based caching with a fixed lifetime: the entry's ttl is
                // the current time plus 118719488 ms (about 33 hours), whatever Cache-Control
                // says. Date and ETag are kept when present so Volley can send them as conditional
                // request headers. A body that is not JSON becomes a VolleyError and goes to the
                // error listener.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
                {
                    try
                    {
                        String jsonString = new String(response.data);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        
                        Map<String, String> headerMap = response.headers;
                        Cache.Entry cacheEntry = new Cache.Entry();
                        cacheEntry.data = response.data;

                        long cacheHitTime = System.currentTimeMillis();
                        long cacheExpire = 118719488L; // cache lifetime in milliseconds

                        long softTtl = cacheHitTime + cacheExpire;
                        long ttl = softTtl;

                        String headerValue = headerMap.get("Date");

                        if (headerValue != null)
                        {
                            cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }

                        headerValue = headerMap.get("ETag");

                        if (headerValue != null)
                        {
                            cacheEntry.etag = headerValue;
                        }

                        cacheEntry.ttl = ttl;
                        cacheEntry.responseHeaders = headerMap;
                        cacheEntry.data = response.data;

                        return Response.success(jsonObject, cacheEntry);

                    } catch (JSONException e) {
                    
                    	e.printStackTrace();
                        
                    	return Response.error(new VolleyError("Error parsing network response"));
                    }
                }
            };
            
            // Expiring the cached entry before queuing forces a fresh network fetch; the response
            // then writes a new entry, and a failed fetch leaves the old one for offline use.
            if(LVATabUtilities.volleyRequestQueue.getCache().get(url) != null)
            {
            	 LVATabUtilities.volleyRequestQueue.getCache().invalidate(url, true);
            }
            
            LVATabUtilities.volleyRequestQueue.add(jsonObjectRequest);

        } else {

            // Offline, the reply is read from Volley's cache under the same URL; with no entry
            // nothing happens and no tab is created for this playlist.
            Log.d("BRIDENO", "No internet connection, getting cached result");

            try
            {
                Cache.Entry requestCache = LVATabUtilities.volleyRequestQueue.getCache().get(url);

                if (requestCache != null)
                {
                    JSONObject cachedResult = new JSONObject(new String(requestCache.data, "UTF-8"));

                    Log.e("BRIDENO", "getYouTubePlaylist Response - " + cachedResult.toString());

                    try
                    {
                        Tab tab = new Tab();

                        Map<String, TabItem> itemsMap = new HashMap<String, TabItem>();

                        JSONArray jsonArray = cachedResult.getJSONArray("items");

						for (int i = 0; i < jsonArray.length(); i++)
						{
							TabItem tabItem = new TabItem();

							Video youtubeVideo = new Video();

							String videoId = jsonArray.getJSONObject(i).getJSONObject("contentDetails").getString("videoId");

							youtubeVideo.setVideoId(videoId);
							youtubeVideo.setTitle(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
							youtubeVideo.setDescription(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
							JSONObject thumbnail = jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").optJSONObject("high");
							youtubeVideo.setThumbnailSource(thumbnail == null ? null : thumbnail.getString("url"));
							
							// Offline, this call runs synchronously, and its
							// loadDurationsAndTitles runs before the Video below is stored. This
							// video therefore gets its duration from a later pass, such as the one
							// that getPlaylistTitle triggers.
							getVideoDuration(videoId);

							tabItem.setChildId(videoId);
							tabItem.setType("video");
							tabItem.setPosition(i + 1);

							itemsMap.put(String.valueOf(i), tabItem);

							LVATabUtilities.vidAppVideos.put(videoId, youtubeVideo);
						}

						tab.setTabId(id);
						tab.setType("collection");
						tab.setTabItems(itemsMap);

						LVATabUtilities.vidAppTabs.put(id, tab);

						getPlaylistTitle(id);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
            	
            	// Reached when the cached bytes cannot be decoded or parsed as JSON; the playlist
            	// is then skipped.
            	Log.d("BRIDENO", "Error loading cached result");
            	e.printStackTrace();
            }
        }
    }

	/**
	 * Looks up one video's duration from the videos endpoint and records it in durations under the
	 * id the reply returns. Only items[0] is read, so a reply with an empty items list throws a
	 * JSONException, which is printed, and the video gets no duration.
	 */
	private static void getVideoDuration(final String videoId)
	{
	    String url = "https://www.googleapis.com/youtube/v3/videos?id="+videoId+"&part=contentDetails&maxResults=49&key=" + LVATabUtilities.mainActivity.getString(R.string.google_api_key);

		if (LVATabUtilities.isConnected())
		{
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					Log.e("BRIDENO", "getYouTubeVideoDuration Response - " + response.toString());

					try
					{
						JSONArray jsonArray = response.getJSONArray("items");
						durations.put(jsonArray.getJSONObject(0).getString("id"), jsonArray.getJSONObject(0).getJSONObject("contentDetails").getString("duration"));
						loadDurationsAndTitles();
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.d("BRIDENO", "getYouTubeVideoDuration JSON Request Error");

					error.printStackTrace();
				}
			})
			{
				// Same fixed-lifetime caching as in getPlaylistData: ttl is now plus 118719488 ms,
				// and Date and ETag are kept.
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
				{
					try
					{
						String jsonString = new String(response.data);
						JSONObject jsonObject = new JSONObject(jsonString);

						Map<String, String> headerMap = response.headers;
						Cache.Entry cacheEntry = new Cache.Entry();
						cacheEntry.data = response.data;

						long cacheHitTime = System.currentTimeMillis();
						long cacheExpire = 118719488L; // cache lifetime in milliseconds

						long softTtl = cacheHitTime + cacheExpire;
						long ttl = softTtl;

						String headerValue = headerMap.get("Date");

						if (headerValue != null)
						{
							cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
						}

						headerValue = headerMap.get("ETag");

						if (headerValue != null)
						{
							cacheEntry.etag = headerValue;
						}

						cacheEntry.ttl = ttl;
						cacheEntry.responseHeaders = headerMap;
						cacheEntry.data = response.data;

						return Response.success(jsonObject, cacheEntry);

					} catch (JSONException e) {
						e.printStackTrace();
						return Response.error(new VolleyError("Error parsing network response"));
					}
				}
			};

			// Forces a network fetch while online so the offline cache holds the latest reply; a
			// failed fetch leaves the expired one in place.
			if(LVATabUtilities.volleyRequestQueue.getCache().get(url) != null)
			{
				LVATabUtilities.volleyRequestQueue.getCache().invalidate(url, true);
			}

			LVATabUtilities.volleyRequestQueue.add(jsonObjectRequest);

		} else {

			Log.d("BRIDENO", "No internet connection, getting cached result");

			try
			{
				Cache.Entry requestCache = LVATabUtilities.volleyRequestQueue.getCache().get(url);

				// Offline, the duration comes only from a cached reply for this URL; without one,
				// durations gets nothing for this video.
				if (requestCache != null)
				{
					JSONObject cachedResult = new JSONObject(new String(requestCache.data, "UTF-8"));

					Log.e("BRIDENO", "getYouTubeVideoDuration Response - " + cachedResult.toString());

					try
					{
						JSONArray jsonArray = cachedResult.getJSONArray("items");
						durations.put(jsonArray.getJSONObject(0).getString("id"), jsonArray.getJSONObject(0).getJSONObject("contentDetails").getString("duration"));
						loadDurationsAndTitles();
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			} catch (Exception e) {

				Log.d("BRIDENO", "Error loading cached result");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the playlist's title and stores it in titles under the id the reply returns; the
	 * following loadDurationsAndTitles copies it onto the Tab stored under that id. Only items[0]
	 * is read, so an empty reply leaves the tab without a name.
	 */
	private static void getPlaylistTitle(String id)
	{
		String url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&id="+id+ "&key=" + LVATabUtilities.mainActivity.getString(R.string.google_api_key);

		if (LVATabUtilities.isConnected())
		{
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					Log.e("BRIDENO", "getYouTubePlaylistTitle Response - " + response.toString());

					try
					{
						JSONArray jsonArray = response.getJSONArray("items");
						titles.put(jsonArray.getJSONObject(0).getString("id"), jsonArray.getJSONObject(0).getJSONObject("snippet").getString("title"));
						loadDurationsAndTitles();
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.d("BRIDENO", "getYouTubePlaylistTitle JSON Request Error");

					error.printStackTrace();
				}
			})
			{
				// Same fixed-lifetime cache entry as the other two requests, so offline title
				// lookups can reuse it for about 33 hours.
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
				{
					try
					{
						String jsonString = new String(response.data);
						JSONObject jsonObject = new JSONObject(jsonString);

						Map<String, String> headerMap = response.headers;
						Cache.Entry cacheEntry = new Cache.Entry();
						cacheEntry.data = response.data;

						long cacheHitTime = System.currentTimeMillis();
						long cacheExpire = 118719488L; // cache lifetime in milliseconds

						long softTtl = cacheHitTime + cacheExpire;
						long ttl = softTtl;

						String headerValue = headerMap.get("Date");

						if (headerValue != null)
						{
							cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
						}

						headerValue = headerMap.get("ETag");

						if (headerValue != null)
						{
							cacheEntry.etag = headerValue;
						}

						cacheEntry.ttl = ttl;
						cacheEntry.responseHeaders = headerMap;
						cacheEntry.data = response.data;

						return Response.success(jsonObject, cacheEntry);

					} catch (JSONException e) {

						e.printStackTrace();

						return Response.error(new VolleyError("Error parsing network response"));
					}
				}
			};

			// Expires the previous entry so the online reply is fetched again and re-cached.
			if(LVATabUtilities.volleyRequestQueue.getCache().get(url) != null)
			{
				LVATabUtilities.volleyRequestQueue.getCache().invalidate(url, true);
			}

			LVATabUtilities.volleyRequestQueue.add(jsonObjectRequest);

		} else {

			Log.d("BRIDENO", "No internet connection, getting cached result");

			try
			{
				Cache.Entry requestCache = LVATabUtilities.volleyRequestQueue.getCache().get(url);

				// Offline, the title comes only from a cached reply; without one, this step gives
				// the tab no name.
				if (requestCache != null)
				{
					JSONObject cachedResult = new JSONObject(new String(requestCache.data, "UTF-8"));

					Log.e("BRIDENO", "getYouTubePlaylistTitle Response - " + cachedResult.toString());

					try
					{
						JSONArray jsonArray = cachedResult.getJSONArray("items");
						titles.put(jsonArray.getJSONObject(0).getString("id"), jsonArray.getJSONObject(0).getJSONObject("snippet").getString("title"));
						loadDurationsAndTitles();

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			} catch (Exception e) {

				Log.d("BRIDENO", "Error loading cached result");
				e.printStackTrace();
			}
		}
	}
}
