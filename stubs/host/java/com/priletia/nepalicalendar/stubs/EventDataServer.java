/*
 * Stand-in for the event-data server at UrlConfig.BASE_URL, which can't be had here. It serves
 * GET api/version and GET api/events?year=YYYY from its data file, {"version": ..., "events":
 * [{"title": ..., "date": "yyyy-MM-dd"}]}, read on each request, and answers 401 to a request
 * without an "Authorization: Basic" header.
 */
package com.priletia.nepalicalendar.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class EventDataServer {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", exchange -> answer(exchange, dataFile));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataFile) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        JsonObject body = new JsonObject();
        int status = 200;
        if (auth == null || !auth.startsWith("Basic ")) {
            status = 401;
        } else if (path.equals("/api/version")) {
            JsonObject version = new JsonObject();
            version.add("version", data.get("version"));
            body.add("data", version);
        } else if (path.equals("/api/events") && query != null && query.startsWith("year=")) {
            JsonArray events = new JsonArray();
            for (JsonElement event : data.getAsJsonArray("events")) {
                if (event.getAsJsonObject().get("date").getAsString().startsWith(query.substring(5) + "-")) {
                    events.add(event);
                }
            }
            body.add("data", events);
        } else {
            status = 404;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
