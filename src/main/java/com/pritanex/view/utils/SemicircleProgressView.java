package com.pritanex.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Half-ring score gauge of an essay-marking report: a grey upper half circle filled from the left
 * by a blue arc for the score out of the full mark.
 */
public class SemicircleProgressView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMaxValue = 100;
    private int mCurrentValue;

    public SemicircleProgressView(Context context) {
        this(context, null);
    }

    public SemicircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(10 * density);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setColor(Color.parseColor("#EEEEEE"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#29A1F7"));
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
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
        float half = mArcPaint.getStrokeWidth() / 2;
        // The half circle's diameter is the width, or twice the height if that is smaller.
        float diameter = Math.min(getWidth(), 2 * getHeight()) - 2 * half;
        float left = (getWidth() - diameter) / 2;
        mOval.set(left, half, left + diameter, half + diameter);
        canvas.drawArc(mOval, 180, 180, false, mBgPaint);
        if (mMaxValue > 0) {
            float fraction = Math.max(0f, Math.min(1f, (float) mCurrentValue / mMaxValue));
            canvas.drawArc(mOval, 180, 180 * fraction, false, mArcPaint);
        }
    }
}
