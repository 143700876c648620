/*
 * Robolectric tests of the Food Stats tab, with native graphics so that the charts really lay out
 * and draw. Each test stores meals directly through DataStore and opens the Stats tab. The page
 * helper then selects a period tab, lets the main looper run and returns that page's view, and the
 * test reads the chart data sets, axis limits and goal lines from it.
 */
package com.mirotec.android.mybites;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Food Stats tab: a macro pie and five bar charts (one bar a meal) with goal lines, per period. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodStatsTest {

    /**
     * The order is bites, calories, carbs, protein, fat, the same order as goals and bars in the
     * test below.
     */
    private static final int[] BAR_CHARTS = {R.id.bites_bar_chart, R.id.calories_bar_chart,
            R.id.carbs_bar_chart, R.id.protein_bar_chart, R.id.fat_bar_chart};

    @Before
    public void setUp() throws Exception {
        App.standIns();
    }

    @Test
    public void foodStatsShowMacrosAndMealsAgainstTheGoal() throws Exception {
        MainActivity main = App.startOnboarded();
        // Breakfast is today, lunch 2 days ago and dinner 20 days ago, so only the first two fall
        // within the Week page.
        Meal breakfast = meal(1, 0, MealType.Breakfast, 400, 50.9, 20, 10);
        Meal lunch = meal(2, 2, MealType.Lunch, 650, 70, 30, 25);
        DataStore.addOrUpdateMeal(breakfast);
        DataStore.addOrUpdateMeal(lunch);
        DataStore.addOrUpdateMeal(meal(3, 20, MealType.Dinner, 900, 100, 50, 30));

        App.click(main, "Stats");
        assertTrue(App.texts(main).containsAll(Arrays.asList("Food Stats", "Week", "1 Month", "3 Months", "Year")));
        View week = page(main, 0);
        // Draws the current screen into a PNG under target/screens.
        App.png(main, "weight-stats");

        PieChart pie = week.findViewById(R.id.macro_pie_chart);
        // Each slice sums one macro over the week's two meals. Carbs are 50.9 + 70 = 120.9 but
        // show as 120, so the pie drops the fraction; protein is 20 + 30 = 50 and fat is 10 + 25 =
        // 35.
        assertEquals(Arrays.asList(120f, 50f, 35f), ys(pie.getData().getDataSetByIndex(0).getValues()));
        IntakeGoal goal = DataStore.getIntakeGoal();
        int[] goals = {goal.bites, goal.calories, goal.carbohydrates, goal.protein, goal.fat};
        // The expected bites come from Meal.getBites, the same value the app plots.
        double[][] bars = {{breakfast.getBites(), lunch.getBites()},
                {400, 650}, {50.9, 70}, {20, 30}, {10, 25}};
        for (int i = 0; i < BAR_CHARTS.length; i++) {
            BarChart chart = week.findViewById(BAR_CHARTS[i]);
            List<Float> expected = new ArrayList<>();
            for (double bar : bars[i]) {
                expected.add((float) bar);
            }
            assertEquals(expected, ys(chart.getData().getDataSetByIndex(0).getValues()));
            // Each chart has exactly one left-axis limit line, placed at that nutrient's goal and
            // labelled "Goal Intake".
            LimitLine goalLine = chart.getAxisLeft().getLimitLines().get(0);
            assertEquals(1, chart.getAxisLeft().getLimitLines().size());
            assertEquals(goals[i], goalLine.getLimit(), 0);
            assertEquals("Goal Intake", goalLine.getLabel());
        }
    }

    /** Each page holds the meals since that far back; a meal with nothing in it keeps its place with no bar. */
    @Test
    public void chartsPerPeriod() throws Exception {
        MainActivity main = App.startOnboarded();
        int[] daysAgo = {400, 2, 200, 20, 1, 60};
        for (int i = 0; i < daysAgo.length; i++) {
            Meal meal = meal(i + 1, daysAgo[i], MealType.Dinner, 100 * (i + 1), 10, 10, 10);
            // The meal from 1 day ago (500 kcal) is emptied, so it has no calories to plot but is
            // still stored.
            if (i == 4) {
                meal.foodList.clear();
            }
            DataStore.addOrUpdateMeal(meal);
        }
        App.click(main, "Stats");
        // Calories are 100 times (i + 1). Week keeps 2 days (200). Month adds 20 days (400), 3
        // Months adds 60 days (600), and Year adds 200 days (300), in store order. The 400-day
        // meal never appears.
        float[][] caloriesBars = {{200}, {200, 400}, {200, 400, 600}, {200, 300, 400, 600}};
        for (int p = 0; p < caloriesBars.length; p++) {
            BarChart calories = page(main, p).findViewById(R.id.calories_bar_chart);
            List<? extends Entry> entries = calories.getData().getDataSetByIndex(0).getValues();
            assertEquals(caloriesBars[p].length, entries.size());
            for (int i = 0; i < entries.size(); i++) {
                assertEquals(caloriesBars[p][i], entries.get(i).getY(), 0);
            }
            // The axis top is at least 100 above the calorie goal, so the goal line stays inside
            // the chart.
            assertTrue(calories.getAxisLeft().getAxisMaximum() >= DataStore.getIntakeGoal().calories + 100);
        }
        // The year's meals in store order are 2, 200, 20, 1 (empty), 60 days ago: the empty one leaves x = 3 free.
        BarChart year = page(main, 3).findViewById(R.id.calories_bar_chart);
        List<Float> xs = new ArrayList<>();
        for (Entry e : year.getData().getDataSetByIndex(0).getValues()) {
            xs.add(e.getX());
        }
        assertEquals(Arrays.asList(0f, 1f, 2f, 4f), xs);
    }

    /**
     * Builds a meal with the given id and age, holding a single food with a single serving that
     * carries the given macros.
     */
    static Meal meal(long id, int daysAgo, MealType type, double calories, double carbs, double protein, double fat) {
        FoodServing serving = new FoodServing();
        serving.calories = calories;
        serving.carbohydrate = carbs;
        serving.protein = protein;
        serving.fat = fat;
        Food food = new Food("Food " + id);
        food.mealTypeContainedIn = type;
        food.servingsList.add(serving);
        Meal meal = new Meal();
        meal.setIdentifier(id);
        meal.mealType = type;
        meal.dateCreated = ProgressTest.daysAgo(daysAgo);
        meal.foodList.add(food);
        return meal;
    }

    private static List<Float> ys(List<? extends Entry> entries) {
        List<Float> ys = new ArrayList<>();
        for (Entry e : entries) {
            ys.add(e.getY());
        }
        return ys;
    }

    /** Selects the period's tab and returns its page. */
    private static View page(MainActivity main, int page) {
        ((TabLayout) main.findViewById(R.id.stats_tab_layout)).getTabAt(page).select();
        // Twenty 100 ms steps give the main looper two seconds of time, so the selected page's
        // posted and delayed work has run before its charts are read.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ViewPager pager = main.findViewById(R.id.stats_view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }
}
