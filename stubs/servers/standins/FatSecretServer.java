// Stand-in for the FatSecret REST API (platform.fatsecret.com/rest/server.api): the methods FSClient
// calls, answered from stubs/servers/fatsecret-foods.json, with OAuth 1.0 HMAC-SHA1 signatures checked.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FatSecretServer {
    public static final String CONSUMER_KEY = "YOUR_FATSECRET_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_FATSECRET_CONSUMER_SECRET";
    private static final String PATH = "/rest/server.api";
    private static final List<String> CREATE_NAMES = Arrays.asList("method", "food_name", "brand_name", "brand_type", "serving_size");
    private static final String[] CREATE_REQUIRED = {"brand_type", "brand_name", "food_name", "serving_size", "calories", "fat", "carbohydrate", "protein"};

    private static HttpServer sServer;
    private static JSONArray sProfiles;
    // Foods in the shape of food.get's "food" object, and food ids by barcode.
    private static final List<JSONObject> sFoods = new ArrayList<>();
    private static final Map<String, String> sBarcodes = new HashMap<>();

    /** Starts once per class loader, sets "fatsecret.url" and returns the API address. */
    public static synchronized String start() throws Exception {
        if (sServer == null) {
            File file = new File(System.getProperty("user.dir"), "stubs/servers/fatsecret-foods.json");
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            sProfiles = data.getJSONArray("profiles");
            JSONArray foods = data.getJSONArray("foods");
            for (int i = 0; i < foods.length(); i++) {
                add(foods.getJSONObject(i));
            }
            sServer = Http.serve(new Http.Handler() {
                public void handle(HttpExchange exchange) throws Exception {
                    Http.send(exchange, 200, answer(exchange));
                }
            });
        }
        String url = Http.base(sServer) + PATH;
        System.setProperty("fatsecret.url", url);
        return url;
    }

    /** Foods held now, in food.get's shape, created ones included. */
    public static synchronized List<JSONObject> foods() {
        return new ArrayList<>(sFoods);
    }

    // Turns a food of the data file into food.get's shape: each serving's nutrients from per100.
    private static void add(JSONObject source) throws Exception {
        JSONObject per100 = source.getJSONObject("per100");
        JSONArray servings = source.getJSONArray("servings");
        String unit = source.optString("unit", "g");
        JSONObject food = new JSONObject().put("food_id", source.getString("id")).put("food_name", source.getString("name"))
                .put("food_type", source.has("brand") ? "Brand" : "Generic");
        if (source.has("brand")) {
            food.put("brand_name", source.getString("brand"));
        }
        JSONArray servingArray = new JSONArray();
        for (int i = 0; i < servings.length(); i++) {
            String description = servings.getJSONArray(i).getString(0);
            double amount = servings.getJSONArray(i).getDouble(1);
            String[] words = description.split(" ", 2);
            JSONObject serving = new JSONObject().put("serving_id", source.getString("id") + i).put("serving_description", description)
                    .put("number_of_units", words[0]).put("measurement_description", words.length > 1 ? words[1] : description)
                    .put("metric_serving_amount", number(amount)).put("metric_serving_unit", unit);
            for (Iterator<String> keys = per100.keys(); keys.hasNext(); ) {
                String key = keys.next();
                serving.put(key, number(per100.getDouble(key) * amount / 100));
            }
            servingArray.put(serving);
        }
        // FatSecret's quirk: one serving comes as an object, several as an array.
        food.put("servings", new JSONObject().put("serving", servingArray.length() == 1 ? servingArray.get(0) : servingArray));
        sFoods.add(food);
        if (source.has("barcode")) {
            sBarcodes.put(source.getString("barcode"), source.getString("id"));
        }
    }

    private static synchronized JSONObject answer(HttpExchange exchange) throws Exception {
        String body = Http.body(exchange);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = Http.form(body.isEmpty() ? query : query + "&" + body);
        if (!CONSUMER_KEY.equals(params.get("oauth_consumer_key"))) {
            return error(5, "Invalid consumer key: '" + params.get("oauth_consumer_key") + "'");
        }
        if (!"HMAC-SHA1".equals(params.get("oauth_signature_method"))) {
            return error(4, "Invalid signature method: '" + params.get("oauth_signature_method") + "'");
        }
        String tokenSecret = "";
        if (params.containsKey("oauth_token")) {
            JSONObject profile = profile("auth_token", params.get("oauth_token"));
            if (profile == null) {
                return error(9, "Invalid access token: '" + params.get("oauth_token") + "'");
            }
            tokenSecret = profile.getString("auth_secret");
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
        // Only the signature is checked here. oauth_timestamp and oauth_nonce are never read, so a
        // stale or repeated request is answered again, while the FatSecret API rejects an expired
        // timestamp or a reused nonce.
        if (!signature(exchange.getRequestMethod(), url, params, tokenSecret).equals(params.get("oauth_signature"))) {
            return error(8, "Invalid signature: oauth_signature '" + params.get("oauth_signature") + "'");
        }
        String method = String.valueOf(params.get("method"));
        switch (method) {
            case "foods.search": return search(params);
            case "food.get": {
                JSONObject food = food(params.get("food_id"));
                return food == null ? error(106, "Invalid ID: food_id '" + params.get("food_id") + "'") : new JSONObject().put("food", food);
            }
            case "food.find_id_for_barcode": {
                String id = sBarcodes.get(params.get("barcode"));
                return new JSONObject().put("food_id", new JSONObject().put("value", id == null ? "0" : id));
            }
            case "profile.get_auth": {
                JSONObject profile = profile("user_id", params.get("user_id"));
                return profile == null ? error(106, "Invalid ID: user_id '" + params.get("user_id") + "'")
                        : new JSONObject().put("profile", new JSONObject().put("auth_token", profile.getString("auth_token")).put("auth_secret", profile.getString("auth_secret")));
            }
            case "food.create": return create(params);
            default: return error(13, "Invalid method: '" + method + "'");
        }
    }

    private static JSONObject search(Map<String, String> params) throws Exception {
        String[] words = params.containsKey("search_expression") ? params.get("search_expression").toLowerCase(Locale.US).split("\\s+") : new String[0];
        int page = params.containsKey("page_number") ? Integer.parseInt(params.get("page_number")) : 0;
        int max = params.containsKey("max_results") ? Math.min(50, Integer.parseInt(params.get("max_results"))) : 20;
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject food : sFoods) {
            String text = (food.optString("brand_name") + " " + food.getString("food_name")).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(food);
            }
        }
        JSONObject foods = new JSONObject().put("max_results", String.valueOf(max)).put("page_number", String.valueOf(page))
                .put("total_results", String.valueOf(matches.size()));
        JSONArray pageFoods = new JSONArray();
        for (int i = page * max; i < Math.min(matches.size(), (page + 1) * max); i++) {
            // A search result carries no servings, only a description of the first one.
            JSONObject food = new JSONObject(matches.get(i).toString());
            Object servings = ((JSONObject) food.remove("servings")).get("serving");
            JSONObject serving = servings instanceof JSONArray ? ((JSONArray) servings).getJSONObject(0) : (JSONObject) servings;
            food.put("food_description", "Per " + serving.getString("serving_description") + " - Calories: " + serving.optString("calories", "0")
                    + "kcal | Fat: " + serving.optString("fat", "0") + "g | Carbs: " + serving.optString("carbohydrate", "0")
                    + "g | Protein: " + serving.optString("protein", "0") + "g");
            pageFoods.put(food);
        }
        // No match leaves "food" out, as FatSecret does.
        if (pageFoods.length() > 0) {
            foods.put("food", pageFoods);
        }
        return new JSONObject().put("foods", foods);
    }

    private static JSONObject create(Map<String, String> params) throws Exception {
        if (!params.containsKey("oauth_token")) {
            return error(9, "Invalid access token: a profile's oauth_token is required");
        }
        for (String name : CREATE_REQUIRED) {
            if (!params.containsKey(name) || params.get(name).isEmpty()) {
                return error(101, "Missing required parameter: " + name);
            }
        }
        String id = String.valueOf(3001 + sFoods.size());
        String size = params.get("serving_size");
        // The one serving holds every other parameter as given (nutrients, metric amount and unit).
        JSONObject serving = new JSONObject().put("serving_id", id + "0").put("serving_description", size)
                .put("number_of_units", "1").put("measurement_description", size);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().startsWith("oauth_") && !CREATE_NAMES.contains(param.getKey())) {
                serving.put(param.getKey(), param.getValue());
            }
        }
        sFoods.add(new JSONObject().put("food_id", id).put("food_name", params.get("food_name")).put("food_type", "Brand")
                .put("brand_name", params.get("brand_name")).put("servings", new JSONObject().put("serving", serving)));
        return new JSONObject().put("food_id", new JSONObject().put("value", id));
    }

    private static JSONObject food(String id) throws Exception {
        for (JSONObject food : sFoods) {
            if (food.getString("food_id").equals(id)) {
                return food;
            }
        }
        return null;
    }

    private static JSONObject profile(String key, String value) throws Exception {
        for (int i = 0; i < sProfiles.length(); i++) {
            if (sProfiles.getJSONObject(i).getString(key).equals(value)) {
                return sProfiles.getJSONObject(i);
            }
        }
        return null;
    }

    // OAuth 1.0: base string METHOD&encode(url)&encode(sorted encoded params), key consumer secret & token secret.
    private static String signature(String method, String url, Map<String, String> params, String tokenSecret) throws Exception {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals("oauth_signature")) {
                pairs.add(encode(param.getKey()) + "=" + encode(param.getValue()));
            }
        }
        pairs.sort(null);
        String base = method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String number(double value) {
        return String.format(Locale.US, "%.2f", value).replaceAll("\\.?0+$", "");
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }
}
