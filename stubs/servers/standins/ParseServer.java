// Stand-in for a Parse server (the REST API that the Parse Android SDK 1.17.3 calls): user sign-up,
// log-in, log-out and save, accounts held in memory, application id checked.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ParseServer {
    public static final String APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";

    private static HttpServer sServer;
    // Users by objectId, password included; session tokens to objectIds.
    private static final Map<String, JSONObject> sUsers = new LinkedHashMap<>();
    private static final Map<String, String> sSessions = new HashMap<>();

    /** Starts once per class loader, sets "parse.server" and returns the server address. */
    public static synchronized String start() throws Exception {
        if (sServer == null) {
            sServer = Http.serve(new Http.Handler() {
                public void handle(HttpExchange exchange) throws Exception {
                    answer(exchange);
                }
            });
        }
        String url = Http.base(sServer) + "/parse";
        System.setProperty("parse.server", url);
        return url;
    }

    /** The stored user with this username (password left out), or null. */
    public static synchronized JSONObject user(String username) throws Exception {
        JSONObject user = find(username);
        return user == null ? null : withoutPassword(user);
    }

    private static synchronized void answer(HttpExchange exchange) throws Exception {
        if (!APPLICATION_ID.equals(exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
            Http.send(exchange, 403, new JSONObject().put("error", "unauthorized"));
            return;
        }
        String body = Http.body(exchange);
        JSONObject params = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        for (Map.Entry<String, String> param : Http.form(exchange.getRequestURI().getRawQuery()).entrySet()) {
            params.put(param.getKey(), param.getValue());
        }
        // The SDK sends a GET with parameters as a POST whose body names the method.
        String method = params.has("_method") ? (String) params.remove("_method") : exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/parse/", "");
        String session = exchange.getRequestHeaders().getFirst("X-Parse-Session-Token");
        if (method.equals("POST") && path.equals("users")) {
            signUp(exchange, params);
        } else if (method.equals("GET") && path.equals("login")) {
            logIn(exchange, params);
        } else if (method.equals("POST") && path.equals("logout")) {
            // The SDK ends the previous user's session when another one logs in.
            sSessions.remove(session);
            Http.send(exchange, 200, new JSONObject());
        } else if (method.equals("PUT") && (path.startsWith("classes/_User/") || path.startsWith("users/"))) {
            save(exchange, path.substring(path.lastIndexOf('/') + 1), params, session);
        } else {
            System.err.println("ParseServer: no route for " + method + " " + path);
            Http.send(exchange, 404, error(119, "This stand-in does not serve " + method + " " + path));
        }
    }

    private static void signUp(HttpExchange exchange, JSONObject params) throws Exception {
        // Nothing checks that a username and password are present, so a sign-up without them is
        // stored, where a Parse server refuses it with an error.
        JSONObject taken = taken(params, null);
        if (taken != null) {
            Http.send(exchange, 400, taken);
            return;
        }
        String now = now();
        params.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        // As on a Parse server: a user signed up without an ACL is readable by everyone, and the
        // user may always read and write itself.
        JSONObject acl = params.has("ACL") ? params.getJSONObject("ACL") : new JSONObject().put("*", new JSONObject().put("read", true));
        params.put("ACL", acl.put(params.getString("objectId"), new JSONObject().put("read", true).put("write", true)));
        params.put("createdAt", now).put("updatedAt", now);
        sUsers.put(params.getString("objectId"), params);
        Http.send(exchange, 201, new JSONObject().put("objectId", params.getString("objectId")).put("createdAt", now)
                .put("sessionToken", newSession(params.getString("objectId"))));
    }

    private static void logIn(HttpExchange exchange, JSONObject params) throws Exception {
        JSONObject user = find(params.optString("username"));
        if (user == null || !user.optString("password").equals(params.optString("password"))) {
            Http.send(exchange, 404, error(101, "Invalid username/password."));
            return;
        }
        Http.send(exchange, 200, withoutPassword(user).put("sessionToken", newSession(user.getString("objectId"))));
    }

    private static void save(HttpExchange exchange, String objectId, JSONObject params, String session) throws Exception {
        JSONObject user = sUsers.get(objectId);
        if (user == null) {
            Http.send(exchange, 404, error(101, "Object not found."));
        } else if (session != null && !sSessions.containsKey(session)) {
            Http.send(exchange, 400, error(209, "Invalid session token"));
        } else if (session == null || !objectId.equals(sSessions.get(session))) {
            Http.send(exchange, 400, error(206, "Cannot modify user " + objectId + "."));
        } else if (taken(params, objectId) != null) {
            Http.send(exchange, 400, taken(params, objectId));
        } else {
            // Only the Delete operation is applied. Any other __op object, such as Increment or
            // AddUnique, is stored as the object itself, while a Parse server applies the
            // operation to the field.
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject operation = params.optJSONObject(key);
                if (operation != null && "Delete".equals(operation.optString("__op"))) {
                    user.remove(key);
                } else {
                    user.put(key, params.get(key));
                }
            }
            user.put("updatedAt", now());
            Http.send(exchange, 200, new JSONObject().put("updatedAt", user.getString("updatedAt")));
        }
    }

    // The error for a username or email that another user (not objectId) holds, or null.
    private static JSONObject taken(JSONObject params, String objectId) throws Exception {
        for (JSONObject user : sUsers.values()) {
            if (user.getString("objectId").equals(objectId)) {
                continue;
            }
            if (params.has("username") && params.getString("username").equals(user.optString("username"))) {
                return error(202, "Account already exists for this username.");
            }
            if (params.has("email") && params.getString("email").equals(user.optString("email"))) {
                return error(203, "Account already exists for this email address.");
            }
        }
        return null;
    }

    private static JSONObject find(String username) {
        for (JSONObject user : sUsers.values()) {
            if (username.equals(user.optString("username"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject withoutPassword(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    private static String newSession(String objectId) {
        String token = "r:" + UUID.randomUUID().toString().replace("-", "");
        sSessions.put(token, objectId);
        return token;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("error", message);
    }
}
