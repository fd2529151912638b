/*
 * Shows a package's detail page in the shared web screen. The URL is built from the package id
 * passed to startAction and the stored user id. The overrides give WebActivity its URL, its
 * WebView, a back button that finishes, and its layout.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView

import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.utils.SpUtils
import kotlinx.android.synthetic.main.activity_class_view_more.*

class ClassViewMoreActivity : WebActivity() {

    companion object {

        /**
         * A null context means nothing is launched.
         */
        fun startAction(context: Context?, packageId: Int) {
            val intent = Intent(context, ClassViewMoreActivity::class.java)
            intent.putExtra("packageId", packageId)
            context?.startActivity(intent)
        }
    }

    override fun loadUrl(): String {
        // A missing packageId extra puts 0 in the path. The user id is read from SpUtils each time
        // this is called.
        return "https://www.school-site.example/H5/index.html#/classDetail/${intent.getIntExtra("packageId", 0)}?isApp=1&userId=${SpUtils.getUserId()}"
    }

    override fun setWeb(): WebView = wv_content

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun getView(): Int {
        return R.layout.activity_class_view_more
    }
}
