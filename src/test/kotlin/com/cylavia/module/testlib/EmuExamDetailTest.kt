/*
 * Opens the exam detail screen through its startAction helper with a page address, then checks
 * what the WebView loads and where sign-up leads. The screen appends isApp=1, joined with ? when
 * the address has no query and with & when it has one. With a stored user id, sign-up sends a
 * jumpToMock broadcast bound to the app's package and finishes the screen. Without one, it starts
 * LoginActivity and sends no such broadcast.
 */
package com.cylavia.module.testlib

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.module.testlib.activity.EmuExamDetailActivity
import com.cylavia.testing.AppTest
import com.pritanex.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The emulated-exam H5 page loads in app mode; sign-up hands over to the mock list, or to login when logged out. */
@RunWith(RobolectricTestRunner::class)
class EmuExamDetailTest : AppTest() {

    /**
     * The default address has no query, so the first test expects the flag after a question mark.
     */
    private fun open(url: String = "https://www.academy.example/mock/race/3"): EmuExamDetailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EmuExamDetailActivity.startAction(host, url)
        return Robolectric.buildActivity(EmuExamDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun signUpSendsTheUserToTheMockList() {
        SpUtils.putUserId(7)
        val page = open()
        assertEquals("https://www.academy.example/mock/race/3?isApp=1", shadowOf(page.findViewById<WebView>(R.id.wb_content)).lastLoadedUrl)
        val signUp = page.findViewById<TextView>(R.id.tv_sign_up)
        assertEquals("立即报名", signUp.text.toString())
        signUp.performClick()
        // Robolectric records every broadcast the app sends. The match needs both the action and
        // the app's own package name on the intent.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "jumpToMock" && it.`package` == app.packageName })
        assertTrue(page.isFinishing)
    }

    @Test
    fun aUrlWithAQueryGetsTheAppFlagAsOneMoreParameter() {
        val page = open("https://www.academy.example/mock/race/3?from=banner")
        assertEquals("https://www.academy.example/mock/race/3?from=banner&isApp=1", shadowOf(page.findViewById<WebView>(R.id.wb_content)).lastLoadedUrl)
    }

    @Test
    fun aLoggedOutUserIsSentToLogin() {
        // No user id is put here, so the screen treats the user as logged out.
        val page = open()
        page.findViewById<TextView>(R.id.tv_sign_up).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The broadcast must be absent, not just the login screen present.
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "jumpToMock" })
    }
}
