/*
 * Settings tab with two fixed rows, weight unit and height unit, each with two radio choices. The
 * adapter binds row 0 to weight (lbs/kgs) and row 1 to height (ft/cm), preselecting the unit
 * stored in DataStore. Checking a radio calls updatePreference with the row's title and the button
 * index, which writes the unit back to DataStore. Index 0 is always the pounds/feet choice and
 * index 1 the other.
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

public class PreferencesFragment extends TabFragment {
    private RecyclerView mRecyclerView;

    /**
     * These titles are both the row labels and the keys updatePreference matches on, so the two
     * always agree.
     */
    private String weightPreference = "Weight";
    private String heightPreference = "Height";

    public static PreferencesFragment newInstance(int tabNumber) {
        PreferencesFragment fragment = new PreferencesFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preferences, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        configureRecyclerView();

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("Settings");
        Button headerBackButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(headerBackButton);

        return view;
    }

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);

        PreferencesAdapter adapter = new PreferencesAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Any other name is ignored. Example: ("Height", 1) matches only the second branch and stores
     * Centimeters.
     */
    public void updatePreference(String preferenceName, int selectedIndex) {
        if (preferenceName.equals(weightPreference)) {
            if (selectedIndex == 0) {
                DataStore.setWeightUnit(WeightUnit.Pounds);
            } else {
                DataStore.setWeightUnit(WeightUnit.Kilograms);
            }
        }
        if (preferenceName.equals(heightPreference)) {
            if (selectedIndex == 0) {
                DataStore.setHeightUnit(HeightUnit.Feet);
            } else {
                DataStore.setHeightUnit(HeightUnit.Centimeters);
            }
        }
    }

    private class PreferenceHolder extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener {

        private TextView mTextView;
        private RadioGroup mRadioGroup;
        private RadioButton[] mRadioButtons = new RadioButton[2];
        private String title;

        public PreferenceHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_preference, parent, false));
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            mRadioButtons[0] = (RadioButton) itemView.findViewById(R.id.radio_button1);
            mRadioButtons[1] = (RadioButton) itemView.findViewById(R.id.radio_button2);
            // The listener is set once here. Because RadioGroup.check in bind can fire it, binding
            // a row may write the unit it already shows back to DataStore.
            mRadioGroup.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The checked view id is mapped to index 0 or 1; an id matching neither button, such
            // as -1 when the group is cleared, changes nothing.
            for (int i = 0; i < mRadioButtons.length; i++) {
                if (checkedId == mRadioButtons[i].getId()) {
                    updatePreference(this.title, i);
                }
            }
        }

        public void bind(String text, String settingText1, String settingText2, int selectedIndex) {
            // title must be assigned before the check below, so a listener call fired by check()
            // sees this row's title, not a stale one.
            title = text;
            mTextView.setText(text);
            mRadioButtons[0].setText(settingText1);
            mRadioButtons[1].setText(settingText2);
            // selectedIndex must be 0 or 1, or the array access throws.
            mRadioGroup.check(mRadioButtons[selectedIndex].getId());
        }
    }

    private class PreferencesAdapter extends RecyclerView.Adapter<PreferenceHolder> {
        @Override
        public PreferenceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new PreferenceHolder(layoutInflater, parent);
        }
        @Override
        public void onBindViewHolder(PreferenceHolder holder, int position) {
            // getItemCount is fixed at 2, so only positions 0 and 1 are ever bound.
            if (position == 0) {
                holder.bind(weightPreference, "lbs", "kgs", selectedIndexForWeight());
            } else if (position == 1) {
                holder.bind(heightPreference, "ft", "cm", selectedIndexForHeight());
            }
        }

        private int selectedIndexForWeight() {
            WeightUnit weightUnit = DataStore.getWeightUnit();
            // Any unit other than Pounds, including null, selects index 1.
            return (weightUnit == WeightUnit.Pounds) ? 0 : 1;
        }

        private int selectedIndexForHeight() {
            HeightUnit heightUnit = DataStore.getHeightUnit();
            // Any unit other than Feet, including null, selects index 1.
            return (heightUnit == HeightUnit.Feet) ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
