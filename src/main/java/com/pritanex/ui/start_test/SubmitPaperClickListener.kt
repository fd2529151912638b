/*
 * Either button of the submit paper dialog closes it, starts new instances of the delegate's two
 * countdown timers and clears isShowTip.
 */
package com.pritanex.ui.start_test

import com.cylavia.dialog.SubmitPaperDialog

class SubmitPaperClickListener(private val submitPaperDialog: SubmitPaperDialog, private val delegate: StartTestDelegate) : SubmitPaperDialog.OnBtnClickListener {
    override fun sure() {
        submitPaperDialog.dismiss()
        delegate.mCountTimer = delegate.getSubCountDownTimer()
        delegate.mCountTimer?.start()
        delegate.mNoTouchCountTimer = delegate.getNoTouchCountDownTimer()
        delegate.mNoTouchCountTimer?.start()
        delegate.isShowTip = false
    }

    override fun cancel() {
        // Cancel does exactly what confirm does.
        sure()
    }
}
