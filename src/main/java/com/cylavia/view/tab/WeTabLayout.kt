/*
 * Shows one text tab per title in a horizontally scrolling row and keeps the selected tab and a
 * ViewPager in step in both directions. A tap sets currentTab, which turns the pager and calls
 * select; the pager's page listener also calls select, so select can run twice for one change and
 * must stay harmless when repeated. select restyles every tab, scrolls the chosen one toward the
 * middle and invalidates, so onDraw repaints the underline under it. Tabs exist only after
 * attachToViewPager.
 */
package com.cylavia.view.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Row of title tabs bound to a ViewPager: tapping a tab turns the pager, turning the pager selects
 * the tab (bold, dark, with a blue underline); the row scrolls when the titles are wider than it.
 */
class WeTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val container = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#29A1F7") }
    private val density = resources.displayMetrics.density
    private var viewPager: ViewPager? = null
    /**
     * Read by onDraw to place the underline; only select changes it, and only to the index of an
     * existing tab.
     */
    private var selected = 0

    /** Gravity of the tab row inside this view, e.g. 1 (Gravity.CENTER_HORIZONTAL) centres the tabs. */
    var tabContainerGravity: Int = Gravity.START
        set(value) {
            field = value
            (container.layoutParams as LayoutParams).gravity = value
            container.requestLayout()
        }

    /** Index of the selected tab; setting it turns the pager there. */
    var currentTab: Int
        get() = selected
        set(value) {
            // With no pager attached, only the tab styling changes.
            viewPager?.currentItem = value
            select(value)
        }

    init {
        isHorizontalScrollBarEnabled = false
        // A scroll view skips onDraw by default, so without this line the underline would not be
        // painted.
        setWillNotDraw(false)
        container.orientation = LinearLayout.HORIZONTAL
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, tabContainerGravity))
    }

    /** Makes one tab per title and keeps tabs and pager in step. */
    fun attachToViewPager(pager: ViewPager, titles: Array<String>) {
        viewPager = pager
        container.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            val pad = (16 * density).toInt()
            tab.setPadding(pad, (10 * density).toInt(), pad, (10 * density).toInt())
            // A tap goes through currentTab, so the pager and the styling change together.
            tab.setOnClickListener { currentTab = index }
            container.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
        // Styles the pager's current page right away, because onPageSelected reports only later
        // changes.
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        // Positions without a tab, such as pages beyond the number of titles, are ignored and the
        // old selection stays.
        if (position < 0 || position >= container.childCount) return
        selected = position
        for (i in 0 until container.childCount) {
            val tab = container.getChildAt(i) as TextView
            tab.setTextColor(Color.parseColor(if (i == position) "#333333" else "#999999"))
            tab.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        val tab = container.getChildAt(position)
        // Lines the tab's centre up with the view's centre: tab left 500, tab width 100 and view
        // width 400 give 350. The scroll view keeps the value inside its scroll range, so tabs
        // near either end just reach that end.
        smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = container.getChildAt(selected) ?: return
        val lineWidth = 20 * density
        // The tab's left is relative to the row, so the row's own left is added; drawing in
        // content coordinates makes the underline scroll with the tabs.
        val center = container.left + tab.left + tab.width / 2f
        // The 3 dp bar rests on the bottom padding edge.
        val bottom = height.toFloat() - paddingBottom
        canvas.drawRoundRect(center - lineWidth / 2, bottom - 3 * density, center + lineWidth / 2, bottom,
            1.5f * density, 1.5f * density, indicatorPaint)
    }
}
