/*
 * Handles an AliPay reply exactly as AliPayResultCallback does. On success the AliPayBean entity
 * is passed to CallPayActivity.startAction as its eighth argument; on failure the server message
 * is toasted. In both branches the tv_submit_order button on the order page is made clickable
 * again, so the user can submit once more.
 */
package com.cylavia.academy

import com.coorchice.library.SuperTextView
import com.pritanex.bean.AliPayBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

internal class AliPayRetryResultCallback(private val orderActivity: ConfirmOrderActivity):
    SimpleJsonCallback<PublicBean<AliPayBean>, ConfirmOrderActivity>(orderActivity) {
    override fun onResult(response: PublicBean<AliPayBean>) {
        if (response.success) {
            CallPayActivity.startAction(orderActivity, null, 0, 0, null, 0, 0, response.entity, null)
            // The submit button is made clickable again on success and on failure.
            orderActivity.findViewById<SuperTextView>(R.id.tv_submit_order).isClickable = true
        } else {
            orderActivity.findViewById<SuperTextView>(R.id.tv_submit_order).isClickable = true
            CommonUtils.showToast(response.message)
        }
    }
}
