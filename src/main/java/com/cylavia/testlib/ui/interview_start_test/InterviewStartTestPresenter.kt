/*
 * Drives the network side of an interview test screen and reports every outcome through the
 * delegate passed to the constructor. A student paper is created or loaded first. Then each
 * recorded answer file is checked on disk and uploaded in parallel through OkUpload. The reply
 * strings are then submitted as one JSON batch. The teacher side follows the same check, upload
 * and submit path with three comment files per question, then makes a second request to send the
 * result to the student. Upload callbacks post back to the UI thread before touching the delegate.
 * Each upload run shares one progress map and one reply map keyed by task index, and submit reads
 * the reply map that the upload success callback returned.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.util.ArrayMap
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkUpload
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.AddInterviewTestRecordSuccessBean
import com.cylavia.testlib.bean.CorrectNumBean
import com.cylavia.testlib.bean.InterviewCorrectRecordBean
import com.cylavia.testlib.bean.InterviewTestSubmitCorrectBean
import com.cylavia.testlib.bean.InterviewTestSubmitPaperBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperDetailBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.SendCorrectResultBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.ui.interview_start_test.adapter.UploadListenerAdapter
import com.cylavia.testlib.utils.TestAnswerListUtils
import java.io.File

/**
 * The presenter keeps no state of its own besides the delegate. Most requests are tagged with the
 * delegate, so they can be grouped by that object in OkGo.
 */
class InterviewStartTestPresenter (private val delegate: InterviewStartTestDelegate) {

    companion object {

        /**
         * These are the error codes passed as the second argument of onUploadFail and
         * onUploadCorrectFail. ERROR_NO_DATA comes only from the disk pre-check done before any
         * upload starts.
         */
        const val ERROR_NO_DATA = 101
        /**
         * Used when OkUpload reports an error, or when a task finishes with fewer bytes sent than
         * its positive total.
         */
        const val ERROR_UPLOAD_NET_ERROR = 102
        /**
         * Used only by the student upload, when a finished task's reply is empty or contains an
         * HTML tag.
         */
        const val ERROR_UPLOAD_URL_ERROR = 103

    }

    /*classId 不为 0 时创建班级面试试卷*/
    fun createPaper(moduleId: Int, userId: Int, classId: Int) {
        // Class papers post the module under the key moduleId to the class endpoint, and personal
        // papers post it as id. For example, createPaper(5, 9, 0) sends id=5 and userId=9 to
        // CREATE_INTERVIEW_TEST_PAPER.
        val useAddress: String
        val params = HashMap<String, String>()
        if (classId != 0) {
            useAddress = TestAddress.CREATE_CLASS_INTERVIEW_TEST_PAPER
            params["moduleId"] = moduleId.toString()
        } else {
            useAddress = TestAddress.CREATE_INTERVIEW_TEST_PAPER
            params["id"] = moduleId.toString()
        }
        // userId is added on both branches. The map then adds whichever module key the branch
        // chose.
        OkGo.post<Model<PaperDetailBean>>(useAddress)
                .tag(delegate)
                .params("userId", userId)
                .params(params)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    // entity may be null, so paperMainBean can reach initTestPaper as null even
                    // when success is true. A failed result only shows the server message and
                    // calls nothing on the delegate.
                    override fun onResult(result: Model<PaperDetailBean>) {
                        val paperMainBean = result.entity?.examV2PaperMain
                        if (result.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    // Transport failures show a fixed network error toast. The delegate gets no
                    // callback here, so the screen is left as it was.
                    override fun onError(response: Response<Model<PaperDetailBean>>) {
                        ToastUtils.showToast("网络错误")
                    }
                })
    }

    /**
     * Loads an existing record by paper id and feeds it into the same initTestPaper path as
     * createPaper. The screen therefore handles both sources the same way.
     */
    fun getTestPaper(paperId: Int) {
        val useAddress = TestAddress.QUERY_INTERVIEW_TEST_RECORD
        OkGo.post<Model<PaperDetailBean>>(useAddress)
                .tag(delegate)
                .params("id", paperId)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<PaperDetailBean>) {
                        val paperMainBean = result.entity?.examV2PaperMain
                        if (result.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<PaperDetailBean>>) {
                        ToastUtils.showToast("网络错误")
                    }
                })
    }

    /**
     * Removes every task from the shared OkUpload singleton, not only the ones this presenter
     * queued. Upload runs call it on every failure, on final success, and when the pre-check
     * fails.
     */
    fun destroyAllUploadTasks() {
        val okUpload = OkUpload.getInstance()
        okUpload.removeAll()
    }

    /**
     * Returns the summed byte size of each answer's first file. If an answer's path list is empty,
     * or its first file is missing or empty, it returns minus that answer's index instead. For
     * example, sizes 300 and 500 give 800, and a missing file at index 2 gives -2. A bad answer at
     * index 0 gives 0, the same value as an empty list.
     */
    private fun checkUploadResFileSize(moduleId: Int): Long {
        val userAnswerList = TestAnswerListUtils.getUserAnswerList(moduleId)
        var totalUploadFileSize: Long = 0
        // The return inside the inline forEachIndexed leaves checkUploadResFileSize itself, so it
        // stops at the first bad answer.
        userAnswerList.forEachIndexed { index, answer ->
            val filePath = answer.mAnswerList
            if (filePath.isNotEmpty()) {
                val resFile = File(filePath[0])
                if (resFile.exists() && resFile.length() > 0) {
                    totalUploadFileSize += resFile.length()
                } else {
                    return -index.toLong()
                }
            } else {
                return -index.toLong()
            }
        }
        return totalUploadFileSize
    }

    /**
     * Uploads each answer's first file as its own OkUpload task keyed by the answer's list index.
     * It reports summed progress while running. When every task has replied, it hands the answer
     * list and a map from index to reply to onUploadSuccess.
     */
    fun uploadRes(moduleId: Int) {
        val totalUploadFileSize = checkUploadResFileSize(moduleId)
        /*检测提交的数据*/
        if (totalUploadFileSize > 0) {
            // Tasks are built and started on a worker thread. Listener callbacks reach the
            // delegate only through runOnUIThread.
            ThreadUtils.runOnSubThread(object : Runnable {
                override fun run() {
                    // resultMap stores each server reply under its answer index and becomes the
                    // map given to submitPaper. uploadSizeMap holds the bytes sent so far for each
                    // started task.
                    val resultMap = ArrayMap<Int, String>()
                    val uploadSizeMap = ArrayMap<Int, Long>()
                    // The answer list is read again here, so it has to match the list the size
                    // check just validated.
                    val userAnswerList = TestAnswerListUtils.getUserAnswerList(moduleId)
                    userAnswerList.forEachIndexed { index, answer ->
                        val filePath = answer.mAnswerList
                        if (filePath.isNotEmpty()) {
                            val resFile = File(filePath[0])
                            val request = OkGo.post<String>(TestAddress.UP_FILE_NET)
                                    .tag(delegate)
                                    .params("base", "mavendemo")
                                    .params("param", "appavatar")
                                    .params("fileupload", resFile, resFile.name)
                                    .converter(StringConvert())
                            // The task tag is the answer index as a string. The callbacks parse it
                            // back with toInt or toLong to key both maps and to report which
                            // answer failed.
                            OkUpload.request(index.toString(), request)
                                    .register(object : UploadListenerAdapter(index.toString()) {
                                        override fun onStart(progress: Progress) {
                                            //no super
                                            uploadSizeMap[progress.tag.toInt()] = 0L
                                            // Only the first task to start makes the map size 1,
                                            // so onUploadProgressStart fires once with the byte
                                            // total computed before the run.
                                            if (uploadSizeMap.size == 1) {
                                                ThreadUtils.runOnUIThread(object : Runnable {
                                                    override fun run() {
                                                        delegate.onUploadProgressStart(totalUploadFileSize)
                                                    }

                                                })
                                            }
                                        }

                                        // The progress shown is the sum over all started tasks.
                                        // For example, 200 bytes from task 0 plus 150 from task 1
                                        // reports 350 against the precomputed total.
                                        override fun onProgress(progress: Progress) {
                                            //no super
                                            uploadSizeMap[progress.tag.toInt()] = progress.currentSize
                                            // show is a new local on each callback, so the posted
                                            // Runnable carries the sum as it stood at this
                                            // callback.
                                            var show = 0L
                                            uploadSizeMap.forEach {
                                                show += it.value
                                            }
                                            ThreadUtils.runOnUIThread(object : Runnable {
                                                override fun run() {
                                                    delegate.onUploadProgressChange(show, totalUploadFileSize)
                                                }

                                            })

                                        }

                                        // A single task error stops the whole run. It reports that
                                        // task's index with the network error code.
                                        override fun onError(progress: Progress) {
                                            //no super
                                            destroyAllUploadTasks()
                                            ThreadUtils.runOnUIThread(object : Runnable {
                                                override fun run() {
                                                    delegate.onUploadFail(progress.tag.toLong(), ERROR_UPLOAD_NET_ERROR)
                                                }
                                            })
                                        }

                                        override fun onFinish(result: String, progress: Progress) {
                                            //no super
                                            LGUtil.v("----$result")
                                            // An empty reply, or one containing <html>, is not
                                            // stored. The run is cleared and reported with the URL
                                            // error code for that index.
                                            if (result.isEmpty() || result.contains("<html>")) {
                                                destroyAllUploadTasks()
                                                ThreadUtils.runOnUIThread(object : Runnable {
                                                    override fun run() {
                                                        delegate.onUploadFail(progress.tag.toLong(), ERROR_UPLOAD_URL_ERROR)
                                                    }

                                                })
                                                return
                                            }
                                            // A task counts as done only when its sent bytes
                                            // reached a positive total. Otherwise the whole run
                                            // fails for that index.
                                            if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                                                resultMap[progress.tag.toInt()] = result
                                                // Success fires when replies exist for as many
                                                // indices as there are answers. A second finish for
                                                // the same index overwrites its entry instead of
                                                // adding one, so it cannot end the run early.
                                                if (resultMap.size == userAnswerList.size) {
                                                    destroyAllUploadTasks()
                                                    ThreadUtils.runOnUIThread(object : Runnable {
                                                        override fun run() {
                                                            delegate.onUploadSuccess(userAnswerList, resultMap)
                                                        }

                                                    })
                                                }
                                            } else {
                                                destroyAllUploadTasks()
                                                ThreadUtils.runOnUIThread(object : Runnable {
                                                    override fun run() {
                                                        delegate.onUploadFail(progress.tag.toLong(), ERROR_UPLOAD_NET_ERROR)
                                                    }
                                                })
                                            }
                                        }

                                    }).save()
                        }
                    }
                    // Starts the queued tasks only after the loop has registered and saved one
                    // task for each answer.
                    OkUpload.getInstance().startAll()
                }
            })
        } else {
            // The size of the negative check result is the failing answer index. For example, -2
            // reports answer 2 with ERROR_NO_DATA. This branch calls the delegate directly on the
            // caller's thread.
            destroyAllUploadTasks()
            delegate.onUploadFail(Math.abs(totalUploadFileSize), ERROR_NO_DATA)
        }
    }

    /**
     * A QR-scan entry skips the server and reports Integer.MAX_VALUE as the available correction
     * count. Otherwise the server's correctionNum is used, or 0 when the entity is missing.
     */
    fun checkCorrectNum(userId: Int, isQRScan: Boolean) {
        if (isQRScan) {
            delegate.onCheckCorrectNumSuccess(Integer.MAX_VALUE)
            return
        }
        OkGo.post<Model<CorrectNumBean>>(TestAddress.CHECK_CORRECT_NUM)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<CorrectNumBean>>(delegate, true) {
                    override fun onResult(result: Model<CorrectNumBean>) {
                        delegate.onCheckCorrectNumSuccess(result.entity?.correctionNum ?: 0)
                    }

                    override fun onError(response: Response<Model<CorrectNumBean>>) {
                        delegate.onCheckCorrectNumFail("网络错误")
                    }
                })
    }

    /**
     * Builds one submit record per answer in list order. Each answer string is taken from
     * resultMap by the same index its upload task used, and the batch is posted as JSON in a
     * single form field.
     */
    fun submitPaper(userId: Int, moduleId: Int, paperId: Int, classId: Int, userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>) {
        val data = InterviewTestSubmitPaperBean()
        data.userId = userId
        data.paperId = paperId
        data.moduleId = moduleId
        data.classId = classId
        data.studentSubmitRecords = java.util.ArrayList()
        userAnswerList.forEachIndexed { index, bean ->
            val record = InterviewTestSubmitPaperBean.StudentSubmitRecordsBean()
            record.smallQuestionId = bean.mQuestionId
            // resultMap[index] is null when no reply was stored for that index, and Gson leaves
            // null fields out of the JSON by default.
            record.answer = resultMap[index]
            record.type = if (bean.mRemark == "ANSWER_TYPE_AUDIO") 1 else 2 /*录音类型为 1*/
            // answerType is only set for a nonzero mStandard, so 0 leaves the record's default
            // value.
            if (bean.mStandard != 0) {
                record.answerType = bean.mStandard
            }
            data.studentSubmitRecords.add(record)
        }
        // A new Gson instance serializes the whole batch on each call, including the nested record
        // list.
        val strBean = Gson().toJson(data)
        OkGo.post<Model<AddInterviewTestRecordSuccessBean>>(TestAddress.SUBMIT_INTERVIEW_TEST_PAPER)
                .tag(delegate)
                .params("studentSubmitRecordBatch", strBean)
                .execute(object : LoaderNetCallBacks<Model<AddInterviewTestRecordSuccessBean>>(delegate, true) {
                    override fun onResult(result: Model<AddInterviewTestRecordSuccessBean>) {
                        if (result.success) {
                            // On success the delegate gets the paperId the caller passed in, not a
                            // value from the response.
                            delegate.onSubmitPaperSuccess(paperId)
                        } else {
                            delegate.onSubmitPaperFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<AddInterviewTestRecordSuccessBean>>) {
                        delegate.onSubmitPaperFail("网络错误")
                    }
                })
    }

    /**
     * Follows the same return rule as checkUploadResFileSize for correction records. All three
     * comment paths must be non-empty and exist, and the total adds all three lengths. Here a
     * zero-length file still passes, as long as it exists.
     */
    private fun checkUploadCorrectResFileSize(correctId: Int): Long {
        val teacherCorrectList = InterviewCorrectRecordUtils.getTeacherCorrectList(correctId)
        var totalUploadFileSize: Long = 0
        teacherCorrectList.forEachIndexed { index, bean ->
            if (bean.commentAllPath.isNotEmpty() && bean.commentContentPath.isNotEmpty() && bean.commentExpressPath.isNotEmpty()) {
                val commentAllPathFile = File(bean.commentAllPath)
                val commentContentPathFile = File(bean.commentContentPath)
                val commentExpressPathFile = File(bean.commentExpressPath)
                if (commentAllPathFile.exists() && commentContentPathFile.exists() && commentExpressPathFile.exists()) {
                    totalUploadFileSize += (commentAllPathFile.length() + commentContentPathFile.length() + commentExpressPathFile.length())
                } else {
                    return -index.toLong()
                }
            } else {
                return -index.toLong()
            }
        }
        return totalUploadFileSize
    }

    /**
     * Uploads three files per correction record, each as its own task with a running index. Record
     * i therefore owns tasks 3i, 3i+1 and 3i+2, and submitCorrect reads its replies back by that
     * layout.
     */
    fun uploadCorrectRes(correctId: Int) {
        val totalUploadFileSize = checkUploadCorrectResFileSize(correctId)
        /*检测提交的数据*/
        if (totalUploadFileSize > 0) {
            ThreadUtils.runOnSubThread(object : Runnable {
                override fun run() {
                    val resultMap = ArrayMap<Int, String>()
                    val uploadSizeMap = ArrayMap<Int, Long>()
                    val teacherCorrectList = InterviewCorrectRecordUtils.getTeacherCorrectList(correctId)
                    // This is the expected reply count. For example, 4 records give 12 tasks.
                    val totalCorrectFileCount = teacherCorrectList.size * 3
                    // totalFileIndex is shared across records and advanced after each task is
                    // saved, which gives the unbroken keys 0 to 3n-1.
                    var totalFileIndex = 0
                    teacherCorrectList.forEachIndexed { index, bean ->
                        val commentAllPathFile = File(bean.commentAllPath)
                        val commentExpressPathFile = File(bean.commentExpressPath)
                        val commentContentPathFile = File(bean.commentContentPath)
                        val uploadList: MutableList<File> = ArrayList()
                        // The order whole, expression, content fixes the offsets +0, +1 and +2
                        // that submitCorrect uses for record.whole, record.expression and
                        // record.content.
                        uploadList.add(commentAllPathFile)
                        uploadList.add(commentExpressPathFile)
                        uploadList.add(commentContentPathFile)

                        uploadList.forEach {
                            val request = OkGo.post<String>(TestAddress.UP_FILE_NET)
                                    .tag(delegate)
                                    .params("base", "mavendemo")
                                    .params("param", "appavatar")
                                    .params("fileupload", it, it.name)
                                    .converter(StringConvert())
                            OkUpload.request(totalFileIndex.toString(), request)
                                    .register(object : UploadListenerAdapter(totalFileIndex.toString()) {
                                        override fun onStart(progress: Progress) {
                                            //no super
                                            uploadSizeMap[progress.tag.toInt()] = 0L
                                            if (uploadSizeMap.size == 1) {
                                                ThreadUtils.runOnUIThread(object : Runnable {
                                                    override fun run() {
                                                        delegate.onUploadProgressStart(totalUploadFileSize)
                                                    }

                                                })
                                            }
                                        }

                                        override fun onProgress(progress: Progress) {
                                            //no super
                                            uploadSizeMap[progress.tag.toInt()] = progress.currentSize
                                            var show = 0L
                                            uploadSizeMap.forEach {
                                                show += it.value
                                            }
                                            ThreadUtils.runOnUIThread(object : Runnable {
                                                override fun run() {
                                                    delegate.onUploadProgressChange(show, totalUploadFileSize)
                                                }

                                            })

                                        }

                                        override fun onError(progress: Progress) {
                                            //no super
                                            destroyAllUploadTasks()
                                            ThreadUtils.runOnUIThread(object : Runnable {
                                                override fun run() {
                                                    // This path reports index, the correction record
                                                    // position from the outer loop. The failures in
                                                    // onFinish report the task tag, which is a file
                                                    // position.
                                                    delegate.onUploadCorrectFail(index.toLong(), ERROR_UPLOAD_NET_ERROR)
                                                }
                                            })
                                        }

                                        // There is no empty or HTML reply check here. Any reply
                                        // for a fully sent file is stored under its task index.
                                        override fun onFinish(result: String, progress: Progress) {
                                            //no super
                                            if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                                                resultMap[progress.tag.toInt()] = result
                                                // Success waits until replies exist for all 3n file
                                                // tasks.
                                                if (resultMap.size == totalCorrectFileCount) {
                                                    destroyAllUploadTasks()
                                                    ThreadUtils.runOnUIThread(object : Runnable {
                                                        override fun run() {
                                                            delegate.onUploadCorrectSuccess(teacherCorrectList, resultMap)
                                                        }

                                                    })
                                                }
                                            } else {
                                                destroyAllUploadTasks()
                                                ThreadUtils.runOnUIThread(object : Runnable {
                                                    override fun run() {
                                                        delegate.onUploadCorrectFail(progress.tag.toLong(), ERROR_UPLOAD_NET_ERROR)
                                                    }
                                                })
                                            }
                                        }

                                    }).save()
                            totalFileIndex += 1
                        }
                    }
                    OkUpload.getInstance().startAll()
                }
            })
        } else {
            destroyAllUploadTasks()
            // For the teacher check, the size of the result is the index of the first incomplete
            // correction record, not a file index.
            delegate.onUploadCorrectFail(Math.abs(totalUploadFileSize), ERROR_NO_DATA)
        }
    }

    /**
     * Pairs correction record i with questionList[i] and with the replies at 3i, 3i+1 and 3i+2.
     * questionList must be at least as long as correctList, or the indexing throws.
     */
    fun submitCorrect(correctId: Int, studentUserId: Int, userId: Int, moduleId: Int, paperId: Int, classId: Int,
                      questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
                      correctList: ArrayList<InterviewCorrectRecordBean>, resultMap: ArrayMap<Int, String>,
                      teacherName: String, className: String) {
        val data = InterviewTestSubmitCorrectBean()
        data.correctionId = correctId
        data.paperId = paperId
        data.teacherSubmitRecords = java.util.ArrayList()
        correctList.forEachIndexed { index, bean ->
            val record = InterviewTestSubmitCorrectBean.TeacherSubmitRecordsBean()
            record.smallQuestionId = questionList[index].id
            record.lable = bean.labels
            // For example, record 2 reads replies 6, 7 and 8 for whole, expression and content.
            val singleIndex = index * 3
            record.whole = resultMap[singleIndex]
            record.expression = resultMap[singleIndex + 1]
            record.content = resultMap[singleIndex + 2]
            record.opinion = bean.commentStr
            data.teacherSubmitRecords.add(record)
        }
        val strBean = Gson().toJson(data)
        OkGo.post<Model<AddInterviewTestRecordSuccessBean>>(TestAddress.SUBMIT_INTERVIEW_CORRECT)
                .tag(delegate)
                .params("teacherSubmitRecordBatch", strBean)
                .execute(object : LoaderNetCallBacks<Model<AddInterviewTestRecordSuccessBean>>(delegate, true) {
                    override fun onResult(result: Model<AddInterviewTestRecordSuccessBean>) {
                        if (result.success) {
                            // A successful batch leads to a second request. The delegate only
                            // hears onSubmitCorrectSuccess after that request also succeeds.
                            sendCorrectData(correctId, studentUserId, teacherName, className)
                        } else {
                            delegate.onSubmitCorrectFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<AddInterviewTestRecordSuccessBean>>) {
                        delegate.onSubmitCorrectFail("网络错误")
                    }
                })
    }

    /*发送一堆数据给学生*/
    private fun sendCorrectData(correctId: Int, studentUserId: Int, teacherName: String, className: String) {
        // Second step of submitCorrect: it posts the correction id with the student's user id and
        // the two display names. Both steps fail into the same onSubmitCorrectFail, so the
        // callback alone does not say which step failed.
        OkGo.post<Model<SendCorrectResultBean>>(TestAddress.SEND_CORRECT_DATA)
                .tag(delegate)
                .params("id", correctId)
                .params("userId", studentUserId)
                .params("teacherName", teacherName)
                .params("className", className)
                .execute(object : LoaderNetCallBacks<Model<SendCorrectResultBean>>(delegate, true) {
                    override fun onResult(result: Model<SendCorrectResultBean>) {
                        if (result.success) {
                            delegate.onSubmitCorrectSuccess()
                        } else {
                            delegate.onSubmitCorrectFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<SendCorrectResultBean>>) {
                        delegate.onSubmitCorrectFail("网络错误")
                    }
                })
    }
}
