/*
 * A plain View whose dispatchTouchEvent always returns false, so it never consumes a touch and
 * never passes touches on to its own onTouchEvent or touch listeners.
 */
package com.cylavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomDocView extends View {

    public CustomDocView(Context context) {
        super(context);
    }

    public CustomDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

}
