// Replacement for the app's own backend (api.vidapp.example and api-test.vidapp.example): app data, customer
// login and account creation, comments, watched and scheduled events, favourites, watchlist and rentals, from
// stubs/data/backend.json; what customers add is kept in memory. Requests need the data file's API key in the
// x-api-key header, except get_purchase_details.php, which the app calls without headers. Paths may start with
// the app id (the Retrofit requests) or not (favourites and watchlist).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Backend implements HttpHandler {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] EVENT_FIELDS = {"itemId", "itemType", "dataSource", "sourceId", "eventType", "eventDate"};
    private final JsonObject data;
    private final String appId;

    Backend() throws IOException {
        data = new JsonParser().parse(Files.readString(StubServers.DATA.resolve("backend.json"))).getAsJsonObject();
        appId = data.get("appId").getAsString();
    }

    /** A refused request: the status and the message of the {"error": ...} body. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<>(Arrays.asList(
                exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/")));
        Map<String, String> query = StubServers.query(exchange);
        if (path.equals(List.of("get_purchase_details.php"))) {
            StubServers.send(exchange, 200, "text/plain", rentals(query.getOrDefault("user_email", "")));
            return;
        }
        JsonElement result;
        try {
            if (!data.get("apiKey").getAsString().equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                throw new Refusal(403, "Invalid API key.");
            }
            if (path.get(0).equals(appId)) {
                path.remove(0);
            }
            result = route(exchange.getRequestMethod(), path, query, exchange);
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("error", refusal.getMessage());
            StubServers.send(exchange, refusal.status, "application/json", error.toString());
            return;
        }
        StubServers.send(exchange, 200, "application/json", result.toString());
    }

    private JsonElement route(String method, List<String> path, Map<String, String> query, HttpExchange exchange)
            throws IOException {
        String route = method + " " + path.get(0) + "/" + path.size();
        switch (route) {
            case "GET app_data/1":
                if (appId.equals(query.get("app_id"))) {
                    // A date given as "TODAY hh:mm:ss" in the data is served as a time of today.
                    return new JsonParser().parse(data.get("appData").toString().replace("\"TODAY ", "\"" + LocalDate.now() + " "));
                }
                break;
            case "POST login/1":
                return login(body(exchange));
            case "POST customers/1":
                return createAccount(body(exchange));
            case "GET comments/2":
                return comments(path.get(1));
            case "PUT comments/1":
                return putComment(body(exchange));
            case "GET customers/3":
            case "POST customers/3":
            case "PUT customers/3":
            case "DELETE customers/4":
                String customerId = customer(path.get(1)).get("sourceCustomerId").getAsString();
                if (path.get(2).equals("events")) {
                    if (method.equals("GET")) {
                        return events(customerId, query);
                    } else if (method.equals("POST")) {
                        return addEvent(customerId, body(exchange));
                    }
                } else if (!method.equals("POST") && path.get(2).matches("favourites|watchlist")) {
                    JsonArray list = list(path.get(2), customerId);
                    if (method.equals("PUT")) {
                        addToList(list, body(exchange));
                    } else if (method.equals("DELETE") && !removeFromList(list, path.get(3))) {
                        throw new Refusal(404, "The item is not in the " + path.get(2) + ".");
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("responses", list);
                    return answer;
                }
                break;
            default:
                break;
        }
        throw new Refusal(404, "Not Found");
    }

    private JsonObject login(JsonObject body) {
        JsonObject account = account(text(body, "email"));
        if (account == null) {
            throw new Refusal(404, "No account was found for this email address.");
        }
        if (text(body, "secret") == null) {
            JsonObject exists = new JsonObject();
            exists.add("sourceCustomerId", account.get("sourceCustomerId"));
            return exists;
        }
        if (!account.get("password").getAsString().equals(text(body, "secret"))) {
            throw new Refusal(401, "The password is incorrect.");
        }
        return session(account);
    }

    private JsonObject createAccount(JsonObject body) {
        String email = text(body, "email");
        String secret = text(body, "secret");
        if (email == null || email.trim().isEmpty() || secret == null || secret.isEmpty()) {
            throw new Refusal(400, "An email address and a password are required.");
        }
        if (account(email) != null) {
            throw new Refusal(409, "An account already exists for this email address.");
        }
        int lastId = 0;
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            lastId = Math.max(lastId, account.getAsJsonObject().get("sourceCustomerId").getAsInt());
        }
        JsonObject account = new JsonObject();
        account.addProperty("email", email.trim());
        account.addProperty("password", secret);
        account.addProperty("sourceCustomerId", String.valueOf(lastId + 1));
        account.addProperty("accessToken", UUID.randomUUID().toString());
        data.getAsJsonArray("accounts").add(account);
        return session(account);
    }

    private static JsonObject session(JsonObject account) {
        JsonObject session = new JsonObject();
        for (String field : new String[]{"sourceCustomerId", "name", "imageSource", "accessToken"}) {
            if (account.has(field)) {
                session.add(field, account.get(field));
            }
        }
        return session;
    }

    private JsonObject account(String email) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (email != null && account.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject customer(String customerId) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("sourceCustomerId").getAsString().equals(customerId)) {
                return account.getAsJsonObject();
            }
        }
        throw new Refusal(404, "Unknown customer.");
    }

    private JsonObject comments(String itemId) {
        JsonObject answer = new JsonObject();
        answer.add("comments", list("comments", itemId));
        return answer;
    }

    private JsonObject putComment(JsonObject body) {
        String itemId = text(body, "itemId");
        String comment = text(body, "comment");
        if (itemId == null || comment == null || comment.trim().isEmpty()) {
            throw new Refusal(400, "A comment needs an item and a text.");
        }
        JsonObject account;
        try {
            account = customer(text(body, "customerId"));
        } catch (Refusal refusal) {
            throw new Refusal(403, "Sign in to comment.");
        }
        String name = text(body, "name");
        JsonObject entry = new JsonObject();
        entry.addProperty("name", name == null || name.isEmpty() ? text(account, "name") : name);
        entry.addProperty("imageSource", text(account, "imageSource"));
        entry.addProperty("comment", comment.trim());
        entry.addProperty("date", LocalDateTime.now().format(DATE_TIME));
        list("comments", itemId).add(entry);
        return comments(itemId);
    }

    /** The month of query "date" ("yyyy-MM-dd"), or every event of item "itemId" / source "sourceId". */
    private JsonObject events(String customerId, Map<String, String> query) {
        String date = query.get("date");
        String itemId = query.getOrDefault("itemId", "");
        String sourceId = query.getOrDefault("sourceId", "");
        if (date != null && !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Refusal(400, "The date must be yyyy-MM-dd.");
        }
        JsonArray events = new JsonArray();
        for (JsonElement element : list("events", customerId)) {
            JsonObject event = element.getAsJsonObject();
            boolean matches = date != null ? text(event, "eventDate").startsWith(date.substring(0, 8))
                    : itemId.equals(text(event, "itemId")) || !sourceId.isEmpty() && sourceId.equals(text(event, "sourceId"));
            if (matches) {
                events.add(event);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("events", events);
        return answer;
    }

    /** Stores the event and answers with the events of the current month, as the app keeps them. */
    private JsonObject addEvent(String customerId, JsonObject body) {
        String eventDate = text(body, "eventDate");
        if (text(body, "itemId") == null || text(body, "eventType") == null || eventDate == null
                || !eventDate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            throw new Refusal(400, "An event needs an itemId, an eventType and an eventDate (yyyy-MM-dd HH:mm:ss).");
        }
        JsonObject event = new JsonObject();
        for (String field : EVENT_FIELDS) {
            if (text(body, field) != null) {
                event.addProperty(field, text(body, field));
            }
        }
        list("events", customerId).add(event);
        return events(customerId, Map.of("date", LocalDate.now().withDayOfMonth(1).toString()));
    }

    private static void addToList(JsonArray list, JsonObject body) {
        String itemId = text(body, "itemId");
        if (itemId == null) {
            throw new Refusal(400, "An itemId is required.");
        }
        removeFromList(list, itemId);
        JsonObject entry = new JsonObject();
        entry.addProperty("itemId", itemId);
        entry.addProperty("sourceItemId", text(body, "sourceItemId"));
        entry.addProperty("itemType", text(body, "itemType"));
        if ("video".equals(text(body, "itemType"))) {
            entry.addProperty("videoId", itemId);
            entry.addProperty("sourceVideoId", text(body, "sourceItemId"));
        }
        entry.addProperty("dateAdded", System.currentTimeMillis());
        list.add(entry);
    }

    private static boolean removeFromList(JsonArray list, String itemId) {
        for (int i = 0; i < list.size(); i++) {
            if (itemId.equals(text(list.get(i).getAsJsonObject(), "itemId"))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** One rental a line: productId|yyyy-M-dd hh:mm:ss|rentalDays. */
    private String rentals(String email) {
        StringBuilder lines = new StringBuilder();
        for (JsonElement element : data.getAsJsonArray("rentals")) {
            JsonObject rental = element.getAsJsonObject();
            if (rental.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                lines.append(rental.get("productId").getAsString()).append('|')
                        .append(rental.get("purchaseDate").getAsString()).append('|')
                        .append(rental.get("rentalDays").getAsString()).append('\n');
            }
        }
        return lines.toString();
    }

    /** The stored list of the key in the given store (comments per item, the rest per customer). */
    private JsonArray list(String store, String key) {
        JsonObject lists = data.getAsJsonObject(store);
        if (!lists.has(key)) {
            lists.add(key, new JsonArray());
        }
        return lists.getAsJsonArray(key);
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try {
            JsonElement body = new JsonParser().parse(StubServers.body(exchange));
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Refusal(400, "The body must be a JSON object.");
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
