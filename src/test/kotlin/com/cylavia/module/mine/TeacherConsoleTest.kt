/*
 * Starts TeacherViewActivity with TYPE_JS from a bare activity and builds the intent it records.
 * The web view must load a console address ending in a role segment and the phone stored in
 * SpUtils. JavaScript must be on, and the app's marker must be appended to the user agent. No
 * server is needed because only the loaded address and the web settings are read.
 */
package com.cylavia.module.mine

import android.app.Activity
import android.webkit.WebView
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.TeacherViewActivity
import com.cylavia.testing.AppTest
import com.pritanex.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The teacher's schedule opens the web console page for that role and the teacher's phone. */
@RunWith(RobolectricTestRunner::class)
class TeacherConsoleTest : AppTest() {

    @Test
    fun theScheduleConsoleLoadsForTheTeachersPhone() {
        SpUtils.putUserPhone("13800000001")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TeacherViewActivity.startAction(host, TeacherViewActivity.TYPE_JS)
        val console = Robolectric.buildActivity(TeacherViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val web = console.findViewById<WebView>(R.id.wb_content)
        // lastLoadedUrl records the address passed to loadUrl without fetching it, and the phone
        // set above is its last path segment.
        assertEquals("https://www.study-portal.example/jwh5/index.html#/Classlist/2/13800000001", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.userAgentString.endsWith(";MYAPP/6.0.04"))
    }
}
