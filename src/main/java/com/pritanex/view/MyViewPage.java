/*
 * Overrides only onMeasure. When the height isn't fixed, it measures every attached page with
 * unlimited height and takes the tallest. It then adds the padding and measures the pager as
 * EXACTLY at that height.
 */
package com.pritanex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose wrap_content height is that of its tallest page, so it can sit in a scrolling
 * screen (a plain ViewPager would take all the height it is offered).
 */
public class MyViewPage extends ViewPager {

    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the layout is used as given, and no page is measured here.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only pages the ViewPager currently holds as children count, so the height can
                // change as pages are created or dropped while swiping.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            // For example, pages of 300px and 450px with 16px padding top and bottom give 482px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(tallest + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
