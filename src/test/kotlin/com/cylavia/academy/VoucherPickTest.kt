/*
 * Robolectric tests of choosing a voucher at checkout and of paging the voucher lists in the user
 * center, against a StandInServer with canned JSON for each path. The checkout test follows
 * Intents from ConfirmOrderActivity to VoucherBuyActivity and back. It tells which voucher priced
 * the order by the couponCode on the latest queryOrderPrice request. The paging test replaces an
 * answer partway through, so later pages come back empty.
 */
package com.cylavia.academy

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.cylavia.adapter.VoucherAdapter
import com.cylavia.model.MyOrderBean.EntityBean.OrderListBean
import com.cylavia.model.MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean
import com.cylavia.module.mine.activity.MyVoucherActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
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

/** Checkout picks the best voucher itself; the voucher page lists the usable ones and the one the user taps prices the order. */
@RunWith(RobolectricTestRunner::class)
class VoucherPickTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    @Test
    fun theTappedVoucherPricesTheOrder() {
        // Payment verification is switched on, and two vouchers are offered: C20 with amount 20
        // and C10 with amount 10, both with range 4. The price answer is the same whichever code
        // is sent, so the test reads only the request.
        server.answer("/app/website/verify/list", """{"success":true,"entity":{"verifyAlipay":"ON","verifywx":"ON"}}""")
            .answer("/app/coupon/queryUserCoupon", """{"success":true,"entity":{"availableCouponList":[
                {"couponCode":"C20","amount":"20","limitAmount":"100","range":4,"startTime":"2024-01-01 00:00:00","endTime":"2024-12-31 00:00:00"},{"couponCode":"C10","amount":"10","limitAmount":"0","range":4,"startTime":"2024-01-01 00:00:00","endTime":"2024-12-31 00:00:00"}]}}""")
            .answer("/app/order/queryOrderPrice", """{"success":true,"entity":{"success":true,"sumPrice":"179.00",
                "_sumPrice":"199.00","payPrice":"179.00","userAccountBalance":"0"}}""")
        // A single order line with dataId 8. It reaches the voucher page as the courseId extra and
        // is sent back to the coupon query as dataId.
        val order = OrderListBean().apply {
            orderDetailsList = arrayListOf(OrderDetailsListBean().apply { dataId = 8; shopName = "公考套餐"; price = "199.00" })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConfirmOrderActivity.startAction(host, order)
        val checkout = Robolectric.buildActivity(ConfirmOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        awaitNetwork()
        // last is used because the price may be asked for more than once. Before the user touches
        // anything, the latest request must already carry C20.
        assertEquals("C20", server.requests().last { it.path == "/app/order/queryOrderPrice" }.form["couponCode"])

        // The voucher row shows the applied discount to two decimals before it is tapped.
        checkout.get().findViewById<android.view.View>(R.id.ll_voucher_choose).apply { assertEquals("优惠券-¥20.00", shownWords()) }.performClick()
        val pick = shadowOf(checkout.get()).nextStartedActivity
        assertEquals(8, pick.getIntExtra("courseId", 0))
        val vouchers = Robolectric.buildActivity(VoucherBuyActivity::class.java, pick).setup().get()
        awaitNetwork()
        val list = vouchers.findViewById<RecyclerView>(R.id.rv_voucher).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        assertEquals("8", server.requests().last { it.path == "/app/coupon/queryUserCoupon" }.form["dataId"])
        // Row 1 is C10, the second entry of availableCouponList. Tapping it must close the voucher
        // page at once.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(vouchers.isFinishing)

        // Pausing and resuming the checkout makes it price the order again, and the latest request
        // must now carry the tapped C10.
        checkout.pause().resume()
        awaitNetwork()
        assertEquals("C10", server.requests().last { it.path == "/app/order/queryOrderPrice" }.form["couponCode"])
    }

    @Test
    fun myVoucherListsEndLoadingMoreWhenThePageAfterAFullOneIsEmpty() {
        val voucher = """{"couponCode":"C10","amount":"10","limitAmount":"0","range":4,"startTime":"2024-01-01 00:00:00","endTime":"2024-12-31 00:00:00"}"""
        // Ten identical vouchers make one full first page, which the screen reads when it opens.
        server.answer("/app/coupon/queryUserCenterCoupon", """{"success":true,"entity":${List(10) { voucher }.joinToString(",", "[", "]")}}""")
        // The activity is built with no extras, because its lists ask the server themselves.
        val screen = Robolectric.buildActivity(MyVoucherActivity::class.java).setup().get()
        awaitNetwork()
        // The new answer replaces the old one, so every later page request for this path gets an
        // empty list.
        server.answer("/app/coupon/queryUserCenterCoupon", """{"success":true,"entity":[]}""")
        // unused, used and expired tabs; laid out to their ends, each footer asks for the next page
        val lists = screen.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_voucher) }
        lists.forEach { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }
        awaitNetwork()
        // All three adapters must report End. A tab left at Complete or Fail makes the list
        // comparison fail.
        assertEquals(List(3) { LoadMoreStatus.End }, lists.map { (it.adapter as VoucherAdapter).loadMoreModule.loadMoreStatus })
    }
}
