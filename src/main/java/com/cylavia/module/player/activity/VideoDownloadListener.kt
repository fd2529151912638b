/*
 * Reflects a DownloadTask's state in VodVideoActivity's download button and label. Each callback
 * rewrites tv_download and rebinds img_download's click, so the button always does what fits the
 * current state. It pauses while running, starts again after a pause or error, and only shows a
 * toast once finished.
 */
package com.cylavia.module.player.activity

import androidx.appcompat.widget.LinearLayoutCompat
import android.widget.TextView
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadTask
import com.baijiayun.network.HttpException
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

class VideoDownloadListener(private val activity: VodVideoActivity) : DownloadListener {
    /**
     * The label is not touched at start; it first changes on the next progress callback.
     */
    override fun onStarted(task: DownloadTask) {
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            task.pause()
        }
    }

    override fun onProgress(task: DownloadTask) {
        // Percentage of bytes received; for example 250 of 1000 bytes gives 25.0, shown as "25%"
        // after toInt drops any fraction.
        var progress = (task.downloadedLength.toFloat() / task.totalLength) * 100
        activity.findViewById<TextView>(R.id.tv_download).text = "${progress.toInt()}%"
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            task.pause()
        }
    }

    override fun onError(downloadTask: DownloadTask, e: HttpException) {
        activity.findViewById<TextView>(R.id.tv_download).text = "出错"
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            downloadTask.start()
        }
        e.printStackTrace()
    }

    override fun onPaused(task: DownloadTask) {
        activity.findViewById<TextView>(R.id.tv_download).text = "继续"
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            task.start()
        }

    }

    override fun onDeleted(task: DownloadTask) {
    }

    override fun onFinish(task: DownloadTask) {
        activity.findViewById<TextView>(R.id.tv_download).text = "完成"
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            ToastUtils.showToast("该视频已经下载完成")
        }
    }

}
