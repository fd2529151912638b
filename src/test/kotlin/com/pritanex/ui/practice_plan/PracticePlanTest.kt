/*
 * Follows the practice plan through its stages against a local server. getUserLeanInformation
 * holds the plan's state and is answered again before each step that reloads it, so each
 * server.answer before a tap sets what the screen shows next. The first test joins, opens a
 * stage-one paper, closes stage one through the target score, views all rewards, practises one
 * stage-two subject and enters stage three. The second test checks the time a resumed stage-three
 * paper reports. One-second sleeps separate starts that would otherwise fall inside the one-second
 * drop window.
 */
package com.pritanex.ui.practice_plan

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.ui.practice_plan_reward.PracticePlanRewardDelegate
import com.pritanex.ui.practice_plan_set_target_score.PracticePlanSetTargetScoreDelegate
import com.pritanex.ui.special_test_choose.SpecialTestChooseDelegate
import com.pritanex.ui.wu_xia_choose_route.WuXiaChooseRouteDelegate
import com.pritanex.ui.wu_xia_start_test.WuXiaAnswerSheetFragment
import com.pritanex.ui.wu_xia_start_test.WuXiaStartTestDelegate
import com.pritanex.ui.wu_xia_start_test.WuXiaTestQuestionFragment
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The practice plan (DaiLiTwoActivity mode 11) is joined, then shows stage one, its papers and the
 * rewards; a stage paper opens the wu-xia paper screen, closing stage one opens the target score, whose
 * setting reloads the plan's state, and the reward row opens all rewards; in stage two 开始练习 practises a chosen
 * subject, and once the route screen enters stage three it starts the stage-three papers.
 */
@RunWith(RobolectricTestRunner::class)
class PracticePlanTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    /**
     * Forces a layout so the holder at the position exists; a missing holder makes the non-null
     * assertion throw.
     */
    private fun row(list: RecyclerView, position: Int): android.view.View {
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun joiningThePlanShowsStageOnePapersThatOpenAndItsRewards() {
        // The first state carries only the join count, which tv_stage shows before joining.
        server.answer("/app/v2/exam/studyPlan/getUserLeanInformation", """{"success":true,"entity":{"joinStudyPlanNum":120}}""")
            .answer("/app/v2/exam/studyPlan/addStudyPlanPracticeTask", """{"success":true}""")
            .answer("/app/v2/exam/studyPlan/selectFirstStagePaperFromAnserSheetType", """{"success":true,"entity":{"paperMianList":[
                {"id":77,"fkExamV2PaperMain":900,"fkExamV2PaperCategroy":310,"paperMainName":"言语一","answerRecordState":3},
                {"id":78,"fkExamV2PaperMain":901,"fkExamV2PaperCategroy":310,"paperMainName":"言语二","answerRecordState":3}]}}""")
            .answer("/app/prize/getPrizelist", """{"success":true,"entity":{"prizeList":[{"id":1,"giftName":"学习机","rewardType":1},
                {"id":2,"giftName":"笔记本","rewardType":1}]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_JZGMD)
        val started = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val screen = started.get()
        awaitNetwork()
        assertEquals("已有120人加入", screen.findViewById<TextView>(R.id.tv_stage).text.toString())
        // The reward list is built from getPrizelist in served order, so row 1 is the second
        // prize.
        assertEquals("笔记本", row(screen.findViewById(R.id.rv_reward), 1).findViewById<TextView>(R.id.tv_reward_name).text.toString())

        // Answered before the join tap, so the reload that follows joining gets stage 1 with 3 of
        // 60 questions done.
        server.answer("/app/v2/exam/studyPlan/getUserLeanInformation", """{"success":true,"entity":{"firstStageTotalQstNum":60,"totalDoneQstNum":3,
            "studyPlanPracticeTask":{"id":1,"practiceTaskStage":1}}}""")
        screen.findViewById<TextView>(R.id.tv_join).performClick()
        awaitNetwork()
        // Joining sends exactly userId and answerModel 1, nothing more.
        assertEquals(mapOf("userId" to "7", "answerModel" to "1"), server.request("/app/v2/exam/studyPlan/addStudyPlanPracticeTask")!!.form)
        // The label is built from practiceTaskStage, totalDoneQstNum and firstStageTotalQstNum,
        // with two spaces after the stage.
        assertEquals("第1阶段  已做3/60题", screen.findViewById<TextView>(R.id.tv_stage).text.toString())
        val papers = screen.findViewById<RecyclerView>(R.id.rv_papers)
        // Both stage-one papers served by selectFirstStagePaperFromAnserSheetType must be in the
        // adapter.
        assertEquals(2, papers.adapter!!.itemCount)

        server.answer("/app/v2/papermain/getPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"言语一",
            "fkExamV2PaperCategroy":310,"examV2BigQuestionMainList":[]}}}""")
            .answer("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple", """{"success":true,"entity":{"examV2UserAnswerRecord":{"id":77,"answerRecordState":1}}}""")
        // Tapping a paper must set Core's practice-plan font and start SpecialTestChooseDelegate
        // as a new activity rather than as a fragment.
        row(papers, 0).performClick()
        assertNotNull(Core.getPracticePlanFont())
        val paper = shadowOf(screen).nextStartedActivity
        assertEquals(SpecialTestChooseDelegate::class.java.name, paper.component!!.className)
        // The started intent is built into a real activity so its own loads run.
        val choose = Robolectric.buildActivity(SpecialTestChooseDelegate::class.java, paper).setup().get()
        awaitNetwork()
        assertEquals("言语一", choose.findViewById<TextView>(R.id.tv_paper_name).text.toString())
        // The record is fetched by the paper row's id 77, not by its paper id 900.
        assertEquals("77", server.request("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple")!!.form["id"])

        server.answer("/app/v2/exam/studyPlan/updateUserStudyStateAndStage", """{"success":true}""")
            .answer("/app/v2/exam/studyPlan/appTwoStageTargetScore", """{"success":true,"entity":{"userAssessScore":50,"userTargetScore":60}}""")
            .answer("/app/v2/exam/studyPlan/appTwoStageSureTargetScore", """{"success":true}""")
        // Closes stage one using the replies set just before; PracticePlanSetTargetScoreDelegate
        // must then be the top fragment.
        screen.findViewById<TextView>(R.id.tv_stage_action).performClick()
        awaitNetwork()
        val target = top(screen) as PracticePlanSetTargetScoreDelegate
        // Point 21 here is what the stage-two subject dialog later offers and sends as subjectId.
        server.answer("/app/v2/exam/studyPlan/appTwoStageExerciseAssess", """{"success":true,"entity":{"examV2ExaminationPointList":[
            {"id":1,"parentId":0,"path":"0,1"},{"id":21,"parentId":18053,"path":"0,1,18053,21","examinationPointContent":"言语理解"}]}}""")
        server.answer("/app/v2/exam/studyPlan/getUserLeanInformation", """{"success":true,"entity":{"firstStageTotalQstNum":60,"totalDoneQstNum":60,
            "studyPlanPracticeTask":{"id":1,"practiceTaskStage":2}}}""")
        // Counts plan loads before confirming, so the check below sees exactly one reload caused
        // by the confirm.
        val loads = server.requests().count { it.path == "/app/v2/exam/studyPlan/getUserLeanInformation" }
        target.requireView().findViewById<TextView>(R.id.tv_confirm).performClick()
        awaitNetwork()
        assertEquals(loads + 1, server.requests().count { it.path == "/app/v2/exam/studyPlan/getUserLeanInformation" })
        // The reloaded state moves the label to stage 2 with all 60 questions done.
        assertEquals("第2阶段  已做60/60题", screen.findViewById<TextView>(R.id.tv_stage).text.toString())

        Thread.sleep(1000) // BaseDelegate.start drops a second start within 1 s
        screen.findViewById<TextView>(R.id.tv_reward_all).performClick()
        awaitNetwork()
        // single fails if the reward screen was started twice or not at all.
        val rewards = screen.supportFragmentManager.fragments.filterIsInstance<PracticePlanRewardDelegate>().single()
        // Both prizes served by getPrizelist must appear in the full reward list.
        assertEquals(2, rewards.requireView().findViewById<RecyclerView>(R.id.rv_reward_1).adapter!!.itemCount)
        // Leaves the reward screen so the plan is on top again.
        screen.onBackPressed()

        // One module, 言语理解, with one single-choice question and one option; it serves both the
        // stage-two practice and the stage-three paper.
        val practicePaper = """{"success":true,"entity":{"examV2PaperMain":{"id":950,"examV2BigQuestionMainList":[{"id":1,"bigMainName":"言语理解",
            "examV2QuestionMainList":[{"id":2,"examV2SmallQuestionMainList":[{"id":3,"smallMainType":1,"smallMainRightOption":"A",
            "examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"甲"}]}]}]}]}}}"""
        server.answer("/app/v2/exam/studyPlan/appTwoStageIntelligentQuestions", practicePaper)
        Thread.sleep(1000) // a second start within 1 s is dropped
        val practice = screen.findViewById<TextView>(R.id.tv_practice)
        assertEquals("开始练习", practice.text.toString())
        practice.performClick()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_subjects), 1).performClick() // row 0 is 全部经脉
        awaitNetwork()
        // subjectId 21 comes from the assess reply; questionsNum 10 is set by the app, not served.
        assertEquals(mapOf("userId" to "7", "subjectId" to "21", "questionsNum" to "10"),
            server.request("/app/v2/exam/studyPlan/appTwoStageIntelligentQuestions")!!.form)
        // With one question in practicePaper, the index reads 1 / 1.
        assertEquals("1 / 1", practiceText(screen, R.id.tv_question_index))
        screen.onBackPressed(); screen.onBackPressed() // the practice screen asks for a second back
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The stage-three state and paper replies are set before the stage-action tap that leads
        // to the route screen.
        server.answer("/app/v2/exam/studyPlan/updateUserSecondStudyStateAndAddThirdStage", """{"success":true}""")
            .answer("/app/v2/exam/studyPlan/getUserLeanInformation", """{"success":true,"entity":{"threeStagePaperIds":"127,37,261,5,6,7",
                "studyPlanPracticeTask":{"id":1,"practiceTaskStage":3}}}""")
            .answer("/app/v2/exam/studyPlan/appThreeStageGetpaperMian", """{"success":true,"entity":{"evuAnswerRecord":{"id":88,"fkExamV2PaperMain":127}}}""")
            .answer("/app/v2/papermain/getPaperMainAndAllQuestion", practicePaper)
        screen.findViewById<TextView>(R.id.tv_stage_action).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (top(screen) as WuXiaChooseRouteDelegate).requireView().findViewById<android.view.View>(R.id.iv_enter_stage_3).performClick()
        awaitNetwork()
        // Once in stage three, the stage action offers the way back to stage two.
        assertEquals("返回第二阶段", screen.findViewById<TextView>(R.id.tv_stage_action).text.toString())
        Thread.sleep(1000) // a second start within 1 s is dropped
        // practice is the same TextView found earlier; in stage three it starts a paper instead of
        // the subject dialog.
        practice.performClick()
        awaitNetwork()
        assertEquals("7", server.request("/app/v2/exam/studyPlan/appThreeStageGetpaperMian")!!.form["userId"])
        // The paper is loaded by fkExamV2PaperMain 127 from evuAnswerRecord.
        assertEquals("127", server.request("/app/v2/papermain/getPaperMainAndAllQuestion")!!.form["id"])
        assertEquals("stage three opens on the module's title page", "言语理解", practiceText(screen, R.id.tv_question_type))
        started.pause().stop().destroy() // the stage-three paper's countdown runs until its screen is destroyed
    }

    /** A stage-three paper resumed with 7000 s of its two hours left submits the 200 s used so far. */
    @Test
    fun aResumedStageThreePaperSubmitsTheTimeUsedOfItsTwoHours() {
        // The state is stage 3 from the start, so tv_practice opens a stage-three paper without
        // any earlier steps.
        server.answer("/app/v2/exam/studyPlan/getUserLeanInformation", """{"success":true,"entity":{"threeStagePaperIds":"127,37,261,5,6,7",
            "studyPlanPracticeTask":{"id":1,"practiceTaskStage":3}}}""")
            .answer("/app/v2/exam/studyPlan/appThreeStageGetpaperMian", """{"success":true,"entity":{"evuAnswerRecord":{"id":88,"fkExamV2PaperMain":127}}}""")
            .answer("/app/v2/papermain/getPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":127,"examV2BigQuestionMainList":[
                {"id":1,"bigMainName":"言语理解","examV2QuestionMainList":[{"id":2,"examV2SmallQuestionMainList":[{"id":3,"smallMainType":1,
                "examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"甲"}]}]}]}]}}}""")
            .answer("/app/v2/useranswer/addUserAnswerBatch", """{"success":true,"entity":{"record":{"id":88,"fkExamV2PaperMain":127}}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_JZGMD)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // Stored after the screen's first load but before the tap, so the paper reads it as it
        // opens.
        SpUtils.putPracticePlanStage3RemainTime(7000) // the paper was left earlier with 7000 s to go
        screen.findViewById<TextView>(R.id.tv_practice).performClick()
        awaitNetwork()
        val paper = top(screen) as WuXiaStartTestDelegate
        // Picks option 1 of the only question, so the submitted batch holds an answer.
        paper.childFragmentManager.fragments.filterIsInstance<WuXiaTestQuestionFragment>().single().requireView()
            .findViewById<android.view.View>(R.id.ll_option_1).performClick()
        // Setting currentItem directly, then idling, lets the answer sheet fragment be created
        // before it is looked up.
        paper.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_exam_content).currentItem = 2 // the answer sheet
        shadowOf(android.os.Looper.getMainLooper()).idle()
        paper.childFragmentManager.fragments.filterIsInstance<WuXiaAnswerSheetFragment>().single().requireView()
            .findViewById<TextView>(R.id.tv_submit).performClick()
        // A single awaitNetwork may end before the submit is sent, so this polls for up to 5 s
        // until the batch request arrives.
        val until = System.currentTimeMillis() + 5000
        while (server.request("/app/v2/useranswer/addUserAnswerBatch") == null && System.currentTimeMillis() < until) awaitNetwork()
        // The batch is one JSON string in a form field; error fails the test with a clear message
        // if it never came.
        val sent = server.request("/app/v2/useranswer/addUserAnswerBatch")?.form?.get("examV2UserAnswerRecordBatch") ?: error("not submitted")
        // Worked number: two hours is 7200 s, and 7200 minus the 7000 left gives 200 s used; 201
        // is also accepted.
        assertTrue(sent, org.json.JSONObject(sent).getLong("answerRecordAnswerTotalTime") in 200L..201L) // the countdown drops part seconds
    }

    /**
     * The screen on top is taken as the last fragment that is not hidden.
     */
    private fun top(screen: DaiLiTwoActivity) = screen.supportFragmentManager.fragments.last { !it.isHidden }

    /**
     * Casts the top fragment to WuXiaStartTestDelegate, so the cast throws if the practice screen
     * is not on top.
     */
    private fun practiceText(screen: DaiLiTwoActivity, id: Int) =
        (top(screen) as WuXiaStartTestDelegate).requireView().findViewById<TextView>(id).text.toString()
}
