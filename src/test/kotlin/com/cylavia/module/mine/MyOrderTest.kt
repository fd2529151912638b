/*
 * Serves two orders: a course order still in INIT and a paid book order. MyOrderActivity is opened
 * at checkPosition 0 and the test checks which rows appear. Every laid-out row's name is collected
 * to prove the book order was filtered out. Then the first row's pay button must start
 * ConfirmOrderActivity. The user id from SpUtils must reach the list request.
 */
package com.cylavia.module.mine

import android.content.Intent
import android.widget.TextView
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.MyOrderActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My course orders list without book orders; an unpaid one goes to the order confirmation. */
@RunWith(RobolectricTestRunner::class)
class MyOrderTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

    @Test
    fun courseOrdersListAndAnUnpaidOneGoesToPay() {
        server.answer("/app/order/list", """{"success":true,"entity":{"orderList":[
            {"orderNo":"N1","orderId":1,"orderState":"INIT","sumPrice":"10","yhPrice":"0","realPrice":"10",
             "orderDetailsList":[{"dataId":41,"dataType":"COURSE","sellType":"COURSE","shopName":"Law"}]},
            {"orderNo":"N2","orderId":2,"orderState":"SUCCESS","sumPrice":"5","yhPrice":"0","realPrice":"5",
             "orderDetailsList":[{"dataId":42,"dataType":"BOOK","shopName":"Book"}]}]}}""")
        // The activity is built with checkPosition 0 in its intent, and the assertions below
        // describe the list shown for that position.
        val intent = Intent(app, MyOrderActivity::class.java).putExtra("checkPosition", 0)
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java, intent).setup().get()
        awaitNetwork()
        assertEquals("7", server.request("/app/order/list")!!.form["userId"])
        val list = orders.findViewById<PullToRefreshRecyclerView>(R.id.rv_my_order).recyclerView
        // The 2000-pixel height leaves room for every row, so the loop on the next line finds a
        // holder for each adapter position.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // If the book order were kept, itemCount would be 2 and "Book" would be in names. With it
        // left out, the list holds only "Law".
        val names = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_order_name).text.toString() }
        assertFalse("book orders are left out", "Book" in names)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Law", row.findViewById<TextView>(R.id.tv_order_name).text.toString())
        // The order state INIT is shown as this status text.
        assertEquals("待支付", row.findViewById<TextView>(R.id.tv_order_status).text.toString())

        row.findViewById<TextView>(R.id.tv_order_pay).performClick()
        // Robolectric records the intent instead of starting it, so only the intent's target class
        // is checked.
        assertEquals(ConfirmOrderActivity::class.java.name, shadowOf(orders).nextStartedActivity.component!!.className)
    }
}
