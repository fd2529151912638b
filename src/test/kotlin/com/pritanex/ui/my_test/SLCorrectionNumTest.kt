/*
 * Tests the essay correction count screen and the essay list's region filter. Setup serves the
 * user's counts, one product, an order and a pay parameter. The first test reads the counts, opens
 * SLNumBuyDelegate, picks the question product and the pay option, and follows the order through
 * to the pay request. The pay outcome arrives after the network calls, so the toast is polled for
 * with await. The second test picks a region in a popup, confirms, then clears it, and checks
 * whether each list request sends the region.
 */
package com.pritanex.ui.my_test

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Essay correction counts (DaiLiTwoActivity mode 37) and buying more: the order goes to Alipay, whose stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class SLCorrectionNumTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        // orderRecord returns order id 31, which the following pay request must carry.
        server.answer("/app/interviewCorrect/getUserInterviewCorrectNum", """{"success":true,"entity":{"questionsCorrectionNum":"2","paperCorrectionNum":"0","compositionCorrectionNum":"1"}}""")
            .answer("/app/interviewCorrect/getProductList", """{"success":true,"entity":{"productList":[{"id":"p2","productType":"2","productPrice":5.0}]}}""")
            .answer("/app/creater/interviewCorrect/orderRecord", """{"success":true,"entity":{"id":31}}""")
            .answer("/app/interviewCorrect/gotoAlipayAppPay", """{"success":true,"entity":{"parameter":"order=31"}}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun countsThenBuyEndsUnpaid() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_SL_NUM)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // questionsCorrectionNum 2 and compositionCorrectionNum 1 fill the two count views;
        // paperCorrectionNum is not checked.
        assertEquals("2", screen.findViewById<TextView>(R.id.tv_question_num).text.toString())
        assertEquals("1", screen.findViewById<TextView>(R.id.tv_composition_num).text.toString())

        screen.findViewById<View>(R.id.tv_buy_sl_num).performClick()
        awaitNetwork()
        // The buy screen is found as the first SLNumBuyDelegate among the activity's fragments.
        val buy = screen.supportFragmentManager.fragments.first { it is SLNumBuyDelegate }.requireView()
        buy.findViewById<View>(R.id.img_question).performClick()
        buy.findViewById<View>(R.id.ll_ali_pay).performClick()
        // The product and the pay option must both be chosen before the buy tap, or no order is
        // sent.
        buy.findViewById<View>(R.id.tv_buy).performClick()
        awaitNetwork()
        val order = server.request("/app/creater/interviewCorrect/orderRecord")!!.form
        assertEquals("7", order["userId"])
        // The product goes as a JSON string; the test only asserts that it names p2, the one
        // product served.
        assertTrue(order["fkProductInfoJson"], order["fkProductInfoJson"]!!.contains("\"productId\":\"p2\""))
        // The pay request uses the id from the order reply, chaining the two calls.
        assertEquals("31", server.request("/app/interviewCorrect/gotoAlipayAppPay")!!.form["orderId"])
        // Polls until 支付取消 appears, since the pay result is reported after the requests finish.
        await { ShadowToast.getTextOfLatestToast() == "支付取消" }
    }

    /** In the essay list (mode 15, from the subject screen) a chosen region can be cleared again: 重置, then 确定, asks for every region. */
    @Test
    fun theEssayListsRegionCanBeCleared() {
        val list = "/app/v2/argumentCorrect/getExaminationPointsSubjectsByArgument"
        // The list is served empty, and the area reply is a bare JSON array with one area, id 33.
        server.answer(list, """{"success":true,"entity":{"list":{"list":[]}}}""")
            .answer("/app/v2/exam/common/getArea", """[{"id":33,"areaName":"浙江省"}]""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_TEST_SL, Subject.PAPER_XC.value, 21, "申论")
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        screen.findViewById<View>(R.id.lin_area).performClick()
        val pop = shadowOf(app).latestPopupWindow.contentView
        val areas = pop.findViewById<RecyclerView>(R.id.rv_pop_tags)
        areas.measure(0, 0); areas.layout(0, 0, 1000, 1000)
        // Only one area is served, yet position 1 is tapped and id 33 is then sent, so the popup
        // holds one row before the served areas.
        areas.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_item_name).performClick()
        pop.findViewById<View>(R.id.ttv_pop_not_organ_sure).performClick()
        awaitNetwork()
        // Confirming reloads the list with the chosen area's id in questionProviceFrom.
        assertEquals("33", server.requests().last { it.path == list }.form["questionProviceFrom"])

        screen.findViewById<View>(R.id.lin_area).performClick()
        // The same popup content view is used after reopening; 重置 clears the choice before 确定
        // confirms.
        pop.findViewById<View>(R.id.tv_pop_not_organ_retry).performClick()
        pop.findViewById<View>(R.id.ttv_pop_not_organ_sure).performClick()
        awaitNetwork()
        // After clearing, the field is left out of the request entirely, not sent as an empty
        // value.
        assertNull(server.requests().last { it.path == list }.form["questionProviceFrom"])
    }

    /**
     * Polls done for up to 5 s, sleeping 20 ms and draining the main looper each round so posted
     * callbacks run. done is checked once more after the loop, so "timed out" appears only when
     * the condition never held.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue("timed out", done())
    }
}
