/*
 * Loads exam papers for a test screen from several server endpoints, submits the user's answers,
 * and hands each result or error to the StartTestDelegate it was built with. Every paper loader
 * posts through OkGo and ends in delegate.initTestPaper or a fail or toast path. Submission starts
 * either in addPaperRecord, which first creates a server record, or in one of the
 * updatePaperRecord overloads; all of them end in submitPaper. submitPaper fills each question
 * with a stored answer on a background thread, optionally scores SL/ZY category tests locally,
 * then posts the whole record as JSON from the UI thread. The AI robot flags set by setAIJudge are
 * read only inside submitPaper, so they must be set before a submission starts. The class also
 * handles question favourites, homework correction records, AI robot task progress and plan task
 * updates.
 */
package com.pritanex.ui.start_test

import android.util.Log
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.AddPaperRecordBean
import com.pritanex.bean.AiCorrectBean
import com.pritanex.bean.AnswerContentBean
import com.pritanex.bean.ClockDetailCouseBean
import com.pritanex.bean.CollectBean
import com.pritanex.bean.MockPaperDetailBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperDetailBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.bean.SpecialTestStageBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestCollectStatusBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress.ADD_PAPER_RECORD
import com.pritanex.constant.TestAddress.ADD_QUESTION_COLLECT
import com.pritanex.constant.TestAddress.CHECK_IS_COLLECT
import com.pritanex.constant.TestAddress.CHECK_USER_SPECIAL_STATE
import com.pritanex.constant.TestAddress.CREATE_HOMEWORK_CORRECT_RECORD
import com.pritanex.constant.TestAddress.GET_CATEGORY_PAPER_DETAIL
import com.pritanex.constant.TestAddress.GET_MOCK_PAPER
import com.pritanex.constant.TestAddress.GET_PAPER_DETAIL
import com.pritanex.constant.TestAddress.GET_SL_TEST_CATEGORY_PAPER
import com.pritanex.constant.TestAddress.GET_SMART_COMBINE_PAPER_DETAIL
import com.pritanex.constant.TestAddress.QUERY_TEST_RECORD
import com.pritanex.constant.TestAddress.REMOVE_QUESTION_COLLECT
import com.pritanex.constant.TestAddress.UPDATE_PAPER_RECORD
import com.pritanex.constant.TestAddress.URL_SL_COR_NUM
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.PublicBean
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt

class StartTestPresenter(private val delegate: StartTestDelegate) {
    /**
     * Course id stamped onto the submitted record as fkAiCourseId; it is only used when
     * mIsAiRobotClass is true and the id is non-empty.
     */
    private var mAiRobotCourseId: String? = null
    /**
     * Read on the worker thread in submitPaper, so its value at submission time decides whether
     * the course id is attached.
     */
    private var mIsAiRobotClass: Boolean = false


    /**
     * Stores the AI robot flags for later submissions and logs both values; it starts no request.
     */
    fun setAIJudge(isAiRobotClass: Boolean, aiRobotCourseId: String?) {
        Log.e("mAiRobotCourseId", aiRobotCourseId.toString())
        Log.e("isAiRobotClass", isAiRobotClass.toString())
        mIsAiRobotClass = isAiRobotClass
        mAiRobotCourseId = aiRobotCourseId
    }

    //加载智能组卷
    fun getSmartCombinePaper(userId: Int, paperSubject: Subject, areaId: Int) {
        // Each loader tags its request with delegate, so cancelling by that tag stops it. A
        // successful response with no entity still calls initTestPaper, with null.
        OkGo.post<Model<PaperDetailBean>>(GET_SMART_COMBINE_PAPER_DETAIL)
            .tag(delegate)
            .params("userId", userId)
            .params("paperType", paperSubject.value)
            .params("id", areaId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(data: Model<PaperDetailBean>) {
                    val entity = data.entity
                    val paper = entity?.examV2PaperMain
                    // On failure this loader only shows the server message as a toast; only a
                    // transport error reaches onPaperRecordAddFail.
                    if (data.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(data.message)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }
    /**
     * Requests a generated paper with a fixed 30 questions for the given subject id; the key
     * "categroy" is sent exactly as spelled.
     */
    fun getAiRobotZxpg(userId: Int, paperSubject: Subject, areaId: Int) {
        OkGo.post<Model<PaperDetailBean>>(Address.QUERY_MY_AI_ROBOT_ZXPG)
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", areaId)
            .params("questionsNum", 30)
            .params("categroy", paperSubject.value)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(data: Model<PaperDetailBean>) {
                    val entity = data.entity
                    val paper = entity?.examV2PaperMain
                    if (data.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        // Unlike most loaders, a server-side failure is passed to the delegate's
                        // fail callback with the server message instead of being toasted.
                        delegate.onPaperRecordAddFail(data.message)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Loads an SL/ZY category paper by category id and name; results are handled the same way as
     * getSmartCombinePaper.
     */
    fun getSLAndZYCategoryPaper(userId: Int, categoryId: Int, paperName: String) {
        OkGo.post<Model<PaperDetailBean>>(GET_SL_TEST_CATEGORY_PAPER)
            .tag(delegate)
            .params("userId", userId)
            .params("id", categoryId)
            .params("paperName", paperName)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(data: Model<PaperDetailBean>) {
                    val entity = data.entity
                    val paper = entity?.examV2PaperMain
                    if (data.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(data.message)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Loads a random set of randomNum questions for one exam point, sending categoryId as pointId.
     */
    fun getTestCategoryPaper(paperName: String, categoryId: Int, randomNum: Int, userId: Int, paperSubject: Subject) {
        OkGo.post<Model<PaperDetailBean>>(GET_CATEGORY_PAPER_DETAIL)
            .tag(delegate)
            .params("paperName", paperName)
            .params("pointId", categoryId)
            .params("randomNum", randomNum)
            .params("userId", userId)
            .params("paperCategroy", paperSubject.value)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(data: Model<PaperDetailBean>) {
                    val entity = data.entity
                    val paper = entity?.examV2PaperMain
                    if (data.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        // A server failure and a transport error both report the same fixed
                        // no-questions message, so the delegate cannot tell them apart.
                        delegate.onPaperRecordAddFail("该考点没有试题")
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("该考点没有试题")
                }
            })
    }

    /**
     * Reports task progress for a specialized AI robot item and does nothing when examStudyStatus
     * is "2". The result is only logged, and no delegate method is called in either outcome.
     */
    fun doAiRobot(aiRobotData: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean) {
        if (aiRobotData.examStudyStatus != "2") {
            // Tagged with TestReportAiRobotDelegate rather than delegate, so cancelling requests
            // by the delegate's tag leaves this one running.
            OkGo.post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseSpecialized", aiRobotData.id)
                .params("fkAiCourseId", aiRobotData.fkAiCourseId)
                .params("studyTaskName", aiRobotData.specializedName)
                .params("studySubjectName", aiRobotData.specializedSubjectName)
                .params("studySubjectId", aiRobotData.specializedSubjectId)
                .params("studyType", 2)
                .params("studyStatus", "1")
                .params("studySchedule", "答对0题，答错0题，共10题，正确率0.00%")
                .params("studyStage", 2)
                .params("fkAiUserInfo", aiRobotData.fkAiUserInfo)
                .execute(object : LoaderNetCallBacks<PublicBean<Any>>(TestReportAiRobotDelegate, false) {
                    override fun onResult(result: PublicBean<Any>) {
                        Log.d("tag", result.success.toString())
                    }

                    override fun onError(response: Response<PublicBean<Any>>?) {
                        super.onError(response)
                    }
                })
        }
    }

    /**
     * Same progress report for an exam-point item, skipped when studyStatus is "2". It differs
     * from the other overload by sending type and stage as strings ("3", "2") and a fixed subject
     * id "298" instead of values from the item.
     */
    fun doAiRobot(aiRobotData: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean) {
        if (aiRobotData.studyStatus != "2") {
            OkGo.post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", aiRobotData.fkAiCourseId)
                .params("studyTaskName", aiRobotData.examinationPointContent)
                .params("studySubjectName", aiRobotData.examinationPointContent)
                .params("studySubjectId", "298")
                .params("studyType", "3")
                .params("studyStatus", "1")
                .params("studySchedule", "答对0题，答错0题，共10题，正确率0.00%")
                .params("studyStage", "2")
                .params("fkAiUserInfo", aiRobotData.fkAiUserInfo)
                .execute(object : LoaderNetCallBacks<PublicBean<Any>>(TestReportAiRobotDelegate, false) {
                    override fun onResult(result: PublicBean<Any>) {
                        Log.d("tag", result.success.toString())
                    }

                    override fun onError(response: Response<PublicBean<Any>>?) {
                        super.onError(response)
                    }
                })
        }
    }


    //加载试卷
    fun getTestPaper(paperId: Int) {
        // Loads a single paper by id and gives it to initTestPaper, which may receive null if the
        // entity is missing.
        OkGo.post<Model<PaperDetailBean>>(GET_PAPER_DETAIL)
            .tag(delegate)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paper = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    //加载试卷 给暂存用
    fun getTestPaperForCache(paperId: Int, paperSuccess: StartTestDelegate.Companion.IGetPaperListener) {
        // The listener only ever hears onPaperSuccess(false), for a failure, a null paper or a
        // transport error; on success the paper goes to delegate.initTestPaper and the listener is
        // not called.
        OkGo.post<Model<PaperDetailBean>>(GET_PAPER_DETAIL)
            .tag(delegate)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paper = result.entity?.examV2PaperMain
                    if (result.success) {
                        if (paper == null) {
                            paperSuccess.onPaperSuccess(false)
                        } else {
                            delegate.initTestPaper(paper)
                        }
                    } else {
                        paperSuccess.onPaperSuccess(false)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    super.onError(response)
                    paperSuccess.onPaperSuccess(false)
                }
            })
    }

    /**
     * The mock paper sits one level deeper, under entity.record. A successful response without it
     * still calls initTestPaper with null.
     */
    fun getMockPaper(mockId: Int) {
        OkGo.post<Model<MockPaperDetailBean>>(GET_MOCK_PAPER)
            .tag(delegate)
            .params("id", mockId)
            .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {
                override fun onResult(data: Model<MockPaperDetailBean>) {
                    LGUtil.v("getMockPaper")
                    val paper = data.entity?.record?.examV2PaperMain
                    if (paper != null) {
                        LGUtil.v("nums" + paper.subjectiveQuestionsNum)
                    }
                    if (data.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(data.message)
                    }
                }

                override fun onError(response: Response<Model<MockPaperDetailBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Creates a server answer record for a finished or started test. When needSubmitPaper is true
     * it chains straight into submitPaper; otherwise it returns the new record to the delegate so
     * a later updatePaperRecord call can submit it.
     */
    fun addPaperRecord(paper: PaperMainBean?, questionList: ArrayList<SmallQuestionMainListBean>, userId: Int, paperSubject: Subject,
                       testSubject: Subject, usedTime: Long, mockId: Int, mockSubId: Int, isSpecialCategoryTest: Boolean,
                       needSubmitPaper: Boolean, isSLAndZYCategoryTest: Boolean, slAndZyCorrectType: Int,
                       mAIRobotZxpg: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean?) {
        // A null paper returns silently; no delegate callback fires.
        if (paper == null) return
        LGUtil.v("addUserAnswerRecord=====")
        SpUtils.getIsAi()

        // The branches are checked in order: an AI robot exam-point item wins over everything,
        // then TEST_PAPER with ZY or SL. For example, a non-TEST_PAPER, non-special test whose
        // first question has smallMainType 5 gets 15.
        val recordType = when {
            mAIRobotZxpg !=null-> {17}
            testSubject == Subject.TEST_PAPER && paperSubject == Subject.PAPER_ZY -> {
                1
            }
            testSubject == Subject.TEST_PAPER && paperSubject == Subject.PAPER_SL -> {
                16
            }
            else -> {
                // Only this branch reads questionList[0], so an empty list throws
                // IndexOutOfBoundsException here but not in the earlier branches.
                val smallMainType = questionList[0].smallMainType
                when {
                    isSpecialCategoryTest -> { Subject.TEST_SPECIAL.value }
                    smallMainType == 5 -> { 15 }
                    smallMainType == 7 -> { 14 }
                    else -> { testSubject.value }
                }
            }
        }

        // The builder is kept in a variable so that the optional mock ids below can be appended
        // before execute.
        val addPaperRecord = OkGo.post<Model<AddPaperRecordBean>>(ADD_PAPER_RECORD)
            .tag(delegate)
            .params("fkExamV2PaperMain", paper.id)
            .params("answerRecordUserId", userId)
            .params("answerRecordState", 1)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("answerRecordType", recordType)
            .params("answerRecordAllNum", questionList.size)
        // A zero id means "not a mock test", and the parameter is left out entirely rather than
        // sent as 0.
        if (mockId != 0) addPaperRecord.params("fkExamV2MockShell", mockId)
        if (mockSubId != 0) addPaperRecord.params("fkExamV2Mock", mockSubId)
        addPaperRecord.params("subjectiveQuestionNum", paper.subjectiveQuestionsNum)
        addPaperRecord.execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
            override fun onResult(data: Model<AddPaperRecordBean>) {
                val paperRecord = data.entity?.record
                if (data.success && paperRecord != null) {
                    // The time, question list and count are stamped onto the returned record
                    // before submitPaper, because submitPaper indexes examV2SmallQuestionMains
                    // alongside the stored answers.
                    if (needSubmitPaper) {
                        paperRecord.answerRecordAnswerTotalTime = usedTime
                        paperRecord.examV2SmallQuestionMains = questionList
                        paperRecord.answerRecordAllNum = questionList.size
                        submitPaper(paper, paperRecord, userId, isSLAndZYCategoryTest, slAndZyCorrectType)
                    } else {
                        // With needSubmitPaper false the returned record is handed back unsent; it
                        // can later be passed to the record-based updatePaperRecord.
                        delegate.onPaperRecordAddNoSubmitSuccess(paperRecord)
                    }
                } else {
                    delegate.onPaperRecordAddFail(data.message)
                }
            }

            override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                super.onError(response)
                delegate.onPaperRecordAddFail("网络错误")
            }
        })
    }

    /**
     * Submits an already-known record without any fetch. If either argument is null it does
     * nothing and calls no delegate method.
     */
    fun updatePaperRecord(
        paper: PaperMainBean?,
        record: PaperAnswerRecordBean?,
        userId: Int,
        questionList: ArrayList<SmallQuestionMainListBean>,
        usedTime: Long,
        isSLAndZYCategoryTest: Boolean,
        slAndZyCorrectType: Int
    ) {
        if (paper != null && record != null) {
            record.answerRecordAnswerTotalTime = usedTime
            record.examV2SmallQuestionMains = questionList
            record.answerRecordAllNum = questionList.size
            submitPaper(paper, record, userId, isSLAndZYCategoryTest, slAndZyCorrectType)
        }
    }

    /**
     * Submits by record id: it fetches the record first, then fills and submits it. A null paper
     * returns before any request.
     */
    fun updatePaperRecord(paper: PaperMainBean?, recordId: Int, userId: Int, questionList: ArrayList<SmallQuestionMainListBean>,
                          usedTime: Long, isSLAndZYCategoryTest: Boolean, slAndZyCorrectType: Int) {
        if (paper == null) return

        OkGo.post<Model<TestRecordBean>>(QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, false) {
                override fun onResult(data: Model<TestRecordBean>) {
                    val answerRecord = data.entity?.examV2UserAnswerRecord
                    if (data.success && answerRecord != null) {
                        answerRecord.answerRecordAnswerTotalTime = usedTime
                        answerRecord.examV2SmallQuestionMains = questionList
                        answerRecord.answerRecordAllNum = questionList.size
                        // Runs before submitPaper, so answerRecordRightNum here is the value the
                        // server returned, not the count from this submission.
                        delegate.planRecodFromQrcode(
                            answerRecord.fkExamV2PaperMain,
                            SpUtils.getUserId(),
                            "1",
                            answerRecord.answerRecordAllNum,
                            answerRecord.answerRecordAnswerTotalTime,
                            answerRecord.answerRecordRightNum,
                            recordId,
                            "2"
                        )
                        submitPaper(paper, answerRecord, userId, isSLAndZYCategoryTest, slAndZyCorrectType)
                    } else {
                        delegate.onPaperRecordAddFail(data.message)
                    }
                }

                override fun onError(response: Response<Model<TestRecordBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Builds the final record and sends it. The heavy work runs on a sub thread, and the request
     * is made back on the UI thread. record is mutated in place, so the caller's object changes as
     * well.
     */
    private fun submitPaper(
        paper: PaperMainBean,
        record: PaperAnswerRecordBean,
        userId: Int,
        isSLAndZYCategoryTest: Boolean,
        correctionType: Int
    ) {
        // These record-level fields are set before the worker starts. For SL/ZY category tests,
        // calcSlAndZyScore later overwrites correctionType with the caller's value.
        record.answerRecordState = 3
        record.nickName = SpUtils.getNickName() //昵称
        record.userMobileNumber = SpUtils.getUserPhone() //用户手机
        val isAi = SpUtils.getIsAi()
        // The AI flag read here is captured in isAi and reused for every answer in the loop, so
        // each answer in one submission uses the same mode.
        record.correctionType = if (isAi) 2 else 1
        ThreadUtils.runOnSubThread {
            // Stored answers for this paper are read off the UI thread.
            val answerList = TestAnswerListUtils.getUserAnswerList(paper.id)
            // Answers are matched to questions by position, not by id: the answer at index i is
            // attached to examV2SmallQuestionMains[i]. The stored list must therefore be in
            // question order and no longer than questionList, or the indexing below throws.
            answerList.forEachIndexed { index, answerBean ->
                val answer = ExamV2UserAnswerBean()
                val answerContentBean = AnswerContentBean()
                answerContentBean.title = answerBean.getAnswerTile()
                answerContentBean.content = answerBean.getAnswerStr()
                answer.userId = userId //用户id
                answer.userMobileNumber = SpUtils.getUserPhone()//手机号
                answer.nickName = SpUtils.getNickName() //昵称
                answer.fkExamV2UserAnswerRecord = record.id //答题记录id
                answer.fkExamV2BigQuestionMain = answerBean.mModuleId //模块id
                answer.fkExamV2QuestionMain = answerBean.mBasicQuestionId
                answer.fkExamV2SmallQuestionMain = answerBean.mQuestionId //具体题ID
                answer.fkPointId = answerBean.mPath //考点id
                // In AI mode the answer is sent as the title/content bean's toString(); otherwise
                // it is the plain answer string.
                answer.userAnswerContent = if (isAi) {
                    answerContentBean.toString()
                } else {
                    answerBean.getAnswerStr()
                }
                // Rounded to the nearest whole unit after dividing by 1000, for example 2500
                // becomes 3 and 1499 becomes 1; the result is sent as a string.
                answer.userAnswerAnswerTime = (answerBean.mUsedTime / 1000f).roundToInt().toString()//使用时间
                // AI-corrected answers start at score 0, while the others copy the question's full
                // smallMainScore as their score.
                if (isAi) {
                    answer.IsIntelligentCorrection = 1 //是否智能批改
                    answer.userAnswerScore = 0f //成绩
                } else {
                    answer.IsIntelligentCorrection = 0 //是否智能批改
                    answer.userAnswerScore = record.examV2SmallQuestionMains[index].smallMainScore
                }
                // Only SL/ZY category tests carry the AI correction data, serialized to JSON,
                // which calcSlAndZyScore later scores.
                if (isSLAndZYCategoryTest) {
                    answer.correctAnswers = Gson().toJson(answerBean.mCorrectData) //AI识图批改结果
                }

                record.examV2SmallQuestionMains[index].examV2UserAnswer = answer //答案
                record.examV2SmallQuestionMains[index].smallMainAnalysis = record.examV2SmallQuestionMains[index].smallMainAnalysis
                // Options, origin, modify people and the add/modify times are emptied here, so the
                // serialized record carries them empty.
                record.examV2SmallQuestionMains[index].examV2SmallQuestionOptionList = ArrayList() //选项
                record.examV2SmallQuestionMains[index].smallMainQuestionContent = record.examV2SmallQuestionMains[index].smallMainQuestionContent
                record.examV2SmallQuestionMains[index].smallMainOrigin = ""
                record.examV2SmallQuestionMains[index].smallMainScore = record.examV2SmallQuestionMains[index].smallMainScore
                record.examV2SmallQuestionMains[index].questionScore = record.examV2SmallQuestionMains[index].questionScore
                record.examV2SmallQuestionMains[index].questionView = record.examV2SmallQuestionMains[index].questionView
                record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList = record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList
                // The paper name is taken from the first source entry only when the list exists
                // and is non-empty.
                if (record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList != null && record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList.size > 0) {
                    record.examV2SmallQuestionMains[index].paperName = record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList[0].paperMainName
                }
                record.examV2SmallQuestionMains[index].modifyPeople = ""
                record.examV2SmallQuestionMains[index].smallMainType = record.examV2SmallQuestionMains[index].smallMainType
                record.examV2SmallQuestionMains[index].addTime = ""
                record.examV2SmallQuestionMains[index].modifyTime = ""
            }
            // Must run after the loop: scoring writes into the examV2UserAnswer objects attached
            // there and uses the same answerList.
            if (isSLAndZYCategoryTest) {
                calcSlAndZyScore(record, correctionType, answerList)
            }
            //AI机器人课程关联课程id
            if (mIsAiRobotClass) {
                // A null or empty course id leaves fkAiCourseId as it was on the record.
                mAiRobotCourseId?.let {
                    if (it.isNotEmpty()) {
                        record.fkAiCourseId = it
                    }
                }
            }
            // A local copy of the record is saved before the network call, so it exists even if
            // the upload fails.
            FileUtils.saveJsonToFile(record, "AnswerJson", SpUtils.getUserId())
            val json = Gson().toJson(record)
            Log.e("答案", json)
            // The JSON is built on the worker thread and only the request is issued on the UI
            // thread.
            ThreadUtils.runOnUIThread {
                OkGo.post<Model<AddPaperRecordBean>>(UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", json)
                    .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, false) {
                        override fun onResult(data: Model<AddPaperRecordBean>) {
                            val paperRecord = data.entity?.record
                            if (data.success && paperRecord != null) {
                                delegate.onPaperRecordAddSuccess(paperRecord)
                                // This compares against the final answerRecordType.
                                // calcSlAndZyScore replaces it with TEST_AI_CORRECT, so SL/ZY
                                // category submissions never trigger the special-state refresh.
                                if (record.answerRecordType == Subject.TEST_SPECIAL.value) {
                                    refreshUserSpecialTestState(userId)
                                }
                            } else {
                                delegate.onPaperRecordAddFail(data.message)
                            }
                        }

                        override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                            super.onError(response)
                            delegate.onPaperRecordAddFail("网络错误")
                        }
                    })
            }
        }
    }

    /**
     * 按 smallMainType 分组平分分值，并在本地计算客观、主观得分
     * @param record
     * @param correctionType
     * @param answerList
     */
    private fun calcSlAndZyScore(
        record: PaperAnswerRecordBean,
        correctionType: Int,
        answerList: ArrayList<TestAnswerDetailBean>
    ) {
        // Also overwrites the answerRecordType chosen in addPaperRecord.
        record.correctionType = correctionType
        record.answerRecordType = Subject.TEST_AI_CORRECT.value
        // With manual correction (1) no scores are computed; only the correction status is set.
        if (correctionType == 1) {
            //手工批改
            record.subjectiveQuestionCorrectionStatus = 4
        } else {
            record.subjectiveQuestionCorrectionStatus = 3 //正常批改
            // Sums the current question scores separately for smallMainType 0 and for every other
            // type, counting each group.
            var objectiveTotalScore = 0.0f
            var subjectiveTotalScore = 0.0f

            var objNum = 0
            var subNum = 0
            record.examV2SmallQuestionMains.forEach {
                if (it.smallMainType == 0) {
                    objectiveTotalScore += it.smallMainScore
                    objNum++
                } else {
                    subjectiveTotalScore += it.smallMainScore
                    subNum++
                }
            }

            val allNum = objNum + subNum
            // When every question is worth zero, 100 points are spread over the groups by question
            // count. For example, 3 type-0 and 1 other gives 75 and 25, and every question ends up
            // worth 100 divided by the total number of questions, here 25. An empty record skips
            // this.
            if (objectiveTotalScore + subjectiveTotalScore == 0f && allNum != 0) {
                if (subNum == 0) {
                    objectiveTotalScore = 100f
                } else if (objNum == 0) {
                    subjectiveTotalScore = 100f
                } else {
                    objectiveTotalScore = (objNum * 1.0f) / allNum * 100f
                    subjectiveTotalScore = (subNum * 1.0f) / allNum * 100f
                }
            }

            // Each group's total is split evenly across its questions. For example, type-0 scores
            // of 2 and 4 both become 3. Dividing by a zero count gives NaN or infinity, but that
            // value is only assigned to questions of that group, so an empty group never uses it.
            val subjectiveItemMax = (subjectiveTotalScore * 1.0f) / subNum //主观题单道题最高分
            val objectiveItemMax = (objectiveTotalScore * 1.0f) / objNum //客观题单道题最高分
            var correctSocre = 0f        //得分
            var subjectiveSocre = 0f     //得分

            // This must run after the answer loop in submitPaper, because it writes into the
            // examV2UserAnswer that loop attached to each question with a stored answer.
            record.examV2SmallQuestionMains.forEach { source ->
                val userAnswer = answerList.firstOrNull {
                    it.mQuestionId == source.id
                }
                // Type-0 questions are scored from the AI correction data rather than by option
                // comparison.
                if (source.smallMainType == 0) {
                    source.smallMainScore = objectiveItemMax
                    var myScore = 0f
                    // With no stored answer or no correction data the score stays 0.
                    userAnswer?.mCorrectData?.run {
                        // The summed AI score is treated as out of 20 and scaled to the item's
                        // value. For example, a sum of 16 with an item worth 25 gives 16 / 20 × 25
                        // = 20. Nothing caps it, so a sum above 20 yields more than the item's
                        // value.
                        myScore = addUserAnswerScore(this) / 20 * source.smallMainScore
                    }
                    // Written only if the answer loop attached an answer to this question; the
                    // score is still added to the total either way.
                    source.examV2UserAnswer?.userAnswerScore = myScore
                    subjectiveSocre += myScore
                } else {
                    // All other types are all-or-nothing: full item value when the normalized
                    // answer matches, otherwise 0.
                    source.smallMainScore = subjectiveItemMax
                    var isTrue = false
                    try {
                        var answer = ""
                        // Normalizes the right option by dropping commas, backslashes and double
                        // quotes, trimming, and sorting the characters. For example, "C","A"
                        // becomes AC, so the order of choices does not matter.
                        source.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "").trim().toCharArray()
                            .run {
                                sort()
                                forEach {
                                    answer += it
                                }
                            }
                        // An empty normalized key always counts as wrong. A missing stored answer
                        // gives null, which never equals the key.
                        isTrue = if (answer.isEmpty()) {
                            false
                        } else {
                            val userAnswerStr = userAnswer?.getAnswerStr(false)
                            answer == userAnswerStr
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On any exception the result falls back to the isTrue flag of the
                        // attached answer, and counts as wrong when there is none.
                        isTrue = source.examV2UserAnswer != null && source.examV2UserAnswer.isTrue
                    }
                    if (isTrue) {
                        correctSocre += source.smallMainScore
                    }
                }
            }
            // Totals are written back as they were accumulated: correctSocre from the
            // option-compared questions and subjectiveSocre from the AI-scored type-0 questions.
            record.answerRecordObjectSocre = correctSocre
            record.answerRecordSubjectSocre = subjectiveSocre
        }
    }

    /**
     * Adds up the scores of correction results that have a non-blank origin, a positive score and
     * no errorLines. For example, valid scores 10 and 6 plus one with errorLines give 16.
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
     * Sends one homework correction entry linking the answer record, paper, course chapter,
     * teacher and student. The request has no tag, so cancelling by the delegate's tag does not
     * stop it.
     */
    fun createHomeworkCorrectRecord(
        answerRecordId: Int, paperId: Int, paperName: String,
        courseId: Int, courseName: String,
        chapterId: Int, chapterName: String,
        teacherId: Int, teacherName: String,
        studentId: Int, studentName: String, studentPhone: String, studentHead: String
    ) {
        // The student's head value and the paper name go into the generic attr1 and attr3 fields.
        OkGo.post<Model<Any>>(CREATE_HOMEWORK_CORRECT_RECORD)
            .params("fkExamV2UserAnswerRecord", answerRecordId)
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
            .params("attr3", paperName)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(data: Model<Any>) {
                    if (data.success) {
                        delegate.onCreateHomeworkCorrectRecordSuccess(answerRecordId)
                    } else {
                        delegate.onCreateHomeworkCorrectRecordFail(answerRecordId)
                    }
                }

                // super.onError is not called here, so the base class's error handling is skipped
                // and only the fail callback runs.
                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onCreateHomeworkCorrectRecordFail(answerRecordId)
                }
            })
    }

    /**
     * Called only after a successful submission of a record whose answerRecordType is
     * TEST_SPECIAL. It refreshes the user's special-test stage through the delegate.
     */
    private fun refreshUserSpecialTestState(userId: Int) {
        OkGo.post<Model<SpecialTestStageBean>>(CHECK_USER_SPECIAL_STATE)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<SpecialTestStageBean>>(delegate, false) {
                override fun onResult(data: Model<SpecialTestStageBean>) {
                    val stageBean = data.entity
                    if (data.success && stageBean != null) {
                        delegate.onGetUserSpecialTestStageSuccess(stageBean)
                    } else {
                        delegate.onGetUserSpecialTestStageFail(data.message)
                    }
                }

                override fun onError(response: Response<Model<SpecialTestStageBean>>?) {
                    delegate.onGetUserSpecialTestStageFail("网络错误")
                }
            })
    }

    /**
     * questionIds is sent as the caller builds it. Only a successful, non-empty list reaches the
     * delegate; a failure or an empty list is silent.
     */
    fun getCollectStatus(userId: Int, questionIds: String) {
        OkGo.post<Model<TestCollectStatusBean>>(CHECK_IS_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMainIds", questionIds)
            .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {
                override fun onResult(data: Model<TestCollectStatusBean>) {
                    val statusList = data.entity?.collectionList
                    if (data.success && statusList != null && statusList.isNotEmpty()) {
                        delegate.initCollectStatus(statusList)
                    }
                }
            })
    }

    /**
     * The extra map stays empty except for SL papers, where collectionType "1" is added, so other
     * subjects send no collectionType.
     */
    fun collectAdd(userId: Int, questionId: Int, path: String?, mPaperSubject: Subject) {
        val params = HashMap<String, String>()
        if (mPaperSubject == Subject.PAPER_SL) {
            params["collectionType"] = "1"
        }


        OkGo.post<Model<CollectBean>>(ADD_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .params("attr1", path)
            .params(params)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                // The delegate is told the question is now collected for any parsed response,
                // without checking data.success.
                override fun onResult(result: Model<CollectBean>) {
                    delegate.changeCollectStatus(true)
                }
            })
    }

    /**
     * Mirrors collectAdd: any parsed response sets the collected state to false without checking
     * success.
     */
    fun collectRemove(userId: Int, questionId: Int) {
        OkGo.post<Model<CollectBean>>(REMOVE_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                override fun onResult(result: Model<CollectBean>) {
                    delegate.changeCollectStatus(false)
                }
            })
    }

    /**
     * Fetches correction counts for the current user via GET.
     */
    fun getNum(){
        OkGo.get<SLCorrectNumBean>(URL_SL_COR_NUM)
            .params("userId", SpUtils.getUserId())
            .execute(object : LoaderNetCallBacks<SLCorrectNumBean>(this, false) {
                override fun onResult(data: SLCorrectNumBean) {
                    if (data.success) {
                        delegate.onGetNumSuccess(data)
                    } else {
                        // Failures go through onGetTestListFail, with the server message or the
                        // response's message on a transport error.
                        delegate.onGetTestListFail(data.message)
                    }
                }

                override fun onError(response: Response<SLCorrectNumBean>?) {
                    super.onError(response)
                    delegate.onGetTestListFail(response?.message())
                }
            })
    }


    /**
     * Forwards the given values unchanged as plan record fields. Success is silent, and only a
     * server failure shows a toast.
     */
    fun submitPlanTask(
        fkExaminationPaper: Int,
        fkUser: Int,
        recStatus: String,
        recRemark: Int,
        attr1: Long,
        attr2: String,
        attr3: Int,
        attr4: String
    ) {
        OkGo.post<Model<ClockDetailCouseBean>>(Address.UPDATE_SCAN_PLAN_RECORD)
            .tag(delegate)
            .params("fkExaminationPaper", fkExaminationPaper)
            .params("fkUser", fkUser)
            .params("recStatus", recStatus)
            .params("recRemark", recRemark)
            .params("attr1", attr1)
            .params("attr2", attr2)
            .params("attr3", attr3)
            .params("attr4", attr4)
            .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                override fun onResult(data: Model<ClockDetailCouseBean>) {
                    if (!data.success) {
                        ToastUtils.showToast(data.message)
                    }
                }
            })
    }

    /**
     * Progress report for a mock paper in an AI robot course, skipped when studyStatus is "2". It
     * sends the mock shell id, type "1" and stage "3", and the result is only logged.
     */
    fun doAiRobot(mAIRobotThirdMock: AiRobotCourseDetails.PaperMainListBean) {
        if (mAIRobotThirdMock.studyStatus != "2") {
            OkGo.post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAIRobotThirdMock.fkAiCourseId)
                .params("fkExamV2MockShell", mAIRobotThirdMock.id)
                .params("studyTaskName", mAIRobotThirdMock.paperMainName)
                .params("studySubjectName", mAIRobotThirdMock.paperMainName)
                .params("studySubjectId", "298")
                .params("studyType", "1")
                .params("studyStatus", "1")
                .params("studySchedule", "答对0题，答错0题，共10题，正确率0.00%")
                .params("studyStage", "3")
                .params("fkAiUserInfo", mAIRobotThirdMock.fkAiUserInfo)
                .execute(object : LoaderNetCallBacks<PublicBean<Any>>(TestReportAiRobotDelegate, false) {
                    override fun onResult(result: PublicBean<Any>) {
                        Log.d("tag", result.success.toString())
                    }

                    override fun onError(response: Response<PublicBean<Any>>?) {
                        super.onError(response)
                    }
                })
        }
    }
}
