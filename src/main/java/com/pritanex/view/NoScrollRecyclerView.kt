/*
 * A RecyclerView that measures itself tall enough to hold all of its items, so that it can sit
 * inside another scrolling container.
 */
package com.pritanex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NoScrollRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Shifting right by two keeps the size within the bits MeasureSpec leaves free beside its
     * mode; with AT_MOST, the height follows the items.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // 重定向测量的高度，用于不限制RecyclerView的高度
        val customHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2,
                View.MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, customHeightSpec)
    }
}
