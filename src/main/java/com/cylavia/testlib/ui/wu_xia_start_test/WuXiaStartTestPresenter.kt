/*
 * Loads practice papers from the server and uploads a user's answer record, reporting each outcome
 * to the delegate. Stages 1 and 2 fetch a paper directly, while stage 3 first fetches an existing
 * answer record and then loads its paper through getTestPaper. Every submission path
 * (addPaperRecord, either updatePaperRecord overload) fills the record with used time and the
 * question list, then ends in submitPaper. submitPaper builds the answers on a background thread
 * and returns to the UI thread to post them. All requests are tagged with the delegate, and any
 * network error, even while loading a paper, reports the fixed text "网络错误" through
 * onPaperRecordAddFail.
 */
package com.cylavia.testlib.ui.wu_xia_start_test

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.AddPaperRecordBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperDetailBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.bean.WuXiaTestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import kotlin.math.roundToInt

class WuXiaStartTestPresenter(val delegate: WuXiaStartTestDelegate) {

    /**
     * Posts userId and qstNum. When the call succeeds, passes the paper to initTestPaper; when it
     * fails, only shows a toast and makes no delegate callback.
     */
    fun getPracticePaperStage1(userId: Int, qstNum: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PRACTICE_PAPER_STAGE_1)
            .tag(delegate)
            .params("userId", userId)
            .params("qstNum", qstNum)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    // This is read before the success check and may be null, so initTestPaper must
                    // accept a null paper.
                    val paper = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>) {
                    // The base class handles the error first, and only then is the delegate told
                    // about the failure.
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Behaves like stage 1, but also sends subjectId, and the question count goes under the key
     * "questionsNum" rather than "qstNum".
     */
    fun getPracticePaperStage2(userId: Int, qstNum: Int, subjectId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PRACTICE_PAPER_STAGE_2)
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", subjectId)
            .params("questionsNum", qstNum)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paper = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Runs in two steps. It fetches the user's stage-3 answer record and then requests that
     * record's paper by fkExamV2PaperMain. If entity or evuAnswerRecord is null, nothing further
     * happens and no delegate callback is made.
     */
    fun getPracticePaperStage3(userId: Int) {
        OkGo.post<Model<WuXiaTestRecordBean>>(TestAddress.GET_PRACTICE_PAPER_STAGE_3)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<WuXiaTestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<WuXiaTestRecordBean>) {
                    if (result.success) {
                        result.entity?.let {
                            it.evuAnswerRecord?.let {
                                // The record reaches the delegate before the paper request is
                                // issued, so initStage3Record always runs before the matching
                                // initTestPaper.
                                delegate.initStage3Record(it)
                                getTestPaper(it.fkExamV2PaperMain)
                            }
                        }
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<WuXiaTestRecordBean>>) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Fetches a full paper by its id. It is also called internally by stage 3 with the record's
     * paper id.
     */
    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL)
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

                override fun onError(response: Response<Model<PaperDetailBean>>) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }

            })
    }

    /**
     * Creates a new answer record with state 1, using paperSubject for the category and
     * testSubject for the record type. A null paper returns at once and makes no delegate
     * callback.
     */
    fun addPaperRecord(
        paper: PaperMainBean?,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int, paperSubject: Subject, testSubject: Subject, usedTime: Long,
        needSubmitPaper: Boolean
    ) {

        if (paper == null) {
            return
        }

        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.ADD_PAPER_RECORD)
            .tag(delegate)
            .params("fkExamV2PaperMain", paper.id)
            .params("answerRecordUserId", userId)
            .params("answerRecordState", 1)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("answerRecordType", testSubject.value)
            .params("answerRecordAllNum", questionList.size)
            .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                override fun onResult(result: Model<AddPaperRecordBean>) {
                    val record = result.entity?.record
                    // Success also needs a non-null record. Otherwise the server's message goes to
                    // onPaperRecordAddFail.
                    if (result.success && record != null) {
                        // When submitting now, the record is filled exactly as in the
                        // updatePaperRecord overloads before submitPaper runs. Otherwise the bare
                        // record goes to the delegate, which can later pass it to
                        // updatePaperRecord.
                        if (needSubmitPaper) {
                            record.answerRecordAnswerTotalTime = usedTime
                            record.examV2SmallQuestionMains = questionList
                            record.answerRecordAllNum = questionList.size
                            submitPaper(paper, record, userId)
                        } else {
                            delegate.onPaperRecordAddNoSubmitSuccess(record)
                        }

                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }

            })
    }

    /**
     * Submits a record the caller already holds, with no fetch first. If either paper or record is
     * null, it silently does nothing.
     */
    fun updatePaperRecord(
        paper: PaperMainBean?,
        record: PaperAnswerRecordBean?,
        userId: Int,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        usedTime: Long
    ) {
        if (paper != null && record != null) {
            record.answerRecordAnswerTotalTime = usedTime
            record.examV2SmallQuestionMains = questionList
            record.answerRecordAllNum = questionList.size
            submitPaper(paper, record, userId)
        }
    }

    /**
     * Looks up the stored record by recordId, then fills and submits it the same way as the
     * overload above. A null paper returns without a callback.
     */
    fun updatePaperRecord(
        paper: PaperMainBean?,
        recordId: Int,
        userId: Int,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        usedTime: Long
    ) {
        if (paper == null) {
            return
        }
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val record = result.entity?.examV2UserAnswerRecord
                    if (result.success && record != null) {
                        record.answerRecordAnswerTotalTime = usedTime
                        record.examV2SmallQuestionMains = questionList
                        record.answerRecordAllNum = questionList.size
                        submitPaper(paper, record, userId)
                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<TestRecordBean>>) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }


    /**
     * Marks the record with state 3 and attaches one user answer to each question, pairing them by
     * position. The stored answer at index i goes to examV2SmallQuestionMains[i], so that list
     * must hold at least as many entries as there are stored answers. The record is changed in
     * place.
     */
    fun submitPaper(
        paper: PaperMainBean,
        record: PaperAnswerRecordBean,
        userId: Int
    ) {

        record.answerRecordState = 3

        // Reading the stored answers, building the JSON and writing the file all happen off the UI
        // thread. The post and the delegate callbacks happen back on the UI thread.
        ThreadUtils.runOnSubThread {
            // Answers are looked up by paper.id, so they must have been saved under that same
            // paper id.
            val answerList = TestAnswerListUtils.getUserAnswerList(paper.id)
            for ((index, answer) in answerList.withIndex()) {
                val userAnswer =
                    PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean()
                userAnswer.userId = userId
                userAnswer.fkExamV2UserAnswerRecord = record.id
                userAnswer.fkExamV2BigQuestionMain = answer.mModuleId
                userAnswer.fkExamV2QuestionMain = answer.mBasicQuestionId
                userAnswer.fkExamV2SmallQuestionMain = answer.mQuestionId
                userAnswer.fkPointId = answer.mPath
                userAnswer.userAnswerContent = answer.getAnswerStr()
                // Used time is stored in milliseconds and sent as whole seconds in a string. For
                // example, 12500 ms gives 12.5, which rounds to "13".
                userAnswer.userAnswerAnswerTime = (answer.mUsedTime / 1000f).roundToInt().toString()
                // Copies the question's smallMainScore into the answer, so the value sent is the
                // question's own score field.
                userAnswer.userAnswerScore =
                    record.examV2SmallQuestionMains[index].smallMainScore
                //添加答案
                record.examV2SmallQuestionMains[index].examV2UserAnswer = userAnswer
                //小题解析允许为“”
                record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                // The question text, options, sources, origin and audit fields are blanked, so the
                // uploaded JSON carries ids and answers rather than display content.
                record.examV2SmallQuestionMains[index].examV2SmallQuestionOptionList = arrayListOf()
                record.examV2SmallQuestionMains[index].smallMainQuestionContent = ""
                record.examV2SmallQuestionMains[index].smallMainOrigin = ""
                record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList = arrayListOf()
                record.examV2SmallQuestionMains[index].modifyPeople = ""
                record.examV2SmallQuestionMains[index].addTime = ""
                record.examV2SmallQuestionMains[index].modifyTime = ""
            }
            // A copy of the prepared record is written through FileUtils under the name
            // "WuXiaAnswerJson" and the stored user id. This happens before the upload, so it runs
            // whatever the network result.
            FileUtils.saveJsonToFile(record, "WuXiaAnswerJson", SpUtils.getUserId())
            // The whole record, including every question with its attached answer, is serialised
            // into a single form parameter.
            val answerBatchJson = Gson().toJson(record)
            ThreadUtils.runOnUIThread {
                OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", answerBatchJson)
                    .execute(object :
                        LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                        override fun onResult(result: Model<AddPaperRecordBean>) {
                            // This shadows the outer record. The delegate receives the record
                            // returned by the server, not the one that was sent.
                            val record = result.entity?.record
                            if (result.success && record != null) {
                                delegate.onPaperRecordAddSuccess(record)
                            } else {
                                delegate.onPaperRecordAddFail(result.message)
                            }
                        }

                        override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                            super.onError(response)
                            delegate.onPaperRecordAddFail("网络错误")
                        }
                    })
            }
        }
    }
}
