/*
 * Image view that clips its drawing to a rectangle with rounded corners, using a radius read from
 * the corner attribute and always scaling its content with CENTER_CROP. onLayout caches the view
 * size, and onDraw rebuilds the clip path from that cached size on every draw before the normal
 * image drawing runs inside it.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cylavia.core.R;

/**
 * description：圆角图片控件
 */

public class CustomRoundCornerImageView extends AppCompatImageView {
    /**
     * 圆角大小
     */
    private int mBorderRadius;

    private float mWidth;
    private float mHeight;
    private Path mPath;

    public CustomRoundCornerImageView(Context context) {
        this(context, null);
    }

    public CustomRoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRoundCornerImageView);
        // The radius is in pixels and defaults to 10 pixels when the corner attribute is absent.
        mBorderRadius = typedArray.getDimensionPixelSize(R.styleable.CustomRoundCornerImageView_corner, 10);
        typedArray.recycle();

        // This runs after the superclass has read the XML attributes, so it replaces any scaleType
        // given in XML.
        setScaleType(ScaleType.CENTER_CROP);
        mPath = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached for onDraw; until the first layout both values are 0, so the guard in
        // onDraw fails and nothing is clipped.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sides must exceed the radius or the image is drawn unclipped; for example, at 100
        // by 60 with radius 10 the path runs from (10,0) to (90,0) and then curves to (100,10),
        // using each box corner as the control point of a quadratic curve.
        if (mWidth > mBorderRadius && mHeight > mBorderRadius) {
            mPath.reset();
            mPath.moveTo(mBorderRadius, 0);
            mPath.lineTo(mWidth - mBorderRadius, 0);
            mPath.quadTo(mWidth, 0, mWidth, mBorderRadius);
            mPath.lineTo(mWidth, mHeight - mBorderRadius);
            mPath.quadTo(mWidth, mHeight, mWidth - mBorderRadius, mHeight);
            mPath.lineTo(mBorderRadius, mHeight);
            mPath.quadTo(0, mHeight, 0, mHeight - mBorderRadius);
            mPath.lineTo(0, mBorderRadius);
            mPath.quadTo(0, 0, mBorderRadius, 0);
            // The clip is applied before super.onDraw, so image pixels outside the rounded path
            // are never drawn.
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }
}
