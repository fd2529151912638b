/*
 * Posts an essay through the hub. The DiscussAddDelegate is created first so that
 * RgpgFragment1.start opens that same instance, which lets the test read its view directly. The
 * remaining-corrections count comes from the server's correction answer. The title bar's action
 * asks for confirmation in a dialog, and only the dialog's confirm sends the essay, after which
 * the answer's message shows as a toast.
 */
package com.cylavia.module.discuss

import android.widget.EditText
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.discuss.activity.ZwpgMainActivity
import com.cylavia.module.discuss.fragment.DiscussAddDelegate
import com.cylavia.module.discuss.fragment.RgpgFragment1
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

/** Posting an essay uses one of the remaining corrections after the user confirms; the text is sent. */
@RunWith(RobolectricTestRunner::class)
class PostEssayTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun postsTheEssayAfterConfirmingARemainingCorrection() {
        val add = DiscussAddDelegate()
        // The list answer has an empty entity, since the hub only has to open here, not show any
        // essays.
        server.answer("/app/teaRecruitDiscuss/recruitDiscussByCompositionList", """{"success":true,"entity":{}}""")
            .answer("/app/teaRecruit/discussManage/getCorrectionNumByUserId", """{"success":true,"entity":{"freeCount":1,"compositionCorrectionNum":2}}""")
            .answer("/app/teaRecruitDiscuss/addQuestionAnswersInformation", """{"success":true,"message":"发布成功"}""")
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_MAIN, smallId = "")
        val hub = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        hub.supportFragmentManager.fragments.filterIsInstance<RgpgFragment1>().first().start(add)
        awaitNetwork()
        val page = add.requireView()
        // The remaining count adds freeCount and compositionCorrectionNum: 1 + 2 = 3.
        assertEquals("3", page.findViewById<TextView>(R.id.tv_sy_num).text.toString())

        // The surrounding spaces are trimmed before sending, as the assertion on
        // discussArticleContent below requires.
        page.findViewById<EditText>(R.id.et_input).setText("  我的作文  ")
        page.findViewById<TextView>(R.id.tl_title).performClick()
        awaitNetwork()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_go).performClick()
        awaitNetwork()
        val post = server.request("/app/teaRecruitDiscuss/addQuestionAnswersInformation")!!.form
        assertEquals("我的作文", post["discussArticleContent"])
        // The author id comes from the user id set in start.
        assertEquals("7", post["discussUserId"])
        // The toast shows the message from the server's post answer.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
    }
}
