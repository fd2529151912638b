/*
 * Handles the Alipay order response. On success it opens CallPayActivity with the returned
 * AliPayBean; otherwise it shows the server's message as a toast.
 */
package com.cylavia.module.offlineclass.activity

import com.pritanex.bean.AliPayBean
import com.cylavia.academy.CallPayActivity
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

class AliPayOrderCallback(private val activity: WriteClassConfirmOrderActivity) :
    SimpleJsonCallback<PublicBean<AliPayBean>, WriteClassConfirmOrderActivity>(activity, true, null, null, null) {

    override fun onResult(result: PublicBean<AliPayBean>) {
        if (result.success) {
            // The AliPayBean goes in the eighth argument with 0 as the third, while the WeChat
            // callback passes 1 and fills the ninth.
            CallPayActivity.startAction(
                activity, null, 0,
                0, null, 0, 0, result.entity, null
            )
        } else {
            CommonUtils.showToast(result.message)
        }
    }
}
