/*
 * Supplies the stroke, background colour and animation length to RingProgressView. It draws the
 * arc with the base class's drawRing at the base class's fraction(). Subclasses pass their own
 * three values through the protected constructor, as CircleProgress1 does.
 */
package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Result ring of a test report: a light ring with a blue arc for progress/max (e.g. right answers
 * of all questions), run up from 0 by {@link #setProgressWithAnimation}; the numbers are shown by
 * the report's own text views.
 */
public class CircleProgress extends RingProgressView {
    private final long mAnimationMs;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        // Both public constructors end here, with stroke 8 and a 1000 ms animation.
        this(context, attrs, 8, "#EAF5FE", 1000);
    }

    protected CircleProgress(Context context, AttributeSet attrs, float strokeDp, String bgColor, long animationMs) {
        super(context, attrs, strokeDp, bgColor);
        mAnimationMs = animationMs;
    }

    /** Animates the arc from 0 to the given progress (clamped to 0–max), in one second unless a subclass says otherwise. */
    public void setProgressWithAnimation(int progress) {
        // The duration comes from the constructor, so subclasses can change it without overriding
        // this method.
        animateProgress(progress, mAnimationMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base drawing comes first, and the ring is drawn over it.
        super.onDraw(canvas);
        drawRing(canvas, fraction());
    }
}
