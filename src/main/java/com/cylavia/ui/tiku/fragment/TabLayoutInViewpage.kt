/*
 * Touch dispatch claims the gesture for the tab row. On down and move it asks its ancestors not to
 * intercept. On up or cancel it releases that request, and the event then goes on to TabLayout.
 */
package com.cylavia.ui.tiku.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout placed inside a swipeable page: while a finger is on it, its parents may not take the
 * drag, so scrolling the tab row does not turn the outer ViewPager.
 */
class TabLayoutInViewpage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TabLayout(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // The request travels up through every ancestor, so no enclosing ViewPager takes the
            // drag while it holds. Ancestors clear the flag themselves on each new down, which is
            // why it is set again here.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
