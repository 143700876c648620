// Stand-in for MPAndroidChart's BarLineChartBase (the library is not served here): axes, limit
// lines, picking the entry nearest a tap, and the marker of the selected entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    private XAxis mXAxis = new XAxis();
    private float mXMin;
    private float mXMax;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public XAxis getXAxis() { return mXAxis; }

    /** Bars grow from zero, so a bar chart's range always holds zero. */
    protected boolean rangeIncludesZero() { return false; }

    @Override
    public void notifyDataSetChanged() {
        float[] range = mData == null ? null : mData.getRange();
        if (range == null) { range = new float[4]; }
        float yMin = rangeIncludesZero() ? Math.min(0, range[2]) : range[2];
        float yMax = rangeIncludesZero() ? Math.max(0, range[3]) : range[3];
        mAxisLeft.calculate(yMin, yMax);
        // The right axis gets a range but is never drawn here, while the library draws it by
        // default.
        mAxisRight.calculate(yMin, yMax);
        // Every chart's x range is padded by half a step on each side; the library pads only bar
        // charts set to fit their bars, so its lines reach the edges.
        mXMin = range[0] - 0.5f;
        mXMax = range[1] + 0.5f;
        super.notifyDataSetChanged();
    }

    protected float contentLeft() {
        return mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? dp(36) : dp(8);
    }

    protected float contentRight() { return getWidth() - dp(8); }
    protected float contentTop() { return dp(12); }
    protected float contentBottom() { return getHeight() - dp(12); }

    protected float pixelX(float x) {
        return contentLeft() + (x - mXMin) / (mXMax - mXMin) * (contentRight() - contentLeft());
    }

    protected float pixelY(float y) {
        float min = mAxisLeft.getAxisMinimum();
        float max = mAxisLeft.getAxisMaximum();
        return contentBottom() - (y - min) / (max - min) * (contentBottom() - contentTop());
    }

    /**
     * No legend is drawn for bar or line charts here, though the library draws one by default.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        drawAxes(canvas);
        canvas.save();
        canvas.clipRect(contentLeft(), contentTop(), contentRight(), contentBottom());
        drawEntries(canvas);
        canvas.restore();
        drawLimitLines(canvas);
        if (mHighlight != null && mMarker != null) {
            Entry e = entryForHighlight(mHighlight);
            if (e != null) {
                mMarker.refreshContent(e, mHighlight);
                mMarker.draw(canvas, pixelX(e.getX()), pixelY(e.getY()));
            }
        }
    }

    protected abstract void drawEntries(Canvas canvas);

    private void drawAxes(Canvas canvas) {
        mPaint.setStrokeWidth(dp(1));
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        if (mAxisLeft.isEnabled()) {
            float min = mAxisLeft.getAxisMinimum();
            float max = mAxisLeft.getAxisMaximum();
            for (int i = 0; i <= 4; i++) {
                float value = min + (max - min) * i / 4;
                float y = pixelY(value);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mAxisLeft.getGridColor());
                    canvas.drawLine(contentLeft(), y, contentRight(), y, mPaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    mPaint.setColor(mAxisLeft.getTextColor());
                    canvas.drawText(String.valueOf(Math.round(value)), contentLeft() - dp(4), y + dp(4), mPaint);
                }
            }
            if (mAxisLeft.isDrawZeroLineEnabled() && min <= 0 && max >= 0) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(contentLeft(), pixelY(0), contentRight(), pixelY(0), mPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setColor(mAxisLeft.getAxisLineColor());
                canvas.drawLine(contentLeft(), contentTop(), contentLeft(), contentBottom(), mPaint);
            }
        }
        // Only the x axis line is drawn; the library also draws x labels and grid lines by
        // default.
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? contentBottom() : contentTop();
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(contentLeft(), y, contentRight(), y, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        for (LimitLine limitLine : mAxisLeft.getLimitLines()) {
            float y = pixelY(limitLine.getLimit());
            mPaint.setColor(limitLine.getLineColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(limitLine.getLineWidth()));
            mPaint.setPathEffect(limitLine.getDashPathEffect());
            canvas.drawLine(contentLeft(), y, contentRight(), y, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(limitLine.getLabel(), contentRight(), y - dp(4), mPaint);
        }
    }

    private Entry entryForHighlight(Highlight highlight) {
        for (Entry e : mData.getDataSetByIndex(highlight.getDataSetIndex()).getValues()) {
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                return e;
            }
        }
        return null;
    }

    /**
     * A tap selects the entry nearest to it and tells the listener; a tap on the selected entry
     * clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) { return false; }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // The nearest entry is picked at any distance from the tap; the library leaves taps beyond
        // its maximum highlight distance unselected.
        Entry nearest = null;
        int nearestSet = 0;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : mData.getDataSetByIndex(i).getValues()) {
                double distance = Math.hypot(pixelX(e.getX()) - event.getX(), pixelY(e.getY()) - event.getY());
                if (distance < nearestDistance) {
                    nearest = e;
                    nearestSet = i;
                    nearestDistance = distance;
                }
            }
        }
        Highlight highlight = nearest == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (highlight != null && mHighlight != null && mHighlight.getX() == highlight.getX()
                && mHighlight.getDataSetIndex() == highlight.getDataSetIndex()) {
            highlight = null;
        }
        mHighlight = highlight;
        if (mSelectionListener != null) {
            if (highlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(nearest, highlight);
            }
        }
        invalidate();
        return true;
    }
}
