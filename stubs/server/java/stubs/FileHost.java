// Replacement for the image, media and file hosts (storage.media-host.example, storage.appvendor.example,
// s3.amazonaws.com and the media URLs in the data): serves stubs/data/files/<host>/<path>, 404 otherwise.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

class FileHost implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        Path root = StubServers.DATA.resolve("files").resolve(host).normalize();
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            StubServers.send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        // Range headers are ignored and the whole file comes with status 200, where S3 answers a
        // range with 206.
        byte[] data = exchange.getRequestMethod().equals("HEAD") ? new byte[0] : Files.readAllBytes(file);
        StubServers.send(exchange, 200, type == null ? "application/octet-stream" : type, data);
    }
}
