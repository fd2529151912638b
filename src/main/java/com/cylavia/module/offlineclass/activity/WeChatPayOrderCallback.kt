/*
 * Handles the WeChat Pay order response. On success it opens CallPayActivity with the
 * WeChatPayBean as the last argument and 1 as the third. On failure it shows a fixed network-error
 * tip rather than the server's message.
 */
package com.cylavia.module.offlineclass.activity

import com.pritanex.bean.WeChatPayBean
import com.cylavia.academy.CallPayActivity
import com.cylavia.academy.R
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

class WeChatPayOrderCallback(private val activity: WriteClassConfirmOrderActivity) :
    SimpleJsonCallback<PublicBean<WeChatPayBean>, WriteClassConfirmOrderActivity>(activity) {

    override fun onResult(result: PublicBean<WeChatPayBean>) {
        if (result.success) {
            CallPayActivity.startAction(
                activity, null, 1,
                0, null, 0, 0, null, result.entity
            )
        } else {
            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
        }
    }
}
