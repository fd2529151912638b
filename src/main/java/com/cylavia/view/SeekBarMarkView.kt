/*
 * A plain View with JvmOverloads constructors for code and XML inflation. Its measure step defers
 * to View, and its init hook has an empty body.
 */
package com.cylavia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SeekBarMarkView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attr, defStyleAttr) {
    init {
        initView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun initView() {
    }

}
