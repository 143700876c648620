/*
 * Shows the user's weight progress either as a pager of graphs or as a swipe-to-delete list, and
 * tapping the header image switches between them. Each onResume reloads the weight entries from
 * DataStore sorted newest first and picks the unit label. It then fills the goal, current and
 * change texts and rebuilds the pager with one WeightGraphFragment per time range. The list
 * adapter, the swipe handler and the summary texts all read the shared mWeightEntries and
 * weightUnitString, so these must be loaded before any of them run. Deleting a row writes to
 * DataStore and then repeats the same refresh steps.
 */
package com.mirotec.android.mybites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProgressFragment extends TabFragment {

    /**
     * View types for the list: position 0 is the header row, and every later position is the
     * weight entry at index position - 1 of mWeightEntries.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_WEIGHT_ENTRY = 1;

    private RecyclerView mRecyclerView;

    private TextView mCurrentWeightTextView;
    private TextView mWeightChangeTextView;
    private TextView mGoalWeightTextView;

    private View graphView;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<WeightEntry> mWeightEntries;
    private String weightUnitString;

    /**
     * True while the graph pager is visible and the list is hidden; toggleGraphOrTable flips it
     * after swapping visibilities, and onResume resets it to true.
     */
    private boolean isGraphShowing;

    /**
     * Text bound into the header row at list position 0.
     */
    private String headerTitle = "WEIGHT ENTRIES";

    public static ProgressFragment newInstance(int tabNumber) {
        ProgressFragment newFragment = new ProgressFragment();
        newFragment.setTabNumber(tabNumber);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_progress, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // mRecyclerView must be assigned first, since this sets the layout manager, divider,
        // adapter and swipe helper on it.
        configureRecyclerView();

        TextView headerTextView = (TextView) rootView.findViewById(R.id.text_view_header);
        headerTextView.setText("Progress");

        ImageView headerImageView = (ImageView) rootView.findViewById(R.id.header_image_view);
        headerImageView.setImageResource(R.mipmap.ic_bulleted_list);
        // Tapping the header image switches between the graph pager and the entry list.
        headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleGraphOrTable();
            }
        });

        mCurrentWeightTextView = (TextView) rootView.findViewById(R.id.text_view_current_weight);
        mWeightChangeTextView = (TextView) rootView.findViewById(R.id.text_view_weight_change);

        mGoalWeightTextView = (TextView) rootView.findViewById(R.id.text_view_goal_weight);

        graphView = rootView.findViewById(R.id.graph_view);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.progress_tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.progress_view_pager);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The graph is shown on every resume, whichever view was showing before, and the flag is
        // set to match.
        showGraph();
        isGraphShowing = true;

        // Entries and the unit label are loaded first because the summary texts and the list rows
        // both format with them.
        updateWeightEntriesAndUnit();
        configureWeightTextViews();
        configureViewPager();
    }

    //---ViewPager

    private void configureViewPager() {
        // Each call replaces the old adapter with a new one holding freshly filtered entry lists,
        // so the pages reflect deletions; setupWithViewPager then rebuilds the tabs from the
        // adapter's page titles.
        setupViewPager();
        mViewPager.getAdapter().notifyDataSetChanged();
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void toggleGraphOrTable() {
        if (isGraphShowing) {
            showTable();
        } else {
            showGraph();
        }
        isGraphShowing = !isGraphShowing;
    }

    private void showGraph() {
        // INVISIBLE keeps both views laid out in place, and only one of them is drawn at a time.
        mRecyclerView.setVisibility(View.INVISIBLE);
        graphView.setVisibility(View.VISIBLE);
    }

    private void showTable() {
        graphView.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Titles and entry lists are built in the same order, so index i pairs each tab title with
        // its range: one week, one, three and six months, one year, then every entry unfiltered.
        String[] fragmentTitles = new String[]{"1w", "1m", "3m", "6m", "1y", "All"};
        List<List<WeightEntry>> weightEntries = new ArrayList<>();
        weightEntries.add(weightEntriesForWeek());
        weightEntries.add(weightEntriesForPreviousMonths(1));
        weightEntries.add(weightEntriesForPreviousMonths(3));
        weightEntries.add(weightEntriesForPreviousMonths(6));
        weightEntries.add(weightEntriesForYear());
        weightEntries.add(DataStore.getWeightEntries());

        for (int i = 0; i < fragmentTitles.length; i++) {
            List<WeightEntry> weightEntriesForFragment = weightEntries.get(i);
            addFragmentToAdapter(adapter, fragmentTitles[i], weightEntriesForFragment);
        }

        mViewPager.setAdapter(adapter);
    }

    private List<WeightEntry> weightEntriesForWeek() {
        // A negative amount moves the start date back from now; -1 week gives the last seven days.
        int numberOfWeeks = -1;
        return weightEntries(Calendar.WEEK_OF_YEAR, numberOfWeeks);
    }

    private List<WeightEntry> weightEntriesForPreviousMonths(int months) {
        // The count is negated so the start lies in the past; months = 3 gives -3, a start three
        // calendar months before now.
        int numberOfMonths = months * -1;
        return weightEntries(Calendar.MONTH, numberOfMonths);
    }

    private List<WeightEntry> weightEntriesForYear() {
        int numberOfYear = -1;
        return weightEntries(Calendar.YEAR, numberOfYear);
    }

    private List<WeightEntry> weightEntries(int calendarUnit, int amount) {
        // The start is now shifted by amount units of calendarUnit; for Calendar.MONTH and -1 it
        // is the same time one month earlier. Both ends come from the same Date, so the range ends
        // exactly at now.
        Calendar date = Calendar.getInstance();
        Date currentDate = new Date();
        date.setTime(currentDate);
        date.add(calendarUnit, amount);
        Date startDate = date.getTime();
        List<WeightEntry> weightEntries = DataStore.getWeightEntriesBetweenDates(startDate, currentDate);

        return weightEntries;
    }

    private void addFragmentToAdapter(ViewPagerAdapter adapter, String fragmentTitle, List<WeightEntry> weightEntries) {
        // Each page gets its own fragment holding that range's entries, and the adapter keeps the
        // fragment and its title at the same index.
        WeightGraphFragment fragment = WeightGraphFragment.newInstance();
        fragment.setWeightEntries(weightEntries);
        adapter.addFragment(fragment, fragmentTitle);
    }

    //---Weight Text Views

    private void configureWeightTextViews() {
        User user = DataStore.getUser();

        // Goal and current weight come from the stored User in kilograms and are shown converted
        // and rounded to one decimal; for example, 72.46 kg shows as 72.5 kgs.
        double goalWeight = getWeightInCorrectUnit(user.goalWeightInKgs);
        String goalWeightString = round(goalWeight) + " " + weightUnitString;
        mGoalWeightTextView.setText(goalWeightString);

        double currentWeight = getWeightInCorrectUnit(DataStore.getUser().weightInKgs);
        String currentWeightString = round(currentWeight) + " " + weightUnitString;
        mCurrentWeightTextView.setText(currentWeightString);

        // With zero or one entry the change stays 0.0. Otherwise it is the last sorted entry's
        // weight minus the first's, with both converted before subtracting.
        String weightChangeString = "0.0 " + weightUnitString;
        if (mWeightEntries.size() > 1) {
            WeightEntry lastWeightEntry = mWeightEntries.get(mWeightEntries.size() - 1);
            WeightEntry firstWeightEntry = mWeightEntries.get(0);
            double lastWeight = getWeightInCorrectUnit(lastWeightEntry.weightInKgs);
            double firstWeight = getWeightInCorrectUnit(firstWeightEntry.weightInKgs);
            double weightChange = lastWeight - firstWeight;
            weightChangeString = round(weightChange) + " " + weightUnitString;
        }

        mWeightChangeTextView.setText(weightChangeString);
    }

    /**
     * Rounds to one decimal using the default locale, so the separator can be a comma;
     * weightChangeForValueAtIndex undoes that before parsing.
     */
    private String round(double value) {
        return String.format("%.1f", value);
    }

    private double getWeightInCorrectUnit(double weightInKgs) {
        double weight = weightInKgs;
        // Any unit other than Kilograms is treated as pounds and converted with
        // NutritionCalculator.kgToLbs.
        WeightUnit currentWeightUnit = DataStore.getWeightUnit();
        if (currentWeightUnit != WeightUnit.Kilograms) {
            weight = NutritionCalculator.kgToLbs(weightInKgs);
        }
        return weight;
    }

    //---Weight Entries

    private void updateWeightEntriesAndUnit() {
        // Sorted in place by date, newest first, because the rows, the change column and the swipe
        // handler all treat index 0 as the newest entry and index + 1 as the next older one.
        mWeightEntries = DataStore.getWeightEntries();
        Collections.sort(mWeightEntries, new Comparator<WeightEntry>() {
            @Override
            public int compare(WeightEntry we1, WeightEntry we2) {
                return we2.date.compareTo(we1.date);
            }
        });

        // Only Pounds gives lbs; any other unit is labelled kgs.
        weightUnitString = DataStore.getWeightUnit() == WeightUnit.Pounds ? "lbs" : "kgs";
    }

    //---Recycler View

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);

        ProgressAdapter adapter = new ProgressAdapter();
        mRecyclerView.setAdapter(adapter);

        addSwipeToDeleteFunctionality();
    }

    private void addSwipeToDeleteFunctionality() {
        ItemTouchHelper.Callback callback = new SwipeToDelete(0, ItemTouchHelper.LEFT, getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Position 0 is the header, so list position 3 maps to index 2 of mWeightEntries.
                int index = viewHolder.getPosition() - 1;
                WeightEntry weightEntry = mWeightEntries.get(index);

                // Deleting the newest entry when others remain sets the user's stored weight to
                // the next-newest entry's weight.
                if (index == 0 && mWeightEntries.size() > 1) {
                    User user = DataStore.getUser();
                    user.weightInKgs = mWeightEntries.get(index + 1).weightInKgs;
                    DataStore.updateUser(user);
                }

                // The user update above has to read the next entry before this removal and the
                // reload below change the list.
                DataStore.removeWeightEntry(weightEntry);

                // The list is reloaded and re-sorted, then every view that depends on it is
                // refreshed: the rows, the summary texts and the graph pages.
                updateWeightEntriesAndUnit();
                mRecyclerView.getAdapter().notifyDataSetChanged();
                configureWeightTextViews();
                configureViewPager();
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Header rows return 0, so they can never be swiped away.
                int viewType = viewHolder.getItemViewType();
                if (viewType == VIEW_TYPE_HEADER) {
                    return 0;
                } else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }
        };

        // Attaching the helper makes swipes on the RecyclerView reach the callback above.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    //---Adapter

    private class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder rowHolder;
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();

            // The type from getItemViewType picks the holder, so position 0 always gets a
            // HeaderCell.
            if (viewType == VIEW_TYPE_HEADER) {
                rowHolder = new HeaderCell(layoutInflater, parent);
            }
            else {
                rowHolder = new WeightEntryCell(layoutInflater, parent);
            }
            return rowHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Casting by position matches getItemViewType, which also treats only position 0 as
            // the header.
            if (position == 0) {
                HeaderCell headerCell = (HeaderCell) holder;
                headerCell.bind(headerTitle);
            }
            else {
                WeightEntryCell weightEntryCell = (WeightEntryCell) holder;
                int index = position - 1;
                WeightEntry weightEntry = mWeightEntries.get(index);
                // The weight text uses the same conversion, rounding and unit label as the summary
                // texts.
                double weightDouble = getWeightInCorrectUnit(weightEntry.weightInKgs);
                String weight = round(weightDouble) + " " + weightUnitString;
                weightEntryCell.bind(formattedDate(weightEntry.date), weight, weightChangeForValueAtIndex(index));
            }
        }

        private double weightChangeForValueAtIndex(int index) {
            double weightChange = 0.0;

            // The last index is the oldest entry and has nothing older to compare with, so its
            // change is 0.0 and bind shows no change text.
            if (index != mWeightEntries.size() - 1) {
                double currentWeight = getWeightInCorrectUnit(mWeightEntries.get(index).weightInKgs);
                // index + 1 is the next older entry because of the newest-first sort. The
                // difference is rounded through the string form, so the shown change has one
                // decimal; a comma separator of the locale is read as the point.
                double previousWeight = getWeightInCorrectUnit(mWeightEntries.get(index + 1).weightInKgs);
                // For example, 70.26 and 70.0 differ by about 0.26, which formats as 0.3 and
                // parses back to 0.3.
                String weightChangeString = round(currentWeight - previousWeight);
                weightChange = Double.parseDouble(weightChangeString.replace(',', '.'));
            }
            return weightChange;
        }

        private String formattedDate(Date date) {
            // Gives a month abbreviation, two-digit day, four-digit year and 12-hour time with an
            // AM/PM marker in the default locale; a new formatter is created for each row.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a");
            return dateFormat.format(date);
        }

        @Override
        public int getItemCount() {
            // With no entries the count is 0, so even the header row is not shown.
            int itemCount = mWeightEntries.size() > 0 ? mWeightEntries.size() + 1 : 0; // one more for the header cell
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_WEIGHT_ENTRY;
        }
    }

    private class WeightEntryCell extends RecyclerView.ViewHolder {

        private TextView mDateTextView;
        private TextView mWeightTextView;
        private TextView mWeightChangeTextView;

        public WeightEntryCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_weight_entry, parent, false));

            mDateTextView = (TextView) itemView.findViewById(R.id.text_view_date);
            mWeightTextView = (TextView) itemView.findViewById(R.id.text_view_weight);
            mWeightChangeTextView = (TextView) itemView.findViewById(R.id.text_view_weight_change);
        }

        public void bind(String date, String weight, double weightChange) {
            mDateTextView.setText(date);
            mWeightTextView.setText(weight);

            // A zero change leaves the text empty. A positive change shows as (+0.3) in red, and a
            // negative one is negated for display as (-0.3) in green, using Double's default
            // string form.
            String weightChangeString = "";
            if (weightChange > 0) {
                weightChangeString = "(+" + weightChange + ")";
                mWeightChangeTextView.setTextColor(Color.parseColor("#e1232a")); // red
            } else if (weightChange < 0) {
                weightChangeString = "(-" + (-weightChange) + ")";
                mWeightChangeTextView.setTextColor(Color.parseColor("#44d69d")); // green
            }
            mWeightChangeTextView.setText(weightChangeString);
        }
    }

    private class HeaderCell extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public HeaderCell(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_header, parent, false));
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
        }

        public void bind(String title) {
            mTextView.setText(title);
        }
    }

    //---View Pager Adapter

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two parallel lists of equal length, both appended only by addFragment, so the same
         * position gives a page and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Each page fragment has its own id, so a new adapter's pages are not taken for the earlier
         * adapter's fragments that the child manager still holds.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(mFragmentList.get(position));
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
