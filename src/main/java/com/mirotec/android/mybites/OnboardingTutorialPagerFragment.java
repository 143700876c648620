/*
 * Shows three tutorial pages in a ViewPager, built per view in mPages and served by the adapter.
 * The Next button's label follows the current page, set both at start and on every page change. A
 * tap advances one page, or on the last page asks MainActivity to show
 * OnboardingInfoPagerFragment, so the host must be MainActivity.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * First screen of a new user: tutorial pages, then Next on the last page opens the onboarding
 * wizard.
 */
public class OnboardingTutorialPagerFragment extends Fragment {
    private ViewPager mViewPager;
    private Button mNextButton;
    private List<Fragment> mPages;

    public static OnboardingTutorialPagerFragment newInstance() {
        return new OnboardingTutorialPagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_tutorial_pager, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mNextButton = (Button) view.findViewById(R.id.next_button);

        // Pages must exist before the adapter is set, since its count and items read mPages.
        initializePages();
        // The child fragment manager holds the pages, as they are nested inside this fragment.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // Keeps the label right when the user swipes as well as when Next is tapped.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                configureNextButtonText();
            }
        });
        // The listener only fires on changes, so the first page's label is set here.
        configureNextButtonText();

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        return view;
    }

    private void initializePages() {
        // Pages are added in display order; the last one added is the page that shows Get Started.
        mPages = new ArrayList<>();

        OnboardingTutorialFragment welcomePage = OnboardingTutorialFragment.newInstance();
        welcomePage.configureForHeaderImage(R.mipmap.ic_star, R.mipmap.ic_meal_breakfast,
                "Every food you eat is scored in bites. Stay within your daily bites to reach your goal.");
        mPages.add(welcomePage);

        OnboardingTutorialFragment foodsPage = OnboardingTutorialFragment.newInstance();
        foodsPage.configureForTextHeader("Search, scan or create the foods you eat", R.mipmap.ic_barcode);
        mPages.add(foodsPage);

        OnboardingTutorialFragment progressPage = OnboardingTutorialFragment.newInstance();
        progressPage.configureForTextHeader("Track your weight and watch your progress", R.mipmap.ic_scale);
        mPages.add(progressPage);
    }

    private boolean isOnLastPage() {
        // With three pages this is true at index 2.
        return mViewPager.getCurrentItem() == mPages.size() - 1;
    }

    private void configureNextButtonText() {
        mNextButton.setText(isOnLastPage() ? "Get Started" : "Next");
    }

    private void next() {
        // Casting requires the host activity to be MainActivity.
        if (isOnLastPage()) {
            ((MainActivity) getActivity()).showOnboardingFragment(OnboardingInfoPagerFragment.newInstance());
        } else {
            // Passing true scrolls smoothly to the next page.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the prebuilt page; the adapter calls this only when its fragment manager does
         * not hold that page yet.
         */
        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }
}
