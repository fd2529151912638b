/*
 * Walks the OMO special-test home through its stage flow against local server answers. The state
 * helper builds the stage-info body with a stage-two code and a stage-three block, so a test can
 * re-register it between steps to change what a refresh returns. The first test applies for the
 * stage-two paper from the post-address page and swaps the state to code "1" before the network
 * settles. It expects home back on top showing 审核中, then opens stage three's wrong-book records to
 * check paging and the apply dialog. The second test checks that tapping the ability tab's subject
 * container flips its arrow up.
 */
package com.pritanex.ui.special_test

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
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

/**
 * The OMO special-test home shows the project's stages; applying for the stage-two paper opens the
 * post-address page for result, and its RESULT_OK + pop returns to SpecialTestDelegate, which refreshes
 * the state page (the Fragmentation startForResult / setFragmentResult / onFragmentResult path); stage three's
 * electronic wrong book then keeps its record rows when load-more gets an empty page 2, and shows them once
 * after 确定提交 on its apply dialog.
 */
@RunWith(RobolectricTestRunner::class)
class SpecialTestTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    /**
     * fkOmoPlanUserStage 44 is the stage id later expected in the apply and records requests. The
     * code sets stage two's state text: "0" gives 去申请 and "1" gives 审核中 in the first test. The
     * three argument replaces the whole stage-three block.
     */
    private fun state(code: String, three: String = """{"isOpenStage":0}""") = """{"success":true,"entity":{"fkOmoPlanUserStage":44,
        "one":{"isDone":0,"sum":2},"two":{"code":"$code","isOpenStage":1},"three":$three}}"""

    @Test
    fun applyingForThePaperReturnsAndRefreshesTheStatePage() {
        server.answer("/app/v2/OMOPlan/omoPlanGetUserStageInfo", """{"success":true,"entity":{"1":true,"3":false,"5":false}}""")
            .answer("/app/v2/OMOPlan/selectOmoPlanUserStageByUserId", """{"success":true,"entity":{"omoPlanProjectManagerList":[{"id":3,"projectName":"2024省考","subjectId":310}]}}""")
            .answer("/app/v2/OMOPlan/selectOmoPlayInfoByUserId", state("0"))
            .answer("/app/user/address", """{"success":true,"entity":{"userAddressList":[
                {"id":11,"receiver":"Ann","mobile":"13800000001","provinceStr":"P","cityStr":"C","townStr":"T","address":"Road 1","isFirst":1}]}}""")
            .answer("/app/omoPlan/addOmoPrintApplyRecord", """{"success":true,"message":"添加成功"}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_OMO)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // single() fails if the activity holds anything besides the home fragment at this point.
        val home = screen.supportFragmentManager.fragments.single() as SpecialTestDelegate
        val statePage = home.childFragmentManager.fragments.first { it is SpecialTestStateFragment }.requireView()
        assertEquals("2024省考", statePage.findViewById<TextView>(R.id.tv_pm_name).text.toString())
        assertEquals("去申请", statePage.findViewById<TextView>(R.id.tv_stage_two_state).text.toString())

        statePage.findViewById<android.view.View>(R.id.ll_stage_two).performClick()
        awaitNetwork()
        val post = top(screen) as SpecialTestPostAddressDelegate
        // The post-address page is started on top of home, which stays in the manager but hidden;
        // top() relies on that.
        assertTrue(home.isHidden)
        assertEquals("Ann", post.requireView().findViewById<TextView>(R.id.tv_location_user_name).text.toString())
        post.requireView().findViewById<TextView>(R.id.tv_confirm_request).performClick()
        // tv_btn_go confirms the apply dialog, which sends addOmoPrintApplyRecord.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_go).performClick()
        // The state answer is replaced before waiting, so the refresh that runs when the result
        // returns to home reads code "1" and an open stage three.
        server.answer("/app/v2/OMOPlan/selectOmoPlayInfoByUserId", state("1", """{"isOpenStage":1,"omoStudentErrorBookType":2}"""))
        awaitNetwork()

        val sent = server.request("/app/omoPlan/addOmoPrintApplyRecord")!!.form
        // The apply form must carry user 7, applyType 2 for this stage-two apply, address 11 (the
        // one marked isFirst) and stage 44.
        assertEquals(listOf("7", "2", "11", "44"), listOf(sent["applyUserId"], sent["applyType"], sent["userAddressId"], sent["fkOmoPlanUserStage"]))
        // Identity check: after RESULT_OK and the pop, home is again the last fragment that is not
        // hidden.
        assertTrue(top(screen) === home)
        // statePage is the view found before the apply, so this shows that home updated its
        // existing state page.
        assertEquals("审核中", statePage.findViewById<TextView>(R.id.tv_stage_two_state).text.toString())

        // Stage three's electronic wrong book: its records keep their rows when the next page comes back empty.
        server.answer("/app/omoPlan/userApplyErrorQuestionRecord", """{"success":true,"entity":[
            {"applyAddTime":"2024-05-01","projectName":"2024省考"},{"applyAddTime":"2024-05-02","projectName":"2024省考"}]}""")
            .answer("/app/omoPlan/userApplyErrorQuestionRecord?user=7&currentPage=2&limit=20&fkOmoPlanUserStage=44", """{"success":true,"entity":[]}""")
            .answer("/app/omoPlan/applyErrorQuestionNumByUser", """{"success":true,"entity":{"applyErrorQuestionNum":1}}""")
        statePage.findViewById<View>(R.id.ll_stage_three).performClick()
        awaitNetwork()
        val size = screen.resources.displayMetrics
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Measures and lays out the whole window exactly at screen size so the records list gets
        // real bounds; two rows fill less than that height.
        screen.window.decorView.run { measure(exactly(size.widthPixels), exactly(size.heightPixels)); layout(0, 0, size.widthPixels, size.heightPixels) }
        awaitNetwork() // the short list is laid out to its end, which asks for page 2
        // Page 2 is answered by the entry registered under this exact query, so the query string
        // itself is checked.
        assertEquals("user=7&currentPage=2&limit=20&fkOmoPlanUserStage=44", server.request("/app/omoPlan/userApplyErrorQuestionRecord")!!.query)
        val records = (top(screen) as SpecialWrongRecordDelegate).requireView()
        val list = records.findViewById<PullToRefreshRv>(R.id.rv_practise_list)
        assertTrue(list.isShown)
        assertEquals(2, list.adapter!!.itemCount)
        // The empty-list tip stays GONE because page 1's rows are still there.
        assertEquals(View.GONE, records.findViewById<View>(R.id.lin_tip).visibility)

        // Applying for the wrong book (确定提交) reloads page 1, which replaces the rows rather than doubling them.
        records.findViewById<View>(R.id.tv_num).performClick()
        val go = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_go)
        assertEquals("确定提交", go.text.toString())
        go.performClick()
        awaitNetwork()
        // applyType 3 marks this stage-three wrong-book apply, where stage two sent 2.
        assertEquals("3", server.request("/app/omoPlan/addOmoPrintApplyRecord")!!.form["applyType"])
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun theAbilityTabOpensItsSubjectDropDown() {
        server.answer("/app/v2/OMOPlan/omoPlanGetUserStageInfo", """{"success":true,"entity":{"1":true,"3":true,"5":false}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_OMO)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val home = screen.supportFragmentManager.fragments.single() as SpecialTestDelegate
        val ability = home.childFragmentManager.fragments.first { it is TestAbilityFragment }.requireView()
        ability.findViewById<View>(R.id.ll_test_subject_container).performClick()
        // createdFromResId tells which drawable resource the arrow was last set from; the click
        // must switch it to arrow_gray_up.
        assertEquals(R.mipmap.arrow_gray_up, shadowOf(ability.findViewById<ImageView>(R.id.iv_pop_arrow).drawable).createdFromResId)
    }

    /**
     * The top page is the last fragment in the manager that is not hidden, since a pushed page
     * hides the ones below it.
     */
    private fun top(screen: DaiLiTwoActivity): Fragment = screen.supportFragmentManager.fragments.last { !it.isHidden }
}
