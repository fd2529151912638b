/*
 * Gives a radio button a custom font loaded from assets. The Typeface is cached in Core's
 * configuration, so it is read from disk once and later buttons reuse it.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.cylavia.core.app.ConfigType
import com.cylavia.core.app.Core

class PracticePlanRadioButton : AppCompatRadioButton {
    constructor(context: Context?) : super(context)  {
        initTypeface()
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initTypeface()
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initTypeface()
    }

    /**
     * Loads and caches the font only when no cached font exists; if loading fails, the button
     * keeps its default typeface.
     */
    private fun initTypeface() {
        if (Core.getPracticePlanFont() == null) {
            val typeface: Typeface = getPracticePlanTypeface() ?: return
            Core.getConfigurations().put(ConfigType.PRACTICE_PLAN_FONT.name, typeface)
        }
        if (Core.getPracticePlanFont() != null) {
            typeface = Core.getPracticePlanFont()
        }
    }

    private fun getPracticePlanTypeface(): Typeface? {
        var typeface: Typeface? = null
        try {
            // createFromAsset throws if the asset cannot be read; the exception is caught and null
            // is returned.
            typeface = Typeface.createFromAsset(context.assets, "fonts/practice_plan_font.ttf")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return typeface

    }


}
