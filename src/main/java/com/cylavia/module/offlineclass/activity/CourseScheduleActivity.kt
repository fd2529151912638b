/*
 * Shows a class schedule as a web page inside the shared web activity. startAction passes the
 * schedule id as an intent extra. loadUrl builds the page address from that id and the stored user
 * id. setWeb, getView and initView supply the web view, the layout and the back button to the base
 * class.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.WebActivity

/**
 * 课表预览
 * */
class CourseScheduleActivity : WebActivity() {

    companion object {

        /**
         * A null context starts nothing, so the call silently does nothing.
         */
        fun startAction(context: Context?, scheduleId: Int) {
            if (context == null) return
            val starter = Intent(context, CourseScheduleActivity::class.java)
            starter.putExtra("scheduleId", scheduleId)
            context?.startActivity(starter)
        }
    }

    override fun loadUrl(): String {

        // A missing extra gives schedule id 0, and the user id comes from SpUtils at load time.
        return "https://www.h5host.example/H5/index.html#/myClassSchedule/" + intent.getIntExtra("scheduleId", 0) + "?isApp=1&userId=" + SpUtils.getUserId()    }

    override fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun getView(): Int {
        return R.layout.activity_course_schedule
    }
}
