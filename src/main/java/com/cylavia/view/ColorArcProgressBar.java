package com.cylavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speed-test gauge: a 270° grey arc open at the bottom, filled by a blue-to-green gradient arc up
 * to the current value (0–100), with the value as a percentage in the middle.
 */
public class ColorArcProgressBar extends View {
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final float MAX_VALUES = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mCurrentValues;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(10 * density);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setColor(Color.parseColor("#EEEEEE"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28 * density);
        mTextPaint.setColor(Color.parseColor("#333333"));
    }

    /** Shows the given percentage; values that are not numbers count as 0, others are clamped to 0–100. */
    public void setCurrentValues(float currentValues) {
        mCurrentValues = Float.isNaN(currentValues) ? 0 : Math.max(0, Math.min(MAX_VALUES, currentValues));
        invalidate();
    }

    /** Back to an empty gauge. */
    public void resetValues() {
        setCurrentValues(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int side = (int) (200 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) side = Math.min(side, width);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mArcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mArcPaint.setShader(new SweepGradient(mOval.centerX(), mOval.centerY(),
                new int[]{Color.parseColor("#29A1F7"), Color.parseColor("#2BD5A0"), Color.parseColor("#29A1F7")}, null));
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mBgPaint);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * mCurrentValues / MAX_VALUES, false, mArcPaint);
        float baseline = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText((int) mCurrentValues + "%", mOval.centerX(), baseline, mTextPaint);
    }
}
