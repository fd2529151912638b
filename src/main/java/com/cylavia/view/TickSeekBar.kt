/*
 * Draws coloured dots on a seek bar at positions found from each tick's time in seconds against
 * the bar's max in milliseconds, and follows touches to report the dot under the finger. tickX
 * turns a tick into an x in view coordinates and serves both drawing and hit testing, so the two
 * agree. focused remembers the dot last reported, so showFocusInfo fires once per dot and
 * clearFocus pairs it with a hide. Ticks are only drawn and hit-tested while isShowTicks is set.
 */
package com.cylavia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import kotlin.math.abs

/**
 * Video progress bar (max and progress in milliseconds) that can mark key points on its track:
 * each [TickData] is a dot at its second; pressing or dragging onto a dot reports it through
 * [LocationInterface.showFocusInfo], leaving it or lifting the finger calls hideFocusInfo.
 */
class TickSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    /** A key point: [time] in seconds from the start, [color] a colour resource, [title] its time text, [mark] its description. */
    data class TickData(val time: Long, val color: Int, val title: String?, val mark: String?)

    /** Told where (x in this view) a touched key point is, and when no point is touched any more. */
    interface LocationInterface {
        fun showFocusInfo(location: Float, tickData: TickData?)
        fun hideFocusInfo()
    }

    private val ticks = ArrayList<TickData>()
    private var isShowTicks = false
    private var locationInterface: LocationInterface? = null
    /**
     * The tick last passed to showFocusInfo, or null when nothing is shown; moves that stay over
     * the same dot don't report it again.
     */
    private var focused: TickData? = null
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickRadius = 3 * resources.displayMetrics.density
    /**
     * Touch tolerance of 12 dp on either side of a dot's x.
     */
    private val touchSlop = 12 * resources.displayMetrics.density

    fun setTicks(data: List<TickData>) {
        ticks.clear()
        ticks.addAll(data)
        invalidate()
    }

    /** Ticks are drawn and touchable only while shown (full screen). */
    fun setIsShowTicks(show: Boolean) {
        isShowTicks = show
        // Passing true forces hideFocusInfo even when nothing was focused, so the listener ends up
        // hidden whenever ticks are switched off.
        if (!show) clearFocus(true)
        invalidate()
    }

    fun setLocalInterface(listener: LocationInterface?) {
        locationInterface = listener
    }

    private fun tickX(tick: TickData): Float? {
        if (max <= 0) return null
        // time is in seconds and max in milliseconds, hence the factor of 1000. Example: time 30
        // and max 120000 give 0.25; on a 400 px track with 20 px left padding the dot sits at x
        // 120.
        val fraction = tick.time * 1000f / max
        // Ticks before the start or past the end get no x, so they are neither drawn nor hit.
        if (fraction < 0f || fraction > 1f) return null
        val track = width - paddingLeft - paddingRight
        return paddingLeft + fraction * track
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isShowTicks) return
        val cy = height / 2f
        for (tick in ticks) {
            val x = tickX(tick) ?: continue
            // A value that is not a colour resource makes getColor throw, and the number itself is
            // then used as the colour.
            tickPaint.color = try {
                ContextCompat.getColor(context, tick.color)
            } catch (e: Exception) {
                tick.color
            }
            canvas.drawCircle(x, cy, tickRadius, tickPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The seek bar handles the touch first, so progress moves as usual; the tick logic only
        // adds callbacks and leaves the return value alone.
        val handled = super.onTouchEvent(event)
        if (isShowTicks) {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // When dots overlap, the first tick in list order within the slop wins.
                    val hit = ticks.firstOrNull { tick -> tickX(tick)?.let { abs(it - event.x) <= touchSlop } == true }
                    if (hit == null) {
                        clearFocus(false)
                    } else if (hit != focused) {
                        clearFocus(false)
                        focused = hit
                        locationInterface?.showFocusInfo(tickX(hit)!!, hit)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> clearFocus(false)
            }
        }
        return handled
    }

    private fun clearFocus(always: Boolean) {
        if (focused != null || always) {
            focused = null
            locationInterface?.hideFocusInfo()
        }
    }
}
