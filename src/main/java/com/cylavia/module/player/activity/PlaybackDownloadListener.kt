/*
 * Shows a playback download's state on two views: the status text and the download button. The
 * button's click listener is replaced at each callback, so a tap pauses, resumes or retries the
 * task, or only reports that it is done.
 */
package com.cylavia.module.player.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadTask
import com.baijiayun.network.HttpException
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

 class PlaybackDownloadListener(private val activity: LiveReplayActivity) : DownloadListener {

    override fun onStarted(task: DownloadTask) {
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            task.pause()
        }
    }

    override fun onProgress(task: DownloadTask) {
        // Percent is downloaded length over total length, truncated to an integer. For example, 30
        // of 120 gives 25.
        val progress = (task.downloadedLength.toFloat() / task.totalLength.toFloat() * 100).toInt()
        // The status text may start hidden, so progress, pause and error make it visible first,
        // but finish does not.
        if (activity.findViewById<TextView>(R.id.tv_download).visibility == View.GONE)
            activity.findViewById<TextView>(R.id.tv_download).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_download).text ="${progress}%"
        // The listener is set again on every update, so a tap pauses whichever task reported last.
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            task.pause()
        }
    }

    override fun onPaused(task: DownloadTask) {
        if (activity.findViewById<TextView>(R.id.tv_download).visibility == View.GONE)
            activity.findViewById<TextView>(R.id.tv_download).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_download).text = "继续"
        // While the task is paused, a tap restarts the same task.
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            task.start()
        }
    }

    override fun onError(downloadTask: DownloadTask, e: HttpException) {
        if (activity.findViewById<TextView>(R.id.tv_download).visibility == View.GONE)
            activity.findViewById<TextView>(R.id.tv_download).visibility =View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_download).text="出错"
        // After an error the text shows the error label, a tap retries the task with start, and
        // the stack trace is printed.
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            downloadTask.start()
        }
        e.printStackTrace()
    }

    override fun onFinish(task: DownloadTask) {
       activity.findViewById<TextView>(R.id.tv_download).text="完成"
        // Once the download is finished, taps only show a toast saying it is complete and no
        // longer control the task.
        activity.findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            ToastUtils.showToast("该视频已经下载完成")
        }
    }

    /**
     * Deletion leaves both views as they are.
     */
    override fun onDeleted(task: DownloadTask) {
    }

}
