/*
 * Opens a screen that hosts a single CourseDownLoadFragment, choosing either the paper list or the
 * video list from the "type" extra. startAction puts "type" and "haveTop" into the Intent, and
 * onCreate reads them back with the same keys and passes them to the fragment.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.ui.me.CourseDownLoadFragment

class CourseDownloadResultActivity : BaseActivity() {

    companion object {
        /**
         * These values match the "type" extra; TYPE_VIDEO is also the value used when the extra is
         * missing.
         */
        const val TYPE_PAPER = 1
        const val TYPE_VIDEO = 0

        /**
         * @param type 备注：1=试卷列表文档，0=视频列表文档
         */
        fun startAction(context: Context?,type:Int, haveTop:Boolean = false) {
            val intent = Intent(context, CourseDownloadResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("haveTop", haveTop)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "type" falls back to 0 (the video list), and a missing "haveTop" falls back to
        // false.
        val type = intent.getIntExtra("type", 0)
        val haveTop = intent.getBooleanExtra("haveTop", false)
        setContentView(R.layout.discuss_mainactivity)
        val mFragment: CourseDownLoadFragment = CourseDownLoadFragment.newInstance(type, haveTop)  //备注：1=试卷列表文档，0=视频列表文档
        // replace puts this fragment in container_frameLayout in place of any fragment already
        // there.
        supportFragmentManager.beginTransaction().replace(R.id.container_frameLayout, mFragment).commit()
    }
}
