/*
 * Runs two checks on SystemSettingActivity. In the first, an update answer with a higher version
 * makes the screen mark the version row with a dot on opening, but no dialog appears until the row
 * is tapped. In the second, the cache row starts CleanCacheActivity. The size it shows must count
 * a file written just before, and must drop to zero after clearing.
 */
package com.cylavia.module.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.CleanCacheActivity
import com.cylavia.module.mine.activity.SystemSettingActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Settings mark a newer version and offer it on tap; clearing the cache empties it. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() = server.close()

    @Test
    fun aNewerVersionIsMarkedAndOfferedOnTap() {
        // Version 9.9.9 has to compare higher than the app's own version for the dot to be shown.
        server.answer("/app/update/info", """{"success":true,"entity":[{"kType":"展鸿教育安卓版","versionNo":"9.9.9",
            "depict":"修复若干问题","downloadUrl":"https://www.academy.example/a.apk"}]}""")
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        awaitNetwork()
        assertEquals(View.VISIBLE, settings.findViewById<ImageView>(R.id.iv_version_dot).visibility)
        // getLatestDialog returns null here because opening the screen shows no dialog at all.
        assertNull("no offer on opening", ShadowDialog.getLatestDialog())

        assertTrue(settings.findViewById<View>(R.id.item_current_version).shownWords().startsWith("当前版本"))
        settings.findViewById<View>(R.id.item_current_version).performClick()
        awaitNetwork()
        // The dialog opened by the tap shows the depict text of the served update.
        assertEquals("修复若干问题", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.update_str).text.toString())
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        assertEquals("清除缓存", settings.findViewById<View>(R.id.item_clean_Cache).shownWords())
        settings.findViewById<View>(R.id.item_clean_Cache).performClick()
        // The file is written before CleanCacheActivity is built, so the size read during its
        // setup includes it.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(2048)) }
        val clean = Robolectric.buildActivity(CleanCacheActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val size = clean.findViewById<TextView>(R.id.tv_total_cache_size)
        // 2048 bytes divided by 1024 gives 2 KB, shown with two decimals.
        assertEquals("2.00 KB", size.text.toString())
        assertEquals("清除缓存", clean.findViewById<View>(R.id.tv_clean_system_cache).shownWords())
        clean.findViewById<View>(R.id.tv_clean_system_cache).performClick()
        assertFalse(junk.exists())
        // After clearing, the label is refreshed to zero bytes while the file is gone.
        assertEquals("0 B", size.text.toString())
    }
}
