/*
 * Reuses CircleProgress's ring and animation with a thinner stroke and a shorter run. It then
 * writes the same fraction as a whole percentage on top of the ring.
 */
package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Small progress ring of an AI-course task row: a grey ring, a blue arc for progress/max and the
 * percentage in the middle; {@link #setProgressWithAnimation} runs the arc up from 0 in 800 ms.
 */
public class CircleProgress1 extends CircleProgress {
    private final Paint mTextPaint = textPaint(9, "#29A1F7");

    public CircleProgress1(Context context) {
        this(context, null);
    }

    public CircleProgress1(Context context, AttributeSet attrs) {
        super(context, attrs, 2.5f, "#E5E5E5", 800);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // fraction() times 100, rounded: 0.456 shows as "46%". Drawn after super, so the text lies
        // on top of the ring.
        drawCentredText(canvas, Math.round(fraction() * 100) + "%", mTextPaint);
    }
}
