/*
 * Handles the report fragment's tip dialog: confirming pauses its voice recorder presenter and
 * calls reRecord only if either the rb_sydw_choose or rb_gwy_choose checkbox is ticked, else shows
 * a toast; cancelling only dismisses.
 */
package com.pritanex.ui.interview_start_test

import androidx.appcompat.widget.AppCompatCheckBox
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class ReRecordDialogListener(
    private val dialog: BaseTipDialog,
    private val fragment: InterviewTestQuestionCorrectAndViewReportPlanAiFragment
) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        // Dismissed first, so the dialog closes even when the presenter is null and nothing else
        // runs.
        dialog.dismiss()
        if (fragment.mVoiceRecorderPresenter == null) {
            return
        }
        fragment.mVoiceRecorderPresenter?.pause()
        if (!fragment.mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw_choose).isChecked
            && !fragment.mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy_choose).isChecked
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
