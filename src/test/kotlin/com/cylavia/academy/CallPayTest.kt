/*
 * Starts CallPayActivity the way the app does, through startAction from a plain host activity. It
 * then builds the screen from the intent the host recorded and drives it by clicks.
 */
package com.cylavia.academy

import android.os.Looper
import android.view.View
import com.cylavia.testing.AppTest
import com.pritanex.bean.AliPayBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Pay step: the chooser hands the order to Alipay, whose stand-in answers unpaid, so no purchase is confirmed. */
@RunWith(RobolectricTestRunner::class)
class CallPayTest : AppTest() {

    @Test
    fun unpaidAlipayAnswerConfirmsNoPurchase() {
        val order = AliPayBean().apply { parameter = "app_id=1&biz_content=order" }
        val orderPage = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Only the order bean is given and the other arguments are null or zero, so the screen is
        // expected to offer just the Alipay option.
        CallPayActivity.startAction(orderPage, null, 0, 0, null, 0, 0, order, null)
        val intent = shadowOf(orderPage).nextStartedActivity
        val screen = Robolectric.buildActivity(CallPayActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_ali_pay).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_wechat_pay).visibility)

        screen.findViewById<View>(R.id.tv_confirm_pay).performClick()
        // The result may arrive from another thread, so the loop sleeps in real time and drains
        // the main looper between checks, giving up after 5 s.
        val until = System.currentTimeMillis() + 5_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
        // After the toast, the test checks that no dialog opened and that the screen stays open.
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertFalse(screen.isFinishing)
    }
}
