/*
 * Shows a link passed in through the "url" extra and lets the user copy it to the clipboard, or
 * shows placeholder text when the link is absent. The companion's startAction builds the intent
 * that carries the extra. onCreate inflates the layout and then initView reads the extra once, so
 * the label and the copy button both use that same captured value.
 */
package com.cylavia.academy

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.utils.CommonUtils

class ActiveTipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_tip)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val url = intent.getStringExtra("url")
        val tvH5Address = findViewById<TextView>(R.id.tv_h5_address)
        // A null or empty extra shows the placeholder text instead of the link, and the same check
        // below decides whether copying happens.
        tvH5Address.text = if (TextUtils.isEmpty(url)) "暂无链接" else url

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            try {
                if (TextUtils.isEmpty(url)){
                    CommonUtils.showToast("暂无链接")
                }else{
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.text = url
                    CommonUtils.showToast("链接已复制到剪切板")
                }
            } catch (e: Exception) {
                // Any exception from the clipboard call is only printed, so the button then gives
                // no feedback.
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * A null context makes this a no-op; no intent is built or started.
         */
        fun startAction(context: Context?, url: String) {
            if (context == null) return
            val intent = Intent(context, ActiveTipActivity::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }
}
