/*
 * Starts an HTTP server on loopback with port 0, which lets the system pick a free port. It then
 * points Settings.urlPath at the server so the app's requests land here. Each request's JSON,
 * taken from the query after "param=", is appended to requests, and the current answer is sent
 * back. Tests may change answer between calls. Both fields are read by the test thread while the
 * server's own thread writes or reads them, which is why one list is copy-on-write and answer is
 * volatile.
 */
package com.dalvetro.talkingjimmy;

import com.dalvetro.talkingjimmy.utils.Settings;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The interface.php server on 127.0.0.1 for the tests: Settings.urlPath points at it; it keeps each param and gives the answer. */
public class LocalServer {
    final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    volatile String answer;

    LocalServer(String answer) throws IOException {
        this.answer = answer;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/interface/interface.php", exchange -> {
            try {
                // getQuery returns the decoded query, so percent-encoded UTF-8, "&" and braces
                // arrive as the JSON the client built. A malformed param is not recorded.
                requests.add(new JSONObject(exchange.getRequestURI().getQuery().substring("param=".length())));
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] body = this.answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL ends in "?param=", so callers append their JSON directly.
        Settings.urlPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/interface/interface.php?param=";
    }

    /**
     * Returns the "code" field of the request at that position, in order of arrival.
     */
    String code(int request) throws Exception {
        return requests.get(request).getString("code");
    }
}
