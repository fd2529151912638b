/*
 * Walks the AI course screens against a StandInServer. The intro activity, started with a course,
 * opens the onboarding chat, whose tapped answers are saved through saveUserInformation. The stage
 * page loads the course details and its must and elective lists. The chat is driven with row, text
 * and tap: they lay out the RecyclerView, read a message row and click controls inside it, then
 * run the main looper for three seconds so delayed messages arrive. The stage tests find controls
 * by their shown words and by a real touch, so they check what a user would see and reach.
 */
package com.cylavia.module.course

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.MyAiCourseBean
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiSecondActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The AI course intro leads to the onboarding chat; the learner's identity, experience, test version and subject are answered by tapping and saved; the stage page switches to 选修 and closes by its back icon. */
@RunWith(RobolectricTestRunner::class)
class AiCourseIntroTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start() }

    @After
    fun stop() = server.close()

    private fun row(list: RecyclerView, position: Int): View {
        // The layout is redone before every lookup because tapping adds rows, and a new row has no
        // view holder until it is laid out; the 4000 height keeps the later rows inside the
        // bounds.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A row shows either the user's bubble tv_content_user or the tv_content text. Visible user
     * text wins, otherwise tv_content is read, so one helper covers both sides of the chat.
     */
    private fun text(list: RecyclerView, position: Int) = row(list, position).findViewById<TextView>(R.id.tv_content_user).let {
        if (it.visibility == View.VISIBLE) it else row(list, position).findViewById<TextView>(R.id.tv_content)
    }.text.toString()

    private fun tap(list: RecyclerView, position: Int, vararg ids: Int) {
        for (id in ids) row(list, position).findViewById<View>(id).performClick()
        // The paused main looper advances three seconds of clock time, so messages posted with a
        // delay are delivered before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun introOpensTheOnboardingChatWhereTheLearnerAnswersByTapping() {
        server.answer("/app/aicourse/saveUserInformation", """{"success":true}""")
        val course = MyAiCourseBean.MyAiLiveListBean().apply {
            // fkAiUserInfo 12 comes back later as the id of the save request.
            fkAiUserInfo = 12
            aiCoursePaperList = listOf(MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam().apply { paperType = 1; subjectName = "言语理解与表达" })
        }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsAiFirstActivity.startAction(from, course)
        // The activity that started from recorded holds the intent startAction built, so the intro
        // gets the same extras as a real start.
        val intro = Robolectric.buildActivity(CourseDetailsAiFirstActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        intro.findViewById<View>(R.id.tv_start_test_speak).performClick()
        val next = shadowOf(intro).nextStartedActivity
        assertEquals(CourseDetailsAiSecondActivity::class.java.name, next.component!!.className)

        val chat = Robolectric.buildActivity(CourseDetailsAiSecondActivity::class.java, next).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rv_speak)
        assertEquals("为了能让你更有效的提升学习效率，让我们一起来制定专属的学习计划吧!", text(list, 0))
        // Tapping the start control in row 0 adds messages; the reply is then read at position 2.
        tap(list, 0, R.id.tv_start_test_speak)
        assertEquals("看起来你很有动力啊！首先AI智学君想要了解下你个人基本情况：", text(list, 2))

        // One pass picks an identity and an experience and then confirms; the echo at row 4 joins
        // both choices in a single sentence.
        tap(list, 3, R.id.ai_identity1, R.id.ai_experience1, R.id.tv_start_test_speak)
        assertEquals("我目前是在校，初次备考。", text(list, 4))
        tap(list, 6, R.id.ai_test1)
        assertEquals("我选择完整版测评。", text(list, 7))
        tap(list, 8, R.id.ai_test1, R.id.tv_start_test_speak)
        // The longer six-second idle lets the last messages and the dialog appear; the save is
        // looked for only after the dialog's tv_submit_paper_cancel is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_submit_paper_cancel).performClick()
        awaitNetwork()
        val saved = server.request("/app/aicourse/saveUserInformation")!!.form
        // Worked example: id "12" comes from fkAiUserInfo, userInformation joins the two chosen
        // words with a comma, and answerType "1" follows the ai_test1 choice.
        assertEquals(listOf("12", "在校,初次备考", "1"), listOf(saved["id"], saved["userInformation"], saved["answerType"]))
    }

    @Test
    fun introStartedWithoutACourseOpensAndGoesNowhere() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Started without a course, the intro's start control launches nothing, so
        // nextStartedActivity is null.
        CourseDetailsAiFirstActivity.startAction(from)
        val intro = Robolectric.buildActivity(CourseDetailsAiFirstActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        intro.findViewById<View>(R.id.tv_start_test_speak).performClick()
        assertNull(shadowOf(intro).nextStartedActivity)
    }

    /** The control a user taps for these words: the first clickable view showing exactly them. */
    private fun control(view: View, words: String): View? = if (view.isClickable && view.shownWords() == words) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { control(group.getChildAt(it), words) } }

    @Test
    fun stagePageShowsTheElectiveModulesAndClosesByItsBackIcon() {
        // nowStage "2" feeds the stage header; the must list totals 30 minutes and the elective
        // list 12.
        server.answer("/app/aicourse/getAiCourseDetailsById", """{"success":true,"entity":{"nowStage":"2","setType":"3","days":"5天",
            "aiCoursePaperList":[],"paperMainList":[]}}""")
            .answer("/app/aicourse/getMustCourseList", """{"success":true,"entity":{"totalTime":30,"specializedCourseList":[]}}""")
            .answer("/app/aicourse/getElectiveCourseList", """{"success":true,"entity":{"totalTime":12,"specializedCourseList":[]}}""")
        val course = MyAiCourseBean.MyAiLiveListBean().apply { fkAiCourseId = "3"; fkAiUserInfo = 12 }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsAiStageActivity1.startAction(from, course)
        val stage = Robolectric.buildActivity(CourseDetailsAiStageActivity1::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        val page = stage.findViewById<View>(R.id.nestedScrollView)
        // shownWords joins the visible texts under the header's parent with no separators, so the
        // stage number and the labels run together.
        assertEquals("阶段2基础学程切换阶段", stage.findViewById<View>(R.id.rela_choose_stage_btn).let { (it.parent as View).shownWords() })
        // Before the switch, the 30-minute total sits after 必修, the tab that starts selected.
        assertEquals("必修30分钟选修", stage.findViewById<View>(R.id.lin_two).shownWords())

        // control searches the scroll page for the first clickable view whose words are exactly
        // 选修.
        control(page, "选修")!!.performClick()
        awaitNetwork()
        // The elective request carries aiCourseId=3 in its query, taken from fkAiCourseId "3".
        assertTrue(server.request("/app/aicourse/getElectiveCourseList")!!.query!!.contains("aiCourseId=3"))
        // After the switch, the minutes follow 选修 and show the elective total of 12.
        assertEquals("必修选修12分钟", stage.findViewById<View>(R.id.lin_two).shownWords())

        val back = stage.findViewById<ImageView>(R.id.iv_back)
        // The icon must be shown, measured and have a drawable, so that the touch below lands on a
        // real, visible icon.
        assertTrue("the back icon shows", back.isShown && back.width > 0 && back.drawable != null)
        val at = IntArray(2).also(back::getLocationInWindow)
        // DOWN and UP at the icon's centre in window coordinates go through the decor view, so the
        // touch must reach iv_back the way a finger would; a view covering it would take the tap
        // and the page would stay open.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            stage.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + back.width / 2f, at[1] + back.height / 2f, 0))
        }
        // Runs the posted click handling so that finishing has happened before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("a tap on the back icon closes the page", stage.isFinishing)
    }

    @Test
    fun stageFourListsAModuleThatHasNoLessonsYet() {
        // Stage "4" with one aiCourseLiveList entry and no lessons under it.
        server.answer("/app/aicourse/getAiCourseDetailsById", """{"success":true,"entity":{"nowStage":"4","setType":"3","days":"5天",
            "aiCoursePaperList":[],"paperMainList":[],"aiCourseLiveList":[{"id":1,"liveType":1,"liveName":"模块一","liveSort":1}]}}""")
        val course = MyAiCourseBean.MyAiLiveListBean().apply { fkAiCourseId = "3"; fkAiUserInfo = 12 }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsAiStageActivity1.startAction(from, course)
        val stage = Robolectric.buildActivity(CourseDetailsAiStageActivity1::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        val modules = stage.findViewById<ViewGroup>(R.id.lin_add_view)
        assertEquals(1, modules.childCount)
        // With no lessons, the module row still appears and its total reads "/0".
        assertEquals("/0", modules.getChildAt(0).findViewById<TextView>(R.id.tv_total_num).text.toString())
    }
}
