/*
 * Shows the report-error screen for one question. newInstance puts the question id and record type
 * into the arguments, and initData reads them back and creates the presenter. The submit button
 * sends the trimmed text through ReportErrorPresenter. When that request yields a result, the
 * presenter calls onReportSuccess, which shows a toast and pops the screen.
 */
package com.cylavia.testlib.ui.report_error

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.constant.Subject

class ReportErrorDelegate : BaseDelegate() {

    private var mQuestionId: Int = 0
    private var mRecordType: Int = Subject.PAPER_XC.value
    private lateinit var mPresenter: ReportErrorPresenter

    companion object {
        const val KEY_QUESTION_ID = "KEY_QUESTION_ID"
        const val KEY_RECORD_TYPE = "KEY_RECORD_TYPE"
        /**
         * Both values travel in the arguments Bundle under the two keys above, so they survive
         * until initData reads them back.
         */
        fun newInstance(questionId: Int,recordType: Int): ReportErrorDelegate {
            val delegate = ReportErrorDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_QUESTION_ID, questionId)
            bundle.putInt(KEY_RECORD_TYPE,recordType)
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Blank input only shows a toast and sends nothing. mPresenter is lateinit and is set
            // only in initData, so initData must have run before submit is tapped.
            val content = contentView.findViewById<EditText>(R.id.et_input).text.trim().toString()
            if (content.isBlank()) {
                ToastUtils.showToast("请输入纠错内容")
            } else {
                mPresenter.reportError(mQuestionId, content,mRecordType)
            }
        }
    }

    override fun initData() {
        // Bundle.getInt returns 0 for a missing key, and 0 is also used when there are no
        // arguments at all.
        mQuestionId = arguments?.getInt(KEY_QUESTION_ID) ?: 0
        mRecordType = arguments?.getInt(KEY_RECORD_TYPE) ?: 0
        mPresenter = ReportErrorPresenter(this)
    }

    override fun setContentView(): Any? {
        return R.layout.delegate_report_error
    }

    fun onReportSuccess() {
        ToastUtils.showToast("纠错内容提交成功")
        pop()
    }
}
