/*
 * Robolectric tests that drive MainActivity through onboarding to the health integrations page,
 * connect Google Fit and Fitbit, and check that logged, edited and removed foods show up in what
 * each integration holds. They also call FSClient and ParseClient directly, both with working
 * credentials and with credentials the servers refuse. App.standIns() runs before every test.
 * Google Fit points are read from the static HistoryClient.STORED_DATA_POINTS list. Fitbit,
 * FatSecret and Parse records are read through the standins server classes. The UI tests must call
 * toIntegrations first, and logFood expects the Meals tab to be showing.
 */
package com.mirotec.android.mybites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Health integrations (Google Fit, Fitbit) and the FatSecret and Parse calls nothing in the app makes yet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthTest {

    @Before
    public void setUp() throws Exception {
        App.standIns();
    }

    @Test
    public void googleFitPermissionThenLoggedEditedAndRemovedFoods() throws Exception {
        // The stored points live in a static list that outlasts a single test, so it is emptied
        // here; otherwise fit() would also print points left by earlier runs and the expected
        // strings would not match.
        HistoryClient.STORED_DATA_POINTS.clear();
        MainActivity activity = toIntegrations("fit@example.com").get();
        App.png(activity, "health-integrations");

        // Backs out of Google's permission screen, then tries again and allows it.
        App.click(activity, "Connect Google Fit");
        // The sign-in is started for a result with request code 1 and targets the Google sign-in
        // hub activity. RESULT_CANCELED must leave both Google Fit flags off, while the later
        // RESULT_OK with an empty Intent turns both on.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertTrue(request.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(DataStore.isGoogleFitEnabled() || DataStore.isGoogleFitIntegrated());
        App.click(activity, "Connect Google Fit");
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertTrue(DataStore.isGoogleFitEnabled() && DataStore.isGoogleFitIntegrated());
        App.click(activity, "Next");

        logFood(activity, "Breakfast", "apple", "Apple");
        // A user takes more than a second to log the next food; Google Fit entries are keyed by the second.
        final long second = System.currentTimeMillis() / 1000;
        // Waits for the wall-clock second to change so that Apple and Banana get different keys;
        // without the wait both could land in the same second and collide.
        App.until(() -> System.currentTimeMillis() / 1000 != second);
        logFood(activity, "Add lunch", "banana", "Banana");
        // Each point prints as food, calories and meal type, so the breakfast Apple carries meal
        // type 1 and the lunch Banana carries 2.
        assertEquals("Apple 94.64 1; Banana 105.02 2; ", fit());

        App.click(activity, "Breakfast");
        App.click(activity, "Apple");
        ((EditText) activity.findViewById(R.id.edit_text_serving_amount)).setText("2");
        App.click(activity, "Save Food");
        App.idle();
        // Saving the Apple at serving amount 2 doubles its calories, 2 × 94.64 = 189.28, and its
        // point is now listed after Banana's rather than in its old place.
        assertEquals("Banana 105.02 2; Apple 189.28 1; ", fit());

        App.click(activity, "Breakfast");
        // Swiping the first Breakfast row out removes the Apple both from the meal and from Google
        // Fit, which leaves only Banana.
        swipe(activity.findViewById(R.id.foods_recycler_view), 0);
        assertEquals("Banana 105.02 2; ", fit());
    }

    @Test
    public void fitbitLoginLoggedAndRemovedFoodsAndRefreshAtStart() throws Exception {
        ActivityController<MainActivity> controller = toIntegrations("bit@example.com");
        MainActivity activity = controller.get();
        App.click(activity, "Connect Fitbit");
        // Connecting opens the authorization page as an ACTION_VIEW intent. The test fetches that
        // URL itself with redirects turned off so it can read the 302 Location the page answers
        // with.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String redirect = page.getHeaderField("Location");
        assertTrue(redirect, redirect.matches("mybites://fitbit\\?code=\\w+#_=_"));
        // Both redirects reach the running activity through controller.newIntent, as a browser
        // returning to the app would deliver them.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mybites://fitbit?error=access_denied#_=_")));
        assertFalse(DataStore.isFitbitIntegrated());  // refused on the page: no code
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        // The code-for-token exchange finishes asynchronously, so the test waits for the enabled
        // flag before it compares the stored user id.
        App.until(DataStore::isFitbitEnabled);
        assertEquals(standins.FitbitServer.USER_ID, DataStore.getFitbitUserId());
        App.click(activity, "Next");

        logFood(activity, "Breakfast", "egg", "Boiled Egg");
        logFood(activity, "Add lunch", "rice", "White Rice");
        // Each logged food gets its Fitbit log identifier only after the add completes, so the
        // test waits until both foods hold one.
        App.until(() -> DataStore.getFoods().size() == 2
                && DataStore.getFoods().get(0).fitbitIdentifier != null && DataStore.getFoods().get(1).fitbitIdentifier != null);
        // Every local food's fitbitIdentifier must be a key in the server's food logs with a
        // matching foodName; the loop also remembers which identifier belongs to the egg.
        Map<String, JSONObject> logs = standins.FitbitServer.foodLogs();
        String egg = null;
        for (Food food : DataStore.getFoods()) {
            assertEquals(food.name, logs.get(food.fitbitIdentifier).getString("foodName"));
            egg = food.name.equals("Boiled Egg") ? food.fitbitIdentifier : egg;
        }
        // The breakfast egg is sent with mealTypeId 1 and its 78 calories as strings.
        assertEquals("1", logs.get(egg).getString("mealTypeId"));
        assertEquals("78", logs.get(egg).getString("calories"));

        App.click(activity, "Breakfast");
        App.png(activity, "health-fitbit-breakfast");
        // Swiping the first Breakfast row removes the egg, so its log must vanish from the server
        // while the rice, now the only stored food, keeps its log.
        swipe(activity.findViewById(R.id.foods_recycler_view), 0);
        // Copied into a local that is never reassigned so the lambda can capture it, because egg
        // is reassigned inside the loop.
        String eggLog = egg;
        App.until(() -> !standins.FitbitServer.foodLogs().containsKey(eggLog));
        assertTrue(standins.FitbitServer.foodLogs().containsKey(DataStore.getFoods().get(0).fitbitIdentifier));

        // Starting the app again with Fitbit enabled refreshes the tokens. The test waits for a
        // new refresh token and then expects the access token to have changed as well.
        String access = DataStore.getFitbitAccessToken();
        String refresh = DataStore.getFitbitRefreshToken();
        App.start();
        App.until(() -> !refresh.equals(DataStore.getFitbitRefreshToken()));
        assertNotEquals(access, DataStore.getFitbitAccessToken());
    }

    @Test
    public void createFoodAndUpdateUserReachTheirServers() throws Exception {
        App.startOnboarded();
        // createFood returns the server's reply, whose food_id object holds the new id in its
        // value field. That id must match the last food the FatSecret server holds.
        String id = new FSClient().createFood(chili()).getJSONObject("food_id").getString("value");
        List<JSONObject> foods = standins.FatSecretServer.foods();
        assertEquals(id, foods.get(foods.size() - 1).getString("food_id"));
        // Reading the food back checks that the apostrophe, ampersand and percent sign in the name
        // and brand survive the round trip, and that the calories come back as 320.
        Food chili = FSClient.getFood(id);
        assertEquals("Mom's Chili & Beans", chili.name);
        assertEquals("Kitchen 100%", chili.brandName);
        assertEquals(320, chili.getCalories(), 0.001);

        // The current user is signed up under a fresh email and edited. updateUser counts as done
        // once the Parse record shows the new name, and then the weight is checked.
        User user = signedUp("parse17@example.com");
        user.name = "Annie";
        user.weightInKgs = 68;
        ParseClient.updateUser(user);
        App.until(() -> "Annie".equals(standins.ParseServer.user(user.email).optString("name")));
        assertEquals(68, standins.ParseServer.user(user.email).getInt("weight"));
    }

    /** Wrong secret, token or password: each server refuses, and the client changes nothing. */
    @Test
    public void wrongCredentialsAreRefused() throws Exception {
        App.startOnboarded();
        // The FatSecret profile token and secret are private static fields on FSClient, hence
        // set(null, ...). With this pair getFood returns the food with id 1005.
        java.lang.reflect.Field token = FSClient.class.getDeclaredField("profileAuthToken");
        java.lang.reflect.Field secret = FSClient.class.getDeclaredField("profileAuthSecret");
        token.setAccessible(true);
        secret.setAccessible(true);
        token.set(null, "4f1c2a9e8b7d6c5a4f3e2d1c0b9a8f7e");
        secret.set(null, "9aa197e7fb9394502d1c3965c9f11b61");
        Food egg = FSClient.getFood("1005");
        assertEquals("Boiled Egg", egg.name);
        // The server's food count before the refused calls, so the test can show that the failed
        // createFood added nothing.
        int held = standins.FatSecretServer.foods().size();
        // With the secret changed, every FatSecret call is refused: getFood returns null,
        // searchFoods returns an empty list and createFood returns null.
        secret.set(null, "not-the-secret");
        try {
            assertNull(FSClient.getFood("1005"));
            assertTrue(FSClient.searchFoods("egg", 0, 10).isEmpty());
            assertNull(new FSClient().createFood(chili()));
            assertEquals(held, standins.FatSecretServer.foods().size());
        } finally {
            // Cleared in finally so that a failed assertion cannot leave these static fields set
            // for later tests in the same class loader.
            token.set(null, null);
            secret.set(null, null);
        }

        // The current Fitbit log keys, compared after the refused add to show that no log was
        // created.
        Map<String, JSONObject> logs = standins.FitbitServer.foodLogs();
        DataStore.setFitbitAccessToken("expired");
        DataStore.setFitbitRefreshToken("revoked");
        // addFood needs the meal type the food belongs to. With the access token rejected it
        // returns null.
        egg.mealTypeContainedIn = MealType.Breakfast;
        assertNull(FitBitClient.addFood(egg));
        assertEquals(logs.keySet(), standins.FitbitServer.foodLogs().keySet());
        // The refresh with a revoked refresh token fails. The test waits for the error under the
        // "fitbit" log tag and then finds the stored access token unchanged.
        FitBitClient.refreshFitbitAccessToken();
        App.until(() -> ShadowLog.getLogsForTag("fitbit").toString().contains("error requesting tokens"));
        assertEquals("expired", DataStore.getFitbitAccessToken());

        // An update sent with the wrong password is refused. The error appears under the "parse"
        // log tag and the server keeps the name stored at sign-up.
        User user = signedUp("rules@example.com");
        user.password = "wrongpass";
        user.name = "Mallory";
        ParseClient.updateUser(user);
        App.until(() -> ShadowLog.getLogsForTag("parse").toString().contains("error logging user"));
        assertEquals("Ann", standins.ParseServer.user(user.email).getString("name"));
    }

    /** A new user through the tutorial and the profile, goal and account pages to the health integrations. */
    private static ActivityController<MainActivity> toIntegrations(String email) throws Exception {
        // setup() takes the activity through create, start and resume before the first tap.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        App.idle();
        MainActivity activity = controller.get();
        // The profile and goal pages show the stored user; filling them in is onboarding's part.
        User user = new User(email, "secret12");
        user.name = "Fay";
        user.birthDate = new java.util.GregorianCalendar(1988, 4, 2).getTime();
        user.gender = Gender.Female;
        user.heightInCentimeters = 170;
        user.weightInKgs = 72;
        user.goalWeightInKgs = 66;
        user.exerciseLevel = ExerciseLevel.Light;
        user.weeklyWeightChange = WeeklyWeightChange.LoseALittle;
        DataStore.updateUser(user);
        // Two Next taps, Get Started, then three more Next taps. The last of these is refused with
        // a "Please complete all information" dialog while the confirm password field is empty,
        // and filling that field lets the following Next go through.
        App.click(activity, "Next");
        App.click(activity, "Next");
        App.click(activity, "Get Started");
        App.click(activity, "Next");
        App.click(activity, "Next");
        App.click(activity, "Next");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains("Please complete all information"));
        dialog.dismiss();
        hinted(activity.getWindow().getDecorView(), "confirm password").setText("secret12");
        App.click(activity, "Next");
        // The integrations page counts as reached once its Connect Fitbit button is on screen.
        assertNotNull(App.find(activity.getWindow().getDecorView(), "Connect Fitbit"));
        return controller;
    }

    /**
     * Takes the user DataStore already holds, signs it up under a new email and waits for the
     * Parse server to have a record for it. The caller then edits and sends this same object.
     */
    private static User signedUp(String email) throws Exception {
        User user = DataStore.getUser();
        user.email = email;
        ParseClient.signUpUser(user);
        App.until(() -> standins.ParseServer.user(email) != null);
        return user;
    }

    /**
     * A LinkedHashMap keeps the parameters in insertion order. The name and brand contain
     * characters that need escaping in a request.
     */
    private static Map<FSFoodParam, String> chili() {
        Map<FSFoodParam, String> food = new LinkedHashMap<>();
        food.put(FSFoodParam.FoodName, "Mom's Chili & Beans");
        food.put(FSFoodParam.BrandName, "Kitchen 100%");
        food.put(FSFoodParam.BrandType, "brand");
        food.put(FSFoodParam.ServingSize, "1 bowl (250 g)");
        food.put(FSFoodParam.Calories, "320");
        food.put(FSFoodParam.Fat, "12.5");
        food.put(FSFoodParam.Carbohydrate, "30");
        food.put(FSFoodParam.Protein, "21");
        return food;
    }

    /** From the Meals tab: taps the empty meal, searches, opens the result and adds it to the day. */
    private static void logFood(Activity activity, String meal, String search, String name) throws Exception {
        App.click(activity, meal);
        EditText searchText = activity.findViewById(R.id.search_edit_text);
        searchText.setText(search);
        // The search is submitted with an Enter key-up event, and the wait below covers results
        // that arrive asynchronously.
        searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        App.until(() -> App.find(activity.getWindow().getDecorView(), name) != null);
        App.click(activity, name);
        App.until(() -> App.find(activity.getWindow().getDecorView(), "Add Food to Daily Log") != null);
        App.click(activity, "Add Food to Daily Log");
    }

    /** Food, calories and meal type of each data point Google Fit holds. */
    private static String fit() {
        // Prints each point as "food calories mealType; ", for example "Apple 94.64 1; ", in the
        // order the points are stored.
        StringBuilder text = new StringBuilder();
        for (DataPoint point : HistoryClient.STORED_DATA_POINTS) {
            text.append(point.getValue(Field.FIELD_FOOD_ITEM).asString()).append(' ')
                    .append(point.getValue(Field.FIELD_NUTRIENTS).getKeyValue(Field.NUTRIENT_CALORIES)).append(' ')
                    .append(point.getValue(Field.FIELD_MEAL_TYPE).asInt()).append("; ");
        }
        return text.toString();
    }

    /** Swipes the row at the position out, as the list's ItemTouchHelper reports a finished swipe. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        // Calls the ItemTouchHelper's private callback directly, with no touch events or
        // animation, then idles the main looper so the adapter and stores catch up. The test fails
        // if no ItemTouchHelper is attached to the list as a decoration.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
                App.idle();
                return;
            }
        }
        fail("no swipe on " + list);
    }

    /**
     * Depth-first search for the first EditText whose hint reads exactly the given text, returning
     * null if none matches. String.valueOf turns a missing hint into "null" instead of throwing.
     */
    private static EditText hinted(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = hinted(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
