/*
 * Takes part in nested scrolling as the parent of a scrolling list. remainingScroll gives how much
 * of this view's own scroll range is left. Upward drags and flings are taken by this view up to
 * that amount before the list sees the rest. Downward movement, and whatever is left over, goes
 * through NestedScrollView's normal handling.
 */
package com.cylavia.ui.kecheng

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Scroll container of the course tab: a header above a pager of lists. It scrolls itself first
 * while the header is still (partly) visible, so an upward drag or fling that starts in a list
 * first moves the header away, and only then scrolls the list.
 */
class NestedScrollLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    /** How far this view can still scroll before the lists reach the top. */
    private fun remainingScroll(): Int {
        val child = getChildAt(0) ?: return 0
        // This is NestedScrollView's maximum scroll minus the current scrollY. For example, a 2000
        // px child in a 1200 px view with no padding and scrollY 300 gives 500.
        return (child.height - height + paddingTop + paddingBottom - scrollY).coerceAtLeast(0)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // dy > 0 is an upward drag. With dy 40 and 25 px left, this view takes 25 and the list
        // scrolls the other 15.
        val take = if (dy > 0) minOf(dy, remainingScroll()) else 0
        if (take > 0) {
            scrollBy(0, take)
            consumed[1] = take
        } else {
            // Downward drags reach the list first, so the header comes back only after the list is
            // at its top.
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        // Consuming the fling here flings this view with the full velocity and keeps the list from
        // flinging at all.
        if (velocityY > 0 && remainingScroll() > 0) {
            fling(velocityY.toInt())
            return true
        }
        return super.onNestedPreFling(target, velocityX, velocityY)
    }
}
