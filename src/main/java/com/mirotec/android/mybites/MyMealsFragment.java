/*
 * Shows the user-created meals from DataStore in a vertical RecyclerView. A tap pushes a
 * NutritionFragment in custom-meal mode with the current meal from setMeal and the chosen meal. A
 * long press pushes CreateMealFragment for that meal, and a left swipe removes the meal through
 * DataStore, reloads the list and redraws every row. Screens opened from here keep this fragment's
 * tab number.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the meals the user created. A tap opens the meal to add its foods to the current meal, a
 * long press opens it for editing and a left swipe deletes it.
 */
public class MyMealsFragment extends TabFragment {
    private RecyclerView mRecyclerView;
    private List<Meal> mMeals;
    /**
     * The meal being tracked; it is only passed on to NutritionFragment and stays null unless
     * setMeal ran before a tap.
     */
    private Meal mMeal;

    public static MyMealsFragment newInstance(int tabNumber) {
        MyMealsFragment fragment = new MyMealsFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    public void setMeal(Meal meal) {
        mMeal = meal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_meals, container, false);

        // Reloaded on every view creation, so a meal changed on the create-meal screen shows its
        // new values on return.
        mMeals = DataStore.getUserCreatedMeals();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        configureRecyclerView();

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("My Meals");

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        return view;
    }

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);
        mRecyclerView.setAdapter(new MyMealsAdapter());
        // Attached after the adapter is set, on the same RecyclerView.
        addSwipeToDelete();
    }

    private void addSwipeToDelete() {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDelete(0, ItemTouchHelper.LEFT, getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The swiped holder's position indexes the current mMeals, so the meal is removed
                // before the list is replaced. The list is then read again from DataStore rather
                // than edited in place, and notifyDataSetChanged redraws all rows for the shorter
                // list.
                DataStore.removeMeal(mMeals.get(viewHolder.getPosition()));
                mMeals = DataStore.getUserCreatedMeals();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void showNutritionFragmentWithMeal(Meal meal) {
        NutritionFragment fragment = NutritionFragment.newInstance(getTabNumber());
        fragment.setMeal(mMeal);
        fragment.setUserCreatedMeal(meal);
        // Marks the screen as adding a saved meal, passed with setUserCreatedMeal, instead of the
        // single food that MyFoodsFragment passes with setFood.
        fragment.setIsTrackingCustomMeal(true);
        addFragment(fragment);
    }

    private void showCreateMealFragmentWithMeal(Meal meal) {
        CreateMealFragment fragment = CreateMealFragment.newInstance(getTabNumber());
        fragment.setCreatedMeal(meal);
        addFragment(fragment);
    }

    /**
     * Reuses the recent-food cell layout: the meal name goes in the food-name view and the
     * description in the brand-name view.
     */
    private class MealCell extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView mNameTextView;
        private TextView mDescriptionTextView;
        private Meal mCellMeal;

        public MealCell(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.cell_recent_food, parent, false));
            mNameTextView = (TextView) itemView.findViewById(R.id.text_view_food_name);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.text_view_brand_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Meal meal) {
            // Replaced on each bind, so a recycled cell acts on the meal it now shows.
            mCellMeal = meal;
            mNameTextView.setText(meal.name);
            mDescriptionTextView.setText(meal.description);
        }

        @Override
        public void onClick(View view) {
            showNutritionFragmentWithMeal(mCellMeal);
        }

        @Override
        public boolean onLongClick(View view) {
            showCreateMealFragmentWithMeal(mCellMeal);
            // True consumes the long press, so the tap does not also open the nutrition screen.
            return true;
        }
    }

    private class MyMealsAdapter extends RecyclerView.Adapter<MealCell> {
        @Override
        public MealCell onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MealCell(LayoutInflater.from(getActivity()), parent);
        }

        @Override
        public void onBindViewHolder(MealCell holder, int position) {
            // Rows follow the order of mMeals, which the swipe handler replaces after a delete.
            holder.bind(mMeals.get(position));
        }

        @Override
        public int getItemCount() {
            return mMeals.size();
        }
    }
}
