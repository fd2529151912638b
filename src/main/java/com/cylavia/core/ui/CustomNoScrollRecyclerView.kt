/*
 * Gives the RecyclerView an unbounded AT_MOST height so it sizes to all its content and leaves
 * scrolling to a parent.
 */
package com.cylavia.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CustomNoScrollRecyclerView:RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    /**
     * shr 2 keeps the size within MeasureSpec's value bits, since the top two bits hold the mode.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // 不限制高度，展开全部内容以禁止自身滚动
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST));
    }
}
