/*
 * Opens ZwpgMainActivity in detail mode for essay 41 and checks what it asks of StandInServer and
 * what it sends, with the user set to 7 in start. Each test registers the detail answer first and
 * builds the screen from the Intent that newInstance fired. It then waits on awaitNetwork after
 * every step that sends a request, and reads that request back by path. The first test covers
 * showing the essay, deleting one's own comment and replying. The second covers paging the
 * comments by scrolling the content to its end.
 */
package com.cylavia.module.discuss

import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.module.discuss.activity.ZwpgMainActivity
import com.cylavia.module.discuss.fragment.DiscussDetailAddCommentDelegate
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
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
import org.robolectric.shadows.ShadowDialog

/** The essay detail shows the essay, its images (read-only) and its corrections; the user deletes their own comment after confirming, and replies with 发送. */
@RunWith(RobolectricTestRunner::class)
class EssayDetailTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun showsTheEssayAndDeletesOwnComment() {
        // The only comment is by user 7, the id set in start, so its row offers the delete button.
        // The detail lists two photo URLs separated by a comma.
        server.answer("/app/teaRecruitDiscuss/getRecruitDiscussDetailByQAList", """{"success":true,"entity":{
            "page":{"totalPageSize":1,"totalResultSize":1},
            "teaRecruitDiscuss":{"id":41,"discussUserId":9,"discussUserName":"Ann","discussArticleContent":"我的作文",
            "discussAddtime":"2024-02-10 08:00:00","discussPhotoUrl":"{server}/a.png,{server}/b.png","commentList":[{"id":5,"discussCommentUserId":7,
            "discussCommentUserName":"Me","discussCommentContent":"写得好","discussCommentStatus":0}]}}}""")
            .answer("/app/teaRecruitDiscuss/deleteComment", """{"success":true}""")
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_DETAIL, 41, "")
        val screen = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()
        // The essay id passed to newInstance reaches the detail request as the form field id.
        assertEquals("41", server.request("/app/teaRecruitDiscuss/getRecruitDiscussDetailByQAList")!!.form["id"])
        assertEquals("我的作文", screen.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("总共1条评论", screen.findViewById<TextView>(R.id.tv_comment_count).text.toString())
        val images = screen.findViewById<ViewGroup>(R.id.apv_images)
        assertEquals(2, images.childCount) // the essay's two images, no add cell
        assertEquals("", images.shownWords()) // no delete mark (×)

        val comments = screen.findViewById<RecyclerView>(R.id.rv_comment)
        // A RecyclerView makes no view holders until it has been measured and laid out, so without
        // this the holder lookup below would return null.
        comments.measure(0, 0); comments.layout(0, 0, 1000, 1000)
        comments.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_delete).performClick()
        // The delete request goes out only after the dialog's confirm button is pressed, and it
        // carries the comment's id, 5.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_btn_go).performClick()
        awaitNetwork()
        assertEquals("5", server.request("/app/teaRecruitDiscuss/deleteComment")!!.form["id"])

        screen.findViewById<android.view.View>(R.id.tv_add_comment).performClick()
        // The reply box lives in a DiscussDetailAddCommentDelegate fragment, so it is found
        // through the fragment manager rather than among the screen's views.
        val reply = screen.supportFragmentManager.fragments.first { it is DiscussDetailAddCommentDelegate }.requireView()
        val send = reply.findViewById<TextView>(R.id.tv_confirm)
        assertTrue(send.isShown)
        assertEquals("发送", send.text.toString())
        reply.findViewById<EditText>(R.id.et_input).setText("谢谢老师")
        send.performClick()
        awaitNetwork()
        assertEquals("谢谢老师", server.request("/app/teaRecruitDiscuss/addRecruitDiscussComment")!!.form["discussCommentContent"])
    }

    @Test
    fun scrollingToTheEndShowsTheNextPageOfComments() {
        val path = "/app/teaRecruitDiscuss/getRecruitDiscussDetailByQAList"
        // Builds one page of the detail with a single comment. totalPageSize 2 tells the screen
        // there is a page after the first.
        fun page(commentId: Int, words: String) = """{"success":true,"entity":{"page":{"totalPageSize":2,"totalResultSize":2},
            "teaRecruitDiscuss":{"id":41,"discussUserId":9,"discussUserName":"Ann","discussArticleContent":"我的作文",
            "discussAddtime":"2024-02-10 08:00:00","commentList":[{"id":$commentId,"discussCommentUserId":8,
            "discussCommentUserName":"Bo","discussCommentContent":"$words","discussCommentStatus":0}]}}}"""
        server.answer(path, page(5, "第一页评论"))
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZwpgMainActivity.newInstance(from, ZwpgMainActivity.MODE_DIS_DETAIL, 41, "")
        val screen = Robolectric.buildActivity(ZwpgMainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        awaitNetwork()

        // The second page is answered before scrolling, so the request that the scroll fires
        // receives it.
        server.answer(path, page(6, "第二页评论"))
        val content = screen.findViewById<ScrollView>(R.id.sv_content)
        // An exact 1000 by 300 size gives the ScrollView a fixed viewport. scrollTo(0, 100_000) is
        // then clamped to the bottom of the content, which is the end the screen watches in order
        // to load more.
        content.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
        content.layout(0, 0, 1000, 300)
        content.scrollTo(0, 100_000)
        awaitNetwork()
        assertEquals("2", server.request(path)!!.form["currentPage"])
        val comments = screen.findViewById<RecyclerView>(R.id.rv_comment)
        comments.measure(0, 0); comments.layout(0, 0, 1000, 1000)
        // Page 2's comment is appended after page 1's rather than replacing it, so both rows show
        // in order.
        assertEquals(listOf("第一页评论", "第二页评论"), (0..1).map {
            comments.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_content).text.toString() })
    }
}
