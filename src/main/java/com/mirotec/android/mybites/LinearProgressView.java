/*
 * Custom view that draws a rounded horizontal bar: a full-width background, a fill whose width is
 * percentage times the view width, and a label. onDraw paints them in that order so the label sits
 * on top. Colours, text size and text come from XML attributes read once in init. The setters
 * update the field and paint, then call invalidate to redraw.
 */
package com.mirotec.android.mybites;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class LinearProgressView extends View {

    private int backgroundColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private String text;

    /**
     * Fraction filled, kept within 0 to 1 by setPercentage; it starts at 0, so nothing fills until
     * it is set.
     */
    private double percentage;

    private Paint labelPaint;
    private Paint backgroundPaint;
    private Paint progressPaint;

    public LinearProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setSaveEnabled(true);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LinearProgressView, 0, 0);

        textColor = ta.getColor(R.styleable.LinearProgressView_textColor, Color.WHITE);
        // The fallback 14 is taken as pixels, since getDimensionPixelSize returns a pixel size.
        textSize = ta.getDimensionPixelSize(R.styleable.LinearProgressView_textSize, 14);
        text = ta.getString(R.styleable.LinearProgressView_text);
        backgroundColor = ta.getColor(R.styleable.LinearProgressView_backgroundColor, Color.LTGRAY);
        progressColor = ta.getColor(R.styleable.LinearProgressView_progressColor, getResources().getColor(R.color.colorProgressBlue));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(textColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.DEFAULT);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        Rect bounds = new Rect();
        // Needs text to be non-null, supplied either by the text attribute or by setText before
        // the first draw.
        labelPaint.getTextBounds(text, 0, text.length(), bounds);
        // With CENTER alignment this x is the label's midpoint. For width 200 and a 3-character
        // label it is (200 - 3) / 2 = 98 in integer arithmetic.
        float textX = (getWidth() - text.length()) / 2;
        // Puts the baseline at half of the view height plus the text height; for example, height
        // 40 and text height 12 gives y = 26.
        float textY = (getHeight() + bounds.height() ) / 2;
        canvas.drawText(text, textX, textY, labelPaint);
    }

    private void drawBackground(Canvas canvas) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // A radius of half the height makes both ends fully round.
        float corner = getHeight() / 2;
        canvas.drawRoundRect(rect, corner, corner, backgroundPaint);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setPercentage(double percentage) {
        // Clamps into 0 to 1, so 1.3 becomes 1 and -0.2 becomes 0, and the fill never overruns the
        // bar.
        this.percentage = Math.max(percentage, 0);
        this.percentage = Math.min(this.percentage, 1);
        invalidate();
    }

    private void drawProgress(Canvas canvas) {
        // For example, width 300 at 0.25 gives a 75-pixel fill drawn from the left edge.
        float progressWidth = getWidth() * (float)percentage;
        RectF progressRect = new RectF(0, 0, progressWidth, getHeight());
        float corner = getHeight() / 2;
        canvas.drawRoundRect(progressRect, corner, corner, progressPaint);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(this.progressColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        labelPaint.setColor(this.textColor);
        invalidate();
    }
}
