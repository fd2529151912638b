/*
 * Loads a class's details for a written or interview class and opens the matching confirm-order
 * screen, and also opens the customer-service or login screen. The main method sends an OkGo POST
 * with the stored user id and the class id. It waits for the JSON callback, and the reply then
 * decides which screen opens, or whether a toast or error tip is shown instead. The two simple
 * jump methods only start an activity from the given Activity.
 */
package com.cylavia.comm

import android.app.Activity
import android.content.Intent
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.academy.LoginActivity
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.module.offlineclass.activity.InterviewClassConfirmOrderActivity
import com.cylavia.module.offlineclass.activity.ServiceActivity
import com.cylavia.module.offlineclass.activity.WriteClassConfirmOrderActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils

/**
 * 跳转类
 */
object ViewJump {

    /**
     * 笔试/面试
     */
    fun getClassInfoAndJump(activity: Activity, type: Int, classId: Int) {
        // A type of 1 selects the written endpoint, and any other value selects the interview
        // endpoint.
        val url = if (type == 1) {
            Address.QUERY_WRITTEN_DATA
        } else {
            Address.QUERY_INTERVIEW_DATA
        }

        // The tag is the ViewJump object itself, so every request sent from here shares one OkGo
        // tag.
        OkGo.post<PublicBean<ClassDetailsBean>>(url)
            .tag(this)
            .params("userId", SpUtils.getUserId())
            .params("classId", classId)
            .execute(object : JsonCallback<PublicBean<ClassDetailsBean>>() {
                override fun onSuccess(response: Response<PublicBean<ClassDetailsBean>>?) {
                    val body = response?.body()
                    val classInfo = body?.entity?.classInfo

                    // Both a successful body and a non-null classInfo are needed to go on.
                    if (body?.success == true && classInfo != null) {
                        // The branch follows the server's classInfo.type and not the type
                        // argument, so a type 1 request answered with type 2 opens the interview
                        // page.
                        if (classInfo.type == 1) {
                            // A maxBuyCount of 0 or less means there is no cap; with maxBuyCount
                            // 30, a signupNums of 30 shows the full toast, while 29 opens the
                            // order page.
                            if (classInfo.maxBuyCount > 0 && classInfo.signupNums >= classInfo.maxBuyCount) {
                                ToastUtils.showToast("报名人数已满")
                            } else {
                                //笔试
                                WriteClassConfirmOrderActivity.startAction(
                                    activity,
                                    0,
                                    classId,
                                    body.entity,
                                    true, classInfo.`when`
                                )
                            }
                        } else {
                            //面试
                            InterviewClassConfirmOrderActivity.startAction(
                                activity,
                                0,
                                classId,
                                body.entity,
                                true, classInfo.`when`
                            )
                        }
                    } else {
                        // The same tip covers an unsuccessful body and a missing classInfo.
                        CommonUtils.showErrorTip("网络错误")
                    }
                }

                override fun onError(response: Response<PublicBean<ClassDetailsBean>>?) {
                    CommonUtils.showErrorTip("网络错误")
                }
            })
    }

    /**
     * 跳转客服页面
     */
    fun jumpKfActivity(activity: Activity) {
        // A plain intent with no extras or flags, started from the caller's activity.
        activity.startActivity(Intent(activity, ServiceActivity::class.java))
    }

    /**
     * 跳转登录页面
     */
    fun jumpLoginActivity(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
