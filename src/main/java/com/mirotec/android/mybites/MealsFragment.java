/*
 * Shows one day's five meal slots in a list, with the calories and macros still left for the day,
 * a daily bites bar and a weekly bonus bites bar. Both onResume and the date buttons call
 * configureView. It first rebuilds mDisplayedMeals from DataStore for mDisplayedDate, and every
 * total, bar and list cell then reads that array. The slot index 0 to 4 is shared by
 * mDisplayedMeals, the icon, title and calorie-range arrays. Tapping a cell opens either
 * AddFoodFragment or NutritionFragment for that slot's meal, depending on whether the meal has
 * foods.
 */
package com.mirotec.android.mybites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MealsFragment extends TabFragment {
    /**
     * View type values returned by getItemViewType. onCreateViewHolder and onBindViewHolder
     * compare against them to pick EmptyMealCell or MealCell.
     */
    private final int VIEW_TYPE_MEAL_EMPTY = 0;
    private final int VIEW_TYPE_MEAL = 1;

    private RecyclerView mRecyclerView;
    private TextView mRemainingCaloriesTextView;
    private TextView mRemainingCarbsTextView;
    private TextView mRemainingProteinTextView;
    private TextView mRemainingFatTextView;
    private LinearProgressView bitesConsumedProgressBar;
    private LinearProgressView weeklyBonusBitesProgressBar;
    /**
     * Always five entries, in slot order Breakfast, Lunch, AfternoonSnack, Dinner, LateSnack. The
     * array is replaced by getMealsForDisplayedDate on every configureView.
     */
    private Meal[] mDisplayedMeals;
    /**
     * Icon per slot index. The snack icon is reused for both snack slots, at index 2 and index 4.
     */
    private int[] mealResourceIds =
            {R.mipmap.ic_meal_breakfast, R.mipmap.ic_meal_lunch,
                    R.mipmap.ic_meal_snack, R.mipmap.ic_meal_dinner, R.mipmap.ic_meal_snack};
    private String[] emptyMealTitles =
            {"Breakfast", "Add lunch", "Add snacks", "Add dinner", "Add snacks"};
    private String[] mealTitles =
            {"Breakfast", "Lunch", "Afternoon Snacks", "Dinner", "Late Snacks"};
    /**
     * Rebuilt by calculateCalorieRanges on every configureView, so it follows the current calorie
     * goal.
     */
    private String[] calorieRanges; // Stores calorie ranges for each meal type to be
    // presented while the meal at the given index has no foods.
    private TextView mDisplayedDateTextView;
    private Button mPreviousDateButton;
    private Button mNextDateButton;
    /**
     * Holds the time of day from when the fragment was created. Date shifts keep that time, and
     * isDateToday compares by calendar day only.
     */
    private Date mDisplayedDate = new Date();

    public static MealsFragment newInstance(int tabNumber) {
        MealsFragment fragment = new MealsFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    public MealsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_meals, container, false);
        // The RecyclerView must be found before configureRecyclerView, which sets its layout
        // manager and adapter.
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        configureRecyclerView();
        TextView headerTextView = (TextView)view.findViewById(R.id.text_view_header);
        headerTextView.setText("Today's Meals");
        // This refers to the remaining daily amounts for each macro.
        // These will start with the goal values in an intake for the day and
        // will be updated as food is added to a daily intake.
        mRemainingCaloriesTextView = (TextView)view.findViewById(R.id.text_view_calories);
        mRemainingCarbsTextView = (TextView)view.findViewById(R.id.text_view_carbs);
        mRemainingProteinTextView = (TextView)view.findViewById(R.id.text_view_protein);
        mRemainingFatTextView = (TextView)view.findViewById(R.id.text_view_fat);
        bitesConsumedProgressBar =
                (LinearProgressView)view.findViewById(R.id.bites_consumed_linear_progress_bar);
        weeklyBonusBitesProgressBar =
                (LinearProgressView)view.findViewById(R.id.weekly_bites_linear_progress_bar);
        mDisplayedDateTextView = (TextView)view.findViewById(R.id.date_text_view);
        mPreviousDateButton = (Button)view.findViewById(R.id.previous_date_button);
        mNextDateButton = (Button)view.findViewById(R.id.next_date_button);
        // Both buttons are looked up above, so the listeners can be attached here.
        setPreviousDateButtonClickListener();
        setNextDateButtonClickListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the meals and all totals from DataStore every time the fragment resumes.
        configureView();
    }


    /**
     * Order matters here. The meals are loaded first because the macro totals, the bites bars and
     * the adapter all read mDisplayedMeals. The calorie ranges are rebuilt before
     * notifyDataSetChanged because empty cells read calorieRanges while binding.
     */
    private void configureView() {
        getMealsForDisplayedDate();
        calculateCalorieRanges();
        configureRemainingMacros();
        configureBites();
        mRecyclerView.getAdapter().notifyDataSetChanged();
        configureDisplayedDateTextView();
    }

    private void configureDisplayedDateTextView() {
        // Non-today dates show weekday, abbreviated month, day and year. Today is replaced with
        // "Today, " plus month and day only.
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd, yyyy");
        String dateString = df.format(mDisplayedDate);
        if (isDateToday(mDisplayedDate)) {
            df = new SimpleDateFormat("MMM dd");
            dateString = "Today, " + df.format(mDisplayedDate);
        }
        mDisplayedDateTextView.setText(dateString);
    }

    private void setPreviousDateButtonClickListener() {
        mPreviousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no lower limit, so the user can step back any number of days.
                mDisplayedDate = newDate(Calendar.DAY_OF_YEAR, -1);
                configureView();
            }
        });
    }

    private void setNextDateButtonClickListener() {
        mNextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping forward stops once the displayed day is today, so the view never shows
                // a future day.
                if (!isDateToday(mDisplayedDate)) {
                    mDisplayedDate = newDate(Calendar.DAY_OF_YEAR, 1);
                    configureView();
                }
            }
        });
    }

    /**
     * Shifts mDisplayedDate, not the current moment, keeping its time of day. Calendar.add carries
     * the change across month and year boundaries.
     */
    private Date newDate(int calendarField, int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDisplayedDate);
        calendar.add(calendarField, value);
        return calendar.getTime();
    }

    private boolean isDateToday(Date date) {
        // Compares the two dates as year-month-day strings in the default time zone, so
        // differences in time of day are ignored.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(date).equals(df.format(new Date()));
    }

    /**
     * Each slot gets a share of the daily calorie goal. With a goal of 2000, breakfast is 300-500,
     * lunch and dinner are 500-700, and each snack slot is 100-300. Across the five slots the
     * minimums add up to 75% of the goal and the maximums to 125%.
     */
    private void calculateCalorieRanges() {
        calorieRanges = new String[5];
        calorieRanges[0] = getCalorieRange(0.15, 0.25);
        calorieRanges[1] = getCalorieRange(0.25, 0.35);
        calorieRanges[2] = getCalorieRange(0.05, 0.15);
        calorieRanges[3] = getCalorieRange(0.25, 0.35);
        calorieRanges[4] = getCalorieRange(0.05, 0.15);
    }

    private String getCalorieRange(double min, double max) {
        double goalCalories = DataStore.getIntakeGoal().calories;
        // The int casts truncate. A goal of 1850 times 0.15 is 277.5, which shows as 277.
        return (int)(min * goalCalories) + "-" + (int)(max * goalCalories);
    }

    /**
     * The daily bar counts only the displayed day's meals. The weekly bonus bar always covers the
     * current week up to today, whatever day is displayed.
     */
    private void configureBites() {
        int bitesConsumed = getBitesConsumed();
        int dailyBitesGoal = DataStore.getIntakeGoal().bites;
        String bitesText = "Bites: " + bitesConsumed + " of " + dailyBitesGoal;
        bitesConsumedProgressBar.setText(bitesText);
        // For example, 18 bites against a goal of 24 gives 0.75, so the bar uses the second color
        // with black text. At 24 or more it switches to the first color with white text.
        double percentage = (double)bitesConsumed / dailyBitesGoal;
        bitesConsumedProgressBar.setPercentage(percentage);
        if (percentage >= 1.0) {
            bitesConsumedProgressBar.setProgressColor(Color.parseColor("#f29e4c"));
            bitesConsumedProgressBar.setTextColor(Color.WHITE);
        } else {
            bitesConsumedProgressBar.setProgressColor(Color.parseColor("#429ac8"));
            bitesConsumedProgressBar.setTextColor(Color.BLACK);
        }
        int weeklyBonusBites = DataStore.getIntakeGoal().weeklyBonusBites;
        int bonusBitesConsumed = getBonusBitesConsumed();
        // The bar fills by the share of the weekly allowance used. Its text is the count left: an
        // allowance of 35 with 10 used shows "25" at about 0.29. Once the allowance is used up,
        // the text is pinned at "0" instead of a negative number.
        percentage = (double)bonusBitesConsumed / weeklyBonusBites;
        weeklyBonusBitesProgressBar.setPercentage(percentage);
        if (percentage >= 1.0) {
            weeklyBonusBitesProgressBar.setProgressColor(Color.parseColor("#f29e4c"));
            weeklyBonusBitesProgressBar.setText("0");
            weeklyBonusBitesProgressBar.setTextColor(Color.WHITE);
        } else {
            weeklyBonusBitesProgressBar.setProgressColor(Color.parseColor("#429ac8"));
            weeklyBonusBitesProgressBar.setText("" + (weeklyBonusBites - bonusBitesConsumed));
            weeklyBonusBitesProgressBar.setTextColor(Color.BLACK);
        }
    }

    private int getBitesConsumed() {
        int bites = 0;
        // Adds up all five slots, including placeholder meals created for slots with no stored
        // meal.
        for (Meal meal : mDisplayedMeals) {
            bites += meal.getBites();
        }
        return bites;
    }

    private int getBonusBitesConsumed() {
        // Uses the current date, not mDisplayedDate, so the bonus total does not change as the
        // user moves between days.
        List<Date> daysInWeek = previousDaysInWeek(new Date());
        int dailyBiteGoal = DataStore.getIntakeGoal().bites;
        int bonusBitesConsumed = 0;
        for (Date date : daysInWeek) {
            int bitesConsumed = 0;
            List<Meal> meals = DataStore.getMealsForDate(date);
            for (Meal meal : meals) {
                bitesConsumed += meal.getBites();
            }
            // Only bites above the daily goal count, and days under the goal do not offset other
            // days. With a goal of 24 and days of 30, 20 and 26, the result is 6 + 0 + 2 = 8.
            if (bitesConsumed > dailyBiteGoal) {
                bonusBitesConsumed += bitesConsumed - dailyBiteGoal;
            }
        }
        return bonusBitesConsumed;
    }

    /**
     * Collects dates counting back one day at a time from the given date, starting with the date
     * itself. The count is today's DAY_OF_WEEK from a fresh Calendar, not the weekday of the
     * argument. DAY_OF_WEEK counts from Sunday in every locale, so a Wednesday gives 4 dates,
     * Wednesday back to Sunday.
     */
    private List<Date> previousDaysInWeek(Date date) {
        List<Date> dateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < weekday; i++) {
            // The calendar is reset to the argument on every pass, so each offset i counts from
            // that date instead of adding up across passes.
            calendar.setTime(date);
            // Adding to DAY_OF_WEEK moves by whole days and rolls over into earlier weeks, months
            // or years as needed.
            calendar.add(Calendar.DAY_OF_WEEK, i * -1);
            Date day = calendar.getTime();
            dateList.add(day);
        }
        return dateList;
    }

    private void configureRemainingMacros() {
        // Index 0 is calories, 1 carbs, 2 protein and 3 fat. Calories are shown as a bare number
        // and the other three with a "g" suffix. Values go negative once a goal is exceeded.
        int[] remainingMacros = getRemainingMacros();
        String remainingCaloriesText = remainingMacros[0] + "";
        mRemainingCaloriesTextView.setText(remainingCaloriesText);
        String remainingCarbsText = remainingMacros[1] + "g";
        mRemainingCarbsTextView.setText(remainingCarbsText);
        String remainingProteinText = remainingMacros[2] + "g";
        mRemainingProteinTextView.setText(remainingProteinText);
        String remainingFatText = remainingMacros[3] + "g";
        mRemainingFatTextView.setText(remainingFatText);
    }

    private int[] getRemainingMacros() {
        IntakeGoal intakeGoal = DataStore.getIntakeGoal();
        int[] consumedMacros = getCurrentlyConsumedMacros();
        // Same order as getCurrentlyConsumedMacros, so the subtraction lines up index by index.
        int[] macroGoals = {
                intakeGoal.calories,
                intakeGoal.carbohydrates,
                intakeGoal.protein,
                intakeGoal.fat
        };
        int[] remainingMacros = new int[4];
        for (int i = 0; i < consumedMacros.length; i++) {
            remainingMacros[i] = macroGoals[i] - consumedMacros[i];
        }
        return remainingMacros;
    }

    private int[] getCurrentlyConsumedMacros() {
        int[] consumedMacros = new int[4];
        for (Meal meal : mDisplayedMeals) {
            for (Food food : meal.foodList) {
                // A food whose selected serving index is not below the size of its servings list
                // adds nothing to the totals.
                if (food.selectedFoodServingIndex < food.servingsList.size()) {
                    FoodServing foodServing = food.servingsList.get(food.selectedFoodServingIndex);
                    // Compound += on an int element narrows each added product to int, so any
                    // fractional part of a product is dropped at each step.
                    consumedMacros[0] += foodServing.calories * food.servingAmount;
                    consumedMacros[1] += foodServing.carbohydrate * food.servingAmount;
                    consumedMacros[2] += foodServing.protein * food.servingAmount;
                    consumedMacros[3] += foodServing.fat * food.servingAmount;
                }
            }
        }
        return consumedMacros;
    }

    /**
     * Each slot gets the first stored meal of its type for the displayed date. A slot with no
     * stored meal gets a new empty Meal.
     */
    public void getMealsForDisplayedDate() {
        List<Meal> meals = DataStore.getMealsForDate(mDisplayedDate);
        mDisplayedMeals = new Meal[5];
        mDisplayedMeals[0] = getMealForMealType(meals, MealType.Breakfast);
        mDisplayedMeals[1] = getMealForMealType(meals, MealType.Lunch);
        mDisplayedMeals[2] = getMealForMealType(meals, MealType.AfternoonSnack);
        mDisplayedMeals[3] = getMealForMealType(meals, MealType.Dinner);
        mDisplayedMeals[4] = getMealForMealType(meals, MealType.LateSnack);
    }

    private Meal getMealForMealType(List<Meal> meals, MealType mealType) {
        // The first match wins. Further meals of the same type for that date are not shown or
        // counted.
        for (Meal meal : meals) {
            if (meal.mealType == mealType) {
                return meal;
            }
        }
        // The placeholder is not stored in DataStore here. It carries its slot type and the
        // displayed date to whichever fragment it is handed to when tapped.
        Meal meal = new Meal();
        meal.mealType = mealType;
        meal.dateCreated = mDisplayedDate;
        return meal;
    }

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        MealsAdapter adapter = new MealsAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private class MealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public MealsAdapter() {
            super();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The viewType argument comes from getItemViewType, so empty slots get the empty-cell
            // layout.
            return viewType == VIEW_TYPE_MEAL_EMPTY ?
                    (new EmptyMealCell(inflater, parent)) : (new MealCell(inflater, parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position, 0 to 4, indexes every parallel array: meals, icons, titles and calorie
            // ranges.
            Meal meal = mDisplayedMeals[position];
            int imageId = mealResourceIds[position];
            if (holder.getItemViewType() == VIEW_TYPE_MEAL_EMPTY) {
                EmptyMealCell emptyMealHolder = (EmptyMealCell)holder;
                String title = emptyMealTitles[position];
                String calorieText = calorieRanges[position];
                emptyMealHolder.bind(meal, imageId, title, calorieText);
            } else if (holder.getItemViewType() == VIEW_TYPE_MEAL) {
                MealCell mealCell = (MealCell)holder;
                // The (int) cast drops any fractional part of the meal's bites before display.
                int bitesAmount = (int)mDisplayedMeals[position].getBites();
                // A meal's share of the daily bites goal: 6 bites with a goal of 24 gives 0.25 for
                // the circular progress view.
                double percentage = (double)bitesAmount / DataStore.getIntakeGoal().bites;
                mealCell.bind(meal, imageId, mealTitles[position], bitesAmount, percentage);
            }
        }

        @Override
        public int getItemViewType(int position) {
            Meal meal = mDisplayedMeals[position];
            // The type is re-evaluated on every bind, so a slot switches between empty and filled
            // cells once foods are added or removed.
            return (meal.foodList.isEmpty()) ? VIEW_TYPE_MEAL_EMPTY : VIEW_TYPE_MEAL;
        }

        @Override
        public int getItemCount() {
            return mDisplayedMeals.length;
        }
    }

    private class EmptyMealCell extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private Meal mMeal;
        /**
         * Field initializers run after the superclass constructor, so itemView is already the
         * inflated cell layout when these lookups run.
         */
        private ImageView mMealImageView = (ImageView)itemView.findViewById(R.id.image_view_meal);
        private TextView mMealTextView = (TextView)itemView.findViewById(R.id.text_view_meal);
        private TextView mCaloriesTextView =
                (TextView)itemView.findViewById(R.id.text_view_calories);

        public EmptyMealCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_meal_empty, parent, false));
            // The holder itself is the click listener, and it opens the meal from its most recent
            // bind.
            itemView.setOnClickListener(this);
        }

        public void bind(Meal meal, int imageResourceId, String title, String caloriesAmount) {
            mMeal = meal;
            mMealImageView.setImageResource(imageResourceId);
            mMealTextView.setText(title);
            String recommendedCalories = "Recommended: " + caloriesAmount + " kcal";
            mCaloriesTextView.setText(recommendedCalories);
        }

        @Override
        public void onClick(View v) {
            showAddFoodFragmentForMeal(mMeal);
        }
    }

    private class MealCell extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private Meal mMeal;
        private ImageView mMealImageView = (ImageView)itemView.findViewById(R.id.image_view_meal);
        private TextView mMealNameTextView =
                (TextView)itemView.findViewById(R.id.text_view_meal_name);
        private TextView mCaloriesTextView =
                (TextView)itemView.findViewById(R.id.text_view_calories);
        private TextView mFoodsTextView = (TextView)itemView.findViewById(R.id.text_view_foods);
        private CircularProgressView mBitesProgressView =
                (CircularProgressView)itemView.findViewById(R.id.bites_progress_view);
        private TextView mBitesValueTextView =
                (TextView)itemView.findViewById(R.id.bites_value_text_view);

        public MealCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_meal, parent, false));
            itemView.setOnClickListener(this);
        }

        public void bind(Meal meal, int imageResourceId, String title, int bitesAmount,
                         double progress) {
            // mMeal must be set before the helper methods below, which read its food list.
            mMeal = meal;
            mMealImageView.setImageResource(imageResourceId);
            mMealNameTextView.setText(title);
            String calories = getCaloriesFromMeal() + " Cals";
            mCaloriesTextView.setText(calories);
            mFoodsTextView.setText(getFoodNamesFromMeal());
            String bites = "" + bitesAmount;
            mBitesValueTextView.setText(bites);
            mBitesProgressView.setPercentage(progress);
        }

        /**
         * Joins food names and drops the final separator, so "Eggs, Toast, " becomes "Eggs,
         * Toast". The method is only reached through MealCell, which is used for meals with at
         * least one food.
         */
        private String getFoodNamesFromMeal() {
            StringBuilder sb = new StringBuilder("");
            for (Food food : mMeal.foodList) {
                sb.append(food.name + ", ");
            }
            String foodsNames = sb.toString();
            return foodsNames.substring(0, foodsNames.length() - 2);
        }

        private int getCaloriesFromMeal() {
            int calories = 0;
            for (Food food : mMeal.foodList) {
                int index = food.selectedFoodServingIndex;
                // Same rule as getCurrentlyConsumedMacros: a food whose serving index is out of
                // range adds no calories.
                if (food.selectedFoodServingIndex < food.servingsList.size()) {
                    calories += food.servingsList.get(index).calories * food.servingAmount;
                }
            }
            return calories;
        }

        @Override
        public void onClick(View v) {
            showAddFoodFragmentForMeal(mMeal);
        }
    }

    /**
     * Both branches give the new fragment this tab's number and the same Meal object, which may be
     * an unsaved placeholder for an empty slot.
     */
    private void showAddFoodFragmentForMeal(Meal meal) {
        // If the meal is empty, show the list of foods to add to the meal.  Otherwise,
        // show the meal's nutrition fragment for editing.
        if (meal.foodList.isEmpty()) {
            AddFoodFragment addFoodFragment = AddFoodFragment.newInstance(getTabNumber());
            addFoodFragment.setCurrentMeal(meal);
            addFragment(addFoodFragment);
        } else {
            NutritionFragment nutritionFragment = NutritionFragment.newInstance(getTabNumber());
            nutritionFragment.setMeal(meal);
            addFragment(nutritionFragment);
        }
    }

}
