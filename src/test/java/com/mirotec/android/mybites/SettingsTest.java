/*
 * Walks an onboarded user's Settings tab through Profile, Weight Goal, Intake Goals, Reminders and
 * Preferences, checking what each screen shows, stores or schedules. It then checks
 * NutritionCalculator directly against fixed profiles. The expected texts assume the profile the
 * started app holds, 70 kg (154.3 lbs) with a 65 kg (143.3 lbs) goal, shown in pounds until
 * Preferences switches to kilograms. The user and calories helpers build a 30-year-old, 180 cm, 80
 * kg profile and return only its calorie figure, and OnboardingTest.pick is reused for the picker
 * dialogs.
 */
package com.mirotec.android.mybites;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab and the rule behind the intake goal. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        App.standIns();
    }

    /**
     * The check looks for a view whose whole text equals the given string, not a substring.
     */
    static boolean shows(MainActivity activity, String text) {
        return App.texts(activity).contains(text);
    }

    @Test
    public void settingsOpenEachScreenAndBack() throws Exception {
        MainActivity activity = App.startOnboarded();
        activity.findViewById(R.id.menu_item_settings).performClick();
        App.idle();

        App.click(activity, "Profile");
        // 70 kg × 2.20462 = 154.32, shown as 154.3 lbs.
        assertTrue(shows(activity, "154.3 lbs"));
        // A later birthdate than the stored one can be picked, up to today.
        long opened = System.currentTimeMillis();
        App.click(activity, "BIRTHDATE");
        // The maximum date is at or after the moment the dialog opened, so today is selectable.
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate() >= opened);
        ShadowDialog.getLatestDialog().dismiss();
        App.click(activity, "Back");

        // 70 kg to 65 kg at 1 lb a week: 11.02 weeks, 78 days.
        Calendar goalDay = Calendar.getInstance();
        // 5 kg is 11.02 lbs, which is 11.02 weeks, or 77.2 days counted as 78; the date uses the
        // default locale's MMM dd, yyyy, as the screen does.
        goalDay.add(Calendar.DAY_OF_YEAR, 78);
        String goalDate = new SimpleDateFormat("MMM dd, yyyy").format(goalDay.getTime());
        App.click(activity, "Weight Goal");
        assertTrue(shows(activity, "143.3 lbs") && shows(activity, goalDate));
        App.click(activity, "Lose 1.0 lbs");
        OnboardingTest.pick(R.id.number_picker, 3);
        // With weekly change value 3 the screen reports the goal as unreachable.
        assertTrue(shows(activity, "This goal cannot be reached at the chosen weekly change."));
        App.click(activity, "WEEKLY WEIGHT CHANGE");
        OnboardingTest.pick(R.id.number_picker, 2);  // Maintain, 5 kg from the goal
        assertTrue(shows(activity, "This goal cannot be reached at the chosen weekly change."));
        // A goal picked in pounds opens again as picked.
        App.click(activity, "GOAL WEIGHT");
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker2)).setValue(1);
        // number_picker2 is set to 1 before pick sets 140 and taps Done.
        OnboardingTest.pick(R.id.number_picker1, 140);
        App.click(activity, "GOAL WEIGHT");
        // Reopening the dialog must restore both picker values as they were picked.
        assertEquals(140, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker1)).getValue());
        assertEquals(1, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker2)).getValue());
        ShadowDialog.getLatestDialog().dismiss();
        App.click(activity, "Save");
        // After Save the stored weekly change is LoseALittle.
        assertEquals(WeeklyWeightChange.LoseALittle, DataStore.getUser().weeklyWeightChange);
        App.click(activity, "Back");

        App.click(activity, "Intake Goals");
        // The Calories label is found by its text, and its parent row holds that row's edit field.
        View caloriesRow = (View) App.find(activity.getWindow().getDecorView(), "Calories").getParent();
        ((EditText) caloriesRow.findViewById(R.id.edit_text)).setText("99999999999");  // past an int: ignored
        ((EditText) caloriesRow.findViewById(R.id.edit_text)).setText("1500");
        App.click(activity, "Save");
        // Only the later value of 1500 is saved.
        assertEquals(1500, DataStore.getIntakeGoal().calories);
        // After Save the main settings list is showing again.
        assertTrue(shows(activity, "Reminders"));

        App.click(activity, "Reminders");
        App.click(activity, "Add");
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(19, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // 19:30 is shown as 7:30 PM.
        assertTrue(shows(activity, "7:30 PM"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(alarm.getTriggerAtMs());
        // Only the minutes of the day are compared (19 × 60 + 30 = 1170), so the alarm may fall
        // today or tomorrow.
        assertEquals(19 * 60 + 30, alarmTime.get(Calendar.HOUR_OF_DAY) * 60 + alarmTime.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Switch reminderSwitch = activity.findViewById(R.id.switch_view);
        reminderSwitch.performClick();
        // Turning the switch off cancels the alarm; turning it on again schedules one, which is
        // fired to post the notification checked below.
        assertEquals(0, alarms.getScheduledAlarms().size());
        reminderSwitch.performClick();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        App.idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getContentText().toString().contains("7:30 PM"));
        App.click(activity, "Back");

        App.click(activity, "Preferences");
        App.click(activity, "kgs");
        App.click(activity, "Back");
        App.click(activity, "Profile");
        // After switching to kilograms, Profile shows the weight as whole kg.
        assertTrue(shows(activity, "70 kg"));
        App.click(activity, "Back");
        App.click(activity, "Weight Goal");
        // The goal date stays the same after the unit change.
        assertTrue(shows(activity, "65 kg") && shows(activity, goalDate));
        App.click(activity, "Back");
        assertTrue(shows(activity, "Preferences"));
    }

    static User user(Gender gender, ExerciseLevel level, WeeklyWeightChange change) {
        User user = new User("max@example.com", "secret12");
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // Birth is 30 years and 10 days back, so the age is 30 whatever today's date.
        birth.add(Calendar.DAY_OF_YEAR, -10);
        user.birthDate = birth.getTime();
        user.gender = gender;
        user.heightInCentimeters = 180;
        user.weightInKgs = 80;
        user.exerciseLevel = level;
        user.weeklyWeightChange = change;
        return user;
    }

    static int calories(Gender gender, ExerciseLevel level, WeeklyWeightChange change) {
        // The 0.5/0.3/0.2 macro ratios only fill the call; only the calorie figure is returned.
        return NutritionCalculator.calculateIntakeGoal(user(gender, level, change), 0.5, 0.3, 0.2).calories;
    }

    /** Mifflin-St Jeor: 30 years, 180 cm, 80 kg: 1780 kcal at rest for a man, 166 less for a woman. */
    @Test
    public void intakeGoalFollowsTheProfile() throws Exception {
        App.start();
        // At rest, 10 × 80 + 6.25 × 180 − 5 × 30 + 5 = 1780, and 1780 × 1.2 for sedentary = 2136.
        assertEquals(2136, calories(Gender.Male, ExerciseLevel.Sedentary, WeeklyWeightChange.Maintain));
        // 1614 × 1.2 = 1936.8, rounded to 1937.
        assertEquals(1937, calories(Gender.Female, ExerciseLevel.Sedentary, WeeklyWeightChange.Maintain));
        // 1780 × 1.55 = 2759 for active.
        assertEquals(2759, calories(Gender.Male, ExerciseLevel.Active, WeeklyWeightChange.Maintain));
        // 2 lbs a week is 998 kcal a day, whichever weight unit is shown; never below 1200.
        DataStore.setWeightUnit(WeightUnit.Kilograms);
        assertEquals(2759 - 998, calories(Gender.Male, ExerciseLevel.Active, WeeklyWeightChange.LoseALot));
        assertEquals(2136 + 499, calories(Gender.Male, ExerciseLevel.Sedentary, WeeklyWeightChange.GainALittle));
        // 1937 − 998 = 939 falls below the floor, so 1200 is returned.
        assertEquals(1200, calories(Gender.Female, ExerciseLevel.Sedentary, WeeklyWeightChange.LoseALot));

        IntakeGoal goal = NutritionCalculator.calculateIntakeGoal(
                user(Gender.Male, ExerciseLevel.Light, WeeklyWeightChange.LoseALittle), 0.4, 0.35, 0.25);
        // Light activity gives 1780 × 1.375 = 2447.5, rounded to 2448, and LoseALittle takes 499
        // off, leaving 1949.
        assertEquals(2448 - 499, goal.calories);
        assertEquals(Math.round(goal.calories * 0.4 / 4), goal.carbohydrates);
        assertEquals(Math.round(goal.calories * 0.35 / 4), goal.protein);
        assertEquals(Math.round(goal.calories * 0.25 / 9), goal.fat);

        // A day of meals whose foods add up to the calorie goal scores the bites goal.
        double[] foodCalories = {420, 610, 180, goal.calories - 1210};
        int bites = 0;
        for (double calories : foodCalories) {
            Food food = new Food("food");
            FoodServing serving = new FoodServing();
            serving.calories = calories;
            food.servingsList.add(serving);
            // Each food has a single serving carrying its calories, and the bites of the foods are
            // summed.
            bites += food.getBites();
        }
        assertEquals(goal.bites, bites);
    }
}
