/*
 * getItemOffsets reserves the divider height under each item that has one, and onDraw paints a
 * rect there spanning the list width between its paddings. Both use hasDivider, so reserved space
 * and drawn line always agree on which items get one.
 */
package com.pritanex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The lists' common divider: a 1px light-grey line under every item but the last.
 */
class CommonDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Half a dp, but at least one pixel. Density 2 gives 1px, density 3 gives 1px (1.5 truncated)
     * and density 4 gives 2px.
     */
    private val height = maxOf(1, (context.resources.displayMetrics.density * 0.5f).toInt())
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Children with NO_POSITION get no divider. With an empty or missing adapter, count − 1 is
        // −1 or less, so no item qualifies.
        return position != RecyclerView.NO_POSITION && position < count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(view, parent)) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            // Measured from the child's bottom plus its bottom margin; with no margin this is the
            // top of the space reserved in getItemOffsets.
            val top = (child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin).toFloat()
            c.drawRect(left, top, right, top + height, paint)
        }
    }
}
