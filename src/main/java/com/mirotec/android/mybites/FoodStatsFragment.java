/*
 * Shows four tabbed pages in a ViewPager, each a FoodGraphFragment given the DataStore meals from
 * a start date up to now. The start dates are one week, one month, three months and one year back.
 * Meals are queried once while the view is built, so each page reflects DataStore at that moment.
 * The tab titles come from the adapter through setupWithViewPager.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FoodStatsFragment extends TabFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * The tab number goes to setTabNumber, inherited from TabFragment.
     */
    public static FoodStatsFragment newInstance(int tabNumber) {
        FoodStatsFragment foodStatsFragment = new FoodStatsFragment();
        foodStatsFragment.setTabNumber(tabNumber);
        return foodStatsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_stats, container, false);

        mTabLayout = (TabLayout) view.findViewById(R.id.stats_tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.stats_view_pager);
        // The adapter must be set before setupWithViewPager so the tabs can be created from its
        // page titles.
        setupViewPager();
        mTabLayout.setupWithViewPager(mViewPager);

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("Food Stats");

        return view;
    }

    private void setupViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        FoodGraphFragment weekFragment = FoodGraphFragment.newInstance();
        // Meals are handed over before the page's view exists, since FoodGraphFragment reads them
        // only in onCreateView.
        weekFragment.setMeals(getMealsFor1Week());
        adapter.addFragment(weekFragment, "Week");

        FoodGraphFragment monthFragment = FoodGraphFragment.newInstance();
        monthFragment.setMeals(getMealsFor1Month());
        adapter.addFragment(monthFragment, "1 Month");

        FoodGraphFragment threeMonthsFragment = FoodGraphFragment.newInstance();
        threeMonthsFragment.setMeals(getMealsFor3Months());
        adapter.addFragment(threeMonthsFragment, "3 Months");

        FoodGraphFragment yearFragment = FoodGraphFragment.newInstance();
        yearFragment.setMeals(getMealsFor1Year());
        adapter.addFragment(yearFragment, "Year");

        mViewPager.setAdapter(adapter);
    }

    private List<Meal> getMealsFor1Week() {
        return getMealsForTimePeriod(Calendar.DAY_OF_YEAR, -7);
    }

    private List<Meal> getMealsFor1Month() {
        return getMealsForTimePeriod(Calendar.MONTH, -1);
    }

    private List<Meal> getMealsFor3Months() {
        return getMealsForTimePeriod(Calendar.MONTH, -3);
    }

    private List<Meal> getMealsFor1Year() {
        return getMealsForTimePeriod(Calendar.YEAR, -1);
    }

    /**
     * timeUnit is a Calendar field and value is a negative offset from now, so the start keeps the
     * current time of day. Calendar.add clamps the day of month; for example, MONTH with -1 on the
     * 31st of March gives the last day of February.
     */
    private List<Meal> getMealsForTimePeriod(int timeUnit, int value) {
        Date today = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.add(timeUnit, value);
        Date previousDate = calendar.getTime();

        return DataStore.getMealsBetweenDates(previousDate, today);
    }

    /**
     * Keeps two parallel lists, where index i of each belongs to page i. addFragment appends to
     * both lists so they stay aligned.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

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
