/*
 * Opens the search screen the way the 选课 tab does, types a keyword with surrounding spaces and
 * triggers the search. It checks that the trimmed keyword is sent as name, that the result count
 * is shown, and that the count sits above the visible results.
 */
package com.cylavia.module.recommend

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.recommend.activity.RecommendSearchActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Search from the 选课 tab: a keyword finds online courses and shows their count. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest : AppTest() {
    private val server = StandInServer()

    /**
     * No user id is stored for this search.
     */
    @Before
    fun start() { server.start() }

    @After
    fun stop() = server.close()

    @Test
    fun aKeywordSearchesCoursesAndShowsTheCount() {
        // totalResultSize 1 is the number the count text must show.
        server.answer("/app/course/courseList", """{"success":true,"entity":{"page":{"totalResultSize":1},
            "CourseMergeList":[{"id":41,"name":"行测系统课","upgType":0}]}}""")
        // as the 选课 tab's search icon opens it
        val intent = Intent(Robolectric.buildActivity(Activity::class.java).get(), RecommendSearchActivity::class.java)
            .putExtra("mPaperSubject", 0).putExtra("jumpType", "shouye")
        val search = Robolectric.buildActivity(RecommendSearchActivity::class.java, intent).setup().get()
        // The spaces around the keyword must be trimmed before it is sent.
        search.findViewById<EditText>(R.id.et_search_input).setText(" 行测 ")
        // In this flow, the tv_cancel button is what starts the search.
        search.findViewById<TextView>(R.id.tv_cancel).performClick()
        awaitNetwork()

        assertEquals("行测", server.request("/app/course/courseList")!!.form["name"])
        assertEquals("共1个课程", search.findViewById<TextView>(R.id.tv_search_count).text.toString())
        val count = search.findViewById<TextView>(R.id.tv_search_count)
        val results = search.findViewById<View>(R.id.rv_search_result_3)
        // The count must have shown words, the results must be shown, and the count's top in
        // window coordinates must be smaller than the results' top.
        assertTrue("the count sits above the shown results", count.shownWords().isNotEmpty() && results.isShown &&
            IntArray(2).also(count::getLocationInWindow)[1] < IntArray(2).also(results::getLocationInWindow)[1])
    }
}
