// Replacement of ScaleRatingBar (com.willy.ratingbar) for this build: written from the app's calls.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars; the rating is a whole number of stars from 0 to 5. When clickable a tap sets the
 * rating, when scrollable dragging across the stars changes it.
 */
public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    /**
     * Fixed at five stars with fixed colours; srb_numStars, srb_stepSize and the star drawables
     * set in a layout are not read, unlike the library.
     */
    private static final int NUM_STARS = 5;

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mRating;
    private boolean mScrollable = true;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilledPaint.setColor(Color.parseColor("#FFB400"));
        mEmptyPaint.setColor(Color.parseColor("#DDDDDD"));
        setClickable(true);
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        float value = Math.max(0, Math.min(NUM_STARS, rating));
        if (value != mRating) {
            mRating = value;
            invalidate();
            if (mListener != null) {
                mListener.onRatingChange(this, mRating);
            }
        }
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = Math.round(28 * getResources().getDisplayMetrics().density);
        int width = resolveSize(star * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
        float size = Math.min(slot, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.9f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + slot * i + slot / 2f;
            star(cx, cy, size / 2f);
            // Stars are whole here: a rating of 2.5 rounds to 3 filled stars, whereas the library
            // draws part of a star.
            canvas.drawPath(mStar, i < Math.round(mRating) ? mFilledPaint : mEmptyPaint);
        }
    }

    private void star(float cx, float cy, float outer) {
        float inner = outer * 0.45f;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || (!isClickable() && !mScrollable)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(mScrollable);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollable) {
                    // Dragging gives whole stars only; the library moves in steps of its stepSize.
                    setRating(starsAt(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isClickable() || mScrollable) {
                    setRating(starsAt(event.getX()));
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** The star under x, counted from 1 (0 left of the first star). */
    private int starsAt(float x) {
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
        if (slot <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(NUM_STARS, Math.ceil((x - getPaddingLeft()) / slot)));
    }
}
