/*
 * Hosts the app's main screen. It has a bottom navigation bar over four tabs, and each tab keeps
 * its own back stack of TabFragment objects. An onboarding container is shown instead until
 * DataStore reports onboarding as completed. onCreate wires the views, sets up Crashlytics, Parse
 * and Realm, asks FitBitClient to refresh its token, builds the tab stacks and then picks the
 * onboarding or tab view. showTabFragment pushes onto the fragment's own tab stack, while goBack
 * and goToRootFragment pop from the stack of currentSelectedTab. The add button opens a meal
 * picker that starts AddFoodActivity for today's meal of the chosen type.
 */
package com.mirotec.android.mybites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.parse.Parse;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;


public class MainActivity extends AppCompatActivity {

    BottomNavigationViewEx mBottomNavigationView;

    /**
     * One stack per tab, indexed by tab number 0 to 3; the top of each stack is the fragment shown
     * when that tab is selected. It is built in createTabFragments and is null before that.
     */
    private List<Stack<TabFragment>> tabStacks;

    /**
     * Tab whose stack goBack, goToRootFragment and getCurrentTabFragment act on;
     * showFragmentForFirstMenuItem sets it to 0 and the navigation listener sets it to 0..3.
     */
    private int currentSelectedTab = 0;
    private static final int TAB_COUNT = 4;
    private ImageView mAddMealImageView;

    /**
     * Static, so it outlives this activity instance; getAppContext returns null until the first
     * onCreate has run.
     */
    private static Context mContext;
    /**
     * Kept static together with the configuration below, so both are built once and reused when
     * the activity is recreated.
     */
    private static RealmMigration mRealmMigration = null;
    private static RealmConfiguration mRealmConfiguration = null;

    /**
     * While true, onBackPressed ignores the back key.
     */
    private boolean mIsShowingOnboarding = false;

    public static Context getAppContext() {
        return mContext;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the setup steps below run, so any of them that calls getAppContext gets
        // a non-null value.
        mContext = getApplicationContext();

        setContentView(R.layout.activity_main);

        mBottomNavigationView = (BottomNavigationViewEx) findViewById(R.id.bottom_navigation_view);
        setupBottomNavigationView();

        mAddMealImageView = (ImageView) findViewById(R.id.image_view_add);
        addClickListenerForAddMealImageView();

        setupFabric();

        initializeParse();
        initializeRealm();

        refreshFitbitAccessToken();

        // The tab stacks must exist before showAppropriateView, because its completed-onboarding
        // branch peeks the first stack.
        createTabFragments();
        showAppropriateView();

    }

    private void initializeRealm() {
        if (mRealmMigration == null) {
            mRealmMigration = new RealmMigration();
        }

        // Initialize Realm
        Realm.init(getApplicationContext());

        // Built only on the first call; later calls reuse the same configuration, with the same
        // schema version and migration.
        if (mRealmConfiguration == null) {
            mRealmConfiguration = new RealmConfiguration.Builder()
                    .schemaVersion(2) // Must be bumped when the schema changes
                    .migration(mRealmMigration) // Migration to run instead of throwing an exception
                    .build();
        }

        Realm.setDefaultConfiguration(mRealmConfiguration);
    }

    private void refreshFitbitAccessToken() {
        FitBitClient.refreshFitbitAccessToken();
    }

    public void showAppropriateView() {
        // Setup fragments and show proper state
        View onboardingFragmentContainer = findViewById(R.id.onboarding_fragment_container);
        View tabFragmentContainer = findViewById(R.id.fragment_container);

        // The onboarding branch hides the tab container here, and the add button and navigation
        // bar in showInitialFragmentForOnboarding. The completed branch shows all three and hides
        // onboarding.
        if (!DataStore.wasOnboardingCompleted()) {
            onboardingFragmentContainer.setVisibility(View.VISIBLE);
            tabFragmentContainer.setVisibility(View.INVISIBLE);

            showInitialFragmentForOnboarding();
        }
        else {
            tabFragmentContainer.setVisibility(View.VISIBLE);
            mAddMealImageView.setVisibility(View.VISIBLE);
            mBottomNavigationView.setVisibility(View.VISIBLE);

            showFragmentForFirstMenuItem();
            // The navigation listener is attached only on this branch, so tab switching is not
            // wired up while onboarding is showing.
            setFragmentsForSelectedMenuItems();

            onboardingFragmentContainer.setVisibility(View.INVISIBLE);
            mIsShowingOnboarding = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String data = intent.getDataString();
        // Only intents that carry a data URI, such as a Fitbit redirect, are handled; getData is
        // non-null whenever getDataString is.
        if (data != null) {
            Log.d ("fitbit", "main new intent data: " + data);
            // A redirect without a code (the user refused) authorizes nothing.
            String code = intent.getData().getQueryParameter("code");
            if (code != null) FitBitClient.authorizeUserWithCode(code);
            Log.d ("fitbit", "code: " + code);
        }
    }

    private void showInitialFragmentForOnboarding() {
        mAddMealImageView.setVisibility(View.INVISIBLE);
        mBottomNavigationView.setVisibility(View.INVISIBLE);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.onboarding_fragment_container, OnboardingTutorialPagerFragment.newInstance());
        transaction.commit();

        mIsShowingOnboarding = true;
    }

    /**
     * Moves forward through onboarding with a right-to-left slide, replacing whatever the
     * onboarding container holds.
     */
    public void showOnboardingFragment(Fragment fragment) {
        int enter = R.anim.enter_from_right;
        int exit = R.anim.exit_to_left;

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(enter, exit)
                .replace(R.id.onboarding_fragment_container, fragment)
                .commit();

        mIsShowingOnboarding = true;
    }

    private void setupFabric() {
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);
    }


    private void addClickListenerForAddMealImageView() {
        mAddMealImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMealPicker();
            }
        });
    }

    private void showMealPicker() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_standard_picker);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.title_text_view);
        titleTextView.setText("Select Meal");

        // Picker position equals array index, from 0 for Breakfast to 4 for Late Snack; the save
        // handler maps each index to a MealType.
        final String[] mealNames = {"Breakfast", "Lunch", "Afternoon Snack", "Dinner", "Late Snack"};

        final NumberPicker mealPicker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        mealPicker.setMinValue(0);
        mealPicker.setMaxValue(mealNames.length - 1);
        mealPicker.setDisplayedValues(mealNames);
        // With wrapping off, scrolling stops at the first and last meal.
        mealPicker.setWrapSelectorWheel(false);

        Button saveButton = (Button) dialog.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedIndex = mealPicker.getValue();

                List<Meal> meals = DataStore.getMealsForDate(new Date());

                // Breakfast is the default and covers index 0. For example, index 3 reaches the
                // Dinner branch and picks today's Dinner meal.
                Meal selectedMeal = getMealForMealType(meals, MealType.Breakfast);
                if (selectedIndex == 1) {
                    selectedMeal = getMealForMealType(meals, MealType.Lunch);
                }
                else if (selectedIndex == 2) {
                    selectedMeal = getMealForMealType(meals, MealType.AfternoonSnack);
                }
                else if (selectedIndex == 3) {
                    selectedMeal = getMealForMealType(meals, MealType.Dinner);
                }
                else if (selectedIndex == 4) {
                    selectedMeal = getMealForMealType(meals, MealType.LateSnack);
                }
                
                startAddFoodActivityForMeal(selectedMeal);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns the first meal of that type in the list. When there is none, it returns a new
     * unsaved Meal that has only mealType set besides its default identifier and date, so the
     * caller never gets null.
     */
    private Meal getMealForMealType(List<Meal> meals, MealType targetMealType) {
        Meal tempMeal;
        for (Meal meal : meals) {
            if (meal.mealType == targetMealType) {
                return meal;
            }
        }

        tempMeal = new Meal();
        tempMeal.mealType = targetMealType;

        return tempMeal;
    }

    private void startAddFoodActivityForMeal(Meal meal) {
        Intent intent = AddFoodActivity.newIntent(this, meal);
        startActivity(intent);
    }



    private void createTabFragments() {
        tabStacks = new ArrayList<>();

        // Array position must equal the tab number, because the stack at index i is the one shown
        // when currentSelectedTab is i.
        TabFragment[] tabFragments = new TabFragment[] {
            MealsFragment.newInstance(0),
            FoodStatsFragment.newInstance(1),
            ProgressFragment.newInstance(2),
            SettingsFragment.newInstance(3),
        };

        for (int i = 0; i < TAB_COUNT; i++) {
            Stack<TabFragment> stack = new Stack<>();
            TabFragment tabFragment = tabFragments[i];
            // Each root sits at depth 0 in its stack; addFragmentToStack gives later fragments
            // their depth.
            tabFragment.setIndex(0);

            stack.push(tabFragment);

            tabStacks.add(stack);
        }
    }

    private void setupBottomNavigationView() {
        mBottomNavigationView.enableAnimation(true);
        mBottomNavigationView.enableShiftingMode(false);
        mBottomNavigationView.enableItemShiftingMode(false);
    }

    private void showFragmentForFirstMenuItem() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TabFragment fragment = tabStacks.get(0).peek();

        transaction.replace(R.id.fragment_container, fragment);
        currentSelectedTab = 0;

        transaction.commit();
    }

    /**
     * Going forward slides the new fragment in from the right and the old one out to the left;
     * going backward mirrors both. The fragment is pushed onto its tab's stack before the replace,
     * so callers that popped it must not push it themselves.
     */
    public void showTabFragment(TabFragment fragment, boolean isGoingForward) {
        int enter;

        if (isGoingForward) {
            enter = R.anim.enter_from_right;
        }
        else {
            enter = R.anim.enter_from_left;
        }

        int exit;
        if (isGoingForward) {
            exit = R.anim.exit_to_left;
        }
        else {
            exit = R.anim.exit_to_right;
        }

        addFragmentToStack(fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction
                .setCustomAnimations(enter, exit)
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private void addFragmentToStack(TabFragment fragment) {
        // The stack is chosen by the fragment's own tab number, not by currentSelectedTab. The
        // index is the stack size before the push; for example, a fragment pushed onto a stack
        // holding only the root gets index 1.
        Stack<TabFragment> stack = tabStacks.get(fragment.getTabNumber());
        fragment.setIndex(stack.size());
        tabStacks.get(fragment.getTabNumber()).push(fragment);
    }

    private void setFragmentsForSelectedMenuItems() {
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_item_meals:
                        currentSelectedTab = 0;
                        break;
                    case R.id.menu_item_stats:
                        currentSelectedTab = 1;
                        break;
                    case R.id.menu_item_progress:
                        currentSelectedTab = 2;
                        break;
                    case R.id.menu_item_settings:
                        currentSelectedTab = 3;
                        break;
                    default:
                        break;
                }

                // An unmatched item id leaves currentSelectedTab unchanged, so the current tab's
                // top fragment is shown again. Returning true marks the item as selected.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                TabFragment fragment = getCurrentTabFragment();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();

                return true;
            }
        });
    }

    private TabFragment getCurrentTabFragment() {
        return tabStacks.get(currentSelectedTab).peek();
    }

    /**
     * Does nothing when the current tab is already at its root. Otherwise the stack is emptied and
     * showTabFragment pushes the root back, leaving it as the only entry with index 0.
     */
    public void goToRootFragment() {
        Stack<TabFragment> stack = tabStacks.get(currentSelectedTab);
        if (stack.size() > 1) {
            TabFragment rootFragment = stack.firstElement();
            stack.clear();

            showTabFragment(rootFragment, false);
        }
    }

    /**
     * With a stack of [A, B, C], both pops leave [A] and B is shown going backward, then pushed
     * back to give [A, B]. With only the root left, the activity finishes instead.
     */
    public void goBack() {
        TabFragment fragment = null;

        Stack<TabFragment> stack = tabStacks.get(currentSelectedTab);
        if (stack.size() > 1) {
            // Drop the current fragment and take the previous one; showTabFragment pushes it back
            stack.pop();
            fragment = stack.pop();
        }

        if (fragment != null) {
            showTabFragment(fragment, false);
        }
        else {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onBackPressed() {
        // If we are showing onboarding, dont respond to event
        if (!mIsShowingOnboarding) {
            goBack();
        }
    }
    
    private void initializeParse() {
        // The server URL comes from the parse.server system property when it is set, otherwise
        // from the default given here.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(System.getProperty("parse.server", "https://dev-server.example/parse"))
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and result codes other than OK or CANCELED, leave both Google Fit
        // flags untouched.
        if (requestCode == GoogleFitClient.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK){
                DataStore.setGoogleFitIntegrated(true);
                DataStore.setGoogleFitEnabled(true);
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                DataStore.setGoogleFitIntegrated(false);
                DataStore.setGoogleFitEnabled(false);
            }
        }
    }

}
