/*
 * Drives the question-analysis screen for question 55 against a local server. It opens
 * DaiLiTwoActivity in look-parse mode, waits for the detail load, then taps collect and
 * report-error in turn. After each tap it checks the form fields the request carried. Every
 * request is looked up by path after it arrives, so each step must await the network first. The
 * user id stored through SpUtils in setup is what the error report sends as userId.
 */
package com.pritanex.ui.look_parse

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.ui.report_error.ReportErrorDelegate
import com.pritanex.ui.test_report.TestReportTest
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A question's analysis (DaiLiTwoActivity mode 30): collect it, and report an error in it. */
@RunWith(RobolectricTestRunner::class)
class LookParseTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        // The detail endpoint reuses the record body from TestReportTest; collecting and error
        // reporting only need a success reply with an empty entity.
        server.answer("/app/v2/headSearch/getOneSmallQuestionMainDetails", TestReportTest.RECORD)
            .answer("/app/v2/exam/myExercises/addCollectionQst", """{"success":true,"entity":{}}""")
            .answer("/app/v2/exam/myExercises/addExamErrorCheck", """{"success":true,"entity":{}}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun collectAndReportAnError() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // newInstance starts the screen from the host. The intent it fired is then read back from
        // the host's shadow, so DaiLiTwoActivity is built with its extras, including question id
        // 55.
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_LOOK_PARSE, 55)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("55", server.request("/app/v2/headSearch/getOneSmallQuestionMainDetails")!!.form["id"])
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Measures and lays out the whole window at exactly 1080 by 1920 pixels, so the question
        // pager has a real size before its width and height are checked.
        screen.window.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        val question = screen.findViewById<View>(R.id.vp_exam_content)
        assertTrue("the question is drawn", question.isShown && question.width > 0 && question.height > 0)

        screen.findViewById<View>(R.id.iv_collect).performClick()
        awaitNetwork()
        // The collect request names the question by the same id 55 that was passed at launch.
        assertEquals("55", server.request("/app/v2/exam/myExercises/addCollectionQst")!!.form["fkExamV2SmallQuestionMain"])

        screen.findViewById<View>(R.id.iv_report_error).performClick()
        // Drains the main looper so the report fragment's transaction is committed before the
        // fragment manager is searched for it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val report = screen.supportFragmentManager.fragments.first { it is ReportErrorDelegate }.requireView()
        report.findViewById<EditText>(R.id.et_input).setText("选项B有误")
        val submit = report.findViewById<TextView>(R.id.tv_submit)
        // The button must read 提交 before it is tapped, which confirms the right view inside the
        // report fragment was found.
        assertEquals("提交", submit.text.toString())
        submit.performClick()
        awaitNetwork()
        val sent = server.request("/app/v2/exam/myExercises/addExamErrorCheck")!!.form
        // The question id, the typed text and user 7 must all reach the server as separate form
        // fields.
        assertEquals(listOf("55", "选项B有误", "7"), listOf(sent["questionid"], sent["content"], sent["userId"]))
        assertEquals("纠错内容提交成功", ShadowToast.getTextOfLatestToast())
    }
}
