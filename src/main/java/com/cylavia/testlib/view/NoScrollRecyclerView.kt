/*
 * Makes a RecyclerView measure to the full height of its content, so a surrounding scroll
 * container can handle scrolling.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NoScrollRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // Measure with a practically unbounded height so every item is laid out
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The value is shifted right because a measure spec keeps its mode in the top two bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
