package com.cylavia.module.course

import android.content.Intent
import android.view.View
import com.cylavia.core.url.Address
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.CourseDownloadActivity
import com.cylavia.module.course.activity.CourseDownloadManagerActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.me.CourseDownLoadManagerActivity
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

/** J26-J27: downloading a course's replays and the download manager. */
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

    /** J26: choosing all replays asks each one's room/session token and hands it to the downloader, whose "not available" is shown. */
    @Test
    fun chosenReplayAsksItsTokenAndShowsTheDownloadersAnswer() {
        val course = Gson().fromJson("""{"courseInfo":{"id":9,"name":"申论","logo":"http://x/l.png","isok":true},
            "fKpoints":[{"name":"第一章","childKpoints":[{"id":3,"courseId":9,"name":"第一讲","courseVideoType":1,
            "videourl":"12345","ccLiveId":"678","livePlayStatu":3}]}]}""", CourseDetailsBean::class.java)
        server.answer(Address.URL_LIVE_PLAY_YDK_TOKEN.toHttpUrl().encodedPath, """{"success":true,"entity":{"code":0,"data":{"token":"t"}}}""")
        val screen = Robolectric.buildActivity(CourseDownloadActivity::class.java,
            Intent(app, CourseDownloadActivity::class.java).putExtra("courseInfo", course)).setup().get()

        screen.findViewById<View>(R.id.ll_choose_all).performClick()
        screen.findViewById<View>(R.id.tv_confirm_download).performClick()
        awaitNetwork()
        val sent = server.request(Address.URL_LIVE_PLAY_YDK_TOKEN.toHttpUrl().encodedPath)!!
        assertEquals("12345", sent.form["roomId"])
        assertEquals("678", sent.form["sessionId"])
        assertEquals("BaiJiaYun download is not available", ShadowToast.getTextOfLatestToast().toString())
    }

    /** J27: the download manager lists the downloads by kind and opens the running downloads. */
    @Test
    fun managerOpensTheRunningDownloads() {
        val screen = Robolectric.buildActivity(CourseDownLoadManagerActivity::class.java,
            Intent(app, CourseDownLoadManagerActivity::class.java)).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.tv_view_downloading).performClick()
        assertEquals(CourseDownloadManagerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
