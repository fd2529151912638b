package com.cylavia.core.utils.web

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Once a page has loaded, makes each of its images call imageListener.openImage(src) when tapped.
 */
class ImageClickWebClient(private val webView: WebView) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webView.loadUrl(
            "javascript:(function(){var imgs=document.getElementsByTagName('img');" +
                    "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.imageListener.openImage(this.src);}}})()"
        )
    }
}
