/*
 * Shows the current user's practice ability results as a full-screen web page for one subject.
 * startAction passes the subject type under KEY_TYPE_SUBJECT. initData puts it, together with the
 * stored user id, into the page URL, and loadWeb shows that URL in a WebView with JavaScript, zoom
 * and fit-to-width layout turned on.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_practice_ability_full.*

class ClassPracticeAbilityFullActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_ability_full)
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener { finish() }
    }

    private fun initData() {
        // Falls back to subject type 1 when the intent or the extra is missing.
        val subjectType = intent?.getIntExtra(KEY_TYPE_SUBJECT, 1) ?: 1
        val url = "https://www.webapp.example/H10/index.html#/radarGraph?userId=${SpUtils.getUserId()}&fkPointId=$subjectType"
        loadWeb(url)
    }

    private fun loadWeb(link: String) {
        val webSettings = wv_ability.getSettings()
        // The page needs JavaScript to render its content.
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // A wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        wv_ability.loadUrl(link)
    }

    override fun onDestroy() {
        // Passing true also clears the WebView's disk cache, so the next visit fetches the page
        // again.
        wv_ability.clearCache(true)
        super.onDestroy()
    }

    companion object {
        const val KEY_TYPE_SUBJECT = "KEY_TYPE_SUBJECT"
        /**
         * A null context makes this a no-op.
         */
        fun startAction(context: Context?, typeSubject: Int) {
            if (context == null) return
            val intent = Intent(context, ClassPracticeAbilityFullActivity::class.java)
            intent.putExtra(KEY_TYPE_SUBJECT, typeSubject)
            context?.startActivity(intent)
        }
    }
}
