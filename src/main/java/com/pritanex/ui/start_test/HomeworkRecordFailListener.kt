/*
 * Retries creating a homework correct record after a failure. Confirming closes the dialog and
 * asks the delegate's presenter to create the record again for recordId. Cancelling only closes
 * the dialog.
 */
package com.pritanex.ui.start_test

import com.pritanex.utils.SpUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

class HomeworkRecordFailListener(private val dialog: BaseTipDialog,private val delegate: StartTestDelegate,private val recordId:Int) : BaseTipDialog.OnBtnClickListener{
    override fun go() {
        dialog.dismiss()

            // A null mPaper sends an empty paper name. The user fields are read from SpUtils.
            delegate.mPresenter.createHomeworkCorrectRecord(recordId, delegate.mPaperId, delegate.mPaper?.paperMainName ?: "", delegate.mCourseId,
                delegate.mCourseName, delegate.mChapterId, delegate.mChapterName, delegate.mTeacherId, delegate.mTeacherName,
                SpUtils.getUserId(), SpUtils.getNickName(), SpUtils.getUserPhone(), SpUtils.getUserHead())
    }

    override fun cancel() {
        dialog.dismiss()
    }
}
