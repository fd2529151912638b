/*
 * Loads a class's details and opens the matching confirm-order screen. getClassInfoAndJump posts
 * the user id and class id to the written or interview endpoint. The callback then checks success
 * and classInfo, picks the written or interview order activity by the returned class type, and can
 * finish the calling activity. Failures show a network error tip.
 */
package com.cylavia.comm

import android.app.Activity
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.module.offlineclass.activity.InterviewClassConfirmOrderActivity
import com.cylavia.module.offlineclass.activity.WriteClassConfirmOrderActivity
import com.cylavia.utils.CommonUtils

object OldClassJump {
    fun getClassInfoAndJump(activity: Activity, type: Int, classId: Int, needFinish: Boolean = false) {
        // A type of 1 selects the written-class query, and any other value selects the interview
        // query.
        val url = if (type == 1) {
            Address.QUERY_WRITTEN_DATA
        } else Address.QUERY_INTERVIEW_DATA
        // The request is tagged with this object, so all requests made here can be cancelled
        // together by that tag.
        OkGo.post<PublicBean<ClassDetailsBean>>(url)
            .tag(this@OldClassJump)
            .params("userId", SpUtils.getUserId())
            .params("classId", classId)
            .execute(object : JsonCallback<PublicBean<ClassDetailsBean>>() {
                override fun onSuccess(response: Response<PublicBean<ClassDetailsBean>>?) {
                    val bean = response?.body()
                    val classInfoListBean = bean?.entity?.classInfo
                    if (bean != null && bean.success && classInfoListBean != null) {
                        // The class type in the response, not the type argument, decides which
                        // order screen opens.
                        if (classInfoListBean.type == 1) {
                            val maxBuyCount = classInfoListBean.maxBuyCount
                            val signupNums = classInfoListBean.signupNums
                            // A maxBuyCount of 0 or less means there is no cap. With a cap of 30,
                            // 30 signups already count as full, so a toast shows and no screen
                            // opens.
                            if (maxBuyCount > 0 && signupNums >= maxBuyCount) {
                                ToastUtils.showToast("报名人数已满")
                            } else {
                                WriteClassConfirmOrderActivity.startAction(
                                    activity, 0, classId, bean.entity,
                                    true, classInfoListBean.`when`
                                )
                            }
                        } else {
                            InterviewClassConfirmOrderActivity.startAction(
                                activity, 0, classId, bean.entity,
                                true, classInfoListBean.`when`
                            )
                        }
                        // This is also reached after the full-class toast, so the caller may be
                        // finished with no order screen opened.
                        if (needFinish) {
                            activity.finish()
                        }
                    } else {
                        CommonUtils.showErrorTip("网络错误")
                    }
                }

                override fun onError(response: Response<PublicBean<ClassDetailsBean>>?) {
                    CommonUtils.showErrorTip("网络错误")
                }
            })
    }
}
