package com.pritanex.ui.interview_start_test

import android.util.ArrayMap
import com.lzy.okgo.model.Progress
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.ui.interview_start_test.adapter.UploadListenerAdapter
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.utils.ThreadUtils
import org.json.JSONObject

/**
 * Tracks one multi-part answer upload in which each part's tag is its integer index. uploadSizeMap
 * holds the bytes sent per part, and resultMap holds each part's returned url.
 */
class UploadProgressListener(
    private val uploadSizeMap: ArrayMap<Int, Long>,
    private val fragment: InterviewTestQuestionCorrectAndViewReportPlanAiFragment,
    private val totalFileSize: Long,
    private val resultMap: ArrayMap<Int, String>,
    private val userAnswerList: ArrayList<TestAnswerDetailBean>,
    uploadTag: String
) : UploadListenerAdapter(uploadTag) {
    override fun onStart(progress: Progress) {
        // Putting 0 in the map registers this part, so the map size counts the parts that have
        // started.
        uploadSizeMap[progress.tag.toInt()] = 0L
        // Only the first part to start opens the progress UI with the total size of all files.
        if (uploadSizeMap.size == 1) {
            // 第一段开始时
            ThreadUtils.runOnUIThread {
                fragment.onUploadProgressStart(totalFileSize)
            }
        }
    }

    override fun onProgress(progress: Progress) {
        uploadSizeMap[progress.tag.toInt()] = progress.currentSize
        // The overall progress is the sum of all parts. For example, parts with 300 and 500 bytes
        // sent out of 2000 give 800/2000.
        var totalUploadSize = 0L
        uploadSizeMap.entries.forEach { entry ->
            totalUploadSize += entry.value
        }
        // 上传进度修改
        ThreadUtils.runOnUIThread {
            fragment.onUploadProgressChange(totalUploadSize, totalFileSize)
        }
    }

    override fun onFinish(result: String, progress: Progress) {
        LGUtil.v("----$result")
        // An empty body or an HTML page counts as a server error (code 103) and aborts every part.
        if (result.isEmpty() || result.contains("<html>")) {
            fragment.destroyAllUploadTasks()
            ThreadUtils.runOnUIThread {
                fragment.onUploadFail(progress.tag.toLong(), 103)
            }
            return
        }
        // A part counts as done only if every byte was sent and the size is known. A short or
        // zero-size transfer is treated as failure 102.
        if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
            try {
                val jsonObject = JSONObject(result)
                // A missing url is stored as an empty string. JSON that cannot be parsed is
                // dropped without a message, so success never fires.
                resultMap[progress.tag.toInt()] = jsonObject.optString("url")
                // Success fires once, when every answer segment has a url, on the assumption that
                // there is one upload per entry in userAnswerList.
                if (resultMap.size == userAnswerList.size) {
                    fragment.destroyAllUploadTasks()
                    // 关闭网络请求
                    // 当所有的段落数据进度都上传完毕时
                    ThreadUtils.runOnUIThread {
                        fragment.onUploadSuccess(userAnswerList, resultMap)
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            fragment.destroyAllUploadTasks()
            ThreadUtils.runOnUIThread {
                fragment.onUploadFail(progress.tag.toLong(), 102)
            }
        }
    }

    override fun onError(progress: Progress) {
        // Any single part's error cancels all the others and reports code 102 for that tag.
        fragment.destroyAllUploadTasks()
        ThreadUtils.runOnUIThread {
            fragment.onUploadFail(progress.tag.toLong(), 102)
        }
    }
}
