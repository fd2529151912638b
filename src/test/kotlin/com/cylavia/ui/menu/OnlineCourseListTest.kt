/*
 * Drives the online-course screen against a StandInServer with canned subject, region and
 * course-list answers, then checks the subjectId form fields of each course-list request as type
 * tabs are picked. The server is started before each test and closed after it, so each test sees
 * only its own requests. The first load asks with subjectId -1; picking type tab 1 asks for
 * subject 208, and picking sub-type tab 1 keeps 208 and adds its child 209 as subjectIdSecond.
 */
package com.cylavia.ui.menu

import android.app.Activity
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The online-course list loads all courses, then filters by the chosen type and sub-type. */
@RunWith(RobolectricTestRunner::class)
class OnlineCourseListTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start() }

    @After
    fun stop() = server.close()

    @Test
    fun typeTabsFilterTheCourseList() {
        // The subject tree has one top subject (208) with one child (209), so the type strip and
        // the sub-type strip each get one subject tab after tab 0.
        server.answer("/app/querySubject", """{"success":true,"entity":{"subjectList":[{"subjectId":208,"subjectName":"行测",
                "childSubjectList":[{"subjectId":209,"subjectName":"言语","childSubjectList":[]}]}]}}""")
            .answer("/app/region/list", """{"success":true,"entity":[]}""")
            .answer("/app/course/courseList", """{"success":true,"entity":{"page":{"totalPageSize":1},
                "CourseMergeList":[{"id":41,"name":"言语专项","upgType":0}]}}""")
        // A plain host lets newInstance run; Robolectric records the started intent instead of
        // launching it, and the screen is then built from that recorded intent.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_ONLINE_COURSE)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // A lambda, so each call rereads the server log and last() is always the newest
        // course-list request.
        val lists = { server.requests().filter { it.path == "/app/course/courseList" }.map { it.form } }
        // Before any tab is touched, the first load asks with subjectId "-1".
        assertEquals("-1", lists().last()["subjectId"])

        val types = screen.findViewById<TabLayout>(R.id.tl_course_type)
        types.getTabAt(1)!!.select()
        awaitNetwork()
        assertEquals("208", lists().last()["subjectId"])
        // Selecting the sub-type tab keeps the parent subjectId and adds subjectIdSecond;
        // filterKeys keeps only the subjectId fields, so paging fields don't affect the match.
        screen.findViewById<TabLayout>(R.id.tl_sub_course_type).getTabAt(1)!!.select()
        awaitNetwork()
        assertEquals(mapOf("subjectId" to "208", "subjectIdSecond" to "209"), lists().last().filterKeys { it.startsWith("subjectId") })
    }
}
