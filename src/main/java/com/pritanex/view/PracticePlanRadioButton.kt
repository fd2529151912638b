/*
 * Draws this radio button's text in the practice plan font loaded from the app's assets. Every
 * constructor runs initTypeface, which stores the loaded Typeface in Core's configurations when
 * Core has none yet and then applies whatever Core reports as the practice plan font, so later
 * views reuse the shared font.
 */
package com.pritanex.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.cylavia.core.app.ConfigType
import com.cylavia.core.app.Core

/**
 * 制定规划的自定义radioButton
 */
class PracticePlanRadioButton : AppCompatRadioButton {
    /**
     * 代码中创建View
     */
    constructor(context: Context) : super(context) {
        initTypeface()
    }

    /**
     * 布局文件中加载View
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initTypeface()
    }

    /**
     * 布局文件中加载View
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initTypeface()
    }

    /** 初始化字体 */
    private fun initTypeface() {
        // Only when Core has no font is the asset read; if loading fails the method returns early,
        // the view keeps its default typeface, and a later view will try the asset again.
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
            typeface = Typeface.createFromAsset(context.assets, "fonts/practice_plan_font.ttf")
        } catch (e: Exception) {
            e.printStackTrace()
            typeface = null
        }
        return typeface
    }
}
