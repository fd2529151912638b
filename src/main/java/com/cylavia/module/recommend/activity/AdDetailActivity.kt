/*
 * Shows a web page from the "url" extra and lets the page's script drive native navigation.
 * customSetting registers OnMessageGetListener under the name androidHost, so script calls to
 * postMessage(type, id, url) are dispatched by type. Depending on the type, they open course,
 * class, news or login screens, or close this page. The share button appears only when a url was
 * passed.
 */
package com.cylavia.module.recommend.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.comm.OldClassJump
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.string.TextUtil
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.views.dialog.BaseShareDialog

class AdDetailActivity : WebActivity() {
    companion object {
        fun startAction(context: Context?, url: String) {
            val intent = Intent(context, AdDetailActivity::class.java)
            LGUtil.v(url)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }

    inner class OnMessageGetListener {
        /**
         * Only annotated methods are reachable from page script on current Android versions, and
         * such calls arrive on a WebView background thread rather than the main thread.
         */
        @JavascriptInterface
        fun postMessage(type: Int, id: Int, urlString: String) {
            LGUtil.v("postMessage$type||$id||$urlString")
            // Types not listed below are ignored, since this when has no else branch.
            when (type) {
                //关闭页面
                0 -> finish()
                // Opens another instance of this activity on urlString, stacking it above the
                // current page.
                1 -> startAction(this@AdDetailActivity, urlString)
                //跳转点播课（单课/套课）
                2 -> CourseDetailsActivity.startAction(this@AdDetailActivity,id)
                //跳转线下课
                3 -> ClassPackageDetailsActivity.startAction(this@AdDetailActivity,id)
                4 -> {
                    // Logged-out users are sent to login and this page closes; logged-in users
                    // trigger a broadcast with action jumpToMock, after which the page closes as
                    // well.
                    if (CommonUtils.isLogout()) {
                        val loginIntent = Intent(this@AdDetailActivity, LoginActivity::class.java)
                        startActivity(loginIntent)
                        finish()
                    } else {
                        val intent = Intent()
                        intent.action = "jumpToMock"
                        NewAPiUtils.sendBroadcastHandler(baseContext, intent)
                        finish()
                    }
                }
                //跳转见闻
                5 -> NewsDetailActivity.startAction(this@AdDetailActivity, urlString)
                // Types 5 and 6 are handled identically, both opening urlString in
                // NewsDetailActivity.
                6 -> NewsDetailActivity.startAction(this@AdDetailActivity, urlString)
                //跳转套课
                7 -> CoursePackageDetailsActivity.startAction(this@AdDetailActivity,id)
                // Types 8 and 9 both defer to OldClassJump with id, differing only in the 1 or 2
                // passed as its second argument.
                8 -> {
                    OldClassJump.getClassInfoAndJump(this@AdDetailActivity, 1, id)
                }
                9 -> {
                    OldClassJump.getClassInfoAndJump(this@AdDetailActivity, 2, id)
                }
            }
        }
    }


    /**
     * 获取需要载入IUR的url地址
     *
     * @return url地址
     */
    override fun loadUrl(): String {
        // Yields an empty string rather than null when no url extra was supplied.
        return intent.getStringExtra("url") ?: ""
    }

    /**
     * 设置WebView布局
     *
     * @return WebView控件
     */
    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        val url = intent.getStringExtra("url")
        // Sharing stays hidden unless a non-empty url exists, since the dialog is given that url.
        if (TextUtil.isNotEmpty(url)) {
            findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                BaseShareDialog(this, 1, "示例课堂", "示例课堂", url).show()
            }
        }
    }

    /**
     * 自定义设置
     */
    override fun customSetting(web: WebView) {
        web.addJavascriptInterface(OnMessageGetListener(), "androidHost");
    }

    override fun getView(): Int = R.layout.activity_news_detail
}
