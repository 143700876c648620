/*
 * Keeps food entries in the local DataStore and mirrors each change to Fitbit and to Google Fit.
 * Each service is used only when both its enabled flag and its integrated flag are true. Fitbit
 * calls run on AsyncTasks, and the id Fitbit returns is saved back onto the food in the task's
 * completion callback. Google Fit calls go straight to GoogleFitClient with the app context. An
 * update removes and re-adds the entry on Fitbit, but makes a single update call on Google Fit.
 */
package com.mirotec.android.mybites;

import android.os.AsyncTask;

import java.util.Calendar;
import java.util.Date;

public class FoodWriter {

    /**
     * Removal comes before the save so that a food without a Fitbit id can still be looked up by
     * identifier against the copy stored before this update.
     */
    public static void updateFood(Food food) {
        removeFoodFromFitbit(food);
        DataStore.addOrUpdateFood(food);
        addFoodToFitbit(food);
        updateFoodForGoogleFit(food);
    }

    public static void updateFoodForGoogleFit(Food food) {
        if (DataStore.isGoogleFitEnabled() && DataStore.isGoogleFitIntegrated()) {
            GoogleFitClient.updateFood(food, MainActivity.getAppContext());
        }
    }

    public static void addFoodToMeal(Food food, Meal meal) {
        // A new identifier makes this a separate entry even if the same Food object was added
        // before.
        food.generateNewIdentifier();
        // Keeps the meal's day but uses the current time of day. For example, a food added at
        // 14:25:10 to a meal dated 08:00 gets the meal's day at 14:25:10. Milliseconds are not
        // set, so they keep the meal date's value.
        updateFoodDateCreated(food, meal.dateCreated);
        food.mealTypeContainedIn = meal.mealType;
        meal.foodList.add(food);
        // The meal is saved with the food before any remote sync starts.
        DataStore.addOrUpdateMeal(meal);

        addFoodToFitbit(food);
        addFoodToGoogleFit(food);
    }

    private static void updateFoodDateCreated(Food food, Date date) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());

        Calendar foodCalendar = Calendar.getInstance();
        foodCalendar.setTime(date);
        foodCalendar.set(Calendar.HOUR_OF_DAY, todayCalendar.get(Calendar.HOUR_OF_DAY));
        foodCalendar.set(Calendar.MINUTE, todayCalendar.get(Calendar.MINUTE));
        foodCalendar.set(Calendar.SECOND, todayCalendar.get(Calendar.SECOND));
        food.dateCreated = foodCalendar.getTime();
    }

    private static void addFoodToGoogleFit(Food food) {
        if (DataStore.isGoogleFitEnabled() && DataStore.isGoogleFitIntegrated()) {
            GoogleFitClient.addFood(food, MainActivity.getAppContext());
        }
    }

    private static void addFoodToFitbit(final Food food) {
        if (DataStore.isFitbitEnabled() && DataStore.isFitbitIntegrated()) {
            AddFoodTask addFoodTask = new AddFoodTask(new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String fitbitIdentifier) {
                    // Runs on the main thread after the task finishes, and stores the food a
                    // second time, now with its Fitbit id.
                    food.fitbitIdentifier = fitbitIdentifier;
                    DataStore.addOrUpdateFood(food);
                }
            });
            addFoodTask.execute(food);
        }
    }

    /**
     * Remote removal happens before the DataStore removal so the Fitbit lookup can still find the
     * stored copy.
     */
    public static void removeFoodFromMeal(Food food, Meal meal) {
        removeFoodFromFitbit(food);
        removeFoodFromGoogleFit(food);
        DataStore.removeFood(food);
    }

    private static void removeFoodFromFitbit(Food food) {
        if (DataStore.isFitbitEnabled() && DataStore.isFitbitIntegrated()) {
            // A food without a Fitbit id is swapped for the stored copy with the same identifier,
            // which may carry the id saved by the add task's callback.
            if (food.fitbitIdentifier == null) {
                food = DataStore.getFoodById(food.getIdentifier());
            }

            RemoveFoodTask removeFoodTask = new RemoveFoodTask();
            removeFoodTask.execute(food);
        }
    }

    private static void removeFoodFromGoogleFit(Food food) {
        if (DataStore.isGoogleFitEnabled() && DataStore.isGoogleFitIntegrated()) {
            GoogleFitClient.removeFood(food, MainActivity.getAppContext());
        }
    }

    /**
     * Runs the removal off the main thread; its result string is not read by anything.
     */
    private static class RemoveFoodTask extends AsyncTask<Food, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Food... params) {
            Food food = params[0];
            FitBitClient.removeFood(food);
            return "Task Completed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    private interface OnTaskCompleted {
        void onTaskCompleted(String fitbitIdentifier);
    }

    private static class AddFoodTask extends AsyncTask<Food, String, String> {

        private OnTaskCompleted listener;

        public AddFoodTask(OnTaskCompleted listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Food... params) {
            Food food = params[0];
            // The network call runs on a background thread, and the id it returns becomes the
            // argument of onPostExecute.
            String fitbitIdentifier = FitBitClient.addFood(food);
            return fitbitIdentifier;
        }

        @Override
        protected void onPostExecute(String fitbitIdentifier) {
            super.onPostExecute(fitbitIdentifier);
            // onPostExecute runs on the main thread, so the listener's DataStore write happens
            // there.
            this.listener.onTaskCompleted(fitbitIdentifier);
        }

    }

}
