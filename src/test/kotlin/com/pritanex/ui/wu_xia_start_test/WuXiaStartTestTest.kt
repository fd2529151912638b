package com.pritanex.ui.wu_xia_start_test

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.utils.SpUtils
import cpm.nzh.core.views.loading.ZHLoadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A stage paper, opened as the "specialTest" hand-off opens it (DaiLiTwoActivity mode 20 with the paper and its record), shows its first question. */
@RunWith(RobolectricTestRunner::class)
class WuXiaStartTestTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun theStagePaperShowsAQuestionWithoutContent() {
        // Question 3 has no content text and two options; question 4 has content and one option.
        // So the header counts two questions, and the first question must still show its options
        // with no stem.
        server.answer("/app/v2/papermain/getPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"言语一",
            "examV2BigQuestionMainList":[{"id":1,"bigMainName":"言语理解","examV2QuestionMainList":[{"id":2,"examV2SmallQuestionMainList":[
            {"id":3,"smallMainType":1,"smallMainRightOption":"A","examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"甲"},
             {"smallOptionName":"B","smallOptionContent":"乙"}]},
            {"id":4,"smallMainType":1,"smallMainQuestionContent":"第二题","examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"丙"}]}]}]}]}}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 900 is the paper id and 77 the record id, in the order the hand-off passes them.
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_WUXIA_START_HOME, 900, 77)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()

        // single() fails unless exactly one fragment is attached, which pins mode 20 to one
        // WuXiaStartTestDelegate.
        val test = screen.supportFragmentManager.fragments.single() as WuXiaStartTestDelegate
        // Both small questions count toward the total, giving 2.
        assertEquals("1 / 2", screen.findViewById<TextView>(R.id.tv_question_index).text.toString())
        // smallMainType 1 gives the single-choice label, followed by the big question's name.
        assertEquals("（单选题）言语理解", screen.findViewById<TextView>(R.id.tv_question_type).text.toString())
        // The child fragments are filtered by type and the one with index 0 is taken, rather than
        // relying on their order in the list.
        val first = test.childFragmentManager.fragments.filterIsInstance<WuXiaTestQuestionFragment>().first { it.getQuestionIndex() == 0 }.requireView()
        // Option 2 is B, the second option of question 3.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ll_option_2).visibility)
        assertEquals("B", first.findViewById<TextView>(R.id.tv_option_2).text.toString())
    }

    /** When the server refuses the submitted paper, its message shows and the loading cover comes down, so the user can try again. */
    @Test
    fun aRefusedSubmitTakesTheLoadingCoverDown() {
        // The upload endpoint. Its answer of success false with a message is the case under test.
        val submit = "/app/v2/useranswer/addUserAnswerBatch"
        // One single-choice question, record 77 and a refusal for the upload are all set before
        // launch.
        server.answer("/app/v2/papermain/getPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"言语一",
            "examV2BigQuestionMainList":[{"id":1,"bigMainName":"言语理解","examV2QuestionMainList":[{"id":2,"examV2SmallQuestionMainList":[
            {"id":3,"smallMainType":1,"smallMainRightOption":"A","examV2SmallQuestionOptionList":[{"smallOptionName":"A","smallOptionContent":"甲"}]}]}]}]}}}""")
            .answer("/app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple", """{"success":true,"entity":{"examV2UserAnswerRecord":{"id":77}}}""")
            .answer(submit, """{"success":false,"message":"提交失败"}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_WUXIA_START_HOME, 900, 77)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val test = screen.supportFragmentManager.fragments.single() as WuXiaStartTestDelegate
        // Clicking option 1 answers the only question; idling the looper runs the work the click
        // posts before the answer sheet is used.
        test.childFragmentManager.fragments.filterIsInstance<WuXiaTestQuestionFragment>().single().requireView().findViewById<View>(R.id.ll_option_1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() holds here because this paper has one question, so there is one question
        // fragment and one answer sheet.
        test.childFragmentManager.fragments.filterIsInstance<WuXiaAnswerSheetFragment>().single().requireView().findViewById<View>(R.id.tv_submit).performClick()
        // The upload can start after other work, so the loop keeps settling the network for up to
        // 5000 ms until the server has seen it. One more settle lets the refusal be handled.
        val until = System.currentTimeMillis() + 5000
        while (server.request(submit) == null && System.currentTimeMillis() < until) awaitNetwork()
        awaitNetwork()

        // The server's message is what the user sees, as the latest toast.
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast())
        // ShadowDialog lists every dialog that was shown, so the check looks for one still showing
        // rather than for any at all.
        assertFalse("the loading cover is down", ShadowDialog.getShownDialogs().any { it is ZHLoadingDialog && it.isShowing })
    }
}
