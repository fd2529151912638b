/*
 * Shows the answer sheet for one special test paper, lets the user mark options on each small
 * question, and submits the answers through SpecialTestDirectAnswerPresenter. initData reads the
 * launch extras and asks the presenter for the paper. The presenter then calls initTestPaper,
 * which flattens the paper into TestAnswerDetailBean rows, seeds the per-paper answer cache in
 * SpecialTestAnswerListUtils and binds the adapter. The submit button stays inert until
 * mIsPaperInit is set, either from a passed record id or from onPaperRecordAddNoSubmitSuccess. The
 * presenter reports results back through the public on… callbacks, and onDestroy clears the cache
 * for this paper id.
 */
package com.pritanex.ui.special_test_direct_answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.SpecialTestStageBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.constant.Subject
import com.pritanex.ui.special_test_direct_answer.adapter.SpecialTestDirectAnswerAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.SpecialTestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

class SpecialTestDirectAnswerDelegate : Activity() {

    companion object {

        const val KEY_PAPER_ID = "KEY_PAPER_ID"

        const val KEY_RECORD_ID = "KEY_RECORD_ID"

        const val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"

        /**
         * Builds the launch intent whose extras initData reads back; a record id of 0 means no
         * answer record exists yet, and a null context silently starts nothing.
         */
        fun startAction(context: Context?, paperId: Int, recordId: Int, needFinishAll: Boolean) {
            val intent = Intent(context, SpecialTestDirectAnswerDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_RECORD_ID, recordId)
            intent.putExtra(KEY_NEED_FINISH_ALL, needFinishAll)
            context?.startActivity(intent)
        }

    }

    private var mPaperId: Int = 0

    private var mRecordId: Int = 0

    private var mNeedFinishAll: Boolean = false

    private lateinit var mPresenter: SpecialTestDirectAnswerPresenter

    private var mPaper: PaperMainBean? = null

    private var mRecord: PaperAnswerRecordBean? = null

    /**
     * Starts at Subject.PAPER_XC.value and is replaced by the paper's own category in
     * initTestPaper; it is passed to the presenter and to the success broadcast.
     */
    private var mCategory = Subject.PAPER_XC.value

    /**
     * Guards against double submission: set before the asynchronous presenter call and cleared in
     * onPaperRecordAddFail or onPaperRecordAddSuccess.
     */
    private var mIsSubmitPaper: Boolean = false

    /**
     * True once a record exists, from a non-zero record id in the intent or after
     * onPaperRecordAddNoSubmitSuccess; until then submit taps are ignored.
     */
    private var mIsPaperInit: Boolean = false

    /**
     * Filled by initTestQuestion in the same order as the adapter rows and handed to the presenter
     * whenever a record is created or submitted.
     */
    private val mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets may rotate freely, while phones are locked to portrait.
        if (resources.getBoolean(com.cylavia.core.R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.delegate_direct_answer)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_answer_sheet).layoutManager = LinearLayoutManager(this)
        // Turns off touch-mode focus on the list before it requests focus.
        findViewById<RecyclerView>(R.id.rv_answer_sheet).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.rv_answer_sheet).requestFocus()
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            if (!mIsPaperInit) {
                return@setOnClickListener
            }
            if (mIsSubmitPaper) {
                return@setOnClickListener
            }
            // Items of mType 0 are exempt, so only a blank answer on any other type blocks
            // submission and shows the tip dialog instead.
            if (mNeedFinishAll) {
                var isAllFinish = true
                // 需要完成所有客观题才能交卷
                for (value in SpecialTestAnswerListUtils.getUserAnswerList(mPaperId)) {
                    if (value.getAnswerStr().isBlank() && value.mType != 0) {
                        isAllFinish = false
                    }
                }
                if (!isAllFinish) {
                    // 弹窗引导
                    val dialog = BaseTipDialog(this, 1)
                    dialog.setCancelable(false)
                    dialog.show()
                    dialog.setTitle("提示")
                    dialog.setCon("必须完成所有客观题才能交卷！")
                    dialog.setGoTxt("确定")
                    dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override fun go() {
                            dialog.dismiss()
                        }

                        override fun cancel() {
                            dialog.dismiss()
                        }
                    })
                    return@setOnClickListener
                }
            }
            // Set before the call so repeated taps are dropped while the request is in flight.
            mIsSubmitPaper = true
            // Without a record, one is created here; this call differs from the one in
            // initTestPaper only in its final flag, true here and false there.
            if (mRecordId == 0) {
                mPresenter.addPaperRecord(
                    mPaper,
                    mQuestions,
                    SpUtils.getUserId(),
                    TestUtils.getPaperSubjectByCode(mCategory),
                    Subject.TEST_SPECIAL,
                    0,
                    true
                )
            } else {
                // mRecord is null when the record id came from the intent, so the id overload is
                // used; otherwise the bean stored by onPaperRecordAddNoSubmitSuccess is passed.
                if (mRecord == null) {
                    mPresenter.getPaperRecord(
                        mPaper,
                        mQuestions,
                        SpUtils.getUserId(),
                        mRecordId,
                        mCategory
                    )
                } else {
                    mPresenter.getPaperRecord(
                        mPaper,
                        mQuestions,
                        SpUtils.getUserId(),
                        mRecord,
                        mCategory
                    )
                }
            }
        }
    }

    private fun initData() {
        // Missing extras fall back to 0 and false, which behave as "no record yet" and "submission
        // allowed with blanks".
        mPaperId = intent.getIntExtra(KEY_PAPER_ID, 0)
        mRecordId = intent.getIntExtra(KEY_RECORD_ID, 0)
        mNeedFinishAll = intent.getBooleanExtra(KEY_NEED_FINISH_ALL, false)
        mPresenter = SpecialTestDirectAnswerPresenter(this)
        mPresenter.getTestPaper(mPaperId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached answers keyed by this paper id, so a later opening of the same paper
        // starts empty.
        destroyTestAnswerListCache()
    }

    //初始化试卷---
    fun initTestPaper(paperContent: PaperMainBean?) {
        // A null paper or one with no small questions shows a toast and closes the screen.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            finish()
        } else {
            mPaper = paperContent
            // Init user answer cache
            mCategory = paperContent.fkExamV2PaperCategroy
            val list = initTestQuestion()
            if (list.isEmpty()) {
                ToastUtils.showToast("暂无试卷")
                finish()
            } else {
                initTestAnswerListCache(list)
            }
            // Init paper question
            val adapter = SpecialTestDirectAnswerAdapter(this)
            adapter.setData(list)
            adapter.setOnAnswerSheetItemClickListener(object : SpecialTestDirectAnswerAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(position: Int, bean: TestAnswerDetailBean, answer: String) {
                    // Type 0 items take no answer. Types 1 and 3 hold one answer: tapping the
                    // current choice clears it, and any other choice replaces it. Other types
                    // toggle letters: with "AC" stored, tapping "C" leaves "A" and tapping "B"
                    // gives "ACB", in tap order.
                    if (bean.mType == 0) {
                        return
                    }
                    if (bean.mType == 1 || bean.mType == 3) {
                        if (bean.getAnswerStr(false) == answer) {
                            bean.mAnswerList.clear()
                        } else {
                            bean.setAnswer(answer)
                        }
                    } else {
                        if (bean.getAnswerStr(false).contains(answer)) {
                            bean.setAnswer(bean.getAnswerStr(false).replace(answer, ""))
                        } else {
                            bean.setAnswer(bean.getAnswerStr(false) + answer)
                        }
                    }
                    // Redraws only the tapped row, then writes its answer list to the cache under
                    // mQuestionIndex so the submit check and the presenter see it.
                    adapter.notifyItemChanged(position)
                    SpecialTestAnswerListUtils.putAnswer(mPaperId, bean.mQuestionIndex, bean.mAnswerList)
                }
            })
            findViewById<RecyclerView>(R.id.rv_answer_sheet).adapter = adapter

            // 初始化答卷记录
            if (mRecordId == 0) {
                // When a new record is created, mIsPaperInit waits for
                // onPaperRecordAddNoSubmitSuccess; an existing record id makes the paper ready at
                // once.
                mPresenter.addPaperRecord(
                    mPaper,
                    mQuestions,
                    SpUtils.getUserId(),
                    TestUtils.getPaperSubjectByCode(mCategory),
                    Subject.TEST_SPECIAL,
                    0,
                    false
                )
            } else {
                mIsPaperInit = true
            }
        }
    }

    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        SpecialTestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
    }

    private fun destroyTestAnswerListCache() {
        SpecialTestAnswerListUtils.clearUserAnswerList(mPaperId)
    }

    /**
     * Walks big questions, then their question groups, then small questions, giving each row a
     * running 0-based index. mainIndex rises once per big question, once per small question in a
     * group without material, and once per material group. Example: in the first big question, two
     * plain groups of one small question each get 1 and 2, and a following three-question material
     * group gets 3 for all three rows.
     */
    private fun initTestQuestion(): ArrayList<TestAnswerDetailBean> {
        val list = ArrayList<TestAnswerDetailBean>()
        val examV2BigQuestionMainList = mPaper?.examV2BigQuestionMainList
        if (examV2BigQuestionMainList != null) {
            var index = 0
            var mainIndex = 0
            for (examV2BigQuestionMainBean in examV2BigQuestionMainList) {
                ++mainIndex
                // A big question with no group list is skipped, but it has already advanced
                // mainIndex.
                val examV2QuestionMainList = examV2BigQuestionMainBean.examV2QuestionMainList ?: continue

                for (examV2QuestionMainBean in examV2QuestionMainList) {
                    val examV2QuestionMaterialList = examV2QuestionMainBean.examV2QuestionMaterialList
                    val examV2SmallQuestionMainList = examV2QuestionMainBean.examV2SmallQuestionMainList

                    // A null or empty material list means each small question is numbered on its
                    // own.
                    if (examV2QuestionMaterialList == null || examV2QuestionMaterialList.isEmpty()) {
                        // 无材料题答题项数量计算
                        for (smallQuestion in examV2SmallQuestionMainList) {
                            val testAnswerDetailBean = TestAnswerDetailBean(
                                index,
                                mPaperId, examV2BigQuestionMainBean.id,
                                examV2BigQuestionMainBean.bigQuestionName, examV2QuestionMainBean.id,
                                examV2QuestionMainBean.questionMainName,
                                smallQuestion.id,
                                smallQuestion.smallMainRightOption,
                                mainIndex,
                                smallQuestion.smallMainExampointPath,
                                smallQuestion.smallMainType
                            )
                            list.add(testAnswerDetailBean)
                            ++index
                            ++mainIndex
                            mQuestions.add(smallQuestion)
                        }
                    } else {
                        // 含材料题项数量计算
                        for (smallQuestion in examV2SmallQuestionMainList) {
                            val testAnswerDetailBean = TestAnswerDetailBean(
                                index,
                                mPaperId, examV2BigQuestionMainBean.id,
                                examV2BigQuestionMainBean.bigQuestionName, examV2QuestionMainBean.id,
                                examV2QuestionMainBean.questionMainName,
                                smallQuestion.id,
                                smallQuestion.smallMainRightOption,
                                mainIndex,
                                smallQuestion.smallMainExampointPath,
                                smallQuestion.smallMainType
                            )
                            list.add(testAnswerDetailBean)
                            ++index
                            mQuestions.add(smallQuestion)
                        }
                        ++mainIndex
                    }
                }
            }
        }

        return list
    }

    //提交试卷失败 ---
    fun onPaperRecordAddFail(message: String) {
        // Shows the server message and re-enables the submit button so the user can retry.
        ToastUtils.showToast(message)
        mIsSubmitPaper = false
    }

    //提交试卷成功 ---
    fun onPaperRecordAddSuccess(submitRecord: PaperAnswerRecordBean) {
        ToastUtils.showToast("交卷成功")
        // 发广播给解析
        val specialTestIntent = Intent()
        specialTestIntent.action = "specialTest"
        specialTestIntent.putExtra("KEY_RECORD_ID", submitRecord.id)
        specialTestIntent.putExtra("KEY_CATEGORY", mCategory)
        specialTestIntent.putExtra("KEY_IS_VIEW_REPORT", true)
        NewAPiUtils.sendBroadcastHandler(baseContext, specialTestIntent)

        val intent = Intent()
        intent.action = "specialTestRefresh"
        NewAPiUtils.sendBroadcastHandler(baseContext, intent)
        finish()
        // The flag is cleared only after finish(), so no second submission can start while the
        // screen closes.
        mIsSubmitPaper = false
    }

    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {
        // Stores the first true flag in the order XC, ZC, GJ as the default class test subject; if
        // none is true, nothing is stored.
        when {
            data.subjectXC -> SpUtils.putDefaultClassTestSubject(Subject.PAPER_XC.value)
            data.subjectZC -> SpUtils.putDefaultClassTestSubject(Subject.PAPER_ZC.value)
            data.subjectGJ -> SpUtils.putDefaultClassTestSubject(Subject.PAPER_GJ.value)
        }
    }

    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        // Keeps both the id and the bean so a later submit uses the bean overload of
        // getPaperRecord, then enables the submit button.
        mRecordId = record.id
        mRecord = record
        mIsPaperInit = true
    }

}
