/*
 * Editing screen for the stored IntakeGoal, shown as a list of section headers and editable rows.
 * cellTitles drives the rows: the adapter picks a header or edit cell by position and fills values
 * through getValueForTitle. Each edit cell's text watcher parses its text and writes the matching
 * field of the shared mIntakeGoal through updateIntakeValueForTitle. Changes reach DataStore only
 * when Save calls updateIntakeGoal, after which the fragment goes back.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IntakeGoalsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntakeGoalsFragment extends TabFragment {

    private RecyclerView mRecyclerView;
    private IntakeGoal mIntakeGoal;

    /**
     * Row order defines the list. "DAILY" and "WEEKLY" at indexes 0 and 6 are headers per
     * getItemViewType. The other strings double as keys in getValueForTitle and
     * updateIntakeValueForTitle, so any rename or reorder must be mirrored in both methods.
     */
    private final String[] cellTitles = new String[] {
            "DAILY",
            "Bites",
            "Calories",
            "Carbs",
            "Protein",
            "Fat",
            "WEEKLY",
            "Weekly Bonus Bites"
    };

    private final int VIEW_TYPE_REGULAR = 0;
    private final int VIEW_TYPE_HEADER = 1;

    public IntakeGoalsFragment() {
        super();
    }

    public static IntakeGoalsFragment newInstance(int tabNumber) {
        IntakeGoalsFragment fragment = new IntakeGoalsFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intake_goals, container, false);

        // Loaded before the adapter is attached; every bound row reads from and writes to this one
        // instance.
        mIntakeGoal = DataStore.getIntakeGoal();
        mRecyclerView = view.findViewById(R.id.recycler_view);

        configureRecyclerView();

        TextView headerTitle = view.findViewById(R.id.text_view_header);
        headerTitle.setText("Goals");

        Button saveButton = view.findViewById(R.id.header_right_button);
        saveButton.setText("Save");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the same instance the edit cells have been changing as the user types.
                DataStore.updateIntakeGoal(mIntakeGoal);
                goBack();
            }
        });

        Button backButton = view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        return view;
    }

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);
        IntakeGoalsAdapter adapter = new IntakeGoalsAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private class IntakeGoalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // viewType comes from getItemViewType, so only positions 0 and 6 get header cells.
            return viewType == VIEW_TYPE_HEADER ? new HeaderCell(layoutInflater, parent) : new IntakeGoalCell(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String title = cellTitles[position];
            // Header rows show only the title; regular rows also receive the formatted current
            // value.
            if (holder.getItemViewType() == VIEW_TYPE_HEADER) {
                HeaderCell headerCell = (HeaderCell)holder;
                headerCell.bind(title);
            } else if (holder.getItemViewType() == VIEW_TYPE_REGULAR) {
                IntakeGoalCell cell = (IntakeGoalCell)holder;
                String value = getValueForTitle(title);
                cell.bind(title, value);
            }
        }

        /**
         * Counts are returned as plain numbers, and carbs, protein and fat get a " g" suffix, so
         * protein 120 gives "120 g". Any other title, including the header titles, yields "".
         */
        private String getValueForTitle(String title) {
            String value = "";
            if (title.equals("Bites")) {
                value = "" + mIntakeGoal.bites;
            } else if (title.equals("Calories")) {
                value = "" + mIntakeGoal.calories;
            } else if (title.equals("Carbs")) {
                value = mIntakeGoal.carbohydrates + " g";
            } else if (title.equals("Protein")) {
                value = mIntakeGoal.protein + " g";
            } else if (title.equals("Fat")) {
                value = mIntakeGoal.fat + " g";
            } else if (title.equals("Weekly Bonus Bites")) {
                value = "" + mIntakeGoal.weeklyBonusBites;
            }
            return value;
        }

        @Override
        public int getItemViewType(int position) {
            // Hard-coded positions that must match "DAILY" and "WEEKLY" in cellTitles.
            return (position == 0 || position == 6) ? VIEW_TYPE_HEADER : VIEW_TYPE_REGULAR;
        }

        @Override
        public int getItemCount() {
            return cellTitles.length;
        }
    }

    private class HeaderCell extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public HeaderCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_header, parent, false));
            mTextView = this.itemView.findViewById(R.id.text_view);
        }

        public void bind(String headerTitle) {
            mTextView.setText(headerTitle);
        }
    }

    private class IntakeGoalCell extends RecyclerView.ViewHolder {

        /**
         * Set in bind, this tells the shared text watcher which goal field this recycled row
         * edits.
         */
        private String mTitle;
        private TextView mTextView;
        private EditText mEditText;

        public IntakeGoalCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_edit_text, parent, false));
            mTextView = this.itemView.findViewById(R.id.text_view);
            mEditText = this.itemView.findViewById(R.id.edit_text);
            mEditText.setHint("enter goal");
            addEditTextListenerToUpdateIntakeGoal();
            addFocusListenerToClearEditText();
        }

        private void addFocusListenerToClearEditText() {
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Clears the field on focus so typing starts fresh. The resulting empty text
                    // is ignored by updateIntakeValueForTitle, so the stored value remains until
                    // digits are entered.
                    if (b) {
                        mEditText.setText("");
                    }
                }
            });
        }

        private void addEditTextListenerToUpdateIntakeGoal() {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Also fires for bind's setText and for the focus clear. Bound text such as
                    // "120 g" parses back to the same value, so binding leaves the goal unchanged.
                    String newValue = mEditText.getText().toString();
                    updateIntakeValueForTitle(newValue, mTitle);
                }
            });
        }

        /**
         * mTitle must be assigned before setText, because setText triggers the watcher. Otherwise
         * the new value would be written into the field of the row this holder showed before.
         */
        public void bind(String title, String value) {
            mTitle = title;
            mTextView.setText(title);
            mEditText.setText(value);
        }
    }

    /**
     * Keeps only the text before the first space, so "120 g" becomes 120 and "1 500" becomes 1.
     * Empty, non-numeric or out-of-range text leaves the goal untouched.
     */
    private void updateIntakeValueForTitle(String value, String title) {
        if (!value.isEmpty()) {
            if (value.contains(" ")) {
                value = value.substring(0, value.indexOf(" "));
            }

            // Catches text that starts with a space, which the trim above reduces to "".
            if (!value.isEmpty()) {
                // Non-numeric text or a value outside int range is ignored, like empty input.
                int valueAsInt;
                try {
                    valueAsInt = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return;
                }
                // Titles with no branch here, such as the headers, change nothing.
                if (title.equals("Bites")) {
                    mIntakeGoal.bites = valueAsInt;
                } else if (title.equals("Calories")) {
                    mIntakeGoal.calories = valueAsInt;
                } else if (title.equals("Carbs")) {
                    mIntakeGoal.carbohydrates = valueAsInt;
                } else if (title.equals("Protein")) {
                    mIntakeGoal.protein = valueAsInt;
                } else if (title.equals("Fat")) {
                    mIntakeGoal.fat = valueAsInt;
                } else if (title.equals("Weekly Bonus Bites")) {
                    mIntakeGoal.weeklyBonusBites = valueAsInt;
                }
            }

        }

    }
}
