/*
 * Loads exam papers from the server and hands them to the delegate, then builds and uploads the
 * user's answer record for a paper. The stage methods and getTestPaper each fetch a paper and pass
 * its examV2PaperMain to delegate.initTestPaper. Stage 3 first fetches an answer record and then
 * chains getTestPaper with that record's paper id. Submission comes in three forms: addPaperRecord
 * creates a record on the server, and the two updatePaperRecord overloads reuse a given record or
 * query one by id; all three end in submitPaper. submitPaper fills in per-question answers on a
 * worker thread, saves the record to a file and posts it from the UI thread.
 */
package com.pritanex.ui.wu_xia_start_test

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.AddPaperRecordBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperDetailBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.bean.WuXiaTestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils

import kotlin.math.roundToInt

/**
 * The delegate receives every result, tags every request and hosts every LoaderNetCallBacks.
 */
class WuXiaStartTestPresenter(private val delegate: WuXiaStartTestDelegate) {

    /**
     * A server-side failure only shows a toast with the server message, while a transport error
     * reaches the delegate through onPaperRecordAddFail.
     */
    fun getPracticePaperStage1(userId: Int, qstNum: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PRACTICE_PAPER_STAGE_1)
            .tag(delegate)
            .params("userId", userId)
            .params("qstNum", qstNum)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    // This is read before success is checked, so a successful reply with no entity
                    // passes null to initTestPaper.
                    val paperBean = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaper(paperBean)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                // super runs first so the base callback's own error handling happens before the
                // delegate is told.
                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Same flow as stage 1, but it also sends subjectId, and the question count goes under the key
     * questionsNum instead of qstNum.
     */
    fun getPracticePaperStage2(userId: Int, qstNum: Int, subjectId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PRACTICE_PAPER_STAGE_2)
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", subjectId)
            .params("questionsNum", qstNum)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paperBean = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaper(paperBean)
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

    /**
     * This reply carries an answer record rather than a paper, so a second request is needed to
     * load the paper itself.
     */
    fun getPracticePaperStage3(userId: Int) {
        OkGo.post<Model<WuXiaTestRecordBean>>(TestAddress.GET_PRACTICE_PAPER_STAGE_3)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<WuXiaTestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<WuXiaTestRecordBean>) {
                    if (result.success) {
                        // A successful reply without a record ends here silently, with no toast,
                        // no delegate call and no paper load.
                        val recordBean = result.entity?.evuAnswerRecord ?: return
                        // The delegate gets the record before the paper request is even sent, so
                        // it holds the record by the time initTestPaper arrives.
                        delegate.initStage3Record(recordBean)
                        getTestPaper(recordBean.fkExamV2PaperMain)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<WuXiaTestRecordBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Loads one paper by its id and handles the reply exactly like the stage requests.
     */
    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL)
            .tag(delegate)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paperBean = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaper(paperBean)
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

    /**
     * A null paper returns at once with no delegate callback. Otherwise the record is created with
     * answerRecordState 1 and the size of questionList as the total count. For example, a
     * 3-question list sends answerRecordAllNum 3, and the same 3 is written back into the returned
     * record before submission.
     */
    fun addPaperRecord(paper: PaperMainBean?,
                       questionList: ArrayList<QuestionMainListBean
                       .SmallQuestionMainListBean>,
                       userId: Int,
                       paperSubject: Subject,
                       testSubject: Subject, usedTime: Long, needSubmitPaper: Boolean) {
        if (paper == null) return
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
                    // A successful reply that lacks a record is treated as a failure and reported
                    // with the server message.
                    if (result.success && record != null) {
                        if (needSubmitPaper) {
                            //提交卷子
                            record.answerRecordAnswerTotalTime = usedTime
                            record.examV2SmallQuestionMains = questionList
                            record.answerRecordAllNum = questionList.size
                            submitPaper(paper, record, userId)
                        } else {
                            // Without submission, the caller keeps the new record and can later
                            // pass it to updatePaperRecord.
                            delegate.onPaperRecordAddNoSubmitSuccess(record)
                        }
                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * This overload makes no request of its own and goes straight to submission. If paper or
     * record is null, nothing happens and no callback fires.
     */
    fun updatePaperRecord(paper: PaperMainBean?, record: PaperAnswerRecordBean?,
                          userId: Int, questionList: ArrayList<QuestionMainListBean
            .SmallQuestionMainListBean>, usedTime: Long) {
        if (paper == null || record == null) return
        //提交卷子
        record.answerRecordAnswerTotalTime = usedTime
        record.examV2SmallQuestionMains = questionList
        record.answerRecordAllNum = questionList.size
        submitPaper(paper, record, userId)
    }

    /**
     * Fetches the stored record by recordId first, then fills it in and submits it the same way
     * addPaperRecord does.
     */
    fun updatePaperRecord(paper: PaperMainBean?, recordId: Int, userId: Int,
                          questionList: ArrayList<QuestionMainListBean
                          .SmallQuestionMainListBean>, usedTime: Long) {
        if (paper == null) return
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val record = result.entity?.examV2UserAnswerRecord
                    if (result.success && record != null) {
                        //提交卷子
                        record.answerRecordAnswerTotalTime = usedTime
                        record.examV2SmallQuestionMains = questionList
                        record.answerRecordAllNum = questionList.size
                        submitPaper(paper, record, userId)
                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<TestRecordBean>>?) {
                    super.onError(response)
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * submitPaper sets answerRecordState to 3, which differs from the 1 used at creation. The
     * loading view shown here is hidden by this method only on failure, so on success the delegate
     * must hide it itself.
     */
    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean,
                            userId: Int) {
        record.answerRecordState = 3
        delegate.showZhLoading()
        // Building and serialising the record runs off the UI thread. Only the network call goes
        // back to the main thread.
        ThreadUtils.runOnSubThread(Runnable {//开子线程，组装传给后台的实体
            // The answer list for the paper is paired with the questions by index. It therefore
            // has to be in the same order as record.examV2SmallQuestionMains and no longer than
            // it.
            val answerList = TestAnswerListUtils.getUserAnswerList(paper.id)
            for (i in answerList.indices) {
                val answerDetailBean = answerList[i]
                val answerBean = ExamV2UserAnswerBean()
                answerBean.userId = userId
                answerBean.fkExamV2UserAnswerRecord = record.id
                answerBean.fkExamV2BigQuestionMain = answerDetailBean.mModuleId
                answerBean.fkExamV2QuestionMain = answerDetailBean.mBasicQuestionId
                answerBean.fkExamV2SmallQuestionMain = answerDetailBean.mQuestionId
                answerBean.fkPointId = answerDetailBean.mPath
                answerBean.userAnswerContent = answerDetailBean.getAnswerStr()
                // Milliseconds become whole seconds. For example, 2500 ms gives 2.5, which rounds
                // to 3, and 1400 ms gives 1.4, which rounds to 1.
                answerBean.userAnswerAnswerTime = (answerDetailBean.mUsedTime / 1000f).roundToInt().toString()
                // The score is copied from the matching question's smallMainScore, not worked out
                // from the answer.
                answerBean.userAnswerScore = record.examV2SmallQuestionMains[i].smallMainScore

                // The answer is attached to the question object itself, and the following lines
                // blank that question's text-heavy fields in place.
                record.examV2SmallQuestionMains[i].examV2UserAnswer = answerBean
                //部分字段置为空，不随答题记录上传
                record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[i].examV2SmallQuestionOptionList =
                    ArrayList()
                record.examV2SmallQuestionMains[i].smallMainQuestionContent = ""
                record.examV2SmallQuestionMains[i].smallMainOrigin = ""
                record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[i].examV2SmallQuestionFromList =
                    ArrayList()
                record.examV2SmallQuestionMains[i].modifyPeople = ""
                record.examV2SmallQuestionMains[i].addTime = ""
                record.examV2SmallQuestionMains[i].modifyTime = ""
            }

            //把答题记录保存到文件
            FileUtils.saveJsonToFile(record,
                "WuXiaAnswerJson", SpUtils.getUserId()
            )
            // Serialising after the loop means the upload carries the attached answers and the
            // blanked question fields.
            val answerRecordBeanStr = Gson().toJson(record)
            // The request is sent from the UI thread, and the callback is built with false instead
            // of the true used by the other requests.
            ThreadUtils.runOnUIThread {//回到主线程，进行网络请求
                OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", answerRecordBeanStr)
                    .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, false) {
                        // On success, the delegate gets the record returned by the server rather
                        // than the one that was sent.
                        override fun onResult(result: Model<AddPaperRecordBean>) {
                            val record = result.entity?.record
                            if (result.success && record != null) {
                                delegate.onPaperRecordAddSuccess(record)
                            } else {
                                delegate.onPaperRecordAddFail(result.message)
                                // Loading is hidden only after the failure is reported, on both
                                // failure paths.
                                delegate.hideZhLoading()
                            }
                        }

                        override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                            super.onError(response)
                            // A transport error reports the same network error text as the other
                            // requests and also clears the loading view.
                            delegate.onPaperRecordAddFail("网络错误")
                            delegate.hideZhLoading()
                        }
                    })
            }
        })
    }
}
