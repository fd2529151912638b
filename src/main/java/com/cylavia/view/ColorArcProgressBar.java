/*
 * Draws on top of RingProgressView's paints, its oval and its mProgress field. setCurrentValues
 * clamps the value and invalidates the view. onMeasure picks a square of 200 dp, capped by the
 * available width. onDraw sizes the oval and recolours the arc paint with a sweep gradient. It
 * then draws the grey track, the filled arc and the centred percentage.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.pritanex.view.RingProgressView;

/**
 * Speed-test gauge: a 270° grey arc open at the bottom, filled by a blue-to-green gradient arc up
 * to the current value (0–100), with the value as a percentage in the middle.
 */
public class ColorArcProgressBar extends RingProgressView {
    /**
     * Canvas angles run clockwise from 3 o'clock. 135° is lower left, and 135 + 270 ends at lower
     * right, leaving a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final float MAX_VALUES = 100;

    private final Paint mTextPaint = textPaint(28, "#333333");

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 10, "#EEEEEE");
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Shows the given percentage; values that are not numbers count as 0, others are clamped to 0–100. */
    public void setCurrentValues(float currentValues) {
        // Math.min and Math.max pass NaN through, so NaN is caught first.
        mProgress = Float.isNaN(currentValues) ? 0 : Math.max(0, Math.min(MAX_VALUES, currentValues));
        invalidate();
    }

    /** Back to an empty gauge. */
    public void resetValues() {
        setCurrentValues(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // At density 3 the preferred side is 600 px. An exact or at-most width of 500 caps it at
        // 500.
        int side = (int) (200 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) side = Math.min(side, width);
        // resolveSize honours exact and at-most specs for each axis separately.
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setSquareOval(mArcPaint.getStrokeWidth());
        // The gradient begins at 3 o'clock and returns to the same blue after a full turn, so no
        // seam shows. It is rebuilt on every draw to follow the oval's centre.
        mArcPaint.setShader(new SweepGradient(mOval.centerX(), mOval.centerY(),
                new int[]{Color.parseColor("#29A1F7"), Color.parseColor("#2BD5A0"), Color.parseColor("#29A1F7")}, null));
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mBgPaint);
        // A value of 50 sweeps 135° and ends straight up at 270°.
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * mProgress / MAX_VALUES, false, mArcPaint);
        // The cast truncates, so 42.9 shows as 42%.
        drawCentredText(canvas, (int) mProgress + "%", mTextPaint);
    }
}
