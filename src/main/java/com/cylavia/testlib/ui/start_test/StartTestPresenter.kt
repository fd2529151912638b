/*
 * Loads test papers and submits a user's answers through OkGo POST requests, reporting every
 * outcome back to the StartTestDelegate it was built with. One of five loader methods fetches a
 * paper and passes its examV2PaperMain to initTestPaper. To submit, addPaperRecord or the two
 * updatePaperRecord overloads first get an answer record and fill in the used time and the
 * question list. submitPaper then merges the locally stored answers into that record on a
 * background thread, scores it if the test is an SL/ZY category test, serializes it, and posts it
 * from the UI thread. The presenter keeps no state of its own beyond the delegate, so the same
 * record object carries data between these steps and is changed along the way.
 */
package com.cylavia.testlib.ui.start_test

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.AddPaperRecordBean
import com.cylavia.testlib.bean.AiCorrectBean
import com.cylavia.testlib.bean.MockPaperDetailBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperDetailBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean
import com.cylavia.testlib.bean.SpecialTestStageBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import kotlin.math.roundToInt

/**
 * Each request here except the homework and special-state ones is tagged with the delegate, so
 * OkGo can cancel them by that tag when the screen goes away.
 */
class StartTestPresenter(private val delegate: StartTestDelegate) {
    
    fun getSmartCombinePaper(userId: Int, paperSubject: Subject, areaId: Int) {
        // The four loaders below follow the same pattern. On success the paper is handed over even
        // when entity or examV2PaperMain is null, so initTestPaper must accept null. A server-side
        // failure only shows a toast, while a transport error goes to onPaperRecordAddFail.
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_SMART_COMBINE_PAPER_DETAIL).tag(delegate)
                .params("userId", userId)
                .params("paperType", paperSubject.value)
                .params("id", areaId).execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(info: Model<PaperDetailBean>) {
                        val detailBean = info.entity
                        // Safe calls make a missing entity give a null paper rather than an
                        // exception.
                        val paperMainBean = detailBean?.examV2PaperMain
                        if (info.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(info.message)
                        }
                    }
    
                    override fun onError(response: Response<Model<PaperDetailBean>>) {
                        super.onError(response)
                        // Loading failures reuse the record-failure callback with a fixed message,
                        // so the delegate cannot tell a loading error from a submission error by
                        // the callback alone.
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }
    
    fun getSLAndZYCategoryPaper(userId: Int, categoryId: Int, paperName: String) {
        // Sends the category id as "id" and the paper name, with no subject parameter, unlike
        // getTestCategoryPaper.
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_SL_TEST_CATEGORY_PAPER).tag(delegate)
                .params("userId", userId)
                .params("id", categoryId)
                .params("paperName", paperName)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(info: Model<PaperDetailBean>) {
                        val detailBean = info.entity
                        val paperMainBean = detailBean?.examV2PaperMain
                        if (info.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(info.message)
                        }
                    }
    
                    override fun onError(response: Response<Model<PaperDetailBean>>) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }
    
    fun getTestCategoryPaper(paperName: String, categoryId: Int, randomNum: Int, userId: Int, paperSubject: Subject) {
        // The category id goes out as "pointId", and randomNum is passed through unchanged.
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_CATEGORY_PAPER_DETAIL).tag(delegate)
                .params("paperName", paperName)
                .params("pointId", categoryId)
                .params("randomNum", randomNum)
                .params("userId", userId)
                .params("paperCategroy", paperSubject.value)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(info: Model<PaperDetailBean>) {
                        val detailBean = info.entity
                        val paperMainBean = detailBean?.examV2PaperMain
                        if (info.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(info.message)
                        }
                    }
    
                    override fun onError(response: Response<Model<PaperDetailBean>>) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }
    
    
    /**
     * Needs only the paper id, so it loads a fixed paper rather than one assembled per user.
     */
    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL).tag(delegate)
                .params("id", paperId)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(info: Model<PaperDetailBean>) {
                        val detailBean = info.entity
                        val paperMainBean = detailBean?.examV2PaperMain
                        if (info.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(info.message)
                        }
                    }
    
                    override fun onError(response: Response<Model<PaperDetailBean>>) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }
    
    fun getMockPaper(mockId: Int) {
        // The mock response nests the paper one level deeper, under entity.record, than the other
        // loaders.
        OkGo.post<Model<MockPaperDetailBean>>(TestAddress.GET_MOCK_PAPER).tag(delegate)
                .params("id", mockId)
                .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {
                    override fun onResult(info: Model<MockPaperDetailBean>) {
                        LGUtil.v("getMockPaper")
                        val paperMainBean = info.entity?.record?.examV2PaperMain
                        paperMainBean?.apply {
                            // Only logs the subjective question count, which addPaperRecord later
                            // sends as subjectiveQuestionNum.
                            LGUtil.v("nums$subjectiveQuestionsNum")
                        }
                        if (info.success) {
                            delegate.initTestPaper(paperMainBean)
                        } else {
                            ToastUtils.showToast(info.message)
                        }
                    }
                  
                    override fun onError(response: Response<Model<MockPaperDetailBean>>) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }
    
    
    
    /**
     * needSubmitPaper true 添加考试记录并提交试卷批改 false 只添加考试记录 不提交试卷
     */
    fun addPaperRecord(paper: PaperMainBean?,
                       questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
                       userId: Int, paperSubject: Subject, testSubject: Subject, usedTime: Long,
                       mockId: Int, mockSubId: Int,
                       isSpecialCategoryTest: Boolean, needSubmitPaper: Boolean,
                       isSLAndZYCategoryTest: Boolean, correctionType: Int) {
        // Returns silently with no delegate callback when there is no paper.
        if (paper == null) return
        LGUtil.v("addUserAnswerRecord=====")
        //添加考试记录
        val request = OkGo.post<Model<AddPaperRecordBean>>(TestAddress.ADD_PAPER_RECORD).tag(delegate)
                .params("fkExamV2PaperMain", paper.id)
                .params("answerRecordUserId", userId)
                .params("answerRecordState", 1)
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .params("answerRecordType", if (isSpecialCategoryTest) Subject.TEST_SPECIAL.value else testSubject.value)
                .params("answerRecordAllNum", questionList.size)
        // A zero mock id or sub-id means the parameter is left out of the request entirely.
        if (mockId != 0) {
            request.params("fkExamV2MockShell", mockId)
        }
        if (mockSubId != 0) {
            request.params("fkExamV2Mock", mockSubId)
        }
        val subjectiveQuestionsNum = paper.subjectiveQuestionsNum
        request.params("subjectiveQuestionNum", paper.subjectiveQuestionsNum)
        request.execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
            override fun onResult(info: Model<AddPaperRecordBean>) {
                val addPaperRecordBean = info.entity
                val paperAnswerRecordBean = addPaperRecordBean?.record
                // A success flag without a record object is treated as a failure.
                if (info.success && paperAnswerRecordBean != null) {
                    //提交试卷
                    if (needSubmitPaper) {
                        // The same three fields are filled here as in both updatePaperRecord
                        // overloads, because submitPaper reads the question list by index and
                        // sends the total time and count.
                        paperAnswerRecordBean.answerRecordAnswerTotalTime = usedTime
                        paperAnswerRecordBean.examV2SmallQuestionMains = questionList
                        paperAnswerRecordBean.answerRecordAllNum = questionList.size
                        submitPaper(paper, paperAnswerRecordBean, userId, isSLAndZYCategoryTest, correctionType)
                    } else { // 只添加记录 不提交试卷
                        // The record is created but no answers are uploaded, so a later call to
                        // updatePaperRecord can submit against it.
                        delegate.onPaperRecordAddNoSubmitSuccess(paperAnswerRecordBean)
                    }
                } else {
                    delegate.onPaperRecordAddFail(info.message)
                }
            }
    
            override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                super.onError(response)
                delegate.onPaperRecordAddFail("网络错误")
            }
        })
    }
    
    
    /**
     * 使用已有考试记录更新答题数据并提交试卷
     */
    fun updatePaperRecord(paper: PaperMainBean?, record: PaperAnswerRecordBean?, userId: Int,
                          questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
                          usedTime: Long, isSLAndZYCategoryTest: Boolean, correctionType: Int) {
        // Updates a record the caller already holds and submits at once, with no fetch first. If
        // either argument is null it returns without a callback.
        if (paper == null || record == null) return
        record.answerRecordAnswerTotalTime = usedTime
        record.examV2SmallQuestionMains = questionList
        record.answerRecordAllNum = questionList.size
        submitPaper(paper, record, userId, isSLAndZYCategoryTest, correctionType)
    }
    
    /**
     * Fetches the record by id first, so the submission uses the server's current copy and not a
     * local one.
     */
    fun updatePaperRecord(paper: PaperMainBean?, recordId: Int, userId: Int,
                          questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
                          usedTime: Long, isSLAndZYCategoryTest: Boolean, correctionType: Int) {
        if (paper == null) return
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD).tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                    override fun onResult(info: Model<TestRecordBean>) {
                        val recordBeans = info.entity
                        // The record sits under examV2UserAnswerRecord in this response, not under
                        // record as in AddPaperRecordBean.
                        val paperAnswerRecordBean = recordBeans?.examV2UserAnswerRecord
                        if (info.success && paperAnswerRecordBean != null) {
                            paperAnswerRecordBean.answerRecordAnswerTotalTime = usedTime
                            paperAnswerRecordBean.examV2SmallQuestionMains = questionList
                            paperAnswerRecordBean.answerRecordAllNum = questionList.size
                            submitPaper(paper, paperAnswerRecordBean, userId, isSLAndZYCategoryTest, correctionType)
                        } else {
                            delegate.onPaperRecordAddFail(info.message)
                        }
                    }
          
                    override fun onError(response: Response<Model<TestRecordBean>>) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }
    
    //上传用户答题情况 提交试卷 进行批改
    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int, isSLAndZYCategoryTest: Boolean, correctionType: Int) {
        // The state is set before the background work starts, so the uploaded JSON always carries
        // state 3.
        record.answerRecordState = 3
        // Reading the stored answers, building the answer objects and serializing all run on a
        // worker thread. The network call is then posted back to the UI thread.
        ThreadUtils.runOnSubThread(object : Runnable {
            override fun run() {
                // The i-th stored answer is paired with the i-th question in
                // record.examV2SmallQuestionMains. Both lists must be in the same order, and the
                // stored list must not be longer than the question list.
                val bigQuestionMainList = TestAnswerListUtils.getUserAnswerList(paper.id)
                for (i in bigQuestionMainList.indices) {
                    val answerDetailBean = bigQuestionMainList[i]
                    val examV2UserAnswerBean = ExamV2UserAnswerBean()
                    examV2UserAnswerBean.userId = userId
                    examV2UserAnswerBean.fkExamV2UserAnswerRecord = record.id
                    examV2UserAnswerBean.fkExamV2BigQuestionMain = answerDetailBean.mModuleId
                    examV2UserAnswerBean.fkExamV2QuestionMain = answerDetailBean.mBasicQuestionId
                    examV2UserAnswerBean.fkExamV2SmallQuestionMain = answerDetailBean.mQuestionId
                    examV2UserAnswerBean.fkPointId = answerDetailBean.mPath
                    examV2UserAnswerBean.userAnswerContent = answerDetailBean.getAnswerStr()
                    // Converts milliseconds to whole seconds as a string, rounding halves up. For
                    // example, 2499 ms gives "2" and 2500 ms gives "3".
                    examV2UserAnswerBean.userAnswerAnswerTime = (answerDetailBean.mUsedTime / 1000.0f).roundToInt().toString()
                    // Starts with the question's full score. For SL/ZY tests, calcSlAndZyScore
                    // later replaces this with the earned score.
                    examV2UserAnswerBean.userAnswerScore = record.examV2SmallQuestionMains[i].smallMainScore
                    if (isSLAndZYCategoryTest) {
                        // Only SL/ZY tests send the AI correction data, as JSON in correctAnswers.
                        examV2UserAnswerBean.correctAnswers = Gson().toJson(answerDetailBean.mCorrectData)
                    }
                    record.examV2SmallQuestionMains[i].examV2UserAnswer = examV2UserAnswerBean
                    // Empties the question's text fields and lists so they are left out of the
                    // saved file and the uploaded JSON. The answer, ids and scores stay.
                    record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                    record.examV2SmallQuestionMains[i].examV2SmallQuestionOptionList = ArrayList()
                    record.examV2SmallQuestionMains[i].smallMainQuestionContent = ""
                    record.examV2SmallQuestionMains[i].smallMainOrigin = ""
                    record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                    record.examV2SmallQuestionMains[i].examV2SmallQuestionFromList = ArrayList()
                    record.examV2SmallQuestionMains[i].modifyPeople = ""
                    record.examV2SmallQuestionMains[i].addTime = ""
                    record.examV2SmallQuestionMains[i].modifyTime = ""
                }
                if (isSLAndZYCategoryTest) {
                    // Must run after the loop, because scoring reads the examV2UserAnswer objects
                    // attached above.
                    calcSlAndZyScore(record, correctionType, bigQuestionMainList)
                }
                // Writes the finished record under the name "AnswerJson" with the stored user id
                // before anything is sent.
                FileUtils.saveJsonToFile(record, "AnswerJson", SpUtils.getUserId())
                //提交至服务器
                val gson = Gson()
                // The JSON is built here, so any later change to record does not alter what is
                // uploaded.
                val userAnswerRecordBatch = gson.toJson(record)
                ThreadUtils.runOnUIThread(object : Runnable {
                    override fun run() {
                        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD).tag(delegate)
                                .params("examV2UserAnswerRecordBatch", userAnswerRecordBatch)
                                .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                                    override fun onResult(info: Model<AddPaperRecordBean>) {
                                        val paperAnswerRecordBean = info.entity?.record
                                        if (info.success && paperAnswerRecordBean != null) {
                                            delegate.onPaperRecordAddSuccess(paperAnswerRecordBean)
                                            // Reads answerRecordType as calcSlAndZyScore left it.
                                            // For SL/ZY tests that method has already overwritten
                                            // it with TEST_AI_CORRECT.
                                            if (record.answerRecordType == Subject.TEST_SPECIAL.value) {
                                                refreshUserSpecialTestState(userId)
                                            }
                                        } else {
                                            delegate.onPaperRecordAddFail(info.message)
                                        }
                                    }
    
                                    override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                                        super.onError(response)
                                        delegate.onPaperRecordAddFail("网络错误")
                                    }
                                }
                                )  
                    }
                })
            }
        })
    }
    
    
    /**
     * Marks the record as AI-corrected and, unless correctionType is 1, works out scores here.
     * Each question's full score becomes the average for its type, and the user's scores are
     * summed per type.
     */
    private fun calcSlAndZyScore(record: PaperAnswerRecordBean, correctionType: Int, userAnswerList: ArrayList<TestAnswerDetailBean>) {
        record.correctionType = correctionType
        record.answerRecordType = Subject.TEST_AI_CORRECT.value //设置 AI 批改类型
        if (correctionType == 1) {
            // With correctionType 1 no scores are computed, and the per-question scores set in
            // submitPaper stay as they were.
            record.subjectiveQuestionCorrectionStatus = 4
        } else {
            record.subjectiveQuestionCorrectionStatus = 3
    
            var objTotalScore = 0f
    
            var subTotalScore = 0f
            var objTotalCount = 0
            var subTotalCount = 0
            // Questions with smallMainType 0 are counted in one group, and every other type in the
            // second group.
            for (question in record.examV2SmallQuestionMains) {
                //统计各类题目数量及总分
                if (question.smallMainType == 0) {
                    objTotalScore += question.smallMainScore
                    objTotalCount++
                } else {
                    subTotalScore += question.smallMainScore
                    subTotalCount++
                }
            }
            val totalScore = objTotalScore + subTotalScore
            val totalQstSize = objTotalCount + subTotalCount
            // If every question is worth 0, 100 points are shared out by question count. For
            // example, 3 type-0 and 2 other questions get 60 and 40, so each question is worth 20.
            // If there are only type-0 questions, that group gets all 100.
            if (totalScore == 0f && totalQstSize != 0) { //无分制试卷
                objTotalScore = 100f
                if (subTotalCount != 0) {
                    if (objTotalCount == 0) {
                        subTotalScore = 100f
                    } else { //两类题目都有，按题目数量平均分配总分
                        objTotalScore = objTotalCount * 1.0f / totalQstSize * 100
                        subTotalScore = subTotalCount * 1.0f / totalQstSize * 100
                    }
                }
            }
    
            //平均每类题目的单题分数
            val subAverageScore = 1.0f * subTotalScore / subTotalCount
            // If a group has no questions, its average is NaN or infinite. It is never used,
            // because only questions of that group receive it.
            val objAverageScore = 1.0f * objTotalScore / objTotalCount
            //计算每道题得分
            var totalUserObjScore = 0.0f
            var totalUserSubScore = 0.0f
            for (question in record.examV2SmallQuestionMains) {
                // Matches the stored answer by question id, not by index. A question with no
                // stored answer scores 0.
                val answerDetailBean = userAnswerList.firstOrNull { it.mQuestionId == question.id }
                //按 AI 批改结果计算得分
                if (question.smallMainType == 0) {
                    question.smallMainScore = objAverageScore
                    var userScore = 0f //考生分数
                    val correctData = answerDetailBean?.mCorrectData
                    if (correctData != null) {
                        // The summed AI score is taken out of 20 and scaled to the question's
                        // worth. For example, a sum of 15 on a 20-point question gives 15/20*20 =
                        // 15.
                        userScore = addUserAnswerScore(correctData) / 20f * question.smallMainScore
                    }
                    // Relies on submitPaper having attached an examV2UserAnswer to this question.
                    question.examV2UserAnswer.userAnswerScore = userScore
                    totalUserObjScore += userScore
    
                    continue
                }
                //按正确选项匹配计算得分
                question.smallMainScore = subAverageScore
                var isTrue = false
                try {
                    // Removes commas, backslashes and quotes, so "\"B,A\"" becomes "BA". After
                    // sorting it becomes "AB", independent of the order the options were listed
                    // in.
                    val trim = question.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "").trim()
                    val chars = trim.toCharArray()
                    chars.sort()//排序字符，方便匹配用户选择项
                    var result = ""
                    chars.indices.forEach {
                        result += chars[it]
                    }
                    //判断是否正确
                    isTrue = result.isNotEmpty() && result == answerDetailBean?.getAnswerStr(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If the comparison throws, the isTrue flag already on the answer object is
                    // used instead.
                    isTrue = question.examV2UserAnswer != null && question.examV2UserAnswer.isTrue
                }
                if (isTrue) {
                    totalUserSubScore += question.smallMainScore
                }
            }
            
            // The two sums are written to the record, in this order.
            record.answerRecordObjectSocre = totalUserSubScore
            record.answerRecordSubjectSocre = totalUserObjScore
        }
    
    }
    
    /**
     * Adds up only results that have a non-blank origin, a positive score and null errorLines. Any
     * other result adds nothing, and an empty list gives 0.
     */
    private fun addUserAnswerScore(correctData: AiCorrectBean): Float {
        var result = 0f
        correctData.results.forEach {
            if (!it.origin.isNullOrBlank() && it.score > 0 && it.errorLines == null) {
                result += it.score
            }
        }
        
        return result
    }
    
    /**
     * 创建作业批改记录
     */
    fun createHomeworkCorrectRecord(recordId: Int, paperId: Int, paperName: String, courseId: Int, courseName: String,
                                    chapterId: Int, chapterName: String, teacherId: Int, teacherName: String,
                                    studentId: Int, studentName: String, studentPhone: String, studentHead: String) {
        // Neither this request nor refreshUserSpecialTestState is tagged, so cancelling by the
        // delegate tag does not stop them.
        OkGo.post<Model<Any>>(TestAddress.CREATE_HOMEWORK_CORRECT_RECORD)
                .params("fkExamV2UserAnswerRecord", recordId)
                .params("fkExamV2PaperMain", paperId)
                .params("fkEduCourse", courseId)
                .params("fkSysUser", teacherId)
                .params("fkUserUser", studentId)
                .params("fkEduCourseKpoint", chapterId)
                .params("eduCourseKpointName", chapterName)
                .params("sysUserName", teacherName)
                .params("eduCourseName", courseName)
                .params("userUserMobile", studentPhone)
                .params("userUserName", studentName)
                .params("state", "0")
                .params("attr1", studentHead)
                .params("attr3", paperName).execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(info: Model<Any>) {
                        if (info.success) {
                            // Both callbacks receive the record id, so the delegate can tell which
                            // record the result belongs to.
                            delegate.onCreateHomeworkCorrectRecordSuccess(recordId)
                        } else {
                            delegate.onCreateHomeworkCorrectRecordFail(recordId)
                        }
                    }
        
                    override fun onError(response: Response<Model<Any>>) {
                        // Unlike the other requests, onError does not call super here or in
                        // refreshUserSpecialTestState. Any handling LoaderNetCallBacks does in
                        // onError is therefore skipped.
                        delegate.onCreateHomeworkCorrectRecordFail(recordId)
                    }
                })
    }
    
    
    /**
     * Called only after a successful upload of a record whose type is TEST_SPECIAL. It re-reads
     * the user's special test stage and reports it to the delegate.
     */
    private fun refreshUserSpecialTestState(userId: Int) {
        OkGo.post<Model<SpecialTestStageBean>>(TestAddress.CHECK_USER_SPECIAL_STATE).params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<SpecialTestStageBean>>(delegate, false) {
                    override fun onResult(info: Model<SpecialTestStageBean>) {
                        val specialTestStageBean = info.entity
                        if (info.success && specialTestStageBean != null) {
                            delegate.onGetUserSpecialTestStageSuccess(specialTestStageBean)
                        } else {
                            delegate.onGetUserSpecialTestStageFail(info.message)
                        }
                    }
        
                    override fun onError(response: Response<Model<SpecialTestStageBean>>) {
                        delegate.onGetUserSpecialTestStageFail("网络错误")
                    }
                })
    }
    
}
