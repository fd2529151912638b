/*
 * Saves a teacher's score and comment for one question of a homework record by caching it locally
 * with InterviewCorrectRecordUtils and then either posting it straight to the server or first
 * uploading a recorded voice comment. saveTeacherComment is the entry point: if the local voice
 * file exists it hands off to uploadCorrectRes, otherwise it calls saveTeacherCommentNet. The
 * upload path re-reads the cached entry by question index, uploads the file through OkUpload on a
 * worker thread, and posts every progress or result callback to the delegate on the UI thread.
 * Each finished or failed upload removes all OkUpload tasks.
 */
package com.cylavia.testlib.ui.homework_correct_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkUpload
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.bean.InterviewCorrectRecordBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.ui.interview_start_test.InterviewCorrectRecordUtils
import com.cylavia.testlib.ui.interview_start_test.adapter.UploadListenerAdapter
import com.cylavia.testlib.utils.NumberUtils
import java.io.File

class HomeworkCorrectDetailPresenter(val delegate: HomeworkCorrectDetailDelegate) {

    /**
     * 保存老师的点评到后台服务器
     */
    fun saveTeacherCommentNet(studentUserId: Int, recordId: Int, questionId: Int, score: String, commentStr: String, commentVoiceNetPath: String, correctRecordId:Int = 0) {

        // totalNum is the size of the locally cached correction list for this record, so with five
        // cached entries the request sends totalNum=5.
        val totalQuestionNum = InterviewCorrectRecordUtils.getTeacherCorrectList(recordId).size
        val request = OkGo.post<Any>(TestAddress.ADD_OR_UPDATE_HOMEWORK_CORRECTION_DETAIL)
                .params("fkExamV2SmallQuestionMain", questionId)
                .params("subjectiveScore", score)
                .params("subjectiveOpinion", commentStr)
                .params("subjectiveCreateDate", NumberUtils.getStringDate())
                .params("subjectiveUserId", studentUserId)
                .params("attr1", commentVoiceNetPath)
                .params("totalNum", totalQuestionNum)
        // Zero is the default and means no correction record id; only a nonzero id is added as a
        // parameter.
        if(correctRecordId != 0) {
            request.params("fkSubjectiveQuestionCorrectionV2Record", correctRecordId)
        }
        request.execute(object: LoaderNetCallBacks<Any>(delegate, true) {
            override fun onResult(result: Any?) {
                // The voice path that was passed in is handed back unchanged.
                delegate.onSaveTeacherCommentSuccess(commentVoiceNetPath)
            }

            override fun onError(response: Response<Any>?) {
                delegate.onSaveTeacherCommentFail()
            }
        })
    }

    /**
     * 保存老师点评，如果有录音就先上传录音
     * @param studentUserId 学生id
     * @param recordId 考试科目记录表id
     * @param questionId 小题id
     * @param score 分数
     * @param commentStr 点评文字
     * @param commentVoicePath 点评语音本地路径
     */
    fun saveTeacherComment(studentUserId: Int, recordId: Int, questionId: Int, questionIndex: Int, score:String, commentStr: String, commentVoicePath: String, correctRecordId:Int = 0) {
        // The entry is cached before any network call because uploadCorrectRes looks up the voice
        // path by questionIndex; it stays cached even if the later request fails.
        InterviewCorrectRecordUtils.putCorrectDetail(recordId, questionIndex, score, commentStr, commentVoicePath)
        val file = File(commentVoicePath)
        if(file.exists()) {
            //上传点评录音
            uploadCorrectRes(recordId, questionIndex)
        } else {
            // With no file on disk, commentVoicePath is still sent as attr1 exactly as given.
            saveTeacherCommentNet(studentUserId, recordId, questionId, score, commentStr, commentVoicePath, correctRecordId)
        }
    }

    /**
     * Returns -1 when the cached voice path is empty or the file is missing, otherwise its length
     * in bytes. An out-of-range questionIndex throws, and so does an entry that is not an
     * InterviewCorrectRecordBean.
     */
    private fun checkUploadCorrectResFileSize(recordId: Int, questionIndex:Int): Long {
        var totalFileSize:Long = -1 //默认值是-1
        val recordSS = InterviewCorrectRecordUtils.getTeacherCorrectList(recordId)[questionIndex]
        recordSS.let {
            val item = recordSS as InterviewCorrectRecordBean
            if(item.homeworkCommentVoicePath.isNotEmpty()) {
                var file = File(item.homeworkCommentVoicePath)
                if (file.exists()) {
                    totalFileSize = file.length().toLong()
                }
            }
        }
        return totalFileSize
    }

    /**
     * 上传老师的点评录音到服务器
     * @param recordId 考试科目记录表id
     * @param questionIndex 问题下标
     */
    fun uploadCorrectRes(recordId: Int, questionIndex:Int) {

        // A size of 0 also fails the check below, so an empty file is reported as missing. The
        // size is read once here and reused as the total in both progress callbacks.
        var totalFileSize = checkUploadCorrectResFileSize(recordId, questionIndex)
        //先判断文件是否存在
        if(totalFileSize > 0) { //先判断文件是否存在
            //开始上传
            ThreadUtils.runOnSubThread {

                // The cached entry is read again on the worker thread to get the file to send.
                val item = InterviewCorrectRecordUtils.getTeacherCorrectList(recordId)[questionIndex] as InterviewCorrectRecordBean
                val file = File(item.homeworkCommentVoicePath)
                OkUpload.request("CommentVoice", OkGo.post<String>(TestAddress.UP_FILE_NET)
                        .tag(delegate)
                        .params("base", "mavendemo")
                        .params("param", "appavatar")
                        .params("fileupload", file, file.name)
                        .converter(StringConvert()))
                        .register(object : UploadListenerAdapter("CommentVoice") {

                            override fun onStart(progress: Progress) {
                                ThreadUtils.runOnUIThread {
                                    delegate.onUploadProgressStart(totalFileSize)
                                }
                            }

                            override fun onProgress(progress: Progress) {
                                ThreadUtils.runOnUIThread {
                                    delegate.onUploadProgressChange(progress.currentSize, totalFileSize)
                                }
                            }

                            override fun onFinish(result: String, progress: Progress) {
                                // Tasks are cleared before reporting, so a later upload under the
                                // same "CommentVoice" tag starts from an empty queue.
                                destroyAllUploadTasks()
                                // Success needs the uploaded byte count to reach a positive total;
                                // for example, 0 of 0 bytes counts as a failure.
                                if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                                    ThreadUtils.runOnUIThread {
                                        delegate.onUploadCorrectSuccess(result)
                                    }
                                } else {
                                    ThreadUtils.runOnUIThread {
                                        delegate.onUploadCorrectFail("上传失败，请重试")
                                    }
                                }
                            }

                            override fun onError(progress: Progress) {
                                destroyAllUploadTasks()
                                ThreadUtils.runOnUIThread {
                                    delegate.onUploadCorrectFail("上传失败，请重试")
                                }
                            }
                        })
                        .save()
                // save() only queues the task, and startAll starts every queued task.
                OkUpload.getInstance().startAll()
            }
        } else {
            // This failure is reported on the calling thread, not posted to the UI thread.
            destroyAllUploadTasks()
            delegate.onUploadCorrectFail("文件不存在或已经损坏，请重试")
        }
    }

    /**
     * Removes every OkUpload task, not only the ones this presenter created.
     */
    fun destroyAllUploadTasks() {
        OkUpload.getInstance().removeAll()
    }
}
