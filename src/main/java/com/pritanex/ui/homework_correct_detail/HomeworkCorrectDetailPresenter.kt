/*
 * Records a teacher's score, written comment and optional voice comment for one question of a
 * homework answer sheet, and submits them to the server. saveTeacherComment first caches the
 * details through InterviewCorrectRecordUtils. It then either uploads the local voice file or
 * submits at once through saveTeacherCommentNet. The upload reads the cached entry back by record
 * and question index and runs through OkUpload on a worker thread. Its start, progress and outcome
 * reach the delegate on the UI thread; it never calls saveTeacherCommentNet itself.
 */
package com.pritanex.ui.homework_correct_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkUpload
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.interview_start_test.InterviewCorrectRecordUtils
import com.pritanex.ui.interview_start_test.adapter.UploadListenerAdapter
import com.pritanex.utils.NumberUtils
import com.cylavia.utils.ThreadUtils

import java.io.File

class HomeworkCorrectDetailPresenter constructor(val delegate: HomeworkCorrectDetailDelegate) {


    fun saveTeacherComment(studentUserId: Int, recordId: Int, questionId: Int,
                           questionIndex: Int, score: String, commentStr: String,
                           commentVoicePath: String, correctRecordId: Int = 0) {
        // Caching must come first, because uploadCorrectRes finds the voice file by reading this
        // entry back with the same recordId and questionIndex.
        InterviewCorrectRecordUtils.putCorrectDetail(recordId, questionIndex, score, commentStr, commentVoicePath)
        // When no file exists at commentVoicePath, the string itself is sent as the voice address,
        // so an address or empty value goes straight to the server.
        if (File(commentVoicePath).exists()) {
            uploadCorrectRes(recordId, questionIndex)
        } else {
            //如果无需上传，直接调用接口提交
            saveTeacherCommentNet(studentUserId, recordId, questionId, score, commentStr, commentVoicePath, correctRecordId)
        }
    }


    /**
     *  正式点评接口
     */
    fun saveTeacherCommentNet(studentUserId: Int, recordId: Int, questionId: Int,
                              score: String, commentStr: String, commentVoiceNetPath: String, correctRecordId: Int = 0) {
        // totalNum is the count of cached correction entries for this record, which is sent as the
        // number of questions in the answer sheet.
        val size = InterviewCorrectRecordUtils.getTeacherCorrectList(recordId).size
        val request = OkGo.post<Any>(TestAddress.ADD_OR_UPDATE_HOMEWORK_CORRECTION_DETAIL)//正式提交文件数据接口
                .params("fkExamV2SmallQuestionMain", questionId)
                .params("subjectiveScore", score)//主观题得分
                .params("subjectiveOpinion", commentStr)//主观题评价文字
                .params("subjectiveCreateDate", NumberUtils.getStringDate())//评改时间
                .params("subjectiveUserId", studentUserId)//学生用户id
                .params("attr1", commentVoiceNetPath)//点评录音文件地址
                .params("totalNum", size)//一份答卷中题目的总数
        // The default 0 submits a new correction; any other value is sent as the existing
        // correction id so that the server updates it.
        if (correctRecordId != 0) {
            request.params("fkSubjectiveQuestionCorrectionV2Record", correctRecordId)//修改点评需带点评id
        }
        request.execute(object : LoaderNetCallBacks<Any?>(delegate, true) {
            override fun onResult(result: Any?) {
                // The voice address that was submitted is passed back to the delegate.
                delegate.onSaveTeacherCommentSuccess(commentVoiceNetPath)
            }

            override fun onError(response: Response<Any?>?) {
                delegate.onSaveTeacherCommentFail()
            }
        })
    }


    /**
     *  获取单个题点评录音文件大小，文件不可用时返回-1
     */
    private fun checkUploadCorrectResFileSize(recordId: Int, questionIndex: Int): Long {
        // questionIndex is a position in the cached list, the same index that was used when the
        // detail was stored.
        val bean = InterviewCorrectRecordUtils.getTeacherCorrectList(recordId)[questionIndex]
        if (bean.homeworkCommentVoicePath.isNotEmpty()) {
            val commentVoiceFile = File(bean.homeworkCommentVoicePath)
            if (commentVoiceFile.exists()) {
                return commentVoiceFile.length()
            }
        }
        return -1 //文件不存在
    }

    /**
     *  点评录音文件上传到服务器
     */
    fun uploadCorrectRes(recordId: Int, questionIndex: Int) {
        val totalResFileSize = checkUploadCorrectResFileSize(recordId, questionIndex)
        // Both -1 (a missing path or file) and 0 (an empty file) count as failure, and pending
        // upload tasks are cleared before the delegate is told.
        if (totalResFileSize <= 0) {
            destroyAllUploadTasks()
            delegate.onUploadCorrectFail("文件不存在或已经损坏，请重试")
            return
        }
        // The request is built off the UI thread, and every listener callback below posts back
        // with runOnUIThread before it touches the delegate.
        ThreadUtils.runOnSubThread {
            val bean = InterviewCorrectRecordUtils.getTeacherCorrectList(recordId)[questionIndex]
            val f = File(bean.homeworkCommentVoicePath)
            val response = OkGo.post<String>(TestAddress.UP_FILE_NET)
                        .tag(delegate)
                        .params("base", "mavendemo")
                        .params("param", "appavatar")
                        .params("fileupload", f, f.name)
                        .converter(StringConvert())
            OkUpload.request("CommentVoice", response)
                    .register(object : UploadListenerAdapter("CommentVoice") {
                        override fun onStart(progress: Progress) {
                            ThreadUtils.runOnUIThread {
                                // Progress is reported against the size measured before the
                                // upload, not progress.totalSize, so start and change use the same
                                // total.
                                delegate.onUploadProgressStart(totalResFileSize)
                            }
                        }

                        override fun onProgress(progress: Progress) {
                            ThreadUtils.runOnUIThread {
                                delegate.onUploadProgressChange(progress.currentSize, totalResFileSize)
                            }
                        }

                        override fun onFinish(result: String, progress: Progress) {
                            // Tasks are removed on every finish, before the outcome is decided.
                            destroyAllUploadTasks()
                            // Success needs the whole body sent: 2048 of 2048 bytes passes, while
                            // 1024 of 2048, or a totalSize of 0, is reported as failure.
                            if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                                ThreadUtils.runOnUIThread {
                                    delegate.onUploadCorrectSuccess(result)//result为地址
                                }
                            } else {
                                //上传失败
                                ThreadUtils.runOnUIThread { delegate.onUploadCorrectFail("上传失败，请重试") }
                            }
                        }

                        override fun onError(progress: Progress) {
                            destroyAllUploadTasks()
                            //上传失败
                            ThreadUtils.runOnUIThread { delegate.onUploadCorrectFail("上传失败，请重试") }
                        }
                    })
                    .save()
            // startAll starts every task saved in OkUpload, not only the one just registered.
            OkUpload.getInstance().startAll()
        }
    }


    /**
     * Clears every task held by the OkUpload singleton, including any that were not created here.
     */
    fun destroyAllUploadTasks() {
        OkUpload.getInstance().removeAll()
    }


}
