// Stand-in for the SDK's server (a game's server and sign-in service), for tests and the start only:
// serves the files of a folder and answers passport/login, passport/bind, pay/order, pay/deliver from memory.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer {
    private final File root;
    private HttpServer server;
    private final Map<String, Integer> uids = new HashMap<>();    // "type:id" -> uid
    private final Map<Integer, String> tokens = new HashMap<>();  // uid -> token of its last login
    private final Map<String, Integer> orders = new HashMap<>();  // order id -> uid
    private final Set<String> delivered = new HashSet<>();
    private int nextUid = 10001;

    public SdkServer(File root) {
        this.root = root;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isDelivered(String orderId) {
        return delivered.contains(orderId);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            JSONObject answer = answer(path, query(ex.getRequestURI().getRawQuery()));
            if (answer != null) {
                send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(root, URLDecoder.decode(path, "UTF-8"));
            if (file.isFile()) {
                send(ex, 200, path.endsWith(".json") ? "application/json" : "text/html", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "/passport/login": {
                String type = q.get("type");
                String id = q.get("id");
                if (!("guest".equals(type) || "twitter".equals(type)) || id == null || id.isEmpty()) {
                    return error(1, "bad login");
                }
                Integer uid = uids.get(type + ":" + id);
                if (uid == null) {
                    uid = nextUid++;
                    uids.put(type + ":" + id, uid);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(uid, token);
                return new JSONObject().put("code", 0).put("uid", uid).put("token", token);
            }
            case "/passport/bind": {
                Integer uid = user(q);
                if (uid == null) {
                    return error(1, "not signed in");
                }
                Integer bound = uids.get("twitter:" + q.get("twitter"));
                if (bound != null && !bound.equals(uid)) {
                    return error(2, "twitter account already bound");
                }
                uids.put("twitter:" + q.get("twitter"), uid);
                return new JSONObject().put("code", 0);
            }
            case "/pay/order": {
                Integer uid = user(q);
                if (uid == null) {
                    return error(1, "not signed in");
                }
                String orderId = "T" + (orders.size() + 1);
                orders.put(orderId, uid);
                return new JSONObject().put("code", 0).put("order_id", orderId);
            }
            case "/pay/deliver": {
                Integer uid = user(q);
                if (uid == null) {
                    return error(1, "not signed in");
                }
                if (!uid.equals(orders.get(q.get("order_id")))) {
                    return error(1, "unknown order");
                }
                delivered.add(q.get("order_id"));
                return new JSONObject().put("code", 0);
            }
            default:
                return null;
        }
    }

    /** The uid whose current token the query carries, else null. */
    private Integer user(Map<String, String> q) {
        try {
            int uid = Integer.parseInt(q.get("uid"));
            return q.get("token") != null && q.get("token").equals(tokens.get(uid)) ? uid : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
