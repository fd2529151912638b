/*
 * Sends a "login401" broadcast through NewAPiUtils at most once until reset clears the flag;
 * routing is set before sending, so a failed send still blocks later calls.
 */
package com.cylavia.application

import android.content.Context
import android.content.Intent
import com.cylavia.core.utils.NewAPiUtils

/** 401 后统一跳登录：只会触发一次，直到调用 [reset]。 */
object LoginRouter {
    @Volatile
    private var routing = false

    @Synchronized
    fun toLogin(context: Context) {
        if (routing) return
        routing = true
        try {
            val intent = Intent()
            intent.action = "login401"
            NewAPiUtils.sendBroadcastHandler(context, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 重置，允许再次跳转登录。 */
    fun reset() {
        routing = false
    }
}
