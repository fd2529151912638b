/*
 * Drives the answer-checking screen: it loads a paper, turns scanned handwriting or answer-sheet
 * results into answer sheets grouped by module, and submits the user's answers as an answer
 * record. Every network outcome goes back through the delegate, which also tags most requests.
 * Submission follows a fixed chain: a record is created (addPaperRecord), fetched by id, or passed
 * in; then submitPaper marks it state 3, attaches one user answer per stored answer on a worker
 * thread, serializes it and posts it from the UI thread, and on success refreshes the user's
 * special-test state. The answer list that SpecialTestAnswerListUtils keeps per paper id is shared
 * state: both check methods rewrite it, and submitPaper reads it back by position.
 */
package com.cylavia.testlib.ui.special_test_check_answer

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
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
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.testlib.bean.SpecialTestStageBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.AnswerSheetModel.AnswerSheetItemModel
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.SpecialTestAnswerListUtils
import kotlin.math.roundToInt

/**
 * Description: 核对答案页面 逻辑处理
 */
class SpecialTestCheckAnswerPresenter(private val delegate: SpecialTestCheckAnswerDelegate) {

    /**
     * 获取试卷数据
     */
    fun getTestPaper(paperId: Int) {
        // Tagged with the delegate like the other screen requests; only the two fire-and-forget
        // calls at the end of the class are untagged.
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL).tag(delegate)
                .params("id", paperId).execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<PaperDetailBean>) {
                        val testPaper = result.entity?.examV2PaperMain
                        // Only a successful result that actually carries examV2PaperMain reaches
                        // initTestPaper; a success flag with a missing paper is treated like a
                        // failure and only the server message is shown.
                        if (result.success && testPaper != null) {
                            delegate.initTestPaper(testPaper)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * 添加作答记录（按需提交试卷）
     */
    fun addPaperRecord(paper: PaperMainBean?, questionList: ArrayList<SmallQuestionMainListBean>,
                       userId: Int, paperSubject: Subject, testSubject: Subject,
                       usedTime: Long, needSubmitPaper: Boolean) {
        // With no paper, no request is sent and the delegate gets the same failure text as a
        // transport error.
        if (paper == null) {
            delegate.onPaperRecordAddFail("网络错误")
            return
        }
        // Creates a fresh record in state 1 with the question count; submitPaper later moves the
        // same record to state 3.
        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.ADD_PAPER_RECORD).tag(delegate)
                .params("fkExamV2PaperMain", paper.id)              // 试卷Id
                .params("answerRecordUserId", userId)               // 用户id
                .params("answerRecordState", 1)                     // 作答状态
                .params("fkExamV2PaperCategroy", paperSubject.value)// 试卷学科
                .params("answerRecordType", testSubject.value)      // 做题学科
                .params("answerRecordAllNum", questionList.size)    // 题目数量
                .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {

                    override fun onResult(result: Model<AddPaperRecordBean>) {
                        val record = result.entity?.record
                        if (result.success && record != null) {
                            // When needSubmitPaper is false, the delegate receives the bare record
                            // so the screen can submit it later through the getPaperRecord
                            // overload that takes a record.
                            if (needSubmitPaper) {
                                record.answerRecordAnswerTotalTime = usedTime
                                record.examV2SmallQuestionMains = questionList
                                record.answerRecordAllNum = questionList.size// 设置本次作答这张试卷所有小题的答案
                                submitPaper(paper, record, userId)
                            } else {
                                delegate.onPaperRecordAddNoSubmitSuccess(record)
                            }
                        } else {
                            delegate.onPaperRecordAddFail(result.message)
                        }
                    }

                    // Transport failures and server rejections both end in onPaperRecordAddFail,
                    // so the screen handles them the same way.
                    override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }

    /**
     * 使用已有作答记录提交试卷
     */
    fun getPaperRecord(paper: PaperMainBean?, questionList: ArrayList<SmallQuestionMainListBean>, userId: Int, record: PaperAnswerRecordBean?) {
        // If either argument is null, nothing is sent and no delegate callback fires.
        if (paper != null && record != null) {
            record.examV2SmallQuestionMains = questionList
            record.answerRecordAllNum = questionList.size// 设置本次作答这张试卷所有小题的答案
            submitPaper(paper, record, userId)
        }
    }

    /**
     * 获取作答记录结果并提交试卷
     * (使用作答记录id，从接口查询作答记录)
     */
    fun getPaperRecord(paper: PaperMainBean?, questionList: ArrayList<SmallQuestionMainListBean>, userId: Int, recordId: Int) {
        // A null paper returns without any callback, unlike addPaperRecord, which reports a
        // failure.
        paper ?: return
        // Loads the existing record by id; the question list and count are then attached before
        // submitting, exactly as in the other two entry points.
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD).tag(delegate)
                .params("id", recordId) // 作答记录id
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                    override fun onResult(result: Model<TestRecordBean>) {
                        val record = result.entity?.examV2UserAnswerRecord
                        if (result.success && record != null) {
                            record.examV2SmallQuestionMains = questionList
                            record.answerRecordAllNum = questionList.size// 设置本次作答这张试卷所有小题的答案
                            submitPaper(paper, record, userId)
                        } else {
                            delegate.onPaperRecordAddFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<TestRecordBean>>) {
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }

    /**
     * Needs record.examV2SmallQuestionMains to be set before the call; all three callers set it to
     * the question list just before they call this.
     */
    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int) {
        record.answerRecordState = 3// 设置作答状态为3
        // Building the answers and serializing the record run on a worker thread. Only the
        // resulting JSON string crosses back to the UI thread, where the request is started.
        ThreadUtils.runOnSubThread(object : Runnable {
            override fun run() {
                val userAnswers = SpecialTestAnswerListUtils.getUserAnswerList(paper.id)
                // Stored answers are paired with questions by position. Answer i is written into
                // question i, so both lists must be in the same order, and the question list must
                // have at least as many entries as there are stored answers.
                userAnswers.forEachIndexed { i, answer ->
                    // 设置本次作答结果（答案和耗时、分数）
                    val userAnswer = SmallQuestionMainListBean.ExamV2UserAnswerBean()
                    userAnswer.userId = userId
                    userAnswer.fkExamV2UserAnswerRecord = record.id
                    userAnswer.fkExamV2BigQuestionMain = answer.mModuleId
                    userAnswer.fkExamV2QuestionMain = answer.mBasicQuestionId
                    userAnswer.fkExamV2SmallQuestionMain = answer.mQuestionId
                    userAnswer.fkPointId = answer.mPath
                    userAnswer.userAnswerContent = answer.getAnswerStr()
                    // Converts milliseconds to whole seconds, rounded. For example, 12600 ms
                    // becomes 12.6, which is sent as "13", and 12400 ms is sent as "12".
                    userAnswer.userAnswerAnswerTime = (answer.mUsedTime / 1000f).roundToInt().toString()
                    // The score written is the question's own smallMainScore, copied from the
                    // question at the same position.
                    userAnswer.userAnswerScore = record.examV2SmallQuestionMains[i].smallMainScore
                    record.examV2SmallQuestionMains[i].examV2UserAnswer = userAnswer

                    // 清空记录中的一些字段
                    record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                    // Question text, options, analysis, origin and audit fields are blanked, so
                    // the serialized record carries the answers without the question content.
                    record.examV2SmallQuestionMains[i].examV2SmallQuestionOptionList = ArrayList()
                    record.examV2SmallQuestionMains[i].smallMainQuestionContent = ""
                    record.examV2SmallQuestionMains[i].smallMainOrigin = ""
                    record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                    record.examV2SmallQuestionMains[i].examV2SmallQuestionFromList = ArrayList()
                    record.examV2SmallQuestionMains[i].modifyPeople = ""
                    record.examV2SmallQuestionMains[i].addTime = ""
                    record.examV2SmallQuestionMains[i].modifyTime = ""
                }
                // 提交作答记录
                val gSon = Gson()
                // The whole record, including the modified question list, goes into a single form
                // parameter of the update request.
                val answerJson = gSon.toJson(record)

                ThreadUtils.runOnUIThread(object : Runnable {
                    override fun run() {
                        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD).tag(delegate)
                                .params("examV2UserAnswerRecordBatch", answerJson)// 更新之前的记录
                                .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {

                                    // On success the delegate is told first, and the special-test
                                    // state refresh starts only afterwards; a failure skips the
                                    // refresh.
                                    override fun onResult(result: Model<AddPaperRecordBean>) {
                                        val successRecord = result.entity?.record
                                        if (result.success && successRecord != null) {
                                            delegate.onPaperRecordAddSuccess(successRecord)

                                            // 提交作答记录后，刷新用户专项测试状态
                                            refreshUserSpecialTestState(userId)
                                        } else {
                                            delegate.onPaperRecordAddFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<AddPaperRecordBean>>) {
                                        delegate.onPaperRecordAddFail("网络错误")
                                    }
                                })
                    }
                })
            }
        })
    }

    /**
     * 获取手写答案（核对）
     */
    fun getHandWriting(paperId: Int, scanAnswers: List<String>, scanCheckResults: List<Boolean>): ArrayList<TestAnswerSheetBean> {
        // scanAnswers and scanCheckResults are read at the index of each stored answer, so each
        // must have at least as many entries as the stored list.
        val organizedAnswers = SpecialTestAnswerListUtils.getUserAnswerList(paperId)   // 获取已经填写的答案
        organizedAnswers.forEachIndexed { i, answer ->                          // 将答案进行填充
            // 答案初始化
            val oneAnswer = scanAnswers[i]
            // Each scanned string replaces the previous answer one character per entry. For
            // example, "AC" becomes ["A", "C"], and an empty string leaves the answer empty.
            answer.mAnswerList.clear()
            oneAnswer.forEach { char ->
                answer.mAnswerList.add(char.toString())
            }
            // 填充扫描校验结果
            answer.mAccept = scanCheckResults[i]
        }
        // Writes the checked answers back so that a later submitPaper for this paper reads these
        // values rather than the ones filled in earlier.
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, organizedAnswers)// 刷新原始数据

        // 按模块区分结果
        val sortModulesMap = mutableMapOf<Int?, ArrayList<TestAnswerDetailBean>>()
        organizedAnswers.forEach {
            var moduleAnswers = sortModulesMap[it.mModuleId]
            if (moduleAnswers == null) {
                moduleAnswers = arrayListOf()
                sortModulesMap[it.mModuleId] = moduleAnswers
            }
            moduleAnswers.add(it)
        }
        // Every group has at least one answer, so value[0] always exists; its mModuleName becomes
        // the sheet title.
        val answerSheetlist = arrayListOf<TestAnswerSheetBean>()
        sortModulesMap.forEach {
            // 以moduleId分组，取模块名称作为答题卡标题
            answerSheetlist.add(TestAnswerSheetBean(it.value[0].mModuleName, arrayListOf<TestAnswerDetailBean>().apply { this.addAll(it.value) }))
        }
        return answerSheetlist
        // moduleId
        //      题号数量
        //              题号
        //              答案
    }

    /**
     * 获取答题卡扫描结果（核对）
     */
    fun getAnswerSheet(paperId: Int, scanAnswers: List<AnswerSheetItemModel>): ArrayList<TestAnswerSheetBean> {
        // 1.将扫描的结果填入
        val organizedAnswers = SpecialTestAnswerListUtils.getUserAnswerList(paperId)   // 获取已经填写的答案
        // Each stored answer is matched to the scan item at the same index, so scanAnswers must be
        // at least as long as the stored list.
        organizedAnswers.forEachIndexed { i, answer ->                          // 将答案进行填充
            val answerItem = scanAnswers[i]
            answer.mAnswerList.clear()
            // For types 1 and 3, exactly one option is kept: the one with the highest factor. The
            // check flags of the scan item are rewritten to match, and acceptance is taken from
            // that option's recommendation.
            if (answerItem.type == 1 || answerItem.type == 3) {// 取4个选项中因子最高的作为答案
                // If nothing was marked, the answer stays empty and mAccept keeps whatever value
                // the stored answer already had.
                if (!answerItem.checkA && !answerItem.checkB && !answerItem.checkC && !answerItem.checkD) {
                    // 如果没有选项被选上，就跳过了
                } else {
                    val factors = arrayListOf<Float>()
                    factors.add(answerItem.factorA)
                    factors.add(answerItem.factorB)
                    factors.add(answerItem.factorC)
                    factors.add(answerItem.factorD)
                    var maxFactor = 0f
                    var maxIndex = 0
                    // The comparison is strictly greater, so on a tie the earlier option wins. For
                    // example, factors 0.2, 0.7, 0.7, 0.1 give index 1, which is B.
                    factors.forEachIndexed { i, curFactor ->
                        if (curFactor > maxFactor) {
                            maxFactor = curFactor
                            maxIndex = i
                        }
                    }
                    answerItem.checkA = maxIndex == 0
                    if (answerItem.checkA) {
                        answer.mAccept = answerItem.recommendAcceptA
                    }
                    answerItem.checkB = maxIndex == 1
                    if (answerItem.checkB) {
                        answer.mAccept = answerItem.recommendAcceptB
                    }
                    answerItem.checkC = maxIndex == 2
                    if (answerItem.checkC) {
                        answer.mAccept = answerItem.recommendAcceptC
                    }
                    answerItem.checkD = maxIndex == 3
                    if (answerItem.checkD) {
                        answer.mAccept = answerItem.recommendAcceptD
                    }
                }
            } else {
                // 2.判断是否接受，这里的策略是：通过作答结果的factor比例进行判断
                val checkRightList = arrayListOf<Float>()
                val checkWrongList = arrayListOf<Float>()
                if (answerItem.checkA) {
                    checkRightList.add(answerItem.factorA)
                } else {
                    checkWrongList.add(answerItem.factorA)
                }
                if (answerItem.checkB) {
                    checkRightList.add(answerItem.factorB)
                } else {
                    checkWrongList.add(answerItem.factorB)
                }
                if (answerItem.checkC) {
                    checkRightList.add(answerItem.factorC)
                } else {
                    checkWrongList.add(answerItem.factorC)
                }
                if (answerItem.checkD) {
                    checkRightList.add(answerItem.factorD)
                } else {
                    checkWrongList.add(answerItem.factorD)
                }
                checkRightList.sort()
                checkWrongList.sort()
                var isAccept = true
                if (checkRightList.isNotEmpty() && checkWrongList.isNotEmpty()) {// 如果两者都有值
                    // Accept only if the weakest marked option is at least twice the strongest
                    // unmarked one. For example, marked 0.8 and 0.5 against unmarked 0.2 and 0.3
                    // gives 0.5 ≥ 0.6, so the answer is rejected.
                    isAccept = checkRightList.first() >= (checkWrongList.last() * 2)
                } else if (checkRightList.isNotEmpty()) {// 只有正确有值
                    // When all four are marked, the weakest must be at least half of the
                    // strongest. For example, 0.9 and 0.4 gives 0.4 ≥ 0.45, so it is rejected.
                    // When nothing is marked, isAccept stays true.
                    isAccept = checkRightList.first() >= (checkRightList.last() / 2)
                }
                // 选中的选项不被推荐接受时，不接受
                if (answerItem.checkA) {
                    // A marked option whose recommendAccept is false vetoes acceptance, even if
                    // the factor ratio passed.
                    isAccept = isAccept && answerItem.recommendAcceptA
                }
                if (answerItem.checkB) {
                    isAccept = isAccept && answerItem.recommendAcceptB
                }
                if (answerItem.checkC) {
                    isAccept = isAccept && answerItem.recommendAcceptC
                }
                if (answerItem.checkD) {
                    isAccept = isAccept && answerItem.recommendAcceptD
                }
                answer.mAccept = isAccept
            }

            // 填选择结果
            if (answerItem.checkA) {
                // Options are appended in A–D order from the possibly rewritten check flags. For
                // example, marks on A and C give ["A", "C"], and a single-choice item yields at
                // most one letter.
                answer.mAnswerList.add("A")
            }
            if (answerItem.checkB) {
                answer.mAnswerList.add("B")
            }
            if (answerItem.checkC) {
                answer.mAnswerList.add("C")
            }
            if (answerItem.checkD) {
                answer.mAnswerList.add("D")
            }
        }
        // Writes the scanned answers back so that submitPaper for this paper uses them.
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, organizedAnswers)// 刷新原始数据

        // 按模块区分结果
        val sortModulesMap = mutableMapOf<Int?, ArrayList<TestAnswerDetailBean>>()
        // Same grouping as in getHandWriting: insertion-ordered by module id, and each sheet is
        // titled with the first answer's module name.
        organizedAnswers.forEach {
            var modleAnswers = sortModulesMap[it.mModuleId]
            if (modleAnswers == null) {
                modleAnswers = arrayListOf()
                sortModulesMap[it.mModuleId] = modleAnswers
            }
            modleAnswers.add(it)
        }
        val answerSheetlist = arrayListOf<TestAnswerSheetBean>()
        sortModulesMap.forEach {
            // 以moduleId分组，取模块名称作为答题卡标题
            answerSheetlist.add(TestAnswerSheetBean(it.value[0].mModuleName,
                    arrayListOf<TestAnswerDetailBean>().apply { this.addAll(it.value) }))
        }
        // 保存一下原始的扫描结果
        FileUtils.saveJsonToFile(scanAnswers, "ScanResult", SpUtils.getUserId())
        // The scan items saved just above already carry the single-choice check flags that the
        // loop rewrote, so the file holds the resolved marks and not the raw ones.
        return answerSheetlist
    }


    /**
     * 提交手写
     */
    fun sendHandWritingData(handWritingChangeMap: LinkedTreeMap<Int, String>, handWritingImageName: String) {
        // The return value of saveJsonToFile becomes the last path segment of the request. The
        // request is untagged, and its result is ignored.
        OkGo.get<Any>("https://recognition.example/api/getRecognitionResult/errorCorrection/${handWritingImageName}/" +
                "${FileUtils.saveJsonToFile(handWritingChangeMap, "HandWritingChangeData_${handWritingImageName}", SpUtils.getUserId())}")
                .execute(object : LoaderNetCallBacks<Any>(delegate, false) {
                    override fun onResult(result: Any) {}
                })
    }

    /**
     * 刷新用户当前的专项测试状态信息（提交测试之后）
     */
    private fun refreshUserSpecialTestState(userId: Int) {
        // Untagged and started only after a successful submission; the outcome goes to the
        // delegate's stage callbacks, not to the record callbacks.
        OkGo.post<Model<SpecialTestStageBean>>(TestAddress.CHECK_USER_SPECIAL_STATE)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<SpecialTestStageBean>>(delegate, false) {

                    override fun onResult(result: Model<SpecialTestStageBean>) {
                        val stageBean = result.entity
                        // A successful result without an entity is reported as a failure, using
                        // the server's message.
                        if (result.success && stageBean != null) {
                            delegate.onGetUserSpecialTestStageSuccess(stageBean)
                        } else {
                            delegate.onGetUserSpecialTestStageFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<SpecialTestStageBean>>) {
                        delegate.onGetUserSpecialTestStageFail("网络错误")
                    }
                })
    }
}
