/*
 * Shows a question error-report screen: newInstance packs the question id and record type into
 * arguments, initData reads them back and builds the presenter, and the submit button sends the
 * trimmed text through ReportErrorPresenter. On a successful response the presenter calls
 * onReportSuccess, which shows a toast and pops this screen.
 */
package com.pritanex.ui.report_error

import android.os.Bundle
import android.view.View

import com.pritanex.constant.Subject
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import kotlinx.android.synthetic.main.delegate_report_error.view.*

/**
 * 题纠错
 */
class ReportErrorDelegate : BaseDelegate() {

    // Assigned only in initData, but used by the submit click, so it must be set before that click
    // or Kotlin throws on access.
    private lateinit var mPresenter: ReportErrorPresenter

    private var mQuestionId = 0
    private var mRecordType = Subject.PAPER_XC.value

    override fun setContentView(): Any {
        return R.layout.delegate_report_error
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener {
            pop()
        }
        contentView.tv_submit.setOnClickListener {
            // Trimming first means input of only spaces, such as "   ", is rejected with the toast
            // instead of being sent.
            val content = contentView.et_input.text.trim().toString()
            if (content.isBlank()) {
                ToastUtils.showToast("请输入纠错内容")
            } else {
                mPresenter.reportError(mQuestionId, content, mRecordType)
            }
        }
    }

    override fun initData() {
        mQuestionId = arguments?.getInt(KEY_QUESTION_ID) ?: 0
        mRecordType = arguments?.getInt(KEY_RECORD_TYPE) ?: 0
        mPresenter = ReportErrorPresenter(this)
    }

    fun onReportSuccess() {
        ToastUtils.showToast("纠错内容提交成功")
        pop()
    }

    companion object {
        /**
         * 题id
         */
        const val KEY_QUESTION_ID = "KEY_QUESTION_ID"

        /**
         * 题型
         */
        const val KEY_RECORD_TYPE = "KEY_RECORD_TYPE"

        fun newInstance(questionId: Int, recordType: Int): ReportErrorDelegate {
            val delegate = ReportErrorDelegate()
            val bundle = Bundle().apply {
                putInt(KEY_QUESTION_ID, questionId)
                putInt(KEY_RECORD_TYPE, recordType)
            }
            delegate.arguments = bundle
            return delegate
        }
    }

}
