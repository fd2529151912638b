/*
 * Opens BaseWebActivity through its startAction helper from a plain host activity, then fakes the
 * page title through the WebView's chrome client the way the engine reports it. The tests check
 * the title bar. A caller-supplied title stays, and an empty one is replaced by the page title.
 * With marginTop 0 the top bar is gone and its title stays empty.
 */
package com.cylavia.view.webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A link opens BaseWebActivity with the caller's title; the page title only fills in for a missing one. */
@RunWith(RobolectricTestRunner::class)
class BaseWebActivityTest : AppTest() {

    private fun open(url: String, title: String = "", marginTop: Int? = null): BaseWebActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The overload with marginTop is called only when one is given, so the default start path
        // is covered too.
        if (marginTop == null) BaseWebActivity.startAction(host, url, title) else BaseWebActivity.startAction(host, url, title, marginTop)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(BaseWebActivity::class.java, intent).setup().get()
    }

    private fun shownTitle(web: BaseWebActivity) = web.findViewById<TextView>(R.id.tv_title_center).text.toString()

    /**
     * setWeb() is expected to return a group whose first child is the WebView the page loads in.
     */
    private fun engine(web: BaseWebActivity) = web.setWeb().getChildAt(0) as WebView

    /** The page reports its title the way the web engine does. */
    private fun pageTitle(web: BaseWebActivity, title: String) {
        val engine = engine(web)
        // Robolectric's WebView shadow keeps the chrome client the activity set, so calling
        // onReceivedTitle on it runs the activity's own title handling.
        shadowOf(engine).webChromeClient.onReceivedTitle(engine, title)
    }

    @Test
    fun callerTitleStaysWhenThePageReportsItsOwn() {
        val web = open("http://academy.example/agreement", "用户协议")
        // lastLoadedUrl shows the URL given to startAction was loaded unchanged.
        assertEquals("http://academy.example/agreement", shadowOf(engine(web)).lastLoadedUrl)
        pageTitle(web, "Page title")
        assertEquals("用户协议", shownTitle(web))
    }

    @Test
    fun pageTitleFillsInOnlyWhenTheTopBarShows() {
        val web = open("http://academy.example/page")
        pageTitle(web, "Page title")
        assertEquals("Page title", shownTitle(web))

        val bare = open("http://academy.example/page", marginTop = 0)
        assertEquals(View.GONE, bare.findViewById<View>(R.id.topbar).visibility)
        pageTitle(bare, "Page title")
        // With the top bar gone, the page title is not copied into it and the title stays empty.
        assertEquals("", shownTitle(bare))
    }
}
