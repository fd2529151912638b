package com.cylavia.module.player

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.CustomShareDialog
import com.google.gson.Gson
import com.pritanex.utils.SpUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A course chapter opens the live room, the replay or the recorded video with the server's room/video data. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest : AppTest() {
    private val server = StandInServer()
    private val point = Gson().fromJson("""{"id":3,"courseId":9,"parentId":2,"name":"第一讲","videourl":" 12345 ","liveMode":2,
        "teacherId":4,"teacherName":"王老师","isok":true}""", CourseDetailsBean.FKpointsBean.ChildKpointsBean::class.java)
    private val dates = Gson().fromJson("""{"classInfoList":[]}""", CourseLiveDateBean::class.java)
    private val course = Gson().fromJson("""{"courseInfo":{"courseId":9}}""", CourseDetailsBean::class.java)

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    private fun path(address: String) = address.toHttpUrl().encodedPath

    private fun <T : Activity> open(type: Class<T>, start: (Activity) -> Unit): T {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The live chapter's room is signed by the server and handed to the live SDK, whose "not available" closes the room. */
    @Test
    fun liveClassSignsItsRoomAndShowsTheRoomsAnswer() {
        server.answer(path(Address.URL_LIVE_PLAY_SIGN), """{"success":true,"entity":"signed"}""")
        val live = open(LivePlayActivity::class.java) { LivePlayActivity.startAction(it, "第一讲", point, dates) }
        awaitNetwork()

        val query = server.request(path(Address.URL_LIVE_PLAY_SIGN))!!.query
        val sign = JSONObject(("http://x/?$query").toHttpUrl().queryParameter("packageParams")!!)
        assertEquals("12345", sign.getString("room_id"))
        assertEquals("7", sign.getString("user_number"))
        // the room's answer, among the toasts of the screen's other requests
        assertTrue(ShadowToast.showedToast("live room is not available" + LPError.CODE_NOT_AVAILABLE))
        assertTrue(live.isFinishing)
    }

    /** A link-mic call the room connects (its own stream added) and then ends gives the device audio back. */
    @Test
    fun endedLinkMicCallGivesTheAudioBack() {
        val live = open(LivePlayActivity::class.java) { LivePlayActivity.startAction(it, "第一讲", point, dates) }
        awaitNetwork()
        live.changeRtcLianmai(true, true, true)
        shadowOf(Looper.getMainLooper()).idle()
        val audio = live.getSystemService(AudioManager::class.java)

        live.addView(LPVideoView(live), "0000", "我")
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        live.onExitRTCHandler()
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        assertFalse(audio.isSpeakerphoneOn)
    }

    /** A replay asks the chapter's playback token and its marks, and opens the playback room. */
    @Test
    fun replayAsksTheChaptersTokenAndMarks() {
        server.answer(path(Address.URL_LIVE_PLAY_TOKEN), """{"success":true,"entity":{"code":0,"data":{"token":"t"}}}""")
        val replay = open(LiveReplayActivity::class.java) { LiveReplayActivity.startAction(it, "第一讲", course, point, 0, dates) }
        awaitNetwork()

        assertEquals("3", server.request(path(Address.URL_LIVE_PLAY_TOKEN))!!.form["kpointId"])
        assertEquals("3", server.request(path(Address.GET_MARK_LIST))!!.query!!.let { ("http://x/?$it").toHttpUrl().queryParameter("kpointId") })
        assertFalse(replay.isFinishing)
    }

    /**
     * A recorded chapter asks its video token and hands the video to the player, whose "not available" is shown;
     * the chapter's title shows, share offers the share sheet, and a screenshot first asks the storage permission.
     */
    @Test
    fun vodChapterAsksItsTokenAndShowsThePlayersAnswer() {
        server.answer(path(Address.URL_VOD_PLAY_TOKEN), """{"success":true,"entity":{"code":0,"data":{"token":"t"}}}""")
        val vod = open(VodVideoActivity::class.java) { VodVideoActivity.startAction(it, "第一讲", "课程", course, point, 0) }
        awaitNetwork()

        assertEquals("3", server.request(path(Address.URL_VOD_PLAY_TOKEN))!!.form["kpointId"])
        assertTrue(ShadowToast.showedToast("BaiJiaYun player is not available"))
        val title = vod.findViewById<TextView>(R.id.tv_top_title)
        assertEquals("第一讲", title.text.toString())
        assertTrue(title.isShown)

        vod.findViewById<View>(R.id.img_share).performClick()
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share is CustomShareDialog && share.isShowing)
        share.findViewById<View>(R.id.ll_wechat_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请安装微信", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text.toString())

        vod.findViewById<View>(R.id.tv_shot_screen).performClick()
        assertTrue(Manifest.permission.READ_MEDIA_VIDEO in shadowOf(vod).lastRequestedPermission.requestedPermissions)
        assertEquals("权限申请温馨提示", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.permission_im_title_txt).text.toString())
    }
}
