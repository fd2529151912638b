/*
 * Drives the real-paper list screen end to end against a local server that answers three
 * endpoints: the regions, the paper records and the PDF request. The answers are registered before
 * the activity starts, because the screen asks for regions and records as soon as it is created.
 * The test selects a region tab and checks the form the record request carried. It then clicks the
 * first paper and picks the second entry of the choice dialog, which must send that paper's id to
 * the PDF endpoint.
 */
package com.pritanex.ui.real_test_paper_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.google.android.material.tabs.TabLayout
import com.pritanex.constant.Subject
import com.pritanex.view.PullToRefreshRv
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Real past papers (DaiLiTwoActivity mode 7): pick a region, list its papers, ask for a paper's PDF. */
@RunWith(RobolectricTestRunner::class)
class RealTestListTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        // Stores user id 7 before launch, so every screen in the test starts as that user.
        SpUtils.putUserId(7)
        server.answer("/app/v2/exam/common/getArea", """[{"id":11,"areaName":"北京市"},{"id":33,"areaName":"浙江省"}]""")
            .answer("/app/v2/papermain/getRecord", """{"success":true,"entity":{"pageInfo":{"total":1,"list":[
                {"id":90,"paperMainName":"2023浙江省考","fkExamV2PaperCategroy":310}]}}}""")
            .answer("/papermain/createPaperPDFById", """{"success":true,"entity":"{server}/p.pdf"}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun regionPapersAndPdf() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_ZTTJ, Subject.PAPER_XC.value)
        // Replays the intent that newInstance started from the plain host activity, so
        // DaiLiTwoActivity gets the same extras the app would pass.
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val tabs = screen.findViewById<TabLayout>(R.id.tl_real_exam_area)
        assertEquals("浙江省 comes first", "浙江省", tabs.getTabAt(1)!!.text)
        tabs.getTabAt(1)!!.select()
        awaitNetwork()
        // After tab 1 is selected, the recorded records request must carry region id 33 of 浙江省 and
        // category 310.
        val asked = server.request("/app/v2/papermain/getRecord")!!.form
        assertEquals(listOf("33", "310"), listOf(asked["paperMainUserArea"], asked["fkExamV2PaperCategroy"]))

        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).recyclerView
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1000x1000 to create its view holders; otherwise findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val choices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recy_diglog_simple_choose)
        choices.measure(0, 0); choices.layout(0, 0, 1000, 1000)
        // Position 1 of the dialog's choices is the option that must lead to the PDF request for
        // paper 90.
        choices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        awaitNetwork()
        assertEquals("90", server.request("/papermain/createPaperPDFById")!!.form["id"])
    }
}
