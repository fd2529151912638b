/*
 * Reports the device's network state through the app's ConnectivityManager as a connection-kind
 * code or a connected flag, and gates downloads by showing a tip or toast and returning true when
 * they should stop.
 */
package com.pritanex.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.utils.CommonUtils

/**
 * 网络工具
 */
object NetworkUtils {


    /**
     * 0: no connection, 1: wifi, 2: cmwap mobile, 3: other mobile
     */
    fun isNetworkAvailable(): Int {
        val connMgr = Core.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.allNetworkInfo
        // Returns on the first connected entry in list order, so with Wi-Fi and mobile both
        // connected the result depends on which is listed first.
        networkInfo.indices
                .filter { networkInfo[it].state == NetworkInfo.State.CONNECTED }
                .forEach { when (networkInfo[it].type) {
                    ConnectivityManager.TYPE_WIFI -> return 1
                    ConnectivityManager.TYPE_MOBILE -> return when {
                       // A null extraInfo makes both nullable equals checks false, giving 3.
                       networkInfo[it].extraInfo.equals("cmwap", true) or
                       networkInfo[it].extraInfo.equals("cmwap:gsm", true) -> 2
                       else -> 3
                    }
                }
            }
        return 0
    }

    fun isNetworkConnected(): Boolean {
        val connectivityManager = Core.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null
    }

    /**
     * True means block: no connection, or not Wi-Fi while Wi-Fi-only downloading is set.
     */
    fun checkNet(): Boolean {
        if (isNetworkAvailable() == 0) {
            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
            return true
        }
        // Example: mobile code 3 with the setting on shows the toast and returns true.
        if (isNetworkAvailable() != 1 && SpUtils.getIsWifiDownloadOnly()) {
            CommonUtils.showToast("未连接WIFI，已设置仅在WIFI网络下载")
            return true
        }
        return false
    }
}
