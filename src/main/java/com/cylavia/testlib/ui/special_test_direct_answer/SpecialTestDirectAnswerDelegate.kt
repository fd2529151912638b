/*
 * Shows a special-test paper as a scrollable answer sheet, lets the user pick options for each
 * small question and then submits the answers as a record. onCreate wires the views, then initData
 * reads the intent extras and asks the presenter to load the paper. Results come back through the
 * public methods: initTestPaper flattens the paper into sheet rows, seeds an answer cache keyed by
 * paper id and binds the adapter. If no record id was passed, it also requests a draft record, and
 * onPaperRecordAddNoSubmitSuccess then enables submitting. The flags mIsPaperInit and
 * mIsSubmitPaper gate the submit button, and onDestroy clears the answer cache.
 */
package com.cylavia.testlib.ui.special_test_direct_answer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.SpecialTestStageBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.special_test_direct_answer.adapter.SpecialTestDirectAnswerAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.SpecialTestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils

// 专项测试直接答题界面（答题卡形式）

class SpecialTestDirectAnswerDelegate : Activity() {

    companion object {
        /** 试卷ID */
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        /** 记录ID */
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        /** 是否需要所有题全做完才可提交试卷 */
        const val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"

        /**
         * Packs the paper id, record id and finish-all flag as extras; initData reads them back
         * with defaults of 0, 0 and false. If context is null, no activity is started.
         */
        fun startAction(
            context: Context?,
            paperId: Int,
            recordId: Int,
            finishAll: Boolean,
        ) {
            val intent = Intent(context, SpecialTestDirectAnswerDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_RECORD_ID, recordId)
            intent.putExtra(KEY_NEED_FINISH_ALL, finishAll)
            context?.startActivity(intent)
        }
    }

    /** 试卷ID */
    private var mPaperId = 0
    /** 记录ID */
    private var mRecordId = 0
    /** 是否需要所有题全做完才可提交试卷 */
    private var mNeedFinishAll = false
    /** 试卷分类（在initTestPaper()中按试卷数据更新） */
    private var mCategory = 203
    /** 试卷数据 */
    private var mPaper: PaperMainBean? = null
    /** 纪录数据 */
    private var mRecord: PaperAnswerRecordBean? = null
    /** 试卷初始化完毕标识 */
    private var mIsPaperInit = false
    /** 试卷提交标识 */
    private var mIsSubmitPaper = false
    /** 所有题目集合 */
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    /** Presenter */
    private lateinit var mPresenter: SpecialTestDirectAnswerPresenter

    /**
     * setContentView must come before initView because initView looks up views by id, and the
     * listeners are set up before initData starts loading the paper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_direct_answer)
        initView()
        initData()
    }

    private fun initView() {
        // 返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 答题卡视图
        findViewById<RecyclerView>(R.id.rv_answer_sheet).apply {
            layoutManager = LinearLayoutManager(this@SpecialTestDirectAnswerDelegate)
        }
        // 自动获取焦点
        findViewById<RecyclerView>(R.id.rv_answer_sheet).apply {
            // The same RecyclerView is looked up again for each of these settings; touch-mode
            // focusability is turned off before focus is requested.
            isFocusableInTouchMode = false
        }
        findViewById<RecyclerView>(R.id.rv_answer_sheet).apply {
            requestFocus()
        }
        // 提交试卷
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Submitting is ignored until the paper is built and a record exists (mIsPaperInit),
            // and while a submit is already pending (mIsSubmitPaper). That pending flag is cleared
            // only by the add-record fail or success callbacks.
            if (!mIsPaperInit) return@setOnClickListener
            if (mIsSubmitPaper) return@setOnClickListener
            // 必须完成所有客观题才能交卷
            if (mNeedFinishAll) {
                var finishAllObjectiveQuestions = true
                // Reads the cached answers rather than the adapter rows, so this check relies on
                // putAnswer being called on every tap. Example: types 1, 2, 0 with answers "A",
                // "", "" fail the check because of the second question; the third is type 0 and is
                // skipped.
                SpecialTestAnswerListUtils.getUserAnswerList(mPaperId).forEach {
                    // 答案为空且不为类型0（非客观题）
                    if (it.getAnswerStr(false).isBlank() && it.mType != 0) {
                        finishAllObjectiveQuestions = false
                    }
                }
                if (!finishAllObjectiveQuestions) {
                    val builder = AlertDialog.Builder(this).apply {
                        setTitle("提示")
                        setMessage("必须完成所有客观题才能交卷！")
                        setPositiveButton("确定") { dialog, _ ->
                            dialog.dismiss()
                        }
                    }
                    builder.create().show()
                    return@setOnClickListener
                }
            }
            // 标记正在提交
            mIsSubmitPaper = true
            // 通知服务器
            if (mRecordId == 0) {
                // Without a record id, a single call creates the record and submits it; the final
                // true marks a submission, unlike the draft call in initTestPaper, which passes
                // false.
                mPresenter.addPaperRecord(
                    mPaper,
                    mQuestions,
                    SpUtils.getUserId(),
                    // 根据服务器返回的试卷分类设置考试科目
                    TestUtils.getPaperSubjectByCode(mCategory),
                    Subject.TEST_SPECIAL,
                    0,
                    true,
                )
            } else {
                // A record id from the intent has no record object loaded yet, so only the id is
                // passed. Otherwise the record saved by onPaperRecordAddNoSubmitSuccess is reused.
                if (mRecord == null) {
                    mPresenter.getPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mRecordId)
                } else {
                    mPresenter.getPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mRecord)
                }
            }
        }
    }

    private fun initData() {
        mPaperId = this.intent.getIntExtra(KEY_PAPER_ID, 0)
        mRecordId = this.intent.getIntExtra(KEY_RECORD_ID, 0)
        mNeedFinishAll = this.intent.getBooleanExtra(KEY_NEED_FINISH_ALL, false)
        mPresenter = SpecialTestDirectAnswerPresenter(this)
        // The paper is requested even when the id defaulted to 0 because the extra was missing.
        mPresenter.getTestPaper(mPaperId)
    }

    /**
     * Clearing the cache by mPaperId means selected answers do not outlive this screen, whether it
     * closes by back, submit or an empty paper.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 删除缓存的选择答案列表
        destroyTestAnswerListCache()
    }

    /** 初始化试卷 */
    fun initTestPaper(paperContent: PaperMainBean?) {
        // A null paper closes the screen at once, before any state is touched.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            this.finish()
            return
        }
        mPaper = paperContent
        // 设置试卷分类
        mCategory = paperContent.fkExamV2PaperCategroy

        // 试题及答案
        val testQuestions = initTestQuestion()
        // Unlike the null case there is no return here, so the adapter binding and the record
        // request below still run while the activity is finishing.
        if (testQuestions.isEmpty()) {
            ToastUtils.showToast("暂无试卷")
            this.finish()
        } else {
            // 初始化答题卡选择
            initTestAnswerListCache(testQuestions)
        }

        // 刷新答题卡
        val directAnswerAdapter = SpecialTestDirectAnswerAdapter(this);
        directAnswerAdapter.setData(testQuestions)
        directAnswerAdapter.setOnAnswerSheetItemClickListener(object : SpecialTestDirectAnswerAdapter.OnAnswerSheetItemClickListener {
            // Type 0 rows take no answer at all. Every accepted tap updates both the row bean and
            // the per-paper cache.
            override fun onAnswerSheetItemClick(position: Int, bean: TestAnswerDetailBean, answer: String) {
                // 类型0（非客观题）不可选择答案
                if (bean.mType == 0) {
                    return
                }
                // 类型1、3：再次点击同一选项则清空，否则替换为新的选项
                if (bean.mType == 1 || bean.mType == 3) {
                    // Types 1 and 3 hold one answer: with "B" selected, tapping B clears it and
                    // tapping C replaces it with "C".
                    if (bean.getAnswerStr(false) == answer) {
                        bean.mAnswerList.clear()
                    } else {
                        bean.setAnswer(answer)
                    }
                } else {
                    // Other types toggle the option inside the concatenated string: with "AC",
                    // tapping C gives "A" and tapping B gives "ACB". Letters stay in tap order,
                    // and replace removes every occurrence.
                    if (bean.getAnswerStr(false).contains(answer)) {
                        bean.setAnswer(bean.getAnswerStr(false).replace(answer, ""))
                    } else {
                        bean.setAnswer(bean.getAnswerStr(false) + answer)
                    }
                }
                // 更新答题卡
                directAnswerAdapter.notifyItemChanged(position)
                // 更新缓存的选择答案列表
                SpecialTestAnswerListUtils.putAnswer(mPaperId, bean.mQuestionIndex, bean.mAnswerList)
            }
        })
        findViewById<RecyclerView>(R.id.rv_answer_sheet).apply {
            adapter = directAnswerAdapter
        }

        // 填充纪录
        if (mRecordId == 0) {
            // 初始化纪录（不提交试卷）
            mPresenter.addPaperRecord(
                mPaper,
                mQuestions,
                SpUtils.getUserId(),
                // 根据服务器返回的试卷分类设置考试科目
                TestUtils.getPaperSubjectByCode(mCategory),
                Subject.TEST_SPECIAL,
                0,
                false,
            )
        } else {
            // With a record id supplied by the caller, the paper is ready at once. The record
            // itself is fetched by id at submit time. Without one, readiness waits for the draft
            // record callback.
            mIsPaperInit = true
        }
    }

    /** 初始化缓存选择答案列表 */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        SpecialTestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
    }

    /** 删除缓存的选择答案列表 */
    private fun destroyTestAnswerListCache() {
        SpecialTestAnswerListUtils.clearUserAnswerList(mPaperId)
    }

    /** 生成试题 & 填充所有小题 */
    private fun initTestQuestion(): ArrayList<TestAnswerDetailBean> {
        // Walks big questions, then questions, then small questions, producing one row per small
        // question. Rows and mQuestions are appended in the same order, so positions match. index
        // is a running unique id starting at 0, while questionIndex is the displayed number.
        val questions = ArrayList<TestAnswerDetailBean>()
        var index = 0;  // 每个小题的唯一ID
        mPaper?.examV2BigQuestionMainList?.let { bigQuestions ->
            var questionIndex = 0  // 题号
            for (bigQuestion in bigQuestions) {
                // questionIndex also rises once per big question. Example: a big question with
                // question A (no material, 2 small questions) and question B (material, 3 small
                // questions) numbers A as 1 and 2 and B as 3, 3, 3, then leaves 4. The next big
                // question raises it to 5, so 4 is never shown.
                questionIndex++
                bigQuestion.examV2QuestionMainList?.let { normalQuestions ->
                    for (normalQuestion in normalQuestions) {
                        val materialQuestions = normalQuestion.examV2QuestionMaterialList
                        val smallQuestions = normalQuestion.examV2SmallQuestionMainList
                        // Without material, each small question takes its own number. With
                        // material, all of them share one number, which rises once after the loop.
                        if (materialQuestions.isNullOrEmpty()) {
                            // 无材料：每个小题单独占一个题号
                            for (smallQuestion in smallQuestions) {
                                questions.add(
                                    TestAnswerDetailBean(
                                        index,
                                        mPaperId,
                                        bigQuestion.id,
                                        bigQuestion.getBigQuestionName(),
                                        normalQuestion.id,
                                        normalQuestion.questionMainName,
                                        smallQuestion.id,
                                        smallQuestion.smallMainRightOption,
                                        questionIndex,
                                        smallQuestion.smallMainExampointPath,
                                        smallQuestion.smallMainType,
                                    )
                                )
                                index++
                                questionIndex++
                                mQuestions.add(smallQuestion)
                            }
                        } else {
                            // 有材料：所有小题共用一个题号
                            for (smallQuestion in smallQuestions) {
                                questions.add(
                                    TestAnswerDetailBean(
                                        index,
                                        mPaperId,
                                        bigQuestion.id,
                                        bigQuestion.getBigQuestionName(),
                                        normalQuestion.id,
                                        normalQuestion.questionMainName,
                                        smallQuestion.id,
                                        smallQuestion.smallMainRightOption,
                                        questionIndex,
                                        smallQuestion.smallMainExampointPath,
                                        smallQuestion.smallMainType,
                                    )
                                )
                                index++
                                mQuestions.add(smallQuestion)
                            }
                            questionIndex++
                        }
                    }
                }
            }
        }
        return questions
    }

    /** 添加新纪录失败 */
    fun onPaperRecordAddFail(message: String) {
        ToastUtils.showToast(message)
        mIsSubmitPaper = false
    }

    /** 添加新纪录成功 */
    fun onPaperRecordAddSuccess(submitRecord: PaperAnswerRecordBean) {
        // Sends one broadcast carrying the new record id, category and view-report flag, and
        // another asking listeners to refresh history, then closes the screen.
        ToastUtils.showToast("交卷成功")

        // 广播查看新记录
        val intent = Intent()
        intent.setAction("specialTest")
        // 记录ID
        intent.putExtra("KEY_RECORD_ID", submitRecord.id)
        // 试卷分类
        intent.putExtra("KEY_CATEGORY", mCategory)
        // 查看报告
        intent.putExtra("KEY_IS_VIEW_REPORT", true)
        sendBroadcast(intent)
        // 广播刷新历史记录
        val intentRefresh = Intent()
        intentRefresh.setAction("specialTestRefresh")
        sendBroadcast(intentRefresh)

        // 结束界面
        this.finish()
        // The pending flag is reset only after finish() has been called, so no second submit can
        // start in between.
        mIsSubmitPaper = false
    }

    /** 获取用户专项考试所属科目阶段失败 */
    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    /** 获取用户专项考试所属科目阶段成功 */
    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {
        // 缓存默认考试科目
        if (data.subjectXC) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_XC.value)
        } else if (data.subjectZC) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_ZC.value)
        } else if (data.subjectGJ) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_GJ.value)
        }
    }

    /** 初始化新纪录成功（不提交试卷） */
    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        // Storing the record sends the next submit down the getPaperRecord(record) path instead of
        // creating another record, and setting mIsPaperInit enables the submit button.
        mRecordId = record.id
        mRecord = record
        mIsPaperInit = true
    }

}
