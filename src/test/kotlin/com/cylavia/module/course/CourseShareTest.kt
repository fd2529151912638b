/*
 * Opens CourseDetailsTrySeeActivity for course 5 and taps the title bar's share icon, which opens
 * the share dialog. Before that, a package named com.tencent.mm is registered as installed.
 * Tapping the WeChat entry must close the dialog and show the 分享失败 toast.
 */
package com.cylavia.module.course

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import com.cylavia.academy.R
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sharing a course to WeChat hands it to the share SDK, whose stand-in can't share, so the user is told it failed. */
@RunWith(RobolectricTestRunner::class)
class CourseShareTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    @Test
    fun wechatShareEndsAsFailed() {
        // The answer is a course with isok false and price 30.00.
        server.answer("/app/course/courseInfo", """{"success":true,"entity":{"courseInfo":{"id":5,"name":"申论精讲","isok":false,"currentprice":"30.00"}}}""")
        // The package manager now reports com.tencent.mm as installed when asked.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsTrySeeActivity.startAction(host, 5)
        val screen = Robolectric.buildActivity(CourseDetailsTrySeeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()

        // The share icon's id comes from the core module's R, and it is looked up inside the
        // tl_title bar.
        screen.findViewById<ViewGroup>(R.id.tl_title).findViewById<View>(com.cylavia.core.R.id.iv_share).performClick()
        // The share picker is the latest dialog shown.
        val share = ShadowDialog.getLatestDialog()
        share.findViewById<View>(com.cylavia.core.R.id.ll_wechat_share).performClick()
        awaitNetwork()
        // The dialog has closed by the time the failure toast is checked.
        assertFalse(share.isShowing)
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }
}
