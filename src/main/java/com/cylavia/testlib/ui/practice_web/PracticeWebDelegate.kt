/*
 * A screen built on WebActivity that shows the page whose address arrives in the "url" intent
 * extra, using the delegate_practice_web layout and its wb_content WebView. startAction only
 * launches it when a non-empty url is given. customSetting registers OnMessageGetListener with the
 * page, so page script can close the screen by posting type 0.
 */
package com.cylavia.testlib.ui.practice_web

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.cylavia.testlib.R
import com.cylavia.testlib.ui.web.WebActivity

/**
 * 用户测试web
 * 说明：
 * 1.添加一个类，继承WebActivity
 * 2.3：loadUrl   设置浏览地址
 *
 */
class PracticeWebDelegate : WebActivity() {

    override fun customSetting(web: WebView) {
        // Page JavaScript reaches the listener's @JavascriptInterface methods through the global
        // name androidHost.
        web.addJavascriptInterface(OnMessageGetListener(), "androidHost")
    }

    override fun getView(): Int {
        return R.layout.delegate_practice_web
    }

    override fun initView() {
    }

    override fun loadUrl(): String {
        // Reads the extra stored by startAction, which only launches with a non-empty url.
        return intent.getStringExtra("url")
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    companion object {
        /**
         * 启动ACTION方法
         * @param context
         */
        fun startAction(context: Context?, url: String?) {
            // TextUtils.isEmpty is true for both null and "", so neither starts the activity.
            if (TextUtils.isEmpty(url))
                return
            val intent = Intent(context, PracticeWebDelegate::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }


    /**
     * 前端传递信息接口
     *
     */
    inner class OnMessageGetListener {

        /**
         * Only type 0 is handled; any other value is ignored.
         */
        @JavascriptInterface
        fun postMessage(type: Int) {
            when (type) {
                0 -> {//0-关闭h5界面
                    finish()
                }
            }

        }
    }
}
