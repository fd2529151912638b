/*
 * Handles the reply to an order request sent from ConfirmOrderActivity. A success flag plus a
 * non-blank order id opens CallPayActivity with a ThirdPartyPayBean. That bean is built from the
 * id and the joinpay info of the earlier resultP. Any other reply shows the server message.
 */
package com.cylavia.academy

import com.alibaba.fastjson.JSON
import com.coorchice.library.SuperTextView
import com.pritanex.bean.JudgeAliPayBean
import com.pritanex.bean.ThirdPartyPayBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

internal class AliPayJudgeCallback(private val orderActivity: ConfirmOrderActivity,//订单提交页
                                   private val resultP: PublicBean<JudgeAliPayBean>): SimpleJsonCallback<PublicBean<String>, ConfirmOrderActivity>(orderActivity) {

    override fun onResult(response: PublicBean<String>) {
        val orderId = response.entity
        // A success flag alone is not enough: a null or blank order id falls through to the error
        // branch, which re-enables the button and shows the server message.
        if (response.success && !orderId.isNullOrBlank()) {
            val thirdPartyPayBean = ThirdPartyPayBean()
            thirdPartyPayBean.payUrl = JSON.toJSON(orderId).toString()
            thirdPartyPayBean.infos = resultP.entity.joinpay
            CallPayActivity.startAction(orderActivity, thirdPartyPayBean, 0, 0, null, 0, 0, null, null)
            // The submit button is made clickable again after the payment page opens, and on
            // failure.
            orderActivity.findViewById<SuperTextView>(R.id.tv_submit_order).isClickable = true
        } else {
            orderActivity.findViewById<SuperTextView>(R.id.tv_submit_order).isClickable = true
            CommonUtils.showToast(response.message)
        }
    }
}
