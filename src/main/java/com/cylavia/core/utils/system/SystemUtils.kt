/*
 * Reads the running tasks from the application context's ActivityManager, returning an empty list
 * when that service cannot be obtained.
 */
package com.cylavia.core.utils.system

import android.app.ActivityManager
import android.content.Context.ACTIVITY_SERVICE

import com.cylavia.core.app.Core

object SystemUtils {
    fun getActivityTasks(): List<ActivityManager.RunningTaskInfo?> {
        val activityManager = Core.getApplicationContext().getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        return if (activityManager != null) {
            // Asks for at most one task.
            activityManager.getRunningTasks(1)
        } else {
            ArrayList()
        }
    }
}
