// Stand-in for MPAndroidChart's BarChart (the library is not served here): one bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected boolean rangeIncludesZero() { return true; }

    @Override
    protected void drawEntries(Canvas canvas) {
        float base = pixelY(Math.max(0, getAxisLeft().getAxisMinimum()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : mData.getDataSets()) {
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = pixelY(e.getY());
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(pixelX(e.getX() - 0.425f), Math.min(top, base), pixelX(e.getX() + 0.425f),
                        Math.max(top, base), mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor());
                    // Always drawn above the bar's end here; the library puts a negative bar's
                    // value below it.
                    canvas.drawText(set.formatValue(e.getY()), pixelX(e.getX()), top - dp(3), mPaint);
                }
            }
        }
    }
}
