/*
 * Tests weight tracking from the add-food screen and the Progress tab, with native graphics so
 * that charts get real sizes and PNG snapshots can be taken. Entries are added either through the
 * Track Weight form (type, pickDate, Save) or directly into DataStore with addEntry. The Progress
 * tab then reads them for its header figures, for the entries list opened from the header image,
 * and for six chart pages. The chart helper selects a tab and lets the looper settle before it
 * reads the page's view, and swipe and tapChart build MotionEvent sequences by hand, so all of
 * them need laid-out views. Dates are counted back from the current clock, and the expected day
 * strings come from the same daysAgo helper.
 */
package com.mirotec.android.mybites;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Track weight (from the add-food screen) and the Progress tab: figures, entries list, graphs per period. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {

    @Before
    public void setUp() throws Exception {
        App.standIns();
    }

    @Test
    public void trackWeightsThenSeeProgress() throws Exception {
        MainActivity main = App.startOnboarded();
        AddFoodActivity add = App.addFood(main, 0);
        App.click(add, "Track Weight");
        App.click(add, "Save");
        // Save with the weight field still empty must open the refusal alert and store nothing.
        assertRefused();

        // The unit is switched to kilograms before typing, so 74.5 is read as kg.
        App.click(add, "kgs");
        type(add, "74.5");
        // Only the first entry gets a picked date, three days back; the second keeps the form's
        // default date.
        pickDate(add, 3);
        App.png(add, "weight-track");
        App.click(add, "Save");
        App.click(add, "Track Weight");
        type(add, "72.5");
        App.click(add, "Save");
        assertEquals(2, DataStore.getWeightEntries().size());
        // The user's current weight follows the entry saved last.
        assertEquals(72.5, DataStore.getUser().weightInKgs, 1e-9);
        add.onBackPressed();

        App.click(main, "Progress");
        // The header shows the current 72.5, the change 74.5 − 72.5 = 2.0, and the goal, all in
        // the kgs unit chosen on the form.
        assertTrue(App.texts(main).containsAll(Arrays.asList("72.5 kgs", "2.0 kgs", "65.0 kgs", "1w", "All")));
        LineChart week = chart(main, 0);
        // The leftmost point on the first page is the older entry, so its marker shows the date
        // three days back and 74.5.
        tapChart(week, 0);
        assertEquals(Arrays.asList(day(3), "74.5 kgs"), App.texts(week.getMarker()));
        App.png(main, "weight-progress-graph");

        main.findViewById(R.id.header_image_view).performClick();
        App.idle();
        assertTrue(App.texts(main).containsAll(Arrays.asList("WEIGHT ENTRIES", "72.5 kgs", "(-2.0)", "74.5 kgs")));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Child 2 is the 74.5 kg row; deleting it leaves one entry and a change of 0.0.
        swipe(list, list.getChildAt(2));
        App.png(main, "weight-progress-list");
        assertEquals(1, DataStore.getWeightEntries().size());
        assertTrue(App.texts(main).containsAll(Arrays.asList("72.5 kgs", "0.0 kgs")));
        assertTrue(!App.texts(main).contains("74.5 kgs"));
    }

    @Test
    public void trackWeightRefusesNonPositiveAndConvertsPounds() throws Exception {
        MainActivity main = App.startOnboarded();
        AddFoodActivity add = App.addFood(main, 0);
        App.click(add, "Track Weight");
        // Zero and negative values each get the same alert, and assertRefused also checks that
        // nothing was stored.
        for (String weight : new String[]{"0", "-3"}) {
            type(add, weight);
            App.click(add, "Save");
            assertRefused();
        }
        // With no unit picked, 160 is read as pounds and stored as 160 / 2.20462 ≈ 72.57 kg, both
        // on the entry and on the user.
        type(add, "160");
        App.click(add, "Save");
        List<WeightEntry> entries = DataStore.getWeightEntries();
        assertEquals(1, entries.size());
        assertEquals(160 / 2.20462, entries.get(0).weightInKgs, 1e-6);
        assertEquals(160 / 2.20462, DataStore.getUser().weightInKgs, 1e-6);

        // The unit switched after typing: the number is read in the new unit.
        App.click(add, "Track Weight");
        type(add, "75");
        App.click(add, "kgs");
        App.click(add, "Save");
        assertEquals(75, DataStore.getUser().weightInKgs, 1e-9);
    }

    /** In pounds (the default unit): change is the oldest entry minus the newest, rows show the rise since the one before. */
    @Test
    public void progressFiguresAndSwipingTheNewestEntry() throws Exception {
        MainActivity main = App.startOnboarded();
        // addEntry takes kg, days back and an identifier: 80 kg 30 days back, 78.5 kg today and 78
        // kg 10 days back, with identifiers that do not follow date order.
        addEntry(80, 30, 1);
        addEntry(78.5, 0, 3);
        addEntry(78, 10, 2);
        User user = DataStore.getUser();
        // The user weight is set by hand to the newest entry's 78.5 kg so that the header's
        // current weight agrees with the list.
        user.weightInKgs = 78.5;
        DataStore.updateUser(user);

        App.click(main, "Progress");
        main.findViewById(R.id.header_image_view).performClick();
        App.idle();
        List<String> texts = App.texts(main);
        // 78.5 kg × 2.20462 = 173.06, shown as 173.1 lbs; the change (80 − 78.5) × 2.20462 = 3.31
        // is shown as 3.3; and the 65 kg goal is shown as 143.3 lbs.
        assertEquals(Arrays.asList("173.1 lbs", "3.3 lbs", "143.3 lbs", "WEIGHT ENTRIES"), texts.subList(1, 5));
        // The newest row gains 0.5 kg over the 78 kg entry before it, which is 1.1 lbs.
        assertEquals(Arrays.asList("173.1 lbs", "(+1.1)"), texts.subList(6, 8));
        // 78 kg is 171.96, shown as 172.0 lbs, and it is 2 kg below the 80 kg entry, which is −4.4
        // lbs.
        assertEquals(Arrays.asList("172.0 lbs", "(-4.4)"), texts.subList(9, 11));
        // The oldest row, 80 kg = 176.37 shown as 176.4 lbs, has no entry before it.
        assertEquals("176.4 lbs", texts.get(12));

        assertEquals(3, chart(main, 5).getData().getDataSetByIndex(0).getEntryCount());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Child 1 is the newest row; deleting it makes the 78 kg entry the current weight and the
        // change (80 − 78) × 2.20462 = 4.4 lbs.
        swipe(list, list.getChildAt(1));
        assertEquals(78, DataStore.getUser().weightInKgs, 1e-9);
        assertEquals(Arrays.asList("172.0 lbs", "4.4 lbs", "143.3 lbs"), App.texts(main).subList(1, 4));
        assertEquals(2, chart(main, 5).getData().getDataSetByIndex(0).getEntryCount());

        // A locale that writes "1,1" shows the rows too.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            App.click(main, "Meals");
            // Leaving the tab and coming back rebuilds the list under the new default locale.
            App.click(main, "Progress");
            main.findViewById(R.id.header_image_view).performClick();
            App.idle();
            assertTrue(App.texts(main).containsAll(Arrays.asList("172,0 lbs", "(-4.4)")));
        } finally {
            // The previous locale is restored even if an assertion fails, so later tests keep
            // their formatting.
            Locale.setDefault(locale);
        }
    }

    /** Pages 1w..1y hold the entries since that far back; "All" holds every entry, oldest first. */
    @Test
    public void weightGraphsPerPeriod() throws Exception {
        MainActivity main = App.startOnboarded();
        // With kilograms shown, chart y values equal the stored kg values.
        DataStore.setWeightUnit(WeightUnit.Kilograms);
        // Entry i weighs 70 + i kg and has identifier i + 1; the days-back values are deliberately
        // out of order.
        int[] daysAgo = {120, 3, 500, 20, 300, 60};
        for (int i = 0; i < daysAgo.length; i++) {
            addEntry(70 + i, daysAgo[i], i + 1);
        }
        App.click(main, "Progress");
        // Each page takes in exactly one more entry: those 3, 20, 60, 120, 300 and 500 days back
        // join on pages 0 to 5 in turn.
        int[] counts = {1, 2, 3, 4, 5, 6};
        for (int page = 0; page < counts.length; page++) {
            assertEquals(counts[page], chart(main, page).getData().getDataSetByIndex(0).getEntryCount());
        }
        LineChart all = chart(main, 5);
        List<Float> weights = new ArrayList<>();
        for (Entry e : all.getData().getDataSetByIndex(0).getValues()) {
            weights.add(e.getY());
        }
        // Sorted oldest first, the days back run 500, 300, 120, 60, 20, 3, which are the weights
        // 72, 74, 70, 75, 73, 71.
        assertEquals(Arrays.asList(72f, 74f, 70f, 75f, 73f, 71f), weights);
        tapChart(all, 0);
        assertEquals(Arrays.asList(day(500), "72.0 kgs"), App.texts(all.getMarker()));
        App.png(main, "weight-graph-all");
    }

    // --- the user's steps

    private static void type(Activity activity, String weight) {
        // Row 1 of the form's list holds the weight field.
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        ((EditText) rows.getChildAt(1).findViewById(R.id.edit_text)).setText(weight);
    }

    /**
     * Counts the days back from now the same way as daysAgo, so the date written into the entry
     * matches day(daysAgo).
     */
    private static void pickDate(Activity activity, int daysAgo) {
        App.click(activity, "Date of Measurement");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    /**
     * Needs the alert to be showing, checks its message and that no entry exists, then dismisses
     * it and idles so the form can be used again.
     */
    private static void assertRefused() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains("Please enter a valid weight amount."));
        dialog.dismiss();
        App.idle();
        assertEquals(0, DataStore.getWeightEntries().size());
    }

    private static void addEntry(double kgs, int daysAgo, long id) {
        WeightEntry entry = new WeightEntry(kgs, daysAgo(daysAgo), 0, 0);
        entry.setIdentifier(id);
        DataStore.addWeightEntry(entry);
    }

    static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c.getTime();
    }

    /**
     * The pattern and default locale must match the marker's date text for the assertions to
     * compare equal.
     */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("MMM dd, yyyy").format(daysAgo(daysAgo));
    }

    /**
     * Twenty steps of 100 ms run two seconds of main-looper time, long enough for tab changes and
     * swipe animations to finish in these tests.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Selects the graph page's tab and returns its chart. */
    private static LineChart chart(Activity activity, int page) {
        ((TabLayout) activity.findViewById(R.id.progress_tab_layout)).getTabAt(page).select();
        // Settling after select lets the pager create and lay out the page before its chart is
        // read.
        settle();
        ViewPager pager = activity.findViewById(R.id.progress_view_pager);
        // The chart is found in the view of the fragment that the adapter returns for that page
        // index.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.line_chart);
    }

    /** A tap on the chart near its left (0) or right (1) end. */
    private static void tapChart(View chart, int end) {
        // A one-pixel inset keeps the touch inside the chart's bounds.
        float x = end == 0 ? 1 : chart.getWidth() - 1;
        float y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart count as a tap, which selects the nearest
        // point and shows its marker.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        App.idle();
    }

    /** A finger drawn from the row's right edge to its left, then the swipe's animation. */
    private static void swipe(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 20 px inside the row's right edge.
        float from = row.getWidth() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each a tenth of the row width and 10 ms apart, carry the finger left.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, from - i * row.getWidth() / 10f, y, 0));
        }
        // The finger lifts one full row width left of where it started, and settle then runs the
        // dismissal animation.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, from - row.getWidth(), y, 0));
        settle();
    }
}
