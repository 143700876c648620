package com.mirotec.android.mybites;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as a user would and reads what its screen shows. */
final class App {

    /** Starts the server stand-ins and points the app at them; call before any app class is used. */
    static void standIns() throws Exception {
        standins.FatSecretServer.start();
        standins.ParseServer.start();
        standins.FitbitServer.start();
    }

    /** Launches a user who finished onboarding (profile, goal, account) and so sees the tabs. */
    static MainActivity startOnboarded() {
        start();
        // The profile fields must all be set, since calculateIntakeGoal reads them from the stored
        // user.
        User user = new User("ann@example.com", "secret12");
        user.name = "Ann";
        user.birthDate = new java.util.GregorianCalendar(1990, 0, 1).getTime();
        user.gender = Gender.Female;
        user.heightInCentimeters = 165;
        user.weightInKgs = 70;
        user.goalWeightInKgs = 65;
        user.exerciseLevel = ExerciseLevel.Light;
        user.weeklyWeightChange = WeeklyWeightChange.LoseALittle;
        DataStore.updateUser(user);
        // The three fractions add up to 1.
        DataStore.updateIntakeGoal(NutritionCalculator.calculateIntakeGoal(DataStore.getUser(), 0.5, 0.3, 0.2));
        // The first start() comes before any DataStore call. The launch that is returned happens
        // after onboarding is marked done, so it opens on the tabs.
        DataStore.setOnboardingCompleted(true);
        return start();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the app's background work (AsyncTask, HTTP) has led to the condition. */
    static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of a 25 ms sleep plus a looper idle, about 5 seconds, before giving
        // up.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        // The condition is checked once more, so one that becomes true on the last idle still
        // passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and everything under them are skipped, and so are empty texts.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is the given one. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the CharSequence directly, which also matches styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text's nearest clickable holder (a button, a list row, a tab). */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' in " + texts(activity));
        }
        // Walks up from the text until it reaches a view that accepts clicks, which may be the
        // text view itself.
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Picks the meal at the index in the "+" dialog and opens the add-food screen that it starts. */
    static AddFoodActivity addFood(MainActivity main, int mealIndex) {
        main.findViewById(R.id.image_view_add).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(mealIndex);
        dialog.findViewById(R.id.save_button).performClick();
        // Robolectric records the started intent but does not launch it, so the activity is built
        // from that intent here.
        AddFoodActivity addFood = Robolectric.buildActivity(AddFoodActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return addFood;
    }

    /** Draws the screen into target/screens/NAME.png. */
    static File png(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
