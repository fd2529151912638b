/*
 * Closes the given tip dialog whichever button is pressed, since go and cancel both dismiss.
 */
package com.pritanex.ui.interview_start_test

import cpm.nzh.core.views.dialog.BaseTipDialog

class DismissTipDialogListener(private val dialog: BaseTipDialog) : BaseTipDialog.OnBtnClickListener{

    override fun go() {
        dialog.dismiss()
    }

    override fun cancel() {
        dialog.dismiss()
    }
}
