/*
 * Draws a user's weight history as a filled, smoothed line chart and shows a date-and-weight
 * marker for a tapped point. The entries must be handed in with setWeightEntries before
 * onCreateView; with no entries the chart is left unconfigured. Each point's x is its index in the
 * list, which dateStringFromEntry uses to find the entry again, and its y is the weight converted
 * to the stored display unit and rounded to one decimal.
 */
package com.mirotec.android.mybites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeightGraphFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * List order sets the x positions on the chart.
     */
    private List<WeightEntry> mWeightEntries;
    private LineChart mLineChart;

    public static WeightGraphFragment newInstance() {
        return new WeightGraphFragment();
    }
    
    public WeightGraphFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight_graph, container, false);
        mLineChart = (LineChart)view.findViewById(R.id.line_chart);
        // An empty list lets configureLineChart's size check run without a null test.
        if (mWeightEntries == null)
            mWeightEntries = new ArrayList<>();

        configureLineChart();

        return view;
    }

    private void configureLineChart() {

        // With no entries no data, axes, listener or marker are set up.
        if (mWeightEntries.size() < 1) {
            return;
        }

        setLineChartData();
        removeLineChartDescription();
        removeLineCharLegend();
        configureLineChartAxes();
        mLineChart.setOnChartValueSelectedListener(this);
        addMarkerViewToChart();
    }

    private void addMarkerViewToChart() {
        WeightGraphMarkerView mv = new WeightGraphMarkerView(getContext(), R.layout.marker_view_weight_graph);
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(mv); // Set the marker to the chart
    }

    /**
     * Stores the given list reference; it is read only when the view is created, so calling this
     * later does not redraw an existing chart.
     */
    public void setWeightEntries(List<WeightEntry> weightEntries) {
        this.mWeightEntries = weightEntries;
    }

    private void setLineChartData() {
        ArrayList<Entry> lineEntries = new ArrayList<Entry>();

        for (int i = 0; i < mWeightEntries.size(); i++) {
            WeightEntry weightEntry = mWeightEntries.get(i);
            // Formats with Locale.US so the decimal point is "." whatever the device locale, which
            // Float.parseFloat needs: 72.46 becomes "72.5" and then 72.5f.
            String weightStringRounded = round(getWeightInCorrectUnit(weightEntry.weightInKgs));
            float weight = Float.parseFloat(weightStringRounded);
            // Uses the list index as x, so points are evenly spaced whatever the dates.
            Entry entry = new Entry(i, weight);
            lineEntries.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(lineEntries, "");
        lineDataSet.setFillColor(Color.parseColor("#5bc0de"));
        lineDataSet.setColor(Color.parseColor("#5A98C4"));
        lineDataSet.setFillAlpha(100);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setCircleColor(Color.parseColor("#5A98C4"));
        lineDataSet.setCircleColorHole(Color.parseColor("#5A98C4"));
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawVerticalHighlightIndicator(false);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setDrawValues(false);

        LineData lineData = new LineData(lineDataSet);
        mLineChart.setData(lineData);
    }

    private String round(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private double getWeightInCorrectUnit(double weightInKgs) {
        double weightInCorrectUnit = weightInKgs;
        // Any unit other than Kilograms is drawn in pounds.
        if (DataStore.getWeightUnit() != WeightUnit.Kilograms)
            weightInCorrectUnit = NutritionCalculator.kgToLbs(weightInKgs);
        return weightInCorrectUnit;
    }

    private void configureLineChartAxes() {
        mLineChart.getXAxis().setDrawGridLines(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setGridColor(getResources().getColor(R.color.colorDarkGray));
        leftAxis.setTextColor(getResources().getColor(R.color.colorDarkGray));
        // Starts the y axis at 0 so the filled area reaches down to zero.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setAxisLineColor(Color.parseColor("#F4F4F4"));

        // The x values are only list indices, so that axis is hidden.
        mLineChart.getXAxis().setEnabled(false);
        mLineChart.getAxisRight().setEnabled(false);
    }

    private void removeLineChartDescription() {
        Description description = new Description();
        description.setText("");
        mLineChart.setDescription(description);
    }

    private void removeLineCharLegend() {
        mLineChart.getLegend().setEnabled(false);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The cast relies on addMarkerViewToChart having installed a WeightGraphMarkerView; both
        // are set up together in configureLineChart.
        WeightGraphMarkerView markerView = (WeightGraphMarkerView)mLineChart.getMarker();
        markerView.setDateAndValue(dateStringFromEntry(e), yValueFromEntry(e));
        mLineChart.highlightValue(h);
    }

    private String yValueFromEntry(Entry e) {
        WeightUnit weightUnit = DataStore.getWeightUnit();
        String weightUnitString = weightUnit == WeightUnit.Pounds ? "lbs" : "kgs";
        // Shows the rounded y value with its unit label, for example "72.5 kgs".
        return Float.toString(e.getY()) + " " + weightUnitString;
    }

    private String dateStringFromEntry(Entry e) {
        // Turns x back into the list index; an index outside the list gives an empty date string.
        int index = (int)e.getX();
        String dateString = "";
        if (index >= 0 && index < mWeightEntries.size()) {
            WeightEntry weightEntry = mWeightEntries.get(index);
            SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
            dateString = df.format(weightEntry.date);
        }
        return dateString;
    }

    @Override
    public void onNothingSelected() {

    }
}
