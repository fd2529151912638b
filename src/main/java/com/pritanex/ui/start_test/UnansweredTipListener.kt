/*
 * Handles the unanswered-questions tip. Confirming closes the dialog and checks the saved answers
 * for mPaperId, then either adds the paper record or ends the test. Cancelling only closes the
 * dialog.
 */
package com.pritanex.ui.start_test

import com.pritanex.utils.TestAnswerListUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

class UnansweredTipListener(private val builder:BaseTipDialog,private val delegate: StartTestDelegate): BaseTipDialog.OnBtnClickListener{
    override fun cancel() {
        builder.dismiss()
    }

    override fun go() {
        builder.dismiss()

        // Submit only if at least one question has a non-blank answer
        var isAnswer = false
        for (answerBean in TestAnswerListUtils.getUserAnswerList(delegate.mPaperId)) {
            if (answerBean.getAnswerStr().isNotBlank()) {
                isAnswer = true
            }
        }
        if (isAnswer) {
            delegate.addPaperRecordDirectly()
        } else {
            // If no answer is non-blank, or the list is empty, the test ends and no record is
            // added.
            delegate.finishTestDelegate()
        }
    }

}
