/*
 * Handles the joinpay order response. A success with a non-empty entity string becomes a
 * ThirdPartyPayBean: the payUrl comes from the entity, and the infos come from the joinpay field
 * of the JudgeAliPayBean passed in. CallPayActivity then opens with the activity's course list and
 * class id. Any other result shows the server's message as a toast.
 */
package com.cylavia.module.offlineclass.activity

import com.alibaba.fastjson.JSON
import com.pritanex.bean.JudgeAliPayBean
import com.pritanex.bean.ThirdPartyPayBean
import com.cylavia.academy.CallPayActivity
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import cpm.nzh.core.utils.TextUtil

/**
 * 三方支付（joinpay）回调。
 */
class ThirdPartyPayCallback(
    private val activity: WriteClassConfirmOrderActivity,
    private val judge: JudgeAliPayBean,
) : SimpleJsonCallback<PublicBean<String>, WriteClassConfirmOrderActivity>(activity, true, null, null, null) {

    override fun onResult(result: PublicBean<String>) {
        val entity = result.entity
        if (result.success && TextUtil.isNotEmpty(entity)) {
            val payBean = ThirdPartyPayBean()
            payBean.payUrl = JSON.toJSON(entity).toString()
            payBean.infos = judge.joinpay
            // This call differs from the Alipay and WeChat callbacks. It passes the pay bean
            // first, 1 as the fourth argument, the course list and class id, and 2 as the seventh.
            CallPayActivity.startAction(
                activity, payBean, 0,
                1, activity.mClassConfigCourseList, activity.mClassId, 2, null, null
            )
        } else {
            ToastUtils.showToast(result.message)
        }
    }
}
