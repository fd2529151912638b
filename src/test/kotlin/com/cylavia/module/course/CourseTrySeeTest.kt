package com.cylavia.module.course

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.utils.DownloadPath
import com.pritanex.utils.SpUtils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A course not bought shows its price; joining offers the gift pack and takes the chosen pack to the order page. */
@RunWith(RobolectricTestRunner::class)
class CourseTrySeeTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() {
        server.close()
        // The default EventBus keeps sticky events after a test ends, so they are cleared here to
        // keep them from reaching the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Test
    fun joiningOffersTheGiftPackAndOrdersIt() {
        server.answer("/app/course/courseInfo", """{"success":true,"entity":{"isFav":false,
            "courseInfo":{"id":5,"name":"申论精讲","isok":false,"currentprice":"30.00","ksTime":true,"tsTime":false,
              "eduCourseClass":[{"id":21,"courseClassName":"大礼包","courseClassPrice":100.0}]},
            "eduCourseClass":[{"courseClassName":"大礼包","isCoupon":"1"}],
            "fKpoints":[{"id":1,"name":"第一章","childKpoints":[{"id":11,"name":"第一节","courseVideoType":2}]}]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsTrySeeActivity.startAction(host, 5)
        // startAction only fires an intent from the host; the screen is built from that recorded
        // intent, so it receives the same extras as in the app.
        val screen = Robolectric.buildActivity(CourseDetailsTrySeeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("申论精讲", screen.findViewById<TextView>(R.id.tv_course_name).text.toString())
        // The price is expected to read "30." for a currentprice of "30.00".
        assertEquals("30.", screen.findViewById<TextView>(R.id.tv_price).text.toString())

        screen.findViewById<View>(R.id.tv_join_study).performClick()
        val pack = ShadowDialog.getLatestDialog()
        // The expected 130.0 equals the course's 30.00 plus the pack's courseClassPrice of 100.0.
        assertEquals("130.0", pack.findViewById<TextView>(R.id.tv_price).text.toString())
        pack.findViewById<View>(R.id.stv_go).performClick()
        val order = shadowOf(screen).nextStartedActivity
        assertEquals(ConfirmOrderActivity::class.java.name, order.component!!.className)
        // The order carries the chosen pack's id 21 as a string extra and the pack itself as a
        // serializable extra.
        assertEquals("21", order.getStringExtra("eduCourseClassId"))
        assertEquals("大礼包", (order.getSerializableExtra("libaoBean") as CourseDetailsBean.CourseInfoBean.CourseLiBaoBean).courseClassName)
    }

    /** A lesson's handout tapped in the chapters is downloaded into the handouts folder. */
    @Test
    fun handoutTappedInTheChaptersDownloadsIntoItsFolder() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO)
        server.answer("/paper/11.pdf", "%PDF-1.4 handout")
        server.answer("/app/course/courseInfo", """{"success":true,"entity":{"isFav":false,
            "courseInfo":{"id":5,"name":"申论精讲","isok":false,"currentprice":"30.00"},
            "fKpoints":[{"id":1,"name":"第一章","childKpoints":[{"id":11,"name":"第一节","courseVideoType":2,
            "courseware":"${server.url()}/paper/11.pdf"}]}]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseDetailsTrySeeActivity.startAction(host, 5)
        val screen = Robolectric.buildActivity(CourseDetailsTrySeeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()

        tap(screen, "第1章 第一章")
        tap(screen, "讲义")
        // The download runs off the test thread, so the test polls the downloader every 20 ms for
        // up to 10 seconds; if the handout never appears, handout()!! below fails the test.
        val until = System.currentTimeMillis() + 10_000
        fun handout() = AcademyApplication.downloader!!.findAllDownloaded().firstOrNull { it.uri == "${server.url()}/paper/11.pdf" }
        while (handout() == null && System.currentTimeMillis() < until) Thread.sleep(20)
        val file = File(handout()!!.path)
        // The file must sit directly in the course handouts folder and hold exactly the bytes the
        // server sent.
        assertEquals(File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH), file.parentFile)
        assertEquals("%PDF-1.4 handout", file.readText())
    }

    /** Taps the shown word as a finger does: the innermost clickable view around it takes the tap. */
    private fun tap(screen: Activity, word: String) {
        // Runs pending main-thread work first, so views added or changed by the previous tap are
        // already in the tree when it is searched.
        shadowOf(Looper.getMainLooper()).idle()
        // Only a shown TextView whose whole text equals the word matches; the first in depth-first
        // order wins, and no match throws NoSuchElementException.
        var view: View = views(screen.window.decorView).first { it is TextView && it.isShown && it.text.toString() == word }
        // Climbs from the text view to its nearest clickable ancestor; if nothing up to the root
        // is clickable, the cast of the root's parent fails.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * Lists the view and all its descendants depth-first, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
