/*
 * Tracks several uploads for PlanTaskImgDetailActivity, each keyed by its numeric progress tag.
 * Bytes sent per tag are kept in uploadSizeMap and summed into overall progress, and returned URLs
 * are collected in resultMap. Each finish or error first calls destroyAllUploadTasks, then reports
 * to the activity on the UI thread.
 */
package com.cylavia.module.plan.activity

import android.util.ArrayMap
import android.util.Log

import com.lzy.okgo.model.Progress
import com.pritanex.ui.interview_start_test.adapter.UploadListenerAdapter
import com.cylavia.utils.ThreadUtils

import org.json.JSONException
import org.json.JSONObject

class UploadResListener(private val uploadSizeMap: ArrayMap<Int, Long>, private val activity: PlanTaskImgDetailActivity, private val totalFileSize: Long, private val resultMap: ArrayMap<Int, String?>) : UploadListenerAdapter("0") {

    override fun onStart(progress: Progress) {
        // The tag must parse as an integer because it keys both maps. The start callback fires
        // only when this is the map's sole entry, which is the first task registered.
        uploadSizeMap[progress.tag.toInt()] = 0
        if (uploadSizeMap.size == 1) {
            ThreadUtils.runOnUIThread { activity.onUploadProgressStart(totalFileSize) }
        }
    }

    override fun onProgress(progress: Progress) {
        uploadSizeMap[progress.tag.toInt()] = progress.currentSize
        var totalUploadSize: Long = 0
        // Sums every tag's latest byte count: tags at 300 and 500 bytes report 800 against
        // totalFileSize.
        for ((_, uploadedSize) in uploadSizeMap) {
            totalUploadSize += uploadedSize
        }

        ThreadUtils.runOnUIThread { activity.onUploadProgressChange(totalUploadSize, totalFileSize) }

    }

    override fun onFinish(result: String, progress: Progress) {
        Log.e("上传结果", "----$result")
        Log.e("上传进度", "----" + progress.currentSize + progress.totalSize)

        // An empty body or an HTML page means the upload address did not answer with JSON
        if (result.isEmpty() || result.contains("<html>")) {
            activity.destroyAllUploadTasks()
            ThreadUtils.runOnUIThread { activity.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_URL_ERROR) }
        } else {
            // Counts as complete only when the sent size reached a positive total. For example, 0
            // of 0 or 400 of 1000 falls through to the network-error branch.
            if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                val json = try {
                    JSONObject(result)
                } catch (e: JSONException) {
                    activity.destroyAllUploadTasks()
                    ThreadUtils.runOnUIThread { activity.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_URL_ERROR) }
                    return
                }
                // Stores the url field under this tag, then hands the whole resultMap to
                // onUploadSuccess.
                resultMap[progress.tag.toInt()] = json.optString("url")
                activity.destroyAllUploadTasks()
                ThreadUtils.runOnUIThread { activity.onUploadSuccess(resultMap) }
            } else {
                activity.destroyAllUploadTasks()
                ThreadUtils.runOnUIThread { activity.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_NET_ERROR) }
            }
        }
    }

    override fun onError(progress: Progress) {
        Log.e("上传有误了", "----")
        activity.destroyAllUploadTasks()
        ThreadUtils.runOnUIThread { activity.onUploadFail(progress.tag.toLong(), activity.ERROR_UPLOAD_NET_ERROR) }
    }
}
