/*
 * Robolectric tests of MainActivity's Meals tab and the nutrition arithmetic behind it. meal()
 * writes meals straight into DataStore for a chosen day, and App.start() or App.startOnboarded()
 * then shows them. Assertions read the on-screen texts, the progress-bar labels through bar() and
 * the fragment on top through top(). Throughout these tests one bite stands for 50 calories:
 * (goal.bites + 5) × 50 calories show as goal.bites + 5 bites.
 */
package com.mirotec.android.mybites;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Meals tab: remaining amounts, bites, days, a logged food's nutrition screen, back per tab. */
@RunWith(RobolectricTestRunner.class)
public class MealsTest {

    @Before
    public void setUp() throws Exception {
        App.standIns();
    }

    @Test
    public void mealsTabShowsWhatIsLeftAndMovesByDay() {
        MainActivity a = App.startOnboarded();
        IntakeGoal goal = DataStore.getIntakeGoal();
        // Yesterday's lunch: two servings of 100 calories, 20 g carbs, 3 g protein and 1 g fat,
        // which makes 200 calories, 40 g, 6 g, 2 g and 4 bites.
        meal(MealType.Lunch, -1, food("Toast", 2, 100, 20, 3, 1));
        App.click(a, ">");  // today is the last day shown
        List<String> texts = App.texts(a);
        // The date header is the third text on screen, and for today it begins with "Today, ".
        assertTrue(texts.get(2), texts.get(2).startsWith("Today, "));
        // With nothing eaten today, each remaining amount equals the goal and the empty meals read
        // "Breakfast" and "Add lunch".
        assertTrue(texts.containsAll(list("" + goal.calories, goal.carbohydrates + "g", goal.protein + "g", goal.fat + "g", "Breakfast", "Add lunch")));
        assertEquals("Bites: 0 of " + goal.bites, bar(a, R.id.bites_consumed_linear_progress_bar));
        assertEquals("" + goal.weeklyBonusBites, bar(a, R.id.weekly_bites_linear_progress_bar));
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        App.click(a, "<");
        texts = App.texts(a);
        // Other days show a three-letter weekday, a three-letter month, a two-digit day and a
        // four-digit year.
        assertTrue(texts.get(2), texts.get(2).matches("\\w{3} \\w{3} \\d\\d, \\d{4}"));
        // Yesterday's remaining amounts are the goal minus what was eaten: calories minus 200,
        // carbs minus 40 g, protein minus 6 g, fat minus 2 g.
        assertTrue(texts.toString(), texts.containsAll(list("Lunch", "200 Cals", "Toast", "" + (goal.calories - 200),
                (goal.carbohydrates - 40) + "g", (goal.protein - 6) + "g", (goal.fat - 2) + "g")));
        assertEquals("Bites: 4 of " + goal.bites, bar(a, R.id.bites_consumed_linear_progress_bar));

        App.click(a, ">");
        assertTrue(App.texts(a).containsAll(list("" + goal.calories, "Add lunch")));
    }

    /** MealsFragment's arithmetic: remaining goes negative; bites over the daily goal use this week's bonus. */
    @Test
    public void eatingOverTheDailyBitesUsesWeeklyBonusBites() {
        MainActivity a = App.startOnboarded();
        IntakeGoal goal = DataStore.getIntakeGoal();
        // Today's dinner goes five bites over the daily goal. The feast seven days back falls in
        // last week and must not reduce this week's bonus.
        meal(MealType.Dinner, 0, food("Feast", 1, (goal.bites + 5) * 50, 10, 10, 10));
        meal(MealType.Dinner, -7, food("Old Feast", 1, (goal.bites + 9) * 50, 0, 0, 0));  // last week's: not counted
        a = App.start();
        assertEquals("Bites: " + (goal.bites + 5) + " of " + goal.bites, bar(a, R.id.bites_consumed_linear_progress_bar));
        // The five extra bites come out of the weekly bonus, and the remaining calories drop by
        // the whole dinner.
        assertEquals("" + (goal.weeklyBonusBites - 5), bar(a, R.id.weekly_bites_linear_progress_bar));
        assertTrue(App.texts(a).contains("" + (goal.calories - (goal.bites + 5) * 50)));

        Meal saved = new Meal();  // a meal saved in My Meals today is not eaten
        saved.userCreated = true;
        saved.foodList.add(food("Party Platter", 1, 400 * 50, 0, 0, 0));
        // Saved through the same addOrUpdateMeal as eaten meals, yet the bonus stays at bonus − 5,
        // because userCreated meals are not counted.
        DataStore.addOrUpdateMeal(saved);
        a = App.start();
        assertEquals("" + (goal.weeklyBonusBites - 5), bar(a, R.id.weekly_bites_linear_progress_bar));

        // The cake is worth a full weekly bonus, which would leave bonus − 5 − bonus = −5 bites.
        // The label shows 0, so the bonus never goes below zero.
        meal(MealType.Breakfast, 0, food("Cake", 1, goal.weeklyBonusBites * 50, 0, 0, 0));
        a = App.start();
        assertEquals("0", bar(a, R.id.weekly_bites_linear_progress_bar));
    }

    @Test
    public void foodTotalsFollowAmountAndServing() {
        // 1.5 servings of 200 calories give 300 calories, 60 g carbs, 6 g protein, 0.75 g fat, and
        // 300 / 50 = 6 bites.
        Food rice = food("Rice", 1.5, 200, 40, 4, 0.5);
        FoodServing grams = new FoodServing();
        grams.calories = 130;
        rice.servingsList.add(grams);
        assertEquals(300, rice.getCalories(), 1e-9);
        assertEquals(60, rice.getCarbs(), 1e-9);
        assertEquals(6, rice.getProtein(), 1e-9);
        assertEquals(0.75, rice.getFat(), 1e-9);
        assertEquals(6, NutritionCalculator.getBitesForFood(rice));
        // Index 1 selects the 130-calorie serving: 1.5 × 130 = 195 calories, or 3.9 bites.
        rice.selectedFoodServingIndex = 1;
        assertEquals(195, rice.getCalories(), 1e-9);
        assertEquals(4, NutritionCalculator.getBitesForFood(rice));  // 3.9 bites round to 4
        Meal meal = new Meal();
        meal.foodList.add(rice);
        meal.foodList.add(food("Tea", 1, 30, 0, 0, 0));
        // The tea adds 30 calories, so 195 + 30 = 225, and the meal counts 5 bites.
        assertEquals(225, meal.getCalories(), 1e-9);
        assertEquals(5, meal.getBites(), 1e-9);
        rice.selectedFoodServingIndex = 2;  // past the end: counts nothing
        assertEquals(0, rice.getCalories() + rice.getCarbs() + rice.getProtein() + rice.getFat(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loggedFoodIsEditedOnItsNutritionScreenAndSwipedOut() throws Exception {
        Food rice = food("Rice", 1, 200, 40, 4, 1);
        rice.servingsList.get(0).servingDescription = "cup";
        FoodServing grams = new FoodServing();
        grams.servingDescription = "100 g";
        grams.calories = 130;
        grams.carbohydrate = 28;
        rice.servingsList.add(grams);
        MainActivity a = App.startOnboarded();
        meal(MealType.Breakfast, 0, rice);
        a = App.start();
        // The first meal row opens the Breakfast screen, which lists Rice at 200 kcal; the food's
        // row then opens its nutrition screen.
        row(a, R.id.recycler_view, 0);
        assertTrue(App.texts(a).containsAll(list("Breakfast", "Rice", "200 kcal")));
        row(a, R.id.foods_recycler_view, 0);
        ((EditText) a.findViewById(R.id.edit_text_serving_amount)).setText("3");
        App.click(a, "Back");  // left without saving: the meal is as it was
        assertTrue(App.texts(a).contains("200 kcal"));
        row(a, R.id.foods_recycler_view, 0);
        // One cup gives 200 / 50 = 4 bites, 200 kcal and 40 g carbs.
        assertTrue(App.texts(a).containsAll(list("Rice", "4", "cup", "Save Food", "200 kcal", "40 g")));
        // Rings are shares of the calories: 40 g carbs, 4 g protein and 1 g fat in 200 kcal.
        assertEquals(list("80%", "8%", "4%"), list(ReflectionHelpers.getField(a.findViewById(R.id.carbs_progress_view), "text"),
                ReflectionHelpers.getField(a.findViewById(R.id.protein_progress_view), "text"),
                ReflectionHelpers.getField(a.findViewById(R.id.fat_progress_view), "text")));
        // The percentages above work out as 40 g × 4 = 160 of 200 kcal (80%), 4 g × 4 = 16 (8%),
        // and 1 g × 9 = 9, which is 4.5% and is shown as 4%.
        App.png(a, "nutrition-food");
        CircularProgressView ring = a.findViewById(R.id.carbs_progress_view);
        ring.layout(0, 0, 300, 100);  // wider than tall: ring and arc stay centred
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // Both sampled pixels lie about 46 px from the canvas centre (150, 50), so they hit the
        // ring only if it is centred in the 300-wide canvas. The upper-left pixel falls on the
        // grey track and the left one on the yellow carbs arc.
        assertEquals(Color.LTGRAY, bitmap.getPixel(117, 17));
        assertEquals(a.getResources().getColor(R.color.colorProgressYellow), bitmap.getPixel(104, 50));

        EditText amount = a.findViewById(R.id.edit_text_serving_amount);
        // "2." already counts as 2, so the totals move to two cups before the bad text arrives: 8
        // bites, 400 kcal and 80 g carbs.
        amount.setText("2.");
        amount.setText("2.x");  // not a number: the totals stay
        App.idle();
        assertTrue(App.texts(a).containsAll(list("8", "400 kcal", "80 g")));
        App.click(a, "cup");
        // The picker offers indexes 0 to 1, one per serving, and choosing 1 switches to the 100 g
        // serving.
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker);
        assertEquals(1, picker.getMaxValue());
        picker.setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
        App.idle();
        // Two 100 g servings give 2 × 130 = 260 kcal, 2 × 28 = 56 g carbs, and 260 / 50 = 5.2,
        // shown as 5 bites.
        assertTrue(App.texts(a).toString(), App.texts(a).containsAll(list("100 g", "5", "260 kcal", "56 g")));
        App.click(a, "Save Food");
        // Saving returns to MealsFragment and stores amount 2 on the logged food.
        assertTrue(top(a) instanceof MealsFragment);
        assertTrue(App.texts(a).containsAll(list("260 Cals", "5", "" + (DataStore.getIntakeGoal().calories - 260))));
        assertEquals(2, DataStore.getMealsForDate(new Date()).get(0).foodList.get(0).servingAmount, 0);

        // The swipe calls the ItemTouchHelper callback directly. Removing the only food leaves the
        // meal at 0 kcal with an empty food list.
        row(a, R.id.recycler_view, 0);
        RecyclerView foods = a.findViewById(R.id.foods_recycler_view);
        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < foods.getItemDecorationCount(); i++) {
            if (foods.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                swipe = ReflectionHelpers.getField(foods.getItemDecorationAt(i), "mCallback");
            }
        }
        swipe.onSwiped(foods.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        App.idle();
        assertTrue(App.texts(a).contains("0 kcal"));
        assertEquals(0, DataStore.getMealsForDate(new Date()).get(0).foodList.size());
        App.click(a, "Back");
        // A breakfast with no food shows a recommended range of 15% to 25% of the calorie goal,
        // each bound truncated to an int.
        assertTrue(App.texts(a).contains("Recommended: " + (int) (0.15 * DataStore.getIntakeGoal().calories) + "-"
                + (int) (0.25 * DataStore.getIntakeGoal().calories) + " kcal"));
    }

    @Test
    public void backStepsThroughEachTabsOwnScreens() {
        MainActivity a = App.startOnboarded();
        // The first meal row opens AddFoodFragment in the Meals tab, and Scan Food puts
        // ScanFoodFragment on top of it.
        row(a, R.id.recycler_view, 0);
        App.click(a, "Scan Food");
        assertTrue(top(a) instanceof ScanFoodFragment);
        // Leaving for the Progress tab and coming back restores the Meals tab's top screen. Each
        // back step then pops one screen of that tab until the Meals screen, where back finishes
        // the activity.
        a.mBottomNavigationView.setSelectedItemId(R.id.menu_item_progress);
        App.idle();
        assertTrue(top(a) instanceof ProgressFragment);
        a.mBottomNavigationView.setSelectedItemId(R.id.menu_item_meals);
        App.idle();
        assertTrue(top(a) instanceof ScanFoodFragment);
        a.onBackPressed();
        App.idle();
        assertTrue(top(a) instanceof AddFoodFragment);
        App.click(a, "Back");
        assertTrue(top(a) instanceof MealsFragment);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // ---- helpers shared with AddFoodTest

    static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }

    /**
     * Builds a food with one serving described as "serving". Its totals are amount × that
     * serving's values, so amount 2 at 100 calories gives 200.
     */
    static Food food(String name, double amount, double calories, double carbs, double protein, double fat) {
        Food food = new Food(name);
        FoodServing serving = new FoodServing();
        serving.servingDescription = "serving";
        serving.calories = calories;
        serving.carbohydrate = carbs;
        serving.protein = protein;
        serving.fat = fat;
        food.servingsList.add(serving);
        food.servingAmount = amount;
        return food;
    }

    /** Stores a meal of the type, days from today, holding the food. */
    static Meal meal(MealType type, int days, Food food) {
        Meal meal = new Meal();
        meal.setIdentifier(System.nanoTime());  // meals made within one millisecond would share one
        meal.mealType = type;
        // Negative days count back from today, so −1 is yesterday. The food gets the meal's type
        // and date so it is filed with that meal.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        meal.dateCreated = calendar.getTime();
        food.mealTypeContainedIn = type;
        food.dateCreated = meal.dateCreated;
        meal.foodList.add(food);
        DataStore.addOrUpdateMeal(meal);
        return meal;
    }

    static String bar(Activity a, int id) {
        // Reads the private text field of the progress view by reflection.
        return ReflectionHelpers.getField(a.findViewById(id), "text");
    }

    static TabFragment top(FragmentActivity a) {
        // The fragment in fragment_container cast to TabFragment; any other fragment type there
        // would throw ClassCastException.
        return (TabFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void row(Activity a, int list, int position) {
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        App.idle();
    }

    /** The activity comes back to the front (as after AddFoodActivity closes). */
    static void resume(Activity a) {
        // Pausing and then resuming through the instrumentation reruns onResume, and idling lets
        // work posted from it finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        App.idle();
    }
}
