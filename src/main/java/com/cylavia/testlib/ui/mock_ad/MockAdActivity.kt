package com.cylavia.testlib.ui.mock_ad

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView

import com.cylavia.testlib.R
import com.cylavia.testlib.ui.web.WebActivity

class MockAdActivity : WebActivity() {

    companion object {
        /**
         * An empty or null url starts nothing, and a null context silently skips the launch.
         */
        fun startAction(context: Context?, url: String?) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, MockAdActivity::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }

    override fun getView(): Int {
        return R.layout.activity_mock_ad
    }

    override fun loadUrl(): String {
        val stringExtra = intent.getStringExtra("url")
        var res = stringExtra
        // Adds isApp=1 only when the url does not already mention isApp. It is joined with "&"
        // when the url already has a query, for example "a?b=1" becomes "a?b=1&isApp=1", and
        // with "?" otherwise.
        if (!stringExtra.contains("isApp")) {
            val separator = if (stringExtra.contains("?")) "&" else "?"
            res = "$stringExtra${separator}isApp=1"
        }
        return res
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

}
