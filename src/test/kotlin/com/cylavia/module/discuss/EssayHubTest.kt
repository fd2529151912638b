/*
 * Opens ZwpgMainActivity in hub mode and checks the essay list's paging and likes against
 * StandInServer, with the user set to 7 in start. Page 1 holds eight essays, so a request for page
 * 2 comes only from laying out or scrolling the list to its end. The answer on the path is swapped
 * before that step, so page 2 gets its own reply. The first test also likes the top essay; the
 * second checks that a failed page is asked for again rather than skipped.
 */
package com.cylavia.module.discuss

import android.view.View.MeasureSpec
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.discuss.activity.ZwpgMainActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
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

/** The essay-correction hub lists the corrected essays and keeps them after an empty page 2; a like is sent for the essay and counted. */
@RunWith(RobolectricTestRunner::class)
class EssayHubTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun listsEssaysAndLikesOne() {
        // Page 1 holds more essays than the screen shows, so page 2 is only asked when its end shows.
        val essays = (41..48).joinToString(",") { """{"id":$it,"discussUserId":9,"discussUserName":"Ann",
            "discussArticleContent":"我的作文","discussAddtime":"2024-02-10 08:00:00","discussLikeAmount":2,"ifLikeByQA":0}""" }
        server.answer("/app/teaRecruitDiscuss/recruitDiscussByCompositionList", """{"success":true,"entity":{"recruitDiscussByCompositionList":[$essays]}}""")
            .answer("/app/teaRecruitDiscuss/addRecruitDiscussLikeRecord", """{"success":true,"message":"点赞成功"}""")
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_MAIN, smallId = "")
        val hub = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // The hub's first list request carries the user id set in start.
        assertEquals("7", server.request("/app/teaRecruitDiscuss/recruitDiscussByCompositionList")!!.form["userId"])

        server.answer("/app/teaRecruitDiscuss/recruitDiscussByCompositionList", """{"success":true,"entity":{"recruitDiscussByCompositionList":[]}}""")
        val list = hub.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView
        // Laying out the list builds its rows and brings its end into view. That fires the page 2
        // request, which was answered empty just above.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        awaitNetwork()
        assertEquals("2", server.request("/app/teaRecruitDiscuss/recruitDiscussByCompositionList")!!.form["currentPage"])
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // An empty page 2 leaves the page 1 rows in place.
        assertTrue(row.isShown)
        assertEquals("我的作文", row.findViewById<TextView>(R.id.tv_content).text.toString())
        row.findViewById<TextView>(R.id.tv_fav_count).performClick()
        awaitNetwork()
        val like = server.request("/app/teaRecruitDiscuss/addRecruitDiscussLikeRecord")!!.form
        // The like names the essay (id 41, the first in the list) and, as receiver, its author
        // (discussUserId 9).
        assertEquals("41", like["fkTeaRecruitDiscuss"])
        assertEquals("9", like["receiveUserId"])
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The row is laid out again so its rebound count shows: discussLikeAmount 2 plus this like
        // gives 3.
        assertEquals("3", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_fav_count).text.toString())
    }

    @Test
    fun asksAgainForAPageThatFailedToLoad() {
        val path = "/app/teaRecruitDiscuss/recruitDiscussByCompositionList"
        val essays = (41..48).joinToString(",") { """{"id":$it,"discussUserId":9,"discussUserName":"Ann",
            "discussArticleContent":"我的作文","discussAddtime":"2024-02-10 08:00:00"}""" }
        server.answer(path, """{"success":true,"entity":{"recruitDiscussByCompositionList":[$essays]}}""")
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_MAIN, smallId = "")
        val hub = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()

        server.answer(path, "Bad Gateway") // page 2 fails
        val list = hub.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView
        // An exact 600-high viewport keeps the eight rows from all fitting, so the scroll below
        // actually moves the list and reaches its end.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 600)
        list.scrollBy(0, 100_000)
        awaitNetwork()
        server.answer(path, """{"success":true,"entity":{"recruitDiscussByCompositionList":[]}}""")
        list.scrollBy(0, -1) // still at the end of the list
        awaitNetwork()
        // The requests run page 1, then the failed page 2, then page 2 again. After a failure the
        // page counter stays at 2 instead of moving on to 3.
        assertEquals(listOf("1", "2", "2"), server.requests().filter { it.path == path }.map { it.form["currentPage"] })
    }
}
