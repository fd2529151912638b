/*
 * Each test drives real activities with Robolectric from the launcher on. It builds FirstActivity,
 * takes the intent it starts, builds the next screen from it, taps dialog buttons and lets the
 * paused main looper run. Stored flags (isAgree, isClickXy) decide which dialogs appear, while
 * links, the sticky OutLinkEvent and the launcher entries are checked in separate tests.
 */
package com.cylavia.academy

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.eventbus.OutLinkEvent
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.RegionLocationListCacheBean
import com.cylavia.module.discuss.model.TeacherIdsBean
import com.cylavia.server.StandInServer
import com.cylavia.utils.SystemUtils
import com.cylavia.view.shownWords
import com.pritanex.utils.SpUtils
import cpm.nzh.core.manager.ActivityStack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.cylavia.testing.AppTest
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Launcher → privacy consent → splash with the user agreement → home and its tabs, against the
 * stand-in server answering from its start data set (stubs/com/cylavia/server/start). The README's
 * start run: the first test prints what the screens show.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest : AppTest() {

    /**
     * Answers come from files under the given folder, resolved against the working directory.
     */
    private val server = StandInServer().answerFrom(java.io.File("stubs/com/cylavia/server/start"))

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.close()

    private fun launch(): FirstActivity = Robolectric.buildActivity(FirstActivity::class.java).setup().get()

    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).performClick()

    /**
     * Fails early when the previous screen started something other than the splash.
     */
    private fun splashFrom(intent: Intent): StartActivity {
        assertEquals(StartActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
    }

    private fun nextStarted(activity: android.app.Activity): Intent? {
        // Runs 3 s of the paused clock on the main looper so that delayed starts, such as the
        // splash moving on, happen before the recorded intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun freshInstallAcceptsConsentAndAgreementThenOpensHome() {
        val first = launch()
        // Accepting consent stores isAgree; later tests set it directly to skip this dialog.
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok)
        assertTrue(SpUtils.getIsAgree())
        println("FirstActivity: privacy consent accepted; stand-in server at ${server.url()}")
        val splash = splashFrom(shadowOf(first).nextStartedActivity)
        awaitNetwork()

        // button_yes accepts the agreement and stores isClickXy.
        click(ShadowDialog.getLatestDialog(), R.id.button_yes)
        assertTrue(SpUtils.getIsClickXy())
        val adShown = splash.findViewById<View>(R.id.ll_ad_container).visibility == View.VISIBLE
        println("StartActivity: user agreement accepted; start ad shown: $adShown")
        val until = System.currentTimeMillis() + 5000
        // Gives the ad view up to 5 s of real time to ask for its image under /images/.
        while (server.requests().none { it.path.startsWith("/images/") } && System.currentTimeMillis() < until) awaitNetwork()
        val home = nextStarted(splash)
        assertEquals(HomeActivity::class.java.name, home?.component?.className)
        // The splash is expected to finish once home starts, so back does not return to it.
        assertTrue(splash.isFinishing)
        val cache = CacheUtils.get()
        println("  ad view asked the stand-in for its image: " + server.requests().map { it.path }.filter { it.startsWith("/images/") })
        println("  regions cached: " + cache.getAsEntity("regionLocationCache", RegionLocationListCacheBean::class.java)?.mProvinces?.keys)
        println("  provinces cached: " + cache.getAsEntity("locationCache", LocationListCacheBean::class.java)?.mProvinces?.map { it.areaName })
        println("  teacher ids cached: " + (cache.getAsObject("KEY_TEACHER_IDS") as TeacherIdsBean?)?.userList?.map { it.id })
        println("  requests the stand-in received: " + server.requests())
        val shown = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        // single() also checks that there is exactly one NewHomeDelegate; its child fragments are
        // the tabs.
        val tabs = shown.supportFragmentManager.fragments.filterIsInstance<NewHomeDelegate>().single().childFragmentManager.fragments
        fun visibleTabs() = tabs.filter { it.isVisible }.map { it.javaClass.simpleName }
        assertEquals(listOf("KeChengFragment"), visibleTabs())
        println("HomeActivity: shows ${visibleTabs()} first")
        // The first child of bottom_navigation holds one frame per item; hidden frames are
        // filtered out before the labels are compared.
        val bar = shown.findViewById<ViewGroup>(R.id.bottom_navigation).getChildAt(0) as ViewGroup
        val frames = (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }.filter { it.isShown }
        assertEquals(listOf("选课", "上课", "练习", "我的"), frames.map { it.shownWords() })
        // each icon has a size and ends above its label's line of text (text metrics here are not a device's, the text size is)
        frames.forEach { val label = it.getChildAt(1) as TextView; assertTrue(it.getChildAt(0).height > 0 && it.getChildAt(0).bottom <= label.bottom - label.textSize) }
        // Tapping the 我的 frame and idling the main looper is expected to swap the visible tab to
        // MeFragment.
        frames.single { it.shownWords() == "我的" }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("MeFragment"), visibleTabs())
        println("  tab 我的 tapped: shows ${visibleTabs()}")
    }

    @Test
    fun aLinkIntoTheAppOpensTheLauncherAndPostsItsTarget() {
        // the link starts the app afresh: no home screen or event subscriber of an earlier test in this JVM
        ActivityStack.getInstance().stack.clear()
        // Clearing EventBus's private static default makes the next getDefault build a new bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        SpUtils.putIsAgree(true)
        // CATEGORY_BROWSABLE makes the query match a browsable filter, which a link from a web
        // page needs.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("academy://open?type=2&id=7")).addCategory(Intent.CATEGORY_BROWSABLE)
        val found = app.packageManager.queryIntentActivities(link, 0).map { it.activityInfo.name }
        // Only FirstActivity may claim the link.
        assertEquals(listOf(FirstActivity::class.java.name), found)
        // setClassName turns the link into an explicit intent for the activity that was found.
        val first = Robolectric.buildActivity(FirstActivity::class.java, link.setClassName(app, found.single())).setup().get()
        // removeStickyEvent returns the event and also removes it, so it cannot reach a later
        // test.
        val event = EventBus.getDefault().removeStickyEvent(OutLinkEvent::class.java)
        // Both query values are expected to be parsed to the ints 2 and 7.
        assertEquals(2 to 7, event.type to event.id)
        assertEquals(StartActivity::class.java.name, shadowOf(first).nextStartedActivity.component?.className)
    }

    @Test
    fun aLinkWithAWordForItsIdStillOpensTheApp() {
        ActivityStack.getInstance().stack.clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        SpUtils.putIsAgree(true)
        // The intent is explicit from the start, so no category is needed; only type is checked
        // because the id is not a number.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("academy://open?type=2&id=abc")).setClassName(app, FirstActivity::class.java.name)
        val first = Robolectric.buildActivity(FirstActivity::class.java, link).setup().get()
        assertEquals(2, EventBus.getDefault().removeStickyEvent(OutLinkEvent::class.java).type)
        assertEquals(StartActivity::class.java.name, shadowOf(first).nextStartedActivity.component?.className)
    }

    @Test
    fun aFreshInstallSwitchingItsLauncherIconHandsOverToTheEnabledEntryForConsent() {
        // the entry that is not due switches the icon; the due one asks for consent
        val (switched, due) = listOf(FirstActivity::class.java, TestAlias::class.java).let { if (SystemUtils.isWithinRange()) it else it.reversed() }
        val first = Robolectric.buildActivity(switched).setup().get()
        assertEquals(due.name, shadowOf(first).nextStartedActivity.component?.className)
    }

    @Test
    fun decliningTheAgreementClosesTheSplashWithoutHome() {
        // Consent is already stored, so the launcher goes straight to the splash and its agreement
        // dialog.
        SpUtils.putIsAgree(true)
        val splash = splashFrom(shadowOf(launch()).nextStartedActivity)

        click(ShadowDialog.getLatestDialog(), R.id.tv_no)
        assertTrue(splash.isFinishing)
        // Even after 3 s of looper time, nothing is started.
        assertNull(nextStarted(splash))
    }

    @Test
    fun secondStartSkipsBothDialogs() {
        // With both flags stored, neither the consent dialog nor the agreement dialog opens, and
        // the splash moves on to home by itself.
        SpUtils.putIsAgree(true)
        SpUtils.putIsClickXy(true)
        val first = launch()
        assertNull(ShadowDialog.getLatestDialog())
        val splash = splashFrom(shadowOf(first).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(HomeActivity::class.java.name, nextStarted(splash)?.component?.className)
    }
}
