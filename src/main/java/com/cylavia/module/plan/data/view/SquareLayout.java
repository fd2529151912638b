/*
 * Forces its measured height to equal its measured width, so the layout is always square. The
 * width comes from the parent's width spec and is reused as an exact spec for both dimensions.
 */
package com.cylavia.module.plan.data.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 类描述：  正方形Layout
 */
public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minDimen = 10;
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and returns 10 only when
        // the spec is UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(minDimen, widthMeasureSpec),
                getDefaultSize(minDimen, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The width is passed twice, so an AT_MOST 300 width measures the children in 300 by 300
        // whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
