/*
 * Handles the plan AI fragment's tip dialog: confirming pauses the voice recorder presenter and
 * calls reRecord only if an answer-mode checkbox is ticked, else shows a toast; cancelling only
 * dismisses.
 */
package com.pritanex.ui.interview_start_test

import androidx.appcompat.widget.AppCompatCheckBox
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class PlanReRecordDialogListener(
    private val dialog: BaseTipDialog,
    private val fragment: InterviewTestQuestionPlanAiFragment
) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        // Dismissed before the null check, so the dialog closes even without a presenter.
        dialog.dismiss()
        if (fragment.mVoiceRecorderPresenter == null) {
            return
        }
        fragment.mVoiceRecorderPresenter?.pause()
        if (!fragment.mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw).isChecked
            && !fragment.mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy).isChecked
        ) {
            // 没选答题方式
            ToastUtils.showToast("请选择答题方式")
        } else {
            fragment.reRecord()
        }
    }

    override fun cancel() {
        dialog.dismiss()
    }

}
