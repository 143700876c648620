/*
 * Shows the user-created foods from DataStore in a vertical RecyclerView. Each row is a FoodCell
 * bound to one Food. A tap pushes a NutritionFragment given the meal from setMeal and that food,
 * and a long press pushes a CreateFoodFragment given the food. Both screens are opened with this
 * fragment's tab number, so they stay in the same tab.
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
import android.widget.TextView;

import java.util.List;

/**
 * Lists the foods the user created. A tap opens the food to add it to the meal; a long press
 * opens it for editing.
 */
public class MyFoodsFragment extends TabFragment {
    private RecyclerView mRecyclerView;
    private List<Food> mFoods;
    /**
     * Only passed on to NutritionFragment; it stays null unless setMeal is called before a tap.
     */
    private Meal mMeal;

    public static MyFoodsFragment newInstance(int tabNumber) {
        MyFoodsFragment fragment = new MyFoodsFragment();
        // Stored so getTabNumber can hand the same tab to every screen opened from here.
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
        View view = inflater.inflate(R.layout.fragment_my_foods, container, false);

        // Read on every view creation, so a food edited on the create-food screen shows its new
        // values on return.
        mFoods = DataStore.getUserCreatedFoods();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // mFoods is loaded first because the adapter set here reads it for its count and rows.
        configureRecyclerView();

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("My Foods");

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        return view;
    }

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's vertical orientation, one line between rows.
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);
        // A new adapter is made on each view creation, reading the freshly loaded mFoods.
        mRecyclerView.setAdapter(new MyFoodsAdapter());
    }

    private void showNutritionFragmentWithFood(Food food) {
        NutritionFragment fragment = NutritionFragment.newInstance(getTabNumber());
        fragment.setMeal(mMeal);
        // The same Food object held in mFoods is passed on.
        fragment.setFood(food);
        addFragment(fragment);
    }

    private void showCreateFoodFragmentWithFood(Food food) {
        CreateFoodFragment fragment = CreateFoodFragment.newInstance(getTabNumber());
        fragment.setCreatedFood(food);
        addFragment(fragment);
    }

    /**
     * Reuses the recent-food cell layout; one holder handles both the tap and the long press of
     * its row.
     */
    private class FoodCell extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView mFoodNameTextView;
        private TextView mBrandNameTextView;
        private Food mFood;

        public FoodCell(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.cell_recent_food, parent, false));
            mFoodNameTextView = (TextView) itemView.findViewById(R.id.text_view_food_name);
            mBrandNameTextView = (TextView) itemView.findViewById(R.id.text_view_brand_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Food food) {
            // Replaced on every bind, so a recycled holder always acts on the food it now shows.
            mFood = food;
            mFoodNameTextView.setText(food.name);
            mBrandNameTextView.setText(food.brandName);
        }

        @Override
        public void onClick(View view) {
            showNutritionFragmentWithFood(mFood);
        }

        @Override
        public boolean onLongClick(View view) {
            showCreateFoodFragmentWithFood(mFood);
            // Returning true consumes the long press, so the tap handler does not also run.
            return true;
        }
    }

    private class MyFoodsAdapter extends RecyclerView.Adapter<FoodCell> {
        @Override
        public FoodCell onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FoodCell(LayoutInflater.from(getActivity()), parent);
        }

        @Override
        public void onBindViewHolder(FoodCell holder, int position) {
            // Positions index mFoods directly, in the order DataStore returned them.
            holder.bind(mFoods.get(position));
        }

        @Override
        public int getItemCount() {
            return mFoods.size();
        }
    }
}
