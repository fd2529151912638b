// Replacement of AVLoadingIndicatorView (com.wang.avi) for this build: written from the app's calls.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A small "playing" animation: four bars rising and falling, in the theme's accent colour. It
 * runs while the view is attached and visible.
 */
public class AVLoadingIndicatorView extends View {

    private static final int BARS = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mPhase;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the theme accent is read and the attrs are not, so indicatorName and indicatorColor
        // set in a layout have no effect, unlike the library, where they choose the animation and
        // the colour.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mPaint.setColor(a.getColor(0, Color.GRAY));
        a.recycle();
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        boolean run = isAttachedToWindow() && isShown();
        if (run && !mAnimator.isStarted()) {
            mAnimator.start();
        } else if (!run && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / BARS;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BARS; i++) {
            double angle = 2 * Math.PI * (mPhase + i / (float) BARS);
            float scale = 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(angle));
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2f;
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - height * scale, left + barWidth, bottom, mPaint);
        }
    }
}
