/*
 * Shows nutrition for either a single food or a whole meal, choosing its layout and behaviour from
 * setters that must be called before the view is built. With no food set, or while a custom meal
 * is tracked, it sums the meal's foods; otherwise it shows only the one food. Every refresh walks
 * the same path: pick the food list (custom meal, logged meal, or just the food), have
 * updateNutrientValues sum each food's selected serving times its amount into an 11-slot array
 * read by the nutrient list, recompute the bites total, and redraw the macro rings where they
 * exist. Editing the serving amount, picking a serving type or swiping a food away reruns these
 * steps. The bottom button logs, saves or appends the food, or copies a custom meal's foods,
 * through FoodWriter or the in-memory meal, then leaves the screen.
 */
package com.mirotec.android.mybites;

import android.app.Dialog;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * mMeal must be set unless a custom meal is tracked, because the food lists are first taken from
 * it even on the single-food screen before being replaced.
 */
public class NutritionFragment extends TabFragment {

    /**
     * Found only on the food screen and the custom-meal screen and left null on the logged-meal
     * screen, which is what updateProgressViewsIfAppropriate tests.
     */
    private CircularProgressView mCarbsPercentageView, mProteinPercentageView, mFatPercentageView;
    private RecyclerView mNutrientRecyclerView, mFoodsRecyclerView;
    private NutrientAdapter mNutrientAdapter;
    /**
     * Parallel to mNutrientValueUnits and mNutrientValues: index i of each describes the same row,
     * and all three hold 11 entries.
     */
    private String[] mNutrientNames;
    private String[] mNutrientValueUnits;
    private double[] mNutrientValues;
    /**
     * Row height in dp; configureNutrientRecyclerView scales it by the screen density.
     */
    private static final int NUTRIENT_CELL_HEIGHT = 45;
    /**
     * The logged meal shown, the meal a food is logged into, or the meal a custom-meal food is
     * appended to, depending on the flags.
     */
    private Meal mMeal;
    /**
     * Custom meal used while mIsTrackingCustomMeal is set; it supplies the header, the totals and
     * the foods copied into mMeal.
     */
    private Meal mUserCreatedMeal;
    private TextView mHeaderTextView, mServingDescriptionTextView, mBitesValueTextView;
    private EditText mServingAmountEditText;
    /**
     * Non-null selects the single-food screen, unless a custom meal is tracked.
     */
    private Food mFood;
    private Button mAddFoodButton;
    /**
     * mIsEditingFood makes the button save through FoodWriter.updateFood;
     * mIsAddingFoodToCustomMeal, without editing, appends the food to mMeal in memory instead of
     * logging it.
     */
    private boolean mIsEditingFood = false, mIsAddingFoodToCustomMeal = false, mIsTrackingCustomMeal = false;

    /**
     * Only the tab number is set here; meal, food and flags come from the setters, which must run
     * before the view is created.
     */
    public static NutritionFragment newInstance(int tabNumber) {
        NutritionFragment frag = new NutritionFragment();
        frag.setTabNumber(tabNumber);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on the flags and mFood, so they must already be set at this point.
        View view = inflater.inflate(getLayoutResource(), container, false);
        mNutrientRecyclerView = (RecyclerView)view.findViewById(R.id.nutrient_recycler_view);
        mHeaderTextView = (TextView)view.findViewById(R.id.text_view_header);
        Button backButton = (Button)view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);
        mBitesValueTextView = (TextView)view.findViewById(R.id.bites_value_text_view);
        mAddFoodButton = (Button)view.findViewById(R.id.button_add_food);
        // Rows 3 and 8 both read the serving's fiber in updateNutrientValues; row 7, Other, never
        // gets a value and is shown blank by the adapter.
        mNutrientNames = new String[] {"Calories", "Protein", "Carbs", "Fiber", "Sugar", "Fat", "Saturated fat", "Other", "Fiber", "Cholesterol", "Potassium"};
        mNutrientValueUnits = new String[] {"kcal", "g", "g", "g", "g", "g", "g", "", "g", "mg", "mg"};
        // Must run before configureNutrientRecyclerView, which sizes the list from the array
        // filled here; the header and button are looked up first because configureView writes to
        // them.
        updateNutrientValues();
        configureView(view);
        configureNutrientRecyclerView();
        setValueForBitesTextView();
        return view;
    }

    public void setUserCreatedMeal(Meal meal) {
        this.mUserCreatedMeal = meal;
    }

    public void setIsTrackingCustomMeal(boolean isTrackingCustomMeal) {
        this.mIsTrackingCustomMeal = isTrackingCustomMeal;
    }

    /**
     * Sums NutritionCalculator's bites value over the same food list the nutrient table uses, e.g.
     * foods worth 3 and 5 show "8".
     */
    private void setValueForBitesTextView() {
        List<Food> foods;

        if (mIsTrackingCustomMeal) {
            foods = mUserCreatedMeal.foodList;
        }
        else {
            foods = mMeal.foodList;
        }

        // On the single-food screen the meal's list is swapped for a one-item list, so only mFood
        // counts.
        if (!isViewForShowingMeal()) {
            foods = new ArrayList<>();
            foods.add(mFood);
        }

        int bitesValue = 0;

        for (Food food : foods) {
            bitesValue += NutritionCalculator.getBitesForFood(food);
        }

        String bitesText = "" + bitesValue;
        mBitesValueTextView.setText(bitesText);
    }

    private int getLayoutResource() {
        // Food layout when a single food is shown; otherwise the custom-meal or the logged-meal
        // layout.
        return !isViewForShowingMeal() ? R.layout.fragment_nutrition : mIsTrackingCustomMeal ? R.layout.fragment_nutrition_custom_meals : R.layout.fragment_nutrition_meal;
    }

    public void setIsEditingFood(boolean isEditingFood) {
        this.mIsEditingFood = isEditingFood;
    }

    public void setIsAddingFoodToCustomMeal(boolean customMeal) {
        this.mIsAddingFoodToCustomMeal = customMeal;
    }

    /**
     * The editing screen shares mMeal but gets the stored copy of the food, so an edit left
     * without saving changes nothing here; a saved one shows once the meals are read again.
     */
    private void showNutritionFragmentToUpdateFood(Food food) {
        NutritionFragment nutritionFragment = NutritionFragment.newInstance(getTabNumber());
        nutritionFragment.setMeal(mMeal);
        nutritionFragment.setFood(DataStore.getFoodById(food.getIdentifier()));
        nutritionFragment.setIsEditingFood(true);
        addFragment(nutritionFragment);
    }
    private void configureView(View view) {
        if (isViewForShowingMeal()) {
            configureViewForShowingMeal(view);

        }
        else {
            configureViewForShowingFood(view);
        }

    }

    private void configureViewForShowingMeal(View view) {
        String headerText;

        if (mIsTrackingCustomMeal) {
            headerText = mUserCreatedMeal.name;
        }
        else {
            headerText = mMeal.mealType.value();
        }

        mHeaderTextView.setText(headerText);

        // Logged meals get their date and a swipeable food list; custom meals get the macro rings
        // instead, so mFoodsRecyclerView stays null for them.
        if (!mIsTrackingCustomMeal) {
            TextView dateTextView = (TextView)view.findViewById(R.id.date_text_view);
            // Pattern gives a three-letter month, two-digit day and four-digit year, using the
            // default locale.
            DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
            String dateText = dateFormat.format(mMeal.dateCreated);
            dateTextView.setText(dateText);
            mFoodsRecyclerView = (RecyclerView)view.findViewById(R.id.foods_recycler_view);
            configureFoodsRecyclerView();
        }
        else {
            initializeProgressViews(view);
            updateProgressViewsIfAppropriate();
        }

        mAddFoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged meal: opens the food search screen bound to this meal.
                if (!mIsTrackingCustomMeal) {
                    AddFoodFragment addFoodFragment = AddFoodFragment.newInstance(getTabNumber());
                    addFoodFragment.setCurrentMeal(mMeal);
                    addFragment(addFoodFragment);
                }
                else {
                    // Logs every food of the custom meal into the current meal under a new
                    // identifier (FoodWriter), then returns to the root screen.
                    for (Food food : mUserCreatedMeal.foodList) {
                        FoodWriter.addFoodToMeal(food, mMeal);
                    }
                    goToRootFragment();
                }
            }
        });

    }

    private void initializeProgressViews(View view) {
        mCarbsPercentageView = (CircularProgressView)view.findViewById(R.id.carbs_progress_view);
        mProteinPercentageView = (CircularProgressView)view.findViewById(R.id.protein_progress_view);
        mFatPercentageView = (CircularProgressView)view.findViewById(R.id.fat_progress_view);
    }

    private void configureViewForShowingFood(View view) {
        mHeaderTextView.setText(mFood.name);
        initializeProgressViews(view);
        updateProgressViewsIfAppropriate();
        // "Add Food to Meal" whenever adding to a custom meal; otherwise "Save Food" when editing
        // and "Add Food to Daily Log" when not.
        String defaultButtonText = mIsEditingFood ? "Save Food" : "Add Food to Daily Log";
        String buttonText = mIsAddingFoodToCustomMeal ? "Add Food to Meal" : defaultButtonText;
        mAddFoodButton.setText(buttonText);

        mAddFoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building a custom meal: the food gets a fresh identifier and mMeal's meal type,
                // is appended to mMeal's list in memory only with no FoodWriter call, and the
                // screen goes back one step instead of to the root.
                if (mIsAddingFoodToCustomMeal && !mIsEditingFood) {
                    mFood.generateNewIdentifier();
                    mFood.mealTypeContainedIn = mMeal.mealType;
                    mMeal.foodList.add(mFood);
                    goBack();
                }
                else {

                    // Editing overwrites the stored food; otherwise the food is logged into mMeal.
                    // Both paths then return to the root screen.
                    if (mIsEditingFood) {
                        FoodWriter.updateFood(mFood);
                    }
                    else {
                        FoodWriter.addFoodToMeal(mFood, mMeal);
                    }

                    goToRootFragment();
                }

            }
        });

        mServingAmountEditText = (EditText)view.findViewById(R.id.edit_text_serving_amount);
        // The text is filled in before the watcher is attached, so showing the current amount does
        // not trigger a recalculation.
        setServingAmountEditTextValue();
        addTextChangedListenerForServingEditText();

        mServingDescriptionTextView = (TextView)view.findViewById(R.id.text_view_serving_description);
        setValueForServingDescriptionTextView();
        mServingDescriptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServingPicker();
            }
        });
    }

    /**
     * Does nothing on the logged-meal screen, where the rings were never looked up.
     */
    private void updateProgressViewsIfAppropriate() {
        if (mCarbsPercentageView != null) {
            List<Food> foods;

            if (mIsTrackingCustomMeal) {
                foods = mUserCreatedMeal.foodList;
            }
            else {
                foods = mMeal.foodList;
            }

            if (!isViewForShowingMeal()) {
                foods = new ArrayList<>();
                foods.add(mFood);
            }

            // These totals come from Food's own getters, whereas the nutrient table reads the
            // selected serving directly.
            double totalCalories = 0;
            double carbs = 0;
            double protein = 0;
            double fat = 0;

            for (Food food : foods) {
                totalCalories += food.getCalories();
                carbs += food.getCarbs();
                protein += food.getProtein();
                fat += food.getFat();
            }

            // With no calories, dividing by 1 keeps the ratios finite; every ring then shows 4 (or
            // 9) times its gram sum, normally 0%.
            if (totalCalories == 0) {
                totalCalories = 1;
            }

            // Each ring is the nutrient's share of the calories, at 4 kcal a gram of carbs or
            // protein and 9 of fat; e.g. 30 g carbs in 400 kcal gives 0.3, shown as "30%".
            configureProgressView(mCarbsPercentageView, 4 * carbs / totalCalories);
            configureProgressView(mProteinPercentageView, 4 * protein / totalCalories);
            configureProgressView(mFatPercentageView, 9 * fat / totalCalories);
        }
    }

    private void configureProgressView(CircularProgressView progressView, double percent) {
        progressView.setPercentage(percent);
        // The fraction is scaled and truncated rather than rounded: 0.256 shows "25%" and 0.999
        // shows "99%".
        String text = ((int)(100 * percent)) + "%";
        progressView.setText(text);
    }

    private void addTextChangedListenerForServingEditText() {
        mServingAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field rather than the changed span; text that does not parse,
                // such as an empty field or a lone ".", leaves the previous amount and every total
                // in place.
                String text = mServingAmountEditText.getText().toString();
                if (canCovertStringToDouble(text)) {
                    // Writes into this screen's Food; an edited food is the stored copy, so
                    // leaving without the button changes nothing.
                    mFood.servingAmount = Double.parseDouble(text);
                    // Table values, bites and rings are refreshed together so all of them follow
                    // the new amount.
                    updateNutrientValues();
                    setValueForBitesTextView();
                    mNutrientAdapter.notifyDataSetChanged();
                    updateProgressViewsIfAppropriate();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * Any exception counts as unparsable, so null and empty input give false, while strings
     * Double.parseDouble accepts, such as "1e2" or "NaN", give true.
     */
    private boolean canCovertStringToDouble(String string) {
        boolean parsed = false;
        try {
            Double.parseDouble(string);
            parsed = true;
        }
        catch (Exception ex) {}
        return parsed;
    }

    private void setServingAmountEditTextValue() {
        // Concatenating a double always keeps a decimal part, e.g. an amount of 1 shows as "1.0".
        String servingAmount = "" + mFood.servingAmount;
        mServingAmountEditText.setText(servingAmount);
    }

    private void setValueForServingDescriptionTextView() {
        // Starts as "serving" and keeps that text when the selected index is at or past the end of
        // the list, including an empty list.
        mServingDescriptionTextView.setText("serving");
        int servingIndex = mFood.selectedFoodServingIndex;
        if (servingIndex < mFood.servingsList.size()) {
            String servingDescription = mFood.servingsList.get(servingIndex).servingDescription;
            mServingDescriptionTextView.setText(servingDescription);
        }
    }

    private String[] getServingDescriptions() {
        // Index i matches servingsList index i, which the picker's value relies on.
        String[] servingDescriptions = new String[mFood.servingsList.size()];
        for (int i = 0; i < mFood.servingsList.size(); i++) {
            FoodServing foodServing = mFood.servingsList.get(i);
            servingDescriptions[i] = foodServing.servingDescription;
        }
        return servingDescriptions;
    }

    private void showServingPicker() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_standard_picker);
        TextView titleTextView = (TextView)dialog.findViewById(R.id.title_text_view);
        titleTextView.setText("Change Servings");
        final NumberPicker servingPicker = (NumberPicker)dialog.findViewById(R.id.number_picker);
        servingPicker.setMinValue(0);
        String[] servings = getServingDescriptions();
        // Values run from 0 to size minus 1, so the picker's value is directly a servingsList
        // index.
        servingPicker.setMaxValue(servings.length - 1);
        servingPicker.setDisplayedValues(servings);
        servingPicker.setValue(mFood.selectedFoodServingIndex);
        servingPicker.setWrapSelectorWheel(false);
        final Button saveButton = (Button)dialog.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the save button applies the choice; closing the dialog any other way leaves
                // the serving unchanged.
                mFood.selectedFoodServingIndex = servingPicker.getValue();
                setValueForServingDescriptionTextView();
                // Same refresh order as a serving-amount change.
                updateNutrientValues();
                setValueForBitesTextView();
                mNutrientAdapter.notifyDataSetChanged();
                updateProgressViewsIfAppropriate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setMeal(Meal meal) {
        this.mMeal = meal;
    }

    public void setFood(Food food) {
        this.mFood = food;
    }

    private boolean isViewForShowingMeal() {
        // A tracked custom meal takes precedence over a set food; with neither, the logged meal is
        // shown.
        return mIsTrackingCustomMeal || mFood == null;
    }

    private void updateNutrientValues() {
        // A fresh zeroed array on each call, so sums never carry over from an earlier refresh.
        mNutrientValues = new double[11];

        List<Food> foods;

        if (mIsTrackingCustomMeal) {
            foods = mUserCreatedMeal.foodList;
        }
        else {
            foods = mMeal.foodList;
        }

        if (!isViewForShowingMeal()) {
            foods = new ArrayList<>();
            foods.add(mFood);
        }

        for (Food food : foods) {

            // A food whose selected serving index is at or past the end of its servings list adds
            // nothing to any row.
            if (food.selectedFoodServingIndex < food.servingsList.size()) {
                FoodServing foodServing = food.servingsList.get(food.selectedFoodServingIndex);

                // Each row adds the serving's value times the serving amount, e.g. 120 kcal at 1.5
                // servings adds 180.
                mNutrientValues[0] += foodServing.calories * food.servingAmount;
                mNutrientValues[1] += foodServing.protein * food.servingAmount;
                mNutrientValues[2] += foodServing.carbohydrate * food.servingAmount;
                mNutrientValues[3] += foodServing.fiber * food.servingAmount;
                mNutrientValues[4] += foodServing.sugar * food.servingAmount;
                mNutrientValues[5] += foodServing.fat * food.servingAmount;
                mNutrientValues[6] += foodServing.saturatedFat * food.servingAmount;
                // Row 7 stays 0 and is displayed blank.
                mNutrientValues[7] += 0;
                mNutrientValues[8] += foodServing.fiber * food.servingAmount;
                mNutrientValues[9] += foodServing.cholesterol * food.servingAmount;
                mNutrientValues[10] += foodServing.potassium * food.servingAmount;
            }
        }
        
    }

    private void configureNutrientRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mNutrientRecyclerView.setLayoutManager(layoutManager);
        mNutrientAdapter = new NutrientAdapter();
        mNutrientRecyclerView.setAdapter(mNutrientAdapter);
        // Size the list to fit every nutrient row, since it does not scroll on its own
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNutrientRecyclerView.getLayoutParams();
        // Pixel height for all rows, e.g. 45 dp × density 2.0 × 11 rows = 990 px; the cast above
        // requires the list's parent to be a LinearLayout.
        double height = NUTRIENT_CELL_HEIGHT * getContext().getResources().getDisplayMetrics().density * mNutrientValues.length;
        params.height = (int)height;
        mNutrientRecyclerView.setLayoutParams(params);
        mNutrientRecyclerView.setNestedScrollingEnabled(false);
    }

    private void configureFoodsRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mFoodsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mFoodsRecyclerView.addItemDecoration(lineSeparator);
        // Swipe handling and the adapter both read mMeal.foodList, which must stay in step with
        // the rows shown.
        addSwipeToDeleteFunctionalityForFoodsRecyclerView();
        FoodAdapter adapter = new FoodAdapter();
        mFoodsRecyclerView.setAdapter(adapter);
    }

    private void addSwipeToDeleteFunctionalityForFoodsRecyclerView() {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDelete(0, ItemTouchHelper.LEFT, getContext()) {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The position indexes mMeal.foodList directly, since FoodAdapter binds row i to
                // list item i.
                final int index = viewHolder.getPosition();
                // The food is captured before removal so FoodWriter can still be told which one
                // was deleted.
                final Food food = mMeal.foodList.get(index);
                mMeal.foodList.remove(index);

                FoodWriter.removeFoodFromMeal(food, mMeal);
                // Rings are not redrawn here, but this list exists only on the logged-meal screen,
                // where they are never created.
                updateNutrientValues();
                setValueForBitesTextView();
                mNutrientAdapter.notifyDataSetChanged();
                mFoodsRecyclerView.getAdapter().notifyDataSetChanged();
            }

        });
        itemTouchHelper.attachToRecyclerView(mFoodsRecyclerView);
    }

    private class FoodCell extends RecyclerView.ViewHolder {
        private TextView mFoodNameTextView, mBrandNameTextView;
        /**
         * Replaced on every bind as rows are recycled, so a tap always edits the food the row
         * currently shows.
         */
        private Food mFood;

        public FoodCell(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.cell_nutrition_food, parent, false));
            mFoodNameTextView = (TextView)itemView.findViewById(R.id.food_name_text_view);
            mBrandNameTextView = (TextView)itemView.findViewById(R.id.brand_name_text_view);
            addOnClickListener();
        }

        private void addOnClickListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNutritionFragmentToUpdateFood(mFood);
                }
            });
        }

        public void bind(Food food) {
            mFood = food;
            mFoodNameTextView.setText(food.name);
            mBrandNameTextView.setText(food.brandName);
        }
    }

    private class FoodAdapter extends RecyclerView.Adapter<FoodCell> {

        @Override
        public FoodCell onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            return new FoodCell(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(FoodCell holder, int position) {
            // Reads the live list, so notifyDataSetChanged after a swipe is enough to drop the
            // removed row.
            Food food = mMeal.foodList.get(position);
            holder.bind(food);
        }

        @Override
        public int getItemCount() {
            return mMeal.foodList.size();
        }
    }

    private class NutrientCell extends RecyclerView.ViewHolder {
        private TextView mNutrientNameTextView, mNutrientValueTextView;
        private View mLineSeparatorView;

        public NutrientCell(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.cell_food_nutrient, parent, false));
            mNutrientNameTextView = (TextView)itemView.findViewById(R.id.nutrient_name_text_view);
            mNutrientValueTextView = (TextView)itemView.findViewById(R.id.nutrient_value_text_view);
            mLineSeparatorView = itemView.findViewById(R.id.line_separator_view);
        }

        public void bind(String nutrientName, String nutrientValue, boolean isBold, boolean showLineSeparator) {
            mNutrientNameTextView.setText(nutrientName);
            mNutrientValueTextView.setText(nutrientValue);
            // INVISIBLE keeps the separator's space, so rows keep one height, matching the fixed
            // list height set in configureNutrientRecyclerView.
            int  showLine = showLineSeparator ? View.VISIBLE : View.INVISIBLE;
            mLineSeparatorView.setVisibility(showLine);
            int typefaceStyle = isBold ? Typeface.BOLD : Typeface.NORMAL;
            mNutrientNameTextView.setTypeface(null, typefaceStyle);
            mNutrientValueTextView.setTypeface(null, typefaceStyle);
        }
    }

    private class NutrientAdapter extends RecyclerView.Adapter<NutrientCell> {
        @Override
        public NutrientCell onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            return new NutrientCell(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(NutrientCell holder, int position) {
            String name = mNutrientNames[position];
            // Values are truncated to whole numbers, e.g. 12.8 g shows "12 g".
            String value = (int)mNutrientValues[position] + " " + mNutrientValueUnits[position];

            // The Other row shows its name only.
            if (name.equals("Other")) {
                value = "";
            }

            holder.bind(name, value, isBold(position), showLineSeparator(position));
        }

        private boolean isBold(int position) {
            // Bold rows are Calories, Protein, Carbs, Fat and Other.
            return position == 0 || position == 1 || position == 2 || position == 5 || position == 7;
        }

        private boolean showLineSeparator(int position) {
            // Separators are visible on the Calories, Protein, Sugar and Saturated fat rows only.
            return position == 0 || position == 1 || position == 4 || position == 6;
        }

        @Override
        public int getItemCount() {
            // Row count follows the values array, 11 rows.
            return mNutrientValues.length;
        }
    }
}
