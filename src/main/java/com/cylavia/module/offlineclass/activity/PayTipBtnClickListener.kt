/*
 * Stores the pay-tip dialog's answer in the shared boolean box (true for submit, false for cancel)
 * and dismisses the dialog either way, so anything holding that box can read the choice.
 */
package com.cylavia.module.offlineclass.activity

import com.cylavia.view.CustomPayTipDialog
import kotlin.jvm.internal.Ref

/**
 * 支付提示弹框按钮回调
 */
internal class PayTipBtnClickListener(private val needJump: Ref.BooleanRef, private val payTipDialog: CustomPayTipDialog) : CustomPayTipDialog.OnBtnClickListener {

    override fun onSubmitClick() {
        needJump.element = true
        payTipDialog.dismiss()
    }

    override fun onCancelClick() {
        needJump.element = false
        payTipDialog.dismiss()
    }
}
