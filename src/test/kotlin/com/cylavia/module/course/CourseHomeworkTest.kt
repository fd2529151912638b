/*
 * Opens a course's homework list through CourseHomeworkListActivity.startAction, against a
 * StandInServer that answers one chapter with one undone homework. Tapping that row starts
 * CourseHomeworkContainerActivity, which hosts a StartTestDelegate and asks for the homework's
 * paper by its main id. The paper request answers with success false, yet the container still
 * holds exactly that one fragment.
 */
package com.cylavia.module.course

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.course.activity.CourseHomeworkContainerActivity
import com.cylavia.module.course.activity.CourseHomeworkListActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A course's homework list by chapter; an undone homework opens its paper in the homework container. */
@RunWith(RobolectricTestRunner::class)
class CourseHomeworkTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun anUndoneHomeworkOpensItsPaper() {
        // isDone 0 marks the homework undone, and fkExamV2PaperMain 900 is the paper to open.
        server.answer("/app/course/getHomeWorkByCourseId", """{"success":true,"entity":{"courseKpointList":[{"id":1,"name":"言语",
            "childKpoints":[{"id":21,"name":"片段阅读","teacherId":4,"teacherName":"王老师","appCourseHomeWorkVo":{"isDone":0,"fkExamV2PaperMain":900,"fkExamV2PaperCategroy":1}}]}]}}""")
            .answer("/app/v2/papermain/getPaperMainAndAllQuestion", """{"success":false,"message":"试卷不存在"}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Course id 8 and the title are handed over in the start intent.
        CourseHomeworkListActivity.startAction(host, 8, "行测课")
        val list = Robolectric.buildActivity(CourseHomeworkListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // The whole form is compared, so the request must carry only userId and courseId.
        assertEquals(mapOf("userId" to "7", "courseId" to "8"), server.request("/app/course/getHomeWorkByCourseId")!!.form)
        // PullToRefreshRv wraps the RecyclerView, which needs a layout before it binds its rows.
        val rows = list.findViewById<PullToRefreshRv>(R.id.rv_homework).recyclerView
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.tv_chapter_name).text.contains("片段阅读"))
        row.performClick()

        val opened = shadowOf(list).nextStartedActivity
        // Worked example: chapter 1, section 1 and the lesson name join with no spaces into
        // "第1章第1节片段阅读".
        assertEquals("第1章第1节片段阅读", opened.getStringExtra("KEY_CHAPTER_NAME"))
        val container = Robolectric.buildActivity(CourseHomeworkContainerActivity::class.java, opened).setup().get()
        awaitNetwork()
        // single() fails on zero fragments or on more than one.
        assertTrue(container.supportFragmentManager.fragments.single() is StartTestDelegate)
        // The paper id 900 comes from fkExamV2PaperMain.
        assertEquals("900", server.request("/app/v2/papermain/getPaperMainAndAllQuestion")!!.form["id"])
    }
}
