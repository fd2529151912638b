/*
 * Robolectric tests of the teacher pages against a StandInServer that each test starts, with user
 * id 7 stored, and that is closed after the test. Each test registers canned JSON by request path
 * and builds every screen from the Intent the screen before it started. After awaitNetwork, it
 * checks what was sent (the form fields of a recorded request) and what is shown. The two fragment
 * tests share one TeacherDetailsBean and mount their fragment through host.
 */
package com.cylavia.academy

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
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

/** A teacher's page shows the teacher, their courses and classes; a course not bought opens on its try-see page, a class on its own page. */
@RunWith(RobolectricTestRunner::class)
class TeacherDetailsTest : AppTest() {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and answers never
     * carry over from one test to the next.
     */
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    @Test
    fun teacherPageOpensACourseNotBoughtOnItsTrySeePage() {
        // Every call the course-then-class flow makes has an answer: the home page, a courseInfo
        // with isok false, a token, and the class list. answer returns the server, so these calls
        // chain.
        server.answer("/app/teacher/lecturerHomePage", """{"success":true,"entity":{
            "teacher":{"id":9,"name":"李老师","career":"十年申论教学"},
            "CourseMergeList":[{"id":5,"courseId":5,"name":"申论精讲","sellType":"COURSE"}]}}""")
            .answer("/app/course/courseInfo", """{"success":true,"entity":{"courseInfo":{"id":5,"name":"申论精讲","isok":false}}}""")
            .answer("/api/auth/jwt/token", """{"token":"t1"}""")
            .answer("/api/admin/evaluate/moreclass", """{"status":200,"data":[{"pkScheduleClassId":461,
                "pkScheduleClassName":"暑期B5班","pkScheduleClassType":2,"avgScore":8.0,"price":"430.0"}]}""")
        // A plain Activity is the caller, so the Intent from startAction can be read off its
        // shadow and replayed into a real TeacherDetailsActivity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TeacherDetailsActivity.startAction(host, 9, "李老师")
        val screen = Robolectric.buildActivity(TeacherDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // The teacher id 9 given to startAction must come back as the id form field of the home
        // page request.
        assertEquals("9", server.request("/app/teacher/lecturerHomePage")!!.form["id"])
        assertEquals("李老师", screen.findViewById<TextView>(R.id.tv_teacher_name).text.toString())
        assertEquals("十年申论教学", screen.findViewById<TextView>(R.id.tv_teacher_introduce).text.toString())

        // A RecyclerView makes no view holders until it is measured and laid out. A 1000 by 2000
        // layout is large enough for row 0 to exist.
        val courses = screen.findViewById<RecyclerView>(R.id.rv_course).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        // The click asks for courseInfo first, so the routing choice is made only after the second
        // awaitNetwork.
        courses.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitNetwork()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CourseDetailsTrySeeActivity::class.java.name, next.component!!.className)
        // Course id 5 from CourseMergeList reaches the try-see page as its online course id.
        assertEquals(5, next.getIntExtra(CourseDetailsTrySeeActivity.KEY_ONLINE_COURSE_ID, 0))

        val classes = screen.findViewById<RecyclerView>(R.id.rv_class_list).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        classes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The class row starts TeacherClassDetailsActivity, and that Intent is replayed to build
        // the class page that the checks below read.
        val detail = Robolectric.buildActivity(TeacherClassDetailsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("暑期B5班", detail.findViewById<TextView>(R.id.tv_class_name).text.toString())
        // avgScore 8.0 from the moreclass answer is shown as "8.0".
        assertEquals("8.0", detail.findViewById<TextView>(R.id.tv_comment_score).text.toString())
        // pkScheduleClassId 461 from the class list is sent as courseId when the class page asks
        // for its evaluations.
        assertEquals("461", server.request("/app/teacher/classEvaluate")!!.form["courseId"])
    }

    /**
     * Shared input for both fragment tests: id 9 is sent by the comment fragment, and career and
     * jl are the values the introduce test checks against.
     */
    private val teacher = TeacherDetailsBean().apply {
        teacher = TeacherDetailsBean.TeacherBean().apply { id = 9; career = "十年申论教学"; jl = "/v/jl.mp4" }
    }

    /**
     * commitNow attaches the fragment at once, so requireView has a view to return. The
     * awaitNetwork call lets requests made on creation be answered before the caller asserts.
     */
    private fun host(fragment: Fragment): View {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        awaitNetwork()
        return fragment.requireView()
    }

    @Test
    fun commentFragmentMadeForATeacherShowsTheirComments() {
        // goodCount 3 is expected in the good-comment label as "(3)".
        server.answer("/app/teacher/wkEvaluate", """{"success":true,"entity":{"page":{},"queryCourseAssess":{"goodCount":3},"courseAssessList":[]}}""")
        val view = host(TeacherCommentFragment.newInstance(teacher))
        // Safe calls turn a missing request into a failed null-versus-"9" comparison rather than
        // an exception.
        assertEquals("9", server.request("/app/teacher/wkEvaluate")?.form?.get("id"))
        assertEquals("(3)", view.findViewById<TextView>(R.id.tv_good_comment_count).text.toString())
    }

    @Test
    fun introduceFragmentMadeForATeacherShowsTheirIntroductionAndVideo() {
        val view = host(TeacherIntroduceFragment.newInstance(teacher))
        assertEquals("十年申论教学", view.findViewById<TextView>(R.id.tv_teacher_introduce).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_view_video_bs).visibility)
    }
}
