/*
 * Exposes openImage to page JavaScript through WebView's annotated bridge; calls do nothing.
 */
package com.cylavia.core.utils.web

import android.content.Context

class JavascriptInterface(private val context: Context) {
    /**
     * 供h5页面调用，目前不做处理
     */
    @android.webkit.JavascriptInterface
    fun openImage(imgPath: String) {
    }
}
