/*
 * Shows a static AI help page whose transparent title bar sits under a transparent status bar,
 * with a back button that closes the page; startAction opens it without extras.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity

class CourseDetailsAiHelpActivity : BaseActivity(){

    companion object {

        fun startAction(context: Context?){
            val intent = Intent(context, CourseDetailsAiHelpActivity::class.java)
            context?.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_course_detail_ai_second_help)
        initView()
    }

    private fun initView() {
        // The status bar is made transparent first, so the content starts at the top of the screen
        // and the title bar needs the top margin set below to clear it.
        setTopMargin()
        findViewById<RelativeLayout>(R.id.tl_title).background =
                resources.getDrawable(com.nzh.common.R.color.Transparent)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun setTopMargin() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .init()
        val layoutParams = findViewById<RelativeLayout>(R.id.tl_title).layoutParams as RelativeLayout.LayoutParams
        // The layout params are changed in place; this runs inside onCreate before the first
        // layout pass, so the new margin takes effect without another layout request.
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

}
