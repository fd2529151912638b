/*
 * Drives the written-exam class order screen against a local server. It loads the user's address,
 * sends the sign-up, and requests pay parameters for the returned student id. It then starts
 * CallPayActivity, whose pay attempt ends with the unpaid toast. A second test passes a fixed
 * training place when the class has no address list, and that place is the one sent. A third test
 * checks that choosing instalments before any server data shows the first instalment amount.
 */
package com.cylavia.module.offlineclass

import android.os.Looper
import android.widget.TextView
import com.cylavia.academy.CallPayActivity
import com.cylavia.academy.R
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.module.offlineclass.activity.WriteClassConfirmOrderActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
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
import org.robolectric.shadows.ShadowToast

/** Signing up for a written-exam class sends the address and class location, then hands the order to pay, which answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class WrittenClassSignUpTest : AppTest() {
    /**
     * A new server per test instance keeps each test's answers and recorded requests apart.
     */
    private val server = StandInServer()

    /**
     * User id 7 comes back as userId in the sign-up form.
     */
    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun signUpHandsTheOrderToPayWhichAnswersUnpaid() {
        // One user address, id 11, receiver Ann, is set as first. Sign-up returns student id 88,
        // and the pay parameters come back as a single string.
        server.answer("/app/website/verify/list", """{"success":true,"entity":{"verifyAlipay":"ON","verifywx":"OFF"}}""")
            .answer("/app/user/address", """{"success":true,"entity":{"userAddressList":[{"id":11,"receiver":"Ann","mobile":"13800000001","address":"Road 1","isFirst":1}]}}""")
            .answer("/app/signup/writtenClass", """{"success":true,"entity":"88"}""")
            .answer("/app/website/getWebsiteProfileByType", """{"success":true,"entity":{"joinpay":{"alipay_status":"0"}}}""")
            .answer("/app/signup/getOfflineCoursePayParams", """{"success":true,"entity":"app_id=1&biz_content=order"}""")
        // No selectedAddress is set, so the receiver shown comes from the address request's
        // answer. The one training place has id 3.
        val written = ClassDetailsBean().apply {
            classInfo = ClassPackageDetailsBean.ClassInfoListBean().apply { id = 21; names = "笔试一班"; price = "1280.00" }
            addrList = listOf(ClassPackageDetailsBean.ClassInfoListBean.AddressListBean().apply { id = 3; addr = "Hall" })
        }
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The 5 passed here is what the form reports as packageId.
        WriteClassConfirmOrderActivity.startAction(from, 5, 21, written, false, "")
        val order = Robolectric.buildActivity(WriteClassConfirmOrderActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("Ann", order.findViewById<TextView>(R.id.tv_location_user_name).text.toString())

        order.findViewById<TextView>(R.id.tv_confirm_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_sure).performClick()
        awaitNetwork()
        // The keys pair with the expected values by index: userId 7, classId 21, packageId 5,
        // addressId 11, trainingPlace 3.
        val sign = server.request("/app/signup/writtenClass")!!.form
        assertEquals(listOf("7", "21", "5", "11", "3"), listOf("userId", "classId", "packageId", "addressId", "trainingPlace").map { sign[it] })
        // The sign-up's entity "88" must be passed on as studentId, so pay parameters are
        // requested only after the sign-up answer arrives.
        assertEquals("88", server.request("/app/signup/getOfflineCoursePayParams")!!.form["studentId"])

        // The order screen started CallPayActivity, and it is built from that recorded intent.
        val pay = Robolectric.buildActivity(CallPayActivity::class.java, shadowOf(order).nextStartedActivity).setup().get()
        pay.findViewById<TextView>(R.id.tv_confirm_pay).performClick()
        // Polls for up to 5 s, sleeping 10 ms and idling the main looper each round so posted work
        // can run. If the deadline passes, the assertion below reports the failure.
        val until = System.currentTimeMillis() + 5_000
        while (ShadowToast.getTextOfLatestToast() != "支付未完成" && System.currentTimeMillis() < until) {
            Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFixedLocationIsSignedUpForWhenTheClassHasNoAddressList() {
        server.answer("/app/website/verify/list", """{"success":true,"entity":{"verifyAlipay":"ON","verifywx":"OFF"}}""")
            .answer("/app/user/address", """{"success":true,"entity":{"userAddressList":[{"id":11,"receiver":"Ann","mobile":"13800000001","address":"Road 1","isFirst":1}]}}""")
            .answer("/app/signup/writtenClass", """{"success":true,"entity":"88"}""")
        // The class has no address list, so the training place can only come from startAction.
        val written = ClassDetailsBean().apply {
            classInfo = ClassPackageDetailsBean.ClassInfoListBean().apply { id = 21; names = "笔试一班"; price = "1280.00" }
        }
        val hall = ClassPackageDetailsBean.ClassInfoListBean.AddressListBean().apply { id = 3; addr = "Hall" }
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // This overload takes the training place as an AddressListBean before the last argument.
        WriteClassConfirmOrderActivity.startAction(from, 5, 21, written, false, hall, "")
        val order = Robolectric.buildActivity(WriteClassConfirmOrderActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // The location text comes from the passed place's addr.
        assertEquals("Hall", order.findViewById<TextView>(R.id.tv_class_location).text.toString())

        order.findViewById<TextView>(R.id.tv_confirm_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_sure).performClick()
        awaitNetwork()
        // The safe calls turn a missing request into a failed comparison with null rather than an
        // exception.
        assertEquals("3", server.request("/app/signup/writtenClass")?.form?.get("trainingPlace"))
    }

    @Test
    fun instalmentPickedBeforeThePriceIsKnownShowsTheFirstInstalment() {
        // No server answers are set, so the price shown can only come from the bean's own
        // instalment values (small 500, big 800).
        val written = ClassDetailsBean().apply {
            classInfo = ClassPackageDetailsBean.ClassInfoListBean().apply { id = 21; names = "笔试一班"; price = "1280.00" }
            dividedPayment = true; smallValue = "500"; bigValue = "800"
        }
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WriteClassConfirmOrderActivity.startAction(from, 5, 21, written, false, "")
        val order = Robolectric.buildActivity(WriteClassConfirmOrderActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()

        order.findViewById<android.view.View>(R.id.ll_pay_count_type_container).performClick()
        // The expected text is the small value followed by a dot, exactly as asserted.
        assertEquals("500.", order.findViewById<TextView>(R.id.tv_to_pay_price).text.toString())
    }
}
