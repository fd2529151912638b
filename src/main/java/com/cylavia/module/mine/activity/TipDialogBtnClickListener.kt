/*
 * Adapts BaseTipDialog's go and cancel callbacks to named confirm and cancel hooks, so a subclass
 * only has to supply the confirm action.
 */
package com.cylavia.module.mine.activity

import cpm.nzh.core.views.dialog.BaseTipDialog

/** Tip dialog button listener whose confirm button calls [onConfirmClick]; cancel does nothing unless overridden. */
abstract class TipDialogBtnClickListener : BaseTipDialog.OnBtnClickListener {
    abstract fun onConfirmClick()

    open fun onCancelClick() {}

    override fun go() = onConfirmClick()

    override fun cancel() = onCancelClick()
}
