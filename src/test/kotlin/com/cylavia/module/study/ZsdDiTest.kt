/*
 * Covers the practice tab of the home screen and the subject screen ZsdDiActivity, both run
 * against a StandInServer. The Before hook starts the server, stores user id 7 and registers three
 * answers: two intent areas, the point tree, and a plain success for saving the intent. A test
 * that needs another tree replaces that answer for the same path. The open helper starts
 * ZsdDiActivity through newInstance, as callers do, and builds it from the recorded intent. Tests
 * that first put a saved intent into the cache under userIntent go to the tree, while the test
 * without one expects the area picker.
 */
package com.cylavia.module.study

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.NewHomeDelegate
import com.cylavia.academy.R
import com.cylavia.module.study.activity.ZsdDiActivity
import com.cylavia.module.study.fragment.StudyFragment
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.constant.Subject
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
import org.robolectric.shadows.ShadowDialog

/** The practice tab's subject screen (ZsdDiActivity): exam-intent area choice, then the knowledge-point tree. */
@RunWith(RobolectricTestRunner::class)
class ZsdDiTest : AppTest() {
    private val server = StandInServer()
    /**
     * The tree reply has 40 answered questions and 0.75 accuracy. It holds a root node and one
     * point whose parentId names a node absent from the list. The shown list has one row, point
     * 21, which the tests read at position 0.
     */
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

    /**
     * Each call starts its own host and pops one recorded intent, so the screen gets exactly the
     * extras newInstance sets for the PAPER_XC value.
     */
    private fun open(): ZsdDiActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ZsdDiActivity.newInstance(host, Subject.PAPER_XC.value)
        return Robolectric.buildActivity(ZsdDiActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The 练习 tab names its subjects, shows the subject's menu on screen, and 知识点刷题 opens the point tree. */
    @Test
    fun thePracticeTabOpensThePointTree() {
        SpUtils.putSubjectType(Subject.PAPER_XC.value)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The click's fragment work runs on the main looper, which is idled before the fragments
        // are looked up.
        home.findViewById<View>(R.id.frame_4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The study tab is a StudyFragment child of the single NewHomeDelegate fragment. single()
        // fails the test if either fragment is missing or doubled.
        val tab = home.supportFragmentManager.fragments.filterIsInstance<NewHomeDelegate>().single()
            .childFragmentManager.fragments.filterIsInstance<StudyFragment>().single().requireView()
        assertEquals(listOf("行测", "申论", "公基", "职测", "综应", "面试"),
            listOf(R.id.text_xc, R.id.text_sl, R.id.text_gj, R.id.text_zc, R.id.text_zy, R.id.text_ms).map { tab.findViewById<TextView>(it).text.toString() })
        val menu = tab.findViewById<RecyclerView>(R.id.study_st_item_recycle_study)
        // getLocationInWindow fills x then y. Index 1 is the menu's top edge, which must lie above
        // the bottom of the display for the menu to be seen without scrolling.
        val top = IntArray(2).also { menu.getLocationInWindow(it) }[1]
        assertTrue("the menu is on screen", menu.isShown && top < home.resources.displayMetrics.heightPixels)
        // The first menu item must start ZsdDiActivity with mode 310, the same number the area
        // test saves as paperCategroy for PAPER_XC.
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ZsdDiActivity::class.java.name, next.component!!.className)
        assertEquals(310, next.getIntExtra("mode", 0))
    }

    /** Tapping another subject tab saves that subject, and the save's reply keeps it chosen. */
    @Test
    fun anotherSubjectTabStaysChosen() {
        SpUtils.putSubjectType(Subject.PAPER_XC.value)
        // A saved intent for area 5 and PAPER_XC is cached before the home screen is built.
        com.cylavia.core.utils.storage.CacheUtils.get().put("userIntent",
            com.cylavia.core.bean.ChooseIntentBean.ExamV2IntentionUserBean().apply { fkExamV2IntentionManager = 5; attr1 = Subject.PAPER_XC.value })
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.frame_4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<NewHomeDelegate>().single()
            .childFragmentManager.fragments.filterIsInstance<StudyFragment>().single().requireView()
        // Choosing the other subject tab posts an intent update, and after its reply the store
        // must hold the new subject.
        tab.findViewById<View>(R.id.text_gj).performClick()
        awaitNetwork()
        // The subject goes out as the form string 245, and the store reads it back as the number
        // 245.
        assertEquals("245", server.request("/app/v2/examV2IntentionUser/updateUserIntention")!!.form["paperCategroy"])
        assertEquals(245, SpUtils.getSubjectType())
    }

    /** With no intent yet the area picker opens; the chosen area is saved and its point menu asked for. */
    @Test
    fun choosingAnIntentAreaSavesItAndLoadsItsPoints() {
        val screen = open()
        awaitNetwork()
        // With no cached intent the area picker is a dialog, so it is found as the latest dialog
        // rather than in the activity's views.
        val picker = ShadowDialog.getLatestDialog()
        val areas = picker.findViewById<RecyclerView>(R.id.recy_choose_area)
        areas.measure(0, 0); areas.layout(0, 0, 1000, 1000)
        // Position 1 is the second area in the reply, id 6.
        areas.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.findViewById<View>(R.id.kecheng_sure_btn).performClick()
        awaitNetwork()
        assertEquals("省考", screen.findViewById<TextView>(R.id.choose_area_txt).text.toString())
        // The point menu is asked for with the chosen area's id, 6, not the first area's 5.
        assertEquals("6", server.request("/app/v2/examinationpoint/getExaminationPointMenu")!!.form["fkExamV2IntentionManager"])
        val saved = server.request("/app/v2/examV2IntentionUser/updateUserIntention")!!.form
        // The saved form holds exactly three fields: the user, the subject value 310 and the
        // chosen area id.
        assertEquals(mapOf("userId" to "7", "paperCategroy" to "310", "fkExamV2IntentionManager" to "6"), saved)
    }

    /** A point of the tree opens point practice (mode 13), or parse practice (mode 14) in practice mode 1. */
    @Test
    fun aPointOpensItsPractice() {
        // Each pass pairs a stored practice mode with the mode extra it must produce: 0 gives 13
        // and 1 gives 14. Each pass opens a fresh screen.
        for ((practiceMode, mode) in listOf(0 to 13, 1 to 14)) {
            SpUtils.putPracticeMode(practiceMode)
            com.cylavia.core.utils.storage.CacheUtils.get().put("userIntent",
                com.cylavia.core.bean.ChooseIntentBean.ExamV2IntentionUserBean().apply { fkExamV2IntentionManager = 5; attr1 = Subject.PAPER_XC.value })
            val screen = open()
            awaitNetwork()
            // The count card shows the reply's allQuestionSum, 40.
            assertEquals("40", screen.findViewById<TextView>(R.id.lianxi_cardview_count_txt).text.toString())
            val points = screen.findViewById<RecyclerView>(R.id.test_list_recyc)
            points.measure(0, 0); points.layout(0, 0, 1000, 1000)
            // The click goes to the row's ll_item child, not to the row view itself.
            points.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_item).performClick()
            // The intent is read from this pass's own screen, so the first pass's intent cannot
            // answer for the second.
            val next: Intent = shadowOf(screen).nextStartedActivity
            assertEquals(DaiLiTwoActivity::class.java.name, next.component!!.className)
            assertEquals(mode, next.getIntExtra("mode", 0))
            // pointId and pointName come from the tree's only listed point, id 21.
            assertEquals(21, next.getIntExtra("pointId", 0))
            assertEquals("言语理解", next.getStringExtra("pointName"))
        }
    }

    /** A tree reply without an accuracy still lists its points, with 0% right. */
    @Test
    fun aTreeWithoutAccuracyStillListsItsPoints() {
        // This is the same tree without the accuracy key. The answer replaces the one registered
        // in the Before hook.
        server.answer("/app/v2/examinationpoint/getExaminationPointMenu", tree.replace("\"accuracy\":0.75,", ""))
        com.cylavia.core.utils.storage.CacheUtils.get().put("userIntent",
            com.cylavia.core.bean.ChooseIntentBean.ExamV2IntentionUserBean().apply { fkExamV2IntentionManager = 5; attr1 = Subject.PAPER_XC.value })
        val screen = open()
        awaitNetwork()
        // A missing accuracy is shown as 0%, and the list still holds its one point.
        assertEquals("0%", screen.findViewById<TextView>(R.id.lianxi_cardview_right_txt).text.toString())
        val points = screen.findViewById<RecyclerView>(R.id.test_list_recyc)
        assertTrue(points.isShown)
        assertEquals(1, points.adapter!!.itemCount)
    }

    /** The practice settings (the screen's setting icon, mode 5) keep the chosen practice mode when 保存 is tapped. */
    @Test
    fun practiceSettingsSaveTheChosenMode() {
        // The test starts from mode 0, so a stored 1 can only come from the settings screen.
        SpUtils.putPracticeMode(0)
        val screen = open()
        awaitNetwork()
        // The setting icon starts DaiLiTwoActivity, and the settings screen is built from that
        // recorded intent.
        screen.findViewById<View>(R.id.img_tiku_setting).performClick()
        val settings = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val modes = settings.findViewById<RecyclerView>(R.id.rv_practice_mode)
        modes.measure(0, 0); modes.layout(0, 0, 1000, 1000)
        // Row 1 of the practice mode list is the entry that tapping turns into mode 1.
        val everyQuestion = modes.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_item_name)
        assertEquals("每做一题看解析", everyQuestion.text.toString())
        everyQuestion.performClick()
        val save = settings.findViewById<TextView>(R.id.tv_addition_button)
        assertEquals("保存", save.text.toString())
        save.performClick()
        // Saving stores the picked mode and also finishes the settings screen.
        assertEquals(1, SpUtils.getPracticeMode())
        assertTrue(settings.isFinishing)
    }
}
