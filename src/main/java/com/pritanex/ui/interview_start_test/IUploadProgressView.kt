/*
 * Upload callbacks for a page: the total size at start, the uploaded and total sizes on progress,
 * then either success with the answer list and an Int-to-String result map, or failure with an
 * index and a code.
 */
package com.pritanex.ui.interview_start_test

import android.util.ArrayMap
import com.pritanex.bean.TestAnswerDetailBean

/**
 * A page that uploads its own answer files and shows the progress; UploadProgressListener reports to it.
 */
interface IUploadProgressView {
    fun onUploadProgressStart(totalFileSize: Long)

    fun onUploadProgressChange(uploadSize: Long, totalFileSize: Long)

    fun destroyAllUploadTasks()

    fun onUploadFail(failIndex: Long, errorCode: Int)

    fun onUploadSuccess(userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>)
}
