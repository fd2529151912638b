package com.cylavia.core.utils.web

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows a web page inside the app's own WebView.
 */
object WebUtils {

    /**
     * Loads url into webView with scripts and DOM storage on, opening the page's links in the same
     * view and making its images report taps to JavascriptInterface.openImage.
     */
    @JvmStatic
    fun setWebViewByUrl(context: Context?, webView: WebView, url: String) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        if (context != null) webView.addJavascriptInterface(JavascriptInterface(context), "imageListener")
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ImageClickWebClient(webView).onPageFinished(view, url)
            }
        }
        webView.loadUrl(url)
    }
}
