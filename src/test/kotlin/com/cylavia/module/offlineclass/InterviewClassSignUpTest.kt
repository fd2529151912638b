/*
 * Drives the interview-class order screen through Robolectric against a local server whose answers
 * are set per path and whose received requests are read back by path. Confirming with no position
 * chosen is refused on the device, so no sign-up request reaches the server. The position picker
 * is then opened and left, and its result is delivered by hand. Sex, lodging, score and rank are
 * filled in, and the sign-up form is checked field by field. The order of steps matters: each
 * later assertion reads the latest toast or the latest recorded request.
 */
package com.cylavia.module.offlineclass

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.ClassPostBean
import com.cylavia.module.offlineclass.activity.InterviewClassConfirmOrderActivity
import com.cylavia.module.offlineclass.activity.InterviewPositionActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Interview-class sign-up needs a chosen position; with position, sex, lodging, score and rank it is sent and confirmed. */
@RunWith(RobolectricTestRunner::class)
class InterviewClassSignUpTest : AppTest() {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server, and
     * its answers and recorded requests don't carry over.
     */
    private val server = StandInServer()

    /**
     * The stored user id 7 is what the sign-up form later reports as userId "7".
     */
    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    /**
     * Taps the confirm button, then the sure button of the dialog it opens, then waits for
     * network. It serves both the refused confirm and the one that sends. The dialog must be the
     * latest one shown, so nothing else may open a dialog between the two clicks.
     */
    private fun confirm(order: Activity) {
        order.findViewById<TextView>(R.id.tv_confirm_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_sure).performClick()
        awaitNetwork()
    }

    @Test
    fun signUpSendsThePositionAndAnswers() {
        // The sign-up answer returns entity "88". The picker's position list is empty, because the
        // chosen position is injected as a result later.
        server.answer("/app/signup/interviewClass", """{"success":true,"entity":"88"}""")
            .answer("/app/signup/toInterviewPositions", """{"success":true,"entity":{"classPostList":[]}}""")
        // Class id 22, training place 4 and selected address 11 come back in the form as classId,
        // trainingPlace and addressId.
        val interview = ClassDetailsBean().apply {
            classInfo = ClassPackageDetailsBean.ClassInfoListBean().apply { id = 22; names = "面试一班"; price = "980.00" }
            addrList = listOf(ClassPackageDetailsBean.ClassInfoListBean.AddressListBean().apply { id = 4; addr = "Hall" })
            selectedAddress = com.cylavia.core.bean.UserAddressListBean().apply { id = 11; receiver = "Ann" }
        }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        InterviewClassConfirmOrderActivity.startAction(from, 5, 22, interview, false, "")
        val order = Robolectric.buildActivity(InterviewClassConfirmOrderActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        confirm(order)
        // The refusal is checked two ways: the toast text, and the absence of any recorded sign-up
        // request.
        assertEquals("未选岗位~", ShadowToast.getTextOfLatestToast())
        assertNull(server.request("/app/signup/interviewClass"))

        order.findViewById<android.view.View>(R.id.ll_choose_interview_position).performClick()
        val pick = shadowOf(order).nextStartedActivityForResult
        assertEquals(InterviewPositionActivity::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(InterviewPositionActivity::class.java, pick.intent).setup().get()
        awaitNetwork()
        val back = picker.findViewById<android.view.View>(R.id.iv_back)
        // The icon must have a nonzero laid-out size, and its parent's shown words must be the
        // title text. Together these show the icon sits inside the titled bar.
        assertTrue("the back icon sits in the titled bar", back.width > 0 && back.height > 0 && (back.parent as android.view.View).shownWords() == "选择岗位")
        back.performClick()
        // Back finishes the picker without a result, so the chosen post is delivered separately.
        assertTrue(picker.isFinishing)
        val post = ClassPostBean().apply { id = 31; depaPost = "小学语文" }
        shadowOf(order).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("choosePosition", post))
        assertEquals("小学语文", order.findViewById<TextView>(R.id.tv_class_position).text.toString())
        // The sex icon gives sex "女". The lodging row opens a dialog, and its no-hotel option
        // gives quarter "不需要".
        order.findViewById<android.view.View>(R.id.img_sex_nv).performClick()
        order.findViewById<android.view.View>(R.id.ll_need_hotel_container).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_no_hotel).performClick()
        // Score and rank are sent as the typed strings "82.5" and "3", not reformatted.
        order.findViewById<EditText>(R.id.et_written_score).setText("82.5")
        order.findViewById<EditText>(R.id.et_written_rank).setText("3")
        confirm(order)
        val sign = server.request("/app/signup/interviewClass")!!.form
        // The two lists pair up by position: each key in the second list must give the value at
        // the same index in the first.
        assertEquals(listOf("7", "22", "31", "11", "4", "女", "不需要", "82.5", "3"),
            listOf("userId", "classId", "postId", "addressId", "trainingPlace", "sex", "quarter", "score", "ranking").map { sign[it] })
        assertEquals("报名成功~", ShadowToast.getTextOfLatestToast())
    }
}
