/*
 * Draws a progress ring sized to the largest square that fits inside the padding, centred there.
 * setProgress clamps to 0–100 and invalidates the view. onDraw recomputes the oval from the
 * current size on each frame. It then draws the full grey circle and the blue arc on top.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Study-progress ring of a course chapter: a grey circle with a blue arc over the watched
 * percentage (0–100).
 */
public class CompletedView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp, which is 6 px at density 3.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(Color.parseColor("#E5E5E5"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        // Round caps give the arc rounded ends. The track is a closed circle and needs none.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#29A1F7"));
    }

    public int getProgress() {
        return mProgress;
    }

    /** Values outside 0–100 are clamped. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke stays inside the square.
        float half = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // For a 100 x 80 view with no padding and a 4 px stroke, size is 80, left 10 and top 0, so
        // the oval is (12, 2, 88, 78).
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mOval, mBgPaint);
        // The arc starts at 12 o'clock. The float 360f keeps fractions, so progress 33 sweeps
        // 118.8°.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mArcPaint);
    }
}
