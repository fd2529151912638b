/*
 * A RichText that draws its text in the practice-plan font, which is loaded once from the app's
 * assets and then reused through Core's configuration map.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.cylavia.core.app.ConfigType
import com.cylavia.core.app.Core
import com.cylavia.testlib.view.richtext.RichText

class PracticePlanRichText : RichText {

    constructor(context: Context) : this(context, null) {
        initTypeface()
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initTypeface()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Loads the font only while Core reports none and stores it under the PRACTICE_PLAN_FONT name,
     * then applies whatever Core returns; if loading fails it returns early and the default
     * typeface stays.
     */
    private fun initTypeface() {
        if (Core.getPracticePlanFont() == null) {
            val typeFace: Typeface? = getPracticePlanTypeface()
            if (typeFace == null) return
            Core.getConfigurations()[ConfigType.PRACTICE_PLAN_FONT.name] = typeFace
        }
        if (Core.getPracticePlanFont() != null) typeface = Core.getPracticePlanFont()
    }

    /**
     * Returns null instead of throwing when the asset cannot be read, so the caller only needs a
     * null check.
     */
    private fun getPracticePlanTypeface(): Typeface? {
        var typeFace: Typeface?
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
