/*
 * Wraps ViewPager touch interception so that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException thrown by it is printed and treated as not intercepting.
 * Returning false leaves the event with the child view.
 */
package com.pritanex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TestPhotoViewPager extends ViewPager {

    public TestPhotoViewPager(Context context) {
        super(context);
    }

    public TestPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }

}
