package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

class Backend implements HttpHandler {
    static final String HOST = "backend.example";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServers.send(exchange, 404, "text/plain", "Not Found");
    }
}
