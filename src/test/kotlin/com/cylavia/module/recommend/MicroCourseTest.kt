/*
 * Drives the micro-course screen under Robolectric against a StandInServer that answers by request
 * path. The list reply fills the RecyclerView inside the pull-to-refresh view, a tap on a row's
 * like icon posts to the like path, and the row's count is read back. Each test starts the server
 * itself and the After hook closes it.
 */
package com.cylavia.module.recommend

import android.content.Intent
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.module.recommend.activity.MicroCourseActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.utils.SpUtils
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The micro-course list comes from the server and a like is sent for its item. */
@RunWith(RobolectricTestRunner::class)
class MicroCourseTest : AppTest() {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own server and
     * sees only the answers it registers.
     */
    private val server = StandInServer()

    @After
    fun stop() = server.close()

    /** All micro-courses are listed; liking one sends its id and counts the like. */
    @Test
    fun listsMicroCoursesAndLikesOne() {
        server.start()
        SpUtils.putUserId(7)
        // Routes are keyed by the encoded path of the app's address constants, so they match
        // whatever host those constants name. The list holds one item that has a like count of 2
        // and is not yet liked.
        server.answer(Address.MICRO_COURSE_LIST.toHttpUrl().encodedPath, """{"success":true,"entity":{"microClassroomList":[
            {"id":41,"name":"三分钟学申论","likeNum":2,"ifClickLike":0}]}}""")
            .answer(Address.CHANGE_MICRO_COURSE_FAV.toHttpUrl().encodedPath, "ok")
        val screen = Robolectric.buildActivity(MicroCourseActivity::class.java, Intent(app, MicroCourseActivity::class.java)).setup().get()
        awaitNetwork()
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_micro_course).recyclerView
        // Robolectric does not lay out views by itself. Measuring and laying out gives the list a
        // size, so it binds its rows and position 0 has a view holder.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("三分钟学申论", row.findViewById<TextView>(R.id.tv_micro_course_name).text.toString())

        row.findViewById<android.view.View>(R.id.iv_fav).performClick()
        awaitNetwork()
        // The like request must carry the row's id, 41, in the form field kpointId.
        assertEquals("41", server.request(Address.CHANGE_MICRO_COURSE_FAV.toHttpUrl().encodedPath)!!.form["kpointId"])
        // The shown count rises from the reply's 2 to 3 once the like has been answered.
        assertEquals("3", row.findViewById<TextView>(R.id.tv_fav_number).text.toString())
    }

    @Test
    fun tappingTheShownAllCoursesTabKeepsIt() {
        server.start()
        val screen = Robolectric.buildActivity(MicroCourseActivity::class.java, Intent(app, MicroCourseActivity::class.java)).setup().get()
        awaitNetwork()
        // The all-courses tab is the one shown at start. Clicking it again must leave it selected
        // and the other tab unselected.
        screen.findViewById<TextView>(R.id.tv_all_micro_course).performClick()
        assertTrue(screen.findViewById<TextView>(R.id.tv_all_micro_course).isSelected)
        assertFalse(screen.findViewById<TextView>(R.id.tv_my_micro_course).isSelected)
    }
}
