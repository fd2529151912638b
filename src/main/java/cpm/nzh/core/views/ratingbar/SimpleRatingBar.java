/*
 * Declares what a star rating bar exposes: star count, current rating, padding between stars, and
 * the filled and empty star images, each settable as an int or a Drawable.
 */
package cpm.nzh.core.views.ratingbar;

import android.graphics.drawable.Drawable;

interface SimpleRatingBar {

    void setNumStars(int numStars);
    int getNumStars();

    void setRating(float rating);
    float getRating();

    void setStarPadding(int starPadding);
    int getStarPadding();

    void setFilledDrawableRes(int filledDrawableRes);
    void setFilledDrawable(Drawable filledDrawable);

    void setEmptyDrawableRes(int emptyDrawableRes);
    void setEmptyDrawable(Drawable emptyDrawable);
}
