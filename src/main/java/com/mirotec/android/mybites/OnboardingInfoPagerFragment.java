/*
 * Runs onboarding as a swipeable wizard whose pages unlock one at a time. The adapter starts with
 * only the profile page. Each press of the right arrow or next button goes through next(), which
 * validates the current page's fragment, saves its input, appends the following page the first
 * time, and scrolls forward. The left arrow steps back without validation and is hidden on the
 * first page after every move or page change. Next on the fourth page stores a default intake
 * goal, marks onboarding complete in DataStore and hands control back to MainActivity.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class OnboardingInfoPagerFragment extends Fragment {
    private ViewPager mViewPager;
    private Button mLeftArrowButton;
    private Button mRightArrowButton;
    private Button mNextButton;

    private ProfileFragment mProfileFragment;
    private WeightGoalFragment mGoalFragment;
    private CreateAccountFragment mAccountFragment;
    private HealthIntegrationsFragment mIntegrationsFragment;

    private ViewPagerAdapter mViewPagerAdapter;

    public static OnboardingInfoPagerFragment newInstance() {
        return new OnboardingInfoPagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_info_pager, container, false);

        mLeftArrowButton = (Button) view.findViewById(R.id.left_arrow_button);
        mRightArrowButton = (Button) view.findViewById(R.id.right_arrow_button);
        mNextButton = (Button) view.findViewById(R.id.next_button);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // initializeFragments must run before setupViewPager, because the adapter is seeded with
        // mProfileFragment, and a null field there would add a null page.
        initializeFragments();
        setupViewPager();
        configureNavigationButtonsVisibility();
        addClickListenerForNavigationButtons();

        return view;
    }

    private void addClickListenerForNavigationButtons() {
        mRightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        mLeftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    private void initializeFragments() {
        mProfileFragment = ProfileFragment.newInstance(TabFragment.NO_TAB);
        mProfileFragment.setIsCreatingProfile(true);
        mGoalFragment = WeightGoalFragment.newInstance(TabFragment.NO_TAB);
        mGoalFragment.setIsCreatingProfile(true);
        mAccountFragment = CreateAccountFragment.newInstance();
        mIntegrationsFragment = HealthIntegrationsFragment.newInstance();
    }

    private void setupViewPager() {
        // The child fragment manager nests the page fragments inside this fragment rather than the
        // activity.
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Only the first page exists at start, so the pager cannot be swiped past a page whose
        // Next has not yet succeeded; later pages are appended by the handleNextForPage methods.
        mViewPagerAdapter.addFragment(mProfileFragment);

        mViewPager.setAdapter(mViewPagerAdapter);

        addViewPagerPageChangeListener();
    }

    private void addViewPagerPageChangeListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                configureNavigationButtonsVisibility();
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    /**
     * INVISIBLE keeps the arrow's layout space; only the left arrow changes here, and the right
     * arrow and next button stay as the layout sets them.
     */
    private void configureNavigationButtonsVisibility() {
        if (mViewPager.getCurrentItem() == 0) {
            mLeftArrowButton.setVisibility(View.INVISIBLE);
        } else {
            mLeftArrowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indices 0 to 3 map to the four pages; any other index just refreshes the buttons.
     */
    private void next() {
        int currentPage = mViewPager.getCurrentItem();
        switch (currentPage) {
            case 0:
                handleNextForPage1();
                break;
            case 1:
                handleNextForPage2();
                break;
            case 2:
                handleNextForPage3();
                break;
            case 3:
                handleNextForPage4();
                break;
        }
        configureNavigationButtonsVisibility();
    }

    private void handleNextForPage1() {
        if (mProfileFragment.canUpdateUserInfo()) {
            mProfileFragment.updateUserInfo();
            // The count check appends the goal page only once, so going back to page 0 and
            // pressing Next again just scrolls. Example: count 1 becomes 2 after the goal page is
            // added, then the pager moves to index 1. notifyDataSetChanged must come before
            // setCurrentItem so the pager knows the new page exists.
            if (mViewPagerAdapter.getCount() == 1) {
                mViewPagerAdapter.addFragment(mGoalFragment);
                mViewPagerAdapter.notifyDataSetChanged();
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);

        } else {
            showDefaultErrorDialog();
        }
    }

    private void handleNextForPage2() {
        if (mGoalFragment.canUpdateUserInfo()) {
            mGoalFragment.updateUserInfo();
            if (mViewPagerAdapter.getCount() == 2) {
                mViewPagerAdapter.addFragment(mAccountFragment);
                mViewPagerAdapter.notifyDataSetChanged();
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        } else {
            showDefaultErrorDialog();
        }
    }

    private void handleNextForPage3() {
        // The account page has its own check and reports its own error title and message instead
        // of the default dialog.
        if (mAccountFragment.canCreateAccount()) {
            mAccountFragment.updateUserInfo();
            if (mViewPagerAdapter.getCount() == 3) {
                mViewPagerAdapter.addFragment(mIntegrationsFragment);
                mViewPagerAdapter.notifyDataSetChanged();
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        } else {
            showAlertDialog(mAccountFragment.getErrorTitle(), mAccountFragment.getErrorMessage());
        }
    }

    private void saveDefaultIntakeGoal() {
        // The goal is computed from the stored user with the fixed arguments 0.5, 0.3 and 0.2 and
        // written back to DataStore.
        IntakeGoal intakeGoal = NutritionCalculator.calculateIntakeGoal(DataStore.getUser(), 0.5, 0.3, 0.2);
        DataStore.updateIntakeGoal(intakeGoal);
    }

    /**
     * The goal is saved and the flag is set before MainActivity picks the next view. The cast
     * throws ClassCastException if the host activity is not a MainActivity.
     */
    private void handleNextForPage4() {
        saveDefaultIntakeGoal();
        DataStore.setOnboardingCompleted(true);
        ((MainActivity) getActivity()).showAppropriateView();
    }

    /**
     * At index 0 nothing moves; only the button state is refreshed.
     */
    private void back() {
        int currentIndex = mViewPager.getCurrentItem();
        int previousIndex = currentIndex - 1;
        if (currentIndex > 0) {
            mViewPager.setCurrentItem(previousIndex, true);
        }
        configureNavigationButtonsVisibility();
    }

    private void showDefaultErrorDialog() {
        showAlertDialog("Incomplete Information", "Please enter all of the information requested");
    }

    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // A null listener means Ok only dismisses the dialog.
        dialogBuilder.setPositiveButton("Ok", null);
        dialogBuilder.create().show();
    }

    /**
     * Pages are kept in an append-only list in wizard order, and the position in the list is the
     * pager index.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls getItem when it creates a page, so this refreshes the left arrow as
            // pages are built.
            configureNavigationButtonsVisibility();
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        /**
         * Every page has an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) { return ""; }
    }
}
