/*
 * Shows a student's answers to one paper and lets the student correct single answers before
 * submitting them as a paper record. The answers come either from a scanned answer sheet or from
 * handwritten answers. The two companion starters pack the answers into intent extras as JSON
 * strings. onCreate picks a layout, wires the views and asks mPresenter for the paper;
 * initTestPaper then builds the question list, seeds the per-paper answer cache in
 * SpecialTestAnswerListUtils and fills the answer-sheet adapter. Submitting only works once
 * mIsPaperInit is set, which needs a known record id, and onDestroy clears the cache for the
 * paper.
 */
package com.cylavia.testlib.ui.special_test_check_answer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.google.gson.internal.LinkedTreeMap
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.SpecialTestStageBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomTestCheckAnswerDialog
import com.cylavia.testlib.ui.dialog.CustomWuXiaTipDialog
import com.cylavia.testlib.ui.special_test_check_answer.adapter.SpecialTestAnswerSheetAdapter
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.AnswerSheetModel
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.SpecialTestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.NoScrollRecyclerView

/**
 * mPresenter is built with this activity, and the public methods below take the results of the
 * presenter requests started here.
 */
class SpecialTestCheckAnswerDelegate : Activity() {

    /**
     * Picks the layout, the dialog style, the adapter style and the refresh broadcast action.
     */
    private var mIsWuXia = false
    private var mPaperId = 0
    /**
     * 0 means no record exists yet; onPaperRecordAddNoSubmitSuccess replaces it with the id of the
     * record it receives.
     */
    private var mRecordId = 0
    private var mIsScanAnswerSheet = false
    /**
     * When true, submitting is refused while any cached answer with mType other than 0 is blank.
     */
    private var mNeedFinishAll = false
    /**
     * Paper category code; 203 holds only until the paper loads and fkExamV2PaperCategroy replaces
     * it. It picks the subject passed to addPaperRecord and is sent in the report broadcast.
     */
    private var mCategory: Int = 203

    private var mPaper: PaperMainBean? = null
    private var mRecord: PaperAnswerRecordBean? = null
    private lateinit var mPresenter: SpecialTestCheckAnswerPresenter

    /**
     * Stays false until a record id is known, and until then the submit button does nothing.
     */
    private var mIsPaperInit = false
    /**
     * Set by initTestQuestion to the last page index plus one.
     */
    private var mPageCount = 0
    /**
     * Blocks repeated submits while a request is pending; cleared on failure and after success.
     */
    private var mIsSubmitPaper = false

    /**
     * Answers of every answer sheet, flattened in sheet order when the paper loads.
     */
    private var mUserAnswerList = ArrayList<TestAnswerDetailBean>()
    /**
     * Small questions in the same order as their questionIndex values, handed to the presenter
     * when a record is created or fetched.
     */
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    /**
     * Keyed by the 1-based question number, with values such as "A,B" (original, new) for changed
     * handwritten answers; uploaded only after a successful submit.
     */
    private var mHandWritingChangeMap = LinkedTreeMap<Int, String>()
    private var mHandWritingImageName = ""

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"
        const val KEY_SCAN_ANSWER_LIST = "KEY_SCAN_ANSWER_LIST"
        const val KEY_HAND_WRITING_LIST = "KEY_HAND_WRITING_LIST"
        const val KEY_HAND_WRITING_IMAGE_NAME = "KEY_HAND_WRITING_IMAGE_NAME"
        const val KEY_IS_SCAN_ANSWER_SHEET = "KEY_IS_SCAN_ANSWER_SHEET"
        const val KEY_CHECK_LIST = "KEY_CHECK_LIST"
        const val KEY_IS_WU_XIA = "KEY_IS_WU_XIA"

        /**
         * Scan mode: the answer items are serialised with fastjson under KEY_SCAN_ANSWER_LIST and
         * parsed back in initTestPaper. With a null context nothing is started.
         */
        fun startAnswerSheetScanAction(context: Context?, paperId: Int, recordId: Int, scanAnswers: List<AnswerSheetModel.AnswerSheetItemModel>, finishAll: Boolean, isWuXia: Boolean) {
            val intent = Intent(context, SpecialTestCheckAnswerDelegate::class.java).apply {
                putExtra(KEY_PAPER_ID, paperId)
                putExtra(KEY_RECORD_ID, recordId)
                putExtra(KEY_SCAN_ANSWER_LIST, JSON.toJSON(scanAnswers).toString())
                putExtra(KEY_IS_SCAN_ANSWER_SHEET, true)
                putExtra(KEY_NEED_FINISH_ALL, finishAll)
                putExtra(KEY_IS_WU_XIA, isWuXia)
            }
            context?.startActivity(intent)
        }

        /**
         * Handwriting mode: the answer strings and the check list each go as a JSON string.
         * imageName is kept for uploading answer changes after submission.
         */
        fun startHandWritingAction(context: Context?, paperId: Int, recordId: Int, scanAnswers: List<String>, finishAll: Boolean, checkList: ArrayList<Boolean>, imageName: String, isWuXia: Boolean) {
            val intent = Intent(context, SpecialTestCheckAnswerDelegate::class.java).apply {
                putExtra(KEY_PAPER_ID, paperId)
                putExtra(KEY_RECORD_ID, recordId)
                putExtra(KEY_HAND_WRITING_LIST, JSON.toJSON(scanAnswers).toString())
                putExtra(KEY_IS_SCAN_ANSWER_SHEET, false)
                putExtra(KEY_NEED_FINISH_ALL, finishAll)
                putExtra(KEY_CHECK_LIST, JSON.toJSON(checkList).toString())
                putExtra(KEY_HAND_WRITING_IMAGE_NAME, imageName)
                putExtra(KEY_IS_WU_XIA, isWuXia)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContentView because it selects the layout. initView runs before initData,
        // so the views exist before the paper callback fills them.
        mIsWuXia = intent.getBooleanExtra(KEY_IS_WU_XIA, false)
        if (mIsWuXia) {
            setContentView(R.layout.delegate_check_test_answer_wu_xia)
        } else {
            setContentView(R.layout.delegate_check_test_answer)
        }
        initView()
        initData()
    }

    private fun initView() {
        // 初始化返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // 初始化答题卡列表
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).layoutManager = LinearLayoutManager(this)
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).setFocusableInTouchMode(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).requestFocus()

        // 初始化提交按钮
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Ignored until a record id is known, and while a submission is pending.
            if (!mIsPaperInit) return@setOnClickListener
            if (mIsSubmitPaper) return@setOnClickListener

            //判断是否完成所有客观题
            if (mNeedFinishAll) {
                // Reads the cache rather than the adapter items, because corrections made in the
                // dialog are written into the cache.
                val answerList = SpecialTestAnswerListUtils.getUserAnswerList(mPaperId)
                var finishAll = true
                for (answer in answerList) {
                    // Questions with mType 0 may stay blank without blocking submission.
                    if (answer.getAnswerStr().isBlank() && answer.mType != 0) finishAll = false
                }

                if (!finishAll) {
                    if (mIsWuXia) {
                        val dialog = CustomWuXiaTipDialog(this, "提示", "必须完成所有客观题才能交卷")
                        dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener{
                            override fun onSubmitClick() {
                                dialog.dismiss()
                            }

                        })
                        dialog.show()
                    }else{
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("提示")
                        builder.setMessage("必须完成所有客观题才能交卷！")
                        builder.setPositiveButton("确定") { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        }
                        val dialog = builder.create()
                        dialog.show()
                    }
                    return@setOnClickListener
                }
            }

            // Set before the request goes out, so a second tap is ignored; onPaperRecordAddFail
            // clears it so the student can retry.
            mIsSubmitPaper = true
            if (mRecordId == 0) {
                //自行交卷，则判断分数
                mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), TestUtils.getPaperSubjectByCode(mCategory),
                        Subject.TEST_SPECIAL, 0, true)
            } else {
                // With a record id passed in, mRecord stays null and the presenter gets the id.
                // After a record was created here, the stored object is passed instead.
                if (mRecord == null) {
                    mPresenter.getPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mRecordId)
                } else {
                    mPresenter.getPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mRecord)
                }
            }
        }
    }

    private fun initData() {
        // A default of 0 means no paper id or no existing record.
        mPaperId = intent.getIntExtra(KEY_PAPER_ID, 0)
        mRecordId = intent.getIntExtra(KEY_RECORD_ID, 0)
        mNeedFinishAll = intent.getBooleanExtra(KEY_NEED_FINISH_ALL, false)
        mHandWritingImageName = intent.getStringExtra(KEY_HAND_WRITING_IMAGE_NAME) ?: ""
        mPresenter = SpecialTestCheckAnswerPresenter(this)
        // The loaded paper comes back through initTestPaper.
        mPresenter.getTestPaper(mPaperId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The per-paper answer cache lasts only as long as this screen.
        destroyTestAnswerListCache()
    }

    /**
     * A null paper ends the screen with a toast.
     */
    fun initTestPaper(paperContent: PaperMainBean?) {
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            finish()
            return
        }

        mPaper = paperContent
        mCategory = paperContent.fkExamV2PaperCategroy
        // Also fills mQuestions and mPageCount as a side effect.
        val answerList = initTestQuestion()
        if (answerList.isEmpty()) {
            ToastUtils.showToast("暂无试卷")
            finish()
        } else {
            //初始化答案缓存
            initTestAnswerListCache(answerList)
        }

        //解析学生的作答
        val answerSheets: ArrayList<TestAnswerSheetBean>
        // The mode decides which extra holds the answers. A missing or empty JSON string closes
        // the screen.
        mIsScanAnswerSheet = intent.getBooleanExtra(KEY_IS_SCAN_ANSWER_SHEET, false)
        if (mIsScanAnswerSheet) {
            val scanAnswerList = intent.getStringExtra(KEY_SCAN_ANSWER_LIST)
            if (TextUtils.isEmpty(scanAnswerList)) {
                ToastUtils.showToast("网络错误")
                finish()
                return
            }
            val answerSheetItemList = JSON.parseArray(scanAnswerList, AnswerSheetModel.AnswerSheetItemModel::class.java)
            // The presenter turns the scan items into the answer sheets shown in the list.
            answerSheets = mPresenter.getAnswerSheet(mPaperId, answerSheetItemList)
        } else {
            val handWritingList = intent.getStringExtra(KEY_HAND_WRITING_LIST)
            if (TextUtils.isEmpty(handWritingList)) {
                ToastUtils.showToast("网络错误")
                finish()
                return
            }
            val handWritingAnswerList = JSON.parseArray(handWritingList, String::class.java)
            // The check list comes from its own extra and is passed together with the handwritten
            // strings.
            val checkList = JSON.parseArray(intent.getStringExtra(KEY_CHECK_LIST), Boolean::class.java)
            answerSheets = mPresenter.getHandWriting(mPaperId, handWritingAnswerList, checkList)
        }
        mUserAnswerList.clear()
        for (answerSheet in answerSheets) {
            mUserAnswerList.addAll(answerSheet.mAnswers)
        }

        //初始化答题卡
        val adapter = SpecialTestAnswerSheetAdapter(this, mIsWuXia)
        adapter.setData(answerSheets)
        adapter.setOnAnswerSheetItemClickListener(object : SpecialTestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                // The dialog shows the 1-based question number, so mQuestionIndex 4 is shown as 5.
                val dialog = CustomTestCheckAnswerDialog(this@SpecialTestCheckAnswerDelegate, bean.mType, bean.getAnswerStr(false), bean.mQuestionIndex + 1)
                dialog.setOnBtnClickListener(object : CustomTestCheckAnswerDialog.OnBtnClickListener {
                    override fun onSubmitClick(answerStr: String) {
                        //手写作答时，单个答案的题目修改答案需要记录
                        if (mIsScanAnswerSheet.not() && (bean.mType == 1 || bean.mType == 3)
                                && bean.mAnswerList.size == 1 && answerStr.length == 1) {
                            //判断修改前的答案和修改后的答案是否一样，不一样再处理后续流程
                            val originStr = mHandWritingChangeMap[bean.mQuestionIndex + 1]?.first()?.toString() ?: bean.mAnswerList[0]
                            if (originStr != answerStr) {
                                //将修改前后的结果保存下来，在交卷时上传
                                mHandWritingChangeMap[bean.mQuestionIndex + 1] = "$originStr,$answerStr"
                            }
                        }
                        // Splits the new answer into one entry per character, so "AC" becomes
                        // ["A","C"].
                        bean.mAnswerList.clear()
                        for (index in 0 until answerStr.length) {
                            val str = answerStr[index]
                            bean.mAnswerList.add(str.toString())
                        }
                        bean.mAccept = true
                        adapter.notifyDataSetChanged()
                        // Writes the corrected answer into the cache that the submit check reads.
                        SpecialTestAnswerListUtils.putAnswer(mPaperId, bean.mQuestionIndex, bean.mAnswerList)
                    }
                })
                dialog.show()
            }
        })
        findViewById<NoScrollRecyclerView>(R.id.rv_answer_sheet).adapter = adapter

        // With no record yet, one is created unsubmitted, and onPaperRecordAddNoSubmitSuccess then
        // enables submitting. With a record id passed in, submitting is enabled right away.
        if (mRecordId == 0) {
            //自行交卷，不判断总分，待用户交卷时判断分数
            mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), TestUtils.getPaperSubjectByCode(mCategory),
                    Subject.TEST_SPECIAL, 0, false)
        } else {
            mIsPaperInit = true
        }
    }

    /**
     * 初始化答案缓存
     */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        // Keyed by mPaperId, so initialising and clearing must use the same paper id.
        SpecialTestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
    }

    /**
     * 销毁答案缓存
     */
    private fun destroyTestAnswerListCache() {
        SpecialTestAnswerListUtils.clearUserAnswerList(mPaperId)
    }

    /**
     * Builds one TestAnswerDetailBean per small question, numbering questions from 0 and assigning
     * page indexes. Each big question moves the page on by one before its questions. A mid
     * question without material gives each small question its own page. One with material puts all
     * its small questions on one page and moves on once afterwards. Example: a big question with a
     * no-material mid question of two small questions gives pages 1 and 2 and mPageCount 4. With
     * material, both small questions go on page 1 and mPageCount is 3.
     */
    private fun initTestQuestion(): ArrayList<TestAnswerDetailBean> {
        val questionList = ArrayList<TestAnswerDetailBean>()
        var questionIndex = 0
        var pagerIndex = 0
        // A null paper or null question lists yield an empty list, which initTestPaper treats as
        // no paper.
        mPaper?.examV2BigQuestionMainList?.let { listBig ->
            for (big in listBig) {
                pagerIndex++
                big.examV2QuestionMainList?.let { listMid ->
                    for (mid in listMid) {
                        // 有材料的题目共用一页，否则每道小题一页
                        val hasMaterial = mid.examV2QuestionMaterialList?.isNotEmpty() == true
                        for (item in mid.examV2SmallQuestionMainList) {
                            val answerBean = TestAnswerDetailBean(questionIndex++, mPaperId, big.id, big.bigQuestionName,
                                    mid.id, mid.questionMainName, item.id, item.smallMainRightOption, pagerIndex, item.smallMainExampointPath, item.smallMainType)
                            questionList.add(answerBean)
                            if (hasMaterial.not()) pagerIndex++
                            mQuestions.add(item)
                        }
                        if (hasMaterial) pagerIndex++
                    }
                }
            }
        }
        mPageCount = pagerIndex + 1

        return questionList
    }

    fun onPaperRecordAddFail(message: String) {
        ToastUtils.showToast(message)
        // Lets the submit button send again.
        mIsSubmitPaper = false
    }

    /**
     * Sends the new record id, the category and a view-report flag under action "specialTest". It
     * then sends a refresh broadcast whose action depends on wu xia mode.
     */
    fun onPaperRecordAddSuccess(submitRecord: PaperAnswerRecordBean) {
        ToastUtils.showToast("交卷成功")

        val viewReportIntent = Intent().apply {
            action = "specialTest"
            putExtra(KEY_IS_WU_XIA, mIsWuXia)
            putExtra(KEY_RECORD_ID, submitRecord.id)
            putExtra("KEY_CATEGORY", mCategory)
            putExtra("KEY_IS_VIEW_REPORT", true)
        }
        sendBroadcast(viewReportIntent)
        val refreshTestRecordIntent = Intent().apply {
            if (mIsWuXia) {
                action = "practicePlanRefresh"
            } else {
                action = "specialTestRefresh"
            }
        }
        sendBroadcast(refreshTestRecordIntent)


        // Change records are uploaded only in handwriting mode, only when at least one answer
        // changed, and only when an image name was given.
        if (mIsScanAnswerSheet.not() && mHandWritingChangeMap.isNotEmpty() && mHandWritingImageName.isNotEmpty()) {
            //上传手写答案的修改记录
            mPresenter.sendHandWritingData(mHandWritingChangeMap, mHandWritingImageName)
        }

        finish()
        mIsSubmitPaper = false
    }

    /**
     * Stores the default class-test subject from the first true flag, in the order XC, ZC, GJ. If
     * no flag is true, the stored value is left as it was.
     */
    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {
        if (data.subjectXC) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_XC.value)
        } else if (data.subjectZC) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_ZC.value)
        } else if (data.subjectGJ) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_GJ.value)
        }
    }

    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    /**
     * Keeps the unsubmitted record, so a later submit passes this object instead of the id.
     * Setting mIsPaperInit here enables the submit button.
     */
    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        mRecordId = record.id
        mRecord = record

        mIsPaperInit = true
    }

}
