/*
 * Checks the student-side teacher-correction detail screen. A bare activity calls startAction, and
 * the intent it fires is read back from that activity's shadow to build the real screen. Then the
 * score, the opinion, the no-picture tip and the hidden image and voice views are checked.
 */
package com.pritanex.ui.subjective_teacher_correct_detail

import android.view.View
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Student side: the teacher-correction detail shows the score out of the total and the opinion; no answer images shows the tip. */
@RunWith(RobolectricTestRunner::class)
class SubjectiveTeacherCorrectDetailTest : AppTest() {

    @Test
    fun showsScoreOpinionAndNoPictureTip() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The screen is built from the intent startAction really sends, so the test sees the same
        // extras a real caller passes.
        SubjectiveTeacherCorrectDetailDelegate.startAction(from, null, 8f, 10f, "论点清晰", "")
        val intent = shadowOf(from).nextStartedActivity
        val screen = Robolectric.buildActivity(SubjectiveTeacherCorrectDetailDelegate::class.java, intent).setup().get()

        // 8f and 10f each come out with two decimals, so any change to the score format breaks
        // this assertion.
        assertEquals("8.00 / 10.00", screen.findViewById<TextView>(R.id.tv_score).text.toString())
        assertEquals("论点清晰", screen.findViewById<TextView>(R.id.tv_opinion).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_no_pic).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_record_images).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_comment_voice_container).visibility)
    }
}
