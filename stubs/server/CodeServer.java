/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on loopback port 8089,
 * where the app's server_url setting points. Start it with the codes that it hands out:
 *   java stubs/server/CodeServer.java OLA=code UBER=code ZIMMBER=code
 * getCode answers the code given for the name sent, and an unknown name with an error. Each
 * registration id sent to it is kept and printed.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CodeServer {
    public static final List<String> registered = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        Map<String, String> codes = new HashMap<>();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            codes.put(pair[0], pair[1]);
        }
        start(8089, codes);
        System.out.println("Listening on 127.0.0.1:8089, codes for " + codes.keySet());
    }

    public static HttpServer start(int port, Map<String, String> codes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], UTF_8), URLDecoder.decode(pair[1], UTF_8));
                }
            }
            int status = 200;
            String message;
            if ("getCode".equals(form.get("tag")) && codes.containsKey(form.get("name"))) {
                message = codes.get(form.get("name"));
            } else if ("register".equals(form.get("tag")) && form.containsKey("regId")) {
                registered.add(form.get("regId"));
                System.out.println("Registered " + form.get("regId"));
                message = "registered";
            } else {
                status = 404;
                message = "unknown request";
            }
            byte[] body = ("{\"success\":" + (status == 200 ? 1 : 0) + ",\"message\":\"" + message + "\"}").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
