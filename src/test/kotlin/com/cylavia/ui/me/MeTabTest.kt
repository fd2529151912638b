/*
 * Hosts MeFragment in a bare BaseHomeActivity and checks the header, sign state and tile grid for
 * a signed-in and a signed-out user. openTab loads the fragment and waits for the network, so
 * every answer registered before it is already applied when the test looks. tiles reads the grid's
 * names in order after giving it a size. The signed-in test answers user info, sign state, a
 * correction check and a schedule authority. The signed-out test registers nothing and expects no
 * request at all.
 */
package com.cylavia.ui.me

import android.widget.TextView
import android.widget.ImageView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseHomeActivity
import com.cylavia.module.mine.activity.MyVoucherActivity
import com.cylavia.module.mine.activity.TeacherViewActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mine tab shows the signed-in header, today's sign state and the tiles the role checks allow. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() = server.close()

    private fun openTab(): Pair<BaseHomeActivity, MeFragment> {
        val home = Robolectric.buildActivity(BaseHomeActivity::class.java).setup().get()
        val tab = MeFragment()
        // loadRootFragment puts the tab straight into the activity's android.R.id.content.
        home.loadRootFragment(android.R.id.content, tab)
        awaitNetwork()
        return home to tab
    }

    private fun tiles(tab: MeFragment): List<String> {
        val grid = tab.requireView().findViewById<RecyclerView>(R.id.rv_mine_items)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        // Every position below the adapter's count must have a bound holder, which the 1000 by
        // 1000 layout gives here. A missing one fails on the null check.
        return (0 until grid.adapter!!.itemCount).map {
            grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString()
        }
    }

    @Test
    fun aSignedInTeacherSeesHisHeaderSignStateAndScheduleTile() {
        SpUtils.putUserId(7)
        SpUtils.putUserPhone("13800000001")
        // The authority reply uses status and data instead of success and entity.
        server.answer("/app/user/info", """{"success":true,"entity":{"userExpandDto":{"nickname":"Ann","avatar":"/a.png"}}}""")
            .answer("/app/signGift", """{"success":true,"entity":{"sign_today":true}}""")
            .answer("/app/interviewQst/ifShowCorrection", """{"success":true,"entity":{"ifShow":true}}""")
            .answer("/api/evaluate/schedule/getUserAuthority", """{"status":200,"data":{"ifShow":1}}""")
        val (home, tab) = openTab()
        val view = tab.requireView()
        assertEquals("Ann", view.findViewById<TextView>(R.id.tv_me_name).text.toString())
        assertEquals("已签到", view.findViewById<TextView>(R.id.tv_me_qd).text.toString())
        assertEquals(View.GONE, view.findViewById<ImageView>(R.id.img_me_qd).visibility)
        // The authority check sends the stored phone in the query string as mobilePhone, not as a
        // form field.
        assertEquals("13800000001", server.request("/api/evaluate/schedule/getUserAuthority")!!.query!!.substringAfter("mobilePhone="))
        val names = tiles(tab)
        // Seven base tiles come first. The two answered show flags add the correction and schedule
        // tiles at positions 7 and 8.
        assertEquals(listOf("面试批改", "讲师排课"), names.drop(7))

        val grid = view.findViewById<RecyclerView>(R.id.rv_mine_items)
        // The tile is found by name so the click does not depend on its position.
        grid.findViewHolderForAdapterPosition(names.indexOf("讲师排课"))!!.itemView.performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(TeacherViewActivity::class.java.name, started.component!!.className)
        // getIntExtra returns 0 when the extra is missing, so this only passes if the tile sets
        // the type.
        assertEquals(TeacherViewActivity.TYPE_JS, started.getIntExtra(TeacherViewActivity.KEY_TYPE, 0))

        // shownWords reads the words the icon view shows.
        assertEquals("优惠券", view.findViewById<View>(R.id.img_me_lm2).shownWords())
        view.findViewById<View>(R.id.img_me_lm2).performClick()
        assertEquals(MyVoucherActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // After the logout refresh the grid falls back to the seven base tiles.
        tab.logoutRefresh() // the home screen's answer to the "logout" broadcast
        assertEquals(7, tiles(tab).size)
    }

    @Test
    fun aSignedOutUserIsSentToLoginFromTheGrid() {
        val (home, tab) = openTab()
        assertEquals("未登录", tab.requireView().findViewById<TextView>(R.id.tv_me_name).text.toString())
        assertEquals(7, tiles(tab).size)
        val grid = tab.requireView().findViewById<RecyclerView>(R.id.rv_mine_items)
        grid.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // No request at all goes out for a signed-out user, not even for the user info.
        assertEquals(emptyList<Any>(), server.requests())
    }
}
