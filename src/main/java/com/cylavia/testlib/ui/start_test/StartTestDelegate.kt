/*
 * Runs one timed exam session: it reads a launch mode and its ids from the fragment arguments,
 * asks StartTestPresenter for a paper, and when the presenter calls initTestPaper it turns the
 * paper into ViewPager pages plus a per-question answer cache keyed by paper id. Page swipes and
 * three local broadcasts (page jump, sub-page change, submit) move the current question index and
 * charge elapsed milliseconds to the question being left. A main count-down or count-up timer, an
 * optional mock preview timer and a two-minute no-touch timer share the time fields, and they are
 * cancelled and rebuilt around dialogs. Submission goes through addPaperRecord, which checks the
 * answers, then addPaperRecordDirectly, which either adds a new record or updates the one created
 * when the paper opened, and presenter callbacks finish the flow.
 */
package com.cylavia.testlib.ui.start_test

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.umeng.analytics.MobclickAgent
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.SpecialTestStageBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestDrawSettingBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomContinueTestDialog
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.testlib.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.cylavia.testlib.ui.test_report.TestReportDelegate
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestAnswerQuestionUtils
import com.cylavia.testlib.utils.TestUtils
import kotlinx.android.synthetic.main.delegate_start_test.view.*
import java.util.Date
import java.util.Random

/**
 *  考试 页面
 */
class StartTestDelegate : BaseDelegate() {

    /**
     * Pager pages in display order as built by initTestPage; a page index is a position in this
     * list, and the last entry is the answer sheet page.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * Epoch milliseconds of the last back press that showed the exit toast; 0 means there has been
     * no such press yet.
     */
    private var mBackClickedTime: Long = 0

    /**
     * Set once a submission starts, so repeated taps send only one request; onPaperRecordAddFail
     * clears it so the user can retry.
     */
    private var mSubmitTap = false
    /**
     * When true, a partly answered paper cannot be submitted: addPaperRecord shows a blocking
     * dialog instead of the confirm dialog. initData reads it from the arguments in the special
     * mode.
     */
    internal var mNeedFinishAll = false
    /**
     * Index into mFragments of the page on screen; it is updated in onPageSelected before the new
     * page is read.
     */
    private var mCurrentPage: Int = 0
    /**
     * Number of pager pages including the answer sheet; it bounds incoming page-jump requests.
     */
    private var mPageCount: Int = 0
    /**
     * Paper-wide, 0-based index of the current small question, not a page index; several questions
     * can share one material page.
     */
    private var mCurrentQuestionIndex: Int = 0
    /**
     * Becomes true when any small question has type 0, the code that getQuestionTypeName labels
     * subjective.
     */
    internal var mHasSubjectiveQuestion = false
    private var mIsSpecialCategoryTest = false //是否为专项组卷

    private var mUsedTimeStart: Long = 0//开始做这个问题的时间
    /**
     * Each tick of the count-up timer writes the elapsed seconds here, and the timer is rebuilt
     * from this value, so a pause keeps the total; submission sends it with the record.
     */
    internal var mUsedTime: Long = 0//用时 秒
    internal var mTotalTime: Long = 0//总时间  秒
    /**
     * The count-down timer is built from this value times 1000, so it must be set before
     * getSubCountDownTimer is called.
     */
    internal var mLeftTime: Long = 0//剩余时间  秒
    private var mMockLeftTime: Long = 0//剩余时间  秒
    private var mMockPreviewTime: Long = 0//预览剩余时间  秒
    /**
     * Main exam timer. Depending on the mode it counts down from mLeftTime or up from mUsedTime,
     * and it is cancelled and rebuilt whenever a dialog pauses the exam.
     */
    private var mCountTimer: CountDownTimer? = null
    /**
     * Runs only while a mock exam is still inside its preview window; when it finishes it starts
     * the main countdown.
     */
    private var mMockPreviewCountTimer: CountDownTimer? = null
    /**
     * Idle timer of 120 s, restarted on every touch-down; it is not created for mock exams.
     */
    internal var mNoTouchCountTimer: CountDownTimer? = null
    private var mContinueExamDialog: CustomContinueTestDialog? = null//继续考试的dialog

    internal var mPaper: PaperMainBean? = null//试卷或者真题

    /**
     * This default is kept when the argument is missing or 0.
     */
    private var mRandomNum = DEFAULT_RANDOM_NUM//智能组卷 题目量
    private var mCategoryId: Int = 0//智能组卷 知识点分类id
    private var mCategoryName: String = ""//智能组卷  知识点分类名称
    private var mCategoryTime: Int = 0//智能组卷 考试时长
    private var mMockId: Int = 0//模考id
    private var mMockSubId: Int = 0//模考subId
    private var mTestSubject = Subject.TEST_CATEGORY//开始考试的主题
    internal var mPaperSubject = Subject.PAPER_XC//试卷的学科 用于记录提交结果
    internal var mPaperId = 0//试卷id
    private var mSmartCombineAreaId = 0//智能组卷区域id

    /**
     * Small questions in question-index order, so entry i matches answer cache row i; its size is
     * the total shown in the page title.
     */
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()//小题列表

    internal var mCourseId = 0//对应的课id
    internal var mCourseName = ""//对应的课名称
    internal var mChapterId = 0//对应的章id
    internal var mChapterName = ""//对应的章名称


    internal var mTeacherId = 0//对应的老师的用户id
    internal var mTeacherName = ""//对应的老师的名称

    /**
     * A non-zero value turns submission into an update of an existing record.
     * onPaperRecordAddNoSubmitSuccess also fills it in after the initial record is created.
     */
    private var mPreRecordId = 0//之前考试的记录id  有的话表示是继续考试

    /**
     * Record returned when the initial record was created; if it is null while mPreRecordId is
     * set, the update is sent by id only.
     */
    private var mPreRecord: PaperAnswerRecordBean? = null//之前考试的记录  有的话表示是继续考试

    internal var mIsSLAndZYCategoryTest = false//是否为SL和ZY的知识点分类测试
    /**
     * Sent with every record call; the SL/ZY submit dialog sets it to 2 before submitting.
     */
    private var mSLAndZYCategoryCorrectType = 1//SL和ZY知识点分类测试的批改方式
    /**
     * Created in initData, so no presenter call may happen before initData runs.
     */
    internal lateinit var mPresenter: StartTestPresenter

    /**
     * 跳转页面得广播
     */
    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        // Handles a request to show a given page. The target index must be below both mPageCount
        // and the fragment list size; otherwise the request is dropped. Setting the pager item
        // runs onPageSelected when the page changes, which charges time and redraws the title. For
        // a material page, the inner question is then moved, time is charged to the index the
        // fragment reports, and the current question index is set to the target. An answer sheet
        // target reloads its data.
        override fun onReceive(context: Context, intent: Intent) {
            LGUtil.v("收到跳转广播")
            val testPageJumpBean = TestUtils.getTargetPageBroadcastIntent(intent)
            if (testPageJumpBean != null && testPageJumpBean.mTargetPageIndex >= 0
                    && testPageJumpBean.mTargetPageIndex < mPageCount && testPageJumpBean.mTargetPageIndex < mFragments.size) {
                val currentFragment = mFragments[testPageJumpBean.mTargetPageIndex]
                contentView.vp_exam_content.currentItem = testPageJumpBean.mTargetPageIndex
                if (currentFragment is TestMaterialQuestionFragment) {
                    currentFragment.jumpQuestionPage(testPageJumpBean.mTargetQuestionIndex)
                    addQuestionTime(currentFragment.questionIndex)
                    mCurrentQuestionIndex = testPageJumpBean.mTargetQuestionIndex
                }
                if (currentFragment is AnswerSheetFragment) {
                    currentFragment.refreshData()
                }
            }
        }
    }

    /**
     * 子页面切换的广播
     */
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        // On a change of question inside a material page, time is charged to the question being
        // left before the current index moves to the target. This keeps the split between the two
        // questions right.
        override fun onReceive(context: Context, intent: Intent) {
            val subPageChange = TestUtils.getSubPageChange(intent)
            if (subPageChange != null) {
                addQuestionTime(subPageChange.mCurrentQuestionIndex)
                mCurrentQuestionIndex = subPageChange.mTargetQuestionIndex
            }
        }
    }

    /**
     * 提交试卷的广播
     */
    private var mSubmitPaperReceiver = object : BroadcastReceiver() {
        // Lets a child page ask for submission; it runs the same checks as any other submit.
        override fun onReceive(context: Context, intent: Intent) {
            addPaperRecord()
        }
    }


    override fun setContentView(): Any {
        return R.layout.delegate_start_test
    }

    /**
     * Exit needs two presses within 2000 ms. The first press, or any press after the window, only
     * shows a toast and stores its time. Example: presses at 10,000 and 11,500 ms close the page,
     * but presses at 10,000 and 12,500 ms only restart the window. The event is always consumed.
     */
    override fun onBackPressedSupport(): Boolean {
        val currentTime = Date().time
        if (mBackClickedTime == 0L || currentTime - mBackClickedTime >= 2000L) {
            ToastUtils.showToast("再按一次退出考试")
            mBackClickedTime = currentTime
        } else {
            finishTestDelegate()
        }
        return true
    }

    /**
     * 处理关闭页面问题
     */
    private fun finishTestDelegate() {
        // In homework mode, closing goes through TestUtils.finishHomeworkContainer instead of
        // popping this delegate.
        if (mTestSubject == Subject.TEST_HOMEWORK) {
            TestUtils.finishHomeworkContainer()
        } else {
            pop()
        }
    }


    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        //保持常亮
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        contentView.iv_back.setOnClickListener { _ -> onBackPressedSupport() }
        contentView.iv_paper_writing.setOnClickListener(PaperWritingListener(this))
        contentView.iv_answer_sheet.setOnClickListener {
            start(TestAnswerSheetDelegate.newInstance(mPaperId, false))
        }
        // Toggles the stored "has question" mark for the current question index, then redraws the
        // title so the ! or ? badge flips.
        contentView.tv_has_question.setOnClickListener {
            val lastHasQuestion = TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mCurrentQuestionIndex)
            TestAnswerQuestionUtils.putAnswerQuestion(mPaperId, mCurrentQuestionIndex, !lastHasQuestion)
            showPageTitle()
        }
        contentView.vp_exam_content.addOnPageChangeListener(object : VpPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                // Order matters here: time is charged to the question of the page being left while
                // mCurrentPage still points at it. Only then does mCurrentPage move and the new
                // page's question index become current. Pages without a question index, such as
                // module title and answer sheet pages, leave mCurrentQuestionIndex unchanged.
                val lastCurrentPage = getCurrentFragment()
                when (lastCurrentPage) {
                    is TestQuestionFragment -> addQuestionTime(lastCurrentPage.questionIndex)
                    is TestMaterialQuestionFragment -> addQuestionTime(lastCurrentPage.questionIndex)
                }
                mCurrentPage = position
                val currentFragment = getCurrentFragment()
                when (currentFragment) {
                    is TestQuestionFragment -> mCurrentQuestionIndex = currentFragment.questionIndex
                    is TestMaterialQuestionFragment -> mCurrentQuestionIndex = currentFragment.questionIndex
                }
                if (currentFragment is AnswerSheetFragment) {//如果是答题卡的页面 要隐藏中间的答题卡按钮
                    contentView.iv_answer_sheet.visibility = View.GONE
                    currentFragment.refreshData()
                } else {
                    contentView.iv_answer_sheet.visibility = View.VISIBLE
                }
                showPageTitle()
            }
        })
        // Reports an analytics event each time the view is built.
        MobclickAgent.onEvent(context, "ZT-1")
    }

    override fun initData() {
        // The mode is read first (default TEST_CATEGORY) and then the paper subject (default
        // PAPER_XC). The presenter is created next, and each mode then starts one presenter load
        // that later answers through initTestPaper. Missing integer arguments read as 0, because
        // Bundle.getInt defaults to 0.
        mTestSubject = arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject?
                ?: Subject.TEST_CATEGORY
        mPaperSubject = arguments?.getSerializable(KEY_PAPER_SUBJECT) as Subject?
                ?: Subject.PAPER_XC
        LGUtil.v("mTestSubject" + mTestSubject)
        mPresenter = StartTestPresenter(this)
        when (mTestSubject) {
            Subject.TEST_HOMEWORK -> {
                mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
                mCourseId = arguments?.getInt(KEY_COURSE_ID) ?: 0
                mCourseName = arguments?.getString(KEY_COURSE_NAME) ?: ""
                mChapterId = arguments?.getInt(KEY_CHAPTER_ID) ?: 0
                mChapterName = arguments?.getString(KEY_CHAPTER_NAME) ?: ""
                mTeacherId = arguments?.getInt(KEY_TEACHER_ID) ?: 0
                mTeacherName = arguments?.getString(KEY_TEACHER_NAME) ?: ""
                mPresenter.getTestPaper(mPaperId)
            }

            Subject.TEST_CATEGORY -> {
                mCategoryId = arguments?.getInt(KEY_CATEGORY_ID) ?: 0
                mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""
                // SL and ZY category tests use their own presenter call, and the user picks a
                // marking method at submit. Other subjects draw a random set of mRandomNum
                // questions.
                if (mPaperSubject == Subject.PAPER_SL || mPaperSubject == Subject.PAPER_ZY) {
                    mIsSLAndZYCategoryTest = true
                    mPresenter.getSLAndZYCategoryPaper(SpUtils.getUserId(), mCategoryId, mCategoryName)
                } else {
                    mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                    // A count of 0, whether the argument is missing or was passed as 0, falls back
                    // to DEFAULT_RANDOM_NUM, which is 10.
                    if (mRandomNum == 0) {
                        mRandomNum = DEFAULT_RANDOM_NUM
                    }
                    mCategoryTime = arguments?.getInt(KEY_CATEGORY_TIME) ?: 0
                    mIsSpecialCategoryTest = arguments?.getBoolean(KEY_IS_CLASS_TEST) ?: false
                    mPresenter.getTestCategoryPaper(mCategoryName, mCategoryId, mRandomNum, SpUtils.getUserId(), mPaperSubject)
                }
            }
            Subject.TEST_PAPER -> {
                mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
                mPresenter.getTestPaper(mPaperId)
            }
            Subject.TEST_SPECIAL -> {
                mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
                mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
                mNeedFinishAll = arguments?.getBoolean(KEY_NEED_FINISH_ALL) ?: false
                mPresenter.getTestPaper(mPaperId)
            }

            Subject.TEST_MOCK -> {
                mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
                mMockSubId = arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
                mMockLeftTime = arguments?.getLong(KEY_MOCK_LEFT_TIME) ?: 0
                mMockPreviewTime = arguments?.getLong(KEY_MOCK_PREVIEW_TIME) ?: 0
                mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
                mPresenter.getMockPaper(mMockSubId)
            }
            Subject.TEST_SMART_COMBINE -> {
                // A stored smart test id of 0 means no smart paper is cached, so a new one is
                // requested for the area. Otherwise the cached paper is reloaded by id, and
                // initTestPaper stores the id for next time.
                if (SpUtils.getSmartTestId() == 0) {
                    LGUtil.v("去拿新的智能组卷")
                    mSmartCombineAreaId = arguments?.getInt(KEY_SMART_COMBINE_AREA) ?: 0
                    mPresenter.getSmartCombinePaper(SpUtils.getUserId(), mPaperSubject, mSmartCombineAreaId)
                } else {
                    LGUtil.v("去拿缓存智能组卷")
                    mPaperId = SpUtils.getSmartTestId()
                    mPresenter.getTestPaper(mPaperId)
                }
            }
        }
        initDrawParams()
    }

    /**
     * Stores a default TestDrawSettingBean under the "drawSetting" cache key only when none is
     * cached, so a saved setting is not replaced.
     */
    private fun initDrawParams() {
        val testDrawSettingBean = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean::class.java)
        if (testDrawSettingBean == null) {
            CacheUtils.get().put("drawSetting", TestDrawSettingBean())
        }
    }

    /**
     * Adds the milliseconds elapsed since mUsedTimeStart to the given question's used time in the
     * answer cache, then restarts the clock from now. Example: a clock started at 10,000 ms and
     * called at 25,500 ms adds 15,500 ms to that question.
     */
    private fun addQuestionTime(questionIndex: Int) {
        TestAnswerListUtils.addAnswerUsedTime(mPaperId, questionIndex, Date().time - mUsedTimeStart)
        resetQuestionUsedTime()//重置计时器
    }

    /**
     * 初始化试卷相关
     */
    fun initTestPaper(paperContent: PaperMainBean?) {
        // Entry point after the presenter loads a paper; a null paper, or one with no questions,
        // shows a toast and closes the page. Pages and answer rows are built first, because the
        // cache, pager and title depend on them. Timers start next, and question timing is reset
        // last so setup time is not charged to the first question. A new attempt with no earlier
        // record id then saves an unsubmitted record, and finally the page jumps to the first
        // unanswered question.
        LGUtil.v("initTestPaper")
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            finishTestDelegate()
            return
        }
        mPaper = paperContent
        mPaperId = paperContent.id
        if (mTestSubject == Subject.TEST_HOMEWORK) {//如果是作业的流程 学科使用试卷的学科
            mPaperSubject = TestUtils.getPaperSubjectByCode(paperContent.fkExamV2PaperCategroy)
        }
        if (mTestSubject == Subject.TEST_SMART_COMBINE) {//缓存智能组卷id
            SpUtils.putSmartTestId(mPaperId)
        }
        //初始化fragment 数据
        val questionList = initTestPage()
        if (questionList.isEmpty()) {
            ToastUtils.showToast("暂无试卷")
            finishTestDelegate()
            return
        }
        //初始化缓存数据
        initTestAnswerListCache(questionList)
        //初始化是否有问题缓存数据
        initTestAnswerQuestionCache(questionList.size)
        //初始化viewPage
        initVp()
        //初始化倒计时器
        initTimer()
        //初始化无触摸倒计时Dialog
        initNoTouchDialog()
        //监听触摸重置无触摸时间
        initNoTouchListener()
        //重置答题时间
        resetQuestionUsedTime()

        showPageTitle()

        if (mPreRecordId == 0) {//非继续考试需要 增加一个初始的记录
            mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mPaperSubject, mTestSubject, mUsedTime, mMockId, mMockSubId, mIsSpecialCategoryTest, false
                    , mIsSLAndZYCategoryTest, mSLAndZYCategoryCorrectType)
        }

        jumpToLastTimeDone()//跳转到最后一次做题的地方
    }

    /**
     * Sets up one "has question" flag per question, questionCount in all, under this paper id.
     */
    private fun initTestAnswerQuestionCache(questionCount: Int) {
        TestAnswerQuestionUtils.initUserAnswerQuestionList(mPaperId, questionCount)
    }

    /**
     * Finds the first cached answer that is still blank. If its page index is not 0 and its
     * question index is above 0, a jump to that question and its page is broadcast. Nothing
     * happens when every answer is filled or when the first question is still blank.
     */
    private fun jumpToLastTimeDone() {
        LGUtil.v("jumpToLastTimeDone")
        val lastAnswerPosition = TestAnswerListUtils.getUserAnswerList(mPaperId).firstOrNull { detail ->
            detail.getAnswerStr().isBlank()
        }
        if (lastAnswerPosition != null && lastAnswerPosition.mPageIndex != 0 && lastAnswerPosition.mQuestionIndex > 0) {
            LGUtil.v("发送广播跳转到最后一次做题的页面")
            TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(-1, lastAnswerPosition.mQuestionIndex, lastAnswerPosition.mPageIndex))
        }
    }

    /**
     * The adapter gets the same list object that initTestPage filled, so pager positions match
     * fragment indexes.
     */
    private fun initVp() {
        contentView.vp_exam_content.adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    /**
     * Checks the answers before submitting. In the special mode, blank type 0 questions do not
     * make the paper partial, so a paper whose only blanks are type 0 counts as complete; in other
     * modes any blank row makes it partial. With no answered row at all nothing is sent. SL/ZY
     * category tests ask for a marking method, a complete paper is sent directly, and a partial
     * one is either blocked when mNeedFinishAll is set or confirmed with the user.
     */
    private fun addPaperRecord() {
        var hasAnswerSome = false
        var flagAll = true
        TestAnswerListUtils.getUserAnswerList(mPaperId).forEach { answerDetailBean ->
            if (answerDetailBean.getAnswerStr().isBlank() && !(mTestSubject == Subject.TEST_SPECIAL && answerDetailBean.mType == 0)) {
                flagAll = false
            }
            if (answerDetailBean.getAnswerStr().isNotBlank()) {
                hasAnswerSome = true
            }
        }
        if (!hasAnswerSome) {
            ToastUtils.showToast("没有答题不能交卷")// 如果没做题不提交
        } else if (mIsSLAndZYCategoryTest) {//SL和ZY知识点分类测试提交特殊处理
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setTitle("提示")
            builder.setMessage("请选择批改方式？Ai智能批改限时免费中！")
            builder.setNegativeButton("Ai智能批改") { p0, _ ->
                p0.dismiss()
                mSLAndZYCategoryCorrectType = 2
                addPaperRecordDirectly()
            }
            builder.create().show()
        } else if (flagAll) {//如果做完了直接提交
            addPaperRecordDirectly()
        } else if (mNeedFinishAll) {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setTitle("提示")
            builder.setMessage("必须完成所有客观题才能交卷！")
            builder.setPositiveButton("确定", CompleteAllObjectiveListener)
            builder.create().show()
        } else {//如果没做完提示是否交卷
            // Both timers stop while the confirm dialog is up, so neither the countdown nor the
            // idle dialog can fire under it.
            mCountTimer?.cancel()
            mNoTouchCountTimer?.cancel()
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setTitle("提示")
            builder.setMessage("还有试题尚未完成，确定交卷吗？")
            builder.setNegativeButton("取消") { p0, _ ->
                p0.dismiss()
                //重启倒计时
                mCountTimer = when (mTestSubject) {
                    Subject.TEST_PAPER, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE, Subject.TEST_SPECIAL -> getSubCountDownTimer()
                    else -> if (mCategoryTime == 0) {
                        getAddCountDownTimer()
                    } else {
                        getSubCountDownTimer()
                    }
                }
                mCountTimer?.start()
                if (mMockId == 0) {
                    mNoTouchCountTimer = getNoTouchCountDownTimer()
                    mNoTouchCountTimer?.start()
                }
            }
            builder.setPositiveButton("确定") { p0, _ ->
                p0.dismiss()
                addPaperRecordDirectly()
            }
            val dialog = builder.create()
            dialog.show()
            // Button colours are set after show, because AlertDialog creates its buttons when it
            // is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.ColorMain))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.TextPlus))
        }
    }

    /**
     * 直接提交结果
     */
    internal fun addPaperRecordDirectly() {
        // Final submit path shared by the dialogs and listeners; mSubmitTap lets it run once until
        // a failure resets the guard. Timers and the touch listener are removed, and the current
        // question gets its last time slice before the record call. With an earlier record id, the
        // record is updated: the stored record is passed when onPaperRecordAddNoSubmitSuccess
        // provided one, and only the id otherwise. Without one, a new record is added with its
        // submit flag true.
        LGUtil.v("点击交卷按钮")
        if (mSubmitTap) {//防止点击多次
            return
        }
        mSubmitTap = true
        destroyTimer()
        addQuestionTime(mCurrentQuestionIndex)
        if (mPreRecordId != 0) {//如果是继续考试提交 更新之前的记录
            if (mPreRecord == null) {
                mPresenter.updatePaperRecord(mPaper, mPreRecordId, SpUtils.getUserId(), mQuestions, mUsedTime, mIsSLAndZYCategoryTest, mSLAndZYCategoryCorrectType)
            } else {
                mPresenter.updatePaperRecord(mPaper, mPreRecord, SpUtils.getUserId(), mQuestions, mUsedTime, mIsSLAndZYCategoryTest, mSLAndZYCategoryCorrectType)
            }
        } else {//直接提交
            mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mPaperSubject, mTestSubject, mUsedTime, mMockId, mMockSubId, mIsSpecialCategoryTest, true
                    , mIsSLAndZYCategoryTest, mSLAndZYCategoryCorrectType)
        }
    }


    /**
     * Built only outside mock exams. Dismissing the continue dialog restarts the main timer from
     * the time fields left when the idle timer paused it, and it also restarts the idle timer.
     */
    private fun initNoTouchDialog() {
        if (mMockId == 0) {
            mContinueExamDialog = CustomContinueTestDialog(context)
            mContinueExamDialog?.setOnDismissListener {
                mCountTimer = when (mTestSubject) {
                    Subject.TEST_PAPER, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE, Subject.TEST_SPECIAL -> getSubCountDownTimer()
                    else -> if (mCategoryTime == 0) {
                        getAddCountDownTimer()
                    } else {
                        getSubCountDownTimer()
                    }
                }
                mCountTimer?.start()
                mNoTouchCountTimer = getNoTouchCountDownTimer()
                mNoTouchCountTimer?.start()
            }
        }
    }

    /**
     * Outside mock exams, each touch-down on the host activity restarts the 120 s idle timer. This
     * needs a ProxyActivity host; otherwise nothing is registered. destroyTimer removes the
     * listener.
     */
    private fun initNoTouchListener() {
        if (mMockId == 0) {
            val proxyActivity = activity as ProxyActivity?
            proxyActivity?.registerOnDelegateTouchListener(object : ProxyActivity.OnDelegateTouchListener {
                override fun onTouch(event: MotionEvent?) {
                    if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                        mNoTouchCountTimer?.cancel()
                        mNoTouchCountTimer = getNoTouchCountDownTimer()
                        mNoTouchCountTimer?.start()
                    }
                }
            })
        }
    }

    /**
     * 初始化考试倒计时
     */
    private fun initTimer() {
        // Works only once mPaper is set. An answer time of 0 or less is treated as 120 minutes, so
        // mTotalTime becomes 7200 s. Fixed-paper modes count down from the full paper time.
        // Category tests count up when mCategoryTime is 0, and otherwise count down from
        // mCategoryTime used directly as seconds. Mock exams take their remaining time from the
        // arguments and never get an idle timer.
        mPaper?.let {
            val answerTime = if (it.paperMainAnswerTime <= 0) {
                120L
            } else {
                it.paperMainAnswerTime
            }
            mTotalTime = answerTime * 60
            if (mMockId == 0) {
                mLeftTime = mTotalTime
                mCountTimer = when (mTestSubject) {
                    Subject.TEST_PAPER, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE, Subject.TEST_SPECIAL -> getSubCountDownTimer()
                    else -> if (mCategoryTime == 0) {
                        getAddCountDownTimer()
                    } else {
                        mLeftTime = mCategoryTime * 1L
                        mTotalTime = mCategoryTime * 1L
                        getSubCountDownTimer()
                    }
                }
                mCountTimer?.start()
                mNoTouchCountTimer = getNoTouchCountDownTimer()
                mNoTouchCountTimer?.start()
                SpUtils.putIsPreviewMock(false)
            } else {
                // A mock exam still in preview runs the preview timer first, and that timer's
                // finish starts the main countdown from mLeftTime. The preview length in this
                // branch, and the remaining time in the other branch, are lowered by a random 0 to
                // 9 seconds.
                if (mMockPreviewTime > 0L) {
                    mLeftTime = mMockLeftTime
                    mMockPreviewTime -= Random().nextInt(10)
                    mMockPreviewCountTimer = getMockPreviewCountDownTimer()
                    mMockPreviewCountTimer?.start()
                    SpUtils.putIsPreviewMock(true)
                } else {
                    mLeftTime = mMockLeftTime - Random().nextInt(10)
                    mCountTimer = getSubCountDownTimer()
                    mCountTimer?.start()
                    SpUtils.putIsPreviewMock(false)
                }
            }
        }
    }

    /**
     * 初始化考试页面
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        // Turns the paper into pages and answer rows. Fixed-paper modes get a module title page
        // for each big question; category modes instead rename each big question to the category
        // name. A question without material gives one page per small question, and a question with
        // material gives a single page for all its small questions. Example: a title, three plain
        // questions, a title and one material question with two items give pages 0 to 5 and
        // question indexes 0 to 4; the answer sheet becomes page 6, and mPageCount is 7.
        var pageIndex = 0
        var questionIndex = 0
        val result = ArrayList<TestAnswerDetailBean>()
        mPaper?.examV2BigQuestionMainList?.forEach { bigQuestionMainListBean ->
            if (mTestSubject == Subject.TEST_PAPER || mTestSubject == Subject.TEST_MOCK || mTestSubject == Subject.TEST_SPECIAL
                    || mTestSubject == Subject.TEST_SMART_COMBINE) {//模拟考试、真题、智能、专项增加模块名
                mFragments.add(TestModuleTitleFragment.newInstance(bigQuestionMainListBean))
                pageIndex++
            } else {
                bigQuestionMainListBean.bigMainAlias = mCategoryName
            }
            bigQuestionMainListBean.examV2QuestionMainList?.forEach { questionMainBean ->
                val questionMaterialList = questionMainBean.examV2QuestionMaterialList
                val questionList = questionMainBean.examV2SmallQuestionMainList!!
                if (questionMaterialList.isNullOrEmpty()) {
                    LGUtil.v("A")
                    //判断是否为单道问题
                    questionList.forEach { itemQuestion ->
                        if (itemQuestion.smallMainType == 0 && !mHasSubjectiveQuestion) {
                            mHasSubjectiveQuestion = true
                        }
                        mFragments.add(TestQuestionFragment.newInstance(mPaperId, pageIndex, questionIndex, itemQuestion, false, mIsSLAndZYCategoryTest))
                        // Each answer row keeps its question index, ids, names, right option, the
                        // page that shows it and its type; the type later drives submit checks and
                        // title text.
                        result.add(TestAnswerDetailBean(questionIndex, mPaperId, bigQuestionMainListBean.id,
                                bigQuestionMainListBean.bigQuestionName, questionMainBean.id, questionMainBean.questionMainName, itemQuestion.id, itemQuestion.smallMainRightOption, pageIndex, itemQuestion.smallMainExampointPath,
                                itemQuestion.smallMainType))
                        questionIndex++
                        pageIndex++
                        mQuestions.add(itemQuestion)
                    }
                } else {
                    LGUtil.v("B")
                    // The material page is added at the current pageIndex. All its small questions
                    // share that page index, and pageIndex advances only once, after them.
                    mFragments.add(TestMaterialQuestionFragment.newInstance(mPaperId, pageIndex, questionIndex, questionMainBean, false, mIsSLAndZYCategoryTest))
                    questionList.forEach { itemQuestion ->
                        if (itemQuestion.smallMainType == 0 && !mHasSubjectiveQuestion) {
                            mHasSubjectiveQuestion = true
                        }
                        result.add(TestAnswerDetailBean(questionIndex, mPaperId, bigQuestionMainListBean.id,
                                bigQuestionMainListBean.bigQuestionName, questionMainBean.id, questionMainBean.questionMainName, itemQuestion.id, itemQuestion.smallMainRightOption, pageIndex, itemQuestion.smallMainExampointPath,
                                itemQuestion.smallMainType))
                        questionIndex++
                        mQuestions.add(itemQuestion)
                    }
                    pageIndex++
                }
            }
        }
        //添加答题卡页面
        mFragments.add(AnswerSheetFragment.newInstance(mPaperId))
        // mFragments and pageIndex grow together, so the answer sheet sits at position pageIndex
        // and the page count is one more than that.
        mPageCount = pageIndex + 1//加上答题卡页
        return result
    }

    /**
     * A cache already set up for these questions is kept, so a resumed exam shows earlier answers.
     * Category tests are always reset, which matches onDestroy clearing their cache.
     */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        LGUtil.v("准备去初始化缓存")
        //是否已经有缓存，有的话不在进行初始化
        if (!TestAnswerListUtils.isUserAnswerListInit(mPaperId, questionList) || mTestSubject == Subject.TEST_CATEGORY) {
            TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
        }
    }

    private fun resetQuestionUsedTime() {
        mUsedTimeStart = Date().time
    }

    /**
     * The title depends on the page type. Single-question pages show the type, the module name and
     * a 1-based position such as "3 / 20" for index 2 of 20 questions, plus a red "!" when flagged
     * or a grey "?" otherwise. Module title pages show only the module name. Any other page,
     * including material and answer sheet pages, hides the bar.
     */
    private fun showPageTitle() {
        val answerDetailBean = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestionIndex)
        val hasQuestion = TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mCurrentQuestionIndex)
        val currentFragment = getCurrentFragment()
        if (currentFragment is TestQuestionFragment) {
            contentView.ll_question_type_container.visibility = View.VISIBLE
            contentView.tv_question_type.text = getQuestionTypeName(answerDetailBean.mType) + answerDetailBean.mModuleName
            contentView.tv_question_index.text = "${mCurrentQuestionIndex + 1} / ${mQuestions.size}"
            contentView.fl_has_question.visibility = View.VISIBLE
            if (hasQuestion) {
                contentView.tv_has_question.text = "!"
                contentView.tv_has_question.setTextColor(Core.getApplicationContext().resources.getColor(R.color.Red))
            } else {
                contentView.tv_has_question.text = "?"
                contentView.tv_has_question.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
            }
        } else if (currentFragment is TestModuleTitleFragment) {
            contentView.ll_question_type_container.visibility = View.VISIBLE
            contentView.tv_question_type.text = currentFragment.getModuleName()
            contentView.tv_question_index.text = ""
            contentView.fl_has_question.visibility = View.GONE
        } else {
            contentView.ll_question_type_container.visibility = View.GONE
        }
    }

    /**
     * Maps the type code stored in each answer row to its label; codes outside 0 to 4 give an
     * empty string.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }

    /**
     * Assumes mCurrentPage is a valid index into mFragments.
     */
    private fun getCurrentFragment(): Fragment {
        return mFragments[mCurrentPage]
    }

    /**
     * Counts down mMockPreviewTime seconds, showing the remaining time each second and writing it
     * back in whole seconds. On finish, it clears the preview flag and starts the main countdown
     * from mLeftTime.
     */
    private fun getMockPreviewCountDownTimer(): CountDownTimer {
        mMockPreviewCountTimer?.cancel()
        return object : CountDownTimer(mMockPreviewTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                contentView.tv_exam_time.text = "预览试题时间：" + NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished)
                mMockPreviewTime = millisUntilFinished / 1000
            }

            override fun onFinish() {
                ToastUtils.showToast("试题预览结束，可以开始答题")
                SpUtils.putIsPreviewMock(false)
                mCountTimer = getSubCountDownTimer()
                mCountTimer?.start()
            }

        }
    }

    /**
     * 正计时逻辑
     */
    private fun getAddCountDownTimer(): CountDownTimer {
        // Builds a count-up on a count-down: the span starts at Long.MAX_VALUE minus the
        // milliseconds already used, so elapsed time is Long.MAX_VALUE minus the remaining value.
        // Example: with mUsedTime at 30, the first tick shows about 30 s and stores 30, so a
        // rebuilt timer continues instead of starting from zero. The span is far longer than any
        // session, so onFinish has nothing to do.
        mCountTimer?.cancel()
        return object : CountDownTimer(Long.MAX_VALUE - mUsedTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                contentView.tv_exam_time.text = NumberUtils.formatLongToTimeMinuteStr(Long.MAX_VALUE - millisUntilFinished)
                mUsedTime = (Long.MAX_VALUE - millisUntilFinished) / 1000
            }

            override fun onFinish() {

            }

        }
    }

    /**
     * 倒计时逻辑
     */
    private fun getSubCountDownTimer(): CountDownTimer {
        // Cancels the current main timer first, so two main timers cannot run at once. The caller
        // must still assign and start the returned timer, whose span is mLeftTime seconds.
        mCountTimer?.cancel()
        return SubCountDownTimer(this, mLeftTime * 1000, 1000)
    }

    /**
     * 无触摸计时任务
     */
    internal fun getNoTouchCountDownTimer(): CountDownTimer {
        // After 120,000 ms without a touch-down, this pauses the main timer and shows the continue
        // dialog; that dialog's dismiss handler restarts both timers. Any earlier idle timer is
        // cancelled first.
        mNoTouchCountTimer?.cancel()
        return object : CountDownTimer(120000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                mCountTimer?.cancel()
                mNoTouchCountTimer?.cancel()
                mContinueExamDialog?.show()
            }
        }
    }

    /**
     * Registers the three receivers on the host activity as not exported, so other apps cannot
     * deliver to them; onDetach unregisters the same three.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val testPageJumpIntentFilter = IntentFilter()
        testPageJumpIntentFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        ContextCompat.registerReceiver(activity, mTestPageJumpReceiver, testPageJumpIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        val testSubPageJumpIntentFilter = IntentFilter()
        testSubPageJumpIntentFilter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        ContextCompat.registerReceiver(activity, mTestSubPageJumpReceiver, testSubPageJumpIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        val submitPaperIntentFilter = IntentFilter()
        submitPaperIntentFilter.addAction("INTENT_FILTER_SUBMIT_PAPER")
        ContextCompat.registerReceiver(activity, mSubmitPaperReceiver, submitPaperIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        activity?.unregisterReceiver(mSubmitPaperReceiver)
        super.onDetach()
    }

    /**
     * Timers stop when the page is destroyed. Category test answers are removed from the cache,
     * since initTestAnswerListCache rebuilds them on every start.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyTimer()
        if (mTestSubject == Subject.TEST_CATEGORY) {
            TestAnswerListUtils.clearUserAnswerList(mPaperId)
        }
    }

    /**
     * Removes the touch listener as well as cancelling all three timers, so no idle dialog appears
     * after submit or exit.
     */
    private fun destroyTimer() {
        val proxyActivity = activity as ProxyActivity?
        proxyActivity?.destroyOnDelegateTouchListener()
        mMockPreviewCountTimer?.cancel()
        mCountTimer?.cancel()
        mNoTouchCountTimer?.cancel()
    }

    /**
     * 成功添加答题记录
     * */
    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean) {
        // Shows a loader, then waits 3000 ms on the content view before running the follow-up for
        // the saved record.
        LoaderDialog.showLoading(this)
        contentView.postDelayed(record.let {
            PaperRecordAddSuccessRunnable(this, it)
        }, 3000)
    }

    /**
     * 添加答题记录失败
     * */
    fun onPaperRecordAddFail(errorMsg: String) {
        // Clears the submit guard so the user can submit again.
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }


    /**
     * Stores a default class test subject for the first stage flag that is set, checked in the
     * order XC, ZC, GJ; if none is set, nothing is stored.
     */
    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {
        if (data.subjectXC)
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_XC.value)
        else if (data.subjectZC)
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_ZC.value)
        else if (data.subjectGJ)
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_GJ.value)
    }

    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    /**
     * 添加一个未提交的记录
     * */
    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        // Callback for the record created when a new attempt opens. Storing its id turns the final
        // submit into an update of this record instead of a second add.
        mPreRecordId = record.id
        mPreRecord = record
    }

    /**
     * Replaces this page with the report for the record, passing the mock ids and the mode.
     */
    fun onCreateHomeworkCorrectRecordSuccess(recordId: Int) {
        startWithPop(TestReportDelegate.newInstance(mMockId != 0, mMockId, mMockSubId, recordId, mPaperSubject, mTestSubject, false, false, mIsSLAndZYCategoryTest, true))
    }

    /**
     * Retry resends the homework correction request, using the course, chapter and teacher fields
     * from initData and the stored user profile. The other button only closes the dialog.
     */
    fun onCreateHomeworkCorrectRecordFail(recordId: Int) {
        android.app.AlertDialog.Builder(context).setTitle("提示").setMessage("主观题提交失败，请重试").setCancelable(false).setNegativeButton("放弃", null)
                .setPositiveButton("重试") { _, _ ->
                    mPresenter.createHomeworkCorrectRecord(recordId, mPaperId, mPaper?.paperMainName ?: "", mCourseId, mCourseName, mChapterId, mChapterName, mTeacherId, mTeacherName,
                            SpUtils.getUserId(), SpUtils.getNickName(), SpUtils.getUserPhone(), SpUtils.getUserHead())
                }.show()
    }


    companion object {

        /**
         * Question count used for random category papers when none is given.
         */
        private const val DEFAULT_RANDOM_NUM = 10
        /**
         * Argument keys shared by the newInstance builders and initData. Each builder sets only
         * the keys its mode reads, and the rest fall back to defaults in initData.
         */
        private const val KEY_TEST_SUBJECT: String = "KEY_TEST_SUBJECT"
        private const val KEY_NEED_FINISH_ALL: String = "KEY_NEED_FINISH_ALL"
        private const val KEY_PAPER_SUBJECT: String = "KEY_PAPER_SUBJECT"
        private const val KEY_CATEGORY_ID: String = "KEY_CATEGORY_ID"
        private const val KEY_CATEGORY_NAME: String = "KEY_CATEGORY_NAME"
        private const val KEY_CATEGORY_TIME: String = "KEY_CATEGORY_TIME"
        private const val KEY_RANDOM_NUM: String = "KEY_RANDOM_NUM"
        private const val KEY_PAPER_ID: String = "KEY_PAPER_ID"
        private const val KEY_COURSE_ID: String = "KEY_COURSE_ID"
        private const val KEY_COURSE_NAME: String = "KEY_COURSE_NAME"
        private const val KEY_CHAPTER_ID: String = "KEY_CHAPTER_ID"
        private const val KEY_CHAPTER_NAME: String = "KEY_CHAPTER_NAME"
        private const val KEY_TEACHER_ID: String = "KEY_TEACHER_ID"
        private const val KEY_TEACHER_NAME: String = "KEY_TEACHER_NAME"
        private const val KEY_MOCK_ID: String = "KEY_MOCK_ID"
        private const val KEY_MOCK_SUB_ID: String = "KEY_MOCK_SUB_ID"
        private const val KEY_MOCK_LEFT_TIME: String = "KEY_MOCK_LEFT_TIME"
        private const val KEY_MOCK_PREVIEW_TIME: String = "KEY_MOCK_PREVIEW_TIME"
        private const val KEY_PRE_RECORD_ID: String = "KEY_PRE_RECORD_ID"
        private const val KEY_IS_CLASS_TEST: String = "KEY_IS_CLASS_TEST"
        private const val KEY_SMART_COMBINE_AREA: String = "KEY_SMART_COMBINE_AREA"

        /**
         * 智能组卷考试
         */
        fun newInstance(testType: Subject, categoryId: Int, categoryName: String, randomNum: Int, totalTime: Int, paperSubject: Subject, isClassTest: Boolean): StartTestDelegate {
            // Builds a random category test; totalTime becomes mCategoryTime, which is read as
            // seconds, and 0 makes the timer count up.
            val startTestDelegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putInt(KEY_CATEGORY_ID, categoryId)
            args.putString(KEY_CATEGORY_NAME, categoryName)
            args.putInt(KEY_RANDOM_NUM, randomNum)
            args.putInt(KEY_CATEGORY_TIME, totalTime)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putBoolean(KEY_IS_CLASS_TEST, isClassTest)
            startTestDelegate.arguments = args
            return startTestDelegate
        }

        /**
         * 知识点分类模块测试
         */
        fun newInstance(testType: Subject, categoryId: Int, categoryName: String, paperSubject: Subject): StartTestDelegate {
            // Category test with no count or time. For SL or ZY subjects initData takes the SL/ZY
            // path; other subjects fall back to 10 questions and a count-up timer.
            val startTestDelegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putInt(KEY_CATEGORY_ID, categoryId)
            args.putString(KEY_CATEGORY_NAME, categoryName)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            startTestDelegate.arguments = args
            return startTestDelegate
        }

        /**
         * 直接考试
         */
        fun newInstance(testSubject: Subject, paperId: Int, paperSubject: Subject): StartTestDelegate {
            // Loads an existing paper by id; the mode decides whether module title pages and a
            // countdown are used.
            val startTestDelegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            startTestDelegate.arguments = args
            return startTestDelegate
        }

        /**
         * 考试作业
         */
        fun newInstance(testSubject: Subject, paperId: Int, courseId: Int, courseName: String, chapterId: Int, chapterName: String, teacherId: Int, teacherName: String): StartTestDelegate {
            // Homework mode: the course, chapter and teacher fields are kept for the correction
            // record, and the paper subject is later taken from the loaded paper.
            val startTestDelegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_COURSE_ID, courseId)
            args.putString(KEY_COURSE_NAME, courseName)
            args.putInt(KEY_CHAPTER_ID, chapterId)
            args.putString(KEY_CHAPTER_NAME, chapterName)
            args.putInt(KEY_TEACHER_ID, teacherId)
            args.putString(KEY_TEACHER_NAME, teacherName)
            startTestDelegate.arguments = args
            return startTestDelegate
        }

        /**
         * 考试专项
         */
        fun newInstance(testSubject: Subject, paperId: Int, paperSubject: Subject, needFinishAll: Boolean, preRecordId: Int): StartTestDelegate {
            // Special mode: a non-zero preRecordId continues an earlier record, and needFinishAll
            // blocks partial submission.
            val startTestDelegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putBoolean(KEY_NEED_FINISH_ALL, needFinishAll)
            args.putInt(KEY_PRE_RECORD_ID, preRecordId)
            startTestDelegate.arguments = args
            return startTestDelegate
        }

        /**
         * 智能组卷
         * areaId 区域id
         */
        fun newInstance(testSubject: Subject, paperSubject: Subject, areaId: Int): StartTestDelegate {
            // Smart paper for an area; the area is used only when no smart paper id is cached.
            val startTestDelegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putInt(KEY_SMART_COMBINE_AREA, areaId)
            startTestDelegate.arguments = args
            return startTestDelegate
        }

        /**
         * 模拟考试
         */
        fun newInstance(testType: Subject, paperSubject: Subject, mockId: Int, mockSubId: Int, mockLeftTime: Long, mockPreviewTime: Long, preRecordId: Int): StartTestDelegate {
            // Mock exam: mockLeftTime and mockPreviewTime are in seconds, and a positive preview
            // time starts the session with the preview timer.
            val startTestDelegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putInt(KEY_MOCK_ID, mockId)
            args.putInt(KEY_MOCK_SUB_ID, mockSubId)
            args.putLong(KEY_MOCK_LEFT_TIME, mockLeftTime)
            args.putLong(KEY_MOCK_PREVIEW_TIME, mockPreviewTime)
            args.putInt(KEY_PRE_RECORD_ID, preRecordId)
            startTestDelegate.arguments = args
            return startTestDelegate
        }

    }

}
