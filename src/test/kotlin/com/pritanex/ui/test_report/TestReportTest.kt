package com.pritanex.ui.test_report

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.constant.Subject
import com.pritanex.ui.look_parse.LookParseDelegate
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

/** The test report (DaiLiTwoActivity mode 17) shows the score of the record and its per-question grid, which opens the analysis. */
@RunWith(RobolectricTestRunner::class)
class TestReportTest : AppTest() {
    /**
     * Started in start and closed in stop, around every test.
     */
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        // Both the simple and the statistics endpoint return RECORD. Whichever one the report
        // reads, it sees answerRecordSocre 8 and paperMainScore 10.
        server.answer("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple", RECORD)
            .answer("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordStatistics", RECORD)
    }

    @After
    fun stop() = server.close()

    @Test
    fun reportShowsScoreAndOpensAnalysis() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 700 is passed as the record id and comes back below as the id form field of the
        // simple-record request.
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_REPORT, Subject.PAPER_XC.value, 700)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The score and grid come from the network answer, so views are read only after pending
        // requests settle.
        awaitNetwork()
        assertEquals("700", server.request("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple")!!.form["id"])
        val score = screen.findViewById<TextView>(R.id.tv_correct_num_sub)
        // answerRecordSocre 8 in RECORD is shown with two decimals.
        assertEquals("8.00", score.text.toString())
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Measures and lays out the whole window at 1080 by 1920, so the score's width and height
        // come from a real layout before the check.
        screen.window.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        assertTrue("the score is drawn", score.isShown && score.width > 0 && score.height > 0)
        // paperMainScore 10 is shown with one decimal, after a slash and followed by 分.
        assertEquals("/10.0分", screen.findViewById<TextView>(R.id.tv_total_num_sub).text.toString())

        val grid = screen.findViewById<RecyclerView>(R.id.rv_answer_result)
        // A RecyclerView binds no rows until it is laid out. So the outer grid, and then the inner
        // cell list of its first row, are each measured and laid out before view holders are
        // looked up.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        val cells = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_answer_detail_item)
        cells.measure(0, 0); cells.layout(0, 0, 1000, 1000)
        // Two cells, one for each small question (ids 55 and 56) in the record's only big
        // question.
        assertEquals(2, cells.adapter!!.itemCount)
        // Position 1 is question 56, answered B against a right answer of A.
        cells.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Fragment transactions run on the main looper, so idling it lets LookParseDelegate be
        // added before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is LookParseDelegate })
    }

    companion object {
        /** A finished (state 3) paper record: two single-choice questions, the first answered right. */
        const val RECORD = """{"success":true,"entity":{"examV2UserAnswerRecord":{"id":700,"fkExamV2PaperMain":90,
            "answerRecordState":3,"answerRecordType":1,"answerRecordSocre":8,"answerRecordAllNum":2,"answerRecordRightNum":"1",
            "examV2PaperMain":{"id":90,"paperMainName":"2023国考","paperMainScore":10,"fkExamV2PaperCategroy":310,
            "examV2BigQuestionMainList":[{"id":3,"bigMainName":"单选","examV2QuestionMainList":[{"id":4,"examV2SmallQuestionMainList":[
            {"id":55,"smallMainType":1,"smallMainRightOption":"B","smallMainScore":5,"smallMainQuestionContent":"1+1?",
             "examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"1"},{"smallOptionName":"B","smallOptionContent":"2"}],
             "examV2UserAnswer":{"userAnswerContent":"B"}},
            {"id":56,"smallMainType":1,"smallMainRightOption":"A","smallMainScore":5,"smallMainQuestionContent":"2-1?",
             "examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"1"},{"smallOptionName":"B","smallOptionContent":"2"}],
             "examV2UserAnswer":{"userAnswerContent":"B"}}]}]}]}}}}"""
    }
}
