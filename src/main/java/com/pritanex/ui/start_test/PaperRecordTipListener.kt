/*
 * Both buttons clear isShowTip and add the paper record directly. They differ only in the correct
 * type they set on the delegate before the add.
 */
package com.pritanex.ui.start_test

import cpm.nzh.core.views.dialog.BaseTipDialog

class PaperRecordTipListener(private val dialog: BaseTipDialog,private val delegate: StartTestDelegate): BaseTipDialog.OnBtnClickListener{
    override fun go() {
        dialog.dismiss()
        delegate.isShowTip = false
        // This is set before the add call. Cancel sets 2 instead.
        delegate.mSLAndZYCategoryCorrectType = 1
        delegate.addPaperRecordDirectly()
    }

    override fun cancel() {
        delegate.isShowTip = false
        delegate.mSLAndZYCategoryCorrectType = 2
        delegate.addPaperRecordDirectly()
        dialog.dismiss()
    }
}
