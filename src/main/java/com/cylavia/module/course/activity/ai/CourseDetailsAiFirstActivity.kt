/*
 * Hosts the AI course intro screen. startAction puts a MyAiLiveListBean into the intent under
 * KEY_ONLINE_COURSE_ID. onCreate registers the activity with ActivityStack and runs initView and
 * then initData. initData reads the course back and wires the start button to open
 * CourseDetailsAiSecondActivity with it. Without a readable course, the start button stays inert.
 */
package com.cylavia.module.course.activity.ai

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MyAiCourseBean.MyAiLiveListBean
import cpm.nzh.core.manager.ActivityStack
import java.io.Serializable

/**
 * AI课程
 **/
class CourseDetailsAiFirstActivity : BaseActivity() {

    private lateinit var mCourseInfo: MyAiLiveListBean

    companion object {
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"

        /**
         * 启动到线上课程详情页面
         * @param context 需要启动者的上下文环境
         * @param courseInfo  课程信息
         */
        fun startAction(context: Context?, courseInfo: MyAiLiveListBean) {
            val intent = Intent(context, CourseDetailsAiFirstActivity::class.java)
            // initData reads this back with getSerializableExtra, so the bean must travel as
            // Serializable under this same key.
            intent.putExtra(KEY_ONLINE_COURSE_ID, courseInfo)
            context?.startActivity(intent)
        }


        /**
         * This overload passes no course; the screen then opens without one and the start
         * button does nothing.
         */
        fun startAction(context: Context) {
            context.startActivity(Intent(context, CourseDetailsAiFirstActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail_ai)
        ActivityStack.getInstance().addActivity(this)
        initView()
        initData()
    }

    private fun initView() {
        setTopMargin()

        findViewById<ImageView>(R.id.iv_back_ai).setOnClickListener {
            finish()
        }

        // Logs this analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "AIWK-1")

    }

    /**
     * Makes the status bar transparent, so content draws beneath it, then pushes the title bar
     * down by the status bar height.
     */
    private fun setTopMargin() {
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White)//透明状态栏，不写默认透明色
            .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
            .init()

        (findViewById<RelativeLayout>(R.id.tl_title).layoutParams as RelativeLayout.LayoutParams).topMargin =
            ScreenSpUtils.getStatusBarHeight()
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }

    private fun initData() {
        // The course extra may be absent when started without a course.
        val serializableExtra: Serializable? =
            intent.getSerializableExtra(KEY_ONLINE_COURSE_ID)
        // A null extra, or one of another type, leaves mCourseInfo uninitialized.
        if (serializableExtra is MyAiLiveListBean) mCourseInfo = serializableExtra


        findViewById<RelativeLayout>(R.id.tv_start_test_speak)
            .setOnClickListener {
                // The isInitialized check avoids reading the lateinit field before it is assigned,
                // which would throw.
                if (::mCourseInfo.isInitialized) CourseDetailsAiSecondActivity.startAction(
                    this@CourseDetailsAiFirstActivity,
                    mCourseInfo
                )
            }

    }

}
