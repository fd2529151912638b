package com.cylavia.academy

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.pritanex.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.cylavia.testing.AppTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J01, J02: launcher → privacy consent → splash with the user agreement → home. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest : AppTest() {

    private fun launch(): FirstActivity = Robolectric.buildActivity(FirstActivity::class.java).setup().get()

    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).performClick()

    private fun splashFrom(intent: Intent): StartActivity {
        assertEquals(StartActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
    }

    private fun nextStarted(activity: android.app.Activity): Intent? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun freshInstallAcceptsConsentAndAgreementThenOpensHome() {
        val first = launch()
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok)
        assertTrue(SpUtils.getIsAgree())
        val splash = splashFrom(shadowOf(first).nextStartedActivity)

        click(ShadowDialog.getLatestDialog(), R.id.button_yes)
        assertTrue(SpUtils.getIsClickXy())
        assertEquals(HomeActivity::class.java.name, nextStarted(splash)?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun decliningTheAgreementClosesTheSplashWithoutHome() {
        SpUtils.putIsAgree(true)
        val splash = splashFrom(shadowOf(launch()).nextStartedActivity)

        click(ShadowDialog.getLatestDialog(), R.id.tv_no)
        assertTrue(splash.isFinishing)
        assertNull(nextStarted(splash))
    }

    @Test
    fun secondStartSkipsBothDialogs() {
        SpUtils.putIsAgree(true)
        SpUtils.putIsClickXy(true)
        val first = launch()
        assertNull(ShadowDialog.getLatestDialog())
        val splash = splashFrom(shadowOf(first).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(HomeActivity::class.java.name, nextStarted(splash)?.component?.className)
    }
}
