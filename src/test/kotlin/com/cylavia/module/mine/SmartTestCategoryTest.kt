/*
 * Stores the class-test subject in SpUtils and starts DaiLiTwoActivity through its newInstance
 * helper from a bare activity, then builds the intent that helper records. The screen asks for the
 * subject's parent points and lists the two served ones. A tap on the second asks for a paper for
 * that point. The parents answer uses a code and data shape, unlike the success and entity shape
 * the other endpoints answer with.
 */
package com.cylavia.module.mine

import android.app.Activity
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The after-class smart test (DaiLiTwoActivity mode 22) lists the subject's parent points; one draws a 10-question paper. */
@RunWith(RobolectricTestRunner::class)
class SmartTestCategoryTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        server.answer("/app/v2/examinationpoint/getEpRadioReadParentsJson", """{"code":0,"data":[{"id":21,"name":"言语理解"},{"id":22,"name":"数量关系"}]}""")
            .answer("/app/v2/examinationpoint/getTopicSubject", """{"success":false,"message":"none"}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun aPointStartsItsSmartTest() {
        // This is set before the screen is built, and the parentId checked below follows from this
        // subject.
        SpUtils.putClassTestSubject(Subject.PAPER_XC.value)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_OMO_SMART_TEST)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("18053", server.request("/app/v2/examinationpoint/getEpRadioReadParentsJson")!!.form["parentId"])
        val list = screen.findViewById<RecyclerView>(R.id.rv_smart_test_category)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Position 1 is the second served point, id 22, which becomes the pointId sent on the tap.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("数量关系", row.findViewById<TextView>(R.id.tv_smart_test_category_choose).text.toString())
        row.performClick()
        awaitNetwork()
        val asked = server.request("/app/v2/examinationpoint/getTopicSubject")!!.form
        // "22" is the tapped point and "10" is the number of questions drawn, sent together with
        // the paper category.
        assertEquals(listOf("22", "10", "310"), listOf(asked["pointId"], asked["randomNum"], asked["paperCategroy"]))
    }
}
