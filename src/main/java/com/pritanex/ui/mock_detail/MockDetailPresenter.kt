/*
 * Talks to the exam server for one mock test: it loads the mock list entry, fetches the server
 * time, and submits a finished mock paper. Submission is a chain of requests. First the paper is
 * fetched and its small questions are flattened in order. Then an answer record is either looked
 * up by id or created, depending on which `submitMockPaper` overload was called. Finally
 * `submitPaper` fills that record with the locally stored answers and posts it as JSON. Every
 * request is tagged with `delegate`, and every outcome ends in one of its callbacks.
 */
package com.pritanex.ui.mock_detail

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.AddPaperRecordBean
import com.pritanex.bean.MockPaperDetailBean
import com.pritanex.bean.MockTestListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import kotlin.math.roundToInt

/**
 * Holds no state of its own; everything a step needs is passed along as arguments to the next
 * request's callback.
 */
class MockDetailPresenter(private val delegate: MockDetailDelegate) {

    fun getMockDetail(userId: Int, mockId: Int, needLoader: Boolean) {
        OkGo.post<Model<MockTestListBean>>(TestAddress.MOCK_TEST_LIST)
                .tag(delegate)
                .params("userId", userId)
                .params("id", mockId)
                .execute(object : LoaderNetCallBacks<Model<MockTestListBean>>(delegate, needLoader) {
                    // Hands the whole response to the delegate, including unsuccessful ones, since
                    // `success` is not checked here.
                    override fun onResult(result: Model<MockTestListBean>) {
                        delegate.initMockData(result)
                    }

                    override fun onError(response: Response<Model<MockTestListBean>>?) {
                        delegate.onMockDataError()
                    }
                })
    }

    /**
     * The flags and the list item are not used in the request; they are handed back unchanged in
     * `initNowTime` so the caller knows why it asked.
     */
    fun getNowTime(isEnterTest: Boolean, preRecordId: Int, data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean?, needLoader: Boolean) {
        OkGo.post<Model<String>>(TestAddress.GET_SERVER_TIME)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, needLoader) {
                    override fun onResult(result: Model<String>) {
                        // A missing entity gives 0; a present entity must be a numeric string for
                        // `toLong` to succeed.
                        val time = result.entity?.toLong() ?: 0L
                        delegate.initNowTime(time, isEnterTest, preRecordId, data, needLoader)
                    }

                    override fun onError(response: Response<Model<String>>?) {
                        delegate.onNowTimeError()
                    }
                })
    }

    /**
     * Submits against an existing answer record identified by `recordId`, then continues through
     * `getMockRecord`.
     */
    fun submitMockPaper(mockId: Int, recordId: Int, userId: Int, mockAllTime: Int) {
        OkGo.post<Model<MockPaperDetailBean>>(TestAddress.GET_MOCK_PAPER)
                .tag(delegate)
                .params("id", mockId)
                .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<MockPaperDetailBean>) {
                        val paper = result.entity?.record?.examV2PaperMain
                        // Both a success flag and a non-null paper are required; otherwise the
                        // server's own message is shown.
                        if (result.success && paper != null) {
                            val questionList = initTestQuestion(paper)
                            // A paper with no small questions has nothing to grade, so the chain
                            // stops with the fixed fallback text.
                            if (questionList.isEmpty()) {
                                delegate.onSubmitMockPaperFail("暂无试卷")
                            } else {
                                getMockRecord(recordId, paper, questionList, userId, mockAllTime)
                            }
                        } else {
                            delegate.onSubmitMockPaperFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<MockPaperDetailBean>>?) {
                        super.onError(response)
                        delegate.onSubmitMockPaperFail("暂无试卷")
                    }
                })
    }

    /**
     * Loads the stored record and attaches the question list, because `submitPaper` indexes into
     * the record's question list.
     */
    fun getMockRecord(recordId: Int, paper: PaperMainBean, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, userId: Int, mockAllTime: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
                .tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                    override fun onResult(result: Model<TestRecordBean>) {
                        val record = result.entity?.examV2UserAnswerRecord
                        if (result.success && record != null) {
                            record.run {
                                // The time limit is scaled by 60, so a `mockAllTime` of 90 is
                                // stored as 5400.
                                answerRecordAnswerTotalTime = mockAllTime * 60L
                                examV2SmallQuestionMains = questionList
                                answerRecordAllNum = questionList.size
                            }
                            submitPaper(paper, record, userId)
                        } else {
                            delegate.onSubmitMockPaperFail("暂无试卷")
                        }
                    }

                    override fun onError(response: Response<Model<TestRecordBean>>?) {
                        super.onError(response)
                        delegate.onSubmitMockPaperFail("暂无试卷")
                    }
                })
    }

    /**
     * Creates a fresh answer record through `addPaperRecord` instead of looking one up by id;
     * otherwise it follows the same flow as the other overload.
     */
    fun submitMockPaper(mockId: Int, userId: Int, paperSubject: Subject, mockAllTime: Int) {
        OkGo.post<Model<MockPaperDetailBean>>(TestAddress.GET_MOCK_PAPER)
                .tag(delegate)
                .params("id", mockId)
                .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<MockPaperDetailBean>) {
                        val paper = result.entity?.record?.examV2PaperMain
                        if (result.success && paper != null) {
                            val questionList = initTestQuestion(paper)
                            if (questionList.isEmpty()) {
                                delegate.onSubmitMockPaperFail("暂无试卷")
                            } else {
                                // The time is scaled by 60 here before being passed on, so
                                // `addPaperRecord` receives the final value.
                                addPaperRecord(paper, questionList, userId, paperSubject, mockAllTime * 60L)
                            }
                        } else {
                            delegate.onSubmitMockPaperFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<MockPaperDetailBean>>?) {
                        super.onError(response)
                        delegate.onSubmitMockPaperFail("暂无试卷")
                    }
                })
    }

    /**
     * Flattens big question → question → small question, keeping paper order, so positions match
     * the order of the saved answers. Null outer lists are skipped; the innermost list is read
     * without a null check.
     */
    private fun initTestQuestion(paper: PaperMainBean): ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean> {
        val list = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
        paper.examV2BigQuestionMainList?.forEach {
            it.examV2QuestionMainList?.forEach {
                it.examV2SmallQuestionMainList.forEach {
                    list.add(it)
                }
            }
        }
        return list
    }

    private fun addPaperRecord(paper: PaperMainBean?, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, userId: Int, paperSubject: Subject, usedTime: Long) {
        if (paper != null) {
            // Sends nothing when `paper` is null; creation starts the record in state 1 and tags
            // it as a mock-test record under the given subject.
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
                            if (result.success && record != null) {
                                record.apply {
                                    // The server record is completed locally with the elapsed time
                                    // and question list before submission.
                                    answerRecordAnswerTotalTime = usedTime
                                    examV2SmallQuestionMains = questionList
                                    answerRecordAllNum = questionList.size
                                }
                                submitPaper(paper, record, userId)
                            } else {
                                delegate.onSubmitMockPaperFail(result.message)
                            }
                        }

                        override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                            super.onError(response)
                            delegate.onSubmitMockPaperFail("暂无试卷")
                        }
                    })
        }
    }

    /**
     * Requires `record.examV2SmallQuestionMains` to be filled in, and in the same order as the
     * saved answers. The answer at index i is paired with the question at index i, and an answer
     * beyond the list's end would throw.
     */
    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int) {
        // Marks the record as state 3 before it is serialized, so the posted JSON carries that
        // state.
        record.answerRecordState = 3
        // Reading saved answers, building the JSON and writing the file happen off the UI thread.
        // The request is then started back on the UI thread.
        ThreadUtils.runOnSubThread {
            // Answers are read back by paper id, so they must have been saved under the same id
            // during the test.
            TestAnswerListUtils.getUserAnswerList(paper.id)
                    .forEachIndexed { index, it ->
                        val userAnswer = PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean()
                        userAnswer.userId = userId
                        userAnswer.fkExamV2UserAnswerRecord = record.id
                        userAnswer.fkExamV2BigQuestionMain = it.mModuleId
                        userAnswer.fkExamV2QuestionMain = it.mBasicQuestionId
                        userAnswer.fkExamV2SmallQuestionMain = it.mQuestionId
                        userAnswer.fkPointId = it.mPath
                        userAnswer.userAnswerContent = it.getAnswerStr()
                        // Divides by 1000 and rounds, so 2500 becomes "3" and 1499 becomes "1".
                        userAnswer.userAnswerAnswerTime = (it.mUsedTime / 1000.0f).roundToInt().toString()
                        // The score written is the question's full `smallMainScore`, copied from
                        // the same index.
                        userAnswer.userAnswerScore =
                                record.examV2SmallQuestionMains[index].smallMainScore
                        // Attaches the answer and blanks the question's text, options, sources and
                        // audit fields. This keeps the uploaded JSON small, but it also clears
                        // them on the shared `record` object.
                        record.examV2SmallQuestionMains[index].run {
                            examV2UserAnswer = userAnswer
                            smallMainAnalysis = ""
                            examV2SmallQuestionOptionList = ArrayList()
                            smallMainQuestionContent = ""
                            smallMainOrigin = ""
                            smallMainAnalysis = ""
                            examV2SmallQuestionFromList = ArrayList()
                            modifyPeople = ""
                            addTime = ""
                            modifyTime = ""
                        }
                    }
            // Serialized once and used twice: saved to a file for the current user, then posted as
            // the batch parameter.
            val json = Gson().toJson(record)
            // The file copy is written before the upload starts, so it exists even if the request
            // fails.
            FileUtils.saveJsonToFile(
                json, "MockAddAnswer", SpUtils.getUserId()
            )
            ThreadUtils.runOnUIThread {
                OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", json)
                    .execute(object :
                        LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                        // Only a successful response that includes the updated record counts as a
                        // finished submission.
                        override fun onResult(result: Model<AddPaperRecordBean>) {
                            val paperAnswerRecordBean = result.entity?.record
                            if (result.success && paperAnswerRecordBean != null) {
                                delegate.onSubmitMockPaperSuccess(paperAnswerRecordBean)
                            } else {
                                delegate.onSubmitMockPaperFail(result.message)
                            }
                        }

                        override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                            // The base callback's error handling runs first, then the delegate
                            // receives the same fallback text used by the other failing steps.
                            super.onError(response)
                            delegate.onSubmitMockPaperFail("暂无试卷")
                        }
                    })

            }
        }
    }
}
