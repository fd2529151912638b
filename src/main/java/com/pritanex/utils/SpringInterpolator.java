/*
 * Maps animation progress to a decaying sine wave around 1.0, so values overshoot and settle like
 * a spring; the tension sets the oscillation period.
 */
package com.pritanex.utils;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {
    private final float mTension;

    public SpringInterpolator(){
        mTension =1.0f;
    }

    public SpringInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float input) {
        return (float)(Math.pow(2.0D, -10.0F * input) * Math.sin((input - this.mTension / 4.0F) * 6.283185307179586D / this.mTension) + 1.0D);
    }
}
