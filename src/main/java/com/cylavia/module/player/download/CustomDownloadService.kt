/*
 * Exposes DownloadManager.getInstance through a static method; the service itself does no work.
 */
package com.cylavia.module.player.download

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.baijiayun.download.DownloadManager

/** Course video download service: hands the app's screens the one BaiJiaYun download manager. */
class CustomDownloadService : Service() {

    /**
     * Returning null means no client can bind to this service.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /**
         * Lets Java code call CustomDownloadService.getDownloadManager without going through
         * Companion.
         */
        @JvmStatic
        fun getDownloadManager(context: Context?): DownloadManager = DownloadManager.getInstance(context)
    }
}
