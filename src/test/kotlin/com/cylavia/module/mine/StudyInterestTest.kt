/*
 * Restores a user's saved education, area and subjects into FlavourActivity, and saves them back
 * after a subject is toggled. The start method stores a user id, a nickname and a one-entry
 * province, city and district tree in CacheUtils under locationCache. The screen uses that tree to
 * turn the saved area list into the shown text. Saving posts the whole selection with subjects
 * joined by commas, then finishes the screen.
 */
package com.cylavia.module.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.LocationBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.module.mine.activity.FlavourActivity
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

/** The saved study interests are restored, and adding a subject updates them on the server. */
@RunWith(RobolectricTestRunner::class)
class StudyInterestTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        SpUtils.putNickName("Ann")
        // A local helper, so each level of the area tree is built in one call.
        fun area(id: Int, name: String) = LocationBean.EntityBean().apply { this.id = id; areaName = name }
        // The tree is nested list by list: cities per province and districts per city, with one
        // entry at each level here.
        CacheUtils.get().put("locationCache", LocationListCacheBean().apply {
            mProvinces = arrayListOf(area(1, "山东"))
            mCities = arrayListOf(arrayListOf(area(2, "济南")))
            mDistricts = arrayListOf(arrayListOf(arrayListOf(area(3, "历下"))))
        })
    }

    @After
    fun stop() = server.close()

    @Test
    fun addingASubjectUpdatesTheSavedInterests() {
        server.answer("/app/subject/list", """{"success":true,"entity":[{"subjectId":5,"subjectName":"公务员"},{"subjectId":6,"subjectName":"教师"}]}""")
            .answer("/app/getUserInterest", """{"success":true,"entity":{"education":"本科","areas":"山东,济南","subjectName":"5"}}""")
            .answer("/app/updateUserInterest", """{"success":true}""")
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        FlavourActivity.startAction(host, true)
        val screen = Robolectric.buildActivity(FlavourActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("本科", screen.findViewById<TextView>(R.id.tv_choose_xueli).text.toString())
        // The saved areas "山东,济南" are shown joined with a dash instead of a comma.
        assertEquals("山东-济南", screen.findViewById<TextView>(R.id.tv_choose_area).text.toString())

        val grid = screen.findViewById<RecyclerView>(R.id.rv_flavour_item)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        // The grid marks a saved subject by setting isSelected on the cell's text view.
        assertTrue(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_content).isSelected)
        // Tapping position 1 adds subject 6 to the saved 5.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("保存", screen.findViewById<TextView>(R.id.tv_addition_button).shownWords())
        screen.findViewById<TextView>(R.id.tv_addition_button).performClick()
        awaitNetwork()
        val sent = server.request("/app/updateUserInterest")!!.form
        // Only these keys are compared, so other fields the save may send do not fail the test.
        // subjectName "5,6" is the saved id followed by the newly added one.
        assertEquals(mapOf("userId" to "7", "nickname" to "Ann", "subjectName" to "5,6", "education" to "本科", "areas" to "山东,济南"),
            sent.filterKeys { it in setOf("userId", "nickname", "subjectName", "education", "areas") })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun uncheckingASubjectKeepsALongerIdWhole() {
        server.answer("/app/subject/list", """{"success":true,"entity":[{"subjectId":1,"subjectName":"公务员"},{"subjectId":12,"subjectName":"教师"}]}""")
            .answer("/app/getUserInterest", """{"success":true,"entity":{"education":"本科","areas":"山东,济南","subjectName":"12,1"}}""")
            .answer("/app/updateUserInterest", """{"success":true}""")
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        FlavourActivity.startAction(host, true)
        val screen = Robolectric.buildActivity(FlavourActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()

        val grid = screen.findViewById<RecyclerView>(R.id.rv_flavour_item)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        // Position 0 is subject id 1, which starts checked and is unchecked by this tap.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<TextView>(R.id.tv_addition_button).performClick()
        awaitNetwork()
        // Starting from "12,1", removing id 1 must leave "12". If the text were trimmed by
        // character instead of by whole id, the first 1 inside 12 would be hit and "2,1" would be
        // sent.
        assertEquals("12", server.request("/app/updateUserInterest")!!.form["subjectName"])
    }
}
