// Stand-in for the vendor's licence webhook. A licence server: it always refuses, status 2 when the product number
// is blank, else status 3, each with a fresh uuid, and never returns a file.
package de.o33.webhook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LicenseWebhook {
    private final HttpServer server;
    private final String path;
    private volatile Map<String, String> lastQuery;

    /** Starts the webhook at the given path on a free loopback port. */
    public LicenseWebhook(String path) throws IOException {
        this.path = path;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, this::answer);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The parameters of the last request, decoded. */
    public Map<String, String> getLastQuery() {
        return lastQuery;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        lastQuery = query;
        String productNumber = query.get("o");
        int status = productNumber == null || productNumber.isBlank() ? 2 : 3;
        byte[] body = String.format("{\"status\":%d,\"uuid\":\"%s\",\"message\":\"refused\"}", status, UUID.randomUUID())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
