/*
 * Runs one test paper from fetch to grading and feeds every result back through the delegate. A
 * paper is loaded with getTestPaper, then an answer record is created with addPaperRecord or
 * obtained through one of the getPaperRecord overloads. Each of these attaches the question list
 * to the record and hands it to submitPaper, which builds per-question user answers from the
 * locally stored answer list, uploads the record as JSON and, on success, refreshes the user's
 * special-test stage. getHandWriting and getAnswerSheet turn scan results into that same stored
 * answer list and group it by module for an answer sheet, so they must run before grading for the
 * scanned answers to be uploaded.
 */
package com.cylavia.testlib.ui.special_test_direct_answer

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
import com.cylavia.testlib.bean.SpecialTestStageBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.AnswerSheetModel
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.SpecialTestAnswerListUtils
import kotlin.math.roundToInt

/**
 * The delegate receives every success and failure callback, is passed to each LoaderNetCallBacks,
 * and tags every request except the stage refresh.
 */
class SpecialTestDirectAnswerPresenter(internal val delegate: SpecialTestDirectAnswerDelegate) {

    /**
     * The delegate gets the paper only when the call succeeded and the entity holds
     * examV2PaperMain; otherwise the server message is toasted and no delegate method runs.
     */
    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL)
            .tag(delegate)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paper = result.entity?.examV2PaperMain
                    if (result.success && paper != null) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**
     * Creates a server record with state 1 and answerRecordAllNum set to the question count. A
     * null paper fails at once with the same message as a network error, and no request is sent.
     * needSubmitPaper decides whether the new record is graded immediately or only returned to the
     * delegate.
     */
    fun addPaperRecord(paper: PaperMainBean?, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, userId: Int, paperSubject: Subject, testSubject: Subject, usedTime: Long, needSubmitPaper: Boolean) {
        if (paper == null) {
            delegate.onPaperRecordAddFail("网络错误")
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
                override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                    delegate.onPaperRecordAddFail("网络错误")
                }

                override fun onResult(result: Model<AddPaperRecordBean>) {
                    val record = result.entity?.record
                    if (result.success && record != null) {
                        // The question list must be attached before submitPaper, because grading
                        // indexes record.examV2SmallQuestionMains by the position of each stored
                        // answer.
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
            })
    }

    /**
     * Reuses a record the caller already holds, so no request is made. A null paper or record
     * returns without any delegate callback, and unlike addPaperRecord the answer time is left as
     * it is.
     */
    fun getPaperRecord(paper: PaperMainBean?, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, userId: Int, record: PaperAnswerRecordBean?) {
        if (paper == null || record == null) return
        record.examV2SmallQuestionMains = questionList
        record.answerRecordAllNum = questionList.size
        submitPaper(paper, record, userId)
    }

    /**
     * Fetches the record by id and then grades it the same way. A null paper returns silently,
     * while a failed or empty response reports onPaperRecordAddFail.
     */
    fun getPaperRecord(paper: PaperMainBean?, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, userId: Int, recordId: Int) {
        if (paper == null) return
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onError(response: Response<Model<TestRecordBean>>) {
                    delegate.onPaperRecordAddFail("网络错误")
                }

                override fun onResult(result: Model<TestRecordBean>) {
                    val userRecord = result.entity?.examV2UserAnswerRecord
                    if (result.success && userRecord != null) {
                        userRecord.examV2SmallQuestionMains = questionList
                        userRecord.answerRecordAllNum = questionList.size
                        submitPaper(paper, userRecord, userId)
                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }
            })
    }

    /**
     * The state is set to 3 before serialization so that the uploaded JSON carries it. The loop
     * relies on the stored answer list and the record's question list being aligned by index, with
     * the question list at least as long. Otherwise the indexing throws on the worker thread and
     * no callback fires.
     */
    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int) {
        // 批改套卷
        record.answerRecordState = 3
        ThreadUtils.runOnSubThread {
            SpecialTestAnswerListUtils.getUserAnswerList(paper.id).forEachIndexed { index, it ->
                PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean().apply {
                    this.userId = userId
                    this.fkExamV2UserAnswerRecord = record.id
                    this.fkExamV2BigQuestionMain = it.mModuleId
                    this.fkExamV2QuestionMain = it.mBasicQuestionId
                    this.fkExamV2SmallQuestionMain = it.mQuestionId
                    this.fkPointId = it.mPath
                    this.userAnswerContent = it.getAnswerStr()
                    // Milliseconds are turned into whole seconds as text: 12,345 ms gives 12.345,
                    // which becomes "12", and 12,500 ms gives 12.5, which becomes "13".
                    this.userAnswerAnswerTime = (it.mUsedTime / 1000f).roundToInt().toString()
                    this.userAnswerScore = record.examV2SmallQuestionMains[index].smallMainScore
                    record.examV2SmallQuestionMains[index].examV2UserAnswer = this
                    // These content fields and lists are emptied on the question objects
                    // themselves, so the posted JSON carries them blank.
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
            }
            // The JSON is built on the worker thread once every question is filled in, and the
            // request itself is started back on the UI thread.
            val json = Gson().toJson(record)
            ThreadUtils.runOnUIThread {
                //修改答题记录
                OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", json)
                    .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                        override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                            delegate.onPaperRecordAddFail("网络错误")
                        }

                        override fun onResult(result: Model<AddPaperRecordBean>) {
                            // This record is the one returned by the server, not the one that was
                            // sent. The stage refresh runs only after a successful update.
                            val record = result.entity?.record
                            if (result.success && record != null) {
                                delegate.onPaperRecordAddSuccess(record)
                                refreshUserSpecialTestState(userId)
                            } else {
                                delegate.onPaperRecordAddFail(result.message)
                            }
                        }
                    })
            }
        }
    }

    /**
     * scanAnswers and scanCheckResults must each be at least as long as the stored answer list.
     * Each character of a scan string becomes one answer entry, so "AC" gives ["A", "C"] and an
     * empty string clears the answer. The list is saved back before grouping, so later grading
     * sees the scanned answers.
     */
    fun getHandWriting(paperId: Int, scanAnswers: List<String>, scanCheckResults: List<Boolean>): ArrayList<TestAnswerSheetBean> {
        val userAnswerList = SpecialTestAnswerListUtils.getUserAnswerList(paperId)
        userAnswerList.forEachIndexed { index, it ->
            val scanAnswer = scanAnswers[index]
            it.mAnswerList.clear()
            scanAnswer.forEach { append ->
                it.mAnswerList.add(append.toString())
            }
            it.mAccept = scanCheckResults[index]
        }
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, userAnswerList)

        // groupBy keeps modules in order of first appearance, and each module's title is taken
        // from its first answer.
        val map = userAnswerList.groupBy { it.mModuleId }
        val answerList = ArrayList<TestAnswerSheetBean>()
        map.forEach {
            val title = it.value[0].mModuleName
            val list = ArrayList<TestAnswerDetailBean>()
            list.addAll(it.value)
            answerList.add(TestAnswerSheetBean(title, list))
        }
        return answerList
    }

    /**
     * scanAnswers must be at least as long as the stored answer list. Its items are changed in
     * place, and the changed items are what gets written to file below.
     */
    fun getAnswerSheet(paperId: Int, scanAnswers: List<AnswerSheetModel.AnswerSheetItemModel>): ArrayList<TestAnswerSheetBean> {
        val userAnswerList = SpecialTestAnswerListUtils.getUserAnswerList(paperId)
        userAnswerList.forEachIndexed { index, it ->
            val scanAnswer = scanAnswers[index]
            it.mAnswerList.clear()
            // For types 1 and 3, any marked sheet is reduced to the single option with the largest
            // factor. With factors 0.2, 0.7, 0.7 and 0.1 the result is B, because the strict
            // comparison keeps the earlier option on a tie. If no factor is above 0, A is chosen.
            // When nothing was marked, the answer stays empty and mAccept keeps its stored value.
            if (scanAnswer.type == 1 || scanAnswer.type == 3) {
                if (scanAnswer.checkA || scanAnswer.checkB || scanAnswer.checkC || scanAnswer.checkD) {
                    val factorList = arrayListOf(
                        scanAnswer.factorA, scanAnswer.factorB,
                        scanAnswer.factorC, scanAnswer.factorD
                    )
                    var maxValue = 0f
                    var maxIndex = 0
                    factorList.forEachIndexed { factorIndex, factorValue ->
                        if (factorValue > maxValue) {
                            maxIndex = factorIndex
                            maxValue = factorValue
                        }
                    }
                    // All four flags are rewritten, so only the chosen option stays checked, and
                    // its recommendAccept value becomes mAccept.
                    scanAnswer.checkA = maxIndex == 0
                    if (scanAnswer.checkA) {
                        it.mAccept = scanAnswer.recommendAcceptA
                    }
                    scanAnswer.checkB = maxIndex == 1
                    if (scanAnswer.checkB) {
                        it.mAccept = scanAnswer.recommendAcceptB
                    }
                    scanAnswer.checkC = maxIndex == 2
                    if (scanAnswer.checkC) {
                        it.mAccept = scanAnswer.recommendAcceptC
                    }
                    scanAnswer.checkD = maxIndex == 3
                    if (scanAnswer.checkD) {
                        it.mAccept = scanAnswer.recommendAcceptD
                    }
                }
            } else {
                // For other types, marked options are kept and a confidence check follows. Factors
                // are sorted so that first() is the weakest and last() the strongest in each
                // group.
                val selectList = ArrayList<Float>()
                val unSelectList = ArrayList<Float>()
                if (scanAnswer.checkA) {
                    selectList.add(scanAnswer.factorA)
                } else {
                    unSelectList.add(scanAnswer.factorA)
                }
                if (scanAnswer.checkB) {
                    selectList.add(scanAnswer.factorB)
                } else {
                    unSelectList.add(scanAnswer.factorB)
                }
                if (scanAnswer.checkC) {
                    selectList.add(scanAnswer.factorC)
                } else {
                    unSelectList.add(scanAnswer.factorC)
                }
                if (scanAnswer.checkD) {
                    selectList.add(scanAnswer.factorD)
                } else {
                    unSelectList.add(scanAnswer.factorD)
                }
                selectList.sort()
                unSelectList.sort()
                // With both groups present, the weakest marked factor must be at least twice the
                // strongest unmarked one: marked 0.6 and 0.8 against unmarked 0.1 and 0.3 gives
                // 0.6 ≥ 0.6, which accepts. When all four are marked, the weakest must be at least
                // half the strongest. No marks at all is accepted.
                var isAccept = if (selectList.isNotEmpty() && unSelectList.isNotEmpty()) {
                    selectList.first() >= unSelectList.last() * 2
                } else {
                    if (selectList.isNotEmpty()) {
                        selectList.first() >= selectList.last() / 2
                    } else {
                        true
                    }
                }
                // Any marked option whose recommendAccept is false rejects the answer, whatever
                // the factor check gave.
                if (scanAnswer.checkA && !scanAnswer.recommendAcceptA) {
                    isAccept = false
                }
                if (scanAnswer.checkB && !scanAnswer.recommendAcceptB) {
                    isAccept = false
                }
                if (scanAnswer.checkC && !scanAnswer.recommendAcceptC) {
                    isAccept = false
                }
                if (scanAnswer.checkD && !scanAnswer.recommendAcceptD) {
                    isAccept = false
                }
                it.mAccept = isAccept
            }
            // Letters are added in A to D order from the final flags, which for types 1 and 3 now
            // hold at most one option.
            if (scanAnswer.checkA) it.mAnswerList.add("A")
            if (scanAnswer.checkB) it.mAnswerList.add("B")
            if (scanAnswer.checkC) it.mAnswerList.add("C")
            if (scanAnswer.checkD) it.mAnswerList.add("D")
        }
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, userAnswerList)

        val map = userAnswerList.groupBy { it.mModuleId }
        val answerList = ArrayList<TestAnswerSheetBean>()
        map.forEach {
            val title = it.value[0].mModuleName
            val list = ArrayList<TestAnswerDetailBean>()
            list.addAll(it.value)
            answerList.add(TestAnswerSheetBean(title, list))
        }
        // The scan items are saved under the name "ScanResult" and the user id from SpUtils, after
        // the flags above were rewritten.
        FileUtils.saveJsonToFile(scanAnswers, "ScanResult", SpUtils.getUserId())
        return answerList
    }

    /**
     * Unlike the other requests, this one has no delegate tag. Both outcomes go to the stage
     * callbacks, not to the paper-record callbacks.
     */
    private fun refreshUserSpecialTestState(userId: Int) {
        OkGo.post<Model<SpecialTestStageBean>>(TestAddress.CHECK_USER_SPECIAL_STATE)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<SpecialTestStageBean>>(delegate, false) {
                override fun onError(response: Response<Model<SpecialTestStageBean>>) {
                    delegate.onGetUserSpecialTestStageFail("网络错误")
                }

                override fun onResult(result: Model<SpecialTestStageBean>) {
                    val stageBean = result.entity
                    if (result.success && stageBean != null) {
                        delegate.onGetUserSpecialTestStageSuccess(stageBean)
                    } else {
                        delegate.onGetUserSpecialTestStageFail(result.message)
                    }
                }
            })
    }

}
