/*
 * Drives EvaluateDialog on a plain Robolectric activity. Tapping a face sets the dialog's evaluate
 * score and its label. The submit view calls the listener's sure() and closes the dialog only
 * while a score is set. The dialog() helper builds, wires and shows a fresh dialog for each test,
 * and the submitted counter records how often sure() ran.
 */
package com.cylavia.dialog

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The five-face rating: a face gives its score, tapping it again clears the rating and submit is refused. */
@RunWith(RobolectricTestRunner::class)
class EvaluateDialogTest : AppTest() {

    /**
     * Counts calls to sure(); JUnit makes a new instance for each test, so every test starts at 0.
     */
    private var submitted = 0

    private fun dialog(): EvaluateDialog {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = EvaluateDialog(host)
        dialog.setOnBtnClickListener(object : EvaluateDialog.OnBtnClickListener {
            override fun sure() { submitted++ }
        })
        dialog.show()
        return dialog
    }

    @Test
    fun chosenFaceIsSubmittedAsItsScore() {
        val dialog = dialog()
        dialog.findViewById<android.view.View>(R.id.img_mark3).performClick()
        // Worked example: the third face, img_mark3, gives the score "6" and the label "一般".
        assertEquals("6", dialog.evaluate)
        assertEquals("一般", dialog.findViewById<TextView>(R.id.tv_evaluate).text.toString())
        dialog.findViewById<android.view.View>(R.id.stv_go).performClick()
        assertEquals(1, submitted)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tappingTheChosenFaceAgainClearsItAndSubmitIsRefused() {
        val dialog = dialog()
        dialog.findViewById<android.view.View>(R.id.img_mark2).performClick()
        dialog.findViewById<android.view.View>(R.id.img_mark2).performClick()
        // The second tap on the same face sets evaluate to the empty string; submit then neither
        // calls sure() nor dismisses.
        assertEquals("", dialog.evaluate)
        dialog.findViewById<android.view.View>(R.id.stv_go).performClick()
        assertEquals(0, submitted)
        assertTrue(dialog.isShowing)
    }
}
