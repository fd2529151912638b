/*
 * Checks that a finished, AI-corrected essay paper in the essay list opens its report with the
 * scores from the server. The list entry has userIsDone "3" and correctionType "2" and points at
 * answer record 801. Clicking it must ask getPaperMainAndAllQuestionAndRecordSimple for id 801. It
 * must then show an SLTestReportAiDelegate fragment that reads the score and total from that
 * record.
 */
package com.pritanex.ui.sl_real_test

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.constant.Subject
import com.pritanex.ui.test_report.SLTestReportAiDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An AI-corrected essay paper in the real-essay list (DaiLiTwoActivity mode 33) opens its AI correction report with the AI score. */
@RunWith(RobolectricTestRunner::class)
class SLAiReportTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        // Answers are registered before launch, because the list requests them as soon as it is
        // created.
        server.answer("/app/v2/exam/common/getArea", "[]")
            .answer("/app/v2/papermain/getRecord", """{"success":true,"entity":{"pageInfo":{"total":1,"list":[
                {"id":91,"paperMainName":"2023国考申论","fkExamV2PaperCategroy":204,"userIsDone":"3","correctionType":"2","fkExamV2UserAnswerRecord":801}]}}}""")
            .answer("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple", """{"success":true,"message":"ok","entity":{"examV2UserAnswerRecord":{
                "id":801,"answerRecordType":16,"answerRecordSocre":62.5,"answerRecordAllNum":4,
                "examV2PaperMain":{"id":91,"paperMainName":"2023国考申论","paperMainScore":100,"examV2BigQuestionMainList":[]}}}}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun aDonePaperOpensItsAiReport() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_SL_ZTTJ, Subject.PAPER_SL.value)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // The first records request must already carry category 204, before any row is touched.
        assertEquals("204", server.request("/app/v2/papermain/getRecord")!!.form["fkExamV2PaperCategroy"])
        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).recyclerView
        // Measuring and laying out the RecyclerView creates its view holders, so the first row can
        // be clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitNetwork()
        assertEquals("801", server.request("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple")!!.form["id"])
        // The report is looked up by type among the activity's fragments, because it is opened in
        // the same fragment manager as the list.
        val report = screen.supportFragmentManager.fragments.first { it is SLTestReportAiDelegate }.requireView()
        // The user score shows answerRecordSocre 62.5 as given, while the total reads "/100.0":
        // paperMainScore 100 appears as a floating-point number after a slash.
        assertEquals("62.5", report.findViewById<TextView>(R.id.tv_user_score).text.toString())
        assertEquals("/100.0", report.findViewById<TextView>(R.id.tv_score).text.toString())
    }
}
