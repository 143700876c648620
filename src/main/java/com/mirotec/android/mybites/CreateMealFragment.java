/*
 * Screen for building a custom meal: it edits one Meal held in mMeal, writes the name and
 * description into it on every keystroke, and lists its foods in a RecyclerView whose first row
 * opens the add-food screen. Tapping a food row opens the nutrition screen for that food with the
 * same Meal object attached, so work done there acts on this meal. Swiping a row left removes the
 * food and recalculates the count and points labels. Save checks for a name and at least one food,
 * then passes the meal to DataStore.addOrUpdateMeal and goes back. A meal handed in through
 * setCreatedMeal must arrive before onCreateView, which copies it into the fields.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CreateMealFragment extends TabFragment {
    private EditText mNameEditText;
    private EditText mDescriptionEditText;
    private TextView mFoodValueTextView;
    private TextView mFoodCountTextView;
    private TextView mDeleteTextView;
    private RecyclerView mRecyclerView;
    private CreateMealAdapter mCreateMealAdapter;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two values only need to differ.
     */
    private final int VIEW_TYPE_ADD_FOOD_CELL = 0;
    private final int VIEW_TYPE_FOOD_CELL = 1;
    /**
     * The meal being built, shared by reference with the add-food and nutrition screens opened
     * from here, and swapped for a fresh Meal when the delete label is tapped.
     */
    private Meal mMeal;

    public CreateMealFragment() {
        // Starts with an empty Meal so the screen has something to edit even when setCreatedMeal
        // is never called.
        mMeal = new Meal();
    }

    public static CreateMealFragment newInstance(int tabNumber) {
        CreateMealFragment createMealFragment = new CreateMealFragment();
        createMealFragment.setTabNumber(tabNumber);
        return createMealFragment;
    }

    public void setCreatedMeal(Meal meal) {
        // Replaces the meal to edit; the text fields and labels only show it when onCreateView
        // next runs.
        mMeal = meal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_meal, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Sets up the layout, dividers, adapter and swipe-to-delete; the adapter reads
        // mMeal.foodList, so it sees whatever meal was set before this call.
        configureRecyclerView();
        // Marks the meal as a saved user-made meal, including one passed in through
        // setCreatedMeal; DataStore leaves such meals out of its date-based meal queries and
        // returns them from getUserCreatedMeals.
        mMeal.userCreated = true;

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("Create Meal");

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        Button rightButton = (Button) view.findViewById(R.id.header_right_button);
        rightButton.setText("Save");
        addClickEventForSaveButton(rightButton);

        mNameEditText = (EditText) view.findViewById(R.id.name_edit_text);
        // A null name shows as empty text, and because the watcher is attached only afterwards,
        // this initial fill does not write back into the meal; the description below works the
        // same way.
        mNameEditText.setText(mMeal.name != null ? mMeal.name : "");
        addTextChangedListenerToNameEditText();

        mDescriptionEditText = (EditText) view.findViewById(R.id.description_edit_text);
        mDescriptionEditText.setText(mMeal.description != null ? mMeal.description : "");
        addTextChangedListenerToDescriptionEditText();

        mFoodValueTextView = (TextView) view.findViewById(R.id.food_value_text_view);
        updateFoodValueTextView();

        mFoodCountTextView = (TextView) view.findViewById(R.id.food_count_text_view);
        updateFoodCountTextView();

        mDeleteTextView = (TextView) view.findViewById(R.id.delete_text_view);
        addEventForDeleteTextView();
        return view;
    }

    private void updateFoodValueTextView() {
        mFoodValueTextView.setText(getFoodValueString());
    }

    private String getFoodValueString() {
        // The int cast drops any fractional part, so a meal worth 7.9 bites shows as "7 pts".
        return (int)mMeal.getBites() + " pts";
    }

    private void addClickEventForSaveButton(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a null or empty name is reported first, and only a named
                // meal is checked for foods; nothing is stored unless both pass. A name of only
                // spaces passes, since isEmpty does not trim.
                if (mMeal.name == null || mMeal.name.isEmpty()) {
                    showErrorAlertDialog("No Name", "Please enter a meal name before saving");
                } else {
                    if (mMeal.foodList.isEmpty()) {
                        showErrorAlertDialog("No Foods", "Please add at least one food before saving");
                    } else {
                        // DataStore converts the meal to its Realm form and inserts it, or
                        // overwrites a stored one with the same primary key; goBack runs only
                        // after that write commits.
                        DataStore.addOrUpdateMeal(mMeal);
                        goBack();
                    }
                }
            }
        });
    }

    private void addEventForDeleteTextView() {
        mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new Meal is assigned before the fields are cleared, so the text watchers
                // that fire on setText("") write the empty name and description into the new meal
                // rather than the old one.
                mMeal = new Meal();
                mMeal.userCreated = true;
                mNameEditText.setText("");
                mDescriptionEditText.setText("");
                updateFoodCountTextView();
                updateFoodValueTextView();
                // The item count is recomputed from the new meal's empty food list, which leaves
                // only the add-food row.
                mCreateMealAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showNutritionFragmentForFood(Food food) {
        // All setters run before addFragment so the nutrition screen gets the food, editing mode,
        // this meal and the custom-meal flag before it is shown.
        NutritionFragment nutritionFragment = NutritionFragment.newInstance(getTabNumber());
        nutritionFragment.setFood(food);
        nutritionFragment.setIsEditingFood(true);
        nutritionFragment.setMeal(mMeal);
        nutritionFragment.setIsAddingFoodToCustomMeal(true);
        addFragment(nutritionFragment);
    }

    private void updateFoodCountTextView() {
        // Only exactly one food gets the singular wording; zero uses the plural, as in "0 foods in
        // this meal".
        int foodCount = mMeal.foodList.size();
        String foodCountString;
        if (foodCount == 1) {
            foodCountString = "1 food in this meal";
        } else {
            foodCountString = foodCount + " foods in this meal";
        }
        mFoodCountTextView.setText(foodCountString);
    }

    private void addTextChangedListenerToNameEditText() {
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field after each change, so the meal's name tracks the text box
                // without needing a separate read at save time.
                mMeal.name = mNameEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });
    }

    private void addTextChangedListenerToDescriptionEditText() {
        mDescriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same write-through as the name field, keeping mMeal.description in step with the
                // text box.
                mMeal.description = mDescriptionEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });
    }

    /*
     * Recycler View
     */

    // Adapter

    private class CreateMealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Position 0 gets the add-food row and every other position gets a food row, following
            // getItemViewType.
            if (viewType == VIEW_TYPE_ADD_FOOD_CELL) {
                return new AddFoodCell(inflater, parent);
            } else {
                return new FoodCell(inflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == VIEW_TYPE_ADD_FOOD_CELL) {
                AddFoodCell addFoodCell = (AddFoodCell) holder;
                String text = "Add foods to this meal";
                addFoodCell.bind(text);
            } else if (holder.getItemViewType() == VIEW_TYPE_FOOD_CELL) {
                FoodCell foodCell = (FoodCell) holder;
                // Positions are shifted by one for the add-food row: with two foods, getItemCount
                // is 3, and position 2 binds foodList index 1.
                int index = position - 1;
                Food food = mMeal.foodList.get(index);
                foodCell.bind(food);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_ADD_FOOD_CELL;
            } else {
                return VIEW_TYPE_FOOD_CELL;
            }
        }

        @Override
        public int getItemCount() {
            // One more than the food count for the leading add-food row, so an empty meal still
            // shows one row.
            return mMeal.foodList.size() + 1;
        }
    }

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);
        mCreateMealAdapter = new CreateMealAdapter();
        mRecyclerView.setAdapter(mCreateMealAdapter);
        addSwipeToDelete();
    }

    private void addSwipeToDelete() {
        // Passes 0 and ItemTouchHelper.LEFT to SwipeToDelete along with the context; onSwiped
        // below carries out the removal itself.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new SwipeToDelete(0, ItemTouchHelper.LEFT, getContext()) {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Subtracts one for the add-food row, as onBindViewHolder does; after the removal
                // the whole list is redrawn and both labels are recalculated from the shorter food
                // list.
                int index = viewHolder.getPosition() - 1;
                mMeal.foodList.remove(index);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                updateFoodCountTextView();
                updateFoodValueTextView();
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    // Holder
    private class FoodCell extends RecyclerView.ViewHolder {
        private TextView mTitleTextView;
        /**
         * Set on each bind, and because holders are recycled, a click uses whichever food was most
         * recently bound to this row.
         */
        private Food mFood;

        public FoodCell(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.cell_food_create_meal, parent, false));

            mTitleTextView = (TextView) itemView.findViewById(R.id.text_view);

            addOnClickListenerToShowNutritionFragment();
        }

        private void addOnClickListenerToShowNutritionFragment() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNutritionFragmentForFood(mFood);
                }
            });
        }

        public void bind(Food food) {
            mFood = food;
            mTitleTextView.setText(food.name);
        }
    }

    private class AddFoodCell extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public AddFoodCell(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.cell_add_food_to_meal, parent, false));

            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            // Any tap on the row opens the add-food screen; bind only changes the label text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddFoodFragment();
                }
            });
        }

        public void bind(String text) {
            mTextView.setText(text);
        }
    }

    private void showAddFoodFragment() {
        AddFoodFragment addFoodFragment = AddFoodFragment.newInstance(getTabNumber());
        // Hands over the same Meal object and turns on custom-meal mode, so the add-food screen
        // works on this meal.
        addFoodFragment.setCurrentMeal(mMeal);
        addFoodFragment.setIsCreatingCustomMeal(true);
        addFragment(addFoodFragment);
    }

}
