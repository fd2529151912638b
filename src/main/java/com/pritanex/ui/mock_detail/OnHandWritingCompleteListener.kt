/*
 * Both buttons only dismiss the dialog, with no further action.
 */
package com.pritanex.ui.mock_detail

import cpm.nzh.core.views.dialog.BaseTipDialog

class OnHandWritingCompleteListener(private val dialog:BaseTipDialog)
    :BaseTipDialog.OnBtnClickListener{
    override fun go() {
        dialog.dismiss()
    }

    override fun cancel() {
        dialog.dismiss()
    }


}
