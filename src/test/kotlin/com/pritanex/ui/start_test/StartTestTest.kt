package com.pritanex.ui.start_test

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.constant.Subject
import com.pritanex.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.view.SpecialTextPhotoPreviewDelegate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Point practice (DaiLiTwoActivity mode 13) draws the paper, takes an answer and submits it from the answer-sheet
 * screen (交卷); in parse mode (mode 14) 看解析 shows the question's analysis.
 */
@RunWith(RobolectricTestRunner::class)
class StartTestTest : AppTest() {
    /**
     * One server per test instance; it is started in start and closed in stop, so replies and
     * recorded requests do not leak between tests.
     */
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        // A user id is stored before any screen opens, so the screen's requests are made as a
        // logged-in user.
        SpUtils.putUserId(7)
        // answer returns the server, which lets the three replies chain; the paper has one
        // single-choice question (id 55) whose right option is B, and the record reply hands out
        // record id 700 for paper 90.
        server.answer("/app/v2/examinationpoint/getTopicSubject", """{"success":true,"entity":{"examV2PaperMain":{"id":90,
            "paperMainName":"言语理解","examV2BigQuestionMainList":[{"id":3,"bigMainName":"单选","examV2QuestionMainList":[{"id":4,
            "examV2SmallQuestionMainList":[{"id":55,"smallMainType":1,"smallMainRightOption":"B","smallMainScore":1,
            "smallMainQuestionContent":"1+1?","smallMainAnalysis":"一加一等于二","examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"1"},
            {"smallOptionName":"B","smallOptionContent":"2"}]}]}]}]}}}""")
            .answer("/app/v2/useranswer/addUserAnswerRecord", """{"success":true,"entity":{"record":{"id":700,"fkExamV2PaperMain":90}}}""")
            .answer("/app/v2/useranswer/addUserAnswerBatch", """{"success":true,"entity":{"record":{"id":700}}}""")
    }

    @After
    fun stop() = server.close()

    /** Opens the paper as the app does and taps 交卷 on the answer-sheet screen (iv_answer_sheet). */
    private fun submitFromAnswerSheet(answer: Boolean) {
        // The host only exists to call newInstance; its next started intent is then used to build
        // the real screen, as the app would launch it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_START, Subject.PAPER_XC.value, 21, "言语理解")
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // The point id 21 passed to newInstance must arrive as the pointId form field of the paper
        // request.
        assertEquals("21", server.request("/app/v2/examinationpoint/getTopicSubject")!!.form["pointId"])
        // The record request carries the paper id 90 taken from the paper reply; the 700 that
        // reply returns is what the submitted batch is later expected to contain.
        assertEquals("700 is the pre-created record", "90", server.request("/app/v2/useranswer/addUserAnswerRecord")!!.form["fkExamV2PaperMain"])

        // In test mode the container holds a StartTestDelegate; the cast fails the test if the
        // mode picked another screen.
        val delegate = screen.supportFragmentManager.findFragmentById(R.id.fl_container) as StartTestDelegate
        if (answer) {
            // Child 1 of ll_container is the option whose pick later shows up as answer B in the
            // batch; idling the main looper lets the click's posted work run.
            val page = delegate.childFragmentManager.fragments.first { it is TestQuestionFragment }.requireView()
            (page.findViewById<View>(R.id.ll_container) as android.view.ViewGroup).getChildAt(1).findViewById<View>(R.id.tv_option).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // The answer-sheet icon swaps the container to TestAnswerSheetDelegate, whose start_answer
        // button must read 交卷.
        delegate.requireView().findViewById<View>(R.id.iv_answer_sheet).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = screen.supportFragmentManager.findFragmentById(R.id.fl_container) as TestAnswerSheetDelegate
        val submit = sheet.requireView().findViewById<TextView>(R.id.start_answer)
        assertEquals("交卷", submit.text.toString())
        submit.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After submitting, whether or not anything was answered, the container must be back on
        // the question screen.
        assertTrue("the sheet closes", screen.supportFragmentManager.findFragmentById(R.id.fl_container) is StartTestDelegate)
    }

    @Test
    fun answeringAndSubmittingFromTheAnswerSheetSendsTheAnswers() {
        submitFromAnswerSheet(answer = true)
        val until = System.currentTimeMillis() + 5000
        // Submission can need more than one network round, so the test polls for up to 5000 ms,
        // calling awaitNetwork each pass until the batch request is seen.
        while (server.request("/app/v2/useranswer/addUserAnswerBatch") == null && System.currentTimeMillis() < until) awaitNetwork()
        val sent = server.request("/app/v2/useranswer/addUserAnswerBatch")?.form?.get("examV2UserAnswerRecordBatch")
            ?: error("not submitted: ${server.requests()}")
        // The payload is the failure message, so a mismatch prints what was actually sent; it must
        // hold the chosen B, record id 700 and answerRecordState 3.
        assertTrue(sent, sent.contains("\"userAnswerContent\":\"B\"") && sent.contains("\"id\":700") && sent.contains("\"answerRecordState\":3"))
    }

    /** Parse mode: a finger that slips 2px on 看解析 drags it (its own touch handler); it stays on screen, a tap shows the analysis, and the next paper shows it on screen too. */
    @Test
    fun inParseModeTheAnalysisButtonStillShowsTheAnalysisAfterANudge() {
        app.initData() // the screen size the splash screen stores; the drag keeps 看解析 inside it
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val size = host.resources.displayMetrics
        // Builds an EXACTLY measure spec of the given pixel size, used to lay the window out at
        // the display size.
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Each screen is measured and laid out at the full display size so that button can read
        // real positions, widths and heights.
        fun open(): DaiLiTwoActivity { // as the paper list does
            DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_START_PARSER, Subject.PAPER_XC.value, 21, "言语理解")
            return Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
                .also { awaitNetwork(); it.window.decorView.apply { measure(exactly(size.widthPixels), exactly(size.heightPixels)); layout(0, 0, size.widthPixels, size.heightPixels) } }
        }
        val screen = open()
        val window = screen.window.decorView
        fun button(window: View = screen.window.decorView): Pair<Float, Float> { // its word shrinks away after 3 s, leaving the icon that says 看解析
            // single fails the test if no view, or more than one, carries 看解析 as text or content
            // description.
            val icon = ArrayList<View>().also { window.findViewsWithText(it, "看解析", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
            val at = IntArray(2).also { icon.getLocationOnScreen(it) }
            // The touch point is the icon's centre: at (100, 200) with size 40 by 60 it is (120,
            // 230).
            val (x, y) = at[0] + icon.width / 2f to at[1] + icon.height / 2f
            // The centre must fall within the window's bounds and the icon must have a size and be
            // shown, so a drag that pushes it off screen fails here.
            assertTrue("看解析 is shown on screen at $x,$y", icon.isShown && icon.width > 0 && icon.height > 0
                && x in 0f..window.width.toFloat() && y in 0f..window.height.toFloat())
            return x to y
        }
        fun touch(vararg steps: Triple<Int, Float, Float>) {
            // Events are dispatched to the first screen's decor view, captured above; down and
            // event times are 0 and meta state is 0.
            for ((action, x, y) in steps) window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        val (x, y) = button()
        // Down, a 2px move and up make the nudge that the button's own touch handler reads as a
        // drag.
        touch(Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_MOVE, x, y + 2), Triple(MotionEvent.ACTION_UP, x, y + 2))
        // The position is read again because the nudge may have moved the button.
        val (x2, y2) = button()
        // A still down and up at the new centre is the plain tap that must open the analysis.
        touch(Triple(MotionEvent.ACTION_DOWN, x2, y2), Triple(MotionEvent.ACTION_UP, x2, y2))
        // Parse mode puts StartParserTestDelegate in the container rather than StartTestDelegate.
        val delegate = screen.supportFragmentManager.findFragmentById(R.id.fl_container) as StartParserTestDelegate
        val page = delegate.childFragmentManager.fragments.first { it is TestQuestionFragment }.requireView()
        assertTrue(page.findViewById<View>(R.id.ll_parser_container).isShown)
        assertEquals("一加一等于二", page.findViewById<TextView>(R.id.tv_question_parser).text.toString().trim())
        // A second screen is opened, and the button check runs on its own decor view.
        button(open().window.decorView) // the next paper puts the nudged 看解析 back where it was left
    }

    /** Essay point practice (申论, 204): the material page after a plain question, its subjective sub question naming no material, shows the material and the question. */
    @Test
    fun anEssayMaterialPageWithoutRelatedMaterialsShowsTheMaterialAndItsQuestion() {
        // The essay paper puts a plain question first, then a material question whose subjective
        // sub question (type 0) has no related-material list.
        server.answer("/app/v2/argumentCorrect/argumentQuestionCreatePapersV2", """{"success":true,"entity":{"examV2PaperMain":{"id":91,
            "paperMainName":"归纳概括","examV2BigQuestionMainList":[{"id":3,"bigMainName":"问答","examV2QuestionMainList":[
            {"id":4,"examV2SmallQuestionMainList":[{"id":55,"smallMainType":1,"smallMainRightOption":"B","smallMainQuestionContent":"1+1?","smallMainAnalysis":"二"}]},
            {"id":5,"examV2QuestionMaterialList":[{"questionMateriaContent":"材料一：河道治理"}],
             "examV2SmallQuestionMainList":[{"id":56,"smallMainType":0,"smallMainQuestionContent":"概括治理经验","smallMainAnalysis":"要点"}]}]}]}}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_START, Subject.PAPER_SL.value, 21, "归纳概括")
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val delegate = screen.supportFragmentManager.findFragmentById(R.id.fl_container) as StartTestDelegate
        // The first material-question page must show both the material text and its sub question.
        val page = delegate.childFragmentManager.fragments.first { it is TestMaterialQuestionFragment }.requireView()
        assertTrue(page.findViewById<TextView>(R.id.rt_complex).text.contains("河道治理"))
        assertEquals("概括治理经验", page.findViewById<TextView>(R.id.rt_choice_question_content).text.toString().trim())
    }

    @Test
    fun anEmptyPaperIsNotSubmitted() {
        submitFromAnswerSheet(answer = false)
        // With no option picked, submitting shows this toast and no batch request reaches the
        // server.
        assertEquals("没有答题不能交卷", ShadowToast.getTextOfLatestToast())
        assertNull(server.request("/app/v2/useranswer/addUserAnswerBatch"))
    }

    /** The AI-correction screen's photo, taken through the photo screen's startAction, goes to the crop screen. */
    @Test
    fun theAiCorrectionPhotoComesBackToTheCropScreen() {
        // AipgDelegate is built directly as an activity; startAction launches the photo screen
        // from it for a result.
        val aipg = Robolectric.buildActivity(AipgDelegate::class.java).setup().get()
        SpecialTextPhotoPreviewDelegate.startAction(aipg)
        // The photo screen's result is fed back with the intent it was started with and a photo
        // path.
        shadowOf(aipg).receiveResult(shadowOf(aipg).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("KEY_PHOTO_PATH", "/sdcard/essay.jpg"))
        // The returned photo path must be passed on as KEY_FILE_PATH to the next screen started
        // for a result.
        assertEquals("/sdcard/essay.jpg", shadowOf(aipg).nextStartedActivityForResult?.intent?.getStringExtra("KEY_FILE_PATH"))
    }

    /** A clock-in task's wrong book (DaiLiTwoActivity mode 42): redoing a point asks only for the task's answer records. */
    @Test
    fun aTaskRedoSendsTheTasksRecordIds() {
        // One wrong-question record under point 21, with path 0,18053,21; the redo reply is an
        // empty success.
        server.answer("/app/v2/exam/myExercises/getWrongQuestionRecord", """{"success":true,"entity":{"wrongQuestionRecord":[
            {"id":21,"parentId":18053,"path":"0,18053,21","examinationPointContent":"言语理解","wrongQstNum":3}]}}""")
            .answer("/app/v2/exam/myExercises/wrongRedo", """{"success":true,"entity":{}}""")
        // The task has one completion detail whose completeRemarks 700 is the answer record id the
        // redo must send.
        val task = ClockDetailCouseBean.ClockCourseBean().apply {
            clockTaskCompleteDetailList = listOf(ClockDetailCouseBean.ClockCourseBean.ClockTaskCompleteDetailListBean().apply { fkExamV2PaperCategroy = "310"; completeRemarks = "700" })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MY_TASK_ERROR, task)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = screen.findViewById<RecyclerView>(R.id.rv_collection_record)
        // The list is measured and laid out by hand at 1000 by 1000 so that a view holder exists
        // at position 0 to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitNetwork()
        val redo = server.request("/app/v2/exam/myExercises/wrongRedo")!!.form
        // fkPointId carries the record's full path, and the record ids arrive as 700 followed by a
        // comma.
        assertEquals(listOf("0,18053,21", "700,"), listOf(redo["fkPointId"], redo["examV2UserAnswerRecordIds"]))
    }
}
