/*
 * A TextView that draws in the practice-plan font, which is loaded once from assets and shared
 * with other views through Core's configuration map.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.cylavia.core.app.ConfigType
import com.cylavia.core.app.Core

class PracticePlanTextView : TextView {

    constructor(context: Context) : super(context) {
        initTypeface()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initTypeface()
    }

    /**
     * If Core has no font yet, loads it and stores it under the PRACTICE_PLAN_FONT name; a failed
     * load leaves the default typeface in place.
     */
    private fun initTypeface(){
        if (Core.getPracticePlanFont() == null) {
            var typeFace : Typeface? = getPracticePlanTypeface()
            if (typeFace == null) return
            Core.getConfigurations()[ConfigType.PRACTICE_PLAN_FONT.name] = typeFace
        }
        if (Core.getPracticePlanFont() != null) typeface = Core.getPracticePlanFont()
    }

    /**
     * Catches any loading exception and returns null, so initTypeface can simply skip.
     */
    private fun getPracticePlanTypeface(): Typeface? {
        var typeFace:Typeface? = null
        try {
            val assets = context.assets
            typeFace = Typeface.createFromAsset(assets, "fonts/practice_plan_font.ttf")
        } catch (e: Exception) {
            e.printStackTrace()
            typeFace = null
        }
        return typeFace
    }
}
