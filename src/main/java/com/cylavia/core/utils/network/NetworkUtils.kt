/*
 * Reports network state through the system ConnectivityManager, reached via the application
 * context. One method sorts connected networks into no network, Wi-Fi, WAP or other mobile. The
 * other only checks whether any active network exists.
 */
package com.cylavia.core.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.cylavia.core.app.Core

/**
 * 网络
 */
object NetworkUtils {
    /**
     * 获取网络类型
     * 0：没有网络
     * 1：WIFI
     * 2：WAP网络
     * 3：NET网络
     */
    fun isNetworkAvailable(): Int {
        val connectivity = Core.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // 获取所有网络连接的信息
        val info = connectivity.allNetworkInfo

        // This stays 0 when no network is in the CONNECTED state.
        var nKey = 0

        // The first connected Wi-Fi or mobile network in array order wins, and other types are
        // skipped; if a mobile entry comes before a Wi-Fi entry, the result is 2 or 3 even while
        // Wi-Fi is connected.
        info?.filter { it.state == NetworkInfo.State.CONNECTED }?.forEach {
            if (it.type == ConnectivityManager.TYPE_WIFI) {
                nKey = 1
                return nKey
            } else if (it.type == ConnectivityManager.TYPE_MOBILE) {
                val netType = it.extraInfo
                // The match ignores case; a null extraInfo compares unequal and gives 3.
                nKey = if (netType.equals("cmwap", true) || netType.equals("cmwap:gsm", true)) {
                    2
                } else {
                    3
                }
                return nKey
            }
        }

        return nKey
    }

    /**
     * 当前网络是否可用
     * true可用 false不可用
     */
    fun isNetworkConnected(): Boolean {
        val connectivity = Core.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A non-null active network counts as available whatever its connection state.
        return connectivity.activeNetworkInfo != null
    }
}
