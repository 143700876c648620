// Stand-in for Fitbit's Web API and OAuth 2 pages (www.fitbit.com/oauth2/authorize, api.fitbit.com):
// authorization redirect with a code, token grants, food log create and delete with bearer tokens.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FitbitServer {
    public static final String CLIENT_ID = "YOUR_FITBIT_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_FITBIT_CLIENT_SECRET";
    public static final String USER_ID = "4ABC12";
    private static final String LOG_PATH = "/1/user/-/foods/log";
    private static final String[] LOG_REQUIRED = {"foodName", "mealTypeId", "unitId", "amount", "date"};

    private static HttpServer sServer;
    // Codes to the redirect_uri they were given for; refresh tokens and access tokens that are valid.
    private static final Map<String, String> sCodes = new HashMap<>();
    private static final Set<String> sRefreshTokens = new HashSet<>();
    private static final Set<String> sAccessTokens = new HashSet<>();
    private static final Map<String, JSONObject> sFoodLogs = new LinkedHashMap<>();
    private static long sNextLogId = 1001;

    /** Starts once per class loader, sets "fitbit.api" and "fitbit.auth" and returns the API address. */
    public static synchronized String start() throws Exception {
        if (sServer == null) {
            sServer = Http.serve(new Http.Handler() {
                public void handle(HttpExchange exchange) throws Exception {
                    answer(exchange);
                }
            });
        }
        String url = Http.base(sServer);
        System.setProperty("fitbit.api", url);
        System.setProperty("fitbit.auth", url + "/oauth2/authorize");
        return url;
    }

    /** Food logs held now, by log id: the parameters they were created with, and logId. */
    public static synchronized Map<String, JSONObject> foodLogs() {
        return new LinkedHashMap<>(sFoodLogs);
    }

    private static synchronized void answer(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = Http.form(method.equals("GET") ? exchange.getRequestURI().getRawQuery() : Http.body(exchange));
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (method.equals("GET") && path.equals("/oauth2/authorize")) {
            // The real page asks the user first; the stand-in grants at once.
            if (!CLIENT_ID.equals(params.get("client_id")) || !"code".equals(params.get("response_type")) || !params.containsKey("redirect_uri")) {
                Http.send(exchange, 400, errors("invalid_request", "client_id, response_type=code and redirect_uri are required"));
                return;
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            sCodes.put(code, params.get("redirect_uri"));
            exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + "?code=" + code + "#_=_");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        } else if (method.equals("POST") && path.equals("/oauth2/token")) {
            String credentials = Base64.getEncoder().encodeToString((CLIENT_ID + ":" + CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
            if (!authorization.equals("Basic " + credentials)) {
                Http.send(exchange, 401, errors("invalid_client", "Invalid authorization header. Client id invalid or secret wrong."));
            } else if ("authorization_code".equals(params.get("grant_type")) && sCodes.containsKey(params.get("code"))
                    && sCodes.get(params.get("code")).equals(params.get("redirect_uri"))) {
                sCodes.remove(params.get("code"));
                Http.send(exchange, 200, tokens());
            } else if ("refresh_token".equals(params.get("grant_type")) && sRefreshTokens.remove(params.get("refresh_token"))) {
                Http.send(exchange, 200, tokens());
            } else {
                Http.send(exchange, 400, errors("invalid_grant", "Authorization code or refresh token invalid: " + params));
            }
        } else if (!path.startsWith(LOG_PATH)) {
            Http.send(exchange, 404, errors("not_found", "The API you are requesting could not be found."));
        } else if (!authorization.startsWith("Bearer ") || !sAccessTokens.contains(authorization.substring(7))) {
            Http.send(exchange, 401, errors("invalid_token", "Access token invalid: " + authorization));
        } else if (method.equals("POST") && path.equals(LOG_PATH + ".json")) {
            // foodName is always required here, so a log that names only a foodId gets 400, while
            // Fitbit's API accepts either foodId or foodName.
            for (String name : LOG_REQUIRED) {
                if (!params.containsKey(name)) {
                    Http.send(exchange, 400, errors("validation", "Missing parameter: " + name));
                    return;
                }
            }
            long logId = sNextLogId++;
            JSONObject log = new JSONObject(params).put("logId", logId);
            sFoodLogs.put(String.valueOf(logId), log);
            JSONObject loggedFood = new JSONObject().put("name", params.get("foodName")).put("brand", params.get("brandName"))
                    .put("mealTypeId", Integer.parseInt(params.get("mealTypeId"))).put("amount", Double.parseDouble(params.get("amount")))
                    .put("unit", new JSONObject().put("id", Integer.parseInt(params.get("unitId"))))
                    .put("calories", params.containsKey("calories") ? Integer.parseInt(params.get("calories")) : 0);
            Http.send(exchange, 201, new JSONObject().put("foodLog", new JSONObject().put("isFavorite", false)
                    .put("logDate", params.get("date")).put("logId", logId).put("loggedFood", loggedFood)));
        } else if (method.equals("DELETE") && path.matches(LOG_PATH + "/\\d+\\.json")) {
            String logId = path.substring(LOG_PATH.length() + 1, path.length() - 5);
            if (sFoodLogs.remove(logId) == null) {
                Http.send(exchange, 404, errors("not_found", "Food log " + logId + " not found."));
            } else {
                Http.send(exchange, 204, null);
            }
        } else {
            Http.send(exchange, 404, errors("not_found", "The API you are requesting could not be found."));
        }
    }

    private static JSONObject tokens() throws Exception {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        sAccessTokens.add(access);
        sRefreshTokens.add(refresh);
        // expires_in is only reported. Access tokens are never removed from sAccessTokens, so they
        // stay valid for as long as this server runs, unlike Fitbit's, which stop working once
        // expires_in seconds have passed.
        return new JSONObject().put("access_token", access).put("expires_in", 28800).put("refresh_token", refresh)
                .put("scope", "nutrition").put("token_type", "Bearer").put("user_id", USER_ID);
    }

    private static JSONObject errors(String type, String message) throws Exception {
        return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("errorType", type).put("message", message)))
                .put("success", false);
    }
}
