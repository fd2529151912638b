/*
 * Tracks several concurrent uploads, keyed by integer tags, through maps shared with the caller.
 * Bytes per tag accumulate in uploadSizeMap for a combined progress figure. Returned URLs collect
 * in resultMap until there is one per answer, and then success is reported. Every failure path
 * cancels all tasks first and then reports the failing tag. The maps are updated on the calling
 * thread, and only the view callbacks are posted to the UI thread.
 */
package com.pritanex.ui.interview_start_test

import android.util.ArrayMap
import com.lzy.okgo.model.Progress
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.ui.interview_start_test.adapter.UploadListenerAdapter
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.utils.ThreadUtils
import org.json.JSONObject

class UploadProgressListener(private val uploadSizeMap: ArrayMap<Int, Long>,
                             private val fragment: IUploadProgressView,
                             private val totalFileSize: Long,
                             private val resultMap: ArrayMap<Int, String>,
                             private val userAnswerList: ArrayList<TestAnswerDetailBean>, tag: String) : UploadListenerAdapter(tag){

    override fun onStart(progress: Progress) {
        // The tag is parsed as an Int to key both maps, so a non-numeric tag throws
        // NumberFormatException.
        uploadSizeMap[progress.tag.toInt()] = 0
        // This fires only when this entry is the sole one in the map, which means the first task
        // to start on a fresh map.
        if(uploadSizeMap.size == 1) {
            ThreadUtils.runOnUIThread(Runnable {
                fragment.onUploadProgressStart(totalFileSize)
            })
        }
    }
    override fun onProgress(progress: Progress) {
        uploadSizeMap[progress.tag.toInt()] = progress.currentSize
        var totalUploadSize = 0L
        // For example, tags 0 and 1 at 300 and 500 bytes give 800, which is reported against
        // totalFileSize.
        for ((_, value) in uploadSizeMap) totalUploadSize += value

        ThreadUtils.runOnUIThread(Runnable {
            fragment.onUploadProgressChange(totalUploadSize, totalFileSize)
        })
    }

    override fun onFinish(result: String, progress: Progress) {
        LGUtil.v("----" + result)
        // An empty or HTML body counts as failure: every task is cancelled and ERROR_UPLOAD_URL_ERROR
        // is reported.
        if (result.isEmpty() || result.contains("<html>")) {
            fragment.destroyAllUploadTasks()
            ThreadUtils.runOnUIThread(Runnable {
                fragment.onUploadFail(progress.tag.toLong(), InterviewStartTestPresenter.ERROR_UPLOAD_URL_ERROR)
            })
            return
        }
        // A zero total or a short upload is ERROR_UPLOAD_NET_ERROR; a JSON parse error cancels every
        // task and reports ERROR_UPLOAD_URL_ERROR.
        if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
            try {
                val resultJson = JSONObject(result)
                // If the JSON has no "url", optString stores an empty string, and that still
                // counts toward completion.
                resultMap[progress.tag.toInt()] = resultJson.optString("url")
                // Completion counts distinct tags. A repeated tag overwrites its entry, so three
                // answers need three different tags to finish.
                if (resultMap.size == userAnswerList.size) {
                    fragment.destroyAllUploadTasks()
                    ThreadUtils.runOnUIThread(Runnable {
                        fragment.onUploadSuccess(userAnswerList, resultMap)
                    })
                }
            } catch (e: Exception) {
                fragment.destroyAllUploadTasks()
                ThreadUtils.runOnUIThread(Runnable {
                    fragment.onUploadFail(progress.tag.toLong(), InterviewStartTestPresenter.ERROR_UPLOAD_URL_ERROR)
                })
            }
        } else {
            fragment.destroyAllUploadTasks()
            ThreadUtils.runOnUIThread(Runnable {
                fragment.onUploadFail(progress.tag.toLong(), InterviewStartTestPresenter.ERROR_UPLOAD_NET_ERROR)
            })
        }
    }

    /**
     * Any transport error on one upload cancels every upload and reports a network failure for
     * this tag.
     */
    override fun onError(progress: Progress) {
        fragment.destroyAllUploadTasks()
        ThreadUtils.runOnUIThread(Runnable {
            fragment.onUploadFail(progress.tag.toLong(), InterviewStartTestPresenter.ERROR_UPLOAD_NET_ERROR)
        })
    }
}
