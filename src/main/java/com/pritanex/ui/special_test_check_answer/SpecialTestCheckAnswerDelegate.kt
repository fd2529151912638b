/*
 * Shows a paper's answer sheet, built from scanned or handwritten answers, lets the user correct
 * single answers, and submits the result as an answer record. A companion starter writes the paper
 * id, record id, JSON-serialized answers and mode flags into the Intent. onCreate picks a layout,
 * wires the views, reads the extras and asks the presenter for the paper, which comes back through
 * initTestPaper. That method turns the paper into per-question answer rows, seeds a per-paper
 * answer cache and fills the list. The submit button then creates or reuses a record through the
 * presenter, whose callbacks broadcast the result and finish; onDestroy clears the cache, and
 * mIsPaperInit and mIsSubmitPaper decide when a submit tap is acted on.
 */
package com.pritanex.ui.special_test_check_answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.google.gson.internal.LinkedTreeMap
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.SpecialTestStageBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomTestCheckAnswerDialog
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.special_test_check_answer.adapter.SpecialTestAnswerSheetAdapter
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetModel
import com.pritanex.utils.SpUtils
import com.pritanex.utils.SpecialTestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

/**
 * The public methods below onDestroy are callbacks for the presenter, which is built with this
 * Activity and drives loading and record handling.
 */
class SpecialTestCheckAnswerDelegate : Activity() {
    companion object {
        /**
         * Intent extra keys shared by the starters and initData; KEY_IS_WU_XIA is also reused as
         * the extra name in the outgoing success broadcast.
         */
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_SCAN_ANSWER_LIST = "KEY_SCAN_ANSWER_LIST"
        const val KEY_IS_SCAN_ANSWER_SHEET = "KEY_IS_SCAN_ANSWER_SHEET"
        const val KEY_HAND_WRITING_IMAGE_NAME = "KEY_HAND_WRITING_IMAGE_NAME"
        const val KEY_HAND_WRITING_LIST = "KEY_HAND_WRITING_LIST"
        const val KEY_CHECK_LIST = "KEY_CHECK_LIST"
        const val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"
        const val KEY_IS_WU_XIA = "KEY_IS_WU_XIA"

        const val KEY_IS_MOCK_TEST = "KEY_IS_MOCK_TEST"

        const val KEY_MOCK_ID = "KEY_MOCK_ID"

        const val KEY_MOCK_SHELL_ID = "KEY_MOCK_SHELL_ID"

        /**
         * Starts scan mode without mock data, so initData keeps mMockId and mMockShell at 0
         * because KEY_IS_MOCK_TEST defaults to false; a null context starts nothing because of the
         * safe call.
         */
        fun startAnswerSheetScanAction(
            context: Context?, paperId: Int, recordId: Int,
            scanAnswers: List<AnswerSheetModel.AnswerSheetItemModel>, finishAll: Boolean,
            isWuXia: Boolean
        ) {
            val intent = Intent(context, SpecialTestCheckAnswerDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_RECORD_ID, recordId)
            // Answers travel as a fastjson string and are parsed back with JSON.parseArray in
            // initTestPaper, so the item class must survive that round trip.
            intent.putExtra(KEY_SCAN_ANSWER_LIST, JSON.toJSON(scanAnswers).toString())
            intent.putExtra(KEY_IS_SCAN_ANSWER_SHEET, true)
            intent.putExtra(KEY_NEED_FINISH_ALL, finishAll)
            intent.putExtra(KEY_IS_WU_XIA, isWuXia)
            context?.startActivity(intent)
        }

        /**
         * Starts handwriting mode; the check list goes along as a JSON string, and imageName is
         * later used to send handwriting change data after a successful submit.
         */
        fun startHandWritingAction(
            context: Context?, paperId: Int, recordId: Int,
            scanAnswers: List<String>, finishAll: Boolean,
            checkList: ArrayList<Boolean>, imageName: String,
            isWuXia: Boolean
        ) {
            val intent = Intent(context, SpecialTestCheckAnswerDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_RECORD_ID, recordId)
            intent.putExtra(KEY_HAND_WRITING_LIST, JSON.toJSON(scanAnswers).toString())
            intent.putExtra(KEY_IS_SCAN_ANSWER_SHEET, false)
            intent.putExtra(KEY_NEED_FINISH_ALL, finishAll)
            intent.putExtra(KEY_CHECK_LIST, JSON.toJSON(checkList).toString())
            intent.putExtra(KEY_HAND_WRITING_IMAGE_NAME, imageName)
            intent.putExtra(KEY_IS_WU_XIA, isWuXia)
            context?.startActivity(intent)
        }

        /**
         * Same as the handwriting starter above, plus mock id, mock shell and the mock flag, which
         * change how initTestPaper creates the record.
         */
        fun startHandWritingAction(
            context: Context?, paperId: Int, recordId: Int,
            scanAnswers: List<String>, finishAll: Boolean,
            checkList: ArrayList<Boolean>, imageName: String,
            isWuXia: Boolean,
            mockId: Int, mMockShell: Int, isMockTest: Boolean
        ) {
            val intent = Intent(context, SpecialTestCheckAnswerDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_RECORD_ID, recordId)
            intent.putExtra(KEY_HAND_WRITING_LIST, JSON.toJSON(scanAnswers).toString())
            intent.putExtra(KEY_IS_SCAN_ANSWER_SHEET, false)
            intent.putExtra(KEY_NEED_FINISH_ALL, finishAll)
            intent.putExtra(KEY_CHECK_LIST, JSON.toJSON(checkList).toString())
            intent.putExtra(KEY_HAND_WRITING_IMAGE_NAME, imageName)
            intent.putExtra(KEY_IS_WU_XIA, isWuXia)
            intent.putExtra(KEY_IS_MOCK_TEST, isMockTest)
            intent.putExtra(KEY_MOCK_ID, mockId)
            intent.putExtra(KEY_MOCK_SHELL_ID, mMockShell)
            context?.startActivity(intent)
        }


        /**
         * Scan-mode starter with mock extras; the argument order differs from the other scan
         * starter, with mockId and mMockShell before the answers.
         */
        fun startAnswerSheetScanAction(
            context: Context?, paperId: Int, recordId: Int, mockId: Int, mMockShell: Int,
            scanAnswers: List<AnswerSheetModel.AnswerSheetItemModel>, finishAll: Boolean,
            isWuXia: Boolean, isMockTest: Boolean
        ) {
            val intent = Intent(context, SpecialTestCheckAnswerDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_RECORD_ID, recordId)
            intent.putExtra(KEY_SCAN_ANSWER_LIST, JSON.toJSON(scanAnswers).toString())
            intent.putExtra(KEY_IS_SCAN_ANSWER_SHEET, true)
            intent.putExtra(KEY_NEED_FINISH_ALL, finishAll)
            intent.putExtra(KEY_IS_MOCK_TEST, isMockTest)
            intent.putExtra(KEY_MOCK_ID, mockId)
            intent.putExtra(KEY_MOCK_SHELL_ID, mMockShell)
            intent.putExtra(KEY_IS_WU_XIA, isWuXia)
            context?.startActivity(intent)
        }
    }

    private var mPaperId = 0
    private var mRecordId = 0
    private var mMockId = 0
    private var mMockShell = 0
    private var mIsMockTest = false
    private var mIsScanAnswerSheet = false
    private var mNeedFinishAll = false
    private var mHandWritingImageName: String = ""
    private var mPaper: PaperMainBean? = null
    private var mRecord: PaperAnswerRecordBean? = null
    /**
     * Placeholder only; initTestPaper replaces it with the paper's category before any record call
     * uses it.
     */
    private var mCategory = Subject.PAPER_XC.value
    private var mUserAnswerList = ArrayList<TestAnswerDetailBean>()
    /**
     * Filled by initTestQuestion in the same order as the answer rows, so element i belongs to the
     * row whose mQuestionIndex is i; it is passed to every presenter record call.
     */
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    /**
     * Key is the 1-based question number and value is "before,after", where before is the answer
     * first seen for that question.
     */
    private var mHandWritingChangeMap = LinkedTreeMap<Int, String>()
    private var mIsWuXia = false
    /**
     * Stays false until an existing record is known or onPaperRecordAddNoSubmitSuccess runs;
     * submit taps are ignored until then.
     */
    private var mIsPaperInit = false
    /**
     * Blocks repeated submit taps while a record request is pending; onPaperRecordAddFail and
     * onPaperRecordAddSuccess set it back to false.
     */
    private var mIsSubmitPaper = false
    private var mPageCount = 0

    private lateinit var mPresenter: SpecialTestCheckAnswerPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsWuXia = intent.getBooleanExtra(KEY_IS_WU_XIA, false)
        // The layout must be set before initView runs, so both layouts need iv_back,
        // rv_answer_sheet and tv_submit or findViewById fails.
        if (mIsWuXia) {
            setContentView(R.layout.delegate_check_test_answer_wu_xia)
        } else {
            setContentView(R.layout.delegate_check_test_answer)
        }
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).layoutManager = LinearLayoutManager(this)
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).requestFocus()
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Ignores taps until the paper is loaded and a record exists, so mPresenter and mPaper
            // are set before any record call.
            if (!mIsPaperInit) {
                return@setOnClickListener
            }
            if (mIsSubmitPaper) {
                return@setOnClickListener
            }
            //检查是否已全部完成
            if (mNeedFinishAll) {
                // Reads the cache, not mUserAnswerList, so edits saved by putAnswer are counted.
                // Rows of type 0 may stay blank; any other blank row blocks submit. Example: rows
                // of types 1, 0 and 3 with answers "A", "" and "" are blocked by the third row.
                var finishAll = true
                for (bean in SpecialTestAnswerListUtils.getUserAnswerList(mPaperId)) {
                    if (bean.getAnswerStr().isBlank()) {
                        if (bean.mType != 0) {
                            finishAll = false
                        }
                    }
                }
                if (finishAll.not()) {
                    if (mIsWuXia) {
                        val dialog = CustomWuXiaTipDialog(
                            this, "提示",
                            "必须完成所有客观题才能交卷"
                        )
                        dialog.setOnBtnClickListener { dialog.dismiss() }
                        dialog.show()
                    } else {
                        val dialog =
                            BaseTipDialog(this, 1).apply {
                                setCancelable(false)
                                show()
                            }
                        dialog.setTitle("提示")
                        dialog.setGoTxt("确定")
                        dialog.setCon("必须完成所有客观题才能交卷！")
                        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                            override fun go() {
                                dialog.dismiss()
                            }

                            override fun cancel() {
                                dialog.dismiss()
                            }
                        })
                    }
                    return@setOnClickListener
                }
            }
            // Set before the presenter call so a second tap while the request runs returns at the
            // guard above.
            mIsSubmitPaper = true
            // Zero means no record yet, so one is created with true; a record id without a bean
            // (passed in by the starter) is looked up by id; a bean saved by
            // onPaperRecordAddNoSubmitSuccess is passed directly.
            if (mRecordId == 0) { //新生成记录
                mPresenter.addPaperRecord(
                    mPaper, mQuestions, SpUtils.getUserId(),
                    TestUtils.getPaperSubjectByCode(mCategory),
                    Subject.TEST_SPECIAL, 0, true, mMockId, mMockShell
                )
            } else if (mRecord == null) { //已存在记录但未生成UserAnswerList
                mPresenter.getPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mRecordId)
            } else {                          //已存在记录已生成UserAnswerList
                mPresenter.getPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mRecord)
            }
        }
    }

    private fun initData() {
        mPaperId = intent.getIntExtra(KEY_PAPER_ID, 0)
        mRecordId = intent.getIntExtra(KEY_RECORD_ID, 0)
        mIsMockTest = intent.getBooleanExtra(KEY_IS_MOCK_TEST, false)
        // Mock ids are read only in mock mode and otherwise stay 0, the values handed to
        // addPaperRecord.
        if (mIsMockTest) {
            mMockId = intent.getIntExtra(KEY_MOCK_ID, 0)
            mMockShell = intent.getIntExtra(KEY_MOCK_SHELL_ID, 0)
        }
        mNeedFinishAll = intent.getBooleanExtra(KEY_NEED_FINISH_ALL, false)
        // A missing name becomes empty, which later keeps onPaperRecordAddSuccess from sending
        // handwriting change data.
        mHandWritingImageName = intent.getStringExtra(KEY_HAND_WRITING_IMAGE_NAME) ?: ""

        mPresenter = SpecialTestCheckAnswerPresenter(this)
        // The paper arrives asynchronously through initTestPaper; until then mIsPaperInit is false
        // and the submit button does nothing.
        mPresenter.getTestPaper(mPaperId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the per-paper cache seeded in initTestPaper; the cache is keyed only by mPaperId.
        destroyTestAnswerListCache()
    }

    fun initTestPaper(paperContent: PaperMainBean?) {
        // A null paper, or one with no small questions, shows a toast and closes the screen before
        // any cache or record is created.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            finish()
            return
        }
        mPaper = paperContent
        mCategory = paperContent.fkExamV2PaperCategroy
        // Also fills mQuestions and mPageCount as side effects.
        val questionList = initTestQuestion()
        if (questionList.isEmpty()) {
            ToastUtils.showToast("暂无试卷")
            finish()
            return
        } else {
            // The cache must exist before the sheet is built and before any dialog edit calls
            // putAnswer or the submit check reads it.
            initTestAnswerListCache(questionList)
        }
        val answerSheet: List<TestAnswerSheetBean>
        // Kept in a field because the edit dialog and onPaperRecordAddSuccess both branch on scan
        // versus handwriting mode.
        mIsScanAnswerSheet = intent.getBooleanExtra(KEY_IS_SCAN_ANSWER_SHEET, false)
        if (mIsScanAnswerSheet) {
            //扫描的答题卡
            val answerList = intent.getStringExtra(KEY_SCAN_ANSWER_LIST)
            // A missing or empty answer string shows a toast and closes the screen; a cache seeded
            // just above is then cleared in onDestroy.
            if (TextUtils.isEmpty(answerList)) {
                ToastUtils.showToast("网络错误")
                finish()
                return
            }
            val scanAnswers =
                JSON.parseArray(answerList, AnswerSheetModel.AnswerSheetItemModel::class.java)
            answerSheet = mPresenter.getAnswerSheet(mPaperId, scanAnswers)
        } else {
            //手写的答题卡
            val handWritingList = intent.getStringExtra(KEY_HAND_WRITING_LIST)
            if (TextUtils.isEmpty(handWritingList)) {
                ToastUtils.showToast("网络错误")
                finish()
                return
            }
            val handWritingAnswers = JSON.parseArray(handWritingList, String::class.java)
            val checkList = JSON.parseArray(
                intent.getStringExtra(KEY_CHECK_LIST),
                Boolean::class.java
            )
            answerSheet = mPresenter.getHandWriting(mPaperId, handWritingAnswers, checkList)
        }

        // Flattens every sheet group's answers, in order, into one list.
        mUserAnswerList.clear()
        answerSheet.forEach {
            mUserAnswerList.addAll(it.mAnswers)
        }
        val answerSheetAdapter = SpecialTestAnswerSheetAdapter(this, mIsWuXia)
        answerSheetAdapter.setData(answerSheet)
        answerSheetAdapter.setOnAnswerSheetItemClickListener(object :
            SpecialTestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            // The dialog receives the question type, the current answer text and the 1-based
            // question number.
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                //考试模式下，用户通过答题卡修改答案
                val testFillInDialog = CustomTestCheckAnswerDialog(
                    this@SpecialTestCheckAnswerDelegate, bean.mType,
                    bean.getAnswerStr(false), bean.mQuestionIndex + 1
                )
                testFillInDialog.setOnBtnClickListener {
                    //记录手写答案的修改情况
                    if (!mIsScanAnswerSheet && (bean.mType == 1 || bean.mType == 3) && bean.mAnswerList.size == 1 && it.length == 1) {
                        val originalAnswerList = mHandWritingChangeMap[bean.mQuestionIndex + 1]
                        val answerBefore = originalAnswerList?.first() ?: bean.mAnswerList[0]
                        if (answerBefore != it) {
                            mHandWritingChangeMap[bean.mQuestionIndex + 1] = "$answerBefore,${it}"
                        }
                    }
                    // The dialog result is split into one entry per character, so "AC" becomes
                    // ["A", "C"].
                    bean.mAnswerList.clear()
                    for (char: Char in it) {
                        bean.mAnswerList.add(char.toString())
                    }
                    bean.mAccept = true
                    answerSheetAdapter.notifyDataSetChanged()
                    // Writes the edit into the cache, which is what the submit completeness check
                    // reads.
                    SpecialTestAnswerListUtils.putAnswer(
                        mPaperId, bean.mQuestionIndex, bean.mAnswerList
                    )
                }
                testFillInDialog.show()
            }
        })
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).adapter = answerSheetAdapter

        // An existing record in a non-mock test is ready at once; otherwise a record is requested
        // with false where submit passes true, and submit stays disabled until
        // onPaperRecordAddNoSubmitSuccess arrives. In mock mode this happens even when a record id
        // was passed in.
        if (mRecordId != 0 && !mIsMockTest) { //已存在记录
            mIsPaperInit = true
        } else { //新生成记录
            mPresenter.addPaperRecord(
                mPaper, mQuestions, SpUtils.getUserId(),
                TestUtils.getPaperSubjectByCode(mCategory),
                Subject.TEST_SPECIAL, 0, false, mMockId, mMockShell
            )
        }
    }

    /**
     * init user answer list cache
     * 初始化userAnswerList，用于缓存答案
     */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        SpecialTestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
    }

    private fun destroyTestAnswerListCache() {
        SpecialTestAnswerListUtils.clearUserAnswerList(mPaperId)
    }

    /**
     * 根据试卷生成答题列表，并统计页数
     */
    private fun initTestQuestion(): ArrayList<TestAnswerDetailBean> {
        val testQuestionList = ArrayList<TestAnswerDetailBean>()
        // questionIndex is a 0-based counter of small questions across the whole paper; paperIndex
        // counts pages.
        var questionIndex = 0
        var paperIndex = 0
        // Each big question advances paperIndex once before its items. Example: a big question
        // holding a material question with 3 small questions and then a plain question with 2
        // gives paperIndex 1 to all three material items, 2 and 3 to the plain ones, ends at 4 and
        // sets mPageCount to 5.
        mPaper?.examV2BigQuestionMainList?.forEach { bigQuestion ->
            paperIndex++
            bigQuestion.examV2QuestionMainList?.forEach { questionMain ->
                val materialList = questionMain.examV2QuestionMaterialList
                val smallQuestionList = questionMain.examV2SmallQuestionMainList
                // Small questions that share material share one page, and the page advances once
                // after the group; other small questions each get their own page.
                if (materialList?.isNotEmpty() == true) {
                    smallQuestionList.forEach { smallQuestion ->
                        testQuestionList.add(
                            TestAnswerDetailBean(
                                questionIndex,
                                mPaperId,
                                bigQuestion.id,
                                bigQuestion.bigQuestionName,
                                questionMain.id,
                                questionMain.questionMainName,
                                smallQuestion.id,
                                smallQuestion.smallMainRightOption,
                                paperIndex,
                                smallQuestion.smallMainExampointPath,
                                smallQuestion.smallMainType
                            )
                        )
                        questionIndex++
                        mQuestions.add(smallQuestion)
                    }
                    paperIndex++
                } else {
                    smallQuestionList.forEach { smallQuestion ->
                        testQuestionList.add(
                            TestAnswerDetailBean(
                                questionIndex,
                                mPaperId,
                                bigQuestion.id,
                                bigQuestion.bigQuestionName,
                                questionMain.id,
                                questionMain.questionMainName,
                                smallQuestion.id,
                                smallQuestion.smallMainRightOption,
                                paperIndex,
                                smallQuestion.smallMainExampointPath,
                                smallQuestion.smallMainType
                            )
                        )
                        questionIndex++
                        paperIndex++
                        mQuestions.add(smallQuestion)
                    }
                }
            }
        }
        mPageCount = paperIndex + 1
        return testQuestionList
    }

    /**
     * add record fail
     * 新建记录失败
     */
    fun onPaperRecordAddFail(message: String) {
        // Clearing the flag lets the user tap submit again after a failure.
        ToastUtils.showToast(message)
        mIsSubmitPaper = false
    }

    /**
     * add record success
     * 新建记录成功
     */
    fun onPaperRecordAddSuccess(submitRecord: PaperAnswerRecordBean) {
        // Sends a "specialTest" broadcast with the new record id, the category and a view-report
        // flag, then a refresh broadcast whose action depends on the WuXia mode.
        ToastUtils.showToast("交卷成功")
        val intent = Intent()
        intent.action = "specialTest"
        intent.putExtra(KEY_IS_WU_XIA, mIsWuXia)
        intent.putExtra("KEY_RECORD_ID", submitRecord.id)
        intent.putExtra("KEY_CATEGORY", mCategory)
        intent.putExtra("KEY_IS_VIEW_REPORT", true)
        NewAPiUtils.sendBroadcastHandler(
            baseContext, intent
        )
        val refreshIntent = Intent()
        if (mIsWuXia) {
            refreshIntent.action = "practicePlanRefresh"
        } else {
            refreshIntent.action = "specialTestRefresh"
        }
        NewAPiUtils.sendBroadcastHandler(
            baseContext, refreshIntent
        )
        // Handwriting changes are sent only in handwriting mode, with at least one recorded change
        // and a known image name.
        if (!mIsScanAnswerSheet && mHandWritingChangeMap.isNotEmpty() && mHandWritingImageName.isNotEmpty()) {
            mPresenter.sendHandWritingData(mHandWritingChangeMap, mHandWritingImageName)
        }
        finish()
        mIsSubmitPaper = false
    }

    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {
        // The first true flag wins, checked in XC, ZC, GJ order; when none is true nothing is
        // stored.
        when {
            data.subjectXC -> {
                SpUtils.putDefaultClassTestSubject(Subject.PAPER_XC.value)
            }
            data.subjectZC -> {
                SpUtils.putDefaultClassTestSubject(Subject.PAPER_ZC.value)
            }
            data.subjectGJ -> {
                SpUtils.putDefaultClassTestSubject(Subject.PAPER_GJ.value)
            }
        }
    }

    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    /**
     * Saving the bean sends a later submit through the branch that passes the record directly, and
     * setting mIsPaperInit enables the submit button.
     */
    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        mRecordId = record.id
        mRecord = record
        mIsPaperInit = true
    }
}
