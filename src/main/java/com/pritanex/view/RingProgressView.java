/*
 * Base of the gauge views. It sets up a track paint and a round-capped arc paint of one stroke
 * width in pixels, holds a maximum and a progress, and turns the pair into a 0–1 fraction for
 * drawing. Subclasses draw in onDraw with mOval as the shared bounds: setSquareOval or drawRing
 * place it, and drawCentredText centres text in it, so text must be drawn after the oval is set.
 * Progress is set at once or animated, and each change only invalidates.
 */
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
 * The drawing of the score and progress gauges (CircleProgress, CircleProgress1, CircleProgressView,
 * SemicircleProgressView, ColorArcProgressBar, DashboardView): a track and a blue arc over it for a
 * part of it, both strokes of one width. {@link #drawRing} draws the whole ring centred in the view,
 * with a round-capped arc from the top, clockwise; the other shapes draw their own arcs on the paints.
 */
public abstract class RingProgressView extends View {
    protected final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    protected int mMax = 100;
    protected float mProgress;

    /**
     * strokeDp is in dp and is multiplied by the screen density, so 10 dp at density 3 makes a
     * 30-pixel stroke. Color.parseColor throws on a colour string it cannot read.
     */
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

    public int getMaxValue() {
        return mMax;
    }

    public void setMaxValue(int maxValue) {
        setMax(maxValue);
    }

    /**
     * Truncates toward zero, so 42.7 during an animation reads as 42.
     */
    public int getCurrentValue() {
        return (int) mProgress;
    }

    /** Shows the value against the maximum at once. */
    public void setCurrentValue(int currentValue) {
        mProgress = currentValue;
        invalidate();
    }

    /** The progress as a part of the maximum, 0–1 (0 without a maximum). */
    protected float fraction() {
        // Clamping makes overshoot and negatives draw a full or empty arc: progress 150 of 100
        // gives 1, and −5 gives 0. A maximum of 0 or less gives 0 instead of dividing by it.
        return mMax > 0 ? Math.max(0f, Math.min(1f, mProgress / mMax)) : 0;
    }

    /** Animates mProgress from 0 to progress (clamped to 0–max) in durationMs. */
    protected void animateProgress(int progress, long durationMs) {
        // Cancelling the running animation first keeps two animators from writing mProgress in
        // turn.
        if (mAnimator != null) mAnimator.cancel();
        // The target is clamped, but the start is always 0, so each call replays from empty. With
        // max 100, progress 130 animates from 0 to 100.
        mAnimator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(mMax, progress)));
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    /** A paint for text centred on its x, of the given size (dp) and colour. */
    protected Paint textPaint(float sizeDp, String color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sizeDp * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor(color));
        return paint;
    }

    /** Draws the text in the middle of the oval. */
    protected void drawCentredText(Canvas canvas, String text, Paint paint) {
        // Ascent is negative, so subtracting the mean of ascent and descent puts the glyphs'
        // vertical middle on the oval's centre.
        float baseline = mOval.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, mOval.centerX(), baseline, paint);
    }

    /** Puts the oval on the view's centred square, inset by the given width on each side. */
    protected void setSquareOval(float inset) {
        // Example: a 200×100 view with inset 5 gives size 100, left 50 and top 0, so the oval runs
        // from 55,5 to 145,95.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    /** Draws the ring and the arc for fraction (1 = the whole ring; 0 draws no arc). */
    protected void drawRing(Canvas canvas, float fraction) {
        // A stroke is centred on the oval's edge, so insetting by half the stroke keeps the whole
        // stroke inside the view.
        setSquareOval(mArcPaint.getStrokeWidth() / 2);
        canvas.drawOval(mOval, mBgPaint);
        // −90° is twelve o'clock and the sweep runs clockwise, so a fraction of 0.25 ends at three
        // o'clock.
        if (fraction != 0) canvas.drawArc(mOval, -90, 360 * fraction, false, mArcPaint);
    }
}
