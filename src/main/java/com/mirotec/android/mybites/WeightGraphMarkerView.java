/*
 * Marker drawn over the selected point of the weight graph. The caller formats the date and weight
 * and passes them in as strings.
 */
package com.mirotec.android.mybites;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;

/**
 * Marker over the selected point of the weight graph, showing its date and weight.
 */
public class WeightGraphMarkerView extends MarkerView {

    private TextView mDateTextView;
    private TextView mValueTextView;

    /**
     * The layout must contain marker_date_text_view and marker_value_text_view; otherwise
     * setDateAndValue has no views to write to.
     */
    public WeightGraphMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mDateTextView = (TextView) findViewById(R.id.marker_date_text_view);
        mValueTextView = (TextView) findViewById(R.id.marker_value_text_view);
    }

    public void setDateAndValue(String date, String value) {
        mDateTextView.setText(date);
        mValueTextView.setText(value);
    }
}
