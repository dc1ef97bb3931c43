// Replacement for the YouTube Data API v3 (www.googleapis.com/youtube/v3): playlistItems, videos and
// playlists, from stubs/data/youtube.json; a request without the data file's API key is refused.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class YouTubeApi implements HttpHandler {
    private final JsonObject data;

    YouTubeApi() throws IOException {
        data = new JsonParser().parse(Files.readString(StubServers.DATA.resolve("youtube.json"))).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // part is ignored here, though the real API requires it.
        Map<String, String> query = StubServers.query(exchange);
        if (!data.get("apiKey").getAsString().equals(query.get("key"))) {
            StubServers.send(exchange, 400, "application/json",
                    "{\"error\":{\"code\":400,\"message\":\"API key not valid. Please pass a valid API key.\"}}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        // maxResults has no upper limit here, while the real API allows at most 50.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        JsonArray items = new JsonArray();
        if (path.equals("/youtube/v3/playlistItems") && query.containsKey("playlistId")) {
            JsonObject playlist = byId("playlists", query.get("playlistId"));
            if (playlist == null) {
                StubServers.send(exchange, 404, "application/json",
                        "{\"error\":{\"code\":404,\"message\":\"The playlist identified with the request's playlistId parameter cannot be found.\"}}");
                return;
            }
            // Items past maxResults are cut off with no nextPageToken, where the real API returns
            // one for fetching later pages.
            for (JsonElement videoId : playlist.getAsJsonArray("videoIds")) {
                if (items.size() == max) {
                    break;
                }
                JsonObject video = byId("videos", videoId.getAsString());
                JsonObject details = new JsonObject();
                details.addProperty("videoId", videoId.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#playlistItem");
                item.add("snippet", video.get("snippet"));
                item.add("contentDetails", details);
                items.add(item);
            }
        } else if (path.equals("/youtube/v3/videos") || path.equals("/youtube/v3/playlists")) {
            String kind = path.endsWith("videos") ? "videos" : "playlists";
            List<String> ids = Arrays.asList(query.getOrDefault("id", "").split(","));
            for (JsonElement item : data.getAsJsonArray(kind)) {
                if (ids.contains(item.getAsJsonObject().get("id").getAsString()) && items.size() < max) {
                    JsonObject copy = item.getAsJsonObject().deepCopy();
                    copy.remove("videoIds");
                    items.add(copy);
                }
            }
        } else {
            StubServers.send(exchange, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
            return;
        }
        JsonObject body = new JsonObject();
        JsonObject pageInfo = new JsonObject();
        // Counts returned items only; the real API's totalResults counts the whole result set.
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", max);
        body.add("pageInfo", pageInfo);
        body.add("items", items);
        StubServers.send(exchange, 200, "application/json", body.toString());
    }

    private JsonObject byId(String kind, String id) {
        for (JsonElement item : data.getAsJsonArray(kind)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
