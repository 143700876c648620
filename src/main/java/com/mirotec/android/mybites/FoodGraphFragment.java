/*
 * Builds its charts from the meal list only while the view is created, so setMeals must come
 * before onCreateView, and later calls do not redraw. The macro totals are summed into a
 * three-slot array and drawn as a percentage pie. Each of five per-meal series is drawn as bars
 * against a goal line taken from DataStore's intake goal. With no meals set, mMeals is an empty
 * list, so the pie gets three zero slices and the bar charts get no entries.
 */
package com.mirotec.android.mybites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the meals handed in through setMeals as a macro pie chart and five bar charts, one each
 * for bites, calories, carbs, protein and fat, with one bar per meal and a dashed goal line.
 */
public class FoodGraphFragment extends Fragment {

    private PieChart mMacroPieChart;
    /**
     * Slot 0 holds carbs, 1 protein and 2 fat, the same order as the labels and colors in
     * setMacroPieChartData.
     */
    private double[] mMacroValues;
    private BarChart mBitesBarChart;
    private BarChart mCaloriesBarChart;
    private BarChart mCarbsBarChart;
    private BarChart mProteinBarChart;
    private BarChart mFatBarChart;
    /**
     * setMeals replaces this reference rather than copying the list.
     */
    private List<Meal> mMeals = new ArrayList<>();

    public static FoodGraphFragment newInstance() {
        return new FoodGraphFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_graph, container, false);

        // Must run before configureMacroPieChart, which reads mMacroValues; before this call the
        // array is null.
        updateMacroValues();
        mMacroPieChart = (PieChart) view.findViewById(R.id.macro_pie_chart);
        configureMacroPieChart();

        mBitesBarChart = (BarChart) view.findViewById(R.id.bites_bar_chart);
        mCaloriesBarChart = (BarChart) view.findViewById(R.id.calories_bar_chart);
        mCarbsBarChart = (BarChart) view.findViewById(R.id.carbs_bar_chart);
        mProteinBarChart = (BarChart) view.findViewById(R.id.protein_bar_chart);
        mFatBarChart = (BarChart) view.findViewById(R.id.fat_bar_chart);

        configureBarCharts();

        return view;
    }

    public void setMeals(List<Meal> meals) {
        // Only stores the reference, and the caller's list is shared. The charts read it in
        // onCreateView, so a list set after the view exists is not drawn until the view is
        // rebuilt.
        mMeals = meals;
    }

    private void configureBarCharts() {
        // The goal is read once and each of its fields is paired with the per-meal series of the
        // same nutrient.
        IntakeGoal intakeGoal = DataStore.getIntakeGoal();

        configureBarChart(mBitesBarChart, getBites(), intakeGoal.bites);
        configureBarChart(mCaloriesBarChart, getCalories(), intakeGoal.calories);
        configureBarChart(mCarbsBarChart, getCarbs(), intakeGoal.carbohydrates);
        configureBarChart(mProteinBarChart, getProtein(), intakeGoal.protein);
        configureBarChart(mFatBarChart, getFat(), intakeGoal.fat);
    }

    private void configureBarChart(BarChart barChart, List<Double> data, float limitLineLocation) {
        // Data is set before the axes are configured so the left axis maximum read there already
        // reflects the bars.
        setBarChartData(barChart, data, limitLineLocation);
        barChart.animateY(1000);
        removeChartDescription(barChart);
        removeBarCharLegend(barChart);
        configureBarChartAxes(barChart, limitLineLocation);
    }

    private void removeBarCharLegend(BarChart barChart) {
        barChart.getLegend().setEnabled(false);
    }

    private void removeChartDescription(BarChart barChart) {
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
    }

    private void configureBarChartAxes(BarChart barChart, float limitLineLocation) {
        barChart.getXAxis().setDrawGridLines(false);

        YAxis leftAxis = barChart.getAxisLeft();
        // Leaves at least 100 units above the goal so the goal line and its label fit. For
        // example, a goal of 2000 with a tallest bar of 1500 gives a maximum of 2100, while bars
        // reaching 2500 keep the larger maximum. The same 100 applies whatever the chart's unit.
        if (leftAxis.getAxisMaximum() < limitLineLocation + 100) {
            leftAxis.setAxisMaximum(limitLineLocation + 100);
        }
        leftAxis.setDrawGridLines(false);
        // Bars always start from zero instead of from the smallest value.
        leftAxis.setAxisMinimum(0);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false); //TODO: Set drawLabels to true and provide sensible values

        barChart.getAxisRight().setEnabled(false);
    }

    private void setBarChartData(BarChart barChart, List<Double> data, float limitLineLocation) {
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        // The x value is the meal's index in mMeals, so skipped meals leave gaps rather than
        // shifting later bars. For example, values [300, 0, 450] give entries at x = 0 and x = 2.
        for (int i = 0; i < data.size(); i++) {
            double value = data.get(i);

            // Zero and negative values get no bar.
            if (value <= 0) {
                continue;
            }

            BarEntry barEntry = new BarEntry(i, (float) value);
            barEntries.add(barEntry);
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColor(getResources().getColor(R.color.colorBlue));

        BarData barData = new BarData(barDataSet);
        barChart.setData(barData);

        // Each call adds one more limit line to the left axis at the goal value.
        LimitLine limitLine = new LimitLine(limitLineLocation);
        limitLine.setLabel("Goal Intake");
        limitLine.setLineWidth(4f);
        limitLine.enableDashedLine(10f, 10f, 0f);
        barChart.getAxisLeft().addLimitLine(limitLine);
    }

    private void updateMacroValues() {
        // A fresh zeroed array on every call, so the totals are not added onto earlier sums.
        mMacroValues = new double[3];
        for (Meal meal : mMeals) {
            mMacroValues[0] += meal.getCarbs();
            mMacroValues[1] += meal.getProtein();
            mMacroValues[2] += meal.getFat();
        }
    }

    private void configureMacroPieChart() {
        setMacroPieChartData();
        setMacroPieChartDescription();
        // Slices show each macro's share of the three-way total, and PercentFormatter adds the
        // percent sign.
        mMacroPieChart.setUsePercentValues(true);
        mMacroPieChart.animateY(1000);
        mMacroPieChart.setDrawSliceText(false);
        // With touch disabled, slices cannot be selected or rotated.
        mMacroPieChart.setTouchEnabled(false);

        Legend legend = mMacroPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
    }

    private void setMacroPieChartDescription() {
        Description description = new Description();
        description.setText("");
        mMacroPieChart.setDescription(description);
    }

    private void setMacroPieChartData() {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        String[] macros = {"Carbohydrates", "Protein", "Fat"};

        for (int i = 0; i < macros.length; i++) {
            // The cast truncates each total before the percentages are taken. For example, 10.9 g
            // of carbs counts as 10.
            PieEntry pieEntry = new PieEntry((int) mMacroValues[i], macros[i]);
            pieEntries.add(pieEntry);
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setValueFormatter(new PercentFormatter());
        pieDataSet.setSliceSpace(1.5f);
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(12f);

        // Colors are applied in slot order: carbs, protein, fat.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.colorProgressYellow));
        colors.add(getResources().getColor(R.color.colorProgressPurple));
        colors.add(getResources().getColor(R.color.colorProgressRed));

        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);
        mMacroPieChart.setData(pieData);
    }

    /**
     * Returns one value per meal in mMeals order, zeros included. setBarChartData later drops the
     * non-positive values while keeping each meal's index as its x position. The four getters
     * below follow the same pattern for their own nutrient.
     */
    private List<Double> getCalories() {
        List<Double> values = new ArrayList<>();

        for (Meal meal : mMeals) {
            values.add(meal.getCalories());
        }

        return values;
    }

    private List<Double> getBites() {
        List<Double> values = new ArrayList<>();

        for (Meal meal : mMeals) {
            values.add(meal.getBites());
        }

        return values;
    }

    private List<Double> getCarbs() {
        List<Double> values = new ArrayList<>();

        for (Meal meal : mMeals) {
            values.add(meal.getCarbs());
        }

        return values;
    }

    private List<Double> getProtein() {
        List<Double> values = new ArrayList<>();

        for (Meal meal : mMeals) {

            values.add(meal.getProtein());
        }

        return values;
    }

    private List<Double> getFat() {
        List<Double> values = new ArrayList<>();

        for (Meal meal : mMeals) {

            values.add(meal.getFat());
        }

        return values;
    }

}
