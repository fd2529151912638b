/*
 * Builds background drawables with a fill colour, one corner radius for every corner and an
 * optional border.
 */
package cpm.nzh.core.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

object BGUtil {

    fun getBaseRadius(
        @ColorInt color: Int = Color.YELLOW,
        radius: Int = 0,
        strokeWidth: Int = 0,
        @ColorInt strokeColor: Int = Color.RED
    ): GradientDrawable {
        val drawable = GradientDrawable()
        // cornerRadii takes an x and y radius for each of the four corners, so eight equal values
        // round every corner the same.
        drawable.cornerRadii =
            floatArrayOf(
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat()
            );
        drawable.setColor(color)
        // With the default width of 0 no border is drawn, and strokeColor is ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        return drawable
    }

}
