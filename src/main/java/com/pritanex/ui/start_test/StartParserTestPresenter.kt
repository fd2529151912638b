/*
 * Fetches exam papers from the server and submits a finished paper's answers, reporting each
 * outcome to the delegate. The two fetch methods post their parameters and pass the returned paper
 * to delegate.initTestPaper, or show the server message as a toast on failure. Submission runs in
 * a fixed order. addPaperRecord creates an answer record on the server and saves its id with
 * SpUtils. submitPaper then fills that record with per-question answers on a background thread,
 * serializes it with Gson and posts the update from the UI thread. Every request is tagged with
 * the delegate object.
 */
package com.pritanex.ui.start_test

import android.text.TextUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.pritanex.bean.AddPaperRecordBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperDetailBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import kotlin.math.roundToInt

/**
 * Holds only the delegate, so no state is carried between calls apart from what the requests
 * themselves save.
 */
class StartParserTestPresenter(private val delegate: StartParserTestDelegate) {

    /**
     * Requests a paper that redoes wrong questions under categoryPath for the range from start 1
     * to end. With an empty planErrorIds it uses WRONG_REDO with an end of 10. Otherwise it uses
     * WRONG_REDO_PLAN and sends the ids.
     */
    fun getTestErrorRedo(
        categoryPath: String,
        userId: Int,
        paperSubject: Subject,
        mTaskRecordId: String,
        planErrorIds:String = "") {
        val params = HashMap<String, String>()
        // An empty record id leaves the examV2UserAnswerRecordIds key out of the request entirely.
        if (!TextUtils.isEmpty(mTaskRecordId)) {
            params["examV2UserAnswerRecordIds"] = mTaskRecordId
        }


        // 默认的错题重做
        var url = TestAddress.WRONG_REDO
        var end = 10
        // 如果传了planErrorIds 为 错题本重做
        if (planErrorIds.isNotEmpty()) {
            url = TestAddress.WRONG_REDO_PLAN
            params["ids"] = planErrorIds
            // The range end equals the number of comma-separated ids, so "5,9,13" gives an end of
            // 3.
            end = planErrorIds.split(",").size
        }

        // The fixed params are set first and the optional map is merged last. isTrue is always
        // sent as false.
        OkGo.post<String>(url)
                .tag(delegate)
                .params("fkPointId", categoryPath)  //当前知识点路径
                .params("userId", userId)
                .params("isTrue", false)
                .params("start", 1)
                .params("end", end)
                .params("paperCategroy", paperSubject.value)
                .params(params)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<PaperDetailBean>) {
                        // The paper is null when the entity is missing, and on success it is still
                        // passed to initTestPaper as is.
                        val paper = result.entity?.examV2PaperMain

                        if (result.success){
                            delegate.initTestPaper(paper)
                        }else{
                            ToastUtils.showToast(result.message)
                        }

                    }
                })
    }

    /**
     * Same result handling as getTestCategoryPaper's sibling above, but for a category paper
     * identified by name and pointId, with randomNum sent to the server.
     */
    fun getTestCategoryPaper(paperName: String, categoryId: Int, randomNum:Int, userId: Int, paperSubject: Subject) {
        OkGo.post<String>(TestAddress.GET_CATEGORY_PAPER_DETAIL)
            .tag(delegate)
            .params("paperName", paperName)
            .params("pointId", categoryId)
            .params("randomNum", randomNum)
            .params("userId", userId)
            .params("paperCategroy", paperSubject.value)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paper = result.entity?.examV2PaperMain

                    if (result.success){
                        delegate.initTestPaper(paper)
                    }else{
                        ToastUtils.showToast(result.message)
                    }

                }
            })

    }


    /**
     * 提交试卷之前添加一份作答记录
     * @param paper 试卷对象
     * @param questionList 题目集合
     * @param userId 学生id
     * @param paperSubject 试卷科目
     * @param testSubject 试卷类型
     */
    fun addPaperRecord(paper: PaperMainBean?, questionList: ArrayList<SmallQuestionMainListBean>, userId:Int,
                       paperSubject: Subject, testSubject: Subject, usedTime: Long){
        // A null paper returns at once, so no request is made and the delegate gets no callback.
        paper?:return

        // Creates the record with answerRecordState 1 and the question count. Only its success
        // leads on to submitPaper.
        OkGo.post<String>(TestAddress.ADD_PAPER_RECORD)
                .tag(delegate)
                .params("fkExamV2PaperMain", paper.id)      //试卷id
                .params("answerRecordUserId", userId)    //学生id
                .params("answerRecordState", 1)  //作答状态
                .params("fkExamV2PaperCategroy", paperSubject.value)  //科目id
                .params("answerRecordType", testSubject.value)
                .params("answerRecordAllNum", questionList.size) //题目总数量
                .execute(object : NetCallBacks<Model<AddPaperRecordBean>>() {
                    override fun onResult(result: Model<AddPaperRecordBean>) {
                        val record = result.entity?.record
                        if (result.success && record != null) {
                            // The server record gets the elapsed time and the caller's own
                            // question list, not a copy. The blanking in submitPaper therefore
                            // also changes the caller's question objects.
                            record.answerRecordAnswerTotalTime = usedTime  // 作答总时长
                            record.examV2SmallQuestionMains = questionList
                            record.answerRecordAllNum = questionList.size
                            SpUtils.putFkExamV2UserAnswerRecord(record.id)
                            submitPaper(paper, record, userId)
                        } else {
                            // Failure here and failure of the later update both end in
                            // onPaperRecordAddFail.
                            delegate.onPaperRecordAddFail(result.message)
                        }
                    }
                })
    }

    /**
     * 提交试卷结果
     */
    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int) {
        // State 3 is set before serializing, so the update carries it, in contrast to the 1 sent
        // on creation.
        record.answerRecordState = 3

        // Building and serializing the answers runs off the UI thread. The network post is then
        // started back on the UI thread.
        ThreadUtils.runOnSubThread {
            val userAnswerList = TestAnswerListUtils.getUserAnswerList(paper.id)
            // Answers are matched to questions by position, so this relies on the stored answer
            // list being in question order and no longer than examV2SmallQuestionMains.
            userAnswerList.forEachIndexed { index, data ->
                val userAnswer = ExamV2UserAnswerBean()
                userAnswer.userId = userId
                userAnswer.fkExamV2UserAnswerRecord = record.id
                userAnswer.fkExamV2BigQuestionMain = data.mModuleId
                userAnswer.fkExamV2QuestionMain = data.mBasicQuestionId
                userAnswer.fkExamV2SmallQuestionMain = data.mQuestionId
                userAnswer.fkPointId = data.mPath
                userAnswer.userAnswerContent = data.getAnswerStr()
                // Time is divided by 1000 and rounded to the nearest whole number. For example,
                // 2500 gives 2.5, sent as "3", and 1499 gives "1".
                userAnswer.userAnswerAnswerTime = (data.mUsedTime / 1000f).roundToInt().toString()
                // The answer's score is copied from the question's own smallMainScore.
                userAnswer.userAnswerScore = record.examV2SmallQuestionMains[index].smallMainScore

                record.examV2SmallQuestionMains[index].examV2UserAnswer = userAnswer
                // Text, options, sources and audit fields are cleared so the serialized record
                // carries question ids and answers rather than full question content.
                record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[index].examV2SmallQuestionOptionList = arrayListOf()
                record.examV2SmallQuestionMains[index].smallMainQuestionContent = ""
                record.examV2SmallQuestionMains[index].smallMainOrigin = ""
                record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList = arrayListOf()
                record.examV2SmallQuestionMains[index].modifyPeople= ""
                record.examV2SmallQuestionMains[index].addTime = ""
                record.examV2SmallQuestionMains[index].modifyTime = ""
            }
            // Serializes the whole record, including the edited question list, into the single
            // batch parameter.
            val json = Gson().toJson(record)
            ThreadUtils.runOnUIThread {
                OkGo.post<String>(TestAddress.UPDATE_PAPER_RECORD)
                        .tag(delegate)
                        .params("examV2UserAnswerRecordBatch", json)
                        .execute(object : NetCallBacks<Model<AddPaperRecordBean>>() {
                            override fun onResult(result: Model<AddPaperRecordBean>) {
                                // This record shadows the outer one, so the delegate receives the
                                // server's returned record, not the locally built one.
                                val record = result.entity?.record
                                if (result.success && record != null) {
                                    delegate.onPaperRecordAddSuccess(record)
                                } else {
                                    delegate.onPaperRecordAddFail(result.message)
                                }
                            }
                        })
            }
        }
    }


}
