/*
 * Handles the two buttons of a tip dialog for one mock paper: go submits the paper through the
 * delegate's presenter, and cancel clears the stored answers for the paper; both then dismiss the
 * dialog.
 */
package com.pritanex.ui.mock_detail

import com.pritanex.bean.MockTestListBean
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class CheckHasCacheListener(
    private val data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean,
    private val mockDetailDelegate: MockDetailDelegate,private val dialog:BaseTipDialog
) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        //继续答题(调用提交接口，参数record)
        if (!data.examV2UserAnswerRecords.isNullOrEmpty()) {
            // When earlier answer records exist, only the first record's id is sent, with the
            // paper id and user id.
            val record = data.examV2UserAnswerRecords.first()
            mockDetailDelegate.mPresenter.submitMockPaper(
                data.id,
                record.id,
                SpUtils.getUserId(),
                mockDetailDelegate.getMkTime(data.mockAllTime)
            )
        } else {
            // With no records, a subject looked up from the paper category code takes the record's
            // place.
            mockDetailDelegate.mPresenter.submitMockPaper(
                data.id,
                SpUtils.getUserId(),
                TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy),
                mockDetailDelegate.getMkTime(data.mockAllTime)
            )
        }
        dialog.dismiss()
    }

    override fun cancel() {
        //重新答题
        TestAnswerListUtils.clearUserAnswerList(data.fkExamV2PaperMain)
        dialog.dismiss()
    }
}
