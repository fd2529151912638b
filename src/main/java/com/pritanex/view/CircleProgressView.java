/*
 * Only picks stroke 6 and a background colour, then draws the ring with RingProgressView's
 * drawRing at fraction(). setCurrentValue and setMaxValue come from the base class.
 */
package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Score ring of an AI marking report: a grey ring with a blue arc for the score
 * ({@link #setCurrentValue}) out of the maximum score ({@link #setMaxValue}).
 */
public class CircleProgressView extends RingProgressView {

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 6, "#EEEEEE");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas, fraction());
    }
}
