package com.pritanex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Result ring of a test report: a light ring with a blue arc for progress/max (e.g. right answers
 * of all questions), run up from 0 by {@link #setProgressWithAnimation}; the numbers are shown by
 * the report's own text views.
 */
public class CircleProgress extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    private int mMax = 100;
    private int mTarget;
    private float mProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(8 * density);
        mBgPaint.setColor(Color.parseColor("#EAF5FE"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#29A1F7"));
    }

    public int getMax() {
        return mMax;
    }

    /** A new maximum redraws the current progress against it. */
    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    /** Animates the arc from 0 to the given progress (clamped to 0–max) in one second. */
    public void setProgressWithAnimation(int progress) {
        if (mAnimator != null) mAnimator.cancel();
        mTarget = Math.max(0, Math.min(Math.max(mMax, 0), progress));
        mAnimator = ValueAnimator.ofFloat(0, mTarget);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mOval, mBgPaint);
        if (mMax > 0) canvas.drawArc(mOval, -90, 360 * Math.min(1f, mProgress / mMax), false, mArcPaint);
    }
}
