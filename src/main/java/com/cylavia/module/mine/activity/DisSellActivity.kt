/*
 * Shows a distribution web page through the WebActivity base class, which asks this subclass for
 * the layout, the WebView to load into and the URL. The URL ends with the stored user id, and the
 * back icon calls onBackPressed.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.utils.SpUtils

/**
 * 分销
 */
class DisSellActivity : WebActivity() {

    override fun getView(): Int {
        return R.layout.activity_dis_sell
    }

    override fun loadUrl(): String {
        // The user id is appended directly after the route, with no encoding or separator.
        return "https://www.academy.example/H5/index.html#/distribution/mineApp/" + SpUtils.getUserId()
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    companion object {
        fun startAction(context: Context?) {
            // A null context returns before the Intent is built, so the safe call on the next line
            // always finds a context.
            val intent = Intent(context ?: return, DisSellActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
