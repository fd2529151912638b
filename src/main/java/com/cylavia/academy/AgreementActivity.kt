/*
 * Shows the user agreement page on a portrait-locked screen: onCreate sets the layout and then
 * initView makes the back icon close the screen and loads Address.USER_AGREEMENT into the WebView.
 */
package com.cylavia.academy

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity

class AgreementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_agreement)


        // initView looks views up by id, so it has to run after setContentView has inflated the
        // layout.
        initView()
    }

    fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.wv_content).getSettings().setLoadWithOverviewMode(true)
        // A plain WebViewClient makes links tapped in the page load inside this WebView instead of
        // being handed to an external browser.
        findViewById<WebView>(R.id.wv_content).setWebViewClient(WebViewClient())
        findViewById<WebView>(R.id.wv_content).loadUrl(Address.USER_AGREEMENT)

    }
}
