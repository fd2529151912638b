/*
 * Hosts MinePracticeDelegate in a bare BaseSupportActivity, taps one subject icon, and checks two
 * things: MyTestDelegate is pushed, and the server is asked for that subject's history. An empty
 * record list is enough as the answer because only the request form is checked.
 */
package com.cylavia.module.mine

import android.view.View
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseSupportActivity
import com.cylavia.module.mine.activity.MinePracticeDelegate
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.pritanex.ui.my_test.MyTestDelegate
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** On the legacy practice page a subject opens that subject's practice records. */
@RunWith(RobolectricTestRunner::class)
class PracticeRecordsTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        server.answer("/app/v2/exam/myExercises/getExercisesHistoryRecord", """{"success":true,"entity":{"myExercisesHistoryRecord":{"list":[]}}}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun aSubjectOpensItsPracticeRecords() {
        val host = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        // loadRootFragment places the delegate in the activity's content view, so its views are
        // found through host.findViewById.
        host.loadRootFragment(android.R.id.content, MinePracticeDelegate.newInstance())
        awaitNetwork()
        host.findViewById<View>(R.id.iv_intent_gwy_sl).performClick()
        awaitNetwork()
        // The newest fragment sits last in the manager's list, so this proves the tap pushed the
        // records page on top.
        assertTrue(host.supportFragmentManager.fragments.last() is MyTestDelegate)
        val sent = server.request("/app/v2/exam/myExercises/getExercisesHistoryRecord")!!.form
        assertEquals("7", sent["answerRecordUserId"])
        // "204" is the category sent for the tapped icon iv_intent_gwy_sl, alongside the user id
        // stored in start.
        assertEquals("204", sent["fkExamV2PaperCategroy"])
    }
}
