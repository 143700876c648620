/*
 * Presents a one-column form for building or editing a food and its single serving, and hands the
 * result to DataStore on save. Each row's content comes from three parallel arrays of titles,
 * placeholders and current values, all indexed by adapter position, while the adapter picks each
 * row's kind from fixed positions, so the arrays and those position checks must stay aligned.
 * Typed text flows from an EditTextCell watcher through updateValueForName into mCreatedFood or
 * mFoodServing, and picker choices flow through updateValueForSelectedPickerItem; both then
 * rebuild mCellValues from the model. To edit an existing food, setCreatedFood must be called
 * before the view is created; otherwise a blank user-created food is made.
 */
package com.mirotec.android.mybites;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

public class CreateFoodFragment extends TabFragment {

    private RecyclerView mRecyclerView;
    private CreateFoodAdapter mCreateFoodAdapter;

    /**
     * Model being edited. It is null until setCreatedFood or onCreateView fills it, and every
     * handler below dereferences it without a null check.
     */
    private Food mCreatedFood;
    private FoodServing mFoodServing; // from food's selected index


    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIEW_TYPE_HEADER_CELL = 0;
    private final int VIEW_TYPE_EDIT_TEXT_CELL = 1;
    private final int VIEW_TYPE_TITLE_TEXT_CELL = 2;

    /**
     * Parallel arrays with one entry per row, so index n in each describes the same row. All three
     * hold 29 entries in the same order that getItemViewType and titleTextCellSelected assume.
     */
    private String[] mCellTitles;
    private String[] mCellPlaceholders;
    private String[] mCellValues;

    /**
     * Passed through showPickerForValues to updateValueForSelectedPickerItem so the Done handler
     * knows which field the chosen index belongs to.
     */
    private final int PICKER_BRAND_TYPE = 0;
    private final int PICKER_SERVING_UNIT = 1;

    public CreateFoodFragment() {
        // empty
    }

    /**
     * Records the owning tab through TabFragment.setTabNumber; no arguments bundle is used.
     */
    public static CreateFoodFragment newInstance(int tabNumber) {
        CreateFoodFragment fragment = new CreateFoodFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_food, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        configureRecyclerView();

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("Create Food");

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        Button saveButton = (Button) view.findViewById(R.id.header_right_button);
        saveButton.setText("Save");
        addOnClickListenerForSaveButton(saveButton);

        // Keeps a food supplied earlier by setCreatedFood; only a screen with no food gets a blank
        // food and serving.
        if (mCreatedFood == null) {
            createDefaultFoodAndServing();
        }

        // The adapter was attached above, but rows are laid out only after this view is returned,
        // so filling the arrays here still happens before getItemCount and onBindViewHolder read
        // them.
        initializeTitlesAndPlaceholders();
        updateCellValues();

        return view;
    }


    // Exposed Methods

    public void setCreatedFood(Food createdFood) {
        mCreatedFood = createdFood;
        // Edits go straight into the food's selected serving object, so the food must be non-null
        // here.
        mFoodServing = mCreatedFood.getSelectedFoodServing();
    }


    private void addOnClickListenerForSaveButton(Button saveButton) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSaveFood()) {

                    // A new serving is attached to the food only at save time, just before the
                    // food is handed to DataStore; an edited food already holds its serving.
                    if (!mCreatedFood.servingsList.contains(mFoodServing)) mCreatedFood.servingsList.add(mFoodServing);

                    DataStore.addOrUpdateFood(mCreatedFood);
                    goBack();
                }
                else {
                    showErrorAlertDialog("Error", "Incomplete required fields. Please fill in the first section to create a food.");
                }
            }
        });
    }

    /**
     * Requires the whole quick-add section: non-empty name, brand name and serving size, a brand
     * type chosen from the picker, and calories, fat, carbohydrate and protein all above zero, so
     * a serving with 0 g fat cannot be saved. No field from the extra sections is checked.
     */
    private boolean canSaveFood() {
        return mCreatedFood.name != null && !mCreatedFood.name.isEmpty() &&
                mCreatedFood.brandName != null && !mCreatedFood.brandName.isEmpty() &&
                mCreatedFood.brandType != null &&
                mFoodServing.servingDescription != null && !mFoodServing.servingDescription.isEmpty() &&
                mFoodServing.calories > 0 && mFoodServing.fat > 0 && mFoodServing.carbohydrate > 0 && mFoodServing.protein > 0;
    }

    /**
     * Used on first display and by the Delete row; it replaces both model objects, so this screen
     * no longer references the earlier food or serving.
     */
    private void createDefaultFoodAndServing() {
        mCreatedFood = new Food(null);
        mCreatedFood.userCreated = true; // must be user created

        mFoodServing = new FoodServing();
    }

    private void initializeTitlesAndPlaceholders() {
        mCellTitles = new String[]{
                "QUICK ADD (required)", "Name", "Brand Name", "Brand Type", "Serving Size", "Calories", "Fat", "Carbohydrate", "Protein",
                "EXTRA INFO", "Serving Amount", "Serving Amount Unit", "NUTRITION PER SERVING", "Saturated Fat", "Polyunsaturated Fat", "Monounsaturated Fat", "Trans Fat", "Cholesterol", "Sodium",
                "Potassium", "Fiber", "Sugar", "Other Carbohydrate", "Vitamin A", "Vitamin C",
                "Calcium", "Iron", "RESET", "Delete"
        };

        mCellPlaceholders = new String[]{
                "", "e.g. \"Swiss Cheese Singles\"", "e.g. \"Kraft\"", "e.g. \"Manufacturer\"", "e.g. \"1 Slice\"", "e.g. \"60\"",
                "e.g. \"4.5\"", "e.g. \"2\"", "e.g. \"4\"",
                "", "0.0", "g", "", "enter in grams", "enter in grams", "enter in grams", "enter in grams", "enter in grams", "enter in grams",
                "enter in grams", "enter in grams", "enter in grams", "enter in grams", "enter in grams", "enter in grams",
                "enter in grams", "enter in grams", "", "Delete all fields"
        };
    }

    /**
     * Rebuilds every row value from the model. Numbers go through Double.toString, so 60 becomes
     * "60.0" and 4.5 becomes "4.5"; unset strings stay null, and enums are shown through value()
     * or "" when unset.
     */
    private void updateCellValues() {

        String brandType = "";
        if (mCreatedFood.brandType != null) {
            brandType = mCreatedFood.brandType.value();
        }

        String servingAmountUnit = "";
        if (mFoodServing.servingUnit != null) {
            servingAmountUnit = mFoodServing.servingUnit.value();
        }

        mCellValues = new String[]{
                "", mCreatedFood.name, mCreatedFood.brandName, brandType, mFoodServing.servingDescription, Double.toString(mFoodServing.calories), Double.toString(mFoodServing.fat), Double.toString(mFoodServing.carbohydrate), Double.toString(mFoodServing.protein),
                "", Double.toString(mFoodServing.servingUnitAmount), servingAmountUnit, "", Double.toString(mFoodServing.saturatedFat), Double.toString(mFoodServing.polyunsaturatedFat), Double.toString(mFoodServing.monounsaturatedFat), Double.toString(mFoodServing.transFat), Double.toString(mFoodServing.cholesterol), Double.toString(mFoodServing.sodium),
                Double.toString(mFoodServing.potassium), Double.toString(mFoodServing.fiber), Double.toString(mFoodServing.sugar), Double.toString(mFoodServing.otherCarbohydrate), Double.toString(mFoodServing.vitaminA), Double.toString(mFoodServing.vitaminC), Double.toString(mFoodServing.calcium),
                Double.toString(mFoodServing.iron), "", "Delete all field"
        };
    }

    /**
     * Uses the row's title text as the key, so each string tested here must match its entry in
     * mCellTitles exactly. Text fields store any input, but numeric fields change only when the
     * text parses: typing "4.5" stores 4.0, then 4.0 for "4.", then 4.5, while "abc" leaves the
     * previous number in place.
     */
    private void updateValueForName(String name, String value) {

        if (name.equals("Name")) {
            mCreatedFood.name = value;
        }
        else if (name.equals("Brand Name")) {
            mCreatedFood.brandName = value;
        }
        else if (name.equals("Serving Size")) {
            mFoodServing.servingDescription = value;
        }

        if (canCovertStringToDouble(value)) {
            if (name.equals("Calories")) {
                mFoodServing.calories = Double.parseDouble(value);
            }
            else if (name.equals("Fat")) {
                mFoodServing.fat = Double.parseDouble(value);
            } else if (name.equals("Carbohydrate")) {
                mFoodServing.carbohydrate = Double.parseDouble(value);
            } else if (name.equals("Protein")) {
                mFoodServing.protein = Double.parseDouble(value);
            }
            // Extra Info
            else if (name.equals("Serving Amount")) {
                mFoodServing.servingUnitAmount = Double.parseDouble(value);
            }
            // Nutrition Per Serving
            else if (name.equals("Saturated Fat")) {
                mFoodServing.saturatedFat = Double.parseDouble(value);
            } else if (name.equals("Polyunsaturated Fat")) {
                mFoodServing.polyunsaturatedFat = Double.parseDouble(value);
            } else if (name.equals("Monounsaturated Fat")) {
                mFoodServing.monounsaturatedFat = Double.parseDouble(value);
            } else if (name.equals("Trans Fat")) {
                mFoodServing.transFat = Double.parseDouble(value);
            } else if (name.equals("Cholesterol")) {
                mFoodServing.cholesterol = Double.parseDouble(value);
            } else if (name.equals("Sodium")) {
                mFoodServing.sodium = Double.parseDouble(value);
            } else if (name.equals("Potassium")) {
                mFoodServing.potassium = Double.parseDouble(value);
            } else if (name.equals("Fiber")) {
                mFoodServing.fiber = Double.parseDouble(value);
            } else if (name.equals("Sugar")) {
                mFoodServing.sugar = Double.parseDouble(value);
            } else if (name.equals("Other Carbohydrate")) {
                mFoodServing.otherCarbohydrate = Double.parseDouble(value);
            } else if (name.equals("Vitamin A")) {
                mFoodServing.vitaminA = Double.parseDouble(value);
            } else if (name.equals("Vitamin C")) {
                mFoodServing.vitaminC = Double.parseDouble(value);
            } else if (name.equals("Calcium")) {
                mFoodServing.calcium = Double.parseDouble(value);
            } else if (name.equals("Iron")) {
                mFoodServing.iron = Double.parseDouble(value);
            }
        }
        // Refreshes mCellValues without notifying the adapter, so rows are not rebound while the
        // user is typing; the new values appear when a row is next bound.
        updateCellValues();
    }

    /**
     * Catches any exception, which covers the NumberFormatException for text like "." and the
     * NullPointerException for a null string.
     */
    private boolean canCovertStringToDouble(String string) {
        boolean canConvert = false;
        try {
            Double.parseDouble(string);
            canConvert = true;
        } catch (Exception exception) {
        }
        return canConvert;
    }

    private void configureRecyclerView() {
        // Vertical list with a divider between rows; the adapter reads the fragment's arrays
        // directly, so nothing is passed to it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);

        mCreateFoodAdapter = new CreateFoodAdapter();
        mRecyclerView.setAdapter(mCreateFoodAdapter);
    }

    /**
     * Positions are fixed: 3 and 11 are the only picker rows, and the last index (28) is Delete.
     * These must match the TitleTextCell positions in getItemViewType.
     */
    private void titleTextCellSelected(int position) {
        if (position == 3) { // Brand Type
            String[] values = new String[]{"Manufacturer", "Restaurant", "Supermarket"};
            showPickerForValues(PICKER_BRAND_TYPE, values);
        }
        else if (position == 11) { // Serving Amount Unit
            String[] values = new String[]{"g", "ml", "oz"};
            showPickerForValues(PICKER_SERVING_UNIT, values);
        }
        else if (position == mCellTitles.length - 1) { // Delete
            // reset back to default values
            initializeTitlesAndPlaceholders();
            // Resets the model to a blank food, then rebuilds the values and rebinds every row so
            // stale text disappears from the screen.
            createDefaultFoodAndServing();
            updateCellValues();
            mCreateFoodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a dialog whose NumberPicker lists displayValues by index. Cancel closes it without
     * changes, and Done passes the selected index on together with pickerType.
     */
    private void showPickerForValues(final int pickerType, String[] displayValues) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_picker_profile);

        final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        picker.setWrapSelectorWheel(false);
        picker.setMinValue(0);
        // The range 0..length-1 makes picker.getValue() an index into displayValues; for the three
        // brand types it is 0 to 2.
        picker.setMaxValue(displayValues.length - 1);
        picker.setDisplayedValues(displayValues);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button doneButton = (Button) dialog.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index meaning depends on the order of the values array built in
                // titleTextCellSelected, which must match the mapping in
                // updateValueForSelectedPickerItem.
                updateValueForSelectedPickerItem(pickerType, picker.getValue());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Maps a picker index to an enum in the same order as the displayed strings; index 1 of the
     * serving-unit picker ("ml") becomes ServingUnit.milliliter. Any other index leaves the field
     * unchanged. Unlike typing, this notifies the adapter, because the TitleTextCell must redraw
     * with the new value.
     */
    private void updateValueForSelectedPickerItem(int pickerType, int selectedIndex) {

        if (pickerType == PICKER_BRAND_TYPE) { // Brand Type
            if (selectedIndex == 0) {
                mCreatedFood.brandType = BrandType.Manufacturer;
            }
            else if (selectedIndex == 1) {
                mCreatedFood.brandType = BrandType.Restaurant;
            }
            else if (selectedIndex == 2) {
                mCreatedFood.brandType = BrandType.Supermarket;
            }
        }
        else if (pickerType == PICKER_SERVING_UNIT) { // Serving Amount Unit
            if (selectedIndex == 0) {
                mFoodServing.servingUnit = ServingUnit.gram;
            }
            else if (selectedIndex == 1) {
                mFoodServing.servingUnit = ServingUnit.milliliter;
            }
            else if (selectedIndex == 2) {
                mFoodServing.servingUnit = ServingUnit.ounces;
            }
        }
        updateCellValues();
        mCreateFoodAdapter.notifyDataSetChanged();
    }


    /**
     * Section label row that shows only the title; the value and placeholder for its position are
     * ignored.
     */
    private class HeaderCell extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public HeaderCell(LayoutInflater inflater, ViewGroup viewGroup) {
            super(inflater.inflate(R.layout.cell_header, viewGroup, false));
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
        }

        public void bind(String title) {
            mTextView.setText(title);
        }
    }

    /**
     * Labelled input row. Its watcher writes every non-empty edit back to the model, keyed by the
     * label text.
     */
    private class EditTextCell extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private EditText mEditText;

        public EditTextCell(LayoutInflater inflater, ViewGroup viewGroup) {
            super(inflater.inflate(R.layout.cell_edit_text, viewGroup, false));

            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            mEditText = (EditText) itemView.findViewById(R.id.edit_text);
            addEditTextListenerToUpdateFood();
        }

        private void addEditTextListenerToUpdateFood() {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text is ignored, so clearing a field on screen keeps its last value in
                    // the model. This also makes the setText("") in bind harmless.
                    String value = mEditText.getText().toString();
                    if (!value.isEmpty()) { // only update if value is not empty
                        // The label shown by this holder identifies which model field is written,
                        // so the label must already be set before any text change fires.
                        String name = mTextView.getText().toString();
                        updateValueForName(name, value);
                    }
                }
            });
        }

        /**
         * Order matters: the field is cleared while the old label is still shown, which is ignored
         * as empty. The new label is set before the value, so the watcher it triggers writes the
         * value back to the correct field rather than to the recycled row's former field.
         */
        public void bind(String title, String value, String placeholder, boolean isInputNumber) {

            if (isInputNumber) { // must be number pad
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            else {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            mEditText.setText("");

            mTextView.setText(title);
            // A null or empty value leaves the box empty so the placeholder hint shows, for
            // example e.g. "Kraft" for Brand Name.
            if (value != null && !value.isEmpty()) {
                mEditText.setText(value);
            }
            else {
                mEditText.setHint(placeholder);
            }
        }
    }

    /**
     * Tappable row showing a title and the current choice; taps are routed back to the fragment by
     * adapter position.
     */
    private class TitleTextCell extends RecyclerView.ViewHolder {

        private TextView mTitleTextView;
        private TextView mValueTextView;

        public TitleTextCell(LayoutInflater inflater, ViewGroup viewGroup) {
            super(inflater.inflate(R.layout.cell_title_text, viewGroup, false));

            mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            mValueTextView = (TextView) itemView.findViewById(R.id.value_text_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is resolved at tap time, so a recycled holder still reports the
                    // row it currently shows.
                    titleTextCellSelected(getPosition());
                }
            });
        }

        public void bind(String title, String value) {
            mValueTextView.setText("");
            mTitleTextView.setText(title);
            mValueTextView.setText(value);
        }
    }


    /**
     * Binds rows straight from the fragment's arrays; the row kind comes only from the position,
     * not from the data.
     */
    private class CreateFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            if (viewType == VIEW_TYPE_HEADER_CELL) {
                return new HeaderCell(layoutInflater, viewGroup);
            }
            else if (viewType == VIEW_TYPE_EDIT_TEXT_CELL) {
                return new EditTextCell(layoutInflater, viewGroup);
            }
            else { // VIEW_TYPE_TITLE_TEXT_CELL
                return new TitleTextCell(layoutInflater, viewGroup);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            String title = mCellTitles[position];
            String placeholder = mCellPlaceholders[position];
            String value = mCellValues[position];

            if (viewHolder.getItemViewType() == VIEW_TYPE_HEADER_CELL) {
                HeaderCell headerCell = (HeaderCell) viewHolder;
                headerCell.bind(title);
            }
            else if (viewHolder.getItemViewType() == VIEW_TYPE_EDIT_TEXT_CELL) {
                // A stored value of -1.0 turns into "-1.0" and is shown as an empty box with the
                // hint instead.
                if (value == null || value.equals("-1.0")) { // "-1.0" is shown as empty
                    value = "";
                }
                EditTextCell editTextCell = (EditTextCell) viewHolder;
                // Only Name, Brand Name and Serving Size (positions 1, 2 and 4) get a text
                // keyboard; every other input row gets a decimal number pad.
                boolean isInputNumber = !(position == 1 || position == 2 || position == 4); // FOR FIELDS: Name, Brand name, Serving size

                editTextCell.bind(title, value, placeholder, isInputNumber);
            }
            else if (viewHolder.getItemViewType() == VIEW_TYPE_TITLE_TEXT_CELL) {
                // An unchosen value shows the placeholder in its place, so an unset brand type
                // reads e.g. "Manufacturer". The Delete row always has a non-empty value, so it
                // shows that value.
                if (value.equals("")) {
                    value = placeholder;
                }
                TitleTextCell titleTextCell = (TitleTextCell) viewHolder;
                titleTextCell.bind(title, value);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0, 9, 12 and 27 are section labels, and 3, 11 and 28 are tappable title
            // rows. Inserting a row means shifting these numbers and the matching positions in
            // titleTextCellSelected and onBindViewHolder.
            if (position == 0 || position == 9 || position == 12 || position == 27) { // "QUICK ADD" and headers
                return VIEW_TYPE_HEADER_CELL;
            }
            else if (position == 3|| position == 11 || position == 28) { // Brand type, serving amount unit and delete
                return VIEW_TYPE_TITLE_TEXT_CELL;
            }
            else {
                return VIEW_TYPE_EDIT_TEXT_CELL;
            }
        }

        @Override
        public int getItemCount() {
            // The title array's length sets the row count; the placeholder and value arrays must
            // be at least this long or binding throws.
            return mCellTitles.length;
        }
    }
}
