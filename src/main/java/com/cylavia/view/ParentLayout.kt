/*
 * A container that takes a touch gesture away from its children once the gesture turns mainly
 * horizontal. Down records the start point, and each move compares the distance travelled on x and
 * y against the system touch slop. Vertical or tiny moves stay with the children. Up or cancel
 * resets the state.
 */
package com.cylavia.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * 父容器
 */
class ParentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ViewGroup(context, attrs, defStyleAttr) {
    private var startX = 0f
    private var startY = 0f

    /**
     * Latches true for the rest of a gesture once a horizontal drag is seen.
     */
    private var isHorizontal = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                isHorizontal = false
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isHorizontal) {
                    return true
                }
                val x: Float = Math.abs(ev.x - startX)
                val y: Float = Math.abs(ev.y - startY)
                // For example, with a slop of 8, dx=20 and dy=5 intercepts, while dx=6 or dx=10
                // with dy=12 leaves the event to the child. Once true is returned, the child gets
                // a cancel and later moves come to this view.
                if (x > y && x > touchSlop) {
                    isHorizontal = true
                    return true
                }
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isHorizontal = false
                return false
            }
            else -> return super.onInterceptTouchEvent(ev)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
}
