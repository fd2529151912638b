// Replacement of ScaleRatingBar (com.willy.ratingbar) for this build: written from the app's calls.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/** The rating bar the app's layouts use; a changed rating briefly enlarges the bar. */
public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The whole view is scaled, unlike the library, which animates each star in turn.
     */
    @Override
    public void setRating(float rating) {
        float before = getRating();
        super.setRating(rating);
        if (before != getRating() && isAttachedToWindow()) {
            animate().cancel();
            setScaleX(1.08f);
            setScaleY(1.08f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }
}
