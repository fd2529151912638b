/*
 * Loads a test paper and submits a user's answer record over OkGo, reporting each outcome to the
 * delegate. It also turns scanned answer sheets into the locally stored answer list for a paper.
 * Submission has three steps: an answer record is created, reused or fetched. For some paper
 * subjects a scan-plan update is sent without waiting for it. submitPaper then attaches the stored
 * answers, serializes the record on a background thread, posts it on the UI thread, and refreshes
 * the user's stage after a successful upload. The two scan methods overwrite the answers stored by
 * SpecialTestAnswerListUtils for the paper id, then regroup them by module for display.
 */
package com.pritanex.ui.special_test_direct_answer

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.AddPaperRecordBean
import com.pritanex.bean.ClockDetailCouseBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperDetailBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.SpecialTestStageBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetModel
import com.pritanex.utils.SpUtils
import com.pritanex.utils.SpecialTestAnswerListUtils
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import kotlin.math.roundToInt

/**
 * Holds only the delegate. It is the tag for most requests and receives every result, so the
 * presenter keeps no state of its own between calls.
 */
class SpecialTestDirectAnswerPresenter(
    private val delegate: SpecialTestDirectAnswerDelegate
) {

    /**
     * Calls initTestPaper only when the response succeeds and carries examV2PaperMain. A
     * successful response with no paper is treated like a failure and only shows the message.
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
     * Creates a server answer record with state 1 and the question count as its total. A null
     * paper fails at once without a request. With needSubmitPaper the returned record is filled in
     * and submitted; otherwise it is handed back untouched.
     */
    fun addPaperRecord(
        paper: PaperMainBean?,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int,
        paperSubject: Subject,
        testSubject: Subject,
        usedTime: Long,
        needSubmitPaper: Boolean
    ) {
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
                override fun onResult(result: Model<AddPaperRecordBean>) {
                    var record: PaperAnswerRecordBean? = result.entity?.record
                    if (result.success && record != null) {
                        if (needSubmitPaper) {
                            // These values are set on the server's record before it is passed on,
                            // so both the plan update and the uploaded JSON carry the local time,
                            // question list and count.
                            record.answerRecordAnswerTotalTime = usedTime
                            record.examV2SmallQuestionMains = questionList
                            record.answerRecordAllNum = questionList.size

                            // Arguments map positionally: the count goes to recRemark, the time to
                            // attr1, the server's right count to attr2, and the record id to
                            // attr3. The upload below does not wait for this request.
                            submitPlanTaskFromQrcode(
                                record.fkExamV2PaperMain, SpUtils.getUserId(), "1", record.answerRecordAllNum,
                                record.answerRecordAnswerTotalTime, record.answerRecordRightNum, record.id, "2",
                                paperSubject.value
                            )
                            submitPaper(paper, record, userId)
                        } else {
                            delegate.onPaperRecordAddNoSubmitSuccess(record)
                        }
                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Submits a record the caller already holds, with no request to create or fetch it. Unlike
     * addPaperRecord, it keeps the record's existing total time. A null paper or record returns
     * silently with no delegate callback.
     */
    fun getPaperRecord(
        paper: PaperMainBean?,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int,
        record: PaperAnswerRecordBean?,
        paperSubject: Int
    ) {
        if (paper == null || record == null) {
            return
        }
        record.examV2SmallQuestionMains = questionList
        record.answerRecordAllNum = questionList.size

        submitPlanTaskFromQrcode(
            record.fkExamV2PaperMain, SpUtils.getUserId(), "1", record.answerRecordAllNum,
            record.answerRecordAnswerTotalTime, record.answerRecordRightNum, record.id, "2", paperSubject
        )
        submitPaper(paper, record, userId)
    }

    /**
     * Fetches the record by id first, then follows the same submit steps as the overload above. A
     * null paper returns silently.
     */
    fun getPaperRecord(
        paper: PaperMainBean?,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int,
        recordId: Int,
        paperSubject: Int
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
                        record.examV2SmallQuestionMains = questionList
                        record.answerRecordAllNum = questionList.size

                        submitPlanTaskFromQrcode(
                            record.fkExamV2PaperMain, SpUtils.getUserId(), "1", record.answerRecordAllNum,
                            record.answerRecordAnswerTotalTime, record.answerRecordRightNum, record.id, "2", paperSubject
                        )
                        submitPaper(paper, record, userId)
                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<TestRecordBean>>?) {
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    /**
     * Sends a request only when paperSubject equals one of the four listed subject values; any
     * other value does nothing. A failed result shows its message, and transport errors are left
     * to the base callback.
     */
    fun submitPlanTaskFromQrcode( fkExaminationPaper: Int, fkUser: Int, recStatus: String,
        recRemark: Int, attr1: Long, attr2: String, attr3: Int, attr4: String ,paperSubject: Int) {
        if (paperSubject == Subject.PAPER_XC.value
            || paperSubject == Subject.PAPER_ZC.value
            || paperSubject == Subject.PAPER_GJ.value
            || paperSubject == Subject.PAPER_WZX.value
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
                .execute(object :
                    LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                    // Both overrides only defer to the base callback and add no behaviour.
                    override fun onSuccess(response: Response<Model<ClockDetailCouseBean>>?) {
                        super.onSuccess(response)
                    }
                    override fun onResult(result: Model<ClockDetailCouseBean>) {
                        if (!result.success) {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<ClockDetailCouseBean>>?)
                    {
                        super.onError(response)
                    }
                })
        }

    }


    /**
     * Expects the stored answer list for paper.id to line up by index with
     * record.examV2SmallQuestionMains. Entry i writes into question i, and a longer stored list
     * would index past the question list.
     */
    private fun submitPaper(
        paper: PaperMainBean,
        record: PaperAnswerRecordBean,
        userId: Int
    ) {
        // The state is set before serialization, so the uploaded JSON carries state 3, not the 1
        // used when the record was created.
        record.answerRecordState = 3

        // The loop and the Gson serialization run off the UI thread. Only the network call is
        // moved back to the UI thread.
        ThreadUtils.runOnSubThread {
            SpecialTestAnswerListUtils.getUserAnswerList(paper.id).forEachIndexed { index, it ->
                val answer = PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean()
                answer.userId = userId // 用户ID
                answer.fkExamV2UserAnswerRecord = record.id // 测试记录ID
                answer.fkExamV2BigQuestionMain = it.mModuleId // 试卷大模块ID
                answer.fkExamV2QuestionMain = it.mBasicQuestionId // 题目ID
                answer.fkExamV2SmallQuestionMain = it.mQuestionId // 题号ID
                answer.fkPointId = it.mPath // 考点ID
                answer.userAnswerContent = it.getAnswerStr() // 用户答案
                // The stored time is divided by 1000 and rounded half up, then sent as text. For
                // example, 2499 becomes "2" and 2500 becomes "3".
                answer.userAnswerAnswerTime =
                    (it.mUsedTime / 1000f).roundToInt().toString() // 用户作答用时
                // Copies the question's smallMainScore as it stands. No score is worked out here
                // from whether the answer is right.
                answer.userAnswerScore = record.examV2SmallQuestionMains[index].smallMainScore // 用户答题得分
                record.examV2SmallQuestionMains[index].examV2UserAnswer = answer // 用户提交的答案记录

                // 最后不要将无用的数据收集，以减少数据量大小
                record.examV2SmallQuestionMains[index].smallMainAnalysis = "" // 题目解析
                record.examV2SmallQuestionMains[index].examV2SmallQuestionOptionList = ArrayList() // 选项答案列表
                record.examV2SmallQuestionMains[index].smallMainQuestionContent = "" // 小题题目内容
                record.examV2SmallQuestionMains[index].smallMainOrigin = "" // 题目出自
                record.examV2SmallQuestionMains[index].smallMainAnalysis = ""// 题目解析
                record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList = ArrayList() // 考题出处列表
                record.examV2SmallQuestionMains[index].modifyPeople = "" // 修改人ID
                record.examV2SmallQuestionMains[index].addTime = "" // 创建时间
                record.examV2SmallQuestionMains[index].modifyTime = "" // 最后更新时间
            }
            // Serializes the whole record, including the trimmed questions and the answers just
            // attached.
            val json = Gson().toJson(record)

            ThreadUtils.runOnUIThread {
                OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", json)
                    .execute(object :
                        LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                        override fun onResult(result: Model<AddPaperRecordBean>) {
                            val record = result.entity?.record

                            if (result.success && record != null) {
                                delegate.onPaperRecordAddSuccess(record)
                                // The stage refresh starts only after a successful upload with a
                                // non-null record. It reports through its own delegate callbacks.
                                refreshUserSpecialTestState(userId)
                            } else {
                                delegate.onPaperRecordAddFail(result.message)
                            }
                        }

                        override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                            delegate.onPaperRecordAddFail("网络错误")
                        }
                    })
            }
        }
    }

    /**
     * Each scanned string is split into one answer per character, so "AC" becomes ["A","C"]. The
     * accept flag comes from the matching entry in scanCheckResults. Both lists must have at least
     * as many entries as the stored answers.
     */
    fun getHandWriting(
        paperId: Int,
        scanAnswers: List<String>,
        scanCheckResults: List<Boolean>
    ): ArrayList<TestAnswerSheetBean> {
        val answerSheetDetailBeans = SpecialTestAnswerListUtils.getUserAnswerList(paperId)

        answerSheetDetailBeans
            .forEachIndexed { index, it ->
                val scanAnswer = scanAnswers[index]
                it.mAnswerList.clear()
                for (char in scanAnswer) {
                    it.mAnswerList.add(char.toString())
                }
                it.mAccept = scanCheckResults[index]
            }

        // Writes the updated answers back, so a later submitPaper for this paper id sends the
        // scanned values.
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, answerSheetDetailBeans)

        // The LinkedHashMap keeps modules in order of first appearance, and a null module id forms
        // its own group. Every group gets at least one entry, so reading index 0 below cannot
        // fail.
        val answerSheetMap = LinkedHashMap<Int?, ArrayList<TestAnswerDetailBean>>()
        for (it in answerSheetDetailBeans) {
            answerSheetMap.getOrPut(it.mModuleId) {
                ArrayList()
            }.add(it)
        }

        val answerSheetDataBeans = ArrayList<TestAnswerSheetBean>()
        for ((_, answerSheetBeans) in answerSheetMap) {
            val moduleName = answerSheetBeans[0].mModuleName

            // Each group is copied into a new list before it is wrapped in a TestAnswerSheetBean.
            val beans = ArrayList<TestAnswerDetailBean>()
            beans.addAll(answerSheetBeans)
            val answerSheetDataBean = TestAnswerSheetBean(moduleName, beans)
            answerSheetDataBeans.add(answerSheetDataBean)
        }

        return answerSheetDataBeans
    }

    /**
     * Applies scan results by index to the stored answers, settles which options count as checked
     * and whether the answer is accepted, saves the answers, and groups them by module.
     * scanAnswers must be at least as long as the stored list.
     */
    fun getAnswerSheet(
        paperId: Int,
        scanAnswers: List<AnswerSheetModel.AnswerSheetItemModel>
    ): ArrayList<TestAnswerSheetBean> {
        val answerSheetDetailBeans = SpecialTestAnswerListUtils.getUserAnswerList(paperId)

        answerSheetDetailBeans
            .forEachIndexed { index, it ->
                val scanAnswer = scanAnswers[index]
                it.mAnswerList.clear()

                // For types 1 and 3, when any option is checked, only the option with the highest
                // factor is kept. Because the test is strictly greater and starts from 0, a tie
                // keeps the earlier option. For example, factors 0.2, 0.7, 0.7, 0.1 keep B, and
                // all factors at or below 0 keep A. If nothing is checked, the checks and mAccept
                // are left as they were.
                if (scanAnswer.type == 1 || scanAnswer.type == 3) {
                    if (scanAnswer.checkA || scanAnswer.checkB || scanAnswer.checkC || scanAnswer.checkD) {
                        var maxFactor = 0f
                        val factors = ArrayList<Float>()
                        factors.add(scanAnswer.factorA)
                        factors.add(scanAnswer.factorB)
                        factors.add(scanAnswer.factorC)
                        factors.add(scanAnswer.factorD)

                        var maxIndex = 0
                        factors.forEachIndexed { factorIndex, factor ->
                            if (factor > maxFactor) {
                                maxFactor = factor
                                maxIndex = factorIndex
                            }
                        }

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
                    // For other types, checked and unchecked factors are split and sorted
                    // ascending, so first() is the smallest and last() the largest in each list.
                    val factorsUnCheck = ArrayList<Float>()
                    val factorsCheck = ArrayList<Float>()

                    if (scanAnswer.checkA) {
                        factorsCheck.add(scanAnswer.factorA)
                    } else {
                        factorsUnCheck.add(scanAnswer.factorA)
                    }
                    if (scanAnswer.checkB) {
                        factorsCheck.add(scanAnswer.factorB)
                    } else {
                        factorsUnCheck.add(scanAnswer.factorB)
                    }
                    if (scanAnswer.checkC) {
                        factorsCheck.add(scanAnswer.factorC)
                    } else {
                        factorsUnCheck.add(scanAnswer.factorC)
                    }
                    if (scanAnswer.checkD) {
                        factorsCheck.add(scanAnswer.factorD)
                    } else {
                        factorsUnCheck.add(scanAnswer.factorD)
                    }
                    factorsCheck.sort()
                    factorsUnCheck.sort()

                    // With both lists non-empty, the answer is rejected when the smallest checked
                    // factor is below twice the largest unchecked one. Checked [0.9] with
                    // unchecked [0.1, 0.3] passes, since 0.9 is not below 0.6; checked [0.5] with
                    // unchecked [0.3] fails. With only checked factors, [0.2, 0.6] fails because
                    // 0.2 is below 0.3. With nothing checked the condition is false, so the answer
                    // is accepted with an empty answer list.
                    var isAccept = !(if (factorsCheck.isNotEmpty() && factorsUnCheck.isNotEmpty()) {
                        factorsCheck.first() < factorsUnCheck.last() * 2
                    } else if (factorsCheck.isNotEmpty()) {
                        factorsCheck.first() < factorsCheck.last() / 2
                    } else {
                        false
                    })

                    // isAccept成立的前一半是排除了排序大的值一半多于小的值的情况
                    // 剩下的情况则是要通过是否建议来确认
                    if (isAccept) {
                        // Each checked option's recommendation is applied in turn. Once one is
                        // false, later options are no longer consulted and the answer stays
                        // rejected.
                        if (scanAnswer.checkA) {
                            isAccept = scanAnswer.recommendAcceptA
                        }
                        if (isAccept && scanAnswer.checkB) {
                            isAccept = scanAnswer.recommendAcceptB
                        }
                        if (isAccept && scanAnswer.checkC) {
                            isAccept = scanAnswer.recommendAcceptC
                        }
                        if (isAccept && scanAnswer.checkD) {
                            isAccept = scanAnswer.recommendAcceptD
                        }
                    }

                    it.mAccept = isAccept
                }

                // Letters are added in A to D order from the final check flags, so types 1 and 3
                // end with at most one letter after the reduction above.
                if (scanAnswer.checkA) {
                    it.mAnswerList.add("A")
                }

                if (scanAnswer.checkB) {
                    it.mAnswerList.add("B")
                }

                if (scanAnswer.checkC) {
                    it.mAnswerList.add("C")
                }

                if (scanAnswer.checkD) {
                    it.mAnswerList.add("D")
                }
            }

        // Persists the rebuilt answers under the paper id before grouping, as getHandWriting does.
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, answerSheetDetailBeans)

        val answerSheetMap = LinkedHashMap<Int?, ArrayList<TestAnswerDetailBean>>()
        for (it in answerSheetDetailBeans) {
            answerSheetMap.getOrPut(it.mModuleId) {
                ArrayList()
            }.add(it)
        }

        val answerSheetDataBeans = ArrayList<TestAnswerSheetBean>()
        for ((_, answerSheetBeans) in answerSheetMap) {
            val moduleName = answerSheetBeans[0].mModuleName

            val beans = ArrayList<TestAnswerDetailBean>()
            beans.addAll(answerSheetBeans)
            val answerSheetDataBean = TestAnswerSheetBean(moduleName, beans)
            answerSheetDataBeans.add(answerSheetDataBean)
        }

        // The scan models are saved after the type 1 and 3 branch has rewritten their check flags,
        // so the file holds the reduced choices and not the raw scan.
        FileUtils.saveJsonToFile(scanAnswers, "ScanResult", SpUtils.getUserId())

        return answerSheetDataBeans
    }

    /**
     * This request is not tagged with the delegate, unlike the others. A failure or missing entity
     * goes to onGetUserSpecialTestStageFail.
     */
    private fun refreshUserSpecialTestState(userId: Int) {
        OkGo.post<Model<SpecialTestStageBean>>(TestAddress.CHECK_USER_SPECIAL_STATE)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<SpecialTestStageBean>>(delegate, false) {
                override fun onResult(result: Model<SpecialTestStageBean>) {
                    val bean = result.entity
                    if (result.success && bean != null) {
                        delegate.onGetUserSpecialTestStageSuccess(bean)
                    } else {
                        delegate.onGetUserSpecialTestStageFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<SpecialTestStageBean>>?) {
                    delegate.onGetUserSpecialTestStageFail("网络错误")
                }
            })
    }
}
