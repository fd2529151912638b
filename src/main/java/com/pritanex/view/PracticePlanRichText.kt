/*
 * Shows rich text in the practice plan font, loading the font from the app's assets into Core's
 * configurations on first use and then applying whatever Core reports as that font to each view.
 */
package com.pritanex.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.pritanex.view.richtext.RichText
import com.cylavia.core.app.ConfigType
import com.cylavia.core.app.Core

/**
 * 制定规划的自定义TextView
 */
class PracticePlanRichText : RichText {
    /**
     * 布局文件中加载View
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * 代码中创建View
     */
    constructor(context: Context) : this(context, null) {
        // This constructor delegates to the two-argument one, which already runs initTypeface, so
        // the font check and assignment run twice for views built from code.
        initTypeface()
    }

    /**
     * 布局文件中加载View
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initTypeface()
    }

    /** 初始化字体 */
    private fun initTypeface() {
        if (Core.getPracticePlanFont() == null) {
            // A failed asset load yields null here, so the view keeps RichText's default typeface
            // and nothing is stored in Core.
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
