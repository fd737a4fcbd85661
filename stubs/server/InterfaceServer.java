/*
 * Stand-in for the game's interface.php server: java stubs/server/InterfaceServer.java PORT [VERSION]
 * serves GET /interface/interface.php?param=JSON on 127.0.0.1, prints each request and answers by its code.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InterfaceServer {

    public static void main(String[] args) throws Exception {
        String version = args.length > 1 ? args[1] : "1.9";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/interface/interface.php", exchange -> {
            String param = exchange.getRequestURI().getQuery().replaceFirst("^param=", "");
            System.out.println(param);
            String code = field(param, "code");
            String answer;
            if (code.equals("1010")) {
                answer = "{\"code\":\"1010\",\"result\":\"1\",\"flower\":\"1\",\"sing\":\"1\",\"version\":\"" + version
                        + "\",\"update\":\"Version " + version + " is out.\",\"url\":\"http://127.0.0.1/jimmy\","
                        + "\"updateEn\":\"Version " + version + " is out.\"}";
            } else if (code.equals("1004") && field(param, "comment").isEmpty()) {
                answer = "{\"code\":\"1004\",\"result\":\"0\",\"desc\":\"The comment is empty.\"}";
            } else {
                answer = "{\"code\":\"" + code + "\",\"result\":\"1\",\"desc\":\"\"}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/interface/interface.php");
    }

    /** The string value of a JSON field, "" where it is missing. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
