/*
 * Combines the progress of several file uploads and forwards start, progress, success and failure
 * to ImgTaskUploadActivity on the UI thread. Each upload is identified by a Progress tag that must
 * parse as an integer index. uploadSizeMap holds the bytes sent per index, and resultMap holds the
 * returned url per index. Both maps are held by reference, so listeners that share them report
 * combined totals.
 */
package com.cylavia.module.mine.activity.clockin

import android.util.ArrayMap
import android.util.Log

import com.lzy.okgo.model.Progress
import com.pritanex.ui.interview_start_test.adapter.UploadListenerAdapter
import com.cylavia.utils.ThreadUtils

import org.json.JSONException
import org.json.JSONObject

class UploadFileListener(
    private val uploadSizeMap: ArrayMap<Int, Long>,
    private val activity: ImgTaskUploadActivity,
    private val totalFileSize: Long,
    private val resultMap: ArrayMap<Int, String>
) : UploadListenerAdapter("0") {
    override fun onStart(progress: Progress) {
        uploadSizeMap[progress.tag.toInt()] = 0L

        // 开始上传的第一个任务，回调开始上传的接口，防止重复调用
        if (uploadSizeMap.size == 1) {
            ThreadUtils.runOnUIThread{activity?.onUploadProgressStart(totalFileSize)}
        }
    }

    override fun onProgress(progress: Progress) {
        uploadSizeMap[progress.tag.toInt()] = progress.currentSize
        // Sums the bytes sent so far for every index: index 0 at 300 and index 1 at 200 with
        // totalFileSize 1000 reports 500 of 1000.
        var totalUploadSize = 0L
        for (entry in uploadSizeMap.entries) {
            totalUploadSize += entry.value
        }
        ThreadUtils.runOnUIThread{activity?.onUploadProgressChange(totalUploadSize, totalFileSize)}
    }

    override fun onFinish(result: String, progress: Progress) {
        Log.e("上传结果", "----$result")
        Log.e("上传进度", "----${progress.currentSize}${progress.totalSize}")
        // An empty body or an HTML page counts as a bad upload address, not a network error.
        if (!result.isNotEmpty() || result.contains("<html>")) {
            activity?.destroyAllUploadTasks()
            ThreadUtils.runOnUIThread{activity?.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_URL_ERROR)}
        } else {
            // The file counts as sent only when currentSize has reached a positive totalSize;
            // anything short of that is reported as a network error.
            if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                val achiveBean = try {
                    JSONObject(result)
                } catch (e: JSONException) {
                    activity?.destroyAllUploadTasks()
                    ThreadUtils.runOnUIThread{activity?.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_URL_ERROR)}
                    return
                }
                // optString yields an empty string when the response has no url key, so a missing
                // url is not treated as failure.
                resultMap[progress.tag.toInt()] = achiveBean.optString("url")
                activity?.destroyAllUploadTasks()
                ThreadUtils.runOnUIThread{activity?.onUploadSuccess(resultMap)}
            } else {
                activity?.destroyAllUploadTasks()
                ThreadUtils.runOnUIThread{activity?.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_NET_ERROR)}
            }
        }
    }

    override fun onError(progress: Progress) {
        Log.e("上传有误了", "----")
        activity?.destroyAllUploadTasks()
        ThreadUtils.runOnUIThread{activity?.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_NET_ERROR)}
    }
}
