/*
 * Drives the answer-checking screen. It loads a paper, creates or fetches an answer record, merges
 * the locally stored answers into that record and uploads it, then asks the server for the user's
 * stage. Each outcome is reported through the delegate or shown as a toast. Every request is
 * posted with OkGo, and the results arrive in LoaderNetCallBacks handlers. Scan results from a
 * printed or handwritten answer sheet become per-question answers and acceptance flags, which are
 * written back to SpecialTestAnswerListUtils for the paper and grouped by module into answer-sheet
 * beans. That stored answer list is shared state: the scan methods rewrite it, and submitPaper
 * later reads it by position against the record's question list.
 */
package com.pritanex.ui.special_test_check_answer

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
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
 * 智慧批阅
 */
class SpecialTestCheckAnswerPresenter(val delegate: SpecialTestCheckAnswerDelegate) {

    /**
     * Loads a paper by id. On success the delegate receives the entity's examV2PaperMain;
     * otherwise the server message is toasted. A response marked successful but with a null entity
     * or a null paper also ends in the toast.
     */
    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL)
            .tag(delegate)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {

                    val paper = if (result.entity != null) result.entity.examV2PaperMain else null

                    if (result.success && paper != null) {
                        delegate.initTestPaper(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**
     * Creates a new answer record on the server for the paper, sending questionList.size as the
     * question count. It then either submits the answers at once or hands the unsubmitted record
     * back to the delegate.
     */
    fun addPaperRecord(
        paper: PaperMainBean?,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int,
        paperSubject: Subject,
        testSubject: Subject,
        usedTime: Long,
        needSubmitPaper: Boolean,
        mockId: Int,
        mockSubId: Int
    ) {
        // A null paper fails immediately with the fixed failure text, and no request is made.
        if (paper == null) {
            delegate.onPaperRecordAddFail("网络错误")
            return
        }
        // Mock ids equal to zero are left out of the request entirely rather than sent as "0", so
        // a plain paper record carries no mock fields.
        val map = HashMap<String, String>()
        if (mockId != 0) {
            map["fkExamV2MockShell"] = mockId.toString()
        }
        if (mockSubId != 0) {
            map["fkExamV2Mock"] = mockSubId.toString()
        }
        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.ADD_PAPER_RECORD)
            .tag(delegate)
            .params("fkExamV2PaperMain", paper.id)
            .params("answerRecordUserId", userId)
            .params("answerRecordState", 1)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("answerRecordType", testSubject.value)
            .params("answerRecordAllNum", questionList.size)
            .params(map)
            .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                override fun onResult(result: Model<AddPaperRecordBean>) {

                    val record =
                        if (result.entity != null) result.entity.record else null

                    // When needSubmitPaper is true, the returned record is filled with the elapsed
                    // time and the question list, and submitPaper takes over. From then on the
                    // delegate hears only submitPaper's success or failure, not a result from this
                    // step.
                    if (result.success && record != null) {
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

                // Transport errors report the same fixed failure text as the null-paper case.
                override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                    delegate.onPaperRecordAddFail("网络错误")
                }
            })
    }

    //只提交试卷
    fun getPaperRecord(
        paper: PaperMainBean?,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int,
        record: PaperAnswerRecordBean?
    ) {
        // Submits with a record the caller already holds, without asking the server to create one.
        // If the paper or the record is null it returns without any delegate callback, so the
        // caller hears nothing.
        if (paper == null || record == null) return
        record.examV2SmallQuestionMains = questionList
        record.answerRecordAllNum = questionList.size
        submitPaper(paper, record, userId)
    }

    /**
     * Fetches an existing record by id, sends the plan-task update built from it, and then submits
     * the paper with that record. A null paper returns silently, before any request.
     */
    fun getPaperRecord(
        paper: PaperMainBean?,
        questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        userId: Int,
        recordId: Int
    ) {
        if (paper == null ) return
        //提交试卷答题成绩
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {

                    val record =
                        if (result.entity != null) result.entity.examV2UserAnswerRecord else null

                    // The plan-task update is sent before submitPaper runs, and neither waits for
                    // the other. A failed update only shows a toast and does not stop the
                    // submission. The plan task uses SpUtils.getUserId(), while submitPaper uses
                    // the userId argument.
                    if (result.success && record != null) {
                        record.examV2SmallQuestionMains = questionList
                        // This is set before the plan-task call, so recRemark carries
                        // questionList.size rather than the count the server returned.
                        record.answerRecordAllNum = questionList.size
                        //提交服务器记录
                        submitPlanTaskFromQrcode(
                            record.fkExamV2PaperMain,
                            SpUtils.getUserId(),
                            "1",
                            record.answerRecordAllNum,
                            record.answerRecordAnswerTotalTime,
                            record.answerRecordRightNum,
                            recordId,
                            "2"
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
     * Posts a plan-record update, passing every argument through unchanged. In the caller above,
     * recRemark is the question count, attr1 the total answer time, attr2 the right count and
     * attr3 the record id. Only a result with success false is surfaced, as a toast; success is
     * silent.
     */
    fun submitPlanTaskFromQrcode(fkExaminationPaper:Int, fkUser:Int, recStatus:String, recRemark:Int, attr1:Long, attr2:String, attr3:Int, attr4:String){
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
            .execute(object: LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                override fun onResult(result: Model<ClockDetailCouseBean>) {

                    if (!result.success) {
                        ToastUtils.showToast(result.message)
                    }

                }
            })

    }

    /**
     * Marks the record with state 3 and attaches one user-answer bean per stored answer to the
     * matching question. It then serialises the record, uploads it, and reports through
     * onPaperRecordAddSuccess or onPaperRecordAddFail. The answer loop runs off the UI thread, and
     * the upload is started back on the UI thread.
     */
    private fun submitPaper(
        paper: PaperMainBean,
        record: PaperAnswerRecordBean,
        userId: Int
    ) {
        // The state is set on the calling thread before the background work starts, so the record
        // is already changed even if the upload later fails.
        record.answerRecordState = 3//修改答题记录状态
        ThreadUtils.runOnSubThread {
            //保存答题记录
            val answerList =
                SpecialTestAnswerListUtils.getUserAnswerList(paper.id)
            // i pairs the stored answers with record.examV2SmallQuestionMains by position. Both
            // lists must therefore be in the same order, and the answer list must not be longer
            // than the question list, or the indexing throws on the background thread.
            var i = 0
            for (answer in answerList) {
                val userAnswer =
                    PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean()
                userAnswer.userId = userId
                userAnswer.fkExamV2UserAnswerRecord = record.id
                userAnswer.fkExamV2BigQuestionMain = answer.mModuleId
                userAnswer.fkExamV2QuestionMain = answer.mBasicQuestionId
                userAnswer.fkExamV2SmallQuestionMain = answer.mQuestionId
                userAnswer.fkPointId = answer.mPath
                userAnswer.userAnswerContent = answer.getAnswerStr()
                // Used time is held in milliseconds and sent as rounded whole seconds. For
                // example, 2,500 ms gives 2.5f, which roundToInt turns into "3", while 1,499 ms
                // gives "1".
                userAnswer.userAnswerAnswerTime = ((answer.mUsedTime / 1000f).roundToInt()).toString()
                // The score placed on the answer is copied from the smallMainScore of the question
                // at the same position.
                userAnswer.userAnswerScore =
                    record.examV2SmallQuestionMains[i].smallMainScore

                record.examV2SmallQuestionMains[i].examV2UserAnswer = userAnswer
                // Text, options, origin, source list and audit fields of each question are blanked
                // before serialisation, so the JSON sent carries them empty. The question objects
                // held in the record's list are modified in place.
                record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[i].examV2SmallQuestionOptionList =
                    ArrayList()
                record.examV2SmallQuestionMains[i].smallMainQuestionContent = ""
                record.examV2SmallQuestionMains[i].smallMainOrigin = ""
                record.examV2SmallQuestionMains[i].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[i].examV2SmallQuestionFromList = ArrayList()
                record.examV2SmallQuestionMains[i].modifyPeople = ""
                record.examV2SmallQuestionMains[i].addTime = ""
                record.examV2SmallQuestionMains[i].modifyTime = ""
                i++
            }
            // The whole record, including the attached answers, becomes one JSON string sent as a
            // single form field.
            val json = Gson().toJson(record)


            // Returns to the UI thread to start the request, so the delegate callbacks run there.
            ThreadUtils.runOnUIThread {
                //开始提交
                OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", json)
                    .execute(object :
                        LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                        override fun onResult(result: Model<AddPaperRecordBean>) {
                            val paperRecord =
                                if (result.entity != null) result.entity.record else null

                            // On success the delegate receives the returned record, and only then
                            // is the user's stage refreshed. A failed or empty response skips the
                            // refresh.
                            if (result.success && paperRecord != null) {
                                delegate.onPaperRecordAddSuccess(paperRecord)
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
     * 获取手写答题卡数据
     */
    fun getHandWriting(
        paperId: Int,
        scanAnswers: List<String>,
        scanCheckResults: List<Boolean>
    ): ArrayList<TestAnswerSheetBean> {
        //基础数据
        val answerList = SpecialTestAnswerListUtils.getUserAnswerList(paperId)
        // Applies handwriting results to the stored answers by position. scanAnswers[index] and
        // scanCheckResults[index] belong to the index-th stored answer, so both lists must be at
        // least as long as that list. Each character of a scanned string becomes one answer entry:
        // "AC" gives ["A", "C"], and an empty string clears the answer.
        for ((index, answer) in answerList.withIndex()) {
            val scanAnswer = scanAnswers[index]
            answer.mAnswerList.clear()
            for (answerLetter in scanAnswer) {
                answer.mAnswerList.add(answerLetter.toString())
            }
            // The acceptance flag is taken directly from scanCheckResults, with no factor test
            // like the one in getAnswerSheet.
            answer.mAccept = scanCheckResults[index]
        }
        // Writes the changed list back for the paper, so a later submitPaper sends these answers.
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, answerList)
        //分类
        val map = LinkedHashMap<Int, ArrayList<TestAnswerDetailBean>>()
        // Groups answers by module id in a LinkedHashMap. Modules keep the order in which they
        // first appear, and answers keep their order within a module, even when one module's
        // answers are not contiguous.
        for (detailBean in answerList) {
            val moduleId: Int = detailBean.mModuleId
            var detailBeans = map[moduleId]
            if (detailBeans == null) {
                detailBeans = ArrayList()
                map[moduleId] = detailBeans
            }
            detailBeans.add(detailBean)
        }
        //按模块生成答题卡
        val answerSheetBeanList = ArrayList<TestAnswerSheetBean>()
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Every group is created together with its first entry, so entry.value[0] always
            // exists and supplies the module's name.
            val moduleName = entry.value[0].mModuleName
            answerSheetBeanList.add(TestAnswerSheetBean(moduleName, entry.value))
        }
        return answerSheetBeanList
    }

    /**
     * 获取答题卡数据
     */
    fun getAnswerSheet(
        paperId: Int,
        scanAnswers: List<AnswerSheetModel.AnswerSheetItemModel>
    ): ArrayList<TestAnswerSheetBean> {
        //基础数据
        val answerList = SpecialTestAnswerListUtils.getUserAnswerList(paperId)
        // Turns answer-sheet marks into stored answers, using the same positional pairing as
        // getHandWriting. For each item, the marks are cleaned up according to its type, an
        // acceptance flag is computed, and the checked letters become the answer. The list is then
        // stored and grouped by module, and the scan items are saved to a file.
        for ((index, answer) in answerList.withIndex()) {
            val scanAnswer = scanAnswers[index]
            answer.mAnswerList.clear()
            // For type 1 or 3 with at least one mark, only the option with the largest factor
            // stays checked, and acceptance comes from that option's recommendAccept flag. Ties
            // keep the earliest option, and because maxFactor starts at 0, option A is kept when
            // no factor is above 0. For example, factors 0.2, 0.7, 0.7, 0.1 keep B. A type 1 or 3
            // item with no marks ends with an empty answer and keeps its previous mAccept.
            when {
                (scanAnswer.type == 1 || scanAnswer.type == 3) &&
                        (scanAnswer.checkA || scanAnswer.checkB || scanAnswer.checkC || scanAnswer.checkD) -> {
                    //只保留因子最大的选项
                    var maxFactor = 0f
                    var maxIndex = 0
                    val factorList = ArrayList<Float>()
                    factorList.add(scanAnswer.factorA)
                    factorList.add(scanAnswer.factorB)
                    factorList.add(scanAnswer.factorC)
                    factorList.add(scanAnswer.factorD)
                    for ((i, factor) in factorList.withIndex()) {
                        if (factor > maxFactor) {
                            maxFactor = factor
                            maxIndex = i
                        }
                    }
                    // Every check flag is rewritten from maxIndex, so exactly one of A to D stays
                    // set, and the letter step below adds exactly one letter.
                    scanAnswer.checkA = maxIndex == 0
                    if (scanAnswer.checkA) {
                        answer.mAccept = scanAnswer.recommendAcceptA
                    }
                    scanAnswer.checkB = maxIndex == 1
                    if (scanAnswer.checkB) {
                        answer.mAccept = scanAnswer.recommendAcceptB
                    }
                    scanAnswer.checkC = maxIndex == 2
                    if (scanAnswer.checkC) {
                        answer.mAccept = scanAnswer.recommendAcceptC
                    }
                    scanAnswer.checkD = maxIndex == 3
                    if (scanAnswer.checkD) {
                        answer.mAccept = scanAnswer.recommendAcceptD
                    }
                }
            }
            // Any other type keeps all its marks, and acceptance needs a clear gap between marked
            // and unmarked factors. With both marked and unmarked options, the smallest marked
            // factor must be at least twice the largest unmarked one. For example, marked 0.8 and
            // 0.5 against unmarked 0.2 and 0.3 fails, because 0.5 < 0.6. With all four marked, the
            // smallest factor must be at least half the largest. With none marked, the item is
            // accepted.
            if (scanAnswer.type != 1 && scanAnswer.type != 3) {//选择题判断因子
                var accept = true
                val chooseFactorList = ArrayList<Float>()
                val unChooseFactorList = ArrayList<Float>()
                if (scanAnswer.checkA) {
                    chooseFactorList.add(scanAnswer.factorA)
                } else {
                    unChooseFactorList.add(scanAnswer.factorA)
                }
                if (scanAnswer.checkB) {
                    chooseFactorList.add(scanAnswer.factorB)
                } else {
                    unChooseFactorList.add(scanAnswer.factorB)
                }
                if (scanAnswer.checkC) {
                    chooseFactorList.add(scanAnswer.factorC)
                } else {
                    unChooseFactorList.add(scanAnswer.factorC)
                }
                if (scanAnswer.checkD) {
                    chooseFactorList.add(scanAnswer.factorD)
                } else {
                    unChooseFactorList.add(scanAnswer.factorD)
                }
                // Sorting ascending makes first() the minimum and last() the maximum of each list.
                chooseFactorList.sort()
                unChooseFactorList.sort()
                accept = if (chooseFactorList.isNotEmpty() && unChooseFactorList.isNotEmpty()) {
                    val minChooseFactor = chooseFactorList.first()
                    val maxUnChooseFactor = unChooseFactorList.last()
                    minChooseFactor >= maxUnChooseFactor * 2
                } else if (chooseFactorList.isNotEmpty()) {
                    val minChooseFactor = chooseFactorList.first()
                    val maxChooseFactor = chooseFactorList.last()
                    minChooseFactor >= maxChooseFactor / 2
                } else {
                    true
                }
                //是否可接受单独判断
                if (scanAnswer.checkA) {
                    if (!scanAnswer.recommendAcceptA) {
                        accept = false
                    }
                }
                if (scanAnswer.checkB) {
                    if (!scanAnswer.recommendAcceptB) {
                        accept = false
                    }
                }
                if (scanAnswer.checkC) {
                    if (!scanAnswer.recommendAcceptC) {
                        accept = false
                    }
                }
                if (scanAnswer.checkD) {
                    if (!scanAnswer.recommendAcceptD) {
                        accept = false
                    }
                }
                answer.mAccept = accept
            }
            // Letters are appended in A to D order, so the answer list is always in that order
            // whichever options were marked.
            if (scanAnswer.checkA) {
                answer.mAnswerList.add("A")
            }
            if (scanAnswer.checkB) {
                answer.mAnswerList.add("B")
            }
            if (scanAnswer.checkC) {
                answer.mAnswerList.add("C")
            }
            if (scanAnswer.checkD) {
                answer.mAnswerList.add("D")
            }
        }
        // The list is stored before grouping, as in getHandWriting, so the cleaned-up marks are
        // what submitPaper later sends.
        SpecialTestAnswerListUtils.initUserAnswerList(paperId, answerList)
        //分类
        val map = LinkedHashMap<Int, ArrayList<TestAnswerDetailBean>>()
        for (detailBean in answerList) {
            val moduleId: Int = detailBean.mModuleId
            var detailBeans = map[moduleId]
            if (detailBeans == null) {
                detailBeans = ArrayList()
                map[moduleId] = detailBeans
            }
            detailBeans.add(detailBean)
        }
        //按模块生成答题卡
        val answerSheetBeanList = ArrayList<TestAnswerSheetBean>()
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val moduleName = entry.value[0].mModuleName
            answerSheetBeanList.add(TestAnswerSheetBean(moduleName, entry.value))
        }
        //存储信息
        FileUtils.saveJsonToFile(scanAnswers, "ScanResult", SpUtils.getUserId())
        return answerSheetBeanList
    }

    /**
     * 手写数据修改上传
     */
    fun sendHandWritingData(
        handWritingChangeMap: LinkedTreeMap<Int, String>,
        handWritingImageName: String
    ) {
        // Builds the request path from the image name and from the value saveJsonToFile returns
        // after saving the change map under a name that includes the image name. The map is
        // therefore written locally before the request is made, and the GET result is ignored.
        val url = "https://recognition.example/api/getRecognitionResult/errorCorrection/" +
                handWritingImageName + "/" + FileUtils.saveJsonToFile(
            handWritingChangeMap,
            "HandWritingChangeData_$handWritingImageName",
            SpUtils.getUserId()
        )
        OkGo.get<Any>(url)
            .execute(object : LoaderNetCallBacks<Any>(delegate, false) {
                override fun onResult(result: Any) {

                }
            })
    }

    /**
     * 提交完毕后刷新用户状态
     */
    private fun refreshUserSpecialTestState(userId: Int) {
        // Asks for the user's current stage after a successful submission and passes the whole
        // entity to the delegate. A failed result and a transport error both go to
        // onGetUserSpecialTestStageFail; the latter uses the fixed failure text.
        OkGo.post<Model<SpecialTestStageBean>>(TestAddress.CHECK_USER_SPECIAL_STATE)
            .params("userId", userId)
            .execute(object :
                LoaderNetCallBacks<Model<SpecialTestStageBean>>(delegate, false) {
                override fun onResult(result: Model<SpecialTestStageBean>) {
                    val stage =
                        if (result.entity != null) result.entity else null
                    if (result.success && stage != null) {
                        delegate.onGetUserSpecialTestStageSuccess(stage)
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
