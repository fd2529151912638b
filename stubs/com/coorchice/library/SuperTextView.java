// Replacement of SuperTextView (com.coorchice.library) for this build: written from the app's calls.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn on a rounded rectangle: fill colour ({@link #setSolid}), border
 * ({@link #setStrokeColor}, {@link #setStrokeWidth}) and corner radius ({@link #setCorner}); the
 * two bottom corners can be made square. Starts with no fill, no border and square corners.
 */
public class SuperTextView extends AppCompatTextView {

    private final Paint mSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mSolid = Color.TRANSPARENT;
    private int mStrokeColor = Color.TRANSPARENT;
    private float mStrokeWidth;
    private float mCorner;
    private boolean mLeftBottomCornerEnable = true;
    private boolean mRightBottomCornerEnable = true;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        // Only the TextView's own attributes are read from attrs, unlike the library's
        // SuperTextView, which also takes its corner, fill and stroke from its stv_ XML
        // attributes. Here those stay at no fill, no border and square corners until the setters
        // are called.
        super(context, attrs);
        mSolidPaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    public int getSolid() {
        return mSolid;
    }

    public void setSolid(int color) {
        mSolid = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    /** Radius of the corners in pixels. */
    public float getCorner() {
        return mCorner;
    }

    public void setCorner(float corner) {
        mCorner = corner;
        invalidate();
    }

    /** false: the bottom-left corner is square. */
    public void setLeftBottomCornerEnable(boolean enable) {
        mLeftBottomCornerEnable = enable;
        invalidate();
    }

    /** false: the bottom-right corner is square. */
    public void setRightBottomCornerEnable(boolean enable) {
        mRightBottomCornerEnable = enable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mStrokeWidth / 2f;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float r = Math.min(mCorner, Math.min(mRect.width(), mRect.height()) / 2f);
        float leftBottom = mLeftBottomCornerEnable ? r : 0;
        float rightBottom = mRightBottomCornerEnable ? r : 0;
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{r, r, r, r, rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
        if (Color.alpha(mSolid) != 0) {
            mSolidPaint.setColor(mSolid);
            canvas.drawPath(mPath, mSolidPaint);
        }
        if (mStrokeWidth > 0 && Color.alpha(mStrokeColor) != 0) {
            mStrokePaint.setColor(mStrokeColor);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            canvas.drawPath(mPath, mStrokePaint);
        }
        super.onDraw(canvas);
    }
}
