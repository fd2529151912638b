/*
 * Shows a web page passed in as a url inside the WebActivity shell, with a back button and a
 * sign-up button. startAction stores the url as the "url" extra, and loadUrl reads it back and
 * tags it as opened from the app. The sign-up button sends a logged-out user to LoginActivity;
 * otherwise it broadcasts a "jumpToMock" action. It closes this screen in both cases.
 */
package com.cylavia.module.testlib.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.utils.CommonUtils

class EmuExamDetailActivity : WebActivity() {
    override fun loadUrl(): String {
        val stringExtra = intent.getStringExtra("url")
        // Appends the isApp flag unless the url already contains it, e.g. "a/b" becomes
        // "a/b?isApp=1"; a url already holding a query string gets "&isApp=1" instead.
        return if (stringExtra != null && !stringExtra.contains("isApp")) {
            "$stringExtra${if (stringExtra.contains("?")) "&" else "?"}isApp=1"
        } else {
            // With no "url" extra, an empty string is returned rather than null.
            stringExtra ?: ""
        }
    }

    companion object {
        fun startAction(context: Context?, url: String?){
            // A null or empty url opens nothing, so this path never hands loadUrl an empty url.
            if (TextUtils.isEmpty(url)){
                return
            }
            val intent = Intent(context, EmuExamDetailActivity::class.java)
            intent.putExtra("url", url)
            // The safe call means a null context starts nothing, with no error.
            context?.startActivity(intent)
        }
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
            // Logged-out users go to login; the labelled return keeps the broadcast below from
            // also being sent.
            if (CommonUtils.isLogout()) {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                finish()
                return@setOnClickListener
            }
            val intent = Intent()
            // No extras are attached, so the action string alone carries the request.
            intent.action = "jumpToMock"
            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
            finish()
        }
    }

    override fun getView(): Int {
        return R.layout.activity_emu_exam_detail
    }

}
