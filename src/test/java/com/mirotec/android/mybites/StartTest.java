/*
 * Robolectric tests start MainActivity through App helpers, once as a new user and once after
 * onboarding. Each test prints the screen's texts, draws the screen to a PNG with native graphics,
 * then checks which container is visible and which fragment fills it.
 */
package com.mirotec.android.mybites;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: MainActivity as a new user and as one who finished onboarding. Prints what shows and draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so both tests start from the state App.standIns sets up.
        App.standIns();
    }

    @Test
    public void newUserSeesTheTutorial() throws Exception {
        MainActivity activity = App.start();
        System.out.println("Screen texts: " + App.texts(activity));
        System.out.println("Screen drawn to " + App.png(activity, "start").getAbsolutePath());

        // These are exact visibility checks, so a view hidden with GONE instead of INVISIBLE fails
        // them.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.onboarding_fragment_container).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom_navigation_view).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.onboarding_fragment_container)
                instanceof OnboardingTutorialPagerFragment);
    }

    @Test
    public void onboardedUserSeesTheMealsTab() throws Exception {
        MainActivity activity = App.startOnboarded();
        System.out.println("Screen texts: " + App.texts(activity));
        // Here the returned file is ignored, and its path is not printed.
        App.png(activity, "meals");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.onboarding_fragment_container).getVisibility());
        // The meals fragment is looked up in fragment_container, not in the onboarding container
        // that the first test checks.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MealsFragment);
    }
}
