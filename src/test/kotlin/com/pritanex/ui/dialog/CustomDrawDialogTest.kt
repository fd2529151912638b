/*
 * Opens CustomDrawDialog over a plain activity with a default TestDrawSettingBean cached under
 * "drawSetting". It draws strokes by dispatching touch events on the palette view and reads the
 * undo and redo visibility after each step. A button is VISIBLE when there is a step to undo or
 * redo and INVISIBLE when there is none. The test walks through two strokes, two undos, a redo, a
 * new stroke and a clear.
 */
package com.pritanex.ui.dialog

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.cylavia.academy.R
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.testing.AppTest
import com.pritanex.bean.TestDrawSettingBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The test screen's draft paper: strokes can be undone and redone, and a new stroke or clear ends the redo history. */
@RunWith(RobolectricTestRunner::class)
class CustomDrawDialogTest : AppTest() {

    private fun stroke(palette: View, x: Float) {
        // All three events share one timestamp, and each stroke is a vertical line from y 10 to 60
        // at the given x.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            palette.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    @Test
    fun undoRedoFollowTheStrokeHistory() {
        CacheUtils.get().put("drawSetting", TestDrawSettingBean())
        val dialog = CustomDrawDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        dialog.show()
        val palette = dialog.findViewById<View>(R.id.palette)
        val undo = dialog.findViewById<View>(R.id.undo)
        val redo = dialog.findViewById<View>(R.id.redo)
        fun state() = listOf(undo.visibility, redo.visibility)

        stroke(palette, 10f)
        stroke(palette, 40f)
        // Two strokes give something to undo and nothing to redo yet.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), state())
        undo.performClick()
        undo.performClick()
        // Two undos use up both strokes, so undo hides and redo shows.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), state())
        redo.performClick()
        // After one redo there is one stroke to undo and one left to redo.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), state())
        stroke(palette, 70f)
        // A new stroke drops the remaining redo step.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), state())
        dialog.findViewById<View>(R.id.clear).performClick()
        // Clear leaves nothing to undo or redo.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), state())
    }
}
