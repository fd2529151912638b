/*
 * Writes the choice made in a CustomPayTipDialog into a shared BooleanRef: true for submit, false
 * for cancel. Either way the dialog is dismissed, so whoever holds the same ref reads the choice.
 */
package com.cylavia.academy

import com.cylavia.view.CustomPayTipDialog

import kotlin.jvm.internal.Ref

internal class JumpToOrderListClickListener(
    private val needJump: Ref.BooleanRef,
    private val payTipDialog: CustomPayTipDialog
): CustomPayTipDialog.OnBtnClickListener {
    override fun onSubmitClick() {
        needJump.element = true
        payTipDialog.dismiss()
    }

    override fun onCancelClick() {
        needJump.element = false
        payTipDialog.dismiss()
    }
}
