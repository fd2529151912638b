/*
 * Displays the page named by the "url" extra in the wb_content WebView of activity_news_detail,
 * with only a back button; unlike AdDetailActivity it adds no script bridge or sharing.
 */
package com.cylavia.module.recommend.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.WebActivity

class NewsDetailActivity : WebActivity() {
    companion object {
        fun startAction(context: Context?, url: String) {
            val intent = Intent(context, NewsDetailActivity::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }

    /**
     * 获取需要载入IUR的url地址
     *
     * @return url地址
     */
    override fun loadUrl(): String {
        // A missing extra falls back to an empty string, so loadUrl never returns null.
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
    }

    override fun getView(): Int =
        R.layout.activity_news_detail
}
