package com.cylavia.module.course

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.MyAiCourseBean
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiSecondActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J64: the AI course intro leads to the onboarding chat; the learner's identity, experience, test version and subject are answered by tapping and saved. */
@RunWith(RobolectricTestRunner::class)
class AiCourseIntroTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start() }

    @After
    fun stop() = server.close()

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(list: RecyclerView, position: Int) = row(list, position).findViewById<TextView>(R.id.tv_content_user).let {
        if (it.visibility == View.VISIBLE) it else row(list, position).findViewById<TextView>(R.id.tv_content)
    }.text.toString()

    private fun tap(list: RecyclerView, position: Int, vararg ids: Int) {
        for (id in ids) row(list, position).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun introOpensTheOnboardingChatWhereTheLearnerAnswersByTapping() {
        server.answer("/app/aicourse/saveUserInformation", """{"success":true}""")
        val course = MyAiCourseBean.MyAiLiveListBean().apply {
            fkAiUserInfo = 12
            aiCoursePaperList = listOf(MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam().apply { paperType = 1; subjectName = "言语理解与表达" })
        }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsAiFirstActivity.startAction(from, course)
        val intro = Robolectric.buildActivity(CourseDetailsAiFirstActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        intro.findViewById<View>(R.id.tv_start_test_speak).performClick()
        val next = shadowOf(intro).nextStartedActivity
        assertEquals(CourseDetailsAiSecondActivity::class.java.name, next.component!!.className)

        val chat = Robolectric.buildActivity(CourseDetailsAiSecondActivity::class.java, next).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rv_speak)
        assertEquals("为了能让你更有效的提升学习效率，让我们一起来制定专属的学习计划吧!", text(list, 0))
        tap(list, 0, R.id.tv_start_test_speak)
        assertEquals("看起来你很有动力啊！首先AI智学君想要了解下你个人基本情况：", text(list, 2))

        tap(list, 3, R.id.ai_identity1, R.id.ai_experience1, R.id.tv_start_test_speak)
        assertEquals("我目前是在校，初次备考。", text(list, 4))
        tap(list, 6, R.id.ai_test1)
        assertEquals("我选择完整版测评。", text(list, 7))
        tap(list, 8, R.id.ai_test1, R.id.tv_start_test_speak)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_submit_paper_cancel).performClick()
        awaitNetwork()
        val saved = server.request("/app/aicourse/saveUserInformation")!!.form
        assertEquals(listOf("12", "在校,初次备考", "1"), listOf(saved["id"], saved["userInformation"], saved["answerType"]))
    }
}
