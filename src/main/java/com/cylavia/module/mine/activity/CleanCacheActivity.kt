/*
 * 清理缓存 screen: shows how much space the app's cacheDir uses and lets the user empty it. The size
 * is recomputed on every resume and again right after a clean, so the label always reflects the
 * last measurement.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.text.TextUtils

import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.utils.StringUtil
import kotlinx.android.synthetic.main.activity_clean_cache.*

/**
 * 清理缓存
 */
class CleanCacheActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean_cache)
        initView()
    }

    // Remeasuring here rather than in onCreate means the label is refreshed each time the screen
    // comes back to the foreground.
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        val size = StringUtil.FormatFileSize(systemCacheSize)
        // When the formatted size is empty, "0 B" is shown instead of a blank label.
        if (TextUtils.isEmpty(size)) tv_total_cache_size.text = "0 B" else tv_total_cache_size.text = size
    }

    // Computed property: each read measures cacheDir again, and nothing is stored between reads.
    private val systemCacheSize: Long get() = StringUtil.getFolderSize(cacheDir)

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_clean_system_cache.setOnClickListener {
            cleanSystemCache()
            // Remeasures straight after deleting, so the label shows whatever is left in the
            // folder.
            initData()
        }
    }

    private fun cleanSystemCache() {
        try {
            StringUtil.deleteFolderFile(cacheDir.path, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
