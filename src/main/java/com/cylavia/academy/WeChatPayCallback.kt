/*
 * Handles a WeChat pay reply for ConfirmOrderActivity. On success it opens CallPayActivity with 1
 * as its second argument and the bean as its last. On failure it shows the generic network-error
 * tip, not the server message. Both branches make the submit button clickable again.
 */
package com.cylavia.academy

import com.coorchice.library.SuperTextView
import com.pritanex.bean.WeChatPayBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

internal class WeChatPayCallback(
    private val orderActivity: ConfirmOrderActivity
): SimpleJsonCallback<PublicBean<WeChatPayBean>, ConfirmOrderActivity>(orderActivity) {

    override fun onResult(response: PublicBean<WeChatPayBean>) {
        if (response.success) {
            CallPayActivity.startAction(orderActivity, null, 1, 0, null, 0, 0, null, response.entity)
            orderActivity.findViewById<SuperTextView>(R.id.tv_submit_order).isClickable = true
        } else {
            orderActivity.findViewById<SuperTextView>(R.id.tv_submit_order).isClickable = true
            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
        }
    }
}
