/*
 * Robolectric tests of the course download screen, the handout viewer and the download manager.
 * Courses are parsed from JSON with Gson and passed in as Intent extras. The StandInServer answers
 * token and handout paths, and the tests read what it recorded. Screens are driven through shown
 * and tap, which let the main looper run for 100 ms and then search the whole tree from views, so
 * views are found by their visible text. The handout tests poll the confirm button with a
 * deadline, because the file arrives asynchronously.
 */
package com.cylavia.module.course

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.woblog.android.downloader.domain.DownloadInfo
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.CourseDownloadActivity
import com.cylavia.module.course.activity.CourseDownloadManagerActivity
import com.cylavia.module.course.activity.PaperDownloadActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.me.CourseDownLoadManagerActivity
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.google.gson.Gson
import com.pritanex.utils.SpUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Downloading a course's replays and the download manager. */
@RunWith(RobolectricTestRunner::class)
class CourseDownloadTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    /**
     * The course's chapter opens to its lessons; choosing all takes the replays that can be downloaded, and
     * downloading asks each one's room/session token and hands it to the downloader, whose "not available" is shown.
     */
    @Test
    fun chosenReplayAsksItsTokenAndShowsTheDownloadersAnswer() {
        // Two live lessons (courseVideoType 1): the first has livePlayStatu 3 and a ccLiveId, and
        // the second has livePlayStatu 2. Only the first is expected among the token requests.
        val course = Gson().fromJson("""{"courseInfo":{"id":9,"name":"申论","logo":"http://x/l.png","isok":true},
            "fKpoints":[{"name":"第一章","childKpoints":[{"id":3,"courseId":9,"name":"第一讲","courseVideoType":1,
            "videourl":"12345","ccLiveId":"678","livePlayStatu":3},{"id":4,"courseId":9,"name":"第二讲","courseVideoType":1,
            "videourl":"12346","livePlayStatu":2}]}]}""", CourseDetailsBean::class.java)
        // The stub path comes from the address constant's encoded path, so it matches whatever
        // host the constant names.
        server.answer(Address.URL_LIVE_PLAY_YDK_TOKEN.toHttpUrl().encodedPath, """{"success":true,"entity":{"code":0,"data":{"token":"t"}}}""")
        val screen = Robolectric.buildActivity(CourseDownloadActivity::class.java,
            Intent(app, CourseDownloadActivity::class.java).putExtra("courseInfo", course)).setup().get()

        // Before any tap, only the chapter row is shown, with its number added, and no lesson
        // names appear.
        assertEquals(listOf("第1章 第一章"), shown(screen, R.id.tv_chapter_parent_name))
        assertEquals(emptyList<String>(), shown(screen, R.id.tv_chapter_child_name))
        tap(screen, "第1章 第一章")
        assertEquals(listOf("第一讲", "第二讲"), shown(screen, R.id.tv_chapter_child_name))
        tap(screen, "全选")
        tap(screen, "确认下载")
        awaitNetwork()
        val sent = server.requests().filter { it.path == Address.URL_LIVE_PLAY_YDK_TOKEN.toHttpUrl().encodedPath }
        // videourl 12345 is sent as roomId and ccLiveId 678 as sessionId. The second lesson sends
        // nothing.
        assertEquals(listOf("12345"), sent.map { it.form["roomId"] })
        assertEquals("678", sent[0].form["sessionId"])
        assertEquals("BaiJiaYun download is not available", ShadowToast.getTextOfLatestToast().toString())
    }

    /** 全选 leaves out a lesson already among the downloads, so 确认下载 asks a token only for the other one. */
    @Test
    fun choosingAllLeavesOutALessonAlreadyDownloading() {
        val course = Gson().fromJson("""{"courseInfo":{"id":9,"name":"申论","logo":"http://x/l.png","isok":true},
            "fKpoints":[{"name":"第一章","childKpoints":[{"id":3,"courseId":9,"name":"第一讲","courseVideoType":0,"videourl":"12345"},
            {"id":4,"courseId":9,"name":"第二讲","courseVideoType":0,"videourl":"12346"}]}]}""", CourseDetailsBean::class.java)
        // The download is built from the same course, chapter and lesson values as lesson 3 and
        // its videourl, so the screen can match it to that lesson.
        val downloading = DownloadInfo.Builder().setUrl("${server.url()}/video/12345.mp4")
            .setPath("Vod9￥申论￥第一章￥第一讲￥vodVideo￥3￥12345").build()
        AcademyApplication.downloader!!.download(downloading)
        // It is started and then paused, so it sits in the application's shared downloader when
        // the screen is built.
        AcademyApplication.downloader!!.pause(downloading)
        server.answer(Address.URL_VOD_PLAY_YAK_TOKEN.toHttpUrl().encodedPath, """{"success":true,"entity":{"code":0,"data":{"token":"t"}}}""")
        val screen = Robolectric.buildActivity(CourseDownloadActivity::class.java,
            Intent(app, CourseDownloadActivity::class.java).putExtra("courseInfo", course)).setup().get()

        tap(screen, "全选")
        tap(screen, "确认下载")
        awaitNetwork()
        // The entry is removed from the shared downloader before the assertion, so it cannot
        // remain there if the assertion fails.
        AcademyApplication.downloader!!.remove(downloading)
        val sent = server.requests().filter { it.path == Address.URL_VOD_PLAY_YAK_TOKEN.toHttpUrl().encodedPath }
        // Recorded lessons send their videourl as videoIds rather than roomId, and only lesson 4's
        // 12346 is sent.
        assertEquals(listOf("12346"), sent.map { it.form["videoIds"] })
    }

    /** A lesson's handout opens from the course's handouts; 下载 fetches it, and the button then offers 导出. */
    @Test
    fun handoutDownloadsFromItsLesson() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO)
        // The body begins with a PDF header, so it is served as a PDF file.
        server.answer("/paper/3.pdf", "%PDF-1.4 handout")
        val course = Gson().fromJson("""{"courseInfo":{"id":9,"name":"申论","logo":"http://x/l.png","isok":true},
            "fKpoints":[{"name":"第一章","childKpoints":[{"id":3,"courseId":9,"name":"第一讲","courseVideoType":0,
            "courseware":"${server.url()}/paper/3.pdf"}]}]}""", CourseDetailsBean::class.java)
        val papers = Robolectric.buildActivity(PaperDownloadActivity::class.java,
            Intent(app, PaperDownloadActivity::class.java).putExtra(PaperDownloadActivity.KEY_COURSE_DETAILS, course)).setup().get()

        tap(papers, "第一讲")
        // Tapping the lesson starts PdfViewActivity, and its Intent is replayed to build the
        // viewer.
        val handout = Robolectric.buildActivity(PdfViewActivity::class.java, shadowOf(papers).nextStartedActivity).setup().get()
        awaitNetwork()
        tap(handout, "下载")
        val until = System.currentTimeMillis() + 10_000
        // The loop polls every 20 ms for up to 10 s. If the deadline passes first, the assertion
        // after it reports the button text.
        while (shown(handout, R.id.tv_confirm) != listOf("导出") && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(listOf("导出"), shown(handout, R.id.tv_confirm))
        // Two requests for the file are expected: one made while the viewer opened (before
        // awaitNetwork) and one made by 下载.
        assertEquals(2, server.requests().count { it.path == "/paper/3.pdf" })
    }

    /** A handout download that failed is tried again from its button, which then offers 导出. */
    @Test
    fun failedHandoutDownloadIsTriedAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO)
        // A single lesson parsed on its own. Its courseware path has no answer yet, so the first
        // download fails.
        val lesson = Gson().fromJson("""{"id":4,"courseId":9,"name":"第二讲","courseVideoType":0,
            "courseware":"${server.url()}/paper/4.pdf"}""", CourseDetailsBean.FKpointsBean.ChildKpointsBean::class.java)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PdfViewActivity.startAction(host, "", lesson.courseware, lesson, "")
        val handout = Robolectric.buildActivity(PdfViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        tap(handout, "下载")
        // This local helper polls like the loop above but never asserts, so a timeout shows up at
        // the next tap or assertion.
        fun waitFor(word: String) {
            val until = System.currentTimeMillis() + 10_000
            while (shown(handout, R.id.tv_confirm) != listOf(word) && System.currentTimeMillis() < until) Thread.sleep(20)
        }
        waitFor("下载错误")
        // The file is registered only after the failure is shown, so the retry is the first
        // request that can get it.
        server.answer("/paper/4.pdf", "%PDF-1.4 handout")
        tap(handout, "下载错误")
        waitFor("导出")
        assertEquals(listOf("导出"), shown(handout, R.id.tv_confirm))
    }

    /** The texts of the shown views with this id, once the screen is laid out. */
    private fun shown(screen: Activity, id: Int): List<String> {
        // Queued main-looper work runs for 100 ms before reading, so the texts reflect the latest
        // data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return views(screen.window.decorView).filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }
    }

    /** Taps the shown word as a finger does: the innermost clickable view around it takes the tap. */
    private fun tap(screen: Activity, word: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // first throws when no shown TextView has exactly this text, which fails the test at the
        // missing word.
        var view: View = views(screen.window.decorView).first { it is TextView && it.isShown && it.text.toString() == word }
        // The loop climbs the parents until it finds a clickable view, so a label inside a
        // clickable row passes the tap to the row.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * Depth-first, with each parent before its children. Hidden views are included, and callers
     * filter them with isShown.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The download manager lists the downloads by kind and opens the running downloads. */
    @Test
    fun managerOpensTheRunningDownloads() {
        val screen = Robolectric.buildActivity(CourseDownLoadManagerActivity::class.java,
            Intent(app, CourseDownLoadManagerActivity::class.java)).setup().get()
        // Pending main-looper work runs before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.tv_view_downloading).performClick()
        // Only the started Intent's target class is checked. The running-downloads screen itself
        // is never built.
        assertEquals(CourseDownloadManagerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
