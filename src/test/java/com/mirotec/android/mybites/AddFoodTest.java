/*
 * Robolectric tests that drive the add-food flows as a user would, through the App helpers. Each
 * test starts the FatSecret, Parse and Fitbit servers, launches an onboarded user, and may store
 * meals through MealsTest's meal and food helpers. It then taps through the screens and checks the
 * texts shown and the meals saved in DataStore. Screens that fetch from a server are awaited with
 * App.until.
 */
package com.mirotec.android.mybites;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static com.mirotec.android.mybites.MealsTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The add-food screen: the "+" meal picker, food search, scanning, recent foods. */
@RunWith(RobolectricTestRunner.class)
public class AddFoodTest {

    @Before
    public void setUp() throws Exception {
        // The servers have to be running before any app class is used, so this comes first in
        // every test.
        App.standIns();
    }

    @Test
    public void mealPickerOpensTheAddFoodScreenForTheChosenMeal() {
        MainActivity a = App.startOnboarded();
        // Stores today's lunch holding one soup; its identifier is compared after the picker is
        // used.
        Meal lunch = meal(MealType.Lunch, 0, food("Soup", 1, 120, 0, 0, 0));
        a.findViewById(R.id.image_view_add).performClick();
        App.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains("Select Meal"));
        // App.addFood picks a meal by its index in this order, so index 1 is Lunch and index 4 is
        // Late Snack.
        assertArrayEquals(new String[] {"Breakfast", "Lunch", "Afternoon Snack", "Dinner", "Late Snack"},
                ((NumberPicker) dialog.findViewById(R.id.number_picker)).getDisplayedValues());
        dialog.dismiss();

        // Lunch already exists today, so the intent carries that stored meal rather than a new
        // one.
        AddFoodActivity addFood = App.addFood(a, 1);  // today's lunch, which holds the soup
        assertTrue(top(addFood) instanceof AddFoodFragment);
        assertTrue(App.texts(addFood).containsAll(list("Add", "Scan Food", "My Meals")));
        Meal meal = (Meal) addFood.getIntent().getSerializableExtra("com.mirotec.android.meal");
        assertEquals(lunch.getIdentifier(), meal.getIdentifier());
        // No late snack is stored, so a fresh Late Snack meal with an empty food list is passed.
        addFood = App.addFood(a, 4);
        meal = (Meal) addFood.getIntent().getSerializableExtra("com.mirotec.android.meal");
        assertEquals(MealType.LateSnack, meal.mealType);
        assertTrue(meal.foodList.isEmpty());
        addFood.findViewById(R.id.header_right_button).performClick();  // the close button
        assertTrue(addFood.isFinishing());
    }

    @Test
    public void searchedFoodIsAddedToTheMeal() throws Exception {
        MainActivity a = App.startOnboarded();
        AddFoodActivity addFood = App.addFood(a, 3);
        RecyclerView list = addFood.findViewById(R.id.recycler_view);
        // A search with no matches still leaves the more-results row, so the list count is 1.
        search(addFood, "xyzzy");  // nothing found: only the more-results row
        App.until(() -> list.getAdapter().getItemCount() == 1);
        search(addFood, "chicken");
        // 51 rows means 50 foods plus the trailing "More Results" row at position 50.
        App.until(() -> list.getAdapter().getItemCount() == 51);
        assertTrue(App.texts(addFood).containsAll(list("Chicken Breast", "Generic", "Per 1 breast")));
        list.scrollToPosition(50);
        App.idle();
        row(addFood, R.id.recycler_view, 50);  // "More Results": the next page
        // Tapping "More Results" appends the next page, and the count grows from 51 to 56.
        App.until(() -> list.getAdapter().getItemCount() == 56);

        list.scrollToPosition(0);
        App.idle();
        row(addFood, R.id.recycler_view, 0);
        App.until(() -> top(addFood) instanceof NutritionFragment);
        App.idle();
        // The serving shows as 6 bites and 283 kcal; the same 6 and 283 are checked on the Meals
        // tab afterwards.
        assertTrue(App.texts(addFood).containsAll(list("Chicken Breast", "6", "breast", "283 kcal", "53 g")));
        App.click(addFood, "Add Food to Daily Log");
        assertTrue(top(addFood) instanceof AddFoodFragment);
        addFood.onBackPressed();  // one back from the root closes the add-food screen
        assertTrue(addFood.isFinishing());

        resume(a);
        // Calories remaining is the goal minus the 283 just added.
        assertTrue(App.texts(a).contains("" + (DataStore.getIntakeGoal().calories - 283)));
        assertEquals("Bites: 6 of " + DataStore.getIntakeGoal().bites, bar(a, R.id.bites_consumed_linear_progress_bar));
        // Dinner is the only meal stored today, so it is the first meal for the date.
        Meal dinner = DataStore.getMealsForDate(new Date()).get(0);
        assertEquals(MealType.Dinner, dinner.mealType);
        assertEquals("Chicken Breast", dinner.foodList.get(0).name);
    }

    /**
     * Sends both an Enter key down and key up, because the search runs on the Enter key rather
     * than on typing.
     */
    static void search(AddFoodActivity addFood, String text) {
        EditText search = addFood.findViewById(R.id.search_edit_text);
        search.setText(text);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void scannedBarcodeOpensItsFoodAndAnUnknownOneSaysSo() throws Exception {
        MainActivity a = App.startOnboarded();
        // Opening the add screen from a Meals row keeps the whole scan flow inside MainActivity's
        // tab.
        row(a, R.id.recycler_view, 0);  // the empty Breakfast row
        App.click(a, "Scan Food");
        EditText barcode = a.findViewById(R.id.barcode_edit_text);
        barcode.setText("4006381333931");
        App.click(a, "Look Up");
        // The lookup runs on an AsyncTask, so the test waits until the error dialog appears.
        App.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(list("Food Not Found", "No food was found for this barcode.")));
        ShadowDialog.getLatestDialog().dismiss();

        barcode.setText("0085912300042");
        App.click(a, "Look Up");
        App.until(() -> top(a) instanceof NutritionFragment);
        App.idle();
        assertTrue(App.texts(a).containsAll(list("Breaded Chicken Nuggets", "225 kcal", "Add Food to Daily Log")));
        App.click(a, "Add Food to Daily Log");
        // Adding the food returns to the tab's root, which now lists the food under Breakfast at
        // 225 Cals.
        assertTrue(top(a) instanceof MealsFragment);
        assertTrue(App.texts(a).containsAll(list("Breakfast", "Breaded Chicken Nuggets", "225 Cals")));
        a.onBackPressed();  // the Meals tab's root: back leaves the app
        assertTrue(a.isFinishing());
    }

    @Test
    public void recentFoodsAreListedByPeriod() {
        MainActivity a = App.startOnboarded();
        // The meals are 0, 10 and 60 days back, so each longer period brings in one more of them.
        meal(MealType.Breakfast, 0, food("Porridge", 1, 200, 0, 0, 0));
        meal(MealType.Dinner, -10, food("Old Soup", 1, 100, 0, 0, 0));
        meal(MealType.Lunch, -60, food("Fish", 1, 300, 0, 0, 0));
        AddFoodActivity addFood = App.addFood(a, 0);
        ((RecyclerView) addFood.findViewById(R.id.recycler_view)).scrollToPosition(6);  // the recent foods header
        App.idle();
        App.click(addFood, "See More");
        assertTrue(top(addFood) instanceof RecentFoodsFragment);
        // The default period shows only today's Porridge. The longer periods add Old Soup and then
        // Fish, grouped in Breakfast, Lunch, Dinner order.
        assertEquals(list("BREAKFAST", "Porridge"), App.texts(addFood.findViewById(R.id.recycler_view)));
        App.click(addFood, "1 Month");
        assertEquals(list("BREAKFAST", "Porridge", "DINNER", "Old Soup"), App.texts(addFood.findViewById(R.id.recycler_view)));
        App.click(addFood, "3 Months");
        assertEquals(list("BREAKFAST", "Porridge", "LUNCH", "Fish", "DINNER", "Old Soup"),
                App.texts(addFood.findViewById(R.id.recycler_view)));
        App.click(addFood, "Fish");
        assertTrue(App.texts(addFood).containsAll(list("Fish", "6", "300 kcal", "Add Food to Daily Log")));
    }
}
