/*
 * Lays out five 40×10 children in a FlowLayout 100 wide, so two fit on a line (80 ≤ 100, while a
 * third would need 120), and reads what OnAddViewFinishListener reports after each pass. With a
 * two-line limit the fifth child is left out; refreshMaxLineCount(0) then lays all five over three
 * lines.
 */
package com.cylavia.view

import android.view.View
import android.view.ViewGroup
import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sub-course chips' line limit: rows past the limit are left out and reported, and a limit of 0 shows all again. */
@RunWith(RobolectricTestRunner::class)
class FlowLayoutTest : AppTest() {

    @Test
    fun lineLimitHidesLaterChipsAndZeroLiftsIt() {
        val flow = FlowLayout(app)
        repeat(5) { flow.addView(View(app), ViewGroup.LayoutParams(40, 10)) }
        var reported = listOf<Int>()
        flow.setOnAddViewFinishListener(object : FlowLayout.OnAddViewFinishListener {
            override fun onAddViewFinish(childCount: Int, shownCount: Int, maxLineCount: Int, lineCount: Int) {
                reported = listOf(childCount, shownCount, lineCount)
            }
        })
        // Width is exact and height unspecified, so the layout picks its own height from the lines
        // it keeps.
        fun layOut() {
            flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            flow.layout(0, 0, 100, flow.measuredHeight)
        }

        flow.setMaxLineCount(2)
        layOut()
        assertEquals(listOf(5, 4, 2), reported) // two chips a line, the fifth would need a third
        // Two kept lines of height 10 give 20.
        assertEquals(20, flow.measuredHeight)
        // The fourth child is second on line two: left 40, top 10.
        assertEquals(40, flow.getChildAt(3).left)
        assertEquals(10, flow.getChildAt(3).top)
        // The child beyond the limit is laid out with width 0.
        assertEquals(0, flow.getChildAt(4).width)

        flow.refreshMaxLineCount(0)
        layOut()
        assertEquals(listOf(5, 5, 3), reported)
        assertEquals(30, flow.measuredHeight)
        // With no limit, the fifth child starts line three at top 20.
        assertEquals(20, flow.getChildAt(4).top)
    }
}
