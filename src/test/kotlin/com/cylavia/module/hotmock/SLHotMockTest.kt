/*
 * Opens DaiLiTwoActivity in its hot-mock mode from a bare host and checks the list and the detail
 * request against answers set in start. Of the three mocks answered, the one with mockHotState "0"
 * is left out, so the two open ones fill rows 0 and 1. Tapping row 0 then asks for that mock's
 * detail.
 */
package com.cylavia.module.hotmock

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hot-topic essay mock list (DaiLiTwoActivity mode 32) shows the open mocks; one opens its detail. */
@RunWith(RobolectricTestRunner::class)
class SLHotMockTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        server.answer("/app/v2/mockhot/geExamV2MockHotList", """{"success":true,"entity":[
            {"id":5,"mockHotName":"closed","mockHotState":"0"},{"id":6,"mockHotName":"乡村振兴","mockHotState":"1"},
            {"id":7,"mockHotName":"基层治理","mockHotState":"1"}]}""")
            .answer("/app/v2/mockhot/geExamV2MockHotById", """{"success":true,"message":"ok","entity":[]}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun openMocksListAndOneOpens() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_HOT_MOCK)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView
        // The list is laid out so its rows get view holders before they are looked up.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("乡村振兴", row.findViewById<TextView>(R.id.tv_hot_mock_name).text.toString())
        // The safe calls turn a missing second row into the text "null", so the test fails with
        // this message instead of crashing.
        assertEquals("the second mock shows below the first", "基层治理",
            list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tv_hot_mock_name)?.text.toString())
        row.performClick()
        awaitNetwork()
        val asked = server.request("/app/v2/mockhot/geExamV2MockHotById")!!
        // The detail is requested with a query string, not a form, carrying the tapped mock's id 6
        // and the user id 7 set in start.
        assertEquals("id=6&userUserId=7", asked.query)
    }
}
