/*
 * Covers the mock detail screen reached from the mock list. Both tests serve one mock that already
 * has examV2MockSignInfo, so its row button opens MockDetailDelegate instead of signing up.
 * MockDetailDelegate then reloads the shell by the mock's id. Entering the exam opens
 * StartTestDelegate with the seconds left, worked out from the sub-mock's start time, its length
 * in minutes and the server's clock. The second test also serves a full one-question paper and an
 * answer record, so the exam screen loads and runs its countdown.
 */
package com.pritanex.ui.mock_detail

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A signed-up mock opens its detail; by the server's clock a running paper is entered with the minutes left. */
@RunWith(RobolectricTestRunner::class)
class MockDetailTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun entersTheRunningMockPaperWithTheTimeLeftByServerTime() {
        // the paper starts 2024-03-02 09:00 (+08) and lasts 120 minutes; the server says 09:10
        server.answer("/app/v2/mock/getRecordShell", """{"success":true,"entity":{"systemTime":1709341800000,"pageInfo":{"list":[
            {"id":5,"mockName":"省考模考","mockState":0,"examV2MockSignInfo":{"id":1},
             "examV2MockList":[{"id":51,"fkExamV2PaperMain":900,"fkExamV2PaperCategroy":1,"mockStartTime":"2024-03-02 09:00:00","mockAllTime":"120"}]}]}}}""")
            .answer("/app/v2/examIndex/getServerTime", """{"success":true,"entity":"1709341800000"}""")
            .answer("/app/v2/mock/getPaperByMockId", """{"success":false,"message":"试卷未发布"}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MOKAO)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Waits for the shell list and server-time replies before the list is laid out and read.
        awaitNetwork()
        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_mock_test).recyclerView
        // A zero measure spec is UNSPECIFIED; the layout to 1000 by 2000 then gives the
        // RecyclerView room to bind its first row.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val view = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up)
        // The row offers 查看详情 rather than 我要报名 because the mock carries examV2MockSignInfo.
        assertEquals("查看详情", view.text.toString())
        view.performClick()
        awaitNetwork()

        // The detail screen is taken as the topmost fragment that is not hidden.
        val detail = screen.supportFragmentManager.fragments.last { !it.isHidden } as MockDetailDelegate
        // The detail screen reloads the shell with the mock's id 5 as its id field.
        assertEquals("5", server.requests().last { it.path == "/app/v2/mock/getRecordShell" }.form["id"])
        val enter = detail.requireView().findViewById<TextView>(R.id.tv_enter_exam)
        assertEquals("进入考试", enter.text.toString())
        enter.performClick()
        awaitNetwork()
        val test = screen.supportFragmentManager.fragments.last { !it.isHidden }
        // Even though getPaperByMockId answers success false, the exam screen must still open; the
        // message shows the fragment actually found if it did not.
        assertTrue(test.toString(), test is StartTestDelegate)
        // The paper request carries the sub-mock id 51 from examV2MockList, not the shell id 5.
        assertEquals("51", server.request("/app/v2/mock/getPaperByMockId")!!.form["id"])
        // Worked number: the paper lasts 120 minutes and the server clock reads 10 minutes after
        // its start, so 110 minutes, 6600 seconds, must arrive as KEY_MOCK_LEFT_TIME.
        assertEquals(110 * 60L, test.requireArguments().getLong("KEY_MOCK_LEFT_TIME"))
    }

    /** A mock cannot be paused: tapping its clock leaves the countdown running. */
    @Test
    fun tappingTheMockClockKeepsTheCountdownRunning() {
        // Same shell and clock as the first test, plus a paper with one single-choice question and
        // an answer record reply, so the exam screen loads fully and starts counting down.
        server.answer("/app/v2/mock/getRecordShell", """{"success":true,"entity":{"systemTime":1709341800000,"pageInfo":{"list":[
            {"id":5,"mockName":"省考模考","mockState":0,"examV2MockSignInfo":{"id":1},
             "examV2MockList":[{"id":51,"fkExamV2PaperMain":900,"fkExamV2PaperCategroy":1,"mockStartTime":"2024-03-02 09:00:00","mockAllTime":"120"}]}]}}}""")
            .answer("/app/v2/examIndex/getServerTime", """{"success":true,"entity":"1709341800000"}""")
            .answer("/app/v2/mock/getPaperByMockId", """{"success":true,"entity":{"record":{"id":51,"examV2PaperMain":{"id":900,"paperMainName":"省考模考","paperMainType":"1",
                "examV2BigQuestionMainList":[{"id":3,"bigMainName":"单选","examV2QuestionMainList":[{"id":4,"examV2SmallQuestionMainList":[
                {"id":55,"smallMainType":1,"smallMainRightOption":"B","smallMainQuestionContent":"1+1?","smallMainAnalysis":"二"}]}]}]}}}}""")
            .answer("/app/v2/useranswer/addUserAnswerRecord", """{"success":true,"entity":{"record":{"id":700,"fkExamV2PaperMain":900}}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MOKAO)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_mock_test).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).performClick()
        awaitNetwork()
        (screen.supportFragmentManager.fragments.last { !it.isHidden } as MockDetailDelegate).requireView().findViewById<TextView>(R.id.tv_enter_exam).performClick()
        awaitNetwork()
        // The exam clock lives in the first StartTestDelegate's view, found after the paper has
        // loaded.
        val clock = screen.supportFragmentManager.fragments.first { it is StartTestDelegate }.requireView().findViewById<TextView>(R.id.tv_exam_time)
        // The tap is what is under test; the text is read right after, so any later change shows
        // the countdown kept going.
        clock.performClick()
        val shown = clock.text.toString()
        // Advances the main looper's clock by 3 seconds, so ticks due in that time run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        Thread.sleep(100) // the timer's polling thread posts its next tick
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The check passes only if the shown time changed, so a clock that stopped on the tap
        // fails it.
        assertTrue("$shown stays", clock.text.toString() != shown)
    }
}
