/*
 * Small system checks: the app's top running task through ActivityManager, whether MMKV's default
 * instance can be obtained, and whether today falls on October 1 to 7.
 */
package com.cylavia.utils

import android.app.ActivityManager
import android.content.Context
import com.tencent.mmkv.MMKV
import com.cylavia.core.app.Core
import java.util.ArrayList
import java.util.Calendar

object SystemUtils {

    fun getActivityTasks(): List<ActivityManager.RunningTaskInfo> {
        var taskInfos: List<ActivityManager.RunningTaskInfo> = ArrayList<ActivityManager.RunningTaskInfo>()
        val activityManager = Core.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null) {
            // Asks for at most one task, and an empty list is returned if the service is
            // unavailable.
            taskInfos = activityManager.getRunningTasks(1)
        }
        return taskInfos
    }


    /**
     * 判断MMKV 否是初始化
     */
    fun isMMKVInitialized(): Boolean {
        try {
            val defaultMMKV = MMKV.defaultMMKV()
            // Any exception from defaultMMKV counts as not initialized.
            return defaultMMKV != null
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 判断当前日期是否在10月1日至7日之间
     */
    fun isWithinRange(): Boolean {
        val calendar = Calendar.getInstance()
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, so October reads as 9 and the +1 makes it 10; October 7
        // passes, October 8 does not.
        return month + 1 == 10 && (day in 1..7)
    }
}
