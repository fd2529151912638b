/*
 * Opens a WebView listing earlier test paper records for the stored user and one subject.
 * startAction puts the subject number in the intent. loadUrl builds the query string from
 * SpUtils.getUserId() and that number, and the back icon calls onBackPressed.
 */
package com.pritanex.ui.previous_test_record

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import com.cylavia.framework.ui.activity.WebActivity
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.utils.log.LGUtil

class PreviousTestActivity : WebActivity() {

    override fun loadUrl(): String {
        // The same address is passed to LGUtil.v and then returned. If the extra is absent,
        // subjectId falls back to 0.
        LGUtil.v("https://exam.example/paper/toExamPaperRecordList.json?cusId=" + SpUtils.getUserId() + "&subjectId=" + intent?.getIntExtra(KEY_PAPER_SUBJECT_VALUE, 0))
        return "https://exam.example/paper/toExamPaperRecordList.json?cusId=" + SpUtils.getUserId() + "&subjectId=" + intent?.getIntExtra(KEY_PAPER_SUBJECT_VALUE, 0)
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun getView(): Int {
        return R.layout.activity_previous_test
    }

    companion object {
        /**
         * The key that startAction writes and loadUrl reads, so the subject number only arrives if
         * both use it.
         */
        const val KEY_PAPER_SUBJECT_VALUE = "KEY_PAPER_SUBJECT_VALUE"


        fun startAction(context: Context?, paperSubject: Int) {
            val intent = Intent(context, PreviousTestActivity::class.java)
            intent.putExtra(KEY_PAPER_SUBJECT_VALUE, paperSubject)
            context?.startActivity(intent)
        }
    }

}
