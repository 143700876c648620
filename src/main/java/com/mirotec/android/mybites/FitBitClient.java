/*
 * Links the app to a user's Fitbit food log. loginUser sends the user to Fitbit in the browser,
 * and the returned code goes to authorizeUserWithCode. That method, like refreshFitbitAccessToken,
 * posts to the token endpoint on a new thread and stores the user id, access token and refresh
 * token in DataStore. addFood and removeFood read that access token and block the calling thread
 * inside request, so they work only after a token request has succeeded.
 */
package com.mirotec.android.mybites;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Fitbit Web API: OAuth 2 login (authorization code, then tokens kept in DataStore), token refresh
 * and food logs. Network calls must not run on the main thread.
 */
public class FitBitClient {

    private static final String CLIENT_ID = "YOUR_FITBIT_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_FITBIT_CLIENT_SECRET";
    // The manifest routes this address to MainActivity.onNewIntent.
    private static final String REDIRECT_URI = "mybites://fitbit";
    /**
     * Both base addresses can be replaced through the system properties fitbit.auth and
     * fitbit.api; without them the public Fitbit endpoints are used.
     */
    private static final String AUTHORIZE_URL = System.getProperty("fitbit.auth", "https://www.fitbit.com/oauth2/authorize");
    private static final String API_URL = System.getProperty("fitbit.api", "https://api.fitbit.com");
    /**
     * Sent as unitId on every log, whatever serving is selected, with food.servingAmount as the
     * amount.
     */
    private static final int SERVING_UNIT_ID = 304;
    /**
     * Fallback of getMealTypeId for any meal type it does not map, null included.
     */
    private static final int ANYTIME_MEAL_TYPE_ID = 7;

    /**
     * Opens Fitbit's authorization page in the browser; Fitbit then redirects to REDIRECT_URI with
     * the code.
     */
    public static void loginUser(Context context) {
        String url = AUTHORIZE_URL + "?response_type=code&client_id=" + CLIENT_ID
                + "&redirect_uri=" + FSOAuth.encode(REDIRECT_URI) + "&scope=nutrition";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void authorizeUserWithCode(String code) {
        // The redirect_uri must equal the one loginUser sent. This returns at once, and true makes
        // a successful exchange also enable Fitbit, which a refresh never does.
        requestTokensInBackground("grant_type=authorization_code&client_id=" + CLIENT_ID
                + "&redirect_uri=" + FSOAuth.encode(REDIRECT_URI) + "&code=" + FSOAuth.encode(code), true);
    }

    public static void refreshFitbitAccessToken() {
        String refreshToken = DataStore.getFitbitRefreshToken();
        // Without a stored refresh token, as before any login, nothing is sent.
        if (refreshToken != null) {
            requestTokensInBackground("grant_type=refresh_token&refresh_token=" + FSOAuth.encode(refreshToken), false);
        }
    }

    /**
     * Logs the food and returns Fitbit's log id, or null when the request fails.
     */
    public static String addFood(Food food) {
        FoodServing serving = food.getSelectedFoodServing();
        // Locale.US keeps a period in the amount, so 1.5 servings becomes 1.50, and ASCII digits
        // in the date. Calories are the selected serving's value rounded, so 120.4 gives 120, or 0
        // when the food has no serving.
        String body = "foodName=" + FSOAuth.encode(food.name)
                + "&mealTypeId=" + getMealTypeId(food.mealTypeContainedIn)
                + "&unitId=" + SERVING_UNIT_ID
                + "&amount=" + String.format(Locale.US, "%.2f", food.servingAmount)
                + "&date=" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(food.dateCreated)
                + "&calories=" + Math.round(serving == null ? 0 : serving.calories);
        if (food.brandName != null) {
            body += "&brandName=" + FSOAuth.encode(food.brandName);
        }
        try {
            JSONObject result = request("POST", API_URL + "/1/user/-/foods/log.json", getBearer(), body);
            // The numeric logId comes back as a string; removeFood builds its delete URL from
            // food.fitbitIdentifier.
            return String.valueOf(result.getJSONObject("foodLog").getLong("logId"));
        } catch (Exception e) {
            Log.d("fitbit", "error logging food " + food.name + ": " + e);
            return null;
        }
    }

    /**
     * Deletes the food's log; a food that was never logged has no log id and nothing to delete.
     */
    public static void removeFood(Food food) {
        if (food == null || food.fitbitIdentifier == null) {
            return;
        }
        try {
            // A successful delete answered with 204 yields an empty object; failures are only
            // logged and the caller is not told.
            request("DELETE", API_URL + "/1/user/-/foods/log/" + food.fitbitIdentifier + ".json", getBearer(), null);
        } catch (Exception e) {
            Log.d("fitbit", "error deleting food log " + food.fitbitIdentifier + ": " + e);
        }
    }

    /**
     * Failures are only logged. The three values are stored in order, so a response that lacks
     * refresh_token still updates the user id and access token.
     */
    private static void requestTokensInBackground(final String body, final boolean enable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // NO_WRAP keeps the Base64 of id:secret on one line, since a newline would
                    // break the Authorization header.
                    String credentials = Base64.encodeToString((CLIENT_ID + ":" + CLIENT_SECRET).getBytes("UTF-8"), Base64.NO_WRAP);
                    JSONObject tokens = request("POST", API_URL + "/oauth2/token", "Basic " + credentials, body);
                    DataStore.setFitbitUserId(tokens.getString("user_id"));
                    DataStore.setFitbitAccessToken(tokens.getString("access_token"));
                    DataStore.setFitbitRefreshToken(tokens.getString("refresh_token"));
                    if (enable) {
                        DataStore.setFitbitEnabled(true);
                    }
                } catch (Exception e) {
                    Log.d("fitbit", "error requesting tokens: " + e);
                }
            }
        }).start();
    }

    private static String getBearer() {
        // Read on each call, so a refreshed token is used by the next request.
        return "Bearer " + DataStore.getFitbitAccessToken();
    }

    // Fitbit meal types: 1 Breakfast, 3 Lunch, 4 Afternoon Snack, 5 Dinner, 7 Anytime.
    private static int getMealTypeId(MealType mealType) {
        if (mealType == MealType.Breakfast) {
            return 1;
        }
        if (mealType == MealType.Lunch) {
            return 3;
        }
        if (mealType == MealType.AfternoonSnack) {
            return 4;
        }
        if (mealType == MealType.Dinner) {
            return 5;
        }
        return ANYTIME_MEAL_TYPE_ID;
    }

    /**
     * Sends a form-encoded body (when given) and returns the JSON answer, empty for 204. An error
     * status throws with the error body in its message.
     */
    private static JSONObject request(String method, String url, String authorization, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", authorization);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream output = connection.getOutputStream();
            output.write(body.getBytes("UTF-8"));
            output.close();
        }
        int status = connection.getResponseCode();
        // A 204 has no body, and an empty string is not valid JSON, so an empty object is returned
        // before reading.
        if (status == HttpURLConnection.HTTP_NO_CONTENT) {
            return new JSONObject();
        }
        boolean failed = status >= 400;
        // For statuses of 400 and above HttpURLConnection keeps the body on the error stream;
        // getInputStream would throw instead.
        BufferedReader reader = new BufferedReader(new InputStreamReader(failed ? connection.getErrorStream() : connection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        if (failed) {
            throw new Exception("HTTP " + status + ": " + builder);
        }
        return new JSONObject(builder.toString());
    }
}
