// Replacement for the VHX API (api.vhx.tv): products, collections with paging, collection items, videos and
// their files, customers and their products, from stubs/data/vhx.json. Requests need HTTP Basic auth with
// the API key of the data file as user name.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.function.Predicate;

class VhxApi implements HttpHandler {
    private static final String BASE = "https://api.vhx.tv";
    private final JsonObject data;

    VhxApi() throws IOException {
        data = new JsonParser().parse(Files.readString(StubServers.DATA.resolve("vhx.json"))).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (data.get("apiKey").getAsString() + ":").getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            StubServers.send(exchange, 401, "application/json", "{\"message\":\"Unauthorized\"}");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/");
        Map<String, String> query = StubServers.query(exchange);
        JsonElement result = null;
        switch (path[0]) {
            case "products":
                result = path.length == 1 ? page("products", all("products", p -> true), query, "products")
                        : find("products", path[1]);
                break;
            case "collections":
                if (path.length == 1) {
                    String product = productId(query.get("product"));
                    result = page("collections", all("collections",
                            c -> product == null || contains(c, "products", product)), query, "collections");
                } else if (path.length == 3 && path[2].equals("items") && find("collections", path[1]) != null) {
                    String id = path[1];
                    result = page("items", all("videos", v -> contains(v, "collections", id)), query,
                            "collections/" + id + "/items");
                }
                break;
            case "videos":
                if (path.length == 1) {
                    String product = productId(query.get("product"));
                    result = page("videos", all("videos",
                            v -> product == null || contains(v, "products", product)), query, "videos");
                } else if (path.length == 2) {
                    result = find("videos", path[1]);
                } else if (path[2].equals("files") && find("videos", path[1]) != null) {
                    result = find("videos", path[1]).getAsJsonObject().get("files");
                }
                break;
            case "customers":
                JsonElement customer = path.length == 2 ? data.getAsJsonObject("customers").get(path[1]) : null;
                if (customer != null) {
                    String product = productId(query.get("product"));
                    JsonArray owned = new JsonArray();
                    for (JsonElement id : customer.getAsJsonObject().getAsJsonArray("products")) {
                        if (product == null || id.getAsString().equals(product)) {
                            owned.add(find("products", id.getAsString()));
                        }
                    }
                    JsonObject embedded = new JsonObject();
                    embedded.add("products", owned);
                    JsonObject body = customer.getAsJsonObject().deepCopy();
                    body.remove("products");
                    body.add("_embedded", embedded);
                    result = body;
                }
                break;
            default:
                break;
        }
        if (result == null) {
            StubServers.send(exchange, 404, "application/json", "{\"message\":\"Not Found\"}");
        } else {
            StubServers.send(exchange, 200, "application/json", result.toString());
        }
    }

    /** A product given as its URL ("https://api.vhx.tv/products/123") or its id. */
    private static String productId(String product) {
        return product == null ? null : product.substring(product.lastIndexOf('/') + 1);
    }

    private static boolean contains(JsonElement item, String list, String id) {
        JsonArray ids = item.getAsJsonObject().getAsJsonArray(list);
        return ids != null && ids.contains(new com.google.gson.JsonPrimitive(id));
    }

    private JsonArray all(String kind, Predicate<JsonElement> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(kind)) {
            if (filter.test(item)) {
                out.add(item);
            }
        }
        return out;
    }

    private JsonElement find(String kind, String id) {
        for (JsonElement item : data.getAsJsonArray(kind)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** One page of the list, as VHX pages: page and per_page parameters, total, and the next page's link. */
    private JsonObject page(String name, JsonArray items, Map<String, String> query, String path) {
        JsonObject sizes = data.getAsJsonObject("perPage");
        int perPage = Integer.parseInt(query.getOrDefault("per_page", sizes.has(name) ? sizes.get(name).getAsString() : "50"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            slice.add(items.get(i));
        }
        JsonObject embedded = new JsonObject();
        embedded.add(name, slice);
        JsonObject next = new JsonObject();
        if (page * perPage < items.size()) {
            StringBuilder url = new StringBuilder(BASE + "/" + path + "?page=" + (page + 1) + "&per_page=" + perPage);
            if (query.containsKey("product")) {
                url.append("&product=").append(query.get("product"));
            }
            next.addProperty("href", url.toString());
        } else {
            next.add("href", JsonNull.INSTANCE);
        }
        JsonObject links = new JsonObject();
        links.add("next", next);
        JsonObject body = new JsonObject();
        body.addProperty("total", items.size());
        body.add("_embedded", embedded);
        body.add("_links", links);
        return body;
    }
}
