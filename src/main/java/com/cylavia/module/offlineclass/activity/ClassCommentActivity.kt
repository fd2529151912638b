/*
 * Shows the after-class evaluation page for one schedule inside a WebView, built on WebActivity
 * through getView, initView, loadUrl and setWeb. startAction puts three ids into the intent.
 * loadUrl builds the page address from studentId and scheduleId, plus the nickname, user id and
 * header token read from SpUtils.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView

import com.cylavia.framework.ui.activity.WebActivity
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R

/**
 * 面授课程课后点评
 * */
class ClassCommentActivity : WebActivity() {

    companion object {
        /**
         * A null context still builds the intent, but the safe call then skips starting it.
         */
        fun startAction(context: Context?, studentId: Int, classId: Int, scheduleId: Int) {
            val intent = Intent(context, ClassCommentActivity::class.java).apply {
                putExtra("studentId", studentId)
                putExtra("classId", classId)
                putExtra("scheduleId", scheduleId)
            }
            context?.startActivity(intent)
        }
    }

    override fun getView(): Int {
        return R.layout.activity_comment
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    override fun loadUrl(): String {
        // A missing key yields 0. If the whole extras bundle is null, the safe call yields null,
        // and the template writes the text "null" into the path.
        return "https://www.learning.example/H5/index.html#/myClassEvaluate/${intent.extras?.getInt("studentId", 0)}/0/${intent.extras?.getInt("scheduleId", 0)}?name=${SpUtils.getNickName()}&isApp=1&userId=${SpUtils.getUserId()}&token=${SpUtils.getHeaderToken()}"
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }
}
