/*
 * Shows a read-only walk through answered test questions in a ViewPager, in one of four modes
 * chosen by the arguments: a saved answer record, a category list, a single question, or teacher
 * grading of subjective answers. initData reads the Bundle and asks LookParsePresenter for data,
 * and the fetched results enter through initPaperRecord, initCategoryRecord or
 * initSingleQuestionParse. All three funnel into initTestPaper, which flattens the paper into
 * mFragments (pages) and mQuestions, fills the TestRecordAnswerListUtils cache for mRecordId, then
 * sets the adapter and title bar. mCurrentPage and mCurrentQuestion are kept in step by the page
 * listener and a broadcast receiver, and every toolbar action reads them at click time.
 */
package com.pritanex.ui.look_parse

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
import com.pritanex.bean.AiCorrectBean
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestCollectStatusBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.Subject
import com.pritanex.ui.homework_correct_detail.HomeworkCorrectDetailDelegate
import com.pritanex.ui.interview_start_test.InterviewCorrectRecordUtils
import com.pritanex.ui.report_error.ReportErrorDelegate
import com.pritanex.ui.start_test.adapter.TestPaperAdapter
import com.pritanex.ui.start_test.adapter.VpPageChangeAdapter
import com.pritanex.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * 浏览试卷或解析
 */
class LookParseDelegate : BaseDelegate() {
    /**
     * 题目计数，用于全部模式下的题号展示
     */
    private var errorNum: Int = 0

    /**
     * Each factory writes only the keys its mode needs; initData reads every key and falls back to
     * 0, false, "" or TYPE_CATEGORY_COLLECT for the ones a factory left out.
     */
    companion object {
        /**
         * 主观题批改详情页requestCode
         */
        const val REQUEST_FOR_HOMEWORK_CORRECT: Int = 10001

        /**
         * Holds a TestPageJumpBean that jumpToReportPage reads only after all pages have been
         * built, so the target page index can be checked against mPageCount.
         */
        const val KEY_TARGET_PAGE: String = "KEY_TARGET_PAGE"
        const val KEY_RECORD_ID: String = "KEY_RECORD_ID"
        const val KEY_CATEGORY_PATH: String = "KEY_CATEGORY_PATH"
        const val KEY_CATEGORY_TYPE: String = "KEY_CATEGORY_TYPE"
        const val KEY_CATEGORY_NAME: String = "KEY_CATEGORY_NAME"
        const val KEY_IS_ERROR: String = "KEY_IS_ERROR"
        /**
         * The key string differs from the constant's name; the stored value only changes behaviour
         * when it equals "isAll", which switches showPageTitle to numbering by mErrorIndex out of
         * errorNum.
         */
        const val KEY_IS_ALL: String = "IS_ALL"
        const val KEY_IS_SL_AND_ZY_CATEGORY_TEST: String = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"
        /**
         * Passed straight to the presenter's getCategoryData as the category type.
         */
        const val TYPE_CATEGORY_ERROR: String = "wrong"
        const val TYPE_CATEGORY_COLLECT: String = "collection"
        const val KEY_SINGLE_QUESTION_ID: String = "KEY_SINGLE_QUESTION_ID"
        const val KEY_HOMEWORK_CORRECT_ID: String = "KEY_HOMEWORK_CORRECT_ID"
        const val KEY_HOMEWORK_STUDENT_USER_ID: String = "KEY_HOMEWORK_STUDENT_USER_ID"
        const val KEY_IS_HOMEWORK_CORRECT: String = "KEY_IS_HOMEWORK_CORRECT"
        const val KEY_HOMEWORK_CORRECT_FINISH: String = "KEY_HOMEWORK_CORRECT_FINISH"

        /**
         * 试卷恢复
         */
        fun newInstance(recordId: Int, isError: Boolean, isSLAndZYCategoryTest: Boolean): LookParseDelegate {
            // Record mode; with isError true, initTestPage keeps only objective questions that
            // subQuestionIsError reports as wrong, and it drops module title pages left empty.
            val delegate: LookParseDelegate = LookParseDelegate()
            val bundle: Bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putBoolean(KEY_IS_ERROR, isError)
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * Same as the record factory above, plus the KEY_IS_ALL string that selects the
         * error-position numbering in the title.
         */
        fun newInstance(recordId: Int, isError: Boolean, isSLAndZYCategoryTest: Boolean, isAll: String): LookParseDelegate {
            val delegate: LookParseDelegate = LookParseDelegate()
            val bundle: Bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putString(KEY_IS_ALL, isAll)
            bundle.putBoolean(KEY_IS_ERROR, isError)
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * The jump bean is built as (-1, question, page); jumpToReportPage later substitutes the
         * question index when the page index is 0 outside paper mode.
         */
        fun newInstance(recordId: Int, targetQuestionIndex: Int, targetPageIndex: Int, isSLAndZYCategoryTest: Boolean): LookParseDelegate {
            val delegate: LookParseDelegate = LookParseDelegate()
            val bundle: Bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putSerializable(KEY_TARGET_PAGE, TestPageJumpBean(-1, targetQuestionIndex, targetPageIndex))
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * 分类恢复
         */
        fun newInstance(path: String, type: String, name: String): LookParseDelegate {
            // Category mode is selected in initData only because the path is non-blank; a blank
            // path falls through to the homework or record branches.
            val delegate: LookParseDelegate = LookParseDelegate()
            val bundle: Bundle = Bundle()
            bundle.putString(KEY_CATEGORY_PATH, path)
            bundle.putString(KEY_CATEGORY_TYPE, type)
            bundle.putString(KEY_CATEGORY_NAME, name)
            delegate.arguments = bundle
            return delegate
        }


        /**
         * 单题解析
         */
        fun newInstance(singleQuestionId: Int, showTitle: Boolean = false): LookParseDelegate {
            // The single-question id must be non-zero to select this mode, because initData treats
            // 0 as absent; showTitle goes under a literal key that initView reads.
            val delegate: LookParseDelegate = LookParseDelegate()
            val bundle: Bundle = Bundle()
            bundle.putInt(KEY_SINGLE_QUESTION_ID, singleQuestionId)
            bundle.putBoolean("showTitle", showTitle)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * 主观题批改
         */
        fun newInstance(isHomeworkCorrect: Boolean, homeworkCorrectFinish: Boolean, correctId: Int, recordId: Int, studentUserId: Int): LookParseDelegate {
            // correctId, recordId and studentUserId are forwarded unchanged to
            // HomeworkCorrectDetailDelegate; homeworkCorrectFinish only decides whether the submit
            // button is shown.
            val delegate: LookParseDelegate = LookParseDelegate()
            val bundle: Bundle = Bundle()
            bundle.putInt(KEY_HOMEWORK_CORRECT_ID, correctId)
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putInt(KEY_HOMEWORK_STUDENT_USER_ID, studentUserId)
            bundle.putBoolean(KEY_IS_HOMEWORK_CORRECT, isHomeworkCorrect)
            bundle.putBoolean(KEY_HOMEWORK_CORRECT_FINISH, homeworkCorrectFinish)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * 单题解析id
     */
    private var mSingleQuestionId: Int = 0

    /**
     * 单题解析
     */
    private var mIsSingleQuestion: Boolean = false

    /**
     * 班级作业批改id
     */
    private var mHomeworkCorrectId: Int = 0

    /**
     * 主观题批改
     */
    private var mIsHomeworkCorrect: Boolean = false

    /**
     * 主观题批改详情页是否完成本次批改
     */
    private var mHomeworkCorrectFinish: Boolean = false

    /**
     * 学生用户id
     */
    private var mHomeworkStudentUserId: Int = 0

    /**
     * 页面跳转观察者
     */
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        // Moves only mCurrentQuestion and leaves mCurrentPage alone, so the question index can
        // change inside the current page; a null bean from TestUtils.getSubPageChange is ignored.
        // Registered in onAttach and unregistered in onDetach.
        override fun onReceive(context: Context?, intent: Intent?) {
            val pageBean: TestPageJumpBean? = TestUtils.getSubPageChange(intent)
            pageBean?.let {
                mCurrentQuestion = it.mTargetQuestionIndex
                showCollectStatus()
            }
        }

    }
    /**
     * Copied from arguments in jumpToReportPage; the page index may be rewritten there before the
     * jump.
     */
    private var mTargetPage: TestPageJumpBean? = null
    /**
     * Set in initTestPaper; mPaperId is passed to the answer sheet and stamped into every
     * TestAnswerDetailBean.
     */
    private var mPaper: PaperMainBean? = null
    private var mPaperId: Int = 0
    /**
     * Total number of pages built by initTestPage, used by jumpPageHandler as the exclusive upper
     * bound for target pages.
     */
    private var mPageCount: Int = 0
    private var mRecordId: Int = 0

    /**
     * mCurrentPage indexes mFragments and mCurrentQuestion indexes mQuestions. They differ because
     * module title pages hold no question and one material page holds several; e.g. with a title
     * at page 0, question 0 sits on page 1.
     */
    private var mCurrentPage: Int = 0
    private var mCurrentQuestion: Int = 0

    /**
     * Both lists are appended to only by initTestPage and its helpers, in page order and question
     * order respectively.
     */
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private var mQuestions: ArrayList<SmallQuestionMainListBean> = ArrayList()

    /**
     * 记录类型，默认PAPER_XC
     */
    private var mRecordType: Int = Subject.PAPER_XC.value
    /**
     * True only when the category path argument is non-blank; it hides the answer sheet and
     * renames modules to mCategoryName.
     */
    private var mIsCategory: Boolean = false
    private var mIsError: Boolean = false
    /**
     * SL、ZY分类测试
     */
    private var mIsSLAndZYCategoryTest: Boolean = false

    /**
     * Defaults to the collection type when the argument is absent.
     */
    private var mCategoryType: String = TYPE_CATEGORY_COLLECT
    private var mCategoryPath: String = ""
    private var mCategoryName: String = ""
    private var mIsAll: String = ""

    /**
     * Created in initData, so every click handler that calls it depends on initData having run
     * first.
     */
    private lateinit var mPresenter: LookParsePresenter

    override fun setContentView(): Any {
        return R.layout.delegate_look_parse
    }

    /**
     * Wires toolbar and pager listeners once; each handler reads mCurrentPage, mCurrentQuestion
     * and mQuestions when clicked, not when wired.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Only the single-question factory stores showTitle; for every other mode getBoolean
        // returns the false default and the title stays in its layout state.
        val showTitle: Boolean = arguments!!.getBoolean("showTitle", false)
        if (showTitle) {
            contentView.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        }
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // With no previous fragment in this stack the hosting activity is finished instead of
            // popping; the same leave pattern is repeated in initTestPaper and
            // onSendHomeworkCorrectDataSuccess.
            if (preFragment == null) {
                activity?.finish()
            } else {
                pop()
            }
        }

        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
            start(TestAnswerSheetDelegate.newInstance(mPaperId, mIsError, mRecordId))
        }
        contentView.findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            // getCurrentQuestion throws when mCurrentQuestion is outside mQuestions, for example
            // before data has loaded; the catch turns the click into a no-op.
            try {
                val currentQuestion: SmallQuestionMainListBean = getCurrentQuestion()
                // The toggle direction comes from the locally cached isCollect flag; the new state
                // is applied when changeCollectStatus is called with the result.
                if (currentQuestion.isCollect) {
                    //已经收藏取消收藏
                    mPresenter.collectRemove(SpUtils.getUserId(), currentQuestion.id)
                } else {
                    //未收藏，添加收藏
                    mPresenter.collectAdd(SpUtils.getUserId(), currentQuestion.id, currentQuestion.smallMainExampointPath)
                }

                //添加埋点
                MobclickAgent.onEvent(context, "LX-tmsc")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        contentView.findViewById<ImageView>(R.id.iv_report_error).setOnClickListener {
            try {
                //添加埋点
                MobclickAgent.onEvent(context, "5D")
                // mRecordType comes from the fetched record or category data, and keeps the
                // PAPER_XC default until then.
                start(ReportErrorDelegate.newInstance(getCurrentQuestion().id, mRecordType))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        contentView.findViewById<FrameLayout>(R.id.fl_view_correct).setOnClickListener {
            // Reachable only when showPageTitle made this frame visible, which needs mCorrectData
            // on the current answer detail; a missing user score is sent as 0 against a full mark
            // of 100.
            val answerDetail: TestAnswerDetailBean = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mCurrentQuestion)
            val userScore: Float = mQuestions[mCurrentQuestion].examV2UserAnswer?.userAnswerScore ?: 0F
            start(TestSLAndZYCorrectDetailDelegate.newInstance(answerDetail.getAnswerStr(), answerDetail.mCorrectData, userScore, 100F))
        }

        contentView.findViewById<TextView>(R.id.tv_send_homework_correct_data).setOnClickListener {
            // A question counts as graded only when its score, opinion and attr1 are all
            // non-empty. Every ungraded question shows its own toast with a 1-based number (index
            // 2 shows question 3), and nothing is sent unless all pass.
            var isAllCorrected: Boolean = true
            mQuestions.forEachIndexed { index: Int, smallQuestionMainListBean: SmallQuestionMainListBean ->
                val correction: SmallQuestionMainListBean.SubjectiveQuestionCorrectionBeanV2? = smallQuestionMainListBean.subjectiveQuestionCorrectionV2
                var correct: Boolean = false
                if (correction != null) {
                    correct = !correction.subjectiveScore.isNullOrEmpty()
                            && !correction.subjectiveOpinion.isNullOrEmpty()
                            && !correction.attr1.isNullOrEmpty()
                }
                if (!correct) {
                    ToastUtils.showToast("第${index + 1}题还没有批改")
                    isAllCorrected = false
                }

            }
            if (isAllCorrected) {
                mPresenter.sendHomeworkCorrectData(mHomeworkCorrectId)
            }
        }

        // Question fragments report their own question index; module title pages keep the previous
        // mCurrentQuestion, which showPageTitle still uses for its cache lookup.
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).addOnPageChangeListener(object : VpPageChangeAdapter(), ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                val fragment: Fragment = getCurrentFragment()
                if (fragment is TestRecordQuestionFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                } else if (fragment is TestRecordMaterialQuestionFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                }
                showPageTitle()
            }

        })
    }

    /**
     * Picks exactly one mode, in priority order: single question, then category, then homework
     * correction, then plain record. E.g. a homework bundle has no single-question id, reads 0,
     * and has no category path, so it reaches the homework branch.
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
        mIsAll = arguments?.getString(KEY_IS_ALL) ?: ""
        // Derived before the mode checks below, which depend on it.
        mIsCategory = !mCategoryPath.isBlank()
        mPresenter = LookParsePresenter(this)
        if (mSingleQuestionId != 0) {
            mIsSingleQuestion = true
            mPresenter.getSingleQuestionParse(mSingleQuestionId)
        } else if (mIsCategory) {
            mPresenter.getCategoryData(SpUtils.getUserId(), mCategoryPath, mCategoryType)
        } else if (mIsHomeworkCorrect) {
            // A finished correction shows no submit button; otherwise it is shown so the teacher
            // can submit.
            if (mHomeworkCorrectFinish) {
                //如果批改完成则不展示提交按钮
                contentView.findViewById<TextView>(R.id.tv_send_homework_correct_data).visibility = View.GONE
            } else {
                contentView.findViewById<TextView>(R.id.tv_send_homework_correct_data).visibility = View.VISIBLE
            }
            contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            // Opens the detail page pre-filled only when the score, comment and voice path are all
            // non-empty; any gap or a null correction opens an empty form. The result comes back
            // through onFragmentResult.
            contentView.findViewById<TextView>(R.id.tv_homework_correct).setOnClickListener {
                val questionBean: SmallQuestionMainListBean = mQuestions[mCurrentQuestion]
                val correction: SmallQuestionMainListBean.SubjectiveQuestionCorrectionBeanV2? = questionBean.subjectiveQuestionCorrectionV2
                if (correction == null) {
                    startForResult(HomeworkCorrectDetailDelegate.newInstance(
                            mHomeworkCorrectId,
                            mRecordId,
                            mHomeworkStudentUserId,
                            questionBean.id,
                            mCurrentQuestion,
                            questionBean.smallMainScore.toInt()),
                            REQUEST_FOR_HOMEWORK_CORRECT
                    )
                } else {
                    val score: String? = correction.subjectiveScore
                    if (!score.isNullOrEmpty()) {
                        val comment: String? = correction.subjectiveOpinion
                        if (!comment.isNullOrEmpty()) {
                            val commentVoicePath: String? = correction.attr1
                            if (!commentVoicePath.isNullOrEmpty()) {
                                startForResult(HomeworkCorrectDetailDelegate.newInstance(
                                        mHomeworkCorrectId,
                                        mRecordId,
                                        mHomeworkStudentUserId,
                                        questionBean.id,
                                        mCurrentQuestion,
                                        score,
                                        comment,
                                        commentVoicePath,
                                        questionBean.smallMainScore.toInt()),
                                        REQUEST_FOR_HOMEWORK_CORRECT
                                )
                                // Skips the empty-form fallback below once the pre-filled page has
                                // been started.
                                return@setOnClickListener
                            }
                        }
                    }
                    // Reached when a correction exists but at least one of its three fields is
                    // null or empty.
                    startForResult(HomeworkCorrectDetailDelegate.newInstance(
                            mHomeworkCorrectId,
                            mRecordId, mHomeworkStudentUserId,
                            questionBean.id, mCurrentQuestion,
                            questionBean.smallMainScore.toInt()),
                            REQUEST_FOR_HOMEWORK_CORRECT
                    )
                }

            }
            // Homework mode loads its record through a separate presenter call from plain record
            // mode.
            mPresenter.getHomeworkCorrectRecordData(mRecordId)
        } else {
            // Plain record mode; the record id is 0 when no factory stored one.
            mPresenter.getRecordData(mRecordId)
        }
    }

    /**
     * answerRecordType equal to TEST_PAPER makes initTestPage add a module title page per module;
     * reports and other record types get question pages only.
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        mRecordType = record.fkExamV2PaperCategroy
        val isPaper: Boolean = record.answerRecordType == Subject.TEST_PAPER.value
        initTestPaper(paperContent = record.examV2PaperMain, isPaper = isPaper)
    }

    /**
     * The record type is read from the first small question of the first question of the first
     * module, so this path needs all three lists present and non-empty.
     */
    fun initCategoryRecord(record: PaperMainBean) {
        mRecordType = record.examV2BigQuestionMainList[0].examV2QuestionMainList!![0].examV2SmallQuestionMainList!![0]
                .fkExamV2PaperCategroy
        initTestPaper(paperContent = record, isPaper = false)
    }

    /**
     * Treated as non-paper, so no module title pages are built.
     */
    fun initSingleQuestionParse(singleQuestionParse: PaperAnswerRecordBean) {
        initTestPaper(paperContent = singleQuestionParse.examV2PaperMain, isPaper = false)
    }

    /**
     * Order matters: pages and the answer cache must exist before showPageTitle and the jump,
     * since both index mFragments and read TestRecordAnswerListUtils. A null paper or an empty
     * page list shows a toast and leaves the screen.
     */
    private fun initTestPaper(paperContent: PaperMainBean?, isPaper: Boolean) {
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            if (preFragment == null) {
                activity?.finish()
            } else {
                pop()
            }
            return
        }
        mPaper = paperContent
        mPaperId = paperContent.id
        //初始化试卷页面
        val list: ArrayList<TestAnswerDetailBean> = initTestPage(isPaper)
        // Empty when no module produced a question, or in error mode when every objective answer
        // matched.
        if (list.isEmpty()) {
            if (mIsError) {
                ToastUtils.showToast("该试卷没有错题")
            } else {
                ToastUtils.showToast("暂无试卷")
            }
            if (preFragment == null) {
                activity?.finish()
            } else {
                pop()
            }
            return
        }
        // Filled before showPageTitle, which calls getAnswerDetail(mRecordId, mCurrentQuestion) on
        // this cache.
        initTestAnswerRecordCache(list)
        // Homework mode hides the collect button, so no collect status is requested.
        if (!mIsHomeworkCorrect) {
            //请求接口查询收藏状态
            checkCollectStatus()
        }
        //初始化片段
        initVp()
        //初始化顶部试卷信息
        showPageTitle()

        jumpToReportPage(isPaper)
    }

    /**
     * The teacher correction list is sized by mQuestions.size and initialised only when
     * InterviewCorrectRecordUtils reports that it is not yet set up for that record and size.
     */
    private fun initTestAnswerRecordCache(answerList: ArrayList<TestAnswerDetailBean>) {
        if (mIsHomeworkCorrect) {
            if (!InterviewCorrectRecordUtils.isTeacherCorrectListInit(mRecordId, mQuestions.size)) {
                //主观题人工批改，初始化教师批改列表
                InterviewCorrectRecordUtils.initTeacherCorrectList(mRecordId, mQuestions.size)
            }
        }
        //初始化答题缓存
        TestRecordAnswerListUtils.initUserAnswerList(mRecordId, answerList)
    }

    /**
     * Called after initTestPage has finished, so the adapter receives every page at once.
     */
    private fun initVp() {
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    /**
     * Joins question ids with commas, e.g. ids 12, 15, 20 give "12,15,20". The trailing comma is
     * removed, and with no questions the string is empty. The answer is applied in
     * initCollectStatus.
     */
    private fun checkCollectStatus() {
        val strBuilder: StringBuilder = StringBuilder()
        for (bean: SmallQuestionMainListBean in mQuestions) {
            strBuilder.append(bean.id).append(",")
        }
        if (strBuilder.endsWith(",")) {
            strBuilder.deleteCharAt(strBuilder.lastIndex)
        }
        mPresenter.getCollectStatus(SpUtils.getUserId(), strBuilder.toString())
    }

    /**
     * Outside paper mode there are no title pages, so a page index of 0 is replaced by the
     * question index; e.g. question 4 with page 0 jumps to page 4.
     */
    private fun jumpToReportPage(isPaper: Boolean) {
        mTargetPage = arguments?.getSerializable(KEY_TARGET_PAGE) as TestPageJumpBean?
        mTargetPage?.let {
            if (!isPaper) {
                if (it.mTargetPageIndex == 0) {
                    it.mTargetPageIndex = it.mTargetQuestionIndex
                }
            }
            // The argument order matches newInstance, which builds TestPageJumpBean(-1,
            // question, page), so the argument order must be checked before changing either.
            jumpPageHandler(TestPageJumpBean(it.mCurrentQuestionIndex, it.mTargetQuestionIndex, it.mTargetPageIndex))
        }
    }

    /**
     * Chooses one of three title layouts by fragment type: question page, module title page, or
     * another page such as a material page. It then refreshes the collect icon.
     */
    private fun showPageTitle() {
        val answerDetail: TestAnswerDetailBean = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mCurrentQuestion)
        val fragment: Fragment = getCurrentFragment()
        if (fragment is TestRecordQuestionFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_question_type1).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_question_type).text = answerDetail.mModuleName
            contentView.findViewById<TextView>(R.id.tv_question_type1).text = getQuestionTypeName(answerDetail.mType)
            // With isAll the index is the question's position among all small questions
            // (mErrorIndex + 1 over errorNum); otherwise e.g. the third of ten questions shows "3
            // / 10".
            if ("isAll" == mIsAll) {
                contentView.findViewById<TextView>(R.id.tv_question_index).text = "${answerDetail.mErrorIndex + 1} / ${errorNum}"
            } else {
                contentView.findViewById<TextView>(R.id.tv_question_index).text = "${mCurrentQuestion + 1} / ${mQuestions.size}"
            }

            // A single question gets a neutral style; otherwise the green or red style follows the
            // mIsCorrect flag set by checkUserAnswerCorrect.
            if (mIsSingleQuestion) {
                contentView.findViewById<ImageView>(R.id.iv_type_divide_line).setBackgroundResource(R.drawable.shape_divide_line_bg)
                contentView.findViewById<LinearLayout>(R.id.ll_question_type_bg_container).setBackgroundResource(com.nzh.repository.R.color.White)
            } else {
                if (answerDetail.mIsCorrect) {
                    contentView.findViewById<ImageView>(R.id.iv_type_divide_line).setBackgroundResource(R.drawable.shape_correct_divide_line_bg)
                    contentView.findViewById<LinearLayout>(R.id.ll_question_type_bg_container).setBackgroundResource(com.cylavia.core.R.color.GreenLitePlus)
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_type_divide_line).setBackgroundResource(R.drawable.shape_error_divide_line_bg)
                    contentView.findViewById<LinearLayout>(R.id.ll_question_type_bg_container).setBackgroundResource(com.cylavia.core.R.color.RedLitePlus)
                }
            }


            // The answer sheet is hidden in category, single-question and SL/ZY category modes;
            // error reporting is hidden in SL/ZY and homework modes.
            if (mIsCategory || mIsSingleQuestion || mIsSLAndZYCategoryTest) {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.VISIBLE
            }

            if (mIsSLAndZYCategoryTest || mIsHomeworkCorrect) {
                contentView.findViewById<ImageView>(R.id.iv_report_error).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_report_error).visibility = View.VISIBLE
            }

            if (mIsHomeworkCorrect) {
                contentView.findViewById<TextView>(R.id.tv_homework_correct).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
            }

            // The correction frame shows only when an AiCorrectBean was parsed for this answer,
            // which happens only in SL/ZY category tests.
            if (answerDetail.mCorrectData == null) {
                contentView.findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.GONE
            } else {
                contentView.findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.VISIBLE
            }
        } else if (fragment is TestRecordModuleTitleFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_question_type1).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_question_type).text = fragment.getModuleName()
            contentView.findViewById<TextView>(R.id.tv_question_index).text = ""
            contentView.findViewById<ImageView>(R.id.iv_type_divide_line).setBackgroundResource(R.drawable.shape_divide_line_bg)
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_bg_container).setBackgroundResource(com.nzh.repository.R.color.White)
            contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_report_error).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_homework_correct).visibility = View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.GONE
            if (mIsCategory || mIsSingleQuestion || mIsSLAndZYCategoryTest) {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.VISIBLE
            }

            if (mIsSLAndZYCategoryTest || mIsHomeworkCorrect) {
                contentView.findViewById<ImageView>(R.id.iv_report_error).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_report_error).visibility = View.VISIBLE
            }

            if (mIsHomeworkCorrect) {
                contentView.findViewById<TextView>(R.id.tv_homework_correct).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
            }

            if (answerDetail.mCorrectData == null) {
                contentView.findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.GONE
            } else {
                contentView.findViewById<FrameLayout>(R.id.fl_view_correct).visibility = View.VISIBLE
            }
        }
        showCollectStatus()
    }

    /**
     * Throws when mCurrentPage is outside mFragments; callers run after initTestPaper has built a
     * non-empty list.
     */
    private fun getCurrentFragment(): Fragment {
        return mFragments[mCurrentPage]
    }

    /**
     * Any index error from getCurrentQuestion is caught and printed, leaving the icon unchanged.
     */
    private fun showCollectStatus() {
        try {
            if (getCurrentQuestion().isCollect) {
                contentView.findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.has_collect)
            } else {
                contentView.findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.collect)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCurrentQuestion(): SmallQuestionMainListBean {
        return mQuestions[mCurrentQuestion]
    }

    /**
     * A question is marked collected when any returned entry has its id; a question with no entry
     * is reset to not collected. The title refresh then redraws the icon.
     */
    fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        mQuestions.forEach {
            it.isCollect = collectionList.any { element -> element.fkExamV2SmallQuestionMain == it.id }
        }
        showPageTitle()
    }

    /**
     * The new flag is written to whichever question is current when the result arrives.
     */
    fun changeCollectStatus(isCollect: Boolean) {
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }

        try {
            getCurrentQuestion().isCollect = isCollect
            showCollectStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flattens modules into pages and questions while counting pageIndex and questionIndex. E.g.
     * paper mode, module A with two plain questions, module B with one material of three: title A
     * p0, q0 p1, q1 p2, title B p3, material page p4 holding q2–q4; mPageCount is 5.
     */
    private fun initTestPage(isPaper: Boolean): ArrayList<TestAnswerDetailBean> {
        val list: ArrayList<TestAnswerDetailBean> = ArrayList()
        var questionIndex: Int = 0
        var pageIndex: Int = 0
        var errorIndex: Int = 0
        mPaper?.examV2BigQuestionMainList?.forEach { module ->
            if (isPaper) {
                if (mIsError) {
                    // In error mode a module whose questions were all correct has left only its
                    // title page at the end of the list; that page is dropped before the next
                    // title is added.
                    if (mFragments.isNotEmpty()) {
                        if (mFragments.last() is TestRecordModuleTitleFragment) {
                            mFragments.remove(mFragments.last())
                            //清除上一个没有错题的模块跳转页卡
                            pageIndex--
                        }
                    }
                }
                //只有是试卷才需要展示模块页，报告和单题或者分类不展示
                mFragments.add(TestRecordModuleTitleFragment.newInstance(module))
                pageIndex++
            }
            // In category mode every module shows the category name instead of its own.
            if (mIsCategory) {
                module.bigMainName = mCategoryName
            }
            module.examV2QuestionMainList?.forEach { questionMainBean ->
                val materialList = questionMainBean.examV2QuestionMaterialList
                val questionList = questionMainBean.examV2SmallQuestionMainList
                if (materialList.isNullOrEmpty()) {
                    errorNum += questionList.size
                    questionList.forEach {
                        // errorIndex advances for every small question, right or wrong, so
                        // mErrorIndex records the position among all questions; e.g. right, wrong,
                        // wrong give 1 and 2.
                        if (mIsError) {
                            if (subQuestionIsError(it)) {
                                val questionBean = addQuestion(pageIndex, questionIndex, it, module, questionMainBean)
                                questionBean.mErrorIndex = errorIndex
                                list.add(questionBean)
                                questionIndex++
                                pageIndex++
                            }
                            errorIndex++
                        } else {
                            list.add(addQuestion(pageIndex, questionIndex, it, module, questionMainBean))
                            questionIndex++
                            pageIndex++
                        }
                    }
                } else {
                    errorNum += materialList.size
                    // The question bean's small-question list is replaced by only the wrong ones,
                    // so the material page shows just those. Its first index is questionIndex
                    // minus their count, e.g. 6 − 2 = 4.
                    if (mIsError) {
                        val errorList: ArrayList<SmallQuestionMainListBean> = ArrayList()
                        questionList.forEach {
                            if (subQuestionIsError(it)) {
                                val questionBean = addMaterialQuestion(questionIndex, module, questionMainBean, it, pageIndex)
                                questionBean.mErrorIndex = errorIndex
                                list.add(questionBean)
                                questionIndex++
                                mQuestions.add(it)
                                errorList.add(it)
                            }
                            errorIndex++
                        }
                        // A material block with no wrong answers gets no page, and pageIndex does
                        // not move.
                        if (errorList.isNotEmpty()) {
                            questionMainBean.examV2SmallQuestionMainList = errorList
                            mFragments.add(TestRecordMaterialQuestionFragment.newInstance(mRecordId, pageIndex, questionIndex - errorList.size, questionMainBean, mIsSingleQuestion, mIsSLAndZYCategoryTest, mIsHomeworkCorrect))
                            pageIndex++
                        }
                    } else {
                        //材料下可能有多个小题，共用一个页面
                        mFragments.add(TestRecordMaterialQuestionFragment.newInstance(mRecordId, pageIndex, questionIndex, questionMainBean, mIsSingleQuestion, mIsSLAndZYCategoryTest, mIsHomeworkCorrect))
                        questionList.forEach {
                            list.add(addMaterialQuestion(questionIndex, module, questionMainBean, it, pageIndex))
                            questionIndex++
                            mQuestions.add(it)
                        }
                        pageIndex++
                    }

                }
            }
        }
        // Removes a trailing title page left by a final module that had no wrong questions;
        // pageIndex is decremented so mPageCount stays equal to the page count.
        if (isPaper && mIsError) {
            //如果是试卷，且为查看错题，只有没有错题的模块可能会展示最后一个页卡，为了避免这种情况，移除之
            if (mFragments.isNotEmpty()) {
                if (mFragments.last() is TestRecordModuleTitleFragment) {
                    mFragments.remove(mFragments.last())
                    //清除上一个没有错题的模块跳转页卡
                    pageIndex--
                }
            }
        }
        mPageCount = pageIndex
        return list
    }

    /**
     * Subjective, essay and type 7 questions are never counted as wrong. Both strings have commas,
     * backslashes and quotes removed, then their characters are sorted: a right option of
     * "\"C\",\"A\"" and an answer "A,C" both become "AC".
     */
    private fun subQuestionIsError(question: SmallQuestionMainListBean): Boolean {
        if (question.smallMainType == 0
                || question.smallMainType == 5
                || question.smallMainType == 7) {
            //0-主观题，5-作文题，7-小题不算错题
            return false
        }
        val correctStr = question.smallMainRightOption
                .replace(",", "")
                .replace("\\", "")
                .replace("\"", "")
                .trim()
                .toCharArray()
        correctStr.sort()
        var correct = ""
        correctStr.forEach { correct += it }
        val answerResult = question.examV2UserAnswer?.userAnswerContent
        val answerStr =
                answerResult?.replace(",", "")
                        ?.replace("\\", "")
                        ?.replace("\"", "")
                        ?.trim()
                        ?.toCharArray()
        var answer = ""
        answerStr?.apply {
            sort()
            forEach { answer += it }
        }

        // An empty right option is never wrong; a missing user answer becomes "" and so counts as
        // wrong whenever a right option exists.
        return correct.isNotEmpty() && correct != answer

    }

    /**
     * Builds only the answer detail; the caller creates the shared material page and adds the
     * question to mQuestions.
     */
    private fun addMaterialQuestion(
            questionIndex: Int,
            module: BigQuestionMainListBean,
            basicQuestion: QuestionMainListBean,
            subQuestion: SmallQuestionMainListBean,
            pageIndex: Int): TestAnswerDetailBean {
        val bean = TestAnswerDetailBean(
                questionIndex,
                mPaperId,
                module.id,
                module.getBigQuestionName(),
                basicQuestion.id,
                basicQuestion.questionMainName,
                subQuestion.id,
                subQuestion.smallMainRightOption,
                pageIndex,
                subQuestion.smallMainType)
        // In SL/ZY tests the correctAnswers JSON is parsed into AiCorrectBean; a blank or
        // unparsable string leaves mCorrectData null, which hides the correction frame.
        if (mIsSLAndZYCategoryTest) {
            subQuestion.examV2UserAnswer?.correctAnswers?.apply {
                if (isNotBlank()) {
                    try {
                        val type: Type = object : TypeToken<AiCorrectBean>() {}.type
                        bean.mCorrectData = Gson().fromJson(this, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Types 0, 5 and 7 store the raw answer as subjective and get no local correctness check;
        // every other type is compared with its right option.
        if (subQuestion.smallMainType == 0
                || subQuestion.smallMainType == 5
                || subQuestion.smallMainType == 7) {
            //0-主观题，5-作文题，7-小题，需要后台判断
            bean.setSubjectiveAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        } else {
            bean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
            checkUserAnswerCorrect(subQuestion, bean)
        }
        return bean
    }

    /**
     * Unlike addMaterialQuestion, this adds its own page fragment and appends the question to
     * mQuestions, so each plain question takes one page.
     */
    private fun addQuestion(
            pageIndex: Int,
            questionIndex: Int,
            subQuestion: SmallQuestionMainListBean,
            module: BigQuestionMainListBean,
            basicQuestion: QuestionMainListBean): TestAnswerDetailBean {
        try {
            //试题基本信息
            mFragments.add(TestRecordQuestionFragment.newInstance(mRecordId, pageIndex, questionIndex, subQuestion, mIsSingleQuestion, mIsSLAndZYCategoryTest))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //答题记录
        mQuestions.add(subQuestion)
        val bean = TestAnswerDetailBean(
                questionIndex,
                mPaperId,
                module.id,
                module.getBigQuestionName(),
                basicQuestion.id,
                basicQuestion.questionMainName,
                subQuestion.id,
                subQuestion.smallMainRightOption,
                pageIndex,
                subQuestion.smallMainType)
        if (mIsSLAndZYCategoryTest) {
            subQuestion.examV2UserAnswer?.correctAnswers?.apply {
                if (isNotBlank()) {
                    try {
                        val type: Type = object : TypeToken<AiCorrectBean>() {}.type
                        bean.mCorrectData = Gson().fromJson(this, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        if (subQuestion.smallMainType == 0
                || subQuestion.smallMainType == 5
                || subQuestion.smallMainType == 7) {
            //0-主观题，5-作文题，7-小题，需要后台判断
            bean.setSubjectiveAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        } else {
            bean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
            checkUserAnswerCorrect(subQuestion, bean)
        }
        return bean
    }

    /**
     * Normalises the right option as subQuestionIsError does and requires it to equal
     * getAnswerStr(false) exactly; a null or empty right option always marks the answer incorrect.
     */
    private fun checkUserAnswerCorrect(subQuestion: SmallQuestionMainListBean, answerDetailBean: TestAnswerDetailBean) {
        val correctStr = subQuestion.smallMainRightOption
                ?.replace(",", "")
                ?.replace("\\", "")
                ?.replace("\"", "")
                ?.trim()
                ?.toCharArray()
        var correct = ""
        correctStr?.apply {
            sort()
            forEach { correct += it }
        }
        answerDetailBean.setIsCorrect(correct.isNotEmpty() && correct == answerDetailBean.getAnswerStr(false))
    }

    /**
     * Paired with onDetach so the receiver is registered only while the delegate is attached.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val filter = IntentFilter()
        filter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        NewAPiUtils.registerReceiverTool(activity, mTestSubPageJumpReceiver, filter)
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
    }

    /**
     * Drops the answer cache that initTestPaper filled under mRecordId.
     */
    override fun onDestroy() {
        super.onDestroy()
        TestRecordAnswerListUtils.clearUserAnswerList(mRecordId)
    }

    /**
     * Writes the returned score, comment and voice path into the current question's correction,
     * creating one if absent. A missing key stores null, so the submit check still counts that
     * question as ungraded.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_HOMEWORK_CORRECT && resultCode == Activity.RESULT_OK && data != null) {
            //主观题详情页批改结束，替换批改后的信息
            val questionBean: SmallQuestionMainListBean = mQuestions[mCurrentQuestion]
            val correction: SmallQuestionMainListBean.SubjectiveQuestionCorrectionBeanV2 = questionBean.subjectiveQuestionCorrectionV2
                    ?: SmallQuestionMainListBean.SubjectiveQuestionCorrectionBeanV2()
            val score: String? = data.getString("KEY_SCORE")
            val comment: String? = data.getString("KEY_COMMENT_STR")
            val commentVoicePath: String? = data.getString("KEY_COMMENT_VOICE_PATH")
            correction.subjectiveScore = score
            correction.subjectiveOpinion = comment
            correction.attr1 = commentVoicePath
            questionBean.subjectiveQuestionCorrectionV2 = correction
        }
    }

    /**
     * Returns RESULT_OK with no data to the previous page, then leaves using the same rule as the
     * back button.
     */
    fun onSendHomeworkCorrectDataSuccess() {
        //主观题批改提交成功，返回上一页
        setFragmentResult(Activity.RESULT_OK, null)
        if (preFragment == null) {
            activity?.finish()
        } else {
            pop()
        }
    }

    fun onSendHomeworkCorrectDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Runs 100 ms later on the content view. Target indexes at or beyond mPageCount are ignored.
     * Only a material page is told its inner question index and updates mCurrentQuestion directly;
     * other pages rely on the pager listener.
     */
    fun jumpPageHandler(mTargetPage: TestPageJumpBean?) {
        mTargetPage?.apply {
            contentView.postDelayed(
                    {
                        if (mTargetPage.mTargetPageIndex < mPageCount) {
                            val fragment: Fragment = mFragments[mTargetPage.mTargetPageIndex]
                            contentView.findViewById<ViewPager>(R.id.vp_exam_content).currentItem = mTargetPage.mTargetPageIndex
                            if (fragment is TestRecordMaterialQuestionFragment) {
                                fragment.jumpQuestionPage(mTargetPage.mTargetQuestionIndex)
                                mCurrentQuestion = mTargetPage.mTargetQuestionIndex
                            }
                        }
                    },
                    100
            )
        }
    }

    /**
     * Maps the numeric question type to its label; codes outside 0–7 give an empty string.
     */
    private fun getQuestionTypeName(type:Int): String{
        return when (type){
            0 -> "主观题"
            1 -> "单选题"
            2 -> "多选题"
            3 -> "判断题"
            4 -> "不定项选择题"
            5 -> "作文题"
            6 -> "论述题"
            7 -> "小题"
           else -> ""
        }

    }

}
