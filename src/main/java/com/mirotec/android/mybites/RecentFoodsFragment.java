/*
 * Shows the foods eaten in a chosen recent period, grouped under meal-type headers, and opens a
 * nutrition screen when a food is tapped. The radio group picks one of three periods;
 * updateCellValues turns that choice into a start date, loads the meals between it and now from
 * DataStore, and rebuilds mCellValues as a flat list of header strings and Food objects. The
 * adapter reads mCellValues for the row count and row types, so the list must be rebuilt and the
 * adapter notified together. The meal set through setMeal is not used to filter anything; it is
 * only handed on to the nutrition screen with the tapped food.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecentFoodsFragment extends TabFragment {
    private Meal mMeal;

    private RecentFoodsAdapter mFoodsAdapter;
    private RadioGroup mTimePeriodRadioGroup;
    private RadioButton[] mTimePeriodRadioButtons;
    private RecyclerView mRecyclerView;

    /**
     * Mixed list shared with the adapter: a String entry is a header row and a Food entry is a
     * food row, and the row type is chosen from the entry's class alone.
     */
    private List<Object> mCellValues;

    /**
     * These two values are the view types the adapter returns and onCreateViewHolder switches on;
     * any value other than the header type builds a food cell.
     */
    private final int VIEW_TYPE_HEADER_CELL = 0;
    private final int VIEW_TYPE_RECENT_FOOD_CELL = 1;

    public static RecentFoodsFragment newInstance(int position) {
        RecentFoodsFragment fragment = new RecentFoodsFragment();
        fragment.setTabNumber(position);
        return fragment;
    }

    public void setMeal(Meal meal) {
        mMeal = meal;
    }

    private class RecentFoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            if (viewType == VIEW_TYPE_HEADER_CELL) {
                return new HeaderCell(layoutInflater, parent);
            }

            return new RecentFoodCell(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object cellValue = mCellValues.get(position);

            // The holder cast relies on getItemViewType using the same String test, so a String
            // position always gets a HeaderCell; an entry that is neither a String nor a Food is
            // left unbound.
            if (cellValue instanceof String) {
                HeaderCell headerCell = (HeaderCell) holder;
                headerCell.bind((String) cellValue);

            } else if (cellValue instanceof Food) {
                RecentFoodCell recentFoodCell = (RecentFoodCell) holder;
                recentFoodCell.bind((Food) cellValue);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (mCellValues.get(position) instanceof String) {
                return VIEW_TYPE_HEADER_CELL;
            }
            return VIEW_TYPE_RECENT_FOOD_CELL;
        }

        @Override
        public int getItemCount() {
            return mCellValues.size();
        }
    }

    private class HeaderCell extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public HeaderCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_header,parent, false));
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
        }

        public void bind(String headerTitle) {
            mTextView.setText(headerTitle);
        }
    }

    private class RecentFoodCell extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView foodNameTextView;
        private TextView brandNameTextView;
        /**
         * Set on each bind, so a recycled holder's click always opens the food it currently shows.
         */
        private Food food;

        public RecentFoodCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_recent_food,parent, false));
            foodNameTextView = (TextView) itemView.findViewById(R.id.text_view_food_name);
            brandNameTextView = (TextView) itemView.findViewById(R.id.text_view_brand_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            showNutritionFragmentWithFood(food);
        }

        public void bind(Food food) {
            this.food = food;
            this.foodNameTextView.setText(food.name);
            this.brandNameTextView.setText(food.brandName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_recent_foods, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        configureRecyclerView();

        TextView headerText = (TextView) view.findViewById(R.id.text_view_header);
        headerText.setText("Recent Foods");

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        mTimePeriodRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);

        // The array order matters: index 0, 1 and 2 are matched to periods of 7 days, 1 month and
        // 3 months in updateCellValues.
        mTimePeriodRadioButtons = new RadioButton[3];
        mTimePeriodRadioButtons[0] = (RadioButton) view.findViewById(R.id.radio_button_1_week);
        mTimePeriodRadioButtons[1] = (RadioButton) view.findViewById(R.id.radio_button_1_month);
        mTimePeriodRadioButtons[2] = (RadioButton) view.findViewById(R.id.radio_button_3_months);
        // The first button is checked before updateCellValues so the one-week branch matches on
        // first display, and before the listener is attached so this initial check does not
        // trigger a rebuild.
        mTimePeriodRadioButtons[0].setChecked(true);

        updateCellValues();

        mTimePeriodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateCellValues();
                // updateCellValues replaces mCellValues with a new list, so the whole adapter is
                // refreshed rather than individual rows.
                mFoodsAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    private void updateCellValues() {
        Date now = new Date();
        // If no button id matches, startDate stays at the current time and the query window is
        // effectively empty.
        Date startDate = new Date();

        Calendar calendar = Calendar.getInstance();

        if (mTimePeriodRadioGroup.getCheckedRadioButtonId() == mTimePeriodRadioButtons[0].getId()) {
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            startDate = calendar.getTime();

        } else if (mTimePeriodRadioGroup.getCheckedRadioButtonId() == mTimePeriodRadioButtons[1].getId()) {
            // Calendar clamps the day when the earlier month is shorter, so on March 31 one month
            // back gives the last day of February.
            calendar.add(Calendar.MONTH, -1);
            startDate = calendar.getTime();

        } else if (mTimePeriodRadioGroup.getCheckedRadioButtonId() == mTimePeriodRadioButtons[2].getId()) {
            calendar.add(Calendar.MONTH, -3);
            startDate = calendar.getTime();
        }

        // Setup recycler view values: a meal name header followed by the foods of that meal type
        mCellValues = new ArrayList<>();
        List<Meal> meals = DataStore.getMealsBetweenDates(startDate, now);
        // This array fixes the order of the sections on screen; a meal type left out of it never
        // appears, even if its meals are in the loaded range.
        MealType[] mealTypes = {MealType.Breakfast, MealType.Lunch, MealType.AfternoonSnack, MealType.Dinner, MealType.LateSnack};

        for (MealType mealType : mealTypes) {
            List<Food> foodsForMeal = getFoodsForMealType(meals, mealType);

            // Meal types with no foods in the period get no header, so the list never shows an
            // empty section.
            if (foodsForMeal.isEmpty()) {
                continue;
            }

            // The header text is the meal type's value uppercased, and storing it as a String is
            // what marks the row as a header.
            mCellValues.add(mealType.value().toUpperCase());
            mCellValues.addAll(foodsForMeal);
        }
    }

    /**
     * Scans every meal for each meal type, keeping the meals' order from DataStore; the same food
     * eaten in two meals of that type is listed twice.
     */
    private List<Food> getFoodsForMealType(List<Meal> meals, MealType mealType) {
        List<Food> foods = new ArrayList<>();

        for (Meal meal : meals) {
            for (Food food : meal.foodList) {
                if (meal.mealType == mealType) {
                    foods.add(food);
                }
            }
        }

        return foods;
    }

    private void configureRecyclerView() {
        // Setup a LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Rows stack vertically, top to bottom, in mCellValues order.
        mRecyclerView.setLayoutManager(layoutManager);

        // Add an item separator
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);

        // The adapter is created here but has no data until updateCellValues fills mCellValues
        // later in onCreateView.
        mFoodsAdapter = new RecentFoodsAdapter();
        mRecyclerView.setAdapter(mFoodsAdapter);
    }

    private void showNutritionFragmentWithFood(Food food) {
        // The nutrition screen is opened in the same tab and receives mMeal as it was set, which
        // may be null if setMeal was never called.
        final NutritionFragment nutritionFragment = NutritionFragment.newInstance(getTabNumber());
        nutritionFragment.setMeal(mMeal);
        nutritionFragment.setFood(food);
        addFragment(nutritionFragment);
    }

}
