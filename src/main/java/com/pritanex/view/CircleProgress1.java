package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Small progress ring of an AI-course task row: a grey ring, a blue arc for progress/max and the
 * percentage in the middle; {@link #setProgressWithAnimation} runs the arc up from 0.
 */
public class CircleProgress1 extends RingProgressView {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgress1(Context context) {
        this(context, null);
    }

    public CircleProgress1(Context context, AttributeSet attrs) {
        super(context, attrs, 2.5f, "#E5E5E5");
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(9 * getResources().getDisplayMetrics().density);
        mTextPaint.setColor(Color.parseColor("#29A1F7"));
    }

    /** Animates the arc from 0 to the given progress (clamped to 0–max) in 800 ms. */
    public void setProgressWithAnimation(int progress) {
        animateProgress(progress, 800);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = mMax > 0 ? mProgress / mMax : 0;
        drawRing(canvas, fraction);
        float baseline = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(Math.round(fraction * 100) + "%", mOval.centerX(), baseline, mTextPaint);
    }
}
