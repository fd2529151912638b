/*
 * Drives an interview test screen: creating or loading a test paper, uploading a student's answer
 * files and submitting the answers, uploading a teacher's correction files and submitting the
 * correction, plus checking correction credits and claiming a plan task. Every result goes back
 * through the delegate, which is also the tag on most requests. The upload methods read local
 * records, check that their files exist, then queue one task per file on the shared OkUpload
 * singleton and merge per-task progress into one total. The uploaded URLs go back keyed by file
 * position, and submitPaper and submitCorrect read the map by those same positions. Any upload
 * failure, and also full success, removes every queued task.
 */
package com.pritanex.ui.interview_start_test

import android.util.ArrayMap
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkUpload
import com.pritanex.bean.AddInterviewTestRecordSuccessBean
import com.pritanex.bean.ClockDetailCouseBean
import com.pritanex.bean.CorrectNumBean
import com.pritanex.bean.InterviewCorrectRecordBean
import com.pritanex.bean.InterviewTestSubmitCorrectBean
import com.pritanex.bean.InterviewTestSubmitPaperBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperDetailBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.SendCorrectResultBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.interview_start_test.adapter.UploadListenerAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.cylavia.core.url.Address
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import org.json.JSONObject
import java.io.File
import kotlin.math.abs

/**
 * The delegate receives every result and error, and it is passed as the tag on most requests here.
 */
class InterviewStartTestPresenter(val delegate: InterviewStartTestDelegate) {


    /**
     * Asks the server to generate a new paper for a module. On success the paper goes to
     * initTestPaper; on a failed result or a network error, only a toast is shown.
     */
    fun createPaper(moduleId: Int, userId: Int, classId: Int) {

        val url: String
        val params = HashMap<String, String>()

        // A non-zero classId or the stored plan flag selects the class endpoint, keyed by
        // "moduleId". Otherwise the series endpoint is used, and it takes the same value as "id".
        if (classId != 0 || SpUtils.getIsPlan()) {
            //根据课程创建测试
            url = TestAddress.CREATE_CLASS_INTERVIEW_TEST_PAPER
            params["moduleId"] = moduleId.toString()
        } else {
            //根据系列主修创建测试
            url = TestAddress.CREATE_INTERVIEW_TEST_PAPER
            params["id"] = moduleId.toString()
        }

        // userId is sent on both branches, next to the one branch-specific parameter from params.
        OkGo.post<Model<PaperDetailBean>>(url)
                .tag(delegate)
                .params("userId", userId)
                .params(params)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {

                    override fun onResult(result: Model<PaperDetailBean>) {

                        // The entity may be null, so initTestPaper can receive null even when
                        // success is true.
                        val paperMainBean = result.entity?.examV2PaperMain

                        if (result.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<PaperDetailBean>>?) {
                        ToastUtils.showToast("网络错误")
                    }
                })
    }

    /**
     * Loads an existing paper record by paper id and correctId, and hands it on exactly as
     * createPaper does.
     */
    fun getTestPaper(paperId: Int, correctId: Int) {

        OkGo.post<Model<PaperDetailBean>>(TestAddress.QUERY_INTERVIEW_TEST_RECORD)
                .tag(delegate)
                .params("id", paperId)
                .params("correctId", correctId)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {

                    override fun onResult(result: Model<PaperDetailBean>) {

                        val paperMainBean = result.entity?.examV2PaperMain

                        if (result.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<PaperDetailBean>>?) {
                        ToastUtils.showToast("网络错误")
                    }
                })
    }

    /**
     * 回收所有上传后台
     */
    fun destroyAllUploadTasks() {
        // Removes every task held by the OkUpload singleton, not just the ones queued by this
        // presenter, so any upload running elsewhere in the app stops too.
        OkUpload.getInstance().removeAll()
    }

    /**
     * 返回负数若文件有不存在则标识，否则返回总文件大小
     */
    private fun checkUploadResFileSize(moduleId: Int): Long {
        // Walks the saved answers in order and adds up the size of each record's first file. It
        // stops at the first record that has no path, a missing file or a zero-length file, and
        // returns that record's index negated. Example: sizes 1000 and 2500 return 3500; a bad
        // record at index 2 returns -2.
        val answerList = TestAnswerListUtils.getUserAnswerList(moduleId)

        var allFileSize: Long = 0
        answerList.forEachIndexed { index, testAnswerDetailBean ->
            if (testAnswerDetailBean.mAnswerList.isNullOrEmpty()) {
                // A bad record at index 0 returns 0, the same value an empty list gives. Callers
                // treat both as failure with index 0.
                return (-index).toLong()
            }

            val tempFile = File(testAnswerDetailBean.mAnswerList[0])
            if (!tempFile.exists() || tempFile.length() <= 0) {
                //文件为空
                return (-index).toLong()
            }
            // Only mAnswerList[0] is counted or checked. Any further paths in a record are
            // ignored.
            allFileSize += tempFile.length()
        }
        return allFileSize
    }

    /**
     * 上传测试图片音频资源
     */
    fun uploadRes(moduleId: Int) {
        // The pre-check runs on the calling thread. Only a strictly positive total starts the
        // background upload; otherwise the failing index is reported at once.
        val checkUploadResFileSize = checkUploadResFileSize(moduleId)
        if (checkUploadResFileSize > 0) {

            ThreadUtils.runOnSubThread {
                // Both maps are keyed by the record's index in the answer list. uploadResultMap
                // holds the returned URLs, and progressTempMap holds the bytes sent so far per
                // task.
                val uploadResultMap = ArrayMap<Int, String>()
                val progressTempMap = ArrayMap<Int, Long>()

                // The list is read again here rather than reused from the check, so it is assumed
                // to be unchanged since checkUploadResFileSize ran.
                val userAnswerList = TestAnswerListUtils.getUserAnswerList(moduleId)

                userAnswerList.forEachIndexed { index, record ->

                    if (record.mAnswerList.isNullOrEmpty()) {
                        // The pre-check has already rejected records without a path, so this skip
                        // only matters if the list changed in between.
                        return@forEachIndexed
                    }

                    val file = File(record.mAnswerList[0])

                    val request = OkGo.post<String>(TestAddress.UP_FILE_NET)
                            .tag(delegate)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("ry", "0")
                            .params("fileupload", file, file.name)
                            .converter(StringConvert())

                    // The task tag is the answer index as a string. Every callback parses it back
                    // to locate its slot in the maps and to report which answer failed.
                    OkUpload.request(index.toString(), request)
                            .register(object : UploadListenerAdapter(index.toString()) {
                                override fun onStart(progress: Progress) {
                                    val tag = progress.tag
                                    progressTempMap[tag.toInt()] = 0L
                                    // Only the first task to start triggers onUploadProgressStart,
                                    // which passes the grand total found by the pre-check.
                                    if (progressTempMap.size == 1) {
                                        ThreadUtils.runOnUIThread {
                                            delegate.onUploadProgressStart(checkUploadResFileSize)
                                        }
                                    }
                                }

                                override fun onProgress(progress: Progress) {
                                    // The overall progress is the sum of the latest byte count of
                                    // every started task. Example: tasks at 400 and 900 bytes
                                    // report 1300 out of the total.
                                    progressTempMap[progress.tag.toInt()] = progress.currentSize

                                    var currentUploadSize = 0L
                                    progressTempMap.forEach {
                                        currentUploadSize += it.value
                                    }

                                    ThreadUtils.runOnUIThread {
                                        delegate.onUploadProgressChange(currentUploadSize, checkUploadResFileSize)
                                    }
                                }

                                override fun onFinish(result: String, progress: Progress) {
                                    // An empty body, or a body containing "<html>", is treated as
                                    // a bad upload address. It cancels everything and reports URL
                                    // error 103 with this answer's index.
                                    if (result.isEmpty() || result.contains("<html>")) {
                                        destroyAllUploadTasks()
                                        ThreadUtils.runOnUIThread {
                                            delegate.onUploadFail(progress.tag.toLong(), ERROR_UPLOAD_URL_ERROR)
                                        }
                                        return
                                    }

                                    // A finish counts as a success only if the whole file was sent
                                    // and its size was known. Anything else is reported as network
                                    // error 102.
                                    if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                                        try {
                                            // A body that is not JSON is a bad upload address,
                                            // like an HTML page.
                                            val jsonObject = JSONObject(result)
                                            val url = jsonObject.optString("url")
                                            uploadResultMap[progress.tag.toInt()] = url
                                            // Success is declared only once every answer in the
                                            // list has a URL. The tasks are then cleared before
                                            // the map is handed to the delegate.
                                            if (uploadResultMap.size == userAnswerList.size) {
                                                destroyAllUploadTasks()
                                                ThreadUtils.runOnUIThread {
                                                    delegate.onUploadSuccess(userAnswerList, uploadResultMap)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // A body that does not parse as JSON also cancels all
                                            // uploads and reports 103.
                                            destroyAllUploadTasks()
                                            ThreadUtils.runOnUIThread {
                                                delegate.onUploadFail(progress.tag.toLong(), ERROR_UPLOAD_URL_ERROR)
                                            }
                                        }
                                    } else {
                                        destroyAllUploadTasks()
                                        ThreadUtils.runOnUIThread {
                                            delegate.onUploadFail(progress.tag.toLong(), ERROR_UPLOAD_NET_ERROR)
                                        }
                                    }
                                }

                                // A transport error in any single file cancels the whole batch.
                                override fun onError(progress: Progress) {
                                    destroyAllUploadTasks()
                                    ThreadUtils.runOnUIThread {
                                        delegate.onUploadFail(progress.tag.toLong(), ERROR_UPLOAD_NET_ERROR)
                                    }
                                }
                            }).save()
                }
                //如果不调用此方法,则任务都等待 可以设置并发数
                OkUpload.getInstance().startAll()
            }
        } else {
            destroyAllUploadTasks()
            // abs turns the negated index back into the index of the failing record. Example: -2
            // is reported as 2.
            delegate.onUploadFail(abs(checkUploadResFileSize), ERROR_NO_DATA)
        }
    }

    /**
     * 检查打包批改剩余份数
     */
    fun checkCorrectNum(userId: Int, isQRScan: Boolean) {

        // A QR-scan entry skips the server check and reports Int.MAX_VALUE credits, so no count
        // limit applies.
        if (isQRScan) {
            //扫码进入时跳过剩余次数检测
            delegate.onCheckCorrectNumSuccess(Int.MAX_VALUE)
        } else {

            OkGo.post<Model<CorrectNumBean>>(TestAddress.CHECK_CORRECT_NUM)
                    .params("userId", userId)
                    .execute(object : LoaderNetCallBacks<Model<CorrectNumBean>>(delegate, true) {

                        override fun onResult(result: Model<CorrectNumBean>) {
                            // The success flag is not checked here. A missing entity or count is
                            // reported as 0 credits.
                            delegate.onCheckCorrectNumSuccess(result.entity?.correctionNum ?: 0)
                        }

                        override fun onError(response: Response<Model<CorrectNumBean>>?) {
                            delegate.onCheckCorrectNumFail("网络错误")
                        }
                    })
        }
    }


    /**
     * 上传模块考试互动课答案,忽略分布式id是否返回成功
     *
     * @param resultMap 音频图片数组集合
     */
    fun submitPaper(userId: Int, moduleId: Int, paperId: Int
                    , classId: Int, userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>
                    , mPackCorrectType: Int) {

        // Builds one batch of student answers and sends it as a single JSON form field. resultMap
        // must be the index-keyed URL map produced by uploadRes, because entry i of userAnswerList
        // is paired with resultMap[i].
        val interviewTestSubmitPaperBean = InterviewTestSubmitPaperBean()
        interviewTestSubmitPaperBean.userId = userId
        interviewTestSubmitPaperBean.paperId = paperId
        interviewTestSubmitPaperBean.moduleId = moduleId
        interviewTestSubmitPaperBean.classId = classId

        // type is set to 3 only when mPackCorrectType is 2. For any other value the bean's default
        // is sent.
        if (mPackCorrectType == 2) {
            //互动课提交，传3
            interviewTestSubmitPaperBean.type = 3
        }

        interviewTestSubmitPaperBean.studentSubmitRecords = ArrayList()

        userAnswerList.forEachIndexed { i, homeworkRecordSubmitBean ->
            val studentSubmitRecordsBean = InterviewTestSubmitPaperBean.StudentSubmitRecordsBean()
            studentSubmitRecordsBean.smallQuestionId = homeworkRecordSubmitBean.mQuestionId
            // An index with no uploaded URL leaves answer null.
            studentSubmitRecordsBean.answer = resultMap[i]
            studentSubmitRecordsBean.answerText = homeworkRecordSubmitBean.answerText
            studentSubmitRecordsBean.lengthOfTime = homeworkRecordSubmitBean.lengthOfTime
            // Only the exact remark "ANSWER_TYPE_AUDIO" gives type 1. Every other remark,
            // including null, gives 2.
            studentSubmitRecordsBean.type = if (homeworkRecordSubmitBean.mRemark == "ANSWER_TYPE_AUDIO") {
                1
            } else {
                2
            }

            //有标准答案类型时一并提交
            if (homeworkRecordSubmitBean.mStandard != 0) {
                studentSubmitRecordsBean.answerType = homeworkRecordSubmitBean.mStandard
            }

            interviewTestSubmitPaperBean.studentSubmitRecords.add(studentSubmitRecordsBean)
        }


        // Gson serializes the whole bean, so the field names of the bean classes decide the JSON
        // keys the server receives.
        val recordListJson = Gson().toJson(interviewTestSubmitPaperBean)

        OkGo.post<Model<AddInterviewTestRecordSuccessBean>>(TestAddress.SUBMIT_INTERVIEW_TEST_PAPER)
                .tag(delegate)
                .params("studentSubmitRecordBatch", recordListJson)
                .execute(object : LoaderNetCallBacks<Model<AddInterviewTestRecordSuccessBean>>(delegate, true) {

                    override fun onResult(result: Model<AddInterviewTestRecordSuccessBean>) {
                        if (result.success) {

                            // If either the entity or backIdList is missing, the delegate gets two
                            // empty lists instead of null.
                            if (result.entity == null || result.entity?.backIdList == null) {
                                delegate.onSubmitPaperSuccess(paperId, ArrayList(), ArrayList())
                            } else {
                                delegate.onSubmitPaperSuccess(paperId, result.entity!!.backIdList, result.entity!!.backCorrectIdList)
                            }

                        } else {
                            delegate.onSubmitPaperFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<AddInterviewTestRecordSuccessBean>>?) {
                        delegate.onSubmitPaperFail("网络错误")
                    }
                })
    }

    /**
     * 返回负数若文件有不存在则标识，否则返回总文件大小
     */
    private fun checkUploadCorrectResFileSize(correctId: Int): Long {
        // Works like checkUploadResFileSize, but each correction record must carry three paths:
        // overall, content and expression. The first record with a blank path or a missing file
        // returns its index negated.
        val answerList = InterviewCorrectRecordUtils.getTeacherCorrectList(correctId)

        var allFileSize: Long = 0
        var tempSingleFileSize: Long = 0
        answerList.forEachIndexed { index, record ->

            if (record.commentAllPath.isNullOrEmpty()
                    || record.commentContentPath.isNullOrEmpty()
                    || record.commentExpressPath.isNullOrEmpty()) {
                return (-index).toLong()
            }

            val tempFileAll = File(record.commentAllPath)
            val tempFileContent = File(record.commentContentPath)
            val tempFileExpress = File(record.commentExpressPath)

            // Only existence is checked here. A zero-length file still passes and adds nothing to
            // the total.
            if (!tempFileAll.exists() || !tempFileContent.exists() || !tempFileExpress.exists()) {
                //文件为空
                return (-index).toLong()
            }

            // The record's total is the sum of its three files. Example: 100 + 200 + 300 adds 600
            // to allFileSize.
            tempSingleFileSize = tempFileAll.length() + tempFileContent.length() + tempFileExpress.length()
            allFileSize += tempSingleFileSize
        }
        return allFileSize
    }

    /**
     * 上传批改结果
     * 含语音表情总合文件
     */
    fun uploadCorrectRes(correctId: Int) {
        // Uploads three files for each correction record and reports the URLs through
        // onUploadCorrectSuccess or onUploadCorrectFail.
        val checkUploadCorrectResFileSize = checkUploadCorrectResFileSize(correctId)
        if (checkUploadCorrectResFileSize > 0) {

            ThreadUtils.runOnSubThread {

                val uploadResultMap = ArrayMap<Int, String>()
                val progressTempMap = ArrayMap<Int, Long>()

                val teacherCorrectList = InterviewCorrectRecordUtils.getTeacherCorrectList(correctId)

                // Success requires a URL for every file, which is three per record. Example: 4
                // records need 12 URLs.
                val allCorrectFileCount = teacherCorrectList.size * 3

                // count runs across all records, so the task tags are 0 to 3n-1 in upload order.
                var count = 0

                teacherCorrectList.forEachIndexed { pIndex, record ->

                    val allFile = File(record.commentAllPath)
                    val expressFile = File(record.commentExpressPath)
                    val contentFile = File(record.commentContentPath)

                    val uploadFileList = ArrayList<File>()
                    // The add order is fixed as overall, expression, content. This gives record i
                    // the tags 3i, 3i+1 and 3i+2, which submitCorrect reads as whole, expression
                    // and content.
                    uploadFileList.add(allFile)
                    uploadFileList.add(expressFile)
                    uploadFileList.add(contentFile)


                    uploadFileList.forEach { file ->

                        OkUpload.request(count.toString(), OkGo.post<String>(TestAddress.UP_FILE_NET)
                                .tag(delegate)
                                .params("base", "mavendemo")
                                .params("param", "appavatar")
                                .params("fileupload", file, file.name)
                                .converter(StringConvert()))
                                .register(object : UploadListenerAdapter(count.toString()) {
                                    override fun onStart(progress: Progress) {
                                        val tag = progress.tag
                                        progressTempMap[tag.toInt()] = 0L
                                        // As in uploadRes, only the first started task announces
                                        // the grand total.
                                        if (progressTempMap.size == 1) {
                                            ThreadUtils.runOnUIThread {
                                                delegate.onUploadProgressStart(checkUploadCorrectResFileSize)
                                            }
                                        }
                                    }

                                    override fun onProgress(progress: Progress) {
                                        progressTempMap[progress.tag.toInt()] = progress.currentSize

                                        var currentUploadSize = 0L
                                        progressTempMap.forEach {
                                            currentUploadSize += it.value
                                        }

                                        ThreadUtils.runOnUIThread {
                                            delegate.onUploadProgressChange(currentUploadSize, checkUploadCorrectResFileSize)
                                        }
                                    }

                                    override fun onFinish(result: String, progress: Progress) {
                                        // There is no HTML or empty-body check here, unlike the
                                        // answer upload. A non-JSON body cancels every task and
                                        // reports a network failure, which offers a retry.
                                        if (progress.currentSize >= progress.totalSize && progress.totalSize > 0) {
                                            try {
                                                val jsonObject = JSONObject(result)
                                                val url = jsonObject.optString("url")
                                                uploadResultMap[progress.tag.toInt()] = url
                                                // All tasks are removed before success is reported,
                                                // so any unfinished task left in the queue is
                                                // discarded.
                                                if (uploadResultMap.size == allCorrectFileCount) {
                                                    destroyAllUploadTasks()
                                                    ThreadUtils.runOnUIThread {
                                                        delegate.onUploadCorrectSuccess(teacherCorrectList, uploadResultMap)
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                destroyAllUploadTasks()
                                                ThreadUtils.runOnUIThread {
                                                    delegate.onUploadCorrectFail(progress.tag.toLong(), ERROR_UPLOAD_NET_ERROR)
                                                }
                                            }

                                        } else {
                                            destroyAllUploadTasks()
                                            ThreadUtils.runOnUIThread {
                                                delegate.onUploadCorrectFail(progress.tag.toLong(), ERROR_UPLOAD_NET_ERROR)
                                            }
                                        }
                                    }

                                    override fun onError(progress: Progress) {
                                        destroyAllUploadTasks()
                                        ThreadUtils.runOnUIThread {
                                            // This reports pIndex, the record index, while the
                                            // failures in onFinish report the file tag. Example:
                                            // the second file of record 1 has tag 4, but its error
                                            // here is reported as 1.
                                            delegate.onUploadCorrectFail(pIndex.toLong(), ERROR_UPLOAD_NET_ERROR)
                                        }
                                    }
                                }).save()
                        // count is only incremented after register has already read it, so each
                        // task keeps its own tag.
                        count++
                    }
                }
                //如果不调用此方法,则任务都等待 可以设置并发数
                OkUpload.getInstance().startAll()
            }
        } else {
            destroyAllUploadTasks()
            // The failing record's index is reported with ERROR_NO_DATA. No upload is queued.
            delegate.onUploadCorrectFail(abs(checkUploadCorrectResFileSize), ERROR_NO_DATA)
        }
    }


    /**
     * 上传批改结果,成功后发送批改
     *
     * @param resultMap 音频数组集合
     */
    fun submitCorrect(correctId: Int, studentUserId: Int, userId: Int, moduleId: Int, paperId: Int
                      , classId: Int, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>
                      , correctList: ArrayList<InterviewCorrectRecordBean>, resultMap: ArrayMap<Int, String>, teacherName: String, className: String) {

        // Builds the teacher's correction batch. Each entry pairs a correction with the question
        // at the same index and with the three URLs stored under 3i, 3i+1 and 3i+2.
        val interviewTestSubmitCorrectBean = InterviewTestSubmitCorrectBean()
        interviewTestSubmitCorrectBean.correctionId = correctId
        interviewTestSubmitCorrectBean.paperId = paperId

        interviewTestSubmitCorrectBean.teacherSubmitRecords = ArrayList()

        correctList.forEachIndexed { i, commentListBean ->

            val teacherBean = InterviewTestSubmitCorrectBean.TeacherSubmitRecordsBean()
            // questionList must be at least as long as correctList, or this lookup throws.
            teacherBean.smallQuestionId = questionList[i].id
            teacherBean.lable = commentListBean.labels
            // Example: record 2 reads keys 6, 7 and 8 for whole, expression and content. A missing
            // key leaves that field null.
            teacherBean.whole = resultMap[i * 3]
            teacherBean.expression = resultMap[i * 3 + 1]
            teacherBean.content = resultMap[i * 3 + 2]
            teacherBean.opinion = commentListBean.commentStr

            interviewTestSubmitCorrectBean.teacherSubmitRecords.add(teacherBean)
        }

        val recordListJson = Gson().toJson(interviewTestSubmitCorrectBean)


        OkGo.post<Model<AddInterviewTestRecordSuccessBean>>(TestAddress.SUBMIT_INTERVIEW_CORRECT)
                .tag(delegate)
                .params("teacherSubmitRecordBatch", recordListJson)
                .execute(object : LoaderNetCallBacks<Model<AddInterviewTestRecordSuccessBean>>(delegate, true) {

                    override fun onResult(result: Model<AddInterviewTestRecordSuccessBean>) {
                        if (result.success) {
                            // Saving the correction is not reported as success by itself.
                            // onSubmitCorrectSuccess only fires after sendCorrectData also
                            // succeeds.
                            sendCorrectData(correctId, studentUserId, teacherName, className)
                        } else {
                            delegate.onSubmitCorrectFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<AddInterviewTestRecordSuccessBean>>?) {
                        delegate.onSubmitCorrectFail("网络错误")
                    }
                })
    }

    /**
     * 发送批改
     */
    fun sendCorrectData(correctId: Int, studentUserId: Int, teacherName: String, className: String) {
        // Sends the saved correction to the student, identified by correctId and studentUserId,
        // along with the teacher and class names. It is also the second step of submitCorrect.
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

                    override fun onError(response: Response<Model<SendCorrectResultBean>>?) {
                        delegate.onSubmitCorrectFail("网络错误")
                    }
                })
    }


    /**
     * 认领任务,计划模式下提交
     *
     * studyRecordType=1
     * attr3=paperId
     */
    fun submitPlanTask(paperId: Int) {
        // Records the paper as done for the current plan task, using ids stored in SpUtils.
        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_PLAN)
                .tag(delegate)
                .params("fkUser", SpUtils.getUserId())
                .params("recStatus", "1")
                .params("fkPackage", SpUtils.getFkPackage())
                .params("fkService", SpUtils.getFkService())
                .params("fkSubTask", SpUtils.getFkSubTask())
                .params("studyRecordType", 1)
                .params("attr3", paperId)
                .params("recRemark", "0")
                .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                    // Success is not reported to the delegate, and no onError is overridden here.
                    // Only a failed result shows a toast.
                    override fun onResult(result: Model<ClockDetailCouseBean>) {
                        if (!result.success) {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * These are the error codes passed to onUploadFail and onUploadCorrectFail: 101 for a missing
     * or empty local file (and the index), 102 for a transport or incomplete upload, and 103 for a
     * response that is not a usable URL.
     */
    companion object {

        //    没有数据
        const val ERROR_NO_DATA = 101
        //    上传错误
        const val ERROR_UPLOAD_NET_ERROR = 102
        //    文件链接错误
        const val ERROR_UPLOAD_URL_ERROR = 103
    }
}
