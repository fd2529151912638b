/*
 * Runs after a paper record has been added. Confirming closes the dialog and sends a homework
 * correct record request. The request uses the record's id, the delegate's paper, course, chapter
 * and teacher fields, and the user data from SpUtils. Cancelling only closes the dialog.
 */
package com.pritanex.ui.start_test

import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.utils.SpUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

class PaperRecordAddSuccessListener(private val dialog: BaseTipDialog,private val delegate: StartTestDelegate,private val record: PaperAnswerRecordBean) : BaseTipDialog.OnBtnClickListener{
    override fun go() {
        dialog.dismiss()

            // A null mPaper sends an empty paper name.
            delegate.mPresenter.createHomeworkCorrectRecord(
                record.id, delegate.mPaperId, delegate.mPaper?.paperMainName ?: "", delegate.mCourseId,
                delegate.mCourseName, delegate.mChapterId, delegate.mChapterName, delegate.mTeacherId,
                delegate.mTeacherName,
                SpUtils.getUserId(), SpUtils.getNickName(), SpUtils.getUserPhone(), SpUtils.getUserHead()
            )

    }

    override fun cancel() {
        dialog.dismiss()
    }

}
