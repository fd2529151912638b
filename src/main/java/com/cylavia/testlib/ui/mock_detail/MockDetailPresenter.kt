/*
 * Runs the network calls behind the mock-exam detail screen with OkGo, tags each request with the
 * delegate and reports every outcome through delegate callbacks. Loading the mock list and reading
 * the server time are single requests. Submitting is a chain: fetch the paper, flatten its small
 * questions, get an answer record (look up an existing one or create a new one), fill that record
 * with the locally stored answers, then upload it as JSON. The paper, record and question list
 * travel as arguments along the chain, so no state is shared between calls. Answers are built on a
 * background thread, and the upload is posted back to the UI thread.
 */
package com.cylavia.testlib.ui.mock_detail

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.bean.AddPaperRecordBean
import com.cylavia.testlib.bean.MockPaperDetailBean
import com.cylavia.testlib.bean.MockTestListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import kotlin.math.roundToInt

/**
 * The delegate is the presenter's only state. It is the OkGo cancel tag for every request and the
 * host handed to each LoaderNetCallBacks.
 */
class MockDetailPresenter(private val delegate: MockDetailDelegate) {
    fun getMockDetail(userId: Int, mockId: Int, needLoader: Boolean) {
        // Sends userId and the mock id. The whole Model goes to initMockData without checking its
        // success flag, so the delegate must inspect it.
        OkGo.post<Model<MockTestListBean>>(TestAddress.MOCK_TEST_LIST)
            .tag(delegate)
            .params("userId", userId)
            .params("id", mockId)
            .execute(object : LoaderNetCallBacks<Model<MockTestListBean>>(delegate, needLoader) {
                override fun onResult(result: Model<MockTestListBean>) {
                    delegate.initMockData(result)
                }

                override fun onError(response: Response<Model<MockTestListBean>>) {
                    delegate.onMockDataError()
                }
            })
    }

    fun getNowTime(
        isEnterTest: Boolean,
        preRecordId: Int, data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean, needLoader: Boolean
    ) {
        OkGo.post<Model<String>>(TestAddress.GET_SERVER_TIME)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<String>>(delegate, needLoader) {
                override fun onResult(result: Model<String>) {
                    // The server time comes back as a string and is parsed to Long. A null entity
                    // yields 0L rather than failing.
                    val now = result.entity?.toLong() ?: 0L
                    // Passes the caller's arguments back unchanged so the delegate can continue
                    // the action that needed the time.
                    delegate.initNowTime(now, isEnterTest, preRecordId, data, needLoader)
                }

                override fun onError(response: Response<Model<String>>) {
                    delegate.onNowTimeError()
                }
            })
    }

    /**
     * 提交模考试卷
     * @param mockId 模考试卷id
     * @param recordId 初始化模考答卷id
     */
    fun submitMockPaper(mockId: Int, recordId: Int, userId: Int, mockAllTime: Int) {
        // This overload reuses an answer record that already exists (recordId). It has no onError
        // override, so a transport failure here never reaches onSubmitMockPaperFail from this
        // method.
        OkGo.post<Model<MockPaperDetailBean>>(TestAddress.GET_MOCK_PAPER)
            .tag(delegate)
            .params("id", mockId)
            .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<MockPaperDetailBean>) {
                    val paper = result.entity?.record?.examV2PaperMain
                    // Both the success flag and a non-null paper are required. The server's
                    // message is shown on failure.
                    if (!result.success || paper == null) {
                        delegate.onSubmitMockPaperFail(result.message)
                        return
                    }
                    val questionList = initTestQuestion(paper)
                    if (questionList.isEmpty()) {
                        delegate.onSubmitMockPaperFail("暂无试卷")
                    } else {
                        getMockRecord(recordId, paper, questionList, userId, mockAllTime)
                    }
                }
            })
    }


    /**
     * Flattens big question, then question, then small question, keeping paper order. Two big
     * questions holding 1 and 2 questions of 3 small ones each give 9 entries. Null lists at the
     * first two levels are skipped, but the innermost list is read directly. The order matters
     * because submitPaper pairs answers with questions by index.
     */
    private fun initTestQuestion(paper: PaperMainBean): ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean> {
        val smallQuestionList = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
        for (bigQuestion in paper.examV2BigQuestionMainList ?: emptyList()) {
            for (question in bigQuestion.examV2QuestionMainList ?: emptyList()) {
                for (smallQuestion in question.examV2SmallQuestionMainList) {
                    smallQuestionList.add(smallQuestion)
                }
            }
        }
        return smallQuestionList
    }

    /**
     * 查询答卷信息
     * @param recordId 初始化答卷时的id
     */
    fun getMockRecord(
        recordId: Int,
        paper: PaperMainBean,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int,
        mockAllTime: Int
    ) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    // The success flag and a non-null answer record are both required. Otherwise
                    // the same no-paper message is reported.
                    val record = result.entity?.examV2UserAnswerRecord
                    if (!result.success || record == null) {
                        delegate.onSubmitMockPaperFail("暂无试卷")
                        return
                    }
                    // Converts the time allowance from minutes to seconds, so 90 becomes 5400.
                    record.answerRecordAnswerTotalTime = mockAllTime * 60L
                    // Replaces the record's questions with the flattened list so that index i here
                    // lines up with answer i in submitPaper.
                    record.examV2SmallQuestionMains = questionList
                    record.answerRecordAllNum = questionList.size
                    submitPaper(paper, record, userId)
                }

                override fun onError(response: Response<Model<TestRecordBean>>) {
                    // Lets the base callback handle the error first, then reports the failed
                    // submission.
                    super.onError(response)
                    delegate.onSubmitMockPaperFail("暂无试卷")
                }
            })
    }

    /**
     * 真题模考答卷流程
     * @param mockId 模考试卷id
     */
    fun submitMockPaper(mockId: Int, userId: Int, paperSubject: Subject, mockAllTime: Int) {
        // This overload has no existing record and creates one through addPaperRecord. As in the
        // other overload, transport errors are left to the base callback.
        OkGo.post<Model<MockPaperDetailBean>>(TestAddress.GET_MOCK_PAPER)
            .tag(delegate)
            .params("id", mockId)
            .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<MockPaperDetailBean>) {
                    val paper = result.entity?.record?.examV2PaperMain
                    if (!result.success || paper == null) {
                        delegate.onSubmitMockPaperFail(result.message)
                        return
                    }
                    val questionList = initTestQuestion(paper)
                    if (questionList.isEmpty()) {
                        delegate.onSubmitMockPaperFail("暂无试卷")
                    } else {
                        // Converts minutes to seconds in Long arithmetic before passing them as
                        // the used time.
                        addPaperRecord(paper, questionList, userId, paperSubject, 60L * mockAllTime)
                    }
                }
            })
    }

    private fun addPaperRecord(
        paper: PaperMainBean?, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, userId: Int, paperSubject: Subject, usedTime: Long
    ) {
        if (paper == null) return
        // Creates the record with state 1, record type TEST_MOCK and paperSubject as the category.
        // The question count is taken from the flattened list.
        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.ADD_PAPER_RECORD)
            .tag(delegate)
            .params("fkExamV2PaperMain", paper.id)
            .params("answerRecordUserId", userId)
            .params("answerRecordState", 1)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("answerRecordType", Subject.TEST_MOCK.value)
            .params("answerRecordAllNum", questionList.size)
            .params("subjectiveQuestionNum", paper.subjectiveQuestionsNum)
            .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                override fun onResult(result: Model<AddPaperRecordBean>) {
                    val record = result.entity?.record
                    // On success the returned record is prepared exactly as in getMockRecord and
                    // then submitted.
                    if (!result.success || record == null) {
                        delegate.onSubmitMockPaperFail(result.message)
                        return
                    }
                    record.answerRecordAnswerTotalTime = usedTime
                    record.examV2SmallQuestionMains = questionList
                    record.answerRecordAllNum = questionList.size
                    submitPaper(paper, record, userId)
                }
            })
    }

    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int) {
        // State 3 is set before serialization so it is carried in the uploaded JSON.
        record.answerRecordState = 3
        ThreadUtils.runOnSubThread(object : Runnable {
            override fun run() {
                // Reads the locally saved answers for this paper off the UI thread. Entry i is
                // attached to small question i, so this relies on answerList having no more
                // entries than examV2SmallQuestionMains.
                val answerList = TestAnswerListUtils.getUserAnswerList(paper.id)
                for ((index, answerObj) in answerList.withIndex()) {
                    val userAnswer = PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean()
                    userAnswer.userId = userId
                    userAnswer.fkExamV2UserAnswerRecord = record.id
                    userAnswer.fkExamV2BigQuestionMain = answerObj.mModuleId
                    userAnswer.fkExamV2QuestionMain = answerObj.mBasicQuestionId
                    userAnswer.fkExamV2SmallQuestionMain = answerObj.mQuestionId
                    userAnswer.fkPointId = answerObj.mPath
                    userAnswer.userAnswerContent = answerObj.getAnswerStr()

                    // Converts milliseconds to whole seconds with rounding. 2500 ms becomes 3 and
                    // 1400 ms becomes 1.
                    val answerTime = (answerObj.mUsedTime / 1000f).roundToInt()
                    userAnswer.userAnswerAnswerTime = answerTime.toString()
                    // Each answer carries the full score value of its small question.
                    userAnswer.userAnswerScore = record.examV2SmallQuestionMains[index].smallMainScore
                    record.examV2SmallQuestionMains[index].examV2UserAnswer = userAnswer
                    // Blanks the question's text, options, sources and audit fields and keeps the
                    // attached user answer. This shrinks the JSON that is saved and uploaded.
                    record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                    record.examV2SmallQuestionMains[index].examV2SmallQuestionOptionList = ArrayList()
                    record.examV2SmallQuestionMains[index].smallMainQuestionContent = ""
                    record.examV2SmallQuestionMains[index].smallMainOrigin = ""
                    record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                    record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList = ArrayList()
                    record.examV2SmallQuestionMains[index].modifyPeople = ""
                    record.examV2SmallQuestionMains[index].addTime = ""
                    record.examV2SmallQuestionMains[index].modifyTime = ""
                }

                val gson = Gson()
                // The whole record, including every question with its answer, is serialized once.
                // The same string is both saved and sent.
                val s = gson.toJson(record)
                // Saves a local copy under the name MockAddAnswer, keyed by the id from SpUtils
                // rather than the userId parameter.
                FileUtils.saveJsonToFile(s, "MockAddAnswer", SpUtils.getUserId())
                // The upload is started from the UI thread, so the callbacks run there.
                ThreadUtils.runOnUIThread(object : Runnable {
                    override fun run() {
                        // Sends the serialized record as the single parameter
                        // examV2UserAnswerRecordBatch.
                        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                            .tag(delegate)
                            .params("examV2UserAnswerRecordBatch", s)
                            .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                                override fun onResult(result: Model<AddPaperRecordBean>) {
                                    // This shadows the outer record. It is the server's returned
                                    // record, and only that one is handed to
                                    // onSubmitMockPaperSuccess.
                                    val record = result.entity?.record
                                    if (!result.success || record == null) {
                                        delegate.onSubmitMockPaperFail(result.message)
                                        return
                                    }
                                    delegate.onSubmitMockPaperSuccess(record)
                                }
                            })
                    }
                })
            }
        })
    }

}
