/*
 * Seek bar that refuses every touch, so the user can't drag it and its progress changes only from
 * code.
 */
package com.cylavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NoTouchSeekBar extends AppCompatSeekBar {

    public NoTouchSeekBar(Context context) {
        super(context);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false also leaves the whole gesture to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
