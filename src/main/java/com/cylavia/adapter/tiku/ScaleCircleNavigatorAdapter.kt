/*
 * The setters and onPageSelected change one field through redraw, which invalidates the view.
 * onDraw then lays the dots out centred in one row. Centres are spaced by the max radius, so the
 * dots keep their places whichever one is selected.
 */
package com.cylavia.adapter.tiku

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import kotlin.math.max
import kotlin.math.min

/**
 * Row of page dots for a MagicIndicator: the selected dot is drawn at the max radius in the selected
 * colour, the others at the min radius (or all at the max radius when same-scale is set).
 */
class ScaleCircleNavigatorAdapter(context: Context?) : View(context), IPagerNavigator {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mCircleCount = 0
    private var mNormalCircleColor = 0xFFCCCCCC.toInt()
    private var mSelectedCircleColor = 0xFF29A1F7.toInt()
    private var mMinRadius = 6
    private var mMaxRadius = 8
    private var mIsSameScale = false
    /**
     * The spacing is 8 dp turned into pixels, while the radii are raw pixels.
     */
    private var mCircleSpacing = (8 * resources.displayMetrics.density).toInt()
    private var mCurrentIndex = 0

    fun setCircleCount(count: Int) = redraw {
        mCircleCount = count
        // Keeps the selection inside the new count: a current index of 4 with count 3 gives 2, and
        // count 0 gives 0.
        mCurrentIndex = min(mCurrentIndex, max(0, count - 1))
    }

    fun setNormalCircleColor(color: Int) = redraw { mNormalCircleColor = color }

    fun setSelectedCircleColor(color: Int) = redraw { mSelectedCircleColor = color }

    fun setMinRadius(radius: Int) = redraw { mMinRadius = radius }

    fun setMaxRadius(radius: Int) = redraw { mMaxRadius = radius }

    /** True draws every dot at the max radius, so only the colour marks the selected page. */
    fun setIsSampeScale(isSameScale: Boolean) = redraw { mIsSameScale = isSameScale }

    /** Changes a drawing setting, then draws the dots again. */
    private inline fun redraw(change: () -> Unit) {
        change()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero or negative count draws nothing.
        if (mCircleCount <= 0) return
        // Example: 3 dots with max radius 8 and spacing 16 give 3*16 + 2*16 = 80 px, so on a 200
        // px view the first centre is at 60 + 8 = 68.
        val totalWidth = mCircleCount * 2 * mMaxRadius + (mCircleCount - 1) * mCircleSpacing
        var cx = (width - totalWidth) / 2f + mMaxRadius
        val cy = height / 2f
        for (i in 0 until mCircleCount) {
            val selected = i == mCurrentIndex
            mPaint.color = if (selected) mSelectedCircleColor else mNormalCircleColor
            val radius = if (selected || mIsSameScale) mMaxRadius else mMinRadius
            canvas.drawCircle(cx, cy, radius.toFloat(), mPaint)
            // Each step is one max diameter plus the spacing, 32 px in the example above, so the
            // centres land at 68, 100 and 132.
            cx += 2 * mMaxRadius + mCircleSpacing
        }
    }

    /**
     * Scroll offsets are ignored, so the highlight moves only when a page is selected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) = redraw { mCurrentIndex = position }

    override fun onPageScrollStateChanged(state: Int) {}
}
