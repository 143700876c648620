/*
 * Drives a fresh install through the tutorial and the four onboarding pages by clicking labelled
 * views through App helpers and answering the picker and date dialogs that those clicks open. The
 * helpers pick, alert, field and typeAccount act on the most recent dialog or the current window,
 * so each must run right after the click that opens what it reads. The first test fills every
 * page, then checks the server record, the DataStore user and intake goal, and the tabs. The
 * second test checks that each page refuses incomplete or invalid input before it advances.
 */
package com.mirotec.android.mybites;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new user: tutorial, then the onboarding wizard (profile, goal, account, integrations) up to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() throws Exception {
        App.standIns();
    }

    /** Sets the picker of the open picker dialog and taps Done. */
    static void pick(int pickerId, int value) {
        // getLatestDialog returns the dialog shown last, so pick must follow the click that opened
        // the picker it is meant to set.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(pickerId)).setValue(value);
        dialog.findViewById(R.id.done_button).performClick();
        // Idling after Done lets the page update before the caller asserts on its texts.
        App.idle();
    }

    /** The texts of the alert that Next opened; closes it. */
    static String alert(MainActivity activity) {
        // On an incomplete page Next is expected to open an alert instead of advancing; if no
        // alert opens, getLatestDialog returns an older dialog and the returned texts will not
        // match.
        App.click(activity, "Next");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = App.texts(dialog.getWindow().getDecorView()).toString();
        // The result is the toString of the whole text list, so callers test it with a substring
        // contains.
        dialog.dismiss();
        return texts;
    }

    /**
     * Searches the view tree depth-first for the first EditText whose hint has the given text,
     * returning null when none does; contentEquals compares by content, so a hint held as any
     * CharSequence matches.
     */
    static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, and
        // children are searched in order so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each field is looked up by its hint, so this only works while the account page is showing;
     * otherwise a lookup yields null.
     */
    static void typeAccount(MainActivity activity, String email, String password, String confirm) {
        View root = activity.getWindow().getDecorView();
        field(root, "enter email").setText(email);
        field(root, "enter password").setText(password);
        field(root, "confirm password").setText(confirm);
    }

    /**
     * Two Next taps and Get Started pass the tutorial and leave the activity on the profile page.
     */
    static MainActivity throughTutorial() {
        MainActivity activity = App.start();
        App.click(activity, "Next");
        App.click(activity, "Next");
        App.click(activity, "Get Started");
        return activity;
    }

    @Test
    public void newUserOnboardsAndSeesTheTabs() throws Exception {
        MainActivity activity = throughTutorial();
        assertTrue(App.texts(activity).contains("Create Your Profile"));
        assertTrue(alert(activity).contains("Incomplete Information"));

        ((EditText) activity.findViewById(R.id.edit_text)).setText("Mia");
        App.click(activity, "GENDER");
        pick(R.id.number_picker, 1);
        App.click(activity, "BIRTHDATE");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 4 is May, which the page shows as "May
        // 17, 1992".
        date.updateDate(1992, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.click(activity, "HEIGHT");
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker2)).setValue(6);
        pick(R.id.number_picker1, 5);
        App.click(activity, "WEIGHT");
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker3)).setValue(1);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker2)).setValue(4);
        // The three weight pickers must all be set before Done; with these values the page shows
        // 72.4 kg, and the stored user weight must be exactly 72.4.
        pick(R.id.number_picker1, 72);
        App.click(activity, "WEEKLY ACTIVITY LEVEL");
        pick(R.id.number_picker, 2);
        assertTrue(App.texts(activity).containsAll(java.util.Arrays.asList(
                "Mia", "Female", "May 17, 1992", "5ft 6in", "72.4 kg", "Active")));
        App.click(activity, "Next");

        App.click(activity, "GOAL WEIGHT");
        pick(R.id.number_picker1, 66);
        App.click(activity, "WEEKLY WEIGHT CHANGE");
        pick(R.id.number_picker, 1);
        // The goal summary view is expected to appear once goal weight and weekly change are both
        // set.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goal_view).getVisibility());
        App.click(activity, "Next");

        typeAccount(activity, "mia@example.com", "tulips22", "tulips22");
        App.click(activity, "Next");
        assertTrue(App.texts(activity).contains("Connect Fitbit"));
        // Sign-up completes after Next returns, so the test polls until the server has the user
        // before it reads the record.
        App.until(() -> standins.ParseServer.user("mia@example.com") != null);
        JSONObject parseUser = standins.ParseServer.user("mia@example.com");
        // An ACL with no "*" key grants no public access, so only the user's own entry remains.
        assertFalse("only the user reads the account", parseUser.getJSONObject("ACL").has("*"));
        assertEquals("Mia", parseUser.getString("name"));
        assertEquals(168, parseUser.getDouble("height"), 0);
        assertEquals(66, parseUser.getDouble("goalWeight"), 0);
        User user = DataStore.getUser();
        assertEquals(72.4, user.weightInKgs, 1e-9);
        // Weekly change picker value 1 is expected to map to LoseALittle.
        assertEquals(WeeklyWeightChange.LoseALittle, user.weeklyWeightChange);

        App.click(activity, "Next");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation_view).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MealsFragment);
        IntakeGoal goal = DataStore.getIntakeGoal();
        // Calories are split 50/30/20, with carbohydrates and protein at 4 kcal a gram and fat at
        // 9; for 2000 kcal that gives 250, 150 and round(44.4) = 44 g.
        assertEquals(Math.round(goal.calories * 0.5 / 4), goal.carbohydrates);
        assertEquals(Math.round(goal.calories * 0.3 / 4), goal.protein);
        assertEquals(Math.round(goal.calories * 0.2 / 9), goal.fat);
        assertEquals("" + goal.calories, ((TextView) activity.findViewById(R.id.text_view_calories)).getText().toString());

        // The account is taken: a second sign-up with the same email fails on the server.
        user.password = "other-pass";
        // The stored user is sent again with a new password; the call returns before the server
        // answers, so the test waits for the error in the "parse" log and then checks that the
        // first password is kept.
        ParseClient.signUpUser(user);
        App.until(() -> ShadowLog.getLogsForTag("parse").toString().contains("error signing up user with email mia@example.com"));
        assertEquals("tulips22", standins.ParseServer.user("mia@example.com").getString("mirotecPassword"));

        activity.onBackPressed();
        // After onboarding, Back on the tabs finishes the activity instead of returning to an
        // onboarding page.
        assertTrue("back on the tabs is heard once onboarding is over", activity.isFinishing());
    }

    /** Profile and goal pages pass only when complete; the account form names its first problem. */
    @Test
    public void onboardingChecksEachStep() throws Exception {
        // The app is started first so that DataStore can take the stored user, and throughTutorial
        // then opens the profile page prefilled from it.
        App.start();
        User stored = new User();
        stored.name = "Leo";
        // Calendar months are zero-based, so this is March 3, 1985.
        stored.birthDate = new GregorianCalendar(1985, 2, 3).getTime();
        stored.gender = Gender.Male;
        stored.heightInCentimeters = 180;
        stored.weightInKgs = 90;
        DataStore.updateUser(stored);
        MainActivity activity = throughTutorial();

        // Every profile field except weekly activity level is prefilled, so Next still alerts
        // until a level is picked.
        assertTrue(alert(activity).contains("Incomplete Information"));
        App.click(activity, "WEEKLY ACTIVITY LEVEL");
        pick(R.id.number_picker, 0);
        App.click(activity, "Next");
        App.click(activity, "GOAL WEIGHT");
        // The goal weight alone is not enough, because the weekly change is still unset.
        pick(R.id.number_picker1, 170);
        assertTrue(alert(activity).contains("Incomplete Information"));
        App.click(activity, "WEEKLY WEIGHT CHANGE");
        pick(R.id.number_picker, 0);
        App.click(activity, "Next");

        // An empty account form gets the general message before any field-specific one.
        assertTrue(alert(activity).contains("Please complete all information"));
        // Each attempt differs from a valid form by one problem: an email with no dot after the @,
        // a confirmation one character short, and then a five-character password.
        typeAccount(activity, "leo@example", "tulips22", "tulips22");
        assertTrue(alert(activity).contains("Please enter a valid email address."));
        typeAccount(activity, "leo@example.com", "tulips22", "tulips2");
        assertTrue(alert(activity).contains("Passwords do not match"));
        typeAccount(activity, "leo@example.com", "tulip", "tulip");
        assertTrue(alert(activity).contains("Password isn't long enough"));
        // A six-character password is accepted, so six is the shortest length that passes.
        typeAccount(activity, "leo@example.com", "tulips", "tulips");
        App.click(activity, "Next");
        assertTrue(App.texts(activity).contains("Connect Google Fit"));
    }
}
