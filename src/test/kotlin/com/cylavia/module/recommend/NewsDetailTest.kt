/*
 * Starts the news detail screen the way callers do, through its startAction helper on a plain host
 * activity. It then builds the activity from the intent Robolectric recorded, so the extras are
 * exactly the ones startAction puts in. The test checks that the WebView loaded the given address
 * with JavaScript on, and that the back icon finishes the screen.
 */
package com.cylavia.module.recommend

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import com.cylavia.academy.R
import com.cylavia.module.recommend.activity.NewsDetailActivity
import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A news item opens its article page in the news detail screen; back closes it. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailTest : AppTest() {

    @Test
    fun newsDetailLoadsTheArticleAndBackCloses() {
        val url = "https://www.academy.example/app/gwynews/7"
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewsDetailActivity.startAction(host, url)
        // nextStartedActivity pops the recorded intent and is null if startAction started nothing.
        val intent = shadowOf(host).nextStartedActivity
        val news = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()

        val web = news.findViewById<WebView>(R.id.wb_content)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        news.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(news.isFinishing)
    }
}
