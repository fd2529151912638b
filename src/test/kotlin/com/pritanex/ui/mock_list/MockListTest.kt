package com.pritanex.ui.mock_list

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.google.android.material.tabs.TabLayout
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The mock list (DaiLiTwoActivity mode 1) lists open mocks by server time and signs the user up. */
@RunWith(RobolectricTestRunner::class)
class MockListTest : AppTest() {
    private val server = StandInServer()

    /**
     * Each test starts the server and stores user 7, which the sign-up sends as userId.
     */
    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    /** Opens the mock list as the mode 1 hand-over does. */
    private fun openMockList(): DaiLiTwoActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // newInstance only starts the screen from the host. The intent it started is taken from
        // the host's shadow and built into the real screen.
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MOKAO)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Waits for the first listing request before any check runs.
        awaitNetwork()
        return screen
    }

    @Test
    fun signsUpForAnOpenMockAndReloads() {
        // server time 2024-03-01 10:00 (+08), the paper runs 2024-03-02 09:00 for 120 minutes
        server.answer("/app/v2/mock/getRecordShell", """{"success":true,"entity":{"systemTime":1709258400000,"pageInfo":{"list":[
            {"id":5,"mockName":"省考模考","mockSignNum":"12","mockState":0,"mockTypeInnerOut":"0","mockAdIsEject":"0",
             "examV2MockList":[{"id":51,"mockStartTime":"2024-03-02 09:00:00","mockAllTime":"120分钟"}]},
            {"id":6,"mockName":"国考模考","mockSignNum":"3","mockState":0,"mockTypeInnerOut":"0","mockAdIsEject":"0",
             "examV2MockList":[{"id":61,"mockStartTime":"2024-03-03 09:00:00","mockAllTime":"120分钟"}]}]}}}""")
            .answer("/app/v2/mock/addSignInfoRecord", """{"success":true}""")
        val screen = openMockList()
        assertEquals("模考大赛", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("我的模考", screen.findViewById<TextView>(R.id.tv_my_emu_exam).text.toString())
        // The first listing asks for the open mocks, with mockState 0.
        assertEquals("0", server.request("/app/v2/mock/getRecordShell")!!.form["mockState"])

        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_mock_test).recyclerView
        // Measures with unspecified size and lays the list out at 1000 by 2000 so that view
        // holders exist. findViewHolderForAdapterPosition returns null for a row that has not been
        // laid out.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("省考模考", row.findViewById<TextView>(R.id.tv_emu_exam_name).text.toString())
        assertEquals("the second mock shows below the first", "国考模考",
            list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tv_emu_exam_name)?.text.toString())
        val sign = row.findViewById<TextView>(R.id.tv_confirm_sign_up)
        assertEquals("我要报名", sign.text.toString())
        // Counts first-page listings before the tap, so the check after it can see exactly one
        // more.
        val loads = server.requests().count { it.path == "/app/v2/mock/getRecordShell" && it.form["page"] == "1" }
        sign.performClick()
        awaitNetwork()
        val sent = server.request("/app/v2/mock/addSignInfoRecord")!!
        // The sign-up sends the mock's own id 5, not its exam's id 51.
        assertEquals("5", sent.form["fkExamV2ShellMock"])
        assertEquals("7", sent.form["userId"])
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast())
        // A successful sign-up reloads the first page exactly once.
        assertEquals(loads + 1, server.requests().count { it.path == "/app/v2/mock/getRecordShell" && it.form["page"] == "1" })
    }

    @Test
    fun aRefusedSignUpIsToldAndNotReloaded() {
        server.answer("/app/v2/mock/getRecordShell", """{"success":true,"entity":{"systemTime":1709258400000,"pageInfo":{"list":[
            {"id":5,"mockName":"省考模考","mockSignNum":"12","mockState":0,"mockTypeInnerOut":"0","mockAdIsEject":"0",
             "examV2MockList":[{"id":51,"mockStartTime":"2024-03-02 09:00:00","mockAllTime":"120分钟"}]}]}}}""")
            .answer("/app/v2/mock/addSignInfoRecord", """{"success":false,"message":"报名人数已满"}""")
        val screen = openMockList()
        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_mock_test).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val loads = server.requests().count { it.path == "/app/v2/mock/getRecordShell" && it.form["page"] == "1" }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).performClick()
        awaitNetwork()
        assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast())
        // A refused sign-up shows the server's message and sends no reload.
        assertEquals(loads, server.requests().count { it.path == "/app/v2/mock/getRecordShell" && it.form["page"] == "1" })
    }

    @Test
    fun aRowReusedForAMockWithoutExamsShowsThatMock() {
        // This answer leaves out the ad and inner/outer fields that the other tests send; the row
        // is first bound to a mock that has an exam.
        server.answer("/app/v2/mock/getRecordShell", """{"success":true,"entity":{"systemTime":1709258400000,"pageInfo":{"list":[
            {"id":5,"mockName":"省考模考","mockSignNum":"12","mockState":0,
             "examV2MockList":[{"id":51,"mockStartTime":"2024-03-02 09:00:00","mockAllTime":"120分钟"}]}]}}}""")
        val screen = openMockList()
        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_mock_test).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // the past mocks' tab holds one mock whose exams are not listed
        server.answer("/app/v2/mock/getRecordShell", """{"success":true,"entity":{"systemTime":1709258400000,"pageInfo":{"list":[
            {"id":6,"mockName":"国考模考","mockSignNum":"3","mockState":1}]}}}""")
        // Selecting the second tab loads again. The same row is rebound to a mock with no
        // examV2MockList, and it must still show that mock's name and its sign-up count of 3.
        screen.findViewById<TabLayout>(R.id.tl_emu_type).getTabAt(1)!!.select()
        awaitNetwork()
        // A new layout pass after the reload, so position 0 is bound to the new data.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("国考模考", row.findViewById<TextView>(R.id.tv_emu_exam_name).text.toString())
        assertEquals("3", row.findViewById<TextView>(R.id.tv_emu_exam_sign_num).text.toString())
    }

    @Test
    fun myMocksComeWholeAndAreNotPagedAgain() {
        // The open list is empty, so only the user's own listing returns a row.
        server.answer("/app/v2/mock/getRecordShell", """{"success":true,"entity":{"pageInfo":{"list":[]}}}""")
            .answer("/app/v2/mock/getRecordShellByUserId", """{"success":true,"entity":{"systemTime":1709258400000,"pageInfo":{"list":[
            {"id":5,"mockName":"省考模考","mockSignNum":"12","mockState":0,"mockTypeInnerOut":"0",
             "examV2MockList":[{"id":51,"mockStartTime":"2024-03-02 09:00:00","mockAllTime":"120分钟"}]}]}}}""")
        val screen = openMockList()
        // Opens my mocks. Its list lives in the last fragment added to the screen, not in the
        // activity's own list.
        screen.findViewById<TextView>(R.id.tv_my_emu_exam).performClick()
        awaitNetwork()
        val list = screen.supportFragmentManager.fragments.last().requireView().findViewById<PullToRefreshRv>(R.id.rv_mock_test).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Laying out the single row reaches the list's end, which could ask for another page. The
        // wait lets any such request arrive before the count.
        awaitNetwork() // the one row reaches the list's end
        // Exactly one request is made: reaching the end does not page my mocks again, and the row
        // count stays at 1.
        assertEquals(1, server.requests().count { it.path == "/app/v2/mock/getRecordShellByUserId" })
        assertEquals(1, list.adapter!!.itemCount)
    }
}
