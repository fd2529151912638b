package com.cylavia.module.discuss

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.module.discuss.activity.ZwpgMainActivity
import com.cylavia.module.discuss.adapter.DiscussUserMessageAdapter
import com.cylavia.module.discuss.fragment.DiscussUserInfoDelegate
import com.cylavia.module.discuss.fragment.DiscussUserMessageDelegate
import com.cylavia.module.discuss.fragment.MyDiscussDelegate
import com.cylavia.module.discuss.fragment.UserInfoFragment
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Tapping another user's avatar in the essay hub opens their page with their essays; from their essay, tapping one's
 * own avatar opens the user space: remaining corrections and one's own essays. One's own corrections keep their tabs
 * when the screen is recreated.
 */
@RunWith(RobolectricTestRunner::class)
class UserSpaceTest : AppTest() {
    private val server = StandInServer()

    /**
     * User 7 is the signed-in user while Ann is user 9, so the tests tell her page from the user's
     * own space by the id each request carries.
     */
    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    /** The list's first row, once the list is laid out as on a screen. */
    private fun RecyclerView.firstRow(height: Int = 2000): android.view.View {
        // Zero measure specs are UNSPECIFIED, so the list sizes itself freely; the layout then
        // gives it a width of 1000 pixels and the given height, which binds the first row so it
        // can be found.
        measure(0, 0); layout(0, 0, 1000, height)
        return findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun avatarsOpenAnotherUsersPageAndTheOwnUserSpace() {
        // The same essay by user 9 feeds both the hub list and her own page, so tapping its avatar
        // leads to her page and her page shows it.
        val hers = """{"id":41,"discussUserId":9,"discussUserName":"Ann","discussArticleContent":"别人的作文","discussAddtime":"2024-02-10 08:00:00"}"""
        server.answer("/app/teaRecruitDiscuss/recruitDiscussByCompositionList", """{"success":true,"entity":{"recruitDiscussByCompositionList":[$hers]}}""")
            .answer("/app/teaRecruitDiscuss/getMyTopic", """{"success":true,"entity":{"topicsIPost":[$hers]}}""")
            .answer("/app/teaRecruitDiscuss/getRecruitDiscussDetailByQAList", """{"success":true,"entity":{
            "page":{"totalPageSize":1,"totalResultSize":1},"teaRecruitDiscuss":{"id":41,"discussUserId":9,
            "discussArticleContent":"别人的作文","discussAddtime":"2024-02-10 08:00:00","commentList":[{"id":5,
            "discussCommentUserId":7,"discussCommentUserName":"Me","discussCommentContent":"写得好"}]}}}""")
            .answer("/app/teaRecruit/discussManage/getCorrectionNumByUserId", """{"success":true,"entity":{"freeCount":1,"compositionCorrectionNum":2}}""")
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_MAIN, smallId = "")
        val screen = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // Tapping the avatar in the hub's first row opens the other user's page as a fragment
        // inside the same activity.
        screen.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView.firstRow()
            .findViewById<android.view.View>(R.id.civ_head).performClick()
        awaitNetwork()

        val page = screen.supportFragmentManager.fragments.filterIsInstance<DiscussUserInfoDelegate>().single().requireView()
        // Her page asks getMyTopic for her id, 9.
        assertEquals("9", server.request("/app/teaRecruitDiscuss/getMyTopic")!!.form["attentionUserId"])
        assertEquals("Ta的主页", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val essay = page.findViewById<RecyclerView>(R.id.rv_user_discuss).firstRow()
        assertEquals("别人的作文", essay.findViewById<TextView>(R.id.tv_content).text.toString())
        // This answer is swapped in before the essay is opened, so the next getMyTopic call, made
        // for the user space, returns the user's own essay.
        server.answer("/app/teaRecruitDiscuss/getMyTopic", """{"success":true,"entity":{"topicsIPost":[{"id":50,"discussUserId":7,
                "discussUserName":"Me","discussArticleContent":"我的作文","discussAddtime":"2024-02-11 08:00:00"}]}}""")
        essay.performClick()
        awaitNetwork()
        // The comment list is laid out 1000 pixels tall. Its first row is the comment by user 7,
        // whose avatar opens the user space.
        screen.findViewById<RecyclerView>(R.id.rv_comment).firstRow(1000).findViewById<android.view.View>(R.id.civ_head).performClick()
        awaitNetwork()

        val space = screen.supportFragmentManager.fragments.filterIsInstance<UserInfoFragment>().single().requireView()
        assertEquals("7", server.request("/app/teaRecruitDiscuss/getMyTopic")!!.form["attentionUserId"])
        // The shown count of 3 is the answer's freeCount of 1 plus its compositionCorrectionNum of
        // 2.
        assertEquals("剩余批改3", space.findViewById<TextView>(R.id.tv_confirm).text.toString())
        val mine = space.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView.firstRow()
        assertEquals("我的作文", mine.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun aFailedPageOfTheirEssaysIsAskedAgainFromTheFooter() {
        // Twenty essays with ids 41 to 60 make a first page long enough that, once laid out, the
        // list asks for page 2.
        val essays = (41..60).joinToString(",") { """{"id":$it,"discussUserId":9,"discussUserName":"Ann",
            "discussArticleContent":"别人的作文","discussAddtime":"2024-02-10 08:00:00"}""" }
        server.answer("/app/teaRecruitDiscuss/recruitDiscussByCompositionList", """{"success":true,"entity":{"recruitDiscussByCompositionList":[$essays]}}""")
            .answer("/app/teaRecruitDiscuss/getMyTopic", """{"success":true,"entity":{"topicsIPost":[$essays]}}""")
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_MAIN, smallId = "")
        val screen = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        screen.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView.firstRow()
            .findViewById<android.view.View>(R.id.civ_head).performClick()
        awaitNetwork()

        // The body is not JSON, so the next getMyTopic reply cannot be read as a page.
        server.answer("/app/teaRecruitDiscuss/getMyTopic", "Bad Gateway") // page 2 fails
        val page = screen.supportFragmentManager.fragments.filterIsInstance<DiscussUserInfoDelegate>().single().requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_user_discuss)
        // A height of 100 000 pixels lays out every row at once, so the list reaches its end and
        // asks for the next page.
        list.measure(0, 0); list.layout(0, 0, 1000, 100_000)
        awaitNetwork()
        list.measure(0, 0); list.layout(0, 0, 1000, 100_000) // laid out again to show the footer
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.performClick() // the footer
        awaitNetwork()
        // The pages were asked in order: 1 on opening, 2 when the list reached its end, and 2
        // again from the footer tap rather than 3.
        assertEquals(listOf("1", "2", "2"), server.requests().filter { it.path == "/app/teaRecruitDiscuss/getMyTopic" }.map { it.form["currentPage"] })
    }

    @Test
    fun ownCorrectionsKeepTheirTabsWhenTheScreenIsRecreated() {
        server.answer("/app/teaRecruit/discussManage/getMyCorrectionByUserId", """{"success":true,"entity":{"page":{"totalResultSize":1},
            "recruitDiscussByQAList":[{"id":50,"discussUserId":7,"discussUserName":"Me","discussArticleContent":"我的作文","discussAddtime":"2024-02-11 08:00:00"}]}}""")
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(from, DaiLiTwoActivity.MODE_MINE_MYZUOWEN_PG)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        awaitNetwork()
        screen.recreate() // as on a configuration change
        awaitNetwork()

        // The restored screen comes first; the activity loads a new one on top of it.
        val restored = screen.get().supportFragmentManager.fragments.filterIsInstance<MyDiscussDelegate>().first()
        // The restored fragment still holds both tabs in its pager and a navigator in its
        // indicator after recreation.
        assertEquals(2, restored.getViewPager()!!.adapter?.count)
        assertNotNull(restored.getIndicatorContainer()!!.navigator)
    }

    /** Opens the discussion home and its messages. */
    private fun openMessages(): DiscussUserMessageDelegate {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_MAIN, smallId = "")
        val screen = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // The message icon opens the messages fragment inside the same activity.
        screen.findViewById<android.view.View>(R.id.iv_discuss_msg).performClick()
        awaitNetwork()
        return screen.supportFragmentManager.fragments.filterIsInstance<DiscussUserMessageDelegate>().single()
    }

    /**
     * Opens the messages (four replies and sixteen messages of the given kind a page), scrolls down through two pages,
     * back up and down again into the third; gives the heights the first and the third page's rows took.
     */
    private fun heightsOfFirstAndThirdPage(other: String): Pair<List<Int?>, List<Int?>> {
        // Every page is answered with the same list of 4 replies followed by 16 other messages, so
        // positions 40 to 59 hold the same kinds, in the same order, as positions 0 to 19.
        val reply = """{"discussMsagManageType":1,"nickname":"Ann","discussMsagManageAddtime":"2024-02-10 08:00:00",
            "discussCommentContent":"写得好","myComments":"谢谢","discussArticleContent":"我的作文"}"""
        server.answer("/app/teaRecruitDiscuss/getMsgNoticeByUserId",
            """{"success":true,"entity":{"myMsgList":[${(List(4) { reply } + List(16) { other }).joinToString(",")}]}}""")
        val list = openMessages().requireView().findViewById<RecyclerView>(R.id.rv_content)
        // EXACTLY specs pin the list to 1000 by 300 as a screen would, so only a few rows are
        // bound at a time and row views are reused while scrolling.
        val exactly = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
        // Each call scrolls up to 150 steps of 100 pixels, 15 000 pixels in all, and dispatches a
        // pre-draw after every step as a frame would.
        fun scroll(by: Int) {
            list.measure(exactly(1000), exactly(300)); list.layout(0, 0, 1000, 300)
            list.viewTreeObserver.dispatchOnPreDraw()
            repeat(150) { list.scrollBy(0, by); list.viewTreeObserver.dispatchOnPreDraw() }
        }
        scroll(100)
        // The next page arrives between scrolls, so the list grows and the later scrolls reach
        // further pages.
        awaitNetwork()
        scroll(100)
        scroll(-100)
        awaitNetwork()
        scroll(100)
        val adapter = list.adapter as DiscussUserMessageAdapter
        val heights = adapter.mItemHeightMap
        // Heights are looked up by message object, giving the 20 heights recorded for the first
        // page and for the third.
        return (0 until 20).map { heights[adapter.data[it]] } to (40 until 60).map { heights[adapter.data[it]] }
    }

    /** Each message of the third page takes the height of the same message on the first page, whichever row view shows it. */
    @Test
    fun messagesKeepTheirOwnHeightsOnALaterPage() {
        val (first, third) = heightsOfFirstAndThirdPage("""{"discussMsagManageType":4,"nickname":"Bob","discussMsagManageAddtime":"2024-02-10 08:00:00"}""")
        assertEquals(first, third)
    }

    /** A notice shown in a row view that showed a reply keeps nothing of the reply, so it takes a notice's height. */
    @Test
    fun aNoticeKeepsNothingOfAReplyShownBefore() {
        val (first, third) = heightsOfFirstAndThirdPage("""{"discussMsagManageType":5,"nickname":"Bob","discussMsagManageAddtime":"2024-02-10 08:00:00"}""")
        assertEquals(first, third)
    }

    /** After a pull to refresh, a notice shown where a reply was before takes a notice's height, as the next notice does. */
    @Test
    fun aRefreshedListGivesEachMessageItsOwnHeight() {
        val reply = """{"discussMsagManageType":1,"nickname":"Ann","discussMsagManageAddtime":"2024-02-10 08:00:00",
            "discussCommentContent":"写得好","myComments":"谢谢","discussArticleContent":"我的作文"}"""
        val notice = """{"discussMsagManageType":5,"nickname":"Bob","discussMsagManageAddtime":"2024-02-10 08:00:00"}"""
        server.answer("/app/teaRecruitDiscuss/getMsgNoticeByUserId", """{"success":true,"entity":{"myMsgList":[$reply]}}""")
        val messages = openMessages()
        val list = messages.requireView().findViewById<RecyclerView>(R.id.rv_content)
        // UNSPECIFIED specs let each row take its natural height, and the pre-draw dispatch runs
        // the work queued for a frame.
        fun layOut() { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.viewTreeObserver.dispatchOnPreDraw() }
        layOut()

        server.answer("/app/teaRecruitDiscuss/getMsgNoticeByUserId", """{"success":true,"entity":{"myMsgList":[$notice,$notice]}}""")
        messages.refresh(true) // as the pull does
        awaitNetwork()
        layOut(); layOut()
        val height = { position: Int -> list.findViewHolderForAdapterPosition(position)!!.itemView.height }
        // Position 0 showed the reply before the refresh; now both rows are notices and must have
        // the same height.
        assertEquals(height(1), height(0))
    }

    /**
     * Opens the messages, the tenth with four images among messages with one, scrolls down through three pages before the
     * rows' images are laid out, and back to the tenth: its row takes the whole height it needs, not the height of a
     * message its row view showed next.
     */
    @Test
    fun aMessageKeepsNoHeightFromTheNextMessageItsRowShowed() {
        fun withImages(urls: String) = """{"discussMsagManageType":4,"nickname":"Bob","discussMsagManageAddtime":"2024-02-10 08:00:00",
            "discussArticleContent":"我的作文","discussPhotoUrl":"$urls"}"""
        val one = withImages("a.png")
        // Only the tenth message, at position 9, has four images; all the others have one.
        server.answer("/app/teaRecruitDiscuss/getMsgNoticeByUserId", """{"success":true,"entity":{"myMsgList":[${
            (List(9) { one } + withImages("a.png,b.png,c.png,d.png") + List(10) { one }).joinToString(",")}]}}""")
        val list = openMessages().requireView().findViewById<RecyclerView>(R.id.rv_content)
        // Every page after the first is twenty one-image messages, so row views that showed the
        // tenth message go on to show shorter ones.
        server.answer("/app/teaRecruitDiscuss/getMsgNoticeByUserId", """{"success":true,"entity":{"myMsgList":[${List(20) { one }.joinToString(",")}]}}""")
        val exactly = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
        fun layOut() { list.measure(exactly(1000), exactly(300)); list.layout(0, 0, 1000, 300); list.viewTreeObserver.dispatchOnPreDraw() }
        fun scroll(by: Int) { layOut(); repeat(150) { list.scrollBy(0, by); list.viewTreeObserver.dispatchOnPreDraw() } }
        scroll(100)
        awaitNetwork()
        scroll(100)
        awaitNetwork()
        scroll(100)
        // The list jumps back to position 9 without scrolling through the rows in between, and the
        // following layout binds that row.
        list.scrollToPosition(9)
        layOut()

        val row = list.findViewHolderForAdapterPosition(9)!!.itemView
        val shown = row.height
        // Measured at its own width with an unbounded height, the row reports the height its
        // content needs, and its shown height must equal that.
        row.measure(exactly(row.width), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED))
        assertEquals(row.measuredHeight, shown)
    }
}
