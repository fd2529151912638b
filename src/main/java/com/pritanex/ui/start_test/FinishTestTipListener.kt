/*
 * Handles the finish-test tip dialog: confirming closes it and ends the test through the delegate,
 * while cancelling only closes it.
 */
package com.pritanex.ui.start_test

import cpm.nzh.core.views.dialog.BaseTipDialog

class FinishTestTipListener (private val builder:BaseTipDialog,private val delegate: StartTestDelegate) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        builder.dismiss()
        delegate.finishTestDelegate()
    }

    override fun cancel() {
        builder.dismiss()

    }

}
