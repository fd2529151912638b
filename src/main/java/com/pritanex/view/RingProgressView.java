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
 * The ring drawing of CircleProgress, CircleProgress1 and CircleProgressView: a background ring
 * centred in the view and a round-capped blue arc from the top, clockwise, for a fraction of it.
 */
public abstract class RingProgressView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    protected int mMax = 100;
    protected float mProgress;

    protected RingProgressView(Context context, AttributeSet attrs, float strokeDp, String bgColor) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(strokeDp * density);
        mBgPaint.setColor(Color.parseColor(bgColor));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeDp * density);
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

    /** Animates mProgress from 0 to progress (clamped to 0–max) in durationMs. */
    protected void animateProgress(int progress, long durationMs) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(mMax, progress)));
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    /** Draws the ring and the arc for fraction (1 = the whole ring; 0 draws no arc). */
    protected void drawRing(Canvas canvas, float fraction) {
        float half = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mOval, mBgPaint);
        if (fraction != 0) canvas.drawArc(mOval, -90, 360 * fraction, false, mArcPaint);
    }
}
