/*
 * Opens a study-plan course screen against a local server. The plans dialog shows on its own, and
 * choosing the second plan loads that plan's services and sets its name on the screen. Joining
 * then opens the order page and leaves a sticky EvBean carrying the chosen plan's id. Sticky
 * events are cleared after each test, because the default EventBus outlives the test.
 */
package com.cylavia.module.plan

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.R
import com.cylavia.model.EvBean
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.pritanex.utils.SpUtils
import org.greenrobot.eventbus.EventBus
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

/** A study-plan course offers its plans; the chosen plan loads its services and is the one taken to the order page. */
@RunWith(RobolectricTestRunner::class)
class CoursePlanDetailsTest : AppTest() {
    private val server = StandInServer()

    /**
     * User id 7 is stored before the screen opens.
     */
    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() {
        server.close()
        // The default EventBus is process-wide, so a sticky EvBean left here would be seen by
        // later tests.
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Test
    fun chosenPlanLoadsItsServicesAndIsOrdered() {
        // Course 4 has two plans: 31 (price 0, service p1) and 32 (price 100, service p2).
        server.answer("/app/course/courseInfo", """{"success":true,"entity":{"isFav":false,
            "courseInfo":{"id":4,"name":"备考计划","isok":false,"currentprice":"199.00","ksTime":true,"tsTime":false,
              "eduCourseClass":[{"id":31,"courseClassName":"基础班","courseClassPrice":0.0,"fkPlanService":"p1"},
                                {"id":32,"courseClassName":"全程班","courseClassPrice":100.0,"fkPlanService":"p2"}]},
            "fKpoints":[]}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CoursePlanDetailsActivity.startAction(host, 4)
        val screen = Robolectric.buildActivity(CoursePlanDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()

        // The dialog must already be showing after the course info loads; nothing in the test
        // opens it.
        val plans = ShadowDialog.getLatestDialog()
        assertTrue(plans.isShowing)
        // Laying out the list binds its rows. Position 1 is the second plan, id 32.
        plans.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recy_libao).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The go button confirms the choice and sends the plan's fkPlanService p2 as
        // studyPackageId.
        plans.findViewById<View>(R.id.stv_go).performClick()
        awaitNetwork()
        assertEquals("全程班", screen.findViewById<TextView>(R.id.tv_type_paln).text.toString())
        assertEquals("p2", server.request("/app/course-plan-service/getServiceListByPackId")!!.form["studyPackageId"])

        val join = screen.findViewById<View>(R.id.tv_join_study)
        assertEquals("加入学习", join.shownWords())
        join.performClick()
        assertEquals(ConfirmOrderActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The sticky EvBean carries the chosen plan's id as the string "32".
        assertEquals("32", EventBus.getDefault().getStickyEvent(EvBean::class.java).eduCourseClassId)
    }
}
