// Stand-in for the Dortavia account and order server (not the real one): the JDK's HTTP server
// with its data in memory, for sign-in, phone login, orders and Google Play verification.
// Run: java ... com.dortavia.server.DortaviaServer [port], 8080 by default.
package com.dortavia.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DortaviaServer {

    private final HttpServer server;
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String[]> phones = new HashMap<>();
    private final Set<String> otherOrderIds = new HashSet<>();
    private final Map<String, Boolean> ordersPaid = new HashMap<>();
    private int nextId = 1000;

    public DortaviaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DortaviaServer server = new DortaviaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Dortavia server replacement on http://localhost:" + server.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A request that lacks a field or is not JSON gets 400. */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String[] path = route.split("/");
        JsonObject data = new JsonObject();
        int code;
        try {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (route.equals("PUT /sign")) {
                code = sign(body, data);
            } else if (route.equals("PUT /login")) {
                code = login(body, data);
            } else if (route.equals("POST /order")) {
                code = order(body, data);
            } else if (route.startsWith("PUT /order/") && path.length == 4 && path[3].equals("googlepay")) {
                code = googlePay(path[2], body);
            } else {
                code = 404;
            }
        } catch (RuntimeException e) {
            code = 400;
        }
        System.out.println(route + " -> " + code + " " + data);
        byte[] bytes = ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The same platform and sign always give the same user id. */
    private int sign(JsonObject body, JsonObject data) {
        String key = body.get("signWith").getAsInt() + "/" + body.get("sign").getAsString();
        data.addProperty("userId", userIds.computeIfAbsent(key, k -> String.valueOf(nextId++)));
        return 200;
    }

    /** A phone's first login registers it with its password. */
    private int login(JsonObject body, JsonObject data) {
        String password = body.get("password").getAsString();
        String[] account = phones.computeIfAbsent(body.get("phone").getAsString(),
                k -> new String[]{password, String.valueOf(nextId++)});
        if (!account[0].equals(password)) return 401;
        data.addProperty("userId", account[1]);
        return 200;
    }

    /** An order's otherOrderId may be used only once. */
    private int order(JsonObject body, JsonObject data) {
        if (!otherOrderIds.add(body.get("otherOrderId").getAsString())) return 416;
        String orderId = "O" + nextId++;
        ordersPaid.put(orderId, false);
        data.addProperty("orderId", orderId);
        return 201;
    }

    /**
     * Google Play's purchase JSON must be signed and carry the order id as its developer payload.
     */
    private int googlePay(String orderId, JsonObject body) {
        if (!ordersPaid.containsKey(orderId)) return 404;
        JsonObject purchase = JsonParser.parseString(body.get("signedData").getAsString()).getAsJsonObject();
        if (!body.has("signature") || body.get("signature").isJsonNull()
                || !purchase.has("developerPayload") || !orderId.equals(purchase.get("developerPayload").getAsString())) return 401;
        ordersPaid.put(orderId, true);
        return 200;
    }
}
