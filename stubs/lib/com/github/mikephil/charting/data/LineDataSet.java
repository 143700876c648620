// Stand-in for MPAndroidChart's LineDataSet (the library is not served here): line, fill and circle
// settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Mode has only LINEAR and CUBIC_BEZIER here, while MPAndroidChart also offers STEPPED and
 * HORIZONTAL_BEZIER.
 */
public class LineDataSet extends DataSet<Entry> {

    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    private boolean mDrawFilled;
    private float mCircleRadius = 8f;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mCircleColorHole = Color.WHITE;
    private float mLineWidth = 2.5f;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }
    public void setMode(Mode mode) { mMode = mode; }
    public Mode getMode() { return mMode; }
    public void setFillColor(int color) { mFillColor = color; }
    public int getFillColor() { return mFillColor; }
    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }
    public int getFillAlpha() { return mFillAlpha; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }

    /** In dp. */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public float getCircleRadius() { return mCircleRadius; }
    public void setCircleColor(int color) { mCircleColor = color; }
    public int getCircleColor() { return mCircleColor; }
    public void setCircleColorHole(int color) { mCircleColorHole = color; }
    public int getCircleColorHole() { return mCircleColorHole; }

    /** In dp. */
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getLineWidth() { return mLineWidth; }

    /** Highlight lines are not drawn here; the selection shows through the chart's marker. */
    public void setDrawVerticalHighlightIndicator(boolean enabled) { }
    /**
     * Ignored here, unlike MPAndroidChart, where it turns the horizontal highlight line on or off.
     */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { }
}
