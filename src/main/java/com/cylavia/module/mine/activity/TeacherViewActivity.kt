/*
 * Shows the teacher list as a web page inside the WebActivity1 shell, building its address from a
 * list type passed by startAction and the phone number that SystemSettingActivity cached in
 * SpUtils.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.WebActivity1

/**
 * 老师列表
 */

class TeacherViewActivity : WebActivity1() {
    companion object {
        const val KEY_TYPE = "KEY_TYPE"

        /**
         * TYPE_DB and TYPE_JS are the two list types placed into the page path.
         */
        const val TYPE_DB = 1

        const val TYPE_JS = 2

        fun startAction(context: Context?, type: Int) {
            val intent = Intent(context, TeacherViewActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context?.startActivity(intent)
        }
    }

    override fun loadUrl(): String {
        // Missing extras fall back to TYPE_DB; for example type 2 produces a path ending in
        // /Classlist/2/ followed by the stored phone.
        return "https://www.study-portal.example/jwh5/index.html#/Classlist/" + intent.getIntExtra(KEY_TYPE, TYPE_DB)+"/"+
                SpUtils.getUserPhone()
    }

    override fun setWeb(): WebView {
        // The layout returned by getView must contain wb_content, or this lookup fails.
        return findViewById(R.id.wb_content)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun initView() {

    }

    override fun getView() = R.layout.activity_teacher_view
}
