/*
 * Dismisses the given tip dialog whichever button is pressed; neither button triggers any further
 * action.
 */
package com.pritanex.ui.interview_start_test

import cpm.nzh.core.views.dialog.BaseTipDialog

class UploadFailDialogListener(private val dialog: BaseTipDialog)
    : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        dialog.dismiss()
    }

    override fun cancel() {
        dialog.dismiss()
    }

}
