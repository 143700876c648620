/*
 * Robolectric tests for AddFoodActivity's Create Food and My Foods pages and its Create Meal and
 * My Meals pages, plus the DataStore and FoodWriter rules those pages use. The UI tests find a
 * list row by its text with row(), which scrolls recycler_view, type into a row's edit_text with
 * type(), and choose in NumberPicker dialogs with pick(). saveAndReadDialog() reads the message of
 * the error dialog Save shows. Results are checked through DataStore's getters rather than the
 * screen wherever the data matters.
 */
package com.mirotec.android.mybites;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Create food and My Foods (job 7), create meal and My Meals (job 8), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyFoodsAndMealsTest {

    @Before
    public void setUp() throws Exception {
        App.standIns();
    }

    @Test
    public void createFoodThenMyFoodsAddsAndEditsIt() throws Exception {
        AddFoodActivity activity = App.addFood(App.startOnboarded(), 1); // Lunch
        tapRow(activity, "Create Food");
        // Fills the seven fields of the first section in order: name, brand, serving size,
        // calories, fat, carbohydrate and protein.
        fillFood(activity, "Oat Bar", "Mill & Co", "1 bar", "190", "6", "28", "5");
        tapRow(activity, "Brand Type");
        pick(0); // Manufacturer
        App.click(activity, "Save");

        // The saved food is the first in My Foods, with its brand, brand type, a single serving
        // and the numbers as typed.
        Food stored = DataStore.getUserCreatedFoods().get(0);
        assertEquals("Mill & Co", stored.brandName);
        assertEquals(BrandType.Manufacturer, stored.brandType);
        assertEquals("1 bar", stored.getSelectedFoodServing().servingDescription);
        assertEquals(190, stored.getCalories(), 0);
        assertEquals(28, stored.getCarbs(), 0);

        tapRow(activity, "My Foods");
        // A long press opens the food for editing. After calories change to 210 and Save, My Foods
        // still holds one food with one serving.
        row(activity, "Oat Bar").performLongClick();
        App.idle();
        type(activity, "Calories", "210");
        App.click(activity, "Save");
        List<Food> foods = DataStore.getUserCreatedFoods();
        assertEquals(1, foods.size());
        assertEquals(1, foods.get(0).servingsList.size()); // the edited serving is not added again
        assertEquals(210, foods.get(0).getCalories(), 0);

        // A tap opens the nutrition screen. Adding from there logs the food to today's Lunch, and
        // My Foods still counts one food, so logging does not copy it into My Foods.
        tapRow(activity, "Oat Bar");
        assertTrue(App.texts(activity).contains("210 kcal"));
        App.click(activity, "Add Food to Daily Log");
        Meal lunch = DataStore.getMealsForDate(new Date()).get(0);
        assertEquals(MealType.Lunch, lunch.mealType);
        assertEquals("Oat Bar", lunch.foodList.get(0).name);
        assertEquals(1, DataStore.getUserCreatedFoods().size());
    }

    @Test
    public void createMealThenMyMealsAddsItToDinnerAndSwipeRemovesIt() throws Exception {
        AddFoodActivity activity = App.addFood(App.startOnboarded(), 3); // Dinner
        tapRow(activity, "Create Meal");
        ((EditText) activity.findViewById(R.id.name_edit_text)).setText("Pasta Night");
        ((EditText) activity.findViewById(R.id.description_edit_text)).setText("pasta and salad");
        // Each search adds one food to the meal, and Back returns to the form, which then counts 2
        // foods.
        tapRow(activity, "Add foods to this meal");
        searchAndAdd(activity, "apple", "Apple");
        searchAndAdd(activity, "banana", "Banana");
        App.click(activity, "Back");
        assertTrue(App.texts(activity).contains("2 foods in this meal"));
        App.click(activity, "Save");

        tapRow(activity, "My Meals");
        assertTrue(App.texts(activity).contains("pasta and salad"));
        tapRow(activity, "Pasta Night");
        App.click(activity, "Add Meal to Daily Log");

        MainActivity main = App.start(); // back on the Meals tab
        ((RecyclerView) main.findViewById(R.id.recycler_view)).scrollBy(0, 400);
        App.idle();
        assertTrue(App.texts(main).toString(), App.texts(main).contains("Apple, Banana"));

        // Today's dinner holds copies: taking one out leaves the saved meal whole.
        Meal dinner = DataStore.getMealsForDate(new Date()).stream()
                .filter(m -> m.mealType == MealType.Dinner).findFirst().get();
        FoodWriter.removeFoodFromMeal(dinner.foodList.get(0), dinner);
        assertEquals(2, DataStore.getUserCreatedMeals().get(0).foodList.size());

        // AddFoodActivity is opened again for meal type 0. A touch-driven swipe on the Pasta Night
        // row must remove the saved meal from DataStore and from the list.
        activity = App.addFood(main, 0);
        tapRow(activity, "My Meals");
        swipe(activity.findViewById(R.id.recycler_view), row(activity, "Pasta Night"));
        assertTrue(DataStore.getUserCreatedMeals().isEmpty());
        assertNull(App.find(activity.getWindow().getDecorView(), "Pasta Night"));
    }

    @Test
    public void createFoodAndCreateMealSaveOnlyWithTheRequiredFields() throws Exception {
        Meal lunch = new Meal();
        lunch.mealType = MealType.Lunch;
        // Built directly from AddFoodActivity.newIntent with a Lunch meal and run to resumed
        // before the first tap.
        AddFoodActivity activity = Robolectric.buildActivity(AddFoodActivity.class,
                AddFoodActivity.newIntent(App.start(), lunch)).setup().get();
        App.idle();
        String incomplete = "Incomplete required fields. Please fill in the first section to create a food.";

        tapRow(activity, "Create Food");
        fillFood(activity, "Oat Bar", "Mill & Co", "1 bar", "190", "4.5g", "28", "5"); // a fat that is no number
        assertEquals(incomplete, saveAndReadDialog(activity));
        type(activity, "Fat", "4.5");
        assertEquals(incomplete, saveAndReadDialog(activity)); // no brand type
        tapRow(activity, "Brand Type");
        // Index 2 is Supermarket, as the assertion after saving shows.
        pick(2);
        type(activity, "Calories", "0");
        assertEquals(incomplete, saveAndReadDialog(activity)); // calories must be above 0
        // None of the three refused saves stored a food.
        assertTrue(DataStore.getUserCreatedFoods().isEmpty());
        type(activity, "Calories", "190");
        App.click(activity, "Save");
        Food food = DataStore.getUserCreatedFoods().get(0);
        assertEquals(BrandType.Supermarket, food.brandType);
        assertEquals(4.5, food.getFat(), 0);
        assertTrue(food.userCreated);

        // The meal checks run in order: a name first, then at least one food. Clear Meal empties
        // the name too, since the name message returns.
        tapRow(activity, "Create Meal");
        assertEquals("Please enter a meal name before saving", saveAndReadDialog(activity));
        ((EditText) activity.findViewById(R.id.name_edit_text)).setText("Snack Box");
        assertEquals("Please add at least one food before saving", saveAndReadDialog(activity));
        App.click(activity, "Clear Meal");
        assertEquals("Please enter a meal name before saving", saveAndReadDialog(activity));
        assertTrue(DataStore.getUserCreatedMeals().isEmpty());
    }

    @Test
    public void dataStoreKeepsAMealsFoodsAndServingsAndRemovesAFood() throws Exception {
        App.start();
        Meal meal = new Meal();
        meal.mealType = MealType.Breakfast;
        // Each food has two gram servings. The egg selects the second, 100 g at 155 calories,
        // twice, so 2 × 155 = 310.
        Food egg = food("Boiled Egg", "1 large", 78, "100 g", 155);
        egg.selectedFoodServingIndex = 1;
        egg.servingAmount = 2;
        Food toast = food("Toast", "1 slice", 80, "2 slices", 160);
        // addFoodToMeal stores the meal and its foods. The stored egg keeps its identifier, both
        // servings and their unit, and each food records the meal type it belongs to.
        FoodWriter.addFoodToMeal(egg, meal);
        FoodWriter.addFoodToMeal(toast, meal);

        Meal stored = DataStore.getMeals().get(0);
        assertEquals(MealType.Breakfast, stored.mealType);
        assertEquals(2, stored.foodList.size());
        Food storedEgg = stored.foodList.get(0);
        assertEquals(egg.getIdentifier(), storedEgg.getIdentifier());
        assertEquals(Arrays.asList("1 large", "100 g"), Arrays.asList(
                storedEgg.servingsList.get(0).servingDescription, storedEgg.servingsList.get(1).servingDescription));
        assertEquals(ServingUnit.gram, storedEgg.servingsList.get(1).servingUnit);
        assertEquals(310, storedEgg.getCalories(), 0); // second serving, two of them
        assertEquals(MealType.Breakfast, DataStore.getFoodById(toast.getIdentifier()).mealTypeContainedIn);
        assertEquals(2, DataStore.getFoods().size());

        DataStore.addOrUpdateMeal(stored); // stored again: still one meal with two foods
        assertEquals(1, DataStore.getMeals().size());
        assertEquals(2, DataStore.getFoods().size());

        // Removing the egg through FoodWriter updates both the stored meal's foodList and the
        // store of foods.
        FoodWriter.removeFoodFromMeal(storedEgg, stored);
        List<Food> left = DataStore.getMeals().get(0).foodList;
        assertEquals(1, left.size());
        assertEquals("Toast", left.get(0).name);
        assertEquals(1, DataStore.getFoods().size());
    }

    private static Food food(String name, String serving1, double calories1, String serving2, double calories2) {
        Food food = new Food(name);
        // Each pair holds a description and a calorie count. The cast to Double works because the
        // double literal was boxed when the array was built.
        for (Object[] s : new Object[][]{{serving1, calories1}, {serving2, calories2}}) {
            FoodServing serving = new FoodServing();
            serving.servingDescription = (String) s[0];
            serving.calories = (Double) s[1];
            serving.servingUnit = ServingUnit.gram;
            food.servingsList.add(serving);
        }
        return food;
    }

    /** The list row that shows the text, scrolling the list as a user would. */
    private static View row(Activity activity, String text) {
        // Looks once as shown, once after jumping to the top, then up to five more times after
        // steps of 300 px down, 1500 px in all. Fails with every visible text if nothing is found.
        View view = App.find(activity.getWindow().getDecorView(), text);
        for (int i = 0; view == null && i < 6; i++) {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            if (i == 0) {
                list.scrollToPosition(0);
            } else {
                list.scrollBy(0, 300);
            }
            App.idle();
            view = App.find(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no '" + text + "' in " + App.texts(activity));
        }
        // Climbs from the matched text view to the list's direct child, so clicks and swipes land
        // on the whole row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tapRow(Activity activity, String text) {
        row(activity, text).performClick();
        App.idle();
    }

    private static void type(Activity activity, String title, String value) {
        ((EditText) row(activity, title).findViewById(R.id.edit_text)).setText(value);
        App.idle();
    }

    private static void fillFood(Activity activity, String... values) {
        // The values must follow the order of these titles, and at least seven are needed.
        String[] titles = {"Name", "Brand Name", "Serving Size", "Calories", "Fat", "Carbohydrate", "Protein"};
        for (int i = 0; i < titles.length; i++) {
            type(activity, titles[i], values[i]);
        }
    }

    private static void pick(int index) {
        // Sets the NumberPicker in the latest dialog and confirms with its Done button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(index);
        dialog.findViewById(R.id.done_button).performClick();
        App.idle();
    }

    /** Taps Save; returns the message of the error dialog it shows, and closes the dialog. */
    private static String saveAndReadDialog(Activity activity) {
        // The dialog shown before the tap is kept so the check fails if Save opens no new dialog.
        // The message is taken as the second text in the dialog's views.
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(activity, "Save");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing());
        String message = App.texts(dialog.getWindow().getDecorView()).get(1);
        dialog.dismiss();
        App.idle();
        return message;
    }

    /** Searches with the Enter key, opens the result and adds it to the meal being created. */
    private static void searchAndAdd(Activity activity, String text, String result) throws Exception {
        EditText search = activity.findViewById(R.id.search_edit_text);
        search.setText(text);
        // Enter is sent as both a key-down and a key-up event.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        App.until(() -> App.find(activity.getWindow().getDecorView(), result) != null);
        row(activity, result).performClick();
        App.until(() -> App.find(activity.getWindow().getDecorView(), "Add Food to Meal") != null);
        App.click(activity, "Add Food to Meal");
    }

    /** Drags the row to the left across the list, as a finger would. */
    private static void swipe(RecyclerView list, View row) {
        // The touch starts 20 px inside the row's right edge at its vertical middle. It moves left
        // in ten steps of one tenth of the row width, 10 ms apart, and lifts a full row width to
        // the left at 120 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 20;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
        // Twenty idles of 100 ms each advance the looper clock by 2 seconds so the swipe animation
        // and the removal can finish.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
