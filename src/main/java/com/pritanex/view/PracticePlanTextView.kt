/*
 * Applies the practice plan font to this TextView, caching the Typeface loaded from assets in
 * Core's configurations the first time a view finds none.
 */
package com.pritanex.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.cylavia.core.app.ConfigType
import com.cylavia.core.app.Core

/**
 * 制定规划的自定义TextView
 */
class PracticePlanTextView : TextView {
    /**
     * 代码中创建View
     */
    constructor(context: Context) : super(context) {
        initTypeface()
    }

    /**
     * 布局文件中加载View
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Only creation from code and two-argument inflation are declared, and attrs must be
        // non-null here.
        initTypeface()
    }

    /** 初始化字体 */
    private fun initTypeface() {
        if (Core.getPracticePlanFont() == null) {
            val practicePlanTypeface = getPracticePlanTypeface() ?: return
            val configurations = Core.getConfigurations()
            configurations.put(ConfigType.PRACTICE_PLAN_FONT.name, practicePlanTypeface)
        }
        if (Core.getPracticePlanFont() != null) {
            this.typeface = Core.getPracticePlanFont()
        }
    }

    /** 加载制定规划字体ttf文件 */
    private fun getPracticePlanTypeface(): Typeface? {
        var typeface: Typeface?
        try {
            // createFromAsset throws when the asset is absent; returning null lets initTypeface
            // skip caching and keep the default font.
            typeface = Typeface.createFromAsset(context.assets, "fonts/practice_plan_font.ttf")
        } catch (e: Exception) {
            e.printStackTrace()
            typeface = null
        }
        return typeface
    }
}
