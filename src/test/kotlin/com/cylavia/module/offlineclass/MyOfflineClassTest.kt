package com.cylavia.module.offlineclass

import android.app.Activity
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.offlineclass.activity.OfflineOrderDetailActivity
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

/** J70: "my offline classes" (DaiLiTwoActivity mode 25) lists the user's class orders; a row opens its order detail. */
@RunWith(RobolectricTestRunner::class)
class MyOfflineClassTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun listsClassOrdersAndOpensOne() {
        server.answer("/app/signup/classOrderList", """{"success":true,"entity":[{"id":88,"classId":21,"className":"笔试一班",
            "type":1,"types":1,"status":1,"remarks":"","order":{"orderNo":"NO-1","createTime":"2024-02-10 08:00:00"}}]}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(from, 25)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("7", server.request("/app/signup/classOrderList")!!.form["userId"])

        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("笔试一班", row.findViewById<TextView>(R.id.tv_class_name).text.toString())
        assertEquals("订单编号：NO-1", row.findViewById<TextView>(R.id.tv_class_sub_time).text.toString())
        row.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(OfflineOrderDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("88", opened.getStringExtra("studentId"))
    }
}
