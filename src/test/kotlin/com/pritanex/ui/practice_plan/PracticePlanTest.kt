package com.pritanex.ui.practice_plan

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J51: the practice plan (DaiLiTwoActivity mode 11) is joined, then shows stage one and its papers. */
@RunWith(RobolectricTestRunner::class)
class PracticePlanTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun joiningThePlanShowsStageOnePapers() {
        server.answer("/app/v2/exam/studyPlan/getUserLeanInformation", """{"success":true,"entity":{"joinStudyPlanNum":120}}""")
            .answer("/app/v2/exam/studyPlan/addStudyPlanPracticeTask", """{"success":true}""")
            .answer("/app/v2/exam/studyPlan/selectFirstStagePaperFromAnserSheetType", """{"success":true,"entity":{"paperMianList":[
                {"id":900,"paperMainName":"言语一","answerRecordState":3},{"id":901,"paperMainName":"言语二","answerRecordState":0}]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_JZGMD)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("已有120人加入", screen.findViewById<TextView>(R.id.tv_stage).text.toString())

        server.answer("/app/v2/exam/studyPlan/getUserLeanInformation", """{"success":true,"entity":{"firstStageTotalQstNum":60,"totalDoneQstNum":3,
            "studyPlanPracticeTask":{"id":1,"practiceTaskStage":1}}}""")
        screen.findViewById<TextView>(R.id.tv_join).performClick()
        awaitNetwork()
        assertEquals(mapOf("userId" to "7", "answerModel" to "1"), server.request("/app/v2/exam/studyPlan/addStudyPlanPracticeTask")!!.form)
        assertEquals("第1阶段  已做3/60题", screen.findViewById<TextView>(R.id.tv_stage).text.toString())
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_papers).adapter!!.itemCount)
    }
}
