/*
 * Draws an upper half ring as a track with an arc over it in proportion to fraction(), sized to
 * fit both the width and the height.
 */
package com.pritanex.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.pritanex.view.RingProgressView;

/**
 * Half-ring score gauge of an essay-marking report: a grey upper half circle filled from the left
 * by a blue arc for the score ({@link #setCurrentValue}) out of the full mark ({@link #setMaxValue}).
 */
public class SemicircleProgressView extends RingProgressView {

    public SemicircleProgressView(Context context) {
        this(context, null);
    }

    public SemicircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 10, "#EEEEEE");
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mArcPaint.getStrokeWidth() / 2;
        // The half circle's diameter is the width, or twice the height if that is smaller.
        float diameter = Math.min(getWidth(), 2 * getHeight()) - 2 * half;
        float left = (getWidth() - diameter) / 2;
        // Example with a 10-pixel stroke on a 300×100 view: half is 5, the diameter is min(300,
        // 200) − 10 = 190 and left is 55, so the oval runs from 55,5 to 245,195 and the upper half
        // reaches down to y 100.
        mOval.set(left, half, left + diameter, half + diameter);
        // 180° is nine o'clock, and the sweep runs clockwise over the top to three o'clock.
        canvas.drawArc(mOval, 180, 180, false, mBgPaint);
        if (mMax > 0) {
            canvas.drawArc(mOval, 180, 180 * fraction(), false, mArcPaint);
        }
    }
}
