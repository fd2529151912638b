/*
 * Opens CoursePackageDetailsActivity for package 8, against a StandInServer that answers
 * courseInfo with an unbought package priced 199.00 and two courses. The test checks the package
 * name and the two rows. Then tapping tv_join_study must start ConfirmOrderActivity with an order
 * whose first line carries the package id and price.
 */
package com.cylavia.module.course

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.R
import com.cylavia.model.MyOrderBean
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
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

/** A course package lists its courses; buying it takes the package, at its price, to the order page. */
@RunWith(RobolectricTestRunner::class)
class CoursePackageDetailsTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    @Test
    fun packageListsItsCoursesAndBuysThePackage() {
        // isok false and buySet 0 describe an unbought package; CoursePackageList holds the two
        // courses, with ids 5 and 6.
        server.answer("/app/course/courseInfo", """{"success":true,"entity":{"isFav":false,
            "courseInfo":{"id":8,"name":"公考套餐","isok":false,"buySet":0,"currentprice":"199.00"},
            "CoursePackageList":[{"id":5,"courseId":5,"name":"申论精讲"},{"id":6,"courseId":6,"name":"行测精讲"}]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CoursePackageDetailsActivity.startAction(host, 8)
        val screen = Robolectric.buildActivity(CoursePackageDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("公考套餐", screen.findViewById<TextView>(R.id.tv_package_name).text.toString())
        // The adapter's item count needs no layout, unlike reading rows.
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_package_course).adapter!!.itemCount)

        screen.findViewById<View>(R.id.tv_join_study).performClick()
        val order = shadowOf(screen).nextStartedActivity
        assertEquals(ConfirmOrderActivity::class.java.name, order.component!!.className)
        // The orderBean extra is cast to OrderListBean, and its first detail line is the one
        // checked.
        val line = (order.getSerializableExtra("orderBean") as MyOrderBean.EntityBean.OrderListBean).orderDetailsList!![0]!!
        // The line names package 8 itself, not its courses 5 and 6, at the package price.
        assertEquals(8, line.dataId)
        assertEquals("199.00", line.price)
    }
}
