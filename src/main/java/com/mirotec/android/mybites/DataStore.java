/*
 * Static persistence layer with two backends: plain settings (units, Fitbit IDs and tokens,
 * integration flags, onboarding) live in one private SharedPreferences file, while meals, foods,
 * reminders, weight entries, the intake goal and the user live in the default Realm. Each
 * Realm-backed write wraps a plain model in its Realm counterpart and stores it with
 * copyToRealmOrUpdate inside a transaction. Reads run a query and turn each result back into a
 * plain model through a helper such as mealsFromRealmMeals, and callers receive those as
 * ArrayLists. Removals match on identifier and delete every hit.
 */
package com.mirotec.android.mybites;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataStore {

    /**
     * All settings below share this one preferences file; the key strings must stay unchanged, or
     * values already stored can no longer be read back.
     */
    private static final String PREFERENCE_NAME = "preferences";
    private static final String WEIGHT_UNIT_KEY = "weightUnit";
    private static final String HEIGHT_UNIT_KEY = "heightUnit";
    private static final String FITBIT_USERID_KEY = "fitbitUserIDKey";
    private static final String FITBIT_ACCESS_TOKEN_KEY = "fitbitAccessTokenKey";
    private static final String FITBIT_REFRESH_TOKEN_KEY = "fitbitRefreshTokenKey";
    private static final String FITBIT_ENABLED_KEY = "fitbitEnabledKey";
    private static final String GOOGLE_FIT_INTEGRATED_KEY = "googleFitIntegratedKey";
    private static final String GOOGLE_FIT_ENABLED_KEY = "googleFitEnabledKey";
    private static final String ONBOARDING_COMPLETED_KEY = "onboardingCompletedKey";

    // Shared Preferences

    private static SharedPreferences getSharedPreferences() {
        // Relies on MainActivity.getAppContext(), so it works only once that context is available.
        return MainActivity.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    // User Information

    public static void setWeightUnit(WeightUnit weightUnit) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(WEIGHT_UNIT_KEY, weightUnit.value());
        // commit writes synchronously on the calling thread and its success result is not checked;
        // every setter below follows the same pattern.
        editor.commit();
    }

    public static WeightUnit getWeightUnit() {
        // A missing key defaults to pounds, and any stored string other than the pounds value
        // reads back as kilograms.
        String value = getSharedPreferences().getString(WEIGHT_UNIT_KEY, WeightUnit.Pounds.value());
        if (value.equals(WeightUnit.Pounds.value())) {
            return WeightUnit.Pounds;
        } else {
            return WeightUnit.Kilograms;
        }
    }

    public static void setHeightUnit(HeightUnit heightUnit) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(HEIGHT_UNIT_KEY, heightUnit.value());
        editor.commit();
    }

    public static HeightUnit getHeightUnit() {
        // Same rule as weight: feet by default, and any other stored string means centimeters.
        String value = getSharedPreferences().getString(HEIGHT_UNIT_KEY, HeightUnit.Feet.value());
        if (value.equals(HeightUnit.Feet.value())) {
            return HeightUnit.Feet;
        } else {
            return HeightUnit.Centimeters;
        }
    }

    // Fitbit User ID

    public static void setFitbitUserId(String userId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(FITBIT_USERID_KEY, userId);
        editor.commit();
    }

    public static String getFitbitUserId() {
        // Returns null when nothing was ever stored; the token getters below follow the same rule.
        return getSharedPreferences().getString(FITBIT_USERID_KEY, null);
    }

    // Fitbit Access Token

    public static void setFitbitAccessToken(String accessToken) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(FITBIT_ACCESS_TOKEN_KEY, accessToken);
        editor.commit();
    }

    public static String getFitbitAccessToken() {
        return getSharedPreferences().getString(FITBIT_ACCESS_TOKEN_KEY, null);
    }

    public static boolean isFitbitIntegrated() {
        // Counts as integrated when either the user ID or the access token is stored; the refresh
        // token is not consulted.
        return getFitbitUserId() != null || getFitbitAccessToken() != null;
    }

    // Fitbit Refresh Token

    public static void setFitbitRefreshToken(String refreshToken) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(FITBIT_REFRESH_TOKEN_KEY, refreshToken);
        editor.commit();
    }

    public static String getFitbitRefreshToken() {
        return getSharedPreferences().getString(FITBIT_REFRESH_TOKEN_KEY, null);
    }

    // Fitbit Enabled

    public static void setFitbitEnabled(boolean fitbitEnabled) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(FITBIT_ENABLED_KEY, fitbitEnabled);
        editor.commit();
    }

    public static boolean isFitbitEnabled() {
        // Unset flags read as false, and the Google Fit and onboarding flags below work the same
        // way.
        return getSharedPreferences().getBoolean(FITBIT_ENABLED_KEY, false);
    }

    // Google Fit Integrated

    public static void setGoogleFitIntegrated(boolean googleFitIntegrated) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(GOOGLE_FIT_INTEGRATED_KEY, googleFitIntegrated);
        editor.commit();
    }

    public static boolean isGoogleFitIntegrated() {
        return getSharedPreferences().getBoolean(GOOGLE_FIT_INTEGRATED_KEY, false);
    }

    // Google Fit Enabled

    public static void setGoogleFitEnabled(boolean googleFitEnabled) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(GOOGLE_FIT_ENABLED_KEY, googleFitEnabled);
        editor.commit();
    }

    public static boolean isGoogleFitEnabled() {
        return getSharedPreferences().getBoolean(GOOGLE_FIT_ENABLED_KEY, false);
    }

    // Onboarding Completed

    public static void setOnboardingCompleted(boolean isCompleted) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(ONBOARDING_COMPLETED_KEY, isCompleted);
        editor.commit();
    }

    public static boolean wasOnboardingCompleted() {
        return getSharedPreferences().getBoolean(ONBOARDING_COMPLETED_KEY, false);
    }

    // Meals

    public static void addOrUpdateMeal(Meal meal) {
        Realm realm = getRealm();
        realm.beginTransaction();
        // copyToRealmOrUpdate inserts the converted meal, or overwrites the stored object with the
        // same primary key, so a repeated save does not add a duplicate.
        RealmMeal realmMeal = new RealmMeal(meal);
        realm.copyToRealmOrUpdate(realmMeal);
        realm.commitTransaction();
    }

    public static List<Meal> getMealsBetweenDates(Date start, Date end) {
        RealmQuery<RealmMeal> query = getRealm().where(RealmMeal.class);
        // Filters by dateCreated inside the database, unlike getMealsForDate, which loads
        // everything and filters in memory.
        query.between("dateCreated", start, end);
        // Saved meals (My Meals) are not eaten, so they are left out.
        query.equalTo("userCreated", false);
        RealmResults<RealmMeal> realmMeals = query.findAll();
        return mealsFromRealmMeals(realmMeals);
    }

    public static List<Meal> getMealsForDate(Date date) {
        List<Meal> allMeals = getMeals();
        List<Meal> mealsForDate = new ArrayList<>();
        // Comparing yyyyMMdd strings matches meals by calendar day in the device's default time
        // zone and ignores the time of day: two dates from the same day format to the same eight
        // digits. Every stored meal is loaded first, so the cost grows with the whole meal table.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        for (Meal meal : allMeals) {
            // Saved user-made meals are skipped here too, matching getMealsBetweenDates.
            if (!meal.userCreated && df.format(meal.dateCreated).equals(df.format(date))) {
                mealsForDate.add(meal);
            }
        }
        return mealsForDate;
    }

    public static List<Meal> getUserCreatedMeals() {
        Realm realm = getRealm();
        RealmQuery<RealmMeal> query = realm.where(RealmMeal.class);
        // Returns only saved meals, the ones CreateMealFragment flags with userCreated before
        // saving.
        query.equalTo("userCreated", true);
        RealmResults<RealmMeal> realmMeals = query.findAll();
        return mealsFromRealmMeals(realmMeals);
    }

    private static List<Meal> mealsFromRealmMeals(RealmResults<RealmMeal> realmMeals) {
        List<Meal> meals = new ArrayList<>();
        for (RealmMeal realmMeal : realmMeals) {
            // Each result becomes a plain Meal, and the list keeps the order of Realm's results.
            meals.add(realmMeal.meal());
        }
        return meals;
    }

    public static List<Meal> getMeals() {
        RealmQuery<RealmMeal> query = getRealm().where(RealmMeal.class);
        RealmResults<RealmMeal> realmMeals = query.findAll();
        return mealsFromRealmMeals(realmMeals);
    }

    public static void removeMeal(Meal meal) {
        Realm realm = getRealm();
        RealmQuery<RealmMeal> query = realm.where(RealmMeal.class);
        // Deletes every stored meal whose identifier equals this one's; if none match, the
        // transaction commits with nothing deleted. The food, reminder and weight-entry removals
        // below behave the same way.
        query.equalTo("identifier", meal.getIdentifier());
        RealmResults<RealmMeal> realmMeals = query.findAll();
        realm.beginTransaction();
        realmMeals.deleteAllFromRealm();
        realm.commitTransaction();
    }

    // Foods
    public static void addOrUpdateFood(Food food) {
        Realm realm = getRealm();
        realm.beginTransaction();
        RealmFood realmFood = new RealmFood(food);
        realm.copyToRealmOrUpdate(realmFood);
        realm.commitTransaction();
    }

    public static List<Food> getUserCreatedFoods() {
        Realm realm = getRealm();
        RealmQuery<RealmFood> query = realm.where(RealmFood.class);
        query.equalTo("userCreated", true);
        // Besides userCreated, this requires mealTypeContainedIn to be null, so user-made foods
        // with that field set are left out.
        query.isNull("mealTypeContainedIn");
        RealmResults<RealmFood> realmFoods = query.findAll();
        return foodsFromRealmFoods(realmFoods);
    }

    private static List<Food> foodsFromRealmFoods(RealmResults<RealmFood> realmFoods) {
        List<Food> foods = new ArrayList<>();
        for (RealmFood realmFood : realmFoods) {
            foods.add(realmFood.food());
        }
        return foods;
    }

    public static Food getFoodById(long id) {
        Realm realm = getRealm();
        RealmQuery<RealmFood> query = realm.where(RealmFood.class);
        query.equalTo("identifier", id);
        RealmResults<RealmFood> realmFoods = query.findAll();
        // Logs the match count under the "datastore" tag before converting.
        Log.d("datastore", "results size: " + realmFoods.size());
        // Expects at least one match: with none, get(0) on the empty list throws
        // IndexOutOfBoundsException, and with several, the first in result order is returned.
        Food food = foodsFromRealmFoods(realmFoods).get(0);
        return food;
    }

    public static List<Food> getFoods() {
        RealmQuery<RealmFood> query = getRealm().where(RealmFood.class);
        RealmResults<RealmFood> realmFoods = query.findAll();
        return foodsFromRealmFoods(realmFoods);
    }

    public static void removeFood(Food food) {
        Realm realm = getRealm();
        RealmQuery<RealmFood> query = realm.where(RealmFood.class);
        query.equalTo("identifier", food.getIdentifier());
        RealmResults<RealmFood> realmFoods = query.findAll();
        realm.beginTransaction();
        realmFoods.deleteAllFromRealm();
        realm.commitTransaction();
    }

    // Reminders
    public static void addOrUpdateReminder(Reminder reminder) {
        // Here the Realm object is built before the Realm is fetched; the write is the same
        // transaction pattern used for meals and foods.
        RealmReminder realmReminder = new RealmReminder(reminder);
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(realmReminder);
        realm.commitTransaction();
    }

    public static List<Reminder> getReminders() {
        RealmQuery<RealmReminder> query = getRealm().where(RealmReminder.class);
        RealmResults<RealmReminder> realmReminders = query.findAll();
        List<Reminder> reminders = new ArrayList<>();
        for (RealmReminder realmReminder : realmReminders) {
            reminders.add(realmReminder.reminder());
        }
        return reminders;
    }

    public static void removeReminder(Reminder reminder) {
        Realm realm = getRealm();
        RealmQuery<RealmReminder> query = realm.where(RealmReminder.class);
        query.equalTo("identifier", reminder.getIdentifier());
        RealmResults<RealmReminder> realmReminders = query.findAll();
        realm.beginTransaction();
        realmReminders.deleteAllFromRealm();
        realm.commitTransaction();
    }

    // WeightEntries
    public static void addWeightEntry(WeightEntry entry) {
        RealmWeightEntry realmEntry = new RealmWeightEntry(entry);
        Realm realm = getRealm();
        realm.beginTransaction();
        // Adding an entry whose primary key already exists overwrites the stored entry instead of
        // adding a second one.
        realm.copyToRealmOrUpdate(realmEntry);
        realm.commitTransaction();
    }

    public static List<WeightEntry> getWeightEntries() {
        RealmQuery<RealmWeightEntry> query = getRealm().where(RealmWeightEntry.class);
        RealmResults<RealmWeightEntry> realmWeightEntries = query.findAll();
        // sort returns a new result set ordered by date, oldest first;
        // getWeightEntriesBetweenDates applies no sort, so its list follows Realm's result order.
        realmWeightEntries = realmWeightEntries.sort("date", Sort.ASCENDING);
        return weightEntriesFromRealmWeightEntries(realmWeightEntries);
    }

    public static List<WeightEntry> getWeightEntriesBetweenDates(Date start, Date end) {
        RealmQuery<RealmWeightEntry> query = getRealm().where(RealmWeightEntry.class);
        query.between("date", start, end);
        RealmResults<RealmWeightEntry> realmWeightEntries = query.findAll();
        return weightEntriesFromRealmWeightEntries(realmWeightEntries);
    }

    private static List<WeightEntry> weightEntriesFromRealmWeightEntries(RealmResults<RealmWeightEntry> realmWeightEntries) {
        List<WeightEntry> weightEntries = new ArrayList<>();
        for (RealmWeightEntry realmWeightEntry : realmWeightEntries) {
            weightEntries.add(realmWeightEntry.weightEntry());
        }
        return weightEntries;
    }

    public static void removeWeightEntry(WeightEntry entry) {
        Realm realm = getRealm();
        RealmQuery<RealmWeightEntry> query = realm.where(RealmWeightEntry.class);
        query.equalTo("identifier", entry.getIdentifier());
        RealmResults<RealmWeightEntry> realmWeightEntries = query.findAll();
        realm.beginTransaction();
        realmWeightEntries.deleteAllFromRealm();
        realm.commitTransaction();
    }

    // IntakeGoal

    public static void updateIntakeGoal(IntakeGoal intakeGoal) {
        // Check if goal exists; if so, update that goal; if not, create it
        RealmQuery<RealmIntakeGoal> query = getRealm().where(RealmIntakeGoal.class);
        query.equalTo("identifier", intakeGoal.getIdentifier());
        RealmResults<RealmIntakeGoal> realmIntakeGoals = query.findAll();

        Realm realm = Realm.getDefaultInstance();
        RealmIntakeGoal realmIntakeGoal = null;

        if (realmIntakeGoals.size() > 0) {
            // Update
            realmIntakeGoal = realmIntakeGoals.first();
            realmIntakeGoal.update(intakeGoal);
        } else {
            // Create
            realmIntakeGoal = new RealmIntakeGoal(intakeGoal);
        }

        realm.beginTransaction();
        // Whichever branch ran, this writes the object and replaces any stored goal that has the
        // same primary key.
        realm.copyToRealmOrUpdate(realmIntakeGoal);
        realm.commitTransaction();
    }

    public static IntakeGoal getIntakeGoal() {
        RealmQuery<RealmIntakeGoal> query = getRealm().where(RealmIntakeGoal.class);
        RealmResults<RealmIntakeGoal> realmIntakeGoals = query.findAll();
        IntakeGoal intakeGoal = null;
        if (realmIntakeGoals.size() > 0) {
            // Get the last one, as a way to get the most recent (they should only
            // ever exist one at a time).
            intakeGoal = realmIntakeGoals.last().intakeGoal();
        }
        // Null when no goal has been stored, so callers must handle a missing goal.
        return intakeGoal;
    }

    // User

    public static void updateUser(User user) {
        // Check if user exists; if so, update; if not, create
        RealmQuery<RealmUser> query = getRealm().where(RealmUser.class);
        query.equalTo("identifier", user.getIdentifier());
        RealmResults<RealmUser> realmUsers = query.findAll();

        Realm realm = Realm.getDefaultInstance();
        RealmUser realmUser = null;

        if (realmUsers.size() > 0) {
            // Update
            realmUser = realmUsers.first();
            realmUser.update(user);
        } else {
            // Create
            realmUser = new RealmUser(user);
        }

        realm.beginTransaction();
        // Same insert-or-replace write as updateIntakeGoal, applied to the user record.
        realm.copyToRealmOrUpdate(realmUser);
        realm.commitTransaction();
    }

    public static User getUser() {
        RealmQuery<RealmUser> query = getRealm().where(RealmUser.class);
        RealmResults<RealmUser> realmUsers = query.findAll();
        User user = null;
        if (realmUsers.size() > 0) {
            // Get the last one, as a way to get the most recent (they should only
            // ever exist one at a time).
            user = realmUsers.last().user();
        }
        // Null when no user record has been stored yet.
        return user;
    }

    private static Realm getRealm() {
        // Every Realm read and write in this class goes through the default configuration, either
        // here or through the direct getDefaultInstance calls in the two update methods.
        return Realm.getDefaultInstance();
    }

}
