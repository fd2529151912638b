/*
 * Checks the class screens against StandInServer, with the user set to 7 in start except in the
 * logged-out test. Each test answers a path taken from an Address constant and starts one screen
 * from an explicit Intent. It then waits on awaitNetwork and reads both the request the screen
 * sent and the views it filled. The rows helper lays a list out so its view holders exist. The
 * calendar test also drives the countdown screen it opens, then returns to the calendar by pausing
 * and resuming it.
 */
package com.cylavia.module.mine

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.academy.TestCountDownActivity
import com.cylavia.core.url.Address
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.mine.activity.MyCourseActivity
import com.cylavia.module.mine.activity.MyMessageActivity
import com.cylavia.module.plan.activity.StudyPlanActivity
import com.cylavia.module.study.activity.ClassCalendarActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.view.shownWords
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.pritanex.utils.SpUtils
import cpm.nzh.core.views.BaseTopBarView
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** The class screens a student reaches from the 上课 tab. */
@RunWith(RobolectricTestRunner::class)
class ClassScreensTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    /**
     * Keeps only the encoded path of a full Address URL, since answers and recorded requests are
     * matched by path alone.
     */
    private fun path(address: String) = address.toHttpUrl().encodedPath

    private fun rows(list: RecyclerView): RecyclerView {
        // A 1000 by 2000 layout pass creates the view holders that the tests look up by adapter
        // position.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list
    }

    /** My courses lists the server's courses; a course with a study plan opens that plan. */
    @Test
    fun myCoursesListsCoursesAndOpensTheirPlan() {
        server.answer(path(Address.QUERY_MY_COURSE1), """{"success":true,"entity":{"myLiveList":[
            {"id":9,"name":"申论精讲","fkPlanService":"0"}]}}""")
        val screen = Robolectric.buildActivity(MyCourseActivity::class.java, Intent(app, MyCourseActivity::class.java)).setup().get()
        awaitNetwork()
        // The course request carries the user id set in start.
        assertEquals("7", server.request(path(Address.QUERY_MY_COURSE1))!!.form["userId"])
        val list = rows(screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_my_live).recyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row shows the course name from myLiveList.
        assertEquals("申论精讲", row.findViewById<TextView>(R.id.tv_course_name).text.toString())
    }

    /** The class calendar asks the month's lessons; with no exam date set, its tile opens the countdown screen, and the date saved there shows on the calendar. */
    @Test
    fun calendarAsksLessonsAndShowsTheCountdownSet() {
        server.answer(path(Address.QUERY_STUDY_COURSE_CALENDAR), """{"success":true,"entity":{"WkListZJ":[]}}""")
        val calendar = Robolectric.buildActivity(ClassCalendarActivity::class.java, Intent(app, ClassCalendarActivity::class.java)).setup()
        val screen = calendar.get()
        awaitNetwork()
        // The calendar's lesson request carries the user id set in start.
        assertEquals("7", server.request(path(Address.QUERY_STUDY_COURSE_CALENDAR))!!.form["userId"])
        val tile = screen.findViewById<View>(R.id.fl_set_test_date)
        assertEquals("设置考试倒计时", tile.shownWords())
        tile.performClick()
        val countdown = Robolectric.buildActivity(TestCountDownActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        countdown.findViewById<EditText>(R.id.et_test_name).setText("省考")
        countdown.findViewById<View>(R.id.sb_show_in_study).performClick()
        countdown.findViewById<View>(R.id.ll_test_time_container).performClick()
        val exam = LocalDate.now().plusDays(12)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(exam.year, exam.monthValue - 1, exam.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the picker's button before the title bar
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val save = countdown.findViewById<BaseTopBarView>(R.id.tl_title).tv_right
        assertEquals("保存", save.shownWords())
        save.performClick()
        assertTrue(countdown.isFinishing)
        // Pausing and resuming the calendar makes it show the saved countdown, which the assertion
        // below requires.
        calendar.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The exam is 12 days away and the day count is shown as three digits, so 12 reads as 012
        // after the exam name.
        assertEquals("省考还有012天", screen.findViewById<View>(R.id.fl_test_date_container).shownWords())
    }

    /** Logged out, the class calendar shows its no-lessons tip and closes its loading dialog. */
    @Test
    fun calendarLoggedOutClosesItsLoading() {
        // User id 0 is the logged-out case. The !! below also requires that the loading dialog was
        // created.
        SpUtils.putUserId(0)
        val screen = Robolectric.buildActivity(ClassCalendarActivity::class.java, Intent(app, ClassCalendarActivity::class.java)).setup().get()
        awaitNetwork()
        assertTrue(screen.findViewById<View>(R.id.ll_no_detail_tip).isShown)
        assertFalse(screen.mZHLoadingDialog!!.isShowing)
    }

    /** A course's study plan loads that plan for the course and the student; another day picked in the day strip loads its tasks. */
    @Test
    fun studyPlanLoadsThePlanOfTheCourse() {
        server.answer(path(Address.URL_PLAN_COURSE_DETAIL), """{"success":true,"entity":{"planStudyPackage":{},
            "eduCourse":{"name":"申论精讲"},"eduTeacherList":[],"studyPackageIPage":[],"totalDays":"30",
            "taskStartTime":"2026-12-01 08:00","taskEndTime":"2026-12-31 08:00","todayStudy":"2","studyTotalDays":"5","unStudy":"3"}}""")
        app.initData() // the start screen keeps the screen size the day strip is cut from
        val plan = Robolectric.buildActivity(StudyPlanActivity::class.java, Intent(app, StudyPlanActivity::class.java)
            .putExtra("courseId", 9).putExtra("studyPackageId", "55")).setup().get()
        awaitNetwork()
        assertEquals("申论精讲", plan.findViewById<TextView>(R.id.plan_detail_name).text.toString())
        // The range is built from the month and day of taskStartTime and taskEndTime, zero-padded
        // and joined by ~.
        assertEquals("12月01日~12月31日", plan.findViewById<TextView>(R.id.plan_detail_time).text.toString())
        val sent = server.request(path(Address.URL_PLAN_COURSE_DETAIL))!!.form
        // Only these three keys are compared, so any other form fields the screen adds cannot fail
        // the test.
        assertEquals(mapOf("courseId" to "9", "studyPackageId" to "55", "userId" to "7"), sent.filterKeys { it in setOf("courseId", "studyPackageId", "userId") })
        val tomorrow = LocalDate.now().plusDays(1)
        val strip = plan.findViewById<RecyclerView>(R.id.list)
        val day = (0 until strip.childCount).map { strip.getChildAt(it) }
            .first { it.shownWords() == "一二三四五六日"[tomorrow.dayOfWeek.value - 1] + tomorrow.dayOfMonth.toString() }
        day.performClick()
        awaitNetwork()
        // Picking tomorrow asks for that day's tasks, with its ISO date as startTime.
        assertEquals(tomorrow.toString(), server.request(path(Address.URL_PLAN_LIST_TIME))!!.form["startTime"])
    }

    /** A finished written-test task (204) with no report id yet opens the task screen without the interview start. */
    @Test
    fun aFinishedWrittenTaskWithoutAReportOpensNoInterview() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // svcType 1, recStatus 1, subTaskType 204 and an empty attr3 together make the finished
        // task with no report id.
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.PLAN_STUDY, StudyPlanDetailsBean.ListBean().apply { svcType = "1"; recStatus = "1"; subTaskType = "204"; attr3 = "" })
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // No fragment is added at all, so no interview start can show.
        assertEquals(emptyList<Any>(), screen.supportFragmentManager.fragments)
    }

    /** The messages list shows the server's letters. */
    @Test
    fun messagesListShowsTheLetters() {
        server.answer(path(Address.QUERY_MESSAGE), """{"success":true,"entity":{"page":{"totalResultSize":1},
            "letterList":[{"id":1,"addTime":"2024-05-01 09:30:00","content":"明晚七点直播"}]}}""")
        val screen = Robolectric.buildActivity(MyMessageActivity::class.java, Intent(app, MyMessageActivity::class.java)).setup().get()
        awaitNetwork()
        // The message request carries the user id set in start.
        assertEquals("7", server.request(path(Address.QUERY_MESSAGE))!!.form["userId"])
        val list = rows(screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_message).recyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row shows addTime exactly as sent.
        assertEquals("2024-05-01 09:30:00", row.findViewById<TextView>(R.id.tv_time).text.toString())
    }

    /** A letter whose plan is the JSON null still shows its text, and a tap on it opens nothing. */
    @Test
    fun messagesListShowsALetterWithANullPlan() {
        server.answer(path(Address.QUERY_MESSAGE), """{"success":true,"entity":{"page":{"totalResultSize":1},
            "letterList":[{"id":2,"addTime":"2024-05-02 09:30:00","content":"学习计划已更新","msgJson":"null"}]}}""")
        val screen = Robolectric.buildActivity(MyMessageActivity::class.java, Intent(app, MyMessageActivity::class.java)).setup().get()
        awaitNetwork()
        val list = rows(screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_message).recyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("学习计划已更新", row.findViewById<TextView>(R.id.tv_content_plan).text.toString())
        row.performClick()
        // With a null plan, the tap starts no activity.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }
}
