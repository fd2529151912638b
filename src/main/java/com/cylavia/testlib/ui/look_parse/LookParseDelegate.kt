/*
 * Shows the recorded answers and explanations for a test record, a topic category, a single
 * question or a homework correction, as pages in a ViewPager. initData reads the arguments, picks
 * one mode and asks LookParsePresenter for data. The presenter calls back initPaperRecord,
 * initCategoryRecord or initSingleQuestionParse, and all three lead to initTestPaper. initTestPage
 * walks modules, basic questions and sub-questions and builds three things in parallel: the page
 * list mFragments, the flat question list mQuestions, and one TestAnswerDetailBean per question,
 * which is cached in TestRecordAnswerListUtils under mRecordId. Page swipes, broadcasts and
 * presenter callbacks move mCurrentPage and mCurrentQuestion, and showPageTitle and
 * showCollectStatus read both to redraw the toolbar.
 */
package com.cylavia.testlib.ui.look_parse

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.AiCorrectBean
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestCollectStatusBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.homework_correct_detail.HomeworkCorrectDetailDelegate
import com.cylavia.testlib.ui.interview_start_test.InterviewCorrectRecordUtils
import com.cylavia.testlib.ui.report_error.ReportErrorDelegate
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.testlib.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils

import java.lang.reflect.Type

/**
 * Every mode flag comes only from the arguments written by one of the newInstance overloads. The
 * screen has no other way to change its mode once initData has run.
 */
class LookParseDelegate : BaseDelegate() {
    companion object {
        /**
         * 解析整张试卷的构造方法，用于支持跳转到指定页面
         */
        fun newInstance(
            recordId: Int,
            targetQuestionIndex: Int,
            targetPageIndex: Int,
            isSLAndZYCategoryTest: Boolean,// 专项测试，不展示答题卡和纠错入口
        ): LookParseDelegate {
            // The jump bean is stored now and is only broadcast by jumpToReportPage after the
            // pages exist. Its first field is fixed to -1. KEY_IS_ERROR is not written, so
            // initData reads it as false.
            val delegate = LookParseDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putSerializable(
                KEY_TARGET_PAGE,
                TestPageJumpBean(
                    -1,
                    targetQuestionIndex,
                    targetPageIndex
                )
            )
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * 解析整张试卷
         */
        fun newInstance(
            recordId: Int,
            isError: Boolean,
            isSLAndZYCategoryTest: Boolean,// 专项测试，不展示答题卡和纠错入口
        ): LookParseDelegate {
            // No KEY_TARGET_PAGE is written, so jumpToReportPage finds null and the pager opens on
            // page 0. With isError true, initTestPage keeps only the wrong objective questions.
            val delegate = LookParseDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putBoolean(KEY_IS_ERROR, isError)
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * 根据专题分类获取题目解析
         */
        fun newInstance(
            path: String,
            type: String,
            name: String
        ): LookParseDelegate {
            // Only the three strings are stored, so mRecordId stays 0. initData enters category
            // mode only when path is not blank, so a blank path falls through to loading a record.
            val delegate = LookParseDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_CATEGORY_PATH, path)
            bundle.putString(KEY_CATEGORY_TYPE, type)
            bundle.putString(KEY_CATEGORY_NAME, name)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * 查看单题解析
         */
        fun newInstance(
            singleQuestionId: Int
        ): LookParseDelegate {
            // initData tests this id against 0 before it looks at any other mode, so an id of 0
            // would not open single-question mode.
            val delegate = LookParseDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_SINGLE_QUESTION_ID, singleQuestionId)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * 作业批改
         */
        fun newInstance(
            isHomeworkCorrect: Boolean,//是否是作业批改
            homeworkCorrectFinish: Boolean,//作业批改是否已经完成
            correctId: Int,
            recordId: Int,
            studentUserId: Int
        ): LookParseDelegate {
            // The homework flags take effect only when neither a single question id nor a category
            // path is present. initData checks those two first.
            val delegate = LookParseDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_HOMEWORK_CORRECT_ID, correctId)
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putInt(KEY_HOMEWORK_STUDENT_USER_ID, studentUserId)
            bundle.putBoolean(KEY_IS_HOMEWORK_CORRECT, isHomeworkCorrect)
            bundle.putBoolean(KEY_HOMEWORK_CORRECT_FINISH, homeworkCorrectFinish)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * These bundle keys are written by the factories above and read back in initData.
         * KEY_TARGET_PAGE is read separately in jumpToReportPage.
         */
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"
        const val KEY_CATEGORY_PATH = "KEY_CATEGORY_PATH"
        const val KEY_CATEGORY_TYPE = "KEY_CATEGORY_TYPE"
        const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"
        const val KEY_SINGLE_QUESTION_ID = "KEY_SINGLE_QUESTION_ID"

        //专项测试，不展示答题卡和纠错入口
        const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"

        const val KEY_TARGET_PAGE = "KEY_TARGET_PAGE"

        const val KEY_HOMEWORK_CORRECT_ID = "KEY_HOMEWORK_CORRECT_ID"
        const val KEY_IS_HOMEWORK_CORRECT = "KEY_IS_HOMEWORK_CORRECT"
        const val KEY_HOMEWORK_CORRECT_FINISH = "KEY_HOMEWORK_CORRECT_FINISH"
        const val KEY_HOMEWORK_STUDENT_USER_ID = "KEY_HOMEWORK_STUDENT_USER_ID"

        /**
         * Passed as the type argument of getCategoryData. TYPE_CATEGORY_COLLECT is also the
         * default when no type was given.
         */
        const val TYPE_CATEGORY_ERROR = "wrong"
        const val TYPE_CATEGORY_COLLECT = "collection"

        /**
         * onFragmentResult matches this code to tell a HomeworkCorrectDetailDelegate result apart
         * from other results.
         */
        const val REQUEST_FOR_HOMEWORK_CORRECT = 10001
    }

    override fun setContentView(): Any {
        return R.layout.delegate_look_parse
    }

    /**
     * Assigned in initData. The click handlers and checkCollectStatus dereference it, so they must
     * not run before initData.
     */
    private lateinit var mPresenter: LookParsePresenter

    /**
     * Key for the answer cache in TestRecordAnswerListUtils and for the teacher-correction cache.
     * It stays 0 in category and single-question modes.
     */
    private var mRecordId = 0

    private var mIsError = false
    private var mIsCategory = false
    private var mIsSLAndZYCategoryTest = false
    private var mIsSingleQuestion = false
    private var mIsHomeworkCorrect = false
    private var mHomeworkCorrectFinish = false
    private var mHomeworkCorrectId = 0
    private var mHomeworkStudentUserId = 0
    private var mSingleQuestionId = 0

    /**
     * Replaced by the record's paper category in initPaperRecord and passed to
     * ReportErrorDelegate. Other modes keep this default.
     */
    private var mRecordType: Int = Subject.PAPER_XC.value

    private var mPaper: PaperMainBean? = null
    private var mPaperId = 0
    /**
     * mCurrentPage indexes mFragments and mCurrentQuestion indexes mQuestions. They differ because
     * title pages hold no question and a material page holds several. For example, with a title
     * page followed by three questions, page 1 shows question 0.
     */
    private var mCurrentPage = 0
    private var mCurrentQuestion = 0
    /**
     * Filled from KEY_TARGET_PAGE only when jumpToReportPage runs.
     */
    private var mTargetPage: TestPageJumpBean? = null
    /**
     * mFragments and mQuestions are appended to in page and question order by initTestPage and its
     * helpers. They are never cleared, so initTestPage is meant to run once per instance.
     */
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private var mQuestions: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean> =
        ArrayList()

    private var mCategoryType = TYPE_CATEGORY_COLLECT
    private var mCategoryPath = ""
    private var mCategoryName = ""

    /**
     * Set to the final page counter of initTestPage. mTestPageJumpReceiver uses it as an upper
     * bound for jump targets.
     */
    private var mPageCount = 0

    /**
     * Wires the toolbar buttons. Each handler reads mCurrentQuestion, mQuestions and the other
     * fields at click time, so it always acts on whichever question is current then.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
            // Hands the answer sheet the paper id, the error-only flag and the record id, so it
            // can show the same record.
            start(TestAnswerSheetDelegate.newInstance(mPaperId, mIsError, mRecordId))
        }

        contentView.findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            // Chooses add or remove from the question's cached isCollect flag. The presenter is
            // expected to report back through changeCollectStatus, which flips the flag and the
            // icon.
            val question = getCurrentQuestion()
            //新的子题目信息
            if (question.isCollect) {//removeCollect
                mPresenter.collectRemove(SpUtils.getUserId(), question.id)
            } else {//addCollect
                mPresenter.collectAdd(SpUtils.getUserId(), question.id,question.smallMainExampointPath)
            }
        }
        contentView.findViewById<ImageView>(R.id.iv_report_error).setOnClickListener {
            // Logs an analytics event with a fixed id, then opens error reporting for the current
            // question id and the record's paper category.
            MobclickAgent.onEvent(context, "5D")
            start(ReportErrorDelegate.newInstance(getCurrentQuestion().id, mRecordType))
        }
        contentView.findViewById<FrameLayout>(R.id.fl_view_correct).setOnClickListener {
            // Looks up the cached answer detail by record and question index. The score is the
            // user's stored score, or 0 when the question has no user answer. The last argument is
            // a fixed 100f.
            val answerDetail = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mCurrentQuestion)
            var currentScore = 0f
            val examV2UserAnswer = mQuestions[mCurrentQuestion].examV2UserAnswer
            if (examV2UserAnswer != null) {
                currentScore = examV2UserAnswer.userAnswerScore
            }
            start(
                TestSLAndZYCorrectDetailDelegate.newInstance(
                    answerDetail.getAnswerStr(),
                    answerDetail.mCorrectData,
                    currentScore,
                    100f
                )
            )
        }
        contentView.findViewById<TextView>(R.id.tv_send_homework_correct_data).setOnClickListener {
            // Checks every question and does not stop at the first gap. A question counts as
            // corrected only when it has a correction whose score, opinion and attr1 are all
            // non-empty. For example, if questions 2 and 4 are not corrected, two toasts appear,
            // numbered 2 and 4, and nothing is sent.
            var havaData = true
            mQuestions.forEachIndexed { index, mSmallQuestionMainListBean ->
                val correction = mSmallQuestionMainListBean.subjectiveQuestionCorrectionV2
                if (correction == null || correction.subjectiveScore.isNullOrEmpty() || correction.subjectiveOpinion.isNullOrEmpty() || correction.attr1.isNullOrEmpty()) {
                    ToastUtils.showToast("第${index + 1}题还没有批改")
                    havaData = false
                }
            }
            if (havaData) {
                mPresenter.sendHomeworkCorrectData(mHomeworkCorrectId)
            }
        }
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).addOnPageChangeListener(
            object : VpPageChangeAdapter() {
                // mCurrentQuestion changes only on question and material pages. On a title page it
                // keeps the last question index, so the collect icon still reflects that question.
                override fun onPageSelected(position: Int) {
                    mCurrentPage = position
                    val currentFragment = getCurrentFragment()
                    if (currentFragment is TestRecordQuestionFragment) {
                        mCurrentQuestion = currentFragment.getQuestionIndex()
                    } else if (currentFragment is TestRecordMaterialQuestionFragment) {
                        mCurrentQuestion = currentFragment.getQuestionIndex()
                    }
                    showPageTitle()
                }
            }
        )
    }

    /**
     * Missing keys fall back to 0, false or the defaults. The modes are checked in a fixed order:
     * a non-zero single question id, then a non-blank category path, then the homework flag, and
     * otherwise a plain answer record.
     */
    override fun initData() {
        mSingleQuestionId = arguments?.getInt(KEY_SINGLE_QUESTION_ID) ?: 0
        mHomeworkCorrectId = arguments?.getInt(KEY_HOMEWORK_CORRECT_ID) ?: 0
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false
        mIsSLAndZYCategoryTest = arguments?.getBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST) ?: false
        mIsHomeworkCorrect = arguments?.getBoolean(KEY_IS_HOMEWORK_CORRECT) ?: false
        mHomeworkCorrectFinish = arguments?.getBoolean(KEY_HOMEWORK_CORRECT_FINISH) ?: false
        mHomeworkStudentUserId = arguments?.getInt(KEY_HOMEWORK_STUDENT_USER_ID) ?: 0
        mCategoryType = arguments?.getString(KEY_CATEGORY_TYPE) ?: TYPE_CATEGORY_COLLECT
        mCategoryPath = arguments?.getString(KEY_CATEGORY_PATH) ?: ""
        mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""

        mIsCategory = mCategoryPath.isNotBlank()
        // Inside apply, the get... calls go to the new presenter, while the assignments and view
        // lookups still reach this delegate's members.
        mPresenter = LookParsePresenter(this).apply {
            if (mSingleQuestionId != 0) {
                mIsSingleQuestion = true
                //获取单题解析
                getSingleQuestionParse(mSingleQuestionId)
            } else {
                if (mIsCategory) {
                    //获取专题数据
                    getCategoryData(SpUtils.getUserId(), mCategoryPath, mCategoryType)
                } else {
                    if (mIsHomeworkCorrect) {//作业批改
                        // The send button shows only while the correction is unfinished. The
                        // collect button is hidden in both cases.
                        if (mHomeworkCorrectFinish) {
                            getContentView().findViewById<TextView>(R.id.tv_send_homework_correct_data).visibility =
                                View.GONE
                        } else {
                            getContentView().findViewById<TextView>(R.id.tv_send_homework_correct_data).visibility =
                                View.VISIBLE
                        }
                        getContentView().findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
                        // If the current question already has a complete correction (score,
                        // opinion and attr1 all non-empty), the detail screen opens prefilled with
                        // it. Otherwise it opens with only the ids, the question index and the
                        // question's score. Both routes return through onFragmentResult with
                        // REQUEST_FOR_HOMEWORK_CORRECT.
                        getContentView().findViewById<TextView>(R.id.tv_homework_correct).setOnClickListener {
                            val smallBean = mQuestions[mCurrentQuestion]
                            val correctionBean = smallBean.subjectiveQuestionCorrectionV2
                            if (correctionBean != null && correctionBean.subjectiveScore.isNotEmpty() && correctionBean.subjectiveOpinion.isNotEmpty() && correctionBean.attr1.isNotEmpty()) {
                                startForResult(
                                    HomeworkCorrectDetailDelegate.newInstance(
                                        mHomeworkCorrectId,
                                        mRecordId,
                                        mHomeworkStudentUserId,
                                        smallBean.id,
                                        mCurrentQuestion,
                                        correctionBean.subjectiveScore,
                                        correctionBean.subjectiveOpinion,
                                        correctionBean.attr1,
                                        smallBean.smallMainScore.toInt()
                                    ),
                                    REQUEST_FOR_HOMEWORK_CORRECT
                                )
                            } else {
                                startForResult(
                                    HomeworkCorrectDetailDelegate.newInstance(
                                        mHomeworkCorrectId,
                                        mRecordId,
                                        mHomeworkStudentUserId,
                                        smallBean.id,
                                        mCurrentQuestion,
                                        smallBean.smallMainScore.toInt()
                                    ),
                                    REQUEST_FOR_HOMEWORK_CORRECT
                                )
                            }
                        }
                        // The listener above is attached before the load starts, but it indexes
                        // mQuestions, which is only filled once the data arrives.
                        getHomeworkCorrectRecordData(mRecordId)
                    } else {
                        //获取答题记录
                        getRecordData(mRecordId)
                    }
                }
            }
        }
    }

    /**
     * Title pages are built only when the record's answerRecordType equals Subject.TEST_PAPER.
     * Every other record type, like the category and single-question callbacks, is laid out
     * without them.
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        mRecordType = record.fkExamV2PaperCategroy
        initTestPaper(
            record.examV2PaperMain,
            record.answerRecordType == Subject.TEST_PAPER.value
        )
    }

    fun initCategoryRecord(record: PaperMainBean) {
        initTestPaper(
            record,
            false
        )
    }

    fun initSingleQuestionParse(singleQuestionParse: PaperAnswerRecordBean) {
        initTestPaper(
            singleQuestionParse.examV2PaperMain,
            false
        )
    }

    /**
     * 初始化试卷
     */
    private fun initTestPaper(
        paperContent: PaperMainBean?,
        isPaper: Boolean//是不是真实的试卷
    ) {
        // A null paper from any loader ends the screen with a toast, before any state is touched.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }
        mPaper = paperContent
        mPaperId = paperContent.id
        // initTestPage fills mFragments and mQuestions as a side effect. An empty answer list
        // means no page holds a question, for example an error-only review of a fully correct
        // paper, which gets its own message.
        val answerList = initTestPage(isPaper)
        if (answerList.isEmpty()) {
            if (mIsError) {
                ToastUtils.showToast("该试卷没有错题")
            } else {
                ToastUtils.showToast("暂无试卷")
            }
            pop()
            return
        }
        //初始化试卷答案缓存
        initTestAnswerRecordCache(answerList)
        // The collect status is not requested in homework mode, where the collect button is
        // hidden.
        if (!mIsHomeworkCorrect) {
            //检查收藏状态
            checkCollectStatus()
        }
        //初始化ViewPager
        initVp()
        // The first page is drawn from mFragments[0]. A non-empty answer list guarantees at least
        // one fragment, because every answer entry comes with a question or material page.
        showPageTitle()
        //跳转至指定页
        jumpToReportPage()
    }

    /**
     * 初始化试卷答案缓存
     */
    private fun initTestAnswerRecordCache(answerList: ArrayList<TestAnswerDetailBean>) {
        // The teacher-correction list is created once per record and question count. If a list
        // already exists for this record, its entries are kept.
        if (mIsHomeworkCorrect) {
            if (!InterviewCorrectRecordUtils.isTeacherCorrectListInit(mRecordId, mQuestions.size)) {
                InterviewCorrectRecordUtils.initTeacherCorrectList(mRecordId, mQuestions.size)
            }
        }
        // The detail beans become readable by question index through
        // TestRecordAnswerListUtils.getAnswerDetail, which showPageTitle and the correction view
        // depend on.
        TestRecordAnswerListUtils.initUserAnswerList(mRecordId, answerList)
    }

    private fun initVp() {
        // The adapter receives the mFragments list itself, and the pages live under
        // childFragmentManager.
        getContentView().findViewById<ViewPager>(R.id.vp_exam_content).adapter =
            TestPaperAdapter(
                childFragmentManager,
                mFragments
            )
    }

    /**
     * 检查题目的收藏状态
     */
    private fun checkCollectStatus() {
        // Joins question ids with commas. For example, ids 12 and 15 give "12,15". The trailing
        // comma is dropped, and an empty list gives an empty string.
        val sb = StringBuilder()
        mQuestions.forEach {
            sb.append(it.id).append(",")
        }
        if (sb.endsWith(",")) {
            sb.deleteCharAt(sb.lastIndex)
        }
        mPresenter.getCollectStatus(
            SpUtils.getUserId(),
            sb.toString()
        )
    }

    /**
     * 跳转至指定页
     * 已经加载好了试卷数据时调用
     */
    private fun jumpToReportPage() {
        // The bean is present only when the page-targeting factory was used. It is sent as a
        // broadcast, and mTestPageJumpReceiver picks it up and moves the pager, so the adapter
        // must already be set.
        mTargetPage = arguments?.getSerializable(KEY_TARGET_PAGE) as TestPageJumpBean?
        if (mTargetPage != null) {
            TestUtils.jumpToPageBroadcast(context, mTargetPage!!)
        }
    }

    /**
     * Redraws the toolbar for the current page, in one of three ways: a single-question page, a
     * module title page, or any other page (the material branch). The collect icon is refreshed at
     * the end in every case.
     */
    private fun showPageTitle() {
        val answerDetail = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mCurrentQuestion)
        val currentFragment = getCurrentFragment()
        if (currentFragment is TestRecordQuestionFragment) {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_question_type).text =
                getQuestionTypeName(answerDetail.mType) + answerDetail.mModuleName
            getContentView().findViewById<TextView>(R.id.tv_question_index).text =
                "${mCurrentQuestion + 1} / ${mQuestions.size}"
            // Single-question mode always uses neutral colours. In other modes the header is green
            // or red, depending on whether the cached answer was judged correct.
            if (mIsSingleQuestion) {
                getContentView().findViewById<ImageView>(R.id.iv_type_divide_line)
                    .setBackgroundResource(R.drawable.shape_divide_line_bg)
                getContentView().findViewById<LinearLayout>(R.id.ll_question_type_bg_container)
                    .setBackgroundResource(R.color.White)
            } else {
                if (answerDetail.mIsCorrect) {
                    getContentView().findViewById<ImageView>(R.id.iv_type_divide_line)
                        .setBackgroundResource(R.drawable.shape_correct_divide_line_bg)
                    getContentView().findViewById<LinearLayout>(R.id.ll_question_type_bg_container)
                        .setBackgroundResource(R.color.GreenLitePlus)
                } else {
                    getContentView().findViewById<ImageView>(R.id.iv_type_divide_line)
                        .setBackgroundResource(R.drawable.shape_error_divide_line_bg)
                    getContentView().findViewById<LinearLayout>(R.id.ll_question_type_bg_container)
                        .setBackgroundResource(R.color.RedLitePlus)
                }
            }
            // The answer sheet is hidden in category, single-question and special-test modes. The
            // error-report button is hidden in special-test and homework modes.
            if (mIsCategory || mIsSingleQuestion || mIsSLAndZYCategoryTest) {
                getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            } else {
                getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.VISIBLE
            }
            if (mIsSLAndZYCategoryTest || mIsHomeworkCorrect) {
                getContentView().findViewById<ImageView>(R.id.iv_report_error).visibility = View.GONE
            } else {
                getContentView().findViewById<ImageView>(R.id.iv_report_error).visibility =
                    View.VISIBLE
            }
            if (mIsHomeworkCorrect) {
                getContentView().findViewById<TextView>(R.id.tv_homework_correct).visibility = View.VISIBLE
                getContentView().findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            } else {
                getContentView().findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
            }
            // mCorrectData is only parsed in special-test mode, so the button that opens the
            // correction detail is hidden in every other mode.
            if (answerDetail.mCorrectData == null) {
                getContentView().findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.GONE
            } else {
                getContentView().findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.VISIBLE
            }
        } else if (currentFragment is TestRecordModuleTitleFragment) {
            // Title pages show the module name with no index, neutral colours and every action
            // button hidden.
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_question_type).text =
                currentFragment.getModuleName()
            getContentView().findViewById<TextView>(R.id.tv_question_index).text = ""
            getContentView().findViewById<ImageView>(R.id.iv_type_divide_line)
                .setBackgroundResource(R.drawable.shape_divide_line_bg)
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_bg_container)
                .setBackgroundResource(R.color.White)
            getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            getContentView().findViewById<ImageView>(R.id.iv_report_error).visibility = View.GONE
            getContentView().findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            getContentView().findViewById<TextView>(R.id.tv_homework_correct).visibility = View.GONE
        } else {//材料题
            // The type row is hidden, but the button rules are the same as on a single-question
            // page and use the current sub-question's cached detail.
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.GONE
            if (mIsCategory || mIsSingleQuestion || mIsSLAndZYCategoryTest) {
                getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            } else {
                getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.VISIBLE
            }
            if (mIsSLAndZYCategoryTest || mIsHomeworkCorrect) {
                getContentView().findViewById<ImageView>(R.id.iv_report_error).visibility = View.GONE
            } else {
                getContentView().findViewById<ImageView>(R.id.iv_report_error).visibility =
                    View.VISIBLE
            }
            if (mIsHomeworkCorrect) {
                getContentView().findViewById<TextView>(R.id.tv_homework_correct).visibility = View.VISIBLE
                getContentView().findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            } else {
                getContentView().findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
            }
            if (answerDetail.mCorrectData == null) {
                getContentView().findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.GONE
            } else {
                getContentView().findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.VISIBLE
            }
        }
        // Runs for every page type. On a title page it sets the icon of a hidden button from the
        // last question index.
        showCollectStatus()
    }

    /**
     * Maps the numeric question type, shared with smallMainType, to a label. Type 0 is the
     * subjective type that the answer checks skip. Any other value gives an empty label.
     */
    private fun getQuestionTypeName(i: Int): String {
        return when (i) {
            0 -> {
                "（主观题）"
            }
            1 -> {
                "（单选题）"
            }
            2 -> {
                "（多选题）"
            }
            3 -> {
                "（判断题）"
            }
            4 -> {
                "（不定项选择题）"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * mCurrentPage must lie within mFragments. onPageSelected and the jump receiver are the only
     * places that set it.
     */
    private fun getCurrentFragment(): Fragment {
        return mFragments[mCurrentPage]
    }

    /**
     * 展示收藏状态
     */
    private fun showCollectStatus() {
        // The icon shown depends only on the cached isCollect flag of
        // mQuestions[mCurrentQuestion].
        val currentQuestion = getCurrentQuestion()
        if (currentQuestion.isCollect) {
            getContentView().findViewById<ImageView>(R.id.iv_collect)
                .setImageResource(R.mipmap.collection_add)
        } else {
            getContentView().findViewById<ImageView>(R.id.iv_collect)
                .setImageResource(R.mipmap.collection_remove)
        }
    }

    private fun getCurrentQuestion(): PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean {
        return mQuestions[mCurrentQuestion]
    }

    /**
     * 刷新题目收藏状态
     */
    fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        // Each question is marked collected exactly when some returned entry's
        // fkExamV2SmallQuestionMain equals its id. Questions with no entry are cleared, and then
        // the whole toolbar is redrawn.
        mQuestions.forEach { question ->
            question.isCollect =
                collectionList.find { it.fkExamV2SmallQuestionMain == question.id } != null
        }
        showPageTitle()
    }

    /**
     * The new state is applied to whichever question is current when the presenter answers, not
     * necessarily the one that was clicked.
     */
    fun changeCollectStatus(isCollect: Boolean) {
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }
        getCurrentQuestion().isCollect = isCollect
        showCollectStatus()
    }

    /**
     * 初始化试卷的每一页
     */
    private fun initTestPage(isPaper: Boolean): ArrayList<TestAnswerDetailBean> {
        // pIndex counts pages, qIndex counts entries in mQuestions, and errorQIndex counts every
        // objective or subjective sub-question seen in error mode, wrong or not. Trace in error
        // mode: module A has q1 wrong and q2 right. The title goes on page 0. q1 goes on page 1
        // with qIndex 0 and error index 0. q2 only raises errorQIndex to 2. Module B is all right,
        // so its title becomes page 2, is removed at the end, and mPageCount ends at 2.
        val answerList = ArrayList<TestAnswerDetailBean>()
        var pIndex = 0
        var qIndex = 0
        var errorQIndex = 0
        mPaper?.examV2BigQuestionMainList?.forEach { module ->
            //标题页
            if (isPaper) {
                // Before a new title is added, the previous module's title is dropped if that
                // module contributed no pages, and the page counter steps back so the following
                // indexes stay contiguous.
                if (mIsError) {//过滤掉最后没有题目存在的标题
                    if (mFragments.isNotEmpty() && mFragments.last() is TestRecordModuleTitleFragment) {
                        mFragments.remove(mFragments.last())
                        pIndex--
                    }
                }
                mFragments.add(TestRecordModuleTitleFragment.newInstance(module))
                pIndex++
            }
            // In category mode each module's display name is replaced by the category name before
            // the detail beans copy it.
            if (mIsCategory) {
                module.bigMainName = mCategoryName
            }
            module.examV2QuestionMainList?.forEach { basicQuestion ->
                val basicQuestionMaterials = basicQuestion.examV2QuestionMaterialList
                val subQuestionList = basicQuestion.examV2SmallQuestionMainList
                // Basic questions without materials get one page per sub-question. Those with
                // materials get one shared page for all of their sub-questions.
                if (basicQuestionMaterials.isNullOrEmpty()) {
                    //非材料题
                    subQuestionList.forEach { subQuestion ->
                        if (mIsError) {
                            // unUserAnswer returns true for a wrong answer. Only wrong
                            // sub-questions get a page and an entry in mQuestions.
                            if (unUserAnswer(subQuestion)) {
                                val addQuestion = addQuestion(
                                    pIndex,
                                    qIndex,
                                    subQuestion,
                                    module,
                                    basicQuestion
                                )
                                // Records the question's position among all sub-questions, not
                                // among the wrong ones. In the trace above, a wrong third
                                // sub-question gets error index 2.
                                addQuestion.mErrorIndex = errorQIndex
                                answerList.add(addQuestion)
                                qIndex++
                                pIndex++
                            }
                            errorQIndex++
                        } else {
                            answerList.add(
                                addQuestion(
                                    pIndex,
                                    qIndex,
                                    subQuestion,
                                    module,
                                    basicQuestion
                                )
                            )
                            qIndex++
                            pIndex++
                        }
                    }
                } else {
                    //材料题
                    if (mIsError) {
                        // The wrong sub-questions are collected first, and the basic question's
                        // list is then replaced in place so the material page shows only them. The
                        // page's first question index is qIndex minus the number of wrong ones.
                        // For example, qIndex 5 before and 2 wrong gives 7 after and a start of 5.
                        val errorSubQuestionList =
                            ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
                        subQuestionList.forEach { subQuestion ->
                            if (unUserAnswer(subQuestion)) {
                                val addQuestion = addMaterialQuestion(
                                    qIndex,
                                    module,
                                    basicQuestion,
                                    subQuestion,
                                    pIndex
                                )
                                addQuestion.mErrorIndex = errorQIndex
                                answerList.add(addQuestion)
                                qIndex++
                                mQuestions.add(subQuestion)
                                //添加错题到对应的错题列表中，最后赋值给列表
                                errorSubQuestionList.add(subQuestion)
                            }
                            errorQIndex++
                        }
                        if (errorSubQuestionList.isNotEmpty()) {
                            //过滤掉没有错题的材料题
                            basicQuestion.examV2SmallQuestionMainList = errorSubQuestionList
                            mFragments.add(
                                TestRecordMaterialQuestionFragment.newInstance(
                                    mRecordId,
                                    pIndex,
                                    qIndex - errorSubQuestionList.size,
                                    basicQuestion,
                                    mIsSingleQuestion,
                                    mIsSLAndZYCategoryTest,
                                    mIsHomeworkCorrect
                                )
                            )
                            pIndex++
                        }
                    } else {
                        // The material page is added first with the starting qIndex. Every
                        // sub-question then records the same pIndex, and the page counter moves
                        // once for the whole group.
                        mFragments.add(
                            TestRecordMaterialQuestionFragment.newInstance(
                                mRecordId,
                                pIndex,
                                qIndex,
                                basicQuestion,
                                mIsSingleQuestion,
                                mIsSLAndZYCategoryTest,
                                mIsHomeworkCorrect
                            )
                        )
                        subQuestionList.forEach { subQuestion ->
                            answerList.add(
                                addMaterialQuestion(
                                    qIndex,
                                    module,
                                    basicQuestion,
                                    subQuestion,
                                    pIndex
                                )
                            )
                            qIndex++
                            mQuestions.add(subQuestion)
                        }
                        pIndex++
                    }
                }
            }
        }
        // Removes a trailing title left by a final module with no wrong questions. The title is
        // only a candidate for removal when it is the last fragment.
        if (isPaper) {
            if (mIsError) {//过滤掉最后没有题目存在的标题
                if (mFragments.isNotEmpty() && mFragments.last() is TestRecordModuleTitleFragment) {
                    mFragments.remove(mFragments.last())
                    pIndex--
                }
            }
        }
        // After any removals, this is the number of pages and equals mFragments.size.
        mPageCount = pIndex
        return answerList
    }

    /**
     * 是错题吗？ true:这题是错题
     */
    private fun unUserAnswer(subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean): Boolean {
        // Subjective questions, type 0, are never counted as wrong. Both answers have commas,
        // backslashes and quotes removed, are trimmed, and have their characters sorted. For
        // example, right "B,A" becomes "AB", and the user answer "\"A\",\"B\"" also becomes "AB",
        // so the question is not wrong.
        if (subQuestion.smallMainType == 0) {
            return false
        }
        val rightAnswer = subQuestion.smallMainRightOption
            .replace(",", "")
            .replace("\\", "")
            .replace("\"", "")
            .trim()
            .toCharArray()
        rightAnswer.sort()
        val strRightAnswer = String(rightAnswer)
        val userAnswer = subQuestion.examV2UserAnswer?.userAnswerContent
            ?.replace(",", "")
            ?.replace("\\", "")
            ?.replace("\"", "")
            ?.trim()
            ?.toCharArray()
        // A missing user answer compares as empty, so it counts as wrong whenever the right answer
        // is non-empty.
        var strUserAnswer = ""
        if (userAnswer != null) {
            userAnswer.sort()
            strUserAnswer = String(userAnswer)
        }

        // An empty normalized right answer means the question cannot be judged wrong.
        return if (strRightAnswer.isEmpty()) {
            false
        } else {
            strRightAnswer != strUserAnswer
        }
    }

    /**
     * 添加材料题的子题
     */
    private fun addMaterialQuestion(
        index: Int,
        module: PaperMainBean.BigQuestionMainListBean,
        basicQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        pageIndex: Int
    ): TestAnswerDetailBean {
        // Builds only the detail bean. Unlike addQuestion, it adds no page and no mQuestions
        // entry, which the material branches in initTestPage add themselves.
        val answerDetailBean = TestAnswerDetailBean(
            index,
            mPaperId,
            module.id,
            module.bigQuestionName,
            basicQuestion.id,
            basicQuestion.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            pageIndex,
            subQuestion.smallMainType
        )
        // In special-test mode the stored correctAnswers JSON is parsed into an AiCorrectBean with
        // Gson. If parsing fails, the stack trace is printed and mCorrectData stays unset, so the
        // correction-view button stays hidden.
        if (mIsSLAndZYCategoryTest) {//添加评语数据
            val correctAnswers = subQuestion.examV2UserAnswer?.correctAnswers
            if (!correctAnswers.isNullOrBlank()) {
                try {
                    val type: Type = object : TypeToken<AiCorrectBean?>() {}.type
                    val mCorrectData = Gson().fromJson<AiCorrectBean>(correctAnswers, type)
                    answerDetailBean.mCorrectData = mCorrectData
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Subjective answers are stored without a correctness check. Objective answers are stored
        // and then marked correct or incorrect.
        if (subQuestion.smallMainType == 0) {//主观题
            answerDetailBean.setSubjectiveAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        } else {
            answerDetailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
            checkUserAnswerCorrect(subQuestion, answerDetailBean)
        }
        return answerDetailBean
    }

    /**
     * 添加非材料题
     */
    private fun addQuestion(
        pIndex: Int,
        qIndex: Int,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        module: PaperMainBean.BigQuestionMainListBean,
        basicQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    ): TestAnswerDetailBean {
        // Each non-material question gets its own page and appends itself to mQuestions here, so
        // callers must advance pIndex and qIndex by one afterwards.
        mFragments.add(
            TestRecordQuestionFragment.newInstance(
                mRecordId,
                pIndex,
                qIndex,
                subQuestion,
                mIsSingleQuestion,
                mIsSLAndZYCategoryTest
            )
        )
        mQuestions.add(subQuestion)
        val answerDetailBean = TestAnswerDetailBean(
            qIndex,
            mPaperId,
            module.id,
            module.bigQuestionName,
            basicQuestion.id,
            basicQuestion.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            pIndex,
            subQuestion.smallMainType
        )

        // Same AI correction parsing as in addMaterialQuestion. A blank or unparsable string
        // leaves the correction data null.
        if (mIsSLAndZYCategoryTest) {//添加评语数据
            val correctAnswers = subQuestion.examV2UserAnswer?.correctAnswers
            if (!correctAnswers.isNullOrBlank()) {
                try {
                    val type: Type =
                        object : TypeToken<AiCorrectBean?>() {}.type
                    val mCorrectData = Gson().fromJson<AiCorrectBean>(
                        correctAnswers,
                        type
                    )
                    answerDetailBean.mCorrectData = mCorrectData
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Only objective types reach checkUserAnswerCorrect, which sets the flag that
        // showPageTitle uses to pick the green or red header.
        if (subQuestion.smallMainType == 0) {//主观题
            answerDetailBean.setSubjectiveAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        } else {
            answerDetailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
            checkUserAnswerCorrect(
                subQuestion,
                answerDetailBean
            )
        }
        return answerDetailBean
    }

    /**
     * 检查用户作答的正确性
     */
    private fun checkUserAnswerCorrect(
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        answerDetailBean: TestAnswerDetailBean
    ) {
        // The right answer is normalized as in unUserAnswer: separators removed, trimmed,
        // characters sorted. It is then compared with the bean's getAnswerStr(false), which is
        // used as it comes. A null or empty right answer always gives false.
        val rightAnswer = subQuestion.smallMainRightOption?.replace(",", "")?.replace("\\", "")?.replace("\"", "")?.trim()
            ?.toCharArray()
        var strRightAnswer = ""
        if (rightAnswer != null) {
            rightAnswer.sort()
            strRightAnswer = String(rightAnswer)
        }
        answerDetailBean.setIsCorrect(strRightAnswer.isNotEmpty() && strRightAnswer == answerDetailBean.getAnswerStr(false))
    }

    /**
     * Both receivers are registered on the host activity, which is the context that TestUtils
     * broadcasts are sent through. They must be paired with the unregister calls in onDetach.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        //监听广播切换
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        activity.registerReceiver(mTestPageJumpReceiver, intentFilter)
        val subPageFilter = IntentFilter()
        subPageFilter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        activity.registerReceiver(mTestSubPageJumpReceiver, subPageFilter)
    }

    /**
     * Unregisters both receivers registered in onAttach.
     */
    override fun onDetach() {
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
    }

    /**
     * Receives a sub-question change from a material page and follows it in mCurrentQuestion.
     * Indexes outside mQuestions are ignored, and the collect icon is refreshed for the new
     * question.
     */
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val subPageChange = TestUtils.getSubPageChange(intent)
            if (subPageChange != null && subPageChange.mTargetQuestionIndex in mQuestions.indices) {
                mCurrentQuestion = subPageChange.mTargetQuestionIndex
                showCollectStatus()
            }
        }
    }
    /**
     * The target page must be below mPageCount and within mFragments. Setting currentItem to a
     * different page triggers onPageSelected, which sets mCurrentQuestion from the page. For a
     * material page with a valid question index, the page is told to show that sub-question, and
     * mCurrentQuestion is then overwritten with it.
     */
    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val pageJumpIntent = TestUtils.getTargetPageBroadcastIntent(intent)
            if (pageJumpIntent != null && pageJumpIntent.mTargetPageIndex in 0 until mPageCount
                && pageJumpIntent.mTargetPageIndex in mFragments.indices
            ) {
                val targetFragment = mFragments[pageJumpIntent.mTargetPageIndex]
                val vpContent = getContentView().findViewById<ViewPager>(R.id.vp_exam_content)
                vpContent.currentItem = pageJumpIntent.mTargetPageIndex
                if (targetFragment is TestRecordMaterialQuestionFragment
                    && pageJumpIntent.mTargetQuestionIndex in mQuestions.indices
                ) {
                    targetFragment.jumpQuestionPage(pageJumpIntent.mTargetQuestionIndex)
                    mCurrentQuestion = pageJumpIntent.mTargetQuestionIndex
                }
            }
        }
    }

    /**
     * Removes this record's cached answer details, which were created in
     * initTestAnswerRecordCache.
     */
    override fun onDestroy() {
        super.onDestroy()
        TestRecordAnswerListUtils.clearUserAnswerList(mRecordId)
    }

    /**
     * On an OK result, the returned score, comment text and voice path are written into the
     * current question's correction. One is created if the question had none. These are the three
     * fields the send check and the correction click test for. The result is applied to whichever
     * question is current when it arrives.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_HOMEWORK_CORRECT && resultCode == Activity.RESULT_OK && data != null) {
            val smallQuestionBean = mQuestions[mCurrentQuestion]
            var subjectiveQuestionCorrection = smallQuestionBean.subjectiveQuestionCorrectionV2
            if (subjectiveQuestionCorrection == null) {
                subjectiveQuestionCorrection = PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SubjectiveQuestionCorrectionBeanV2()
            }
            val score = data.getString("KEY_SCORE")
            val commentStr = data.getString("KEY_COMMENT_STR")
            val commentVoicePath = data.getString("KEY_COMMENT_VOICE_PATH")
            subjectiveQuestionCorrection.subjectiveScore = score
            subjectiveQuestionCorrection.subjectiveOpinion = commentStr
            subjectiveQuestionCorrection.attr1 = commentVoicePath
            smallQuestionBean.subjectiveQuestionCorrectionV2 = subjectiveQuestionCorrection
        }
    }

    /**
     * Returns RESULT_OK with no data to whoever opened this screen, then closes it.
     */
    fun onSendHomeworkCorrectDataSuccess() {
        setFragmentResult(Activity.RESULT_OK, null)
        pop()
    }

    /**
     * A failed submission keeps the screen open and only shows the presenter's message.
     */
    fun onSendHomeworkCorrectDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
