/*
 * Lets the user set a goal weight and a weekly rate of weight change, and shows either the date
 * that goal would be reached or an error view. onCreateView loads the stored user (or a new blank
 * User) and weight unit, then fills the two grid cells' texts and icons. Tapping a cell opens a
 * number-picker dialog whose Done handler writes into mUser, refreshes mGoalValueTexts and
 * imageResources, rebinds the adapter and recomputes the goal date. Edits stay in mUser and
 * mWeightUnit until Save, or an outside call to updateUserInfo, writes them to DataStore.
 */
package com.mirotec.android.mybites;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeightGoalFragment extends TabFragment {

    private RecyclerView mRecyclerView;
    private WeightGoalAdapter mAdapter;
    private View mHeaderView;
    /**
     * Icon per cell, indexed by adapter position (0 goal weight, 1 weekly rate);
     * updateImageResources swaps an entry to its filled variant once that value is set.
     */
    private final int[] imageResources = {R.mipmap.ic_scale, R.mipmap.ic_speed};
    /**
     * Value text per cell, same indexing; an empty string makes ProfileCell.bind show the
     * placeholder hint instead.
     */
    private String[] mGoalValueTexts = {"", ""};
    private final String[] titleTexts = {"GOAL WEIGHT", "WEEKLY WEIGHT CHANGE"};
    /**
     * Indexed both by picker position and by WeeklyWeightChange.value(), and
     * updateWeeklyWeightChangeGoal maps position 0 to LoseALot through 4 to GainALot, so the
     * entries must stay in this order.
     */
    private final String[] weightGoalKgs = new String[] {
            "Lose 0.9 kgs per week",
            "Lose 0.5 kgs per week",
            "Maintain weight",
            "Gain 0.5 kgs per week",
            "Gain 0.9 kgs per week"
    };
    /**
     * Same order as weightGoalKgs; used when the unit is Pounds.
     */
    private final String[] weightGoalLbs = new String[] {
            "Lose 2.0 lbs per week",
            "Lose 1.0 lbs per week",
            "Maintain weight",
            "Gain 1.0 lbs per week",
            "Gain 2.0 lbs per week"
    };
    private final String[] placeholderTexts = {"Enter goal weight", "Set goal"};
    private View mGoalView;
    private TextView mGoalDateTextView;
    private View mErrorView;
    private WeightUnit mWeightUnit;
    /**
     * Replaced in onCreateView by initializeUser, which also substitutes a new User when the store
     * has none.
     */
    private User mUser = DataStore.getUser();
    /**
     * Read only in onCreateView, so setIsCreatingProfile must be called before the view is created
     * to take effect.
     */
    private boolean mIsCreatingProfle = false;

    public static WeightGoalFragment newInstance(int tabNumber) {
        WeightGoalFragment fragment = new WeightGoalFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    public WeightGoalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_weight_goal, container, false);

        // Profile-creation mode tints the background, retitles the goal section and hides the
        // header below.
        if (mIsCreatingProfle) {
            view.setBackgroundColor(Color.parseColor("#F2F9FF"));
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Must run before any dialog can open, because the Done handlers call
        // mAdapter.notifyDataSetChanged.
        configureRecyclerView();

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("User Profile");
        TextView goalTextView = (TextView) view.findViewById(R.id.goal_text_view);

        Button saveButton = (Button) view.findViewById(R.id.header_right_button);
        saveButton.setText("Save");
        setClickListenerForSaveButton(saveButton);

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        mHeaderView = view.findViewById(R.id.header_view);
        if (mIsCreatingProfle) {
            goalTextView.setText("Set Your Goal");
            // INVISIBLE rather than GONE, so the header still takes its space in the layout.
            mHeaderView.setVisibility(View.INVISIBLE);
        }

        mGoalView = view.findViewById(R.id.goal_view);
        mErrorView = view.findViewById(R.id.error_view);
        mGoalDateTextView = (TextView) view.findViewById(R.id.goal_date_text_view);

        // Must come before the date and text updates below, which all read mUser.
        initializeUser();

        // Read before updateGoalValueTexts, which shows the goal weight in this unit.
        mWeightUnit = DataStore.getWeightUnit();
        // Runs before the cell texts are filled; it only touches the goal and error views.
        configureGoalDateViews();
        updateGoalValueTexts();
        updateImageResources();
        initializeWeightUnit();

        return view;
    }

    /**
     * Falls back to an empty User so later reads of goalWeightInKgs and weeklyWeightChange never
     * run on null.
     */
    private void initializeUser() {
        mUser = DataStore.getUser();
        if (mUser == null) {
            mUser = new User();
        }
        Log.d("weightgoal", "init: " + mUser.weeklyWeightChange);
    }

    private void setClickListenerForSaveButton(Button saveButton) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the combination is invalid the tap does nothing; nothing is stored and the
                // fragment stays open.
                if (isGoalCombinationValid()) {
                    updateUserInfo();
                    goBack();
                }
            }
        });
    }

    /**
     * Stricter than the Save button's check: it also requires a positive goal weight and a chosen
     * rate.
     */
    public boolean canUpdateUserInfo() {
        return mUser.goalWeightInKgs > 0 && mUser.weeklyWeightChange != null && isGoalCombinationValid();
    }

    /**
     * Does no checking itself; the Save button calls it only after isGoalCombinationValid passes.
     */
    public void updateUserInfo() {
        DataStore.updateUser(mUser);
        DataStore.setWeightUnit(mWeightUnit);
    }

    public void setIsCreatingProfile(boolean isCreatingProfile) {
        mIsCreatingProfle = isCreatingProfile;
    }

    /**
     * Hides both views until a goal weight and a rate exist; otherwise shows the projected date or
     * the error view, never both.
     */
    private void configureGoalDateViews() {
        if (mUser.goalWeightInKgs <= 0 || mUser.weeklyWeightChange == null) {
            mGoalView.setVisibility(View.INVISIBLE);
            mErrorView.setVisibility(View.INVISIBLE);
            return;
        }

        int daysToReachGoal = daysToReachGoal();
        if (isGoalCombinationValid()) {
            Date goalDate = new Date();
            // Converts days to seconds for Calendar, for example 78 days gives 6,739,200 seconds
            // added to the current time.
            int secondsUntilGoal = 86400 * daysToReachGoal;
            Calendar c = Calendar.getInstance();
            c.setTime(goalDate);
            c.add(Calendar.SECOND, secondsUntilGoal);
            goalDate = c.getTime();

            // Formats with the device's default locale as abbreviated month, two-digit day and
            // four-digit year.
            SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
            mGoalDateTextView.setText(df.format(goalDate));

            mGoalView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.INVISIBLE);
        } else {
            mGoalView.setVisibility(View.INVISIBLE);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 when the current weight is unknown or no rate is chosen. A negative result means
     * the rate moves away from the goal. For Maintain the rate is 0, so the division gives
     * infinity or NaN, and the int cast turns these into Integer.MAX_VALUE, MIN_VALUE or 0 (goal
     * equal to the current weight).
     */
    private int daysToReachGoal() {
        double currentWeightInKgs = mUser.weightInKgs;
        double goalWeightInKgs = mUser.goalWeightInKgs;

        if (currentWeightInKgs <= 0 || mUser.weeklyWeightChange == null) {
            return 0;
        }

        // The steps are pounds, whichever unit is shown: the kg texts say 0.9 and 0.5 for 2 and 1
        // lbs.
        double weeklyWeightChangeInPounds = -2;
        switch (mUser.weeklyWeightChange) {
            case LoseALot:
                weeklyWeightChangeInPounds = -2;
                break;
            case LoseALittle:
                weeklyWeightChangeInPounds = -1;
                break;
            case Maintain:
                weeklyWeightChangeInPounds = 0;
                break;
            case GainALittle:
                weeklyWeightChangeInPounds = 1;
                break;
            case GainALot:
                weeklyWeightChangeInPounds = 2;
                break;
        }

        // Converts the rate in pounds to kilograms, for example -2 lbs ≈ -0.907 kg.
        double weeklyWeightChangeInKgs = NutritionCalculator.lbsToKg(weeklyWeightChangeInPounds);

        // Worked example: current 80 kg, goal 75 kg, LoseALittle: -5 / about -0.4536 gives about
        // 11.02 weeks, about 77.16 days, rounded up to 78.
        double weightToChangeInKgs = goalWeightInKgs - currentWeightInKgs;
        // Same example with a goal of 85 kg: +5 / about -0.4536 gives about -11.02 weeks, so the
        // result is negative and the goal is rejected.
        double weeksToReachGoal = weightToChangeInKgs / weeklyWeightChangeInKgs;
        double daysToReachGoal = weeksToReachGoal * 7;
        // Math.ceil counts a partial day as a whole one, and moves negative values toward zero, so
        // a gap in the wrong direction that is under a day gives 0.
        return (int) Math.ceil(daysToReachGoal);
    }


    /**
     * For any rate other than Maintain a result of 0 fails, which covers an unknown current
     * weight; under Maintain that same 0 passes.
     */
    private boolean isGoalCombinationValid() {
        int daysToReachGoal = daysToReachGoal();

        // Valid when the goal lies in the future, or when the weight is only maintained at the goal
        if (daysToReachGoal > 0 || (mUser.weeklyWeightChange == WeeklyWeightChange.Maintain && daysToReachGoal == 0))
            return true;
        else
            return false;
    }

    /**
     * Re-reads the stored unit, which at view creation is the value already read before the texts
     * were filled.
     */
    private void initializeWeightUnit() {
        mWeightUnit = DataStore.getWeightUnit();
    }

    /**
     * Positions follow the parallel arrays: 0 is the goal-weight cell, 1 the weekly-rate cell.
     */
    private void cellWithPositionSelected(int position) {
        if (position == 0) {
            showWeightPicker();
        } else if (position == 1) {
            showWeeklyWeightChangePicker();
        }
    }

    /**
     * Refreshes both cells because the weight dialog can change mWeightUnit, which changes the
     * wording of the rate text too.
     */
    private void updateGoalValueTexts() {
        updateWeelkyWeightChangeValueText();
        updateGoalWeightValueText();
    }

    /**
     * Leaves the text untouched when no rate is chosen, so the cell keeps showing its placeholder.
     */
    private void updateWeelkyWeightChangeValueText() {
        Log.d("weightgoal", "change: " + mUser.weeklyWeightChange);
        if (mUser.weeklyWeightChange != null) {
            int weeklyWeightGoalIndex = mUser.weeklyWeightChange.value();
            String weeklyWeightGoalText;
            if (mWeightUnit == WeightUnit.Pounds)
                weeklyWeightGoalText = weightGoalLbs[weeklyWeightGoalIndex];
            else
                weeklyWeightGoalText = weightGoalKgs[weeklyWeightGoalIndex];

            // Strips the suffix so the cell shows, for example, "Lose 1.0 lbs"; "Maintain weight"
            // has no suffix and is shown whole.
            if (weeklyWeightGoalText.contains(" per week")) {
                weeklyWeightGoalText = weeklyWeightGoalText.substring(0, weeklyWeightGoalText.indexOf(" per week"));
            }
            mGoalValueTexts[1] = weeklyWeightGoalText;
        }
    }

    /**
     * Only switches icons to filled; no branch sets them back to the outline icons.
     */
    private void updateImageResources() {
        if (mUser.goalWeightInKgs > 0) {
            imageResources[0] = R.mipmap.ic_scale_filled;
        }
        if (mUser.weeklyWeightChange != null) {
            imageResources[1] = R.mipmap.ic_speed_filled;
        }

    }

    private void updateGoalWeightValueText() {

        // A missing goal leaves the previous text, initially empty, so the placeholder stays.
        if (mUser.goalWeightInKgs <= 0) {
            return;
        }

        // "#.#" keeps at most one decimal and drops a trailing zero: 70.0 shows "70", 72.46 shows
        // "72.5".
        DecimalFormat df = new DecimalFormat("#.#");
        String valueString = df.format(getWeightInCorrectUnit(mUser.goalWeightInKgs));
        String weightUnit;
        if (mWeightUnit == WeightUnit.Pounds)
            weightUnit = "lbs";
        else
            weightUnit = "kg";
        mGoalValueTexts[0] = valueString + " " + weightUnit;
    }

    /**
     * Splits the weight over three wheels: whole units 0 to 399, a tenths digit and the unit; with
     * no goal set it opens at 150.
     */
    private void showWeightPicker() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_weight_picker);

        final NumberPicker wholeNumberPicker = (NumberPicker) dialog.findViewById(R.id.number_picker1);
        wholeNumberPicker.setMinValue(0);
        wholeNumberPicker.setMaxValue(399);
        wholeNumberPicker.setWrapSelectorWheel(false);
        double weight = 150;
        if (mUser.goalWeightInKgs > 0) {
            // Rounded to the picker's tenths, so a goal converted back from pounds opens as saved.
            weight = Math.round(10 * getWeightInCorrectUnit(mUser.goalWeightInKgs)) / 10.0;
        }
        // Truncates to the whole part, for example 72.6 gives 72.
        int wholeNumber = (int) weight;
        wholeNumberPicker.setValue(wholeNumber);

        final NumberPicker decimalPicker = (NumberPicker) dialog.findViewById(R.id.number_picker2);
        decimalPicker.setMinValue(0);
        decimalPicker.setMaxValue(9);
        String[] decimalNumbersArray = new String[] { ".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9" };
        decimalPicker.setDisplayedValues(decimalNumbersArray);
        decimalPicker.setWrapSelectorWheel(false);
        // Takes the tenths digit of the rounded weight: 72.6 gives 6.
        decimalPicker.setValue((int) Math.round((weight - (int)weight) * 10));

        final NumberPicker weightUnitPicker = (NumberPicker) dialog.findViewById(R.id.number_picker3);
        weightUnitPicker.setMinValue(0);
        weightUnitPicker.setMaxValue(1);
        String[] weightUnitArray = new String[] { "lbs", "kgs" };
        weightUnitPicker.setDisplayedValues(weightUnitArray);
        weightUnitPicker.setWrapSelectorWheel(false);
        // Wheel index 0 means lbs and 1 means kgs; the Done handler decodes with the same mapping.
        weightUnitPicker.setValue(mWeightUnit == WeightUnit.Pounds ? 0 : 1);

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

                // Rebuilds the value from both wheels, for example 149 and 9 give 149.9.
                double chosenWeight = wholeNumberPicker.getValue() + ((double) decimalPicker.getValue()) / 10;
                WeightUnit weightUnit = weightUnitPicker.getValue() == 0 ? WeightUnit.Pounds : WeightUnit.Kilograms;
                // goalWeightInKgs is always stored in kilograms, so a pound entry is converted
                // before it is saved.
                if (weightUnit == WeightUnit.Pounds) {
                    chosenWeight = NutritionCalculator.lbsToKg(chosenWeight);
                }

                // The unit picked here becomes the display unit for both cells, but reaches
                // DataStore only through updateUserInfo.
                mWeightUnit = weightUnit;
                mUser.goalWeightInKgs = chosenWeight;
                updateGoalValueTexts();
                updateImageResources();
                // Rebinds both cells so the new texts and icons appear; configureGoalDateViews
                // then recomputes the date from the new goal.
                mAdapter.notifyDataSetChanged();
                configureGoalDateViews();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Any unit other than Pounds is shown as kilograms unchanged.
     */
    private double getWeightInCorrectUnit(double weightInKgs) {
        double weightInCorrectUnit = weightInKgs;
        if (mWeightUnit == WeightUnit.Pounds)
            weightInCorrectUnit = NutritionCalculator.kgToLbs(weightInKgs);
        return weightInCorrectUnit;
    }

    /**
     * With no rate chosen yet the wheel opens on index 0, the first entry of the label array.
     */
    private void showWeeklyWeightChangePicker(){

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_picker_profile);
        final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        picker.setWrapSelectorWheel(false);
        picker.setMinValue(0);
        picker.setMaxValue(4);
        int weeklyWeightChangeValue = 0;
        if (mUser.weeklyWeightChange != null) {
            weeklyWeightChangeValue = mUser.weeklyWeightChange.value();
        }
        String[] pickerArray;
        // Chooses labels by the unit stored in DataStore rather than mWeightUnit, which the weight
        // dialog may have changed without saving.
        if (DataStore.getWeightUnit() == WeightUnit.Kilograms) {
            pickerArray = weightGoalKgs;
        } else {
            pickerArray = weightGoalLbs;
        }
        // The label array must hold five entries to match the range 0 to 4 set above; labels are
        // set before the value.
        picker.setDisplayedValues(pickerArray);
        picker.setValue(weeklyWeightChangeValue);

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
                dialog.dismiss();
                // Only the rate text is refreshed here, because this dialog cannot change the
                // unit.
                updateWeeklyWeightChangeGoal(picker.getValue());
                updateWeelkyWeightChangeValueText();
                updateImageResources();
                mAdapter.notifyDataSetChanged();
                configureGoalDateViews();
            }
        });
        dialog.show();
    }

    /**
     * Maps wheel positions 0 to 4 onto the enum in the order of the label arrays; any other value
     * leaves the rate unchanged.
     */
    private void updateWeeklyWeightChangeGoal(int value) {
        switch (value) {
            case 0:
                mUser.weeklyWeightChange = WeeklyWeightChange.LoseALot;
                break;
            case 1:
                mUser.weeklyWeightChange = WeeklyWeightChange.LoseALittle;
                break;
        }
        switch (value) {
            case 2:
                mUser.weeklyWeightChange = WeeklyWeightChange.Maintain;
                break;
            case 3:
                mUser.weeklyWeightChange = WeeklyWeightChange.GainALittle;
                break;
            case 4:
                mUser.weeklyWeightChange = WeeklyWeightChange.GainALot;
                break;
        }
    }

    private void configureRecyclerView() {
        // Two columns, so the two cells sit side by side in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new WeightGoalAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private class WeightGoalAdapter extends RecyclerView.Adapter<ProfileCell> {

        @Override
        public ProfileCell onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new ProfileCell(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(ProfileCell holder, int position) {

            // Each position reads the same index of the four parallel arrays.
            int resourceId = imageResources[position];
            String valueText = mGoalValueTexts[position];
            String titleText = titleTexts[position];
            String placeholderText = placeholderTexts[position];
            holder.bind(resourceId, valueText, titleText, placeholderText);
        }

        @Override
        public int getItemCount() {
            // Both cells come from the two titles, so imageResources, mGoalValueTexts and
            // placeholderTexts need at least two entries each.
            return titleTexts.length;
        }
    }

    private class ProfileCell extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mValueTextView;
        private TextView mTitleTextView;

        public ProfileCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_profile, parent, false));

            mImageView = (ImageView) itemView.findViewById(R.id.image_view);
            mValueTextView = (TextView) itemView.findViewById(R.id.text_view_value);
            mTitleTextView = (TextView) itemView.findViewById(R.id.text_view_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder's position to the fragment, which opens the matching
                    // picker.
                    cellWithPositionSelected(getPosition());
                }
            });
        }

        public void bind(int resourceId, String valueText, String titleText, String placeholderText) {
            mValueTextView.setText(valueText);
            // The hint shows only while the text is empty, so a filled value hides it.
            if (valueText == null || valueText.isEmpty())
                mValueTextView.setHint(placeholderText);
            mImageView.setImageResource(resourceId);
            mTitleTextView.setText(titleText);
        }
    }

}
