/*
 * Shows a web page in a WebView at the address startAction puts in the "url" extra. Script on that
 * page can call postMessage through the "androidHost" object, and a type of 0 closes the screen.
 */
package com.pritanex.ui.practice_web

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.academy.R

class PracticeWebDelegate : WebActivity() {
    override fun loadUrl(): String {
        return intent.getStringExtra("url").toString()
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun customSetting(web: WebView) {
        // Registered on the WebView passed to customSetting, under the global name the page's
        // script must use.
        web.addJavascriptInterface(OnMessageGetListener(), "androidHost")
    }

    inner class OnMessageGetListener {
        // 必须添加此注解才能被JS调用
        @JavascriptInterface
        fun postMessage(type: Int) {
            // Any type other than 0 is ignored.
            if (type == 0) {
                finish()
            }
        }
    }

    override fun getView(): Int {
        return R.layout.delegate_practice_web
    }

    override fun initView() {

    }

    companion object {

        fun startAction(context: Context?, url: String?) {
            // Nothing is started when there is no context or when url is null or empty.
            if (context == null) return
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, PracticeWebDelegate::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }

}
