/*
 * General web page screen on top of WebActivity. startAction puts url, title and showShare into
 * the Intent, and initView reads them back into fields. loadUrl and setWeb hand that url and the
 * wb_content WebView to the base class. A title passed in the Intent takes precedence, and the
 * page's own title is used only when none was passed.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.cylavia.academy.R
import com.cylavia.core.utils.string.TextUtil
import com.cylavia.framework.ui.activity.WebActivity

import cpm.nzh.core.views.dialog.BaseShareDialog
import kotlinx.android.synthetic.main.activity_news_detail.*

class EasyWebActivity : WebActivity() {
    private var title: String? = null
    private var url: String? = null
    private var showShare: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun loadUrl(): String? {
        return url
    }

    override fun setWeb(): WebView {
        return findViewById<WebView>(R.id.wb_content)
    }

    override fun initView() {
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        showShare = intent.getBooleanExtra("showShare", false)
        // The url check further down runs after this one and sets the share icon VISIBLE whenever
        // url is non-empty.
        if (showShare) {
            iv_share.visibility = View.GONE
        }
        if (TextUtil.isNotEmpty(title)) {
            tv_title.text = title
        }
        iv_back.setOnClickListener { onBackPressed() }
        if (TextUtil.isNotEmpty(url)) {
            iv_share.visibility = View.VISIBLE
            iv_share.setOnClickListener {
                // Shares the page url as HTML, using fixed strings for both the share title and
                // its description.
                val shareDialog = BaseShareDialog(this, BaseShareDialog.SHARE_HTML, "示例学堂", "示例学堂", url)
                shareDialog.show()
            }
        }
    }

    override fun onGetTitle(title: String?) {
        super.onGetTitle(title)
        // This checks the field from the Intent, not the parameter, so a page title never replaces
        // a caller-supplied one.
        if (TextUtil.isEmpty(this.title)) {
            tv_title.text = title
        }
    }

    // This layout holds the wb_content, tv_title, iv_share and iv_back views that the other
    // methods rely on.
    override fun getView(): Int = R.layout.activity_news_detail

    companion object {
        fun startAction(context: Context?, url: String, title: String, showShare: Boolean = false) {
            // A null context returns here without starting anything, so context is non-null by the
            // time startActivity runs.
            val intent = Intent(context ?: return, EasyWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("showShare", showShare)
            context?.startActivity(intent)
        }
    }
}
