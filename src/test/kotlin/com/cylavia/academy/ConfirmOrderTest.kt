/*
 * Each test adds its own answers on top of the shared ones in start, then opens
 * ConfirmOrderActivity through startAction from a plain host activity. It builds the screen from
 * the intent the host recorded and waits for its network work. It then taps the screen and checks
 * the forms the server recorded and the screens or toasts that follow.
 */
package com.cylavia.academy

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cylavia.model.MyOrderBean.EntityBean.OrderListBean
import com.cylavia.model.MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean
import com.cylavia.module.adress.activity.LocationEditActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.pritanex.bean.AliPayBean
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Confirming a course order creates it, and when the balance is short hands it to Alipay's pay page (whose stand-in answers
 * unpaid, see CallPayTest); a mailed course without an address stops at 没有地址 and submits once the new address is back;
 * an old student who takes the discount in its dialog submits the order with their own phone as recommender.
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmOrderTest : AppTest() {
    /**
     * Each test gets a fresh server, since JUnit makes a new test object for each test; start and
     * stop open and close it around every test.
     */
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        // User 7 is expected back as userId in the create-order form.
        SpUtils.putUserId(7)
        // These are the shared answers: the verify list turns Alipay on and WeChat off, the coupon
        // list is empty, and the price check gives 199.00 with a balance of 0.
        server.answer("/app/website/verify/list", """{"success":true,"entity":{"verifyAlipay":"ON","verifywx":"OFF"}}""")
            .answer("/app/coupon/queryUserCoupon", """{"success":true,"entity":{"availableCouponList":[]}}""")
            .answer("/app/order/queryOrderPrice", """{"success":true,"entity":{"success":true,"sumPrice":"199.00",
                "_sumPrice":"199.00","payPrice":"199.00","userAccountBalance":"0"}}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun shortBalanceHandsTheOrderToAlipay() {
        // Creation gives order 55 and payment refuses for lack of balance. The Alipay profile and
        // params answers let the order go on to Alipay.
        server.answer("/app/create/pay/order", """{"success":true,"entity":{"orderId":55}}""")
            .answer("/app/order/payment", """{"success":false,"message":"用户账户余额不足！"}""")
            .answer("/app/website/getWebsiteProfileByType", """{"success":true,"entity":{"joinpay":{"alipay_status":"0"}}}""")
            .answer("/app/order/alipay/getAlipayParams", """{"success":true,"entity":{"parameter":"app_id=1&biz_content=order55"}}""")
        // Registers an app for the alipays: scheme, so a query for it on this package manager
        // finds one.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" } })
        val order = OrderListBean().apply {
            // dataId 8 is expected to reach the server as courseId.
            orderDetailsList = arrayListOf(OrderDetailsListBean().apply { dataId = 8; shopName = "公考套餐"; price = "199.00" })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConfirmOrderActivity.startAction(host, order)
        // nextStartedActivity carries the extras that startAction packed, here the order.
        val screen = Robolectric.buildActivity(ConfirmOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("公考套餐", screen.findViewById<TextView>(R.id.tv_course_name).text.toString())
        assertEquals("¥199.00", screen.findViewById<TextView>(R.id.tv_real_price).text.toString())

        // apply returns the view, so the label is checked and then the same view is clicked.
        screen.findViewById<View>(R.id.ll_ali_pay).apply { assertEquals("支付宝支付", shownWords()) }.performClick()
        screen.findViewById<View>(R.id.tv_submit_order).apply { assertEquals("提交订单", shownWords()) }.performClick()
        awaitNetwork()
        val created = server.request("/app/create/pay/order")!!.form
        // The three fields are compared as one list, so a failure shows all three at once.
        assertEquals(listOf("8", "7", "ALIPAY"), listOf(created["courseId"], created["userId"], created["payType"]))
        // The order id from the creation answer must be the one sent for payment.
        assertEquals("55", server.request("/app/order/payment")!!.form["orderId"])
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(CallPayActivity::class.java.name, pay.component!!.className)
        // The params answer's parameter must reach the pay screen inside the aliPayBean extra.
        assertEquals("app_id=1&biz_content=order55", (pay.getSerializableExtra("aliPayBean") as AliPayBean).parameter)
    }

    /**
     * Here payment fails with a message other than short balance, and no Alipay answers are
     * registered.
     */
    @Test
    fun aFailedPaymentCheckLetsTheOrderBeSubmittedAgain() {
        server.answer("/app/create/pay/order", """{"success":true,"entity":{"orderId":57}}""")
            .answer("/app/order/payment", """{"success":false,"message":"系统繁忙"}""")
        val order = OrderListBean().apply {
            orderDetailsList = arrayListOf(OrderDetailsListBean().apply { dataId = 8; shopName = "公考套餐"; price = "199.00" })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConfirmOrderActivity.startAction(host, order)
        val screen = Robolectric.buildActivity(ConfirmOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val submit = screen.findViewById<View>(R.id.tv_submit_order)
        submit.performClick()
        awaitNetwork()
        assertEquals("57", server.request("/app/order/payment")!!.form["orderId"])
        // Checks the flag itself, since performClick fires even on an unclickable view.
        assertTrue(submit.isClickable)
    }

    @Test
    fun submitAgainAfterAddingTheMissingAddress() {
        server.answer("/app/user/address", """{"success":true,"entity":{"userAddressList":[]}}""")
        val order = OrderListBean().apply {
            // isOrderDataPost = 1, together with an empty address list answer, is the case
            // expected to stop at the address check.
            isOrderDataPost = 1
            orderDetailsList = arrayListOf(OrderDetailsListBean().apply { dataId = 8; shopName = "公考套餐"; price = "199.00" })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConfirmOrderActivity.startAction(host, order)
        // The controller is kept so the test can drive the lifecycle when returning from the
        // address editor.
        val page = Robolectric.buildActivity(ConfirmOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val screen = page.get()
        awaitNetwork()
        // a finger's tap, which (unlike performClick) a button made unclickable ignores
        val submit = screen.findViewById<View>(R.id.tv_submit_order)
        fun tapSubmit() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { submit.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, submit.width / 2f, submit.height / 2f, 0)) }
        tapSubmit()
        awaitNetwork()
        // The toast carries its own layout, so the message is read from its tv_message view.
        assertEquals("没有地址", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text.toString())

        screen.findViewById<View>(R.id.ll_add_new_address_mark).apply { assertEquals("+ 添加收货地址", shownWords()) }.performClick()
        assertEquals(LocationEditActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The answer is swapped before returning, so the reload is expected to find address 11.
        server.answer("/app/user/address", """{"success":true,"entity":{"userAddressList":[{"id":11,"receiver":"Ann","mobile":"13800000001","address":"Road 1","isFirst":1}]}}""")
        // Imitates coming back from LocationEditActivity; the test relies on the screen asking for
        // addresses again on the way.
        page.pause().stop().restart().start().resume()
        awaitNetwork()
        tapSubmit()
        awaitNetwork()
        assertEquals("11", server.request("/app/create/pay/order")!!.form["addressId"])
    }

    @Test
    fun oldStudentDiscountTakenThenSubmitted() {
        // The stored phone is expected as recommendFriendMobile once the discount is taken.
        SpUtils.putUserPhone("13800000002")
        // userFlag and buyFlag set to true, together with yhPrice on the item, set up the
        // old-student offer.
        server.answer("/app/user/getUserInformationByMobile", """{"success":true,"entity":{"userFlag":true,"buyFlag":true}}""")
            .answer("/app/create/pay/order", """{"success":true,"entity":{"orderId":56}}""")
        val order = OrderListBean().apply {
            orderDetailsList = arrayListOf(OrderDetailsListBean().apply { dataId = 8; shopName = "公考套餐"; price = "199.00"; yhPrice = "20" })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConfirmOrderActivity.startAction(host, order)
        val screen = Robolectric.buildActivity(ConfirmOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val submit = screen.findViewById<View>(R.id.tv_submit_order).apply { assertEquals("提交订单", shownWords()) }
        submit.performClick()
        awaitNetwork()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("当前可以使用老学员优惠\n 要使用吗？", dialog.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        dialog.findViewById<View>(R.id.dialog_linear_sure).apply { assertEquals("确定", shownWords()) }.performClick()
        awaitNetwork()
        // The first tap only asked about the discount; this second tap submits the order.
        submit.performClick()
        awaitNetwork()
        assertEquals("13800000002", server.request("/app/create/pay/order")!!.form["recommendFriendMobile"])
        // Exactly one dialog with tv_dialog_content was ever shown, so the offer is not asked
        // again on the second submit.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.tv_dialog_content) != null })
    }
}
