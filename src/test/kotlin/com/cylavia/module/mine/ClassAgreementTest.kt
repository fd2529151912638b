/*
 * Checks the class agreement screens against StandInServer, with the user set to 7 in start. In
 * the first test, saving is refused until an ID-card result has come back from
 * ChangeAgreementActivity. Once it has, saving first checks the card number with confirmCardTrue
 * and then sends the agreement with the name and both photos. The second test starts the web
 * preview for a signed agreement with no PDF and expects it to hand over to ClassAgreementActivity
 * and finish.
 */
package com.cylavia.module.mine

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.ChangeAgreementActivity
import com.cylavia.module.mine.activity.ClassAgreementActivity
import com.cylavia.module.mine.activity.ClassAgreementWebActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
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

/** A class agreement is not saved without the ID card; the ID-card form's answer is checked for the real name, then saved. */
@RunWith(RobolectricTestRunner::class)
class ClassAgreementTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun savesTheAgreementOnlyWithAVerifiedIdCard() {
        server.answer("/app/agreement/myAgreementNew", """{"success":true,"entity":{"ispdf":0,"agr":{"id":61,"studentId":88,
            "phone":"13800000001","signature":"{server}/sign.png","status":1}}}""")
            .answer("/apply/confirmCardTrue", """{"success":true}""")
            .answer("/app/agreement/agreementSave", """{"success":true}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClassAgreementActivity.startAction(from, 88, 1, 0)
        val screen = Robolectric.buildActivity(ClassAgreementActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // The student id given to startAction, 88, reaches the agreement request.
        assertEquals("88", server.request("/app/agreement/myAgreementNew")!!.form["studentId"])
        val save = screen.findViewById<TextView>(R.id.tv_addition_button)
        save.performClick()
        // Without a card, saving stops at this toast and the card check is never requested, as the
        // assertNull below confirms.
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast())

        screen.findViewById<android.view.View>(R.id.ll_id_card_container).performClick()
        val form = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ChangeAgreementActivity::class.java.name, form.intent.component!!.className)
        assertEquals("身份证照片", form.intent.getStringExtra(ChangeAgreementActivity.KEY_TITLE))
        assertNull(server.request("/apply/confirmCardTrue"))
        // The result stands in for the form's answer: KEY_CUR_VALUE holds the front and back
        // photos joined by a comma, with the name, card number and sex beside them.
        shadowOf(screen).receiveResult(form.intent, Activity.RESULT_OK, Intent().putExtra("KEY_CUR_VALUE", "f.png,b.png")
            .putExtra("KEY_NAME", "Ann").putExtra("KEY_ID_CARD_N0", "110101199001011234").putExtra("KEY_SEX", "女"))
        save.performClick()
        awaitNetwork()
        assertEquals("110101199001011234", server.request("/apply/confirmCardTrue")!!.form["cardNo"])
        val saved = server.request("/app/agreement/agreementSave")!!.form
        // The photo pair is split on the comma, so f.png goes to sfzzImg and b.png to sfzfImg. The
        // agreement id 61 comes from the agr answer.
        assertEquals(listOf("61", "Ann", "f.png", "b.png"), listOf("agreementId", "names", "sfzzImg", "sfzfImg").map { saved[it] })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSignedAgreementWithoutPdfOpensTheAgreementScreen() {
        // Status 5 with ispdf 0 is the case that sends the web screen on to
        // ClassAgreementActivity.
        server.answer("/app/agreement/myAgreementNew", """{"success":true,"entity":{"ispdf":0,"agr":{"id":61,"studentId":88,"status":5}}}""")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClassAgreementWebActivity.startAction(from, "${server.url()}/agreement.html", "在线协议预览", 88, 1, 0)
        val web = Robolectric.buildActivity(ClassAgreementWebActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals(ClassAgreementActivity::class.java.name, shadowOf(web).nextStartedActivity?.component?.className)
        assertTrue(web.isFinishing)
    }
}
