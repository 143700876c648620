// Stand-in for MPAndroidChart's PieChart (the library is not served here): slices in the data set's
// colours, their values, and a legend below. Slices are not selectable here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawSliceText = true;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Values are shown as percentages of the total. */
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }

    /** Whether each slice shows its entry's label. */
    public void setDrawSliceText(boolean enabled) { mDrawSliceText = enabled; }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float legendHeight = getLegend().isEnabled() ? dp(24) : 0;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        float radius = Math.max(0, Math.min(getWidth(), getHeight() - legendHeight) / 2f - dp(8));
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0;
        for (PieEntry e : set.getValues()) {
            total += e.getValue();
        }
        float angle = 270;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total > 0 ? e.getValue() / total * 360 : 0;
            if (sweep > 0) {
                mPaint.setColor(set.getColor(i));
                // Slices are full wedges here, while the library by default cuts a hole of half
                // the radius out of the centre.
                canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, mPaint);
                double mid = Math.toRadians(angle + sweep / 2);
                float tx = cx + (float) Math.cos(mid) * radius * 0.65f;
                float ty = cy + (float) Math.sin(mid) * radius * 0.65f;
                mPaint.setColor(set.getValueTextColor());
                if (set.isDrawValuesEnabled()) {
                    float value = mUsePercentValues ? e.getValue() / total * 100 : e.getValue();
                    canvas.drawText(set.formatValue(value), tx, ty, mPaint);
                }
                // Entry labels use the data set's value text colour here; the library draws them
                // in a separate entry-label colour, white by default.
                if (mDrawSliceText) { canvas.drawText(e.getLabel(), tx, ty + mPaint.getTextSize(), mPaint); }
            }
            angle += sweep;
        }
        if (getLegend().isEnabled()) {
            drawLegend(canvas, set);
        }
    }

    /** One coloured square and label per entry, centred below the pie. */
    private void drawLegend(Canvas canvas, PieDataSet set) {
        mPaint.setTextSize(dp(11));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8);
        float gap = dp(6);
        float width = 0;
        for (PieEntry e : set.getValues()) {
            width += box + gap + mPaint.measureText(e.getLabel()) + gap * 2;
        }
        float x = (getWidth() - width) / 2;
        float y = getHeight() - dp(8);
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - box, x + box, y, mPaint);
            x += box + gap;
            mPaint.setColor(getLegend().getTextColor());
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + gap * 2;
        }
    }
}
