/*
 * Covers the course-choosing category page two ways: a TiKuFragmentOther attached directly with
 * the arguments its parent tab gives it, and the whole TiKuFragment hosted in BaseHomeActivity. In
 * the first test the page asks the StandInServer for trial courses with subject and upgType in the
 * query and binds the answer into its RecyclerView. It asks again with a price sort when a price
 * filter is chosen, and on a tap opens either login or the course details, depending on whether a
 * user id is stored. The second test checks that tab 8 switches the pager and shows the class
 * filter group.
 */
package com.cylavia.ui.tiku

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseHomeActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.tiku.fragment.TiKuFragmentOther
import com.google.android.material.tabs.TabLayout
import com.pritanex.utils.SpUtils
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A choose-course category page lists its trial courses; a course opens (after login). */
@RunWith(RobolectricTestRunner::class)
class ChooseCourseTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start() }

    @After
    fun stop() = server.close()

    @Test
    fun categoryPageListsTrialCoursesAndACourseNeedsLogin() {
        // One package-type trial course; its name is expected on row 0, and a tap on it, once a
        // user id is stored, leads to CoursePackageDetailsActivity.
        server.answer("/app/course/courseListOnlyByUpgType", """{"success":true,"entity":{"CourseMergeList":[
            {"id":41,"name":"行测体验课","sellType":"PACKAGE","upgType":4}]}}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the arguments the 选课 tab gives each category page
        val page = TiKuFragmentOther().apply { arguments = Bundle().apply { putInt("TAB_POSITION_ONLINE", 208); putInt("TAB_POSITION_OFFLINE", 3) } }
        // commitNow attaches the page synchronously, so its view exists before awaitNetwork waits
        // on the first request.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        awaitNetwork()

        val asked = server.request("/app/course/courseListOnlyByUpgType")!!.query
        // contains checks each field in the raw query string without depending on parameter order.
        assertEquals(true, asked.contains("subjectId=208") && asked.contains("upgType=4"))
        val list = page.trialCourseFragment!!.requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).recyclerView
        // Forcing a measure and layout makes the adapter bind row 0, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("行测体验课", row.findViewById<TextView>(R.id.tv_name).text.toString())

        page.requireView().findViewById<RadioButton>(R.id.rb_price_1).performClick() // 免费
        awaitNetwork()
        // The free-price radio button sends a fresh list request carrying sortPrice=7; last picks
        // the newest one.
        assertEquals(true, server.requests().last { it.path.endsWith("courseListOnlyByUpgType") }.query.contains("sortPrice=7"))

        // With no stored user id, the tap starts LoginActivity instead of the details screen.
        row.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        // Once a user id is stored, the same row opens CoursePackageDetailsActivity.
        SpUtils.putUserId(7)
        row.performClick()
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(CoursePackageDetailsActivity::class.java.name, detail.component?.className)
    }

    @Test
    fun theNinthCategoryTabShowsItsOfflineClassesWithTheClassFilter() {
        // loadRootFragment is a BaseHomeActivity method, so the tab is hosted there rather than in
        // a plain activity.
        val home = Robolectric.buildActivity(BaseHomeActivity::class.java).setup().get()
        val tab = TiKuFragment()
        home.loadRootFragment(android.R.id.content, tab)
        awaitNetwork()
        // Tab index 8 is the ninth tab; selecting it must move the view pager to the same index.
        tab.requireView().findViewById<TabLayout>(R.id.tiku_course_type).getTabAt(8)!!.select() // 选调
        awaitNetwork()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.tiku_main_viewpage)
        assertEquals(8, pager.currentItem)
        // instantiateItem hands back the page fragment at position 8, so its views can be checked.
        val page = pager.adapter!!.instantiateItem(pager, 8) as TiKuFragmentOther
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.class_f_radiogroup).visibility)
    }
}
