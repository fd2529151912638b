/*
 * Opens the user's offline-class screen through DaiLiTwoActivity against a local server and checks
 * three paths. First, an order row shows its class name and order number and opens its order
 * detail. Second, the class-management tab lists the classes, and a class opens its detail
 * fragment after a purview request. Third, the agreement label opens the agreement screen, and an
 * order without its order object shows an unknown order number. Each test opens the screen from a
 * plain host activity, waits for network, then lays out the list by hand so its rows can be read.
 */
package com.cylavia.module.offlineclass

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.ClassAgreementActivity
import com.cylavia.module.mine.activity.MyClazzDetailDelegate
import com.cylavia.module.mine.fragment.MyClazzFragment
import com.cylavia.module.offlineclass.activity.MyOfflineClassDelegate
import com.cylavia.module.offlineclass.activity.OfflineOrderDetailActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.view.shownWords
import com.google.android.material.tabs.TabLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "my offline classes" (DaiLiTwoActivity mode 25) lists the user's class orders; a row opens its order detail; the 班级管理 tab lists my classes and a class opens its detail. */
@RunWith(RobolectricTestRunner::class)
class MyOfflineClassTest : AppTest() {
    /**
     * A new server per test instance keeps each test's answers and recorded requests apart.
     */
    private val server = StandInServer()

    /**
     * User id 7 is what the order-list request is expected to carry.
     */
    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun listsClassOrdersAndOpensOne() {
        // There is one order (id 88, class 21, order number NO-1), one managed class with the same
        // class id 21, and a purview answer for the class detail.
        server.answer("/app/signup/classOrderList", """{"success":true,"entity":[{"id":88,"classId":21,"className":"笔试一班",
            "type":1,"types":1,"status":1,"remarks":"","order":{"orderNo":"NO-1","createTime":"2024-02-10 08:00:00"}}]}""")
            .answer("/api/evaluate/schedule/selectAppClassManageInformation", """{"status":200,"data":{"list":[{"pkScheduleClassId":21,
            "pkScheduleId":5,"classStudentId":3,"pkScheduleClassName":"笔试一班","classStatus":1,"isHomeWork":0}]}}""")
            .answer("/app/interviewQst/getClassCorrectionPurview", """{"success":true,"entity":{"ifCorrection":0}}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(from, DaiLiTwoActivity.MODE_MINE_MYOFFLINECLASS)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // The first request the screen makes is checked before any row is read.
        assertEquals("7", server.request("/app/signup/classOrderList")!!.form["userId"])

        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).recyclerView
        // The RecyclerView only binds rows after measure and layout. Without them,
        // findViewHolderForAdapterPosition returns null and the !! throws. measure(0, 0) passes an
        // unspecified spec of size 0, and layout gives a 1000×2000 box.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("笔试一班", row.findViewById<TextView>(R.id.tv_class_name).text.toString())
        // The sub-time line shows the prefixed order number, not the order's createTime.
        assertEquals("订单编号：NO-1", row.findViewById<TextView>(R.id.tv_class_sub_time).text.toString())
        row.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(OfflineOrderDetailActivity::class.java.name, opened.component!!.className)
        // The detail gets the order's id 88 as studentId, not the class id 21.
        assertEquals("88", opened.getStringExtra("studentId"))

        val tabs = screen.findViewById<TabLayout>(R.id.tl_class_type)
        // The tab is picked by its shown words rather than by index. single() fails if no tab, or
        // more than one tab, reads 班级管理.
        val classes = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.view }.single { it.shownWords() == "班级管理" }
        // The tab's top edge in window coordinates must be below the top of the decor view's
        // height, so the tab lies within the window vertically.
        assertTrue("the tab is on screen", IntArray(2).also(classes::getLocationInWindow)[1] < screen.window.decorView.height)
        classes.performClick()
        // Idling the main looper runs the tab selection's pending fragment work before the
        // fragments are read.
        shadowOf(Looper.getMainLooper()).idle()
        // MyClazzFragment lives in the delegate's child fragment manager, not in the activity's.
        // single() requires exactly one of each.
        val mine = screen.supportFragmentManager.fragments.filterIsInstance<MyOfflineClassDelegate>().single()
            .childFragmentManager.fragments.filterIsInstance<MyClazzFragment>().single().requireView()
        val myClass = mine.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("笔试一班", myClass.findViewById<TextView>(R.id.tv_class_name).shownWords())
        myClass.performClick()
        awaitNetwork()
        // The class click sends the class's pkScheduleClassId 21 as id in the purview request.
        assertEquals("21", server.request("/app/interviewQst/getClassCorrectionPurview")!!.form["id"])
        // The class detail is added to the activity's own fragment manager alongside the delegate.
        val detail = screen.supportFragmentManager.fragments.filterIsInstance<MyClazzDetailDelegate>().single().requireView()
        assertEquals("笔试一班", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("课表老师评价", detail.findViewById<TabLayout>(R.id.tl_clazz_type).shownWords())
    }

    @Test
    fun aSignedAgreementWithoutPdfOpensTheAgreementScreen() {
        // Here the student id 88 sits inside the order object, and the agreement answer carries
        // ispdf 0.
        server.answer("/app/signup/classOrderList", """{"success":true,"entity":[{"id":88,"classId":21,"className":"笔试一班",
            "type":1,"types":1,"status":1,"isAgr":3,"classIsAgr":1,"order":{"studentId":88,"orderNo":"NO-1"}}]}""")
            .answer("/app/agreement/myAgreementNew", """{"success":true,"entity":{"ispdf":0,"agr":{"status":5}}}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(from, DaiLiTwoActivity.MODE_MINE_MYOFFLINECLASS)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Only the row's agreement label is tapped, not the row itself. The agreement request it
        // makes is waited for before the started intent is read.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_agreement).performClick()
        awaitNetwork()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ClassAgreementActivity::class.java.name, opened.component!!.className)
        // The default of 0 makes a missing extra fail the assertion instead of matching.
        assertEquals(88, opened.getIntExtra(ClassAgreementActivity.KEY_STUDENT_ID, 0))
    }

    @Test
    fun listsAClassOrderWithoutItsOrder() {
        // The order object is absent from this row altogether.
        server.answer("/app/signup/classOrderList", """{"success":true,"entity":[{"id":89,"classId":22,"className":"面试一班",
            "type":2,"types":1,"status":2,"remarks":""}]}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(from, DaiLiTwoActivity.MODE_MINE_MYOFFLINECLASS)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()

        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("面试一班", row.findViewById<TextView>(R.id.tv_class_name).text.toString())
        // With no order object, the prefix is followed by 未知 in place of a number.
        assertEquals("订单编号：未知", row.findViewById<TextView>(R.id.tv_class_sub_time).text.toString())
    }
}
