/*
 * Handles a tip dialog's two buttons: both dismiss it, and confirm also leaves the report by
 * popping to the previous fragment or finishing the activity.
 */
package com.pritanex.ui.test_report

import androidx.fragment.app.FragmentActivity
import cpm.nzh.core.views.dialog.BaseTipDialog

class PaperRecordFailListener(dialog: BaseTipDialog, delegate: TestReportDelegate) : BaseTipDialog.OnBtnClickListener {

    private val dialog: BaseTipDialog = dialog
    private val delegate: TestReportDelegate = delegate

    override fun go() {
        dialog.dismiss()
        if (delegate.preFragment != null){
            delegate.pop()
        }else{
            // A null activity skips finishing.
            delegate.activity?.finish()
        }
    }

    override fun cancel() {
        dialog.dismiss()
    }
}
