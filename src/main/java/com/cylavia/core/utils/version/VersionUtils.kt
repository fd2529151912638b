/*
 * Reads this app's own version name and version code from the PackageManager, looking itself up by
 * the application context's package name. Each getter falls back to a default ("UNKNOWN" or 0)
 * when the manager is missing, the package name is empty, or the lookup throws
 * NameNotFoundException.
 */
package com.cylavia.core.utils.version

import android.content.pm.PackageManager
import android.text.TextUtils

import com.cylavia.core.app.Core

object VersionUtils {

    /**
     * 获取当前版本
     *
     * @return 当前应用的版本名，获取错误时返回"UNKNOWN"
     */
    fun getVersionName(): String {
        val manager = Core.getApplicationContext().packageManager
        val packageName = Core.getApplicationContext().packageName
        var name = "UNKNOWN"
        if (manager != null && !TextUtils.isEmpty(packageName)) {
            try {
                name = manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // The error is only printed, so the caller gets the default value.
                e.printStackTrace()
            }
        }
        return name
    }

    /**
     * 获取当前版本
     *
     * @return 当前应用的版本号，获取错误时返回0
     */
    fun getVersionCode(): Int {
        val manager = Core.getApplicationContext().packageManager
        val packageName = Core.getApplicationContext().packageName
        var code = 0
        if (manager != null && !TextUtils.isEmpty(packageName)) {
            try {
                code = manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }
        return code
    }
}
