/*
 * A screen built on WebActivity that shows the previous exam record list page. The page address is
 * built from the user id kept by SpUtils and the paper subject passed in by startAction. The back
 * icon in the layout calls onBackPressed.
 */
package com.cylavia.testlib.ui.previous_test_record

import android.content.Context
import android.content.Intent
import android.webkit.WebView

import com.cylavia.core.utils.log.LGUtil
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.web.WebActivity
import com.cylavia.testlib.utils.SpUtils
import kotlinx.android.synthetic.main.activity_previous_test.*

/**
 * 用户测试web
 * 说明：
 * 1.添加一个类，继承WebActivity
 * 2.3：loadUrl   设置浏览地址
 *
 */
class PreviousTestActivity : WebActivity() {


    override fun getView(): Int {
        return R.layout.activity_previous_test
    }

    override fun initView() {
        // iv_back comes from the synthetic import of activity_previous_test.
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun loadUrl(): String {
        //网址
        LGUtil.v("https://exam.example/paper/toExamPaperRecordList.json?cusId=${SpUtils.getUserId()}&subjectId=${intent?.getIntExtra(KEY_PAPER_SUBJECT_VALUE, 0)}")
        // subjectId is the KEY_PAPER_SUBJECT_VALUE extra, or 0 when absent, and cusId is
        // SpUtils.getUserId(). For example, subject 3 ends the address with subjectId=3. The same
        // string is built once for the log line above and again here.
        return "https://exam.example/paper/toExamPaperRecordList.json?cusId=${SpUtils.getUserId()}&subjectId=${intent?.getIntExtra(KEY_PAPER_SUBJECT_VALUE, 0)}"
    }


    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }


    companion object {
        /**
         * The single extra key shared by startAction and loadUrl.
         */
        const val KEY_PAPER_SUBJECT_VALUE = "KEY_PAPER_SUBJECT_VALUE"

        /**
         * 启动ACTION方法
         * @param context
         */
        fun startAction(context: Context?, paperSubject: Int) {
            val intent = Intent(context, PreviousTestActivity::class.java)
            intent.putExtra(KEY_PAPER_SUBJECT_VALUE, paperSubject)
            // With a null context no activity is started.
            context?.startActivity(intent)
        }
    }


}
