package com.pritanex.ui.my_test

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wrong-question book (DaiLiTwoActivity mode 9) lists error counts by point; a point redoes its wrong questions. */
@RunWith(RobolectricTestRunner::class)
class WrongBookTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        // Only the two points under 18053 become rows, as the later count of 2 shows; the entry
        // with parentId 0 does not.
        server.answer("/app/v2/exam/myExercises/getWrongQuestionRecord", """{"success":true,"entity":{"wrongQuestionRecord":[
            {"id":1,"parentId":0,"path":"0,1","examinationPointContent":"行测"},
            {"id":21,"parentId":18053,"path":"0,18053,21","examinationPointContent":"言语理解","wrongQstNum":3,"userAnswerErrorIds":[4,9]},
            {"id":22,"parentId":18053,"path":"0,18053,22","examinationPointContent":"数量关系","wrongQstNum":2,"userAnswerErrorIds":[5]}]}}""")
            .answer("/app/v2/exam/myExercises/wrongRedoPlan", """{"success":true,"entity":{}}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun wrongBookListsPointsAndRedoesOne() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MY_ERROR, Subject.PAPER_XC.value)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // The PAPER_XC subject reaches the server as subjectId 18053, which is the parent of the
        // two listed points.
        assertEquals("18053", server.request("/app/v2/exam/myExercises/getWrongQuestionRecord")!!.form["subjectId"])
        assertEquals("我的错题", screen.findViewById<TextView>(R.id.tv_title).text.toString())

        val list = screen.findViewById<RecyclerView>(R.id.rv_collection_record)
        // Lays the list out so that holders exist for both rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("3题", row.findViewById<TextView>(R.id.tv_total_count).text.toString())
        assertEquals("the second point shows below the first", "2题",
            list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tv_total_count)?.text.toString())
        row.performClick()
        awaitNetwork()
        val redo = server.request("/app/v2/exam/myExercises/wrongRedoPlan")!!.form
        // The redo sends the point's path as fkPointId, its userAnswerErrorIds joined with commas
        // as ids, and the user as userId. For the first row that gives "0,18053,21", "4,9" and
        // "7".
        assertEquals(listOf("0,18053,21", "4,9", "7"), listOf(redo["fkPointId"], redo["ids"], redo["userId"]))
    }

    @Test
    fun aRefreshEndsOnAFailedOrEmptyAnswer() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DaiLiTwoActivity.newInstance(host, DaiLiTwoActivity.MODE_MY_ERROR, Subject.PAPER_XC.value)
        val screen = Robolectric.buildActivity(DaiLiTwoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.sr_refresh)
        // Reads the refresh listener from SwipeRefreshLayout's private mListener field, so the
        // test can fire a refresh the way a pull would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener
        val list = screen.findViewById<RecyclerView>(R.id.rv_collection_record)
        server.answer("/app/v2/exam/myExercises/getWrongQuestionRecord", """{"success":false,"message":"busy"}""")
        // Sets refreshing first, as a pull does, then fires the listener and waits for the answer.
        refresh.isRefreshing = true; pull.onRefresh(); awaitNetwork()
        assertFalse("a failed answer ends the refresh", refresh.isRefreshing)
        // A failed answer leaves the two rows from the first load in place.
        assertEquals("and keeps the rows", 2, list.adapter!!.itemCount)
        server.answer("/app/v2/exam/myExercises/getWrongQuestionRecord", """{"success":true,"entity":{"wrongQuestionRecord":[]}}""")
        refresh.isRefreshing = true; pull.onRefresh(); awaitNetwork()
        assertFalse("an empty answer ends the refresh", refresh.isRefreshing)
        // An empty wrongQuestionRecord replaces the rows with none.
        assertEquals("and empties the list", 0, list.adapter!!.itemCount)
    }
}
