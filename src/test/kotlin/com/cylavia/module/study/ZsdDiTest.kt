package com.cylavia.module.study

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.module.study.activity.ZsdDiActivity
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
import org.robolectric.shadows.ShadowDialog

/** J33/J34: the practice tab's subject screen (ZsdDiActivity): exam-intent area choice, then the knowledge-point tree. */
@RunWith(RobolectricTestRunner::class)
class ZsdDiTest : AppTest() {
    private val server = StandInServer()
    private val tree = """{"success":true,"entity":{"questionsDays":"3","allQuestionSum":40,"accuracy":0.75,
        "examV2ExaminationPointList":[{"id":1,"parentId":0,"path":"0,1","examinationPointContent":"root"},
        {"id":21,"parentId":18053,"path":"0,1,18053,21","examinationPointContent":"言语理解"}]}}"""

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        server.answer("/app/v2/examV2IntentionUser/getAllIntention", """{"success":true,"entity":{"pageInfo":{"list":[
            {"id":5,"intentionManagerPaperType":"国考"},{"id":6,"intentionManagerPaperType":"省考"}]}}}""")
            .answer("/app/v2/examinationpoint/getExaminationPointMenu", tree)
            .answer("/app/v2/examV2IntentionUser/updateUserIntention", """{"success":true}""")
    }

    @After
    fun stop() = server.close()

    private fun open(): ZsdDiActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ZsdDiActivity.newInstance(host, 310)
        return Robolectric.buildActivity(ZsdDiActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** J33: with no intent yet the area picker opens; the chosen area is saved and its point menu asked for. */
    @Test
    fun choosingAnIntentAreaSavesItAndLoadsItsPoints() {
        val screen = open()
        awaitNetwork()
        val picker = ShadowDialog.getLatestDialog()
        val areas = picker.findViewById<RecyclerView>(R.id.recy_choose_area)
        areas.measure(0, 0); areas.layout(0, 0, 1000, 1000)
        areas.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.findViewById<View>(R.id.kecheng_sure_btn).performClick()
        awaitNetwork()
        assertEquals("省考", screen.findViewById<TextView>(R.id.choose_area_txt).text.toString())
        assertEquals("6", server.request("/app/v2/examinationpoint/getExaminationPointMenu")!!.form["fkExamV2IntentionManager"])
        val saved = server.request("/app/v2/examV2IntentionUser/updateUserIntention")!!.form
        assertEquals(mapOf("userId" to "7", "paperCategroy" to "310", "fkExamV2IntentionManager" to "6"), saved)
    }

    /** J34: a point of the tree opens point practice (mode 13), or parse practice (mode 14) in practice mode 1. */
    @Test
    fun aPointOpensItsPractice() {
        for ((practiceMode, mode) in listOf(0 to 13, 1 to 14)) {
            SpUtils.putPracticeMode(practiceMode)
            com.cylavia.core.utils.storage.CacheUtils.get().put("userIntent",
                com.cylavia.core.bean.ChooseIntentBean.ExamV2IntentionUserBean().apply { fkExamV2IntentionManager = 5; attr1 = 310 })
            val screen = open()
            awaitNetwork()
            assertEquals("40", screen.findViewById<TextView>(R.id.lianxi_cardview_count_txt).text.toString())
            val points = screen.findViewById<RecyclerView>(R.id.test_list_recyc)
            points.measure(0, 0); points.layout(0, 0, 1000, 1000)
            points.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_item).performClick()
            val next: Intent = shadowOf(screen).nextStartedActivity
            assertEquals(DaiLiTwoActivity::class.java.name, next.component!!.className)
            assertEquals(mode, next.getIntExtra("mode", 0))
            assertEquals(21, next.getIntExtra("pointId", 0))
            assertEquals("言语理解", next.getStringExtra("pointName"))
        }
    }
}
