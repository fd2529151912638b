/*
 * Feeds decoded QR texts straight into MipcaActivityCapture.handleDecode, bypassing the camera,
 * and checks where each scan leads. A homework link with a stored user triggers a course lookup.
 * When the course is not bought, an offer dialog appears, and accepting it opens the course
 * details. A class-evaluation link with user id 0 starts login and finishes the scanner. Each scan
 * gets a fresh scanner, so the started-activity check reads only that scan's intent.
 */
package com.zxing.camera

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.pritanex.utils.SpUtils
import com.zxing.camera.activity.MipcaActivityCapture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A scanned QR code routes: homework of a course not bought offers the course; class codes need login. */
@RunWith(RobolectricTestRunner::class)
class ScanRoutingTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start() }

    @After
    fun stop() = server.close()

    /**
     * Built from a plain activity's context with no extras.
     */
    private fun scanner(): MipcaActivityCapture {
        // as the 练习 tab's scan icon opens it
        val intent = Intent(Robolectric.buildActivity(Activity::class.java).get(), MipcaActivityCapture::class.java)
        return Robolectric.buildActivity(MipcaActivityCapture::class.java, intent).setup().get()
    }

    private fun scan(capture: MipcaActivityCapture, text: String) =
        capture.handleDecode(Result(text, null, null, BarcodeFormat.QR_CODE), null)

    @Test
    fun homeworkOfACourseNotBoughtOffersTheCourseAndClassCodesAskForLogin() {
        SpUtils.putUserId(7)
        // isShop false is the not-bought case that leads to the offer dialog.
        server.answer("/app/course/getCourseInfoByCourseId", """{"success":true,"entity":{"isShop":false,"paperId":3}}""")
        val capture = scanner()
        // The path's 12 and 345 come back in the request form as courseId and kpointId, with
        // userId 7 from the stored id.
        scan(capture, "https://www.academy.example/practiceAfterClass/12/345")
        awaitNetwork()
        assertEquals(mapOf("courseId" to "12", "kpointId" to "345", "userId" to "7"), server.request("/app/course/getCourseInfoByCourseId")!!.form)
        val offer = ShadowDialog.getLatestDialog()
        assertEquals("尚未购买该课程，是否查看该课程？", offer.findViewById<TextView>(R.id.tv_content).text.toString())
        offer.findViewById<TextView>(R.id.tv_btn_go).performClick()
        val course = shadowOf(capture).nextStartedActivity
        assertEquals(CourseDetailsActivity::class.java.name, course.component?.className)

        // A user id of 0 is the logged-out case that sends the class code to login.
        SpUtils.putUserId(0)
        val again = scanner()
        scan(again, "https://www.academy.example/myClassEvaluate/1/0/9")
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        // The scanner closes itself after handing off to login.
        assertEquals(true, again.isFinishing)
    }
}
