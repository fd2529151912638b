/*
 * Stores a signed-in user's fields through SpUtils and reports the sign-in to MobclickAgent under
 * the user id.
 */
package com.cylavia.comm

import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.model.UserBean

object LoginUtil {
    /**
     * 保存登录信息
     *
     * @param bean 用户信息
     */
    fun saveUserInfo(bean: UserBean) {
        MobclickAgent.onProfileSignIn(bean.id.toString())
        SpUtils.putUserId(bean.id)
        SpUtils.putUserSign(bean.sign)
        SpUtils.putNickName(bean.nickname)
        SpUtils.putHeaderToken(bean.token)
        SpUtils.putToken(bean.password)
        // A null avatar is stored as empty, a value containing http is kept as it is, and any
        // other value is treated as a path and prefixed with a fixed static host.
        SpUtils.putUserHead(when (val head = bean.avatar) {
            null -> ""
            else -> if (head.contains("http")) head else "https://static.example$head"
        })
        SpUtils.putUserCreateDate(bean.createdate)
    }
}
