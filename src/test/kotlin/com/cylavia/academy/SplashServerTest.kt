/*
 * Each test reaches the splash through FirstActivity with consent stored as given, user id 42 and
 * header token tok42. It then reads what the server recorded and what the app cached or showed as
 * a toast.
 */
package com.cylavia.academy

import android.view.View
import android.widget.TextView
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.RegionLocationListCacheBean
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.pritanex.constant.Tip
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The splash screen's requests reach the server with the app's headers; its answers come back. */
@RunWith(RobolectricTestRunner::class)
class SplashServerTest : AppTest() {

    private val server = StandInServer()

    @Before
    fun startServer() {
        server.start()
        SpUtils.putIsAgree(true)
        SpUtils.putUserId(42)
        SpUtils.putHeaderToken("tok42")
    }

    @After
    fun stopServer() = server.close()

    /**
     * FirstActivity runs first and starts the splash; the splash is built from the intent it
     * recorded.
     */
    private fun splash(): StartActivity {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        return Robolectric.buildActivity(StartActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
    }

    @Test
    fun startAdAndRegionsComeFromTheServerWithTheAppsHeaders() {
        // The ad's image URL names {server}, and the test later expects the fetch of /img/ad.png
        // to reach this server.
        server.answer("/app/index/ads?t=ads", """{"success":true,"entity":{"ads":[{"imagesUrl":"{server}/img/ad.png"}]}}""")
            .answer("/app/region/list", """{"success":true,"entity":[{"id":1,"fullName":"North Province"}]}""")
        val splash = splash()
        awaitNetwork()
        // Accepts the agreement dialog before the headers and the cache are checked.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.button_yes).performClick()

        val ads = server.request("/app/index/ads")!!
        // The headers are expected to come from the stored values: User-Id is the id 42, and
        // Authorization is Bearer plus the token.
        assertEquals("android_32", ads.headers["App-Origin"])
        assertEquals("42", ads.headers["User-Id"])
        assertEquals("Bearer tok42", ads.headers["Authorization"])
        assertEquals("42", server.request("/app/v2/examV2IntentionUser/getUserIntention")!!.form["userId"])
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ll_ad_container).visibility)
        // The image loads asynchronously, so awaitNetwork repeats for up to 5 s of real time until
        // the request shows up.
        val until = System.currentTimeMillis() + 5000
        while (server.request("/img/ad.png") == null && System.currentTimeMillis() < until) awaitNetwork()
        assertNotNull("the ad view loads the ad's image", server.request("/img/ad.png"))
        val regions = CacheUtils.get().getAsEntity("regionLocationCache", RegionLocationListCacheBean::class.java)
        // Regions are expected to be cached under regionLocationCache, keyed by the answer's
        // fullName.
        assertEquals(setOf("North Province"), regions!!.mProvinces!!.keys)
    }

    /**
     * No answers are registered, so the teacher request is expected to fail. Asserting that the
     * request was recorded shows it was sent and that the error came from the answer.
     */
    @Test
    fun anUnknownPathReachesTheErrorPath() {
        splash()
        awaitNetwork()
        assertNotNull(server.request("/app/userTeaRecruit"))
        assertEquals(Tip.NET_ERROR, ShadowToast.getTextOfLatestToast())
        assertNull(CacheUtils.get().getAsObject("KEY_TEACHER_IDS"))
    }
}
