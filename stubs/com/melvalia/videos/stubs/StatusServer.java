/*
 * Stand-in for the app's status/time web server (http://status.example/VideoStatus/...): a small
 * HTTP server that serves the files of a folder and the server time.
 *
 *   GET <path>              the bytes of <folder>/<path>, or 404 when there is no such file
 *   GET /VideoStatus/time   {"time": <epoch millis>}
 *
 * The app reaches it as an HTTP proxy (JVM settings http.proxyHost / http.proxyPort), so requests
 * arrive with an absolute URL (GET http://status.example/VideoStatus/status/1.json HTTP/1.1);
 * they are served by the URL's path, whatever its host. Plain requests (GET /VideoStatus/time)
 * work the same.
 *
 * Run: java -cp <classes> com.melvalia.videos.stubs.StatusServer <folder> <port>
 * Tests: HttpServer server = StatusServer.start(folder, 0); ... server.stop(0);
 */
package com.melvalia.videos.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StatusServer {

    /** Path of the server-time answer (AppUtils.SERVER_TIME_URL). */
    public static final String TIME_PATH = "/VideoStatus/time";

    private StatusServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StatusServer <folder> <port>");
            System.exit(2);
        }
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("StatusServer serving " + new File(args[0]).getAbsolutePath()
                + " on port " + server.getAddress().getPort());
    }

    /** Starts serving on this machine's loopback address; port 0 picks a free port. */
    public static HttpServer start(File folder, int port) throws IOException {
        final Path root = folder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(root, exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "Method not allowed\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // For a proxy-form request the URI is absolute; its path is what is served.
        String path = exchange.getRequestURI().getPath();
        if (TIME_PATH.equals(path)) {
            String body = "{\"time\": " + System.currentTimeMillis() + "}";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.toString().endsWith(".json") ? "application/json" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
