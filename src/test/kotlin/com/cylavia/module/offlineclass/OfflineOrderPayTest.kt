/*
 * Checks the order detail and the pay screen of an offline class against a local server, with no
 * pay app installed on the test device. The detail shows the paid-in amount and starts the pay
 * screen. That screen asks for the remaining-payment data and shows the amount still to pay. In
 * both tests, confirming stops at the missing pay app, so no pay parameters are requested.
 */
package com.cylavia.module.offlineclass

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.offlineclass.activity.OfflineClassPayActivity
import com.cylavia.module.offlineclass.activity.OfflineOrderDetailActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The order detail shows what was paid; paying the rest asks the remaining amount and stops where no pay app is present. */
@RunWith(RobolectricTestRunner::class)
class OfflineOrderPayTest : AppTest() {
    /**
     * Each test instance gets its own server, so recorded requests can't leak between the two
     * tests.
     */
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun payingTheRestOfAnOrderEndsWithoutAPayApp() {
        // Paid-in 300 of 1280 leaves toPayPrice 980. One pay channel is ON and the other OFF in
        // the verify list.
        server.answer("/app/signup/offlineCourseInfo", """{"success":true,"entity":{"classLocation":"Hall","tradeRecordList":[],
            "classInfo":{"id":21,"type":1},"classStudent":{"name":"Ann","className":"笔试一班","paidIn":"300","payable":"1280","status":1}}}""")
            .answer("/app/website/verify/list", """{"success":true,"entity":{"verifyAlipay":"ON","verifywx":"OFF"}}""")
            .answer("/app/signup/offlineCoursePayment", """{"success":true,"entity":{"coursePrice":"1280","payable":"1280","payAmount":"300","toPayPrice":"980"}}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        OfflineOrderDetailActivity.startAction(from, "88")
        val detail = Robolectric.buildActivity(OfflineOrderDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // The id given to startAction goes out as studentId.
        assertEquals("88", server.request("/app/signup/offlineCourseInfo")!!.form["studentId"])
        assertEquals("笔试一班", detail.findViewById<TextView>(R.id.tv_class_name).text.toString())
        // The paid-in "300" is shown with a ¥ sign and two decimals.
        assertEquals("¥300.00", detail.findViewById<TextView>(R.id.tv_paid_count).text.toString())

        detail.findViewById<TextView>(R.id.tv_confirm_pay).performClick()
        // The pay screen is built from the intent the detail screen started, so it gets the
        // detail's student id.
        val pay = Robolectric.buildActivity(OfflineClassPayActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        awaitNetwork()
        val asked = server.request("/app/signup/offlineCoursePayment")!!.form
        // The pay screen asks with tradeType REST for this case, alongside the same student id 88.
        assertEquals(listOf("88", "REST"), listOf(asked["studentId"], asked["tradeType"]))
        // The total shown is toPayPrice 980 with two decimals, not coursePrice or payable 1280.
        assertEquals("¥980.00", pay.findViewById<TextView>(R.id.tv_total_need_paid_count).text.toString())

        pay.findViewById<TextView>(R.id.tv_confirm_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_sure).performClick()
        awaitNetwork()
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast())
        // No pay-parameter request is recorded, because the flow stops at the missing pay app.
        assertNull(server.request("/app/signup/getOfflineCoursePayParams"))
    }

    @Test
    fun aCustomAmountGoesThroughWhenNothingIsPaidYet() {
        // toPayPrice equals the full price 1280, so nothing has been paid yet, and
        // isCustomPriceType allows a custom amount.
        server.answer("/app/website/verify/list", """{"success":true,"entity":{"verifyAlipay":"ON","verifywx":"OFF"}}""")
            .answer("/app/signup/offlineCoursePayment", """{"success":true,"entity":{"coursePrice":"1280","payable":"1280",
            "toPayPrice":"1280","isCustomPriceType":true}}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        OfflineClassPayActivity.startAction(from, 21, "88", false, 1)
        val pay = Robolectric.buildActivity(OfflineClassPayActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()

        // Choosing the custom option first, then typing 500, makes the confirm use the custom
        // amount path.
        pay.findViewById<LinearLayout>(R.id.ll_custom_container).performClick()
        pay.findViewById<EditText>(R.id.et_custom_price).setText("500")
        pay.findViewById<TextView>(R.id.tv_confirm_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_sure).performClick()
        // The toast is asserted without awaiting network. The flow stops at the missing pay app
        // here as well.
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast())
    }
}
