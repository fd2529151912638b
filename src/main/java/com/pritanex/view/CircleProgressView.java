package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Score ring of an AI marking report: a grey ring with a blue arc for the score out of the
 * maximum score.
 */
public class CircleProgressView extends RingProgressView {
    private int mCurrentValue;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 6, "#EEEEEE");
    }

    public void setMaxValue(int maxValue) {
        setMax(maxValue);
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    public void setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas, mMax > 0 ? Math.max(0f, Math.min(1f, (float) mCurrentValue / mMax)) : 0);
    }
}
