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

/**
 * Ring-shaped progress indicator: a filled background circle, a smaller foreground circle that
 * hollows it out, a clockwise arc starting at 12 o'clock, and a centred text label.
 */
public class CircularProgressView extends View {
    private Paint labelPaint;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint foregroundPaint;
    private int textColor;
    private int textSize;
    private String text;
    private int backgroundColor;
    private int progressColor;
    private int foregroundColor;
    private int progressThickness;
    private double percentage;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        setSaveEnabled(true);

        // Both default style arguments are 0, so only XML attributes and theme values apply;
        // anything not set falls back to the defaults below.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressView,0,0);

        textColor = ta.getColor(R.styleable.CircularProgressView_cpv_textColor, Color.WHITE);
        textSize = ta.getDimensionPixelSize(R.styleable.CircularProgressView_cpv_textSize, 14);
        text = ta.getString(R.styleable.CircularProgressView_cpv_text);
        // Keeps text non-null, because drawText measures it with text.length().
        text = text != null ? text : "";

        backgroundColor = ta.getColor(R.styleable.CircularProgressView_cpv_backgroundColor, Color.LTGRAY);
        progressColor = ta.getColor(R.styleable.CircularProgressView_cpv_progressColor, getResources().getColor(R.color.colorProgressBlue));
        progressThickness = ta.getDimensionPixelSize(R.styleable.CircularProgressView_cpv_progressThickness, 16);
        ta.recycle();

        // initialize text paint
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(textColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.DEFAULT);

        // initialize background paint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

        // initialize progress paint
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        // The stroke is as wide as the ring set in drawBackground (radius minus
        // progressThickness+2). This lets the arc cover the ring without a visible seam.
        progressPaint.setStrokeWidth(progressThickness + 2);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // initialize foreground paint
        foregroundColor = Color.WHITE;
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(foregroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        float x = getWidth()/2;
        float y = getHeight()/2;

        // Draw background
        float radius = Math.min(getHeight()/2, getWidth()/2);
        canvas.drawCircle(x, y, radius, backgroundPaint);

        // draw foreground to make hollow effect
        radius = radius - (progressThickness+2);
        canvas.drawCircle(x, y, radius, foregroundPaint);

    }

    public void setText(String aText) {
        text = aText;
        invalidate();
    }

    private void drawText(Canvas canvas) {

        Rect textBounds = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The paint is centre-aligned, so x is the middle of the view.
        float x = getWidth()/2;
        float y =  (getHeight() + textBounds.height())/2;

        canvas.drawText(text, x, y, labelPaint);
    }

    public void setPercentage(double aPercentage) {
        // Clamps to [0, 1]. Inputs like -0.2 or 1.5 draw an empty or a full ring.
        percentage = Math.max(aPercentage, 0);
        percentage = Math.min(percentage, 1);
        invalidate();
    }

    private void drawProgress(Canvas canvas) {

        // Example: 0.25 gives a 90 degree sweep.
        float sweepAngle= 360.0F * (float) percentage;

        // Draw the arc
        float radius = Math.min(getHeight()/2, getWidth()/2);
        // Integer division happens before the subtraction. With a thickness of 16: 16/2 - 1 = 7.
        float buffer = progressThickness/2 - 1; // 1 pixel is buffer

        // With a thickness of 16 and a 200 px view: radius 100, inset 16 - 7 = 9, so the arc box
        // is (9, 9, 191, 191). The box is moved onto the centre of a view that is not square,
        // where the circles are drawn. The stroke is centred on that box.
        float dx = getWidth()/2 - radius;
        float dy = getHeight()/2 - radius;
        float right = dx + 2*radius - (progressThickness - buffer);
        float left = dx + progressThickness - buffer;
        float top = dy + progressThickness - buffer;
        float bottom = dy + 2*radius - (progressThickness - buffer);

        RectF arc = new RectF(left, top, right, bottom);

        // second and third params are the starting angle and sweep angle.
        // fourth param indicates whether the arc is drawn through the center.
        // last param contains the paint(Brush color) for arc.
        canvas.drawArc(arc, -90, sweepAngle, false, progressPaint);
    }
}
