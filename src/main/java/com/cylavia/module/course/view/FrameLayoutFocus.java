/*
 * Frame layout whose interception of touch events from its children follows one public boolean
 * flag, which is false by default.
 */
package com.cylavia.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutFocus extends FrameLayout {
    public FrameLayoutFocus(Context context) {
        super(context);
    }

    public FrameLayoutFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean lanjiele = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shouldInterceptTouchEvent(lanjiele)) {
            return true;
        }
        return false;
    }


    /**
     * Stores its argument in lanjiele and returns it. Because onInterceptTouchEvent passes in the
     * current flag, calling this with true from outside sends every later event to this layout
     * instead of its children.
     */
    public boolean shouldInterceptTouchEvent(boolean isInterceptTouchEvent) {
        if (isInterceptTouchEvent) {
            lanjiele = true;
            return true; // 拦截事件分发
        } else {
            lanjiele = false;
            return false;
        }
    }

}
