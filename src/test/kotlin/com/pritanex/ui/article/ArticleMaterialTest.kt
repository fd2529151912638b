/*
 * Opens DaiLiTwoActivity in its model-essay and SL-collection modes against a StandInServer, then
 * checks the pages it builds and the form fields of its list requests. Setup stores user id 7 and
 * answers the theme list with three type-1 themes and one type-2 theme. Three pages are expected,
 * as the assertion message names them, so the two "乡村振兴-n" themes share one page and the type-2
 * theme adds none. The other tests follow paging: a tap after page 2 loads must reload from page
 * 1, and a failed page 2 must be asked for again.
 */
package com.pritanex.ui.article

import android.app.Activity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.pritanex.view.PullToRefreshRv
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

/** Model essays (DaiLiTwoActivity mode 36): one page per theme ("全部主题" first), each listing its essays. */
@RunWith(RobolectricTestRunner::class)
class ArticleMaterialTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        // Stored before any screen opens, so every test runs with a user id present.
        SpUtils.putUserId(7)
        server.answer("/app/v2/writematerial/getWriteMaterialCateList", """{"success":true,"entity":[
            {"id":1,"writeMaterialName":"乡村振兴-1","writeMaterialType":"1"},{"id":2,"writeMaterialName":"乡村振兴-2","writeMaterialType":"1"},
            {"id":3,"writeMaterialName":"生态","writeMaterialType":"1"},{"id":9,"writeMaterialName":"开头","writeMaterialType":"2"}]}""")
            .answer("/app/v2/writematerial/getWriteMaterialList", """{"success":true,"entity":[
            {"id":41,"writeMaterialName":"范文一","writeMaterialContent":"正文"}]}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun themesBecomePagesThatListEssays() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_SL_MA)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // Three pages: the all-themes page first, then one per named theme.
        assertEquals("全部主题 + 乡村振兴 + 生态", 3, screen.findViewById<ViewPager>(R.id.vp_discuss).adapter!!.count)
        // The first page's essay list loads only after the pages are built, so a second wait is
        // needed.
        awaitNetwork()
        // The essay load asks for writeMaterialType 1, the type of the themes that became pages.
        assertEquals("1", server.request("/app/v2/writematerial/getWriteMaterialList")!!.form["writeMaterialType"])
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val essay = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_col_name).text.toString()
        // The row text must contain the essay body "正文"; the message shows the actual text on
        // failure.
        assertTrue(essay, essay.contains("正文"))
    }

    /** Tapping an essay after paging on reloads the list from page 1 instead of appending the current page again. */
    @Test
    fun tapAfterPagingReloadsFromPageOne() {
        server.answer("/app/v2/writematerial/updateWriteMaterial", """{"success":true}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_SL_MA)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val essays = screen.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
        // Calling the paging listener directly loads page 2 without a scroll; the server answers
        // with the same essay, so the list gains a second row.
        essays.pagingableListener.onLoadMoreItems()
        awaitNetwork()
        val list = essays.recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Row 1 exists only because page 2 was appended.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        awaitNetwork()
        assertEquals("1", server.request("/app/v2/writematerial/getWriteMaterialList")!!.form["page"])
        // One row again means the reload replaced the list rather than appending to it.
        assertEquals(1, list.adapter!!.itemCount)
    }

    /** A failed next page of SL collections is asked for again on the next scroll, not skipped. */
    @Test
    fun failedCollectionPageIsAskedAgain() {
        val path = "/app/v2/argumentCorrect/myCollectionListByExplainCorrect"
        // A page of ten rows with distinct questionView and record ids; the same text answers
        // every request that succeeds.
        val page = """{"success":true,"entity":{"collectionList":{"list":[${List(10) { """{"questionView":"题$it","fkExamV2UserAnswerRecord":$it}""" }.joinToString(",")}]}}}"""
        server.answer(path, page)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MY_COLLECTION_SL)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = screen.findViewById<PullToRefreshRv>(R.id.rv_collection_record).recyclerView
        // Stepping back one pixel first makes the second call a real scroll to the end, even when
        // the list already sits there.
        fun scrollToEnd() { list.scrollBy(0, -1); list.scrollBy(0, 100_000); awaitNetwork() }
        // The page-2 request now fails with success false.
        server.answer(path, """{"success":false,"message":"繁忙"}""")
        scrollToEnd()
        server.answer(path, page)
        scrollToEnd()
        // Pages asked for: 1 on open, 2 (failing), then 2 again; a skipped page would show "3"
        // last.
        assertEquals(listOf("1", "2", "2"), server.requests().filter { it.path == path }.map { it.form["page"] })
    }
}
