package com.cylavia.module.course

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.MyAiCourseBean
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiSecondActivity
import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J64: the AI course intro leads to the onboarding chat; starting the plan makes the AI ask about the learner. */
@RunWith(RobolectricTestRunner::class)
class AiCourseIntroTest : AppTest() {

    private fun text(list: RecyclerView, position: Int): String {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_content).text.toString()
    }

    @Test
    fun introOpensTheOnboardingChatWhichAsksAfterStart() {
        val course = MyAiCourseBean.MyAiLiveListBean()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsAiFirstActivity.startAction(from, course)
        val intro = Robolectric.buildActivity(CourseDetailsAiFirstActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        intro.findViewById<android.view.View>(R.id.tv_start_test_speak).performClick()
        val next = shadowOf(intro).nextStartedActivity
        assertEquals(CourseDetailsAiSecondActivity::class.java.name, next.component!!.className)

        val chat = Robolectric.buildActivity(CourseDetailsAiSecondActivity::class.java, next).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rv_speak)
        assertEquals("为了能让你更有效的提升学习效率，让我们一起来制定专属的学习计划吧!", text(list, 0))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_start_test_speak).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("看起来你很有动力啊！首先AI智学君想要了解下你个人基本情况：", text(list, 2))
        assertEquals(5, list.adapter!!.itemCount)
    }
}
