/*
 * Builds a weight-logging form as an eight-row RecyclerView with headers, a weight field, a
 * lbs/kgs choice, a date row and optional BMI and body-fat fields. Each row's label and hint come
 * from cellTitles and cellPlaceholders, indexed by adapter position, and getItemViewType maps
 * positions to cell kinds. Every edit goes straight into mWeightEntry through updateWeightEntry,
 * keyed by the row's label, and weight is stored in kilograms whichever unit is shown. The date
 * row opens a picker whose callback writes the entry's date, refreshes cellPlaceholders[3] and
 * rebinds row 3. Save stores the entry and the user's new weight through DataStore, or shows an
 * alert when the weight is not positive.
 */
package com.mirotec.android.mybites;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrackWeightFragment extends TabFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * The four view-type codes must be distinct, because TrackWeightAdapter dispatches on them;
     * onCreateViewHolder builds an EditTextCell for any code it does not match.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_EDIT_TEXT = 1;
    private final int VIEW_TYPE_PREFERENCE = 2;
    private final int VIEW_TYPE_TITLE_TEXT = 3;
    private RecyclerView mRecyclerView;
    private WeightEntry mWeightEntry;
    private User mUser;
    /**
     * Eight titles, one per row, and their count sets getItemCount. "Weight", "BMI" and "Body Fat
     * %" are also the keys updateWeightEntry matches on, so renaming them stops those fields from
     * being captured.
     */
    private String[] cellTitles = {"TRACK", "Weight", "Units", "Date of Measurement", "ADDITIONAL INFO (OPTIONAL)", "BMI", "Body Fat %", "Enter your information to track your weight."};
    /**
     * Seven hints indexed by row position; position 7 is a header and never reads this array.
     * Index 3 is overwritten with the entry's formatted date by updateDateOfMeasurement.
     */
    private String[] cellPlaceholders = {"", "Enter weight", "", "Mar 01, 2018", "", "Enter BMI", "Enter BFP"};
    private TrackWeightAdapter mRecyclerViewAdapter;

    /**
     * Stores the tab position through setTabNumber.
     */
    public static TrackWeightFragment newInstance(int tabPosition) {
        TrackWeightFragment fragment = new TrackWeightFragment();
        fragment.setTabNumber(tabPosition);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_weight, container, false);
        // Each view creation starts a new entry dated now with weight 0, so Save rejects it until
        // a weight is typed.
        mWeightEntry = new WeightEntry(0, new Date(), 0, 0);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Creates mRecyclerViewAdapter, which onDateSet later relies on to refresh the date row.
        configureRecyclerView();

        TextView header = (TextView) view.findViewById(R.id.text_view_header);
        header.setText("Track");

        Button rightBtn = (Button) view.findViewById(R.id.header_right_button);
        rightBtn.setText("Save");
        addOnclickListenerForSaveButton(rightBtn);

        Button leftBtn = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(leftBtn);

        // Runs once mWeightEntry exists, so row 3 shows the entry's date rather than the fixed
        // sample in cellPlaceholders.
        updateDateOfMeasurement();

        // The user read here is the one Save updates and writes back.
        mUser = DataStore.getUser();

        return view;
    }

    private void addOnclickListenerForSaveButton(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A weight of 0, whether the default or typed, takes the alert branch and nothing
                // is stored.
                if (mWeightEntry.weightInKgs > 0) {
                    // The entry is stored first, then the user's current weight is set to the same
                    // kilogram value.
                    DataStore.addWeightEntry(mWeightEntry);
                    mUser.weightInKgs = mWeightEntry.weightInKgs;
                    DataStore.updateUser(mUser);
                    goBack();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                    alertDialogBuilder.setTitle("Invalid Weight");
                    alertDialogBuilder.setMessage("Please enter a valid weight amount.");
                    alertDialogBuilder.setNegativeButton("OK", null);
                    alertDialogBuilder.create().show();
                }
            }
        });
    }

    private void showDatePickerDialog() {
        // The dialog opens on today rather than on the entry's current date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(getContext(), R.style.DialogTheme, this, year, month, day);
        // Limiting the picker to today means a future date cannot be chosen.
        datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePicker.show();
    }

    //Callback of date picker
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Keeps the current hour and minute and swaps in the chosen day; picking March 1 at 14:30
        // gives March 1, 14:30. The month is zero-based both here and from DatePicker.
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        calendar.set(year, month, dayOfMonth, hourOfDay, minute);

        mWeightEntry.date = calendar.getTime();
        updateDateOfMeasurement();
        // Position 3 is the date row; rebinding it reads the new cellPlaceholders[3].
        mRecyclerViewAdapter.notifyItemChanged(3);
    }

    private void updateDateOfMeasurement() {
        // Produces text such as "Mar 01, 2018", the same shape as the sample hint; a null entry
        // falls back to the current date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date date = mWeightEntry == null ? new Date() : mWeightEntry.date;
        cellPlaceholders[3] = dateFormat.format(date);
    }

    private void configureRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Add line separator between cells
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);

        mRecyclerViewAdapter = new TrackWeightAdapter();
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * Index 0 is the first radio button (lbs), anything else is kilograms, matching
     * selectedIndexForWeight. A weight typed before the change keeps its number, now read in the
     * new unit.
     */
    public void updateWeightUnitPreference(int index) {
        // Reads the number as the user sees it, in the old unit. With Pounds selected and 150
        // typed, typedWeight is about 150; choosing kgs then stores 150 kg. When bind's check call
        // changes the selection, the radio listener runs this as well.
        double typedWeight = DataStore.getWeightUnit() == WeightUnit.Kilograms ? mWeightEntry.weightInKgs : NutritionCalculator.kgToLbs(mWeightEntry.weightInKgs);
        if (index == 0)
            DataStore.setWeightUnit(WeightUnit.Pounds);
        else
            DataStore.setWeightUnit(WeightUnit.Kilograms);
        updateWeightEntry("Weight", typedWeight);
    }

    /**
     * Dispatches on the row label; any other title is ignored. In Pounds mode the value is
     * converted with lbsToKg, so weightInKgs is always in kilograms.
     */
    public void updateWeightEntry(String title, double value) {
        if (title.equals("Weight")) {
            WeightUnit unit = DataStore.getWeightUnit();
            if (unit == WeightUnit.Kilograms)
                mWeightEntry.weightInKgs = value;
            else
                mWeightEntry.weightInKgs = NutritionCalculator.lbsToKg(value);
        } else if (title.equals("BMI"))
            mWeightEntry.bodyMassIndex = value;
        else if (title.equals("Body Fat %"))
            mWeightEntry.bodyFatPercentage = value;
    }

    /**
     * Plain section-heading row.
     */
    private class HeaderCell extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public HeaderCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_header, parent, false));
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
        }

        public void bind(String text) {
            mTextView.setText(text);
        }
    }

    /**
     * Two-button unit row; the position of the checked button is passed to
     * updateWeightUnitPreference.
     */
    private class PreferenceCell extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener {
        private TextView mTextView;
        private RadioGroup mRadioGroup;
        private RadioButton[] mRadioButtons = new RadioButton[2];

        public PreferenceCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_preference, parent, false));
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            mRadioButtons[0] = (RadioButton) itemView.findViewById(R.id.radio_button1);
            mRadioButtons[1] = (RadioButton) itemView.findViewById(R.id.radio_button2);
            mRadioGroup.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Matches the checked id to button index 0 or 1; an id that matches neither calls
            // nothing.
            for (int i = 0; i < mRadioButtons.length; i++) {
                if (checkedId == mRadioButtons[i].getId())
                    updateWeightUnitPreference(i);
            }
        }

        public void bind(String labelText, String buttonText1, String buttonText2, int index) {
            mTextView.setText(labelText);
            mRadioButtons[0].setText(buttonText1);
            mRadioButtons[1].setText(buttonText2);
            // index comes from selectedIndexForWeight and must be 0 or 1.
            mRadioGroup.check(mRadioButtons[index].getId());
        }
    }

    /**
     * Numeric input row whose label text also serves as the key naming which entry field it
     * updates.
     */
    private class EditTextCell extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private EditText mEditText;

        public EditTextCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_edit_text, parent, false));
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            mEditText = (EditText) itemView.findViewById(R.id.edit_text);

            addEditTextListenerToUpdateWeightEntry();
        }

        private void addEditTextListenerToUpdateWeightEntry() {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text is skipped, so clearing a field keeps the last value. Deleting
                    // "72" one digit at a time stores 7, then leaves 7 when the field is empty.
                    String text = mEditText.getText().toString();
                    if (!text.isEmpty()) {
                        double value;
                        try {
                            value = Double.parseDouble(text);
                        } catch (NumberFormatException e) {
                            // Partial input such as "." is not a number yet
                            return;
                        }
                        // The label is read when the text changes, so a recycled holder updates
                        // the field for the row it is bound to at that moment.
                        String title = mTextView.getText().toString();
                        updateWeightEntry(title, value);
                    }
                }
            });
        }

        public void bind(String labelText, String value, String hint) {
            // Allows digits and a decimal point.
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mTextView.setText(labelText);
            mEditText.setHint(hint);
            // The adapter always passes "", so each rebind clears the shown text; the resulting
            // empty-text callback is skipped and the entry keeps its value.
            if (value != null)
                mEditText.setText(value);
        }
    }

    /**
     * Read-only date row; tapping anywhere on it opens the date picker.
     */
    private class TitleTextCell extends RecyclerView.ViewHolder {
        private TextView mTitleTextView;
        private TextView mValueTextView;

        public TitleTextCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_title_text, parent, false));
            mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            mValueTextView = (TextView) itemView.findViewById(R.id.value_text_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePickerDialog();
                }
            });
        }

        public void bind(String title, String value) {
            mTitleTextView.setText(title);
            mValueTextView.setText(value);
        }
    }

    private class TrackWeightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflator = getActivity().getLayoutInflater();
            // Header, preference and title-text codes get their own cells, and every other code
            // gets an EditTextCell.
            return viewType == VIEW_TYPE_HEADER ?
                    new HeaderCell(layoutInflator, parent) :
                    viewType == VIEW_TYPE_PREFERENCE ?
                            new PreferenceCell(layoutInflator, parent) :
                            viewType == VIEW_TYPE_TITLE_TEXT ?
                                    new TitleTextCell(layoutInflator, parent)
                                    : new EditTextCell(layoutInflator, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The title comes from cellTitles at the same position that getItemViewType used to
            // choose the cell kind.
            String title = cellTitles[position];
            if (holder.getItemViewType() == VIEW_TYPE_HEADER) {
                HeaderCell cell = (HeaderCell) holder;
                cell.bind(title);
            } else if (holder.getItemViewType() == VIEW_TYPE_PREFERENCE) {
                PreferenceCell cell = (PreferenceCell) holder;
                // Button order lbs then kgs matches selectedIndexForWeight, where Pounds is index
                // 0.
                cell.bind(title, "lbs", "kgs", selectedIndexForWeight());
            } else if (holder.getItemViewType() == VIEW_TYPE_TITLE_TEXT) {
                TitleTextCell cell = (TitleTextCell) holder;
                cell.bind(title, cellPlaceholders[position]);
            } else if (holder.getItemViewType() == VIEW_TYPE_EDIT_TEXT) {
                EditTextCell cell = (EditTextCell) holder;
                // The empty value clears the field on each bind; the hint comes from
                // cellPlaceholders.
                cell.bind(title, "", cellPlaceholders[position]);
            }
        }

        private int selectedIndexForWeight() {
            WeightUnit unit = DataStore.getWeightUnit();
            return unit == WeightUnit.Pounds ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0, 4 and 7 are headers, 2 is the unit choice, 3 is the date row, and 1, 5
            // and 6 are number fields.
            return position == 0 || position == 4 || position == 7 ?
                    VIEW_TYPE_HEADER : position == 2 ?
                    VIEW_TYPE_PREFERENCE : position == 3 ?
                    VIEW_TYPE_TITLE_TEXT : VIEW_TYPE_EDIT_TEXT;
        }

        @Override
        public int getItemCount() {
            // Eight rows, one per title.
            return cellTitles.length;
        }
    }
}
