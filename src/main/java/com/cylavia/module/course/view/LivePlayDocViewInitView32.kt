/*
 * Stops the parent intercepting this view's touches; returning false lets the view's own handling
 * run.
 */
package com.cylavia.module.course.view

import android.view.MotionEvent
import android.view.View

class LivePlayDocViewInitView32 : View.OnTouchListener
{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean
    {
        v?.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
