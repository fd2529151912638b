/*
 * Opens the teacher's correction list in DaiLiTwoActivity and checks the list request, the count
 * heading and the one waiting row. The request is keyed by the stored user id as teacherId and
 * starts at page 1. Tapping the row opens InterviewStartTestDelegate, which loads the paper and
 * the correction by ids taken from that row.
 */
package com.pritanex.ui.my_interview_correct_list

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.ui.interview_start_test.InterviewStartTestDelegate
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

/** My interview corrections (DaiLiTwoActivity mode 27) list the answers waiting; a row opens it for correction. */
@RunWith(RobolectricTestRunner::class)
class MyInterviewCorrectListTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun listsWaitingAnswersAndOpensOneForCorrection() {
        // Serves a single row with status 1 and a waiting count of 1.
        server.answer("/app/interviewQst/getTeacherCorrectionList", """{"success":true,"entity":{"noCorrectionNum":1,"page":{"last":true},"list":[
            {"id":31,"paperId":900,"moduleId":5,"userId":12,"status":1,"avgScore":"0","nickname":"小李","moduleName":"综合分析","className":"一班"}]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MINE_INTERVIEWTLIST)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // The form must hold exactly these two fields; any extra parameter breaks the map
        // equality.
        assertEquals(mapOf("teacherId" to "7", "currentPage" to "1"), server.request("/app/interviewQst/getTeacherCorrectionList")!!.form)
        // The heading is built from noCorrectionNum, here 1.
        assertEquals("还有1份试题没批改", screen.findViewById<TextView>(R.id.tv_remain_count).text.toString())
        val rows = screen.findViewById<PullToRefreshRv>(R.id.rv_correct_list).recyclerView
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // Status 1 is shown as 待批改.
        assertEquals("待批改", row.findViewById<TextView>(R.id.tv_state).text.toString())
        row.performClick()
        awaitNetwork()
        // The opened screen must be the topmost fragment that is not hidden.
        assertTrue(screen.supportFragmentManager.fragments.last { !it.isHidden } is InterviewStartTestDelegate)
        val load = server.request("/app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion")!!.form
        // The paper is loaded by the row's paperId 900, and the correction by the row's own id 31.
        assertEquals(listOf("900", "31"), listOf(load["id"], load["correctId"]))
    }
}
