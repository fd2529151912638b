/*
 * Runs the sign-in screen and the sign board against a StandInServer keyed by path. The Before
 * hook gives every test a started server, a stored user id of 7 and a fixed default time zone. The
 * After hook closes the server and puts the old zone back, so later tests see the JVM's own zone.
 * The shared detail reply gives 12 points, not signed today and sign_three set to 1, and the tier
 * test claims that tier at position 0.
 */
package com.cylavia.module.study

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.module.study.activity.SignActivity
import com.cylavia.module.study.activity.SignListActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.utils.SpUtils
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

/** Daily sign-in (签到), its reward tiers and the sign boards. */
@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {

    private val server = StandInServer()
    /**
     * This is read when the instance is built, before the Before hook changes the zone, so the
     * After hook can restore it.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun startServer() {
        server.start()
        SpUtils.putUserId(7)
        // Fixing the default zone keeps the date text derived from the reply's date the same,
        // whatever zone the machine runs in.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
    }

    @After
    fun stopServer() {
        server.close()
        TimeZone.setDefault(zone)
    }

    private val detail = """{"success":true,"entity":{"myIntegral":12,"sign_today":false,"sign_three":1,
        "detailList":[{"signDate":"2024-02-08 09:00:00"}]}}"""

    @Test
    fun signingShowsTheDayCardWithItsLunarDate() {
        server.answer("/app/signGift", detail)
            .answer("/app/doSign", """{"success":true,"entity":{"date":"2024年02月10日","week":"星期六,第6周",
                "signDictum":"一#二","signPic":"{server}/p.png","additiveSignDays":3}}""")
        val sign = Robolectric.buildActivity(SignActivity::class.java).setup().get()
        awaitNetwork()
        // The detail request, the screen's first call, must send the stored user id as a form
        // field.
        assertEquals("7", server.request("/app/signGift")!!.form["userId"])
        // The score text is the reply's myIntegral, 12.
        assertEquals("12", sign.findViewById<TextView>(R.id.tv_score).text.toString())

        sign.findViewById<TextView>(R.id.tv_sign_up).performClick()
        awaitNetwork()
        // Signing is a separate request and must carry the same user id.
        assertEquals("7", server.request("/app/doSign")!!.form["userId"])
        val card = ShadowDialog.getLatestDialog()
        // The reply's zero-padded month becomes a month without the leading zero, followed by the
        // lunar date of that day.
        assertEquals("2024年2月 农历正月初一", card.findViewById<TextView>(R.id.tv_date_top).text.toString())
        // The count line is built from additiveSignDays, 3 here.
        assertEquals("本月累计打卡3天", card.findViewById<TextView>(R.id.tv_sign_count).text.toString())
    }

    @Test
    fun aReachedTierIsClaimedByItsKey() {
        server.answer("/app/signGift", detail).answer("/app/getIntegral", """{"success":true,"message":"领取成功"}""")
        val sign = Robolectric.buildActivity(SignActivity::class.java).setup().get()
        awaitNetwork()
        val tiers = sign.findViewById<RecyclerView>(R.id.rv_sign_reward)
        // The tier list needs a size before it binds any row.
        tiers.measure(0, 0); tiers.layout(0, 0, 1000, 300)
        tiers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitNetwork()
        // Claiming sends the tier's key word, not its position, together with the user id.
        assertEquals("sign_three_days", server.request("/app/getIntegral")!!.form["keyWord"])
        assertEquals("7", server.request("/app/getIntegral")!!.form["userId"])
    }

    @Test
    fun theDayBoardAsksForItsListAndALikeNamesTheSign() {
        server.answer("/app/getClockSquareList", """{"success":true,"entity":{"clockSquareList":[
            {"id":31,"nickname":"A","signDate":"2024-02-10 08:01:00","niceNum":2,"ifGiveNice":0}]}}""")
            .answer("/app/giveNice", """{"success":true}""")
        val board = Robolectric.buildActivity(SignListActivity::class.java).setup().get()
        awaitNetwork()
        // The screen may ask for the board more than once, so every board request's form is
        // gathered and the expected one is looked for among them.
        val boards = server.requests().filter { it.path == "/app/getClockSquareList" }.map { it.form }
        // The gathered forms are the failure message, so a mismatch shows what was actually sent.
        assertTrue(boards.toString(), mapOf("userId" to "7", "listType" to "1", "currentPage" to "1") in boards)

        val list = board.findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<android.view.View>(R.id.ll_give_nice).performClick()
        awaitNetwork()
        // A like names the sign by its id, 31, as signId, and the count then goes from 2 to 3.
        assertEquals("31", server.request("/app/giveNice")!!.form["signId"])
        assertEquals("3", row.findViewById<TextView>(R.id.tv_like_count).text.toString())
    }
}
