/*
 * Opens ClassPackageDetailsActivity for package 5, then checks the info request and the shown
 * name. Joining opens a dialog whose button shows the seats left. Tapping that button asks
 * toWritten for the package's only class, and starts WriteClassConfirmOrderActivity carrying the
 * package id. The user id is stored in start before any screen is built.
 */
package com.cylavia.module.offlineclass

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.WriteClassConfirmOrderActivity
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
import org.robolectric.shadows.ShadowDialog

/** An offline class package shows its detail; signing up for its written class opens that class's order confirmation. */
@RunWith(RobolectricTestRunner::class)
class ClassPackageDetailTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun packageDetailLeadsToTheWrittenClassOrder() {
        // The package holds one class, id 21, with maxBuyCount 30 and signupNums 12. Those two
        // numbers give the seat count shown on the join button.
        server.answer("/app/classpackage/info", """{"success":true,"entity":{"id":5,"type":1,"shopState":1,"name":"教招笔试套餐",
            "kcTypeName":"笔试","classManagerName":"Li","classManagerMobile":"13800000001","classContent":"","newTeacherList":[],
            "classInfoList":[{"id":21,"type":1,"names":"笔试一班","price":"1280.00","relationType":"1","maxBuyCount":30,"signupNums":12,
            "addrList":[{"id":3,"addr":"Hall","periods":"一期"}]}]}}""")
            .answer("/app/signup/toWritten", """{"success":true,"entity":{"classInfo":{"id":21,"type":1,"names":"笔试一班","price":"1280.00"}}}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClassPackageDetailsActivity.startAction(from, 5)
        val detail = Robolectric.buildActivity(ClassPackageDetailsActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("5", server.request("/app/classpackage/info")!!.form["packageId"])
        assertEquals("教招笔试套餐", detail.findViewById<TextView>(R.id.tv_course_name).text.toString())

        detail.findViewById<TextView>(R.id.tv_join_study).performClick()
        val join = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_join)
        // 30 places less 12 signed up leaves 18, which is shown in the button text.
        assertEquals("立即报名（剩余18名额)", join.text.toString())
        join.performClick()
        awaitNetwork()
        // classId 21 is the id of the class inside the package answer.
        assertEquals("21", server.request("/app/signup/toWritten")!!.form["classId"])
        // The order screen may be started from the detail activity or through the application
        // context, so both recorded intents are tried.
        val order = shadowOf(detail).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(WriteClassConfirmOrderActivity::class.java.name, order.component!!.className)
        // The package id 5 given to startAction is passed on to the order screen.
        assertEquals(5, order.getIntExtra("packageId", 0))
    }
}
