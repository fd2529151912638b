/*
 * Robolectric tests of CourseDetailsActivity for a bought course, each driven by one canned
 * courseInfo answer from a StandInServer. The first test checks the courseInfo request fields, the
 * bought-only views and the homework Intent. The second expands the first chapter, taps its second
 * lesson and reads the continue-learning tip. Screens are built from the Intent that startAction
 * fires from a plain host Activity.
 */
package com.cylavia.module.course

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseHomeworkListActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A bought course opens on its own page (name, bought tools) and its homework button opens that course's homework. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailsTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    @Test
    fun boughtCourseShowsItsPageAndOpensHomework() {
        // isok true is the bought flag in this answer, and the visible bought container is checked
        // against it below.
        server.answer("/app/course/courseInfo", """{"success":true,"entity":{"isFav":false,
            "courseInfo":{"id":5,"name":"申论精讲","isok":true,"currentprice":"99.00"},
            "fKpoints":[{"id":1,"name":"第一章","childKpoints":[{"id":11,"name":"第一节","courseVideoType":2}]}],
            "newTeacherList":[{"id":9,"name":"李老师"}]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsActivity.startAction(host, 5)
        val screen = Robolectric.buildActivity(CourseDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()

        // filterKeys keeps only userId and courseId, so other fields the request carries cannot
        // fail the comparison. userId 7 comes from SpUtils in start.
        val asked = server.request("/app/course/courseInfo")!!.form
        assertEquals(mapOf("userId" to "7", "courseId" to "5"), asked.filterKeys { it in setOf("userId", "courseId") })
        assertEquals("申论精讲", screen.findViewById<TextView>(R.id.tv_course_name).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_had_bought_container).visibility)

        screen.findViewById<View>(R.id.fl_bought_homework_container).performClick()
        val homework = shadowOf(screen).nextStartedActivity
        assertEquals(CourseHomeworkListActivity::class.java.name, homework.component!!.className)
        // The course id 5 given to startAction is passed on to the homework list.
        assertEquals(5, homework.getIntExtra(CourseHomeworkListActivity.KEY_COURSE_ID, 0))
    }

    /** After a lesson is played, the top tip of the bought course offers to continue from that lesson. */
    @Test
    fun playedLessonIsOfferedToContinue() {
        // Chapter 1 holds two lessons of courseVideoType 0, each with a parentId and a videourl.
        // The second lesson is the one played.
        server.answer("/app/course/courseInfo", """{"success":true,"entity":{"isFav":false,
            "courseInfo":{"id":5,"name":"申论精讲","isok":true,"currentprice":"99.00"},
            "fKpoints":[{"id":1,"name":"第一章","childKpoints":[{"id":11,"parentId":1,"name":"第一节","courseVideoType":0,"videourl":"31"},
            {"id":12,"parentId":1,"name":"第二节","courseVideoType":0,"videourl":"32"}]}]}}""")
        // getCourseLiveData has an empty entity as its answer, so the call made when a lesson is
        // played gets a reply.
        server.answer("/app/getCourseLiveData", """{"success":true,"entity":{}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsActivity.startAction(host, 5)
        val screen = Robolectric.buildActivity(CourseDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()

        val chapters = screen.findViewById<RecyclerView>(R.id.rv_chapter)
        // The chapter starts collapsed. Clicking its title expands it, and idling the main looper
        // lets the nested lesson list be built.
        chapters.getChildAt(0).findViewById<View>(R.id.fl_parent_title_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val lessons = chapters.getChildAt(0).findViewById<RecyclerView>(R.id.item_course_chapter_two)
        // The nested list needs its own measure and layout before any holders exist.
        lessons.measure(0, 0); lessons.layout(0, 0, 1000, 2000)
        val second = lessons.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("第二节", second.findViewById<TextView>(R.id.tv_chapter_child_name).text.toString())
        second.performClick()
        awaitNetwork()
        assertEquals("继续学习", screen.findViewById<TextView>(R.id.tv_live_tip_type).text.toString())
        // The tip is built from the chapter's position (1), the lesson's position within the
        // chapter (2) and the lesson name.
        assertEquals("第1章 第2节 第二节", screen.findViewById<TextView>(R.id.tv_live_tip_chapter_name).text.toString())
    }
}
