/*
 * Stand-in for the app's HTTP server at 203.0.113.10, which can't be had here. It serves the
 * endpoints the app calls from the JSON files of a data folder (stubs/data), read anew at each
 * request, so that a changed file shows on the app's next poll. Tests and the launcher point the
 * JVM's http.proxyHost/http.proxyPort at it; the app keeps its own URLs.
 */
package elevatorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElevatorServer {

    /** The endpoints that answer with the whole of their data file, NAME.php from NAME.json. */
    private static final String[] RECORDS = {"real_data", "contacts_record", "errr_ecord", "maintaince_record", "lift_info"};

    private final HttpServer server;
    private final File dataDir;

    public ElevatorServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String name : RECORDS) {
            server.createContext("/" + name + ".php", exchange -> reply(exchange, read(name + ".json")));
        }
        server.createContext("/check_app.php", this::checkLogin);
        server.start();
    }

    /** Sends this JVM's plain HTTP requests through this server. */
    public void proxyHttp() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** The body is {"user":…,"password":…}; the reply is "ok" for a stored pair, else "fail". */
    private void checkLogin(HttpExchange exchange) throws IOException {
        String answer = "fail";
        try {
            JSONObject login = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray users = new JSONArray(read("users.json"));
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("user").equals(login.optString("user"))
                        && user.getString("password").equals(login.optString("password"))) {
                    answer = "ok";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();   // a body or users file that isn't JSON matches no user
        }
        reply(exchange, answer + "\n");
    }

    private String read(String fileName) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, fileName).toPath()), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
