/*
 * Runs a practice session in analysis mode, where answers can be revealed. initData reads the
 * fragment arguments and asks StartParserTestPresenter for either a random category paper or an
 * error-redo paper. Once a paper reaches initTestPaper, it is flattened into ViewPager pages and a
 * flat question list, and a per-paper answer cache is seeded before the pager is built. Page
 * swipes and two broadcast receivers keep mCurrentPage and mCurrentQuestion in step. They also
 * charge the elapsed wall-clock time to the question being left and refresh the draggable analysis
 * button. A count-up timer tracks the whole session, and onDestroy submits a record only if some
 * answer was given.
 */
package com.cylavia.testlib.ui.start_test

import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestDrawSettingBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomDrawDialog
import com.cylavia.testlib.ui.report_error.ReportErrorDelegate
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils

import java.util.Date

/**
 * Fragment delegate whose session state lives entirely in its fields; initData must run before
 * initTestPaper so that mPresenter, mPaperSubject and mCategoryName are set when the paper is
 * built.
 */
class StartParserTestDelegate : BaseDelegate() {

    /**
     * 是否班级测试
     */
    private var mIsClassTest: Boolean = false

    /**
     * Read only in TEST_ANALYSE mode and passed straight to the presenter.
     */
    private var mCategoryId = 0
    private var mCategoryName = ""
    /**
     * Pager pages in order; a fragment's position in this list is its page index, and
     * getCurrentFragment indexes it with mCurrentPage.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * Both subjects are only defaults; initData replaces them from the arguments.
     */
    private var mTestSubject = Subject.TEST_ANALYSE
    private var mPaperSubject = Subject.PAPER_XC

    /**
     * Wall-clock millisecond at which timing of the current question began; addQuestionTime
     * measures from here.
     */
    private var mUsedTimeStart = 0L
    /**
     * Whole-session elapsed seconds, written by the timer on every tick and sent with the paper
     * record.
     */
    private var mUsedTime = 0L
    /**
     * Flat index across every small question of the paper, so it differs from mCurrentPage once a
     * material page groups several questions.
     */
    private var mCurrentQuestion = 0
    private var mCurrentPage = 0
    /**
     * Page total set by initTestPage; broadcast jumps to a page at or beyond it are ignored.
     */
    private var mPageCount = 0
    private var mPaperId = 0

    /**
     * Same value as DEFAULT_RANDOM_NUM.
     */
    private var mRandomNum = 15
    private var mCategoryPath = ""

    private var mCountTimer: CountDownTimer? = null
    private lateinit var mPresenter: StartParserTestPresenter
    private var mPaper: PaperMainBean? = null

    /**
     * Small questions in flat question-index order, used for the report-error id and for the total
     * shown in the page counter.
     */
    private var mQuestions: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean> = ArrayList()

    /**
     * Layout resource returned for the base delegate to inflate.
     */
    override fun setContentView(): Any = R.layout.delegate_start_test

    /**
     * Wires the toolbar, the pager listener and the drag handler; the paper itself is not known
     * yet, so the page-dependent parts wait for initTestPaper.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
//        初始化界面
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        contentView.findViewById<ImageView>(R.id.iv_paper_writing).setOnClickListener {
            CustomDrawDialog(context).show()
        }

        // The answer-sheet icon is reused as a report-error button and starts hidden;
        // changeParserState shows it only once the current question has been submitted.
        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).setImageResource(R.mipmap.parser_report_error)
        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
        // Reports the current flat question, so mQuestions and mCurrentQuestion must already be
        // filled.
        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
//                跳转错题反馈界面
            start(ReportErrorDelegate.newInstance(mQuestions[mCurrentQuestion].id, mPaperSubject.value))
        }

        // Time is charged to the question of the old page before mCurrentPage changes, because
        // getCurrentFragment still reads the old index at that point. For example, moving from
        // page 2 to page 3 first charges page 2's question and only then sets mCurrentPage to 3.
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).addOnPageChangeListener(object : VpPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                val currentFragment = getCurrentFragment()
                if (currentFragment is TestQuestionFragment) {
                    addQuestionTime(currentFragment.getQuestionIndex())
                } else if (currentFragment is TestMaterialQuestionFragment) {
                    addQuestionTime(currentFragment.getQuestionIndex())
                }
                mCurrentPage = position
                getCurrentFragment().let {
                    if (it is TestQuestionFragment) {
                        // Only single-question pages receive an enter timestamp; material pages
                        // only update the flat index.
                        it.setMEnterTime(Date().time)
                        mCurrentQuestion = it.getQuestionIndex()
                    } else if (it is TestMaterialQuestionFragment) {
                        mCurrentQuestion = it.getQuestionIndex()
                    }
                }
                refreshParserState()
                showPageTitle()
            }
        })

        // Returning true consumes every event, so this handler alone decides between a click and a
        // drag.
        contentView.findViewById<LinearLayout>(R.id.ll_show_parser).setOnTouchListener { v, event ->
            onShowParserTouch(v, event)
            true
        }

        // A saved position other than (0,0) means the button has been dragged before, so the tip
        // text is collapsed at once, as startParserAnimation would otherwise do.
        val viewParserIconPosition = SpUtils.getViewParserIconPosition()
        if (viewParserIconPosition[0] != 0 || viewParserIconPosition[1] != 0) {
            contentView.findViewById<TextView>(R.id.tv_show_parser_tip).width = 0
        }
    }

    /**
     * Raw pointer position from the previous event; it is reset on every move, so offsets are
     * incremental rather than measured from the touch-down.
     */
    private var mShowParserStartX: Float = 0f
    private var mShowParserStartY: Float = 0f

    /**
     * A touch-down assumes a click, any move that actually shifts the pointer turns it into a
     * drag, and the release either toggles the analysis or persists the new position.
     */
    private fun onShowParserTouch(v: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mShowParserStartX = event.rawX
                mShowParserStartY = event.rawY
                mIsClickShowParser = true
            }
            MotionEvent.ACTION_UP -> {
                if (mIsClickShowParser) {
                    onShowParserClick()
                } else {
                    // Stores the position as whole pixels; elsewhere a stored (0,0) is read as
                    // "never moved".
                    SpUtils.putViewParserIconPosition(
                        getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).x.toInt(),
                        getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).y.toInt()
                    )
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.rawX
                val y = event.rawY

                // For example, a previous rawX of 100 and a current rawX of 130 give an offsetX of
                // 30, and 130 becomes the new start.
                val offsetX = x - mShowParserStartX
                val offsetY = y - mShowParserStartY

                mShowParserStartX = x
                mShowParserStartY = y

                // Keeps x between 0 and the screen width minus the x90 dimension; a step that
                // would overshoot snaps to the bound.
                if (v.x + offsetX < 0) {
                    v.x = 0f
                } else if (v.x + offsetX > SpUtils.getScreenWidth() - resources.getDimension(R.dimen.x90)) {
                    v.x = SpUtils.getScreenWidth() - resources.getDimension(R.dimen.x90)
                } else {
                    v.x = v.x + offsetX
                }

                // Keeps y below the question-type bar and no lower than the content height minus
                // the x90 dimension.
                if (v.y + offsetY < getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).height) {
                    v.y = getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).height.toFloat()
                } else if (v.y + offsetY > getContentView().findViewById<RelativeLayout>(R.id.rl_content).height - resources.getDimension(R.dimen.x90)) {
                    v.y = getContentView().findViewById<RelativeLayout>(R.id.rl_content).height - resources.getDimension(R.dimen.x90)
                } else {
                    v.y = v.y + offsetY
                }

                // Any non-zero shift marks the gesture as a drag, so the following ACTION_UP
                // persists the position instead of clicking.
                if (offsetX != 0f || offsetY != 0f) {
                    mIsClickShowParser = false
                }
            }
        }
    }

    /**
     * Set on every touch-down and cleared by a real move; it decides what ACTION_UP does.
     */
    private var mIsClickShowParser = true

    /**
     * Toggles the analysis view only for questions not yet submitted, then re-reads the cache,
     * since the toggle may have changed the submit flag.
     */
    private fun onShowParserClick() {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        if (!answerDetail.mHasSubmit) {
            val currentFragment = getCurrentFragment()
            if (currentFragment is TestQuestionFragment) {
                currentFragment.changeParserView()
            } else if (currentFragment is TestMaterialQuestionFragment) {
                currentFragment.changeParserView()
            }
        }
        refreshParserState()
    }

    /**
     * Reads the submit state of mCurrentQuestion from the cache, so the cache must be initialised
     * for mPaperId first.
     */
    private fun refreshParserState() {
        val hasSubmit = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion).mHasSubmit
        changeParserState(hasSubmit)
    }

    /**
     * Once a question is submitted, the report-error button appears and the analysis icon switches
     * to its disabled image; otherwise the reverse.
     */
    private fun changeParserState(hasSubmit: Boolean) {
        if (hasSubmit) {
            getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.VISIBLE
            getContentView().findViewById<ImageView>(R.id.iv_show_parser).setImageResource(R.mipmap.parser_unable)
        } else {
            getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            getContentView().findViewById<ImageView>(R.id.iv_show_parser).setImageResource(R.mipmap.parser_enable)
        }
    }

    /**
     * On first use (no saved position) the tip text shrinks from its current width to 0 over 1200
     * ms with a bounce, after a 3000 ms delay. Otherwise the button is placed back at its saved
     * coordinates. It becomes visible in both cases.
     */
    private fun startParserAnimation() {
        val viewParserIconPosition = SpUtils.getViewParserIconPosition()
        if (viewParserIconPosition[0] == 0 && viewParserIconPosition[1] == 0) {
            val tvShowParserTip = getContentView().findViewById<TextView>(R.id.tv_show_parser_tip)
            val animation = ValueAnimator.ofInt(tvShowParserTip.width, 0)
            animation.duration = 1200
            animation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Looks the views up again on each frame and invalidates the container so that
                    // the width change is laid out.
                    val value = animation.animatedValue as Int
                    val tvShowParserTip = getContentView().findViewById<TextView>(R.id.tv_show_parser_tip)
                    tvShowParserTip.width = value
                    getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).invalidate()
                }
            })
            animation.startDelay = 3000
            animation.interpolator = BounceInterpolator()
            animation.start()
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).x = viewParserIconPosition[0].toFloat()
            getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).y = viewParserIconPosition[1].toFloat()
        }
        getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).visibility = View.VISIBLE
    }

    /**
     * Arguments with a missing or wrong subject fall back to TEST_ANALYSE and PAPER_XC; any other
     * test subject loads no paper. initDrawParams runs in every case.
     */
    override fun initData() {
        mTestSubject = arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject? ?: Subject.TEST_ANALYSE
        mPaperSubject = arguments?.getSerializable(KEY_PAPER_SUBJECT) as Subject? ?: Subject.PAPER_XC
        mPresenter = StartParserTestPresenter(this)

        when (mTestSubject) {
            Subject.TEST_ANALYSE -> {//解析模式答题
                getContentView().findViewById<TextView>(R.id.tv_exam_time).text = "解析模式答题"
                // Bundle.getInt returns 0 for a missing key, so the elvis defaults here apply only
                // when arguments is null; a missing random count therefore gives 0, not
                // DEFAULT_RANDOM_NUM.
                mCategoryId = arguments?.getInt(KEY_CATEGORY_ID) ?: 0//专项测试的专项id
                mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""
                mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                mPresenter.getTestCategoryPaper(mCategoryName, mCategoryId, mRandomNum, SpUtils.getUserId(), mPaperSubject)
            }
            Subject.TEST_ERROR -> {
                getContentView().findViewById<TextView>(R.id.tv_exam_time).text = "错题重做"
                mCategoryPath = arguments?.getString(KEY_ERROR_PATH) ?: ""
                mIsClassTest = arguments?.getBoolean(KEY_IS_CLASS_TEST, false) ?: false
                mPresenter.getTestErrorRedo(mCategoryPath, SpUtils.getUserId(), mPaperSubject)
            }
            else -> {
            }
        }
        initDrawParams()
    }

    /**
     * 初始化画板参数
     */
    private fun initDrawParams() {
        // Stores a default draw-setting bean under "drawSetting" when none is cached, so later
        // reads of that key find one.
        val drawSetting = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean::class.java)
        if (drawSetting == null) {
            CacheUtils.get().put("drawSetting", TestDrawSettingBean())
        }
    }

    /**
     * 切页时，把本题统计时长添加进来
     *
     * @param questionIndex 统计时长的题目的索引
     */
    private fun addQuestionTime(questionIndex: Int) {
        // Submitted questions get no more time, but the clock restarts either way. For example, if
        // timing started at 10000 ms and the call comes at 25000 ms, 15000 ms is added to that
        // question.
        val detailBean = TestAnswerListUtils.getAnswerDetail(mPaperId, questionIndex)
        if (!detailBean.mHasSubmit) {
            TestAnswerListUtils.addAnswerUsedTime(mPaperId, questionIndex, Date().time - mUsedTimeStart)
        }
        resetQuestionUsedTime()
    }

    /**
     * 初始化试卷
     */
    fun initTestPaper(paperContent: PaperMainBean?) {
        // A null paper ends the session straight away, before any state is touched.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }
        mPaper = paperContent
        mPaperId = paperContent.id
        // Fills mFragments and mQuestions as a side effect and returns one detail row per small
        // question.
        val questionList = initTestPage()

        if (questionList.isEmpty()) {
            ToastUtils.showToast("暂无试卷")
            pop()
        } else {
            // The cache is seeded before anything reads it: showPageTitle and refreshParserState
            // both call getAnswerDetail for the current question.
            initTestAnswerListCache(questionList)
            initVp()
            initTimer()
            resetQuestionUsedTime()
            showPageTitle()
            startParserAnimation()
        }
    }

    /**
     * 初始化试卷
     */
    private fun initVp() {
        // Uses the child fragment manager, so the question pages are nested under this delegate.
        getContentView().findViewById<ViewPager>(R.id.vp_exam_content).adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    /**
     * The timer is stopped first so mUsedTime is frozen, and the open question's time is then
     * charged before the record is sent.
     */
    private fun addPaperRecordDirectly() {
        destroyTimer()
        addQuestionTime(mCurrentQuestion)
        mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mPaperSubject, mTestSubject, mUsedTime)
    }

    /**
     * Removes the touch listener from the hosting ProxyActivity when there is one, then cancels
     * the session timer.
     */
    private fun destroyTimer() {
        (activity as ProxyActivity?)?.destroyOnDelegateTouchListener()
        mCountTimer?.cancel()
    }

    /**
     * Drops the cached answers for this paper and sends an app-wide "refreshError" broadcast for
     * any receiver of that action.
     */
    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean) {
        TestAnswerListUtils.clearUserAnswerList(mPaperId)
        val intent2 = Intent()
        intent2.action = "refreshError"
        Core.getApplicationContext().sendBroadcast(intent2)
    }

    fun onPaperRecordAddFail(errorMsg: String) {
    }

    /**
     * 初始化答题计时
     */
    private fun initTimer() {
        // Starts the count-up timer from the current mUsedTime.
        mCountTimer = getAddCountDownTimer()
        mCountTimer?.start()
    }

    /**
     * Question type codes 0 to 4 map to bracketed labels; any other code gives an empty label, so
     * only the module name is shown.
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
     * 初始化页面，获得页面所需数据，用于跳转和判题
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        // Example: a plain question with 2 small questions, then a material question with 3, gives
        // pages 0 and 1 (questions 0 and 1) and page 2 (questions 2 to 4), so mPageCount is 3 and
        // mQuestions holds 5.
        val questionList = ArrayList<TestAnswerDetailBean>()
        val paperId = mPaperId
        var pageIndex = 0
        var questionIndex = 0

        mPaper?.examV2BigQuestionMainList?.forEach { bigQuestionMainListBean ->
            bigQuestionMainListBean.bigMainAlias = mCategoryName
            bigQuestionMainListBean.examV2QuestionMainList?.forEach { questionMainListBean ->
                val questionMaterialList = questionMainListBean.examV2QuestionMaterialList
                val smallQuestionMainList = questionMainListBean.examV2SmallQuestionMainList
                // Without material there is one page per small question; with material the whole
                // group shares one page.
                if (questionMaterialList.isNullOrEmpty()) {
                    smallQuestionMainList.forEach { smallQuestionMainListBean ->
                        mFragments.add(TestQuestionFragment.newInstance(
                            paperId,
                            pageIndex,
                            questionIndex,
                            smallQuestionMainListBean,
                            true
                        ))
                        // questionIndex++ passes the current index and then advances it, so the
                        // rows are numbered 0, 1, 2 and so on.
                        questionList.add(
                            TestAnswerDetailBean(
                                questionIndex++,
                                paperId,
                                bigQuestionMainListBean.id,
                                bigQuestionMainListBean.getBigQuestionName(),
                                questionMainListBean.id,
                                questionMainListBean.questionMainName,
                                smallQuestionMainListBean.id,
                                smallQuestionMainListBean.smallMainRightOption,
                                pageIndex,
                                smallQuestionMainListBean.smallMainExampointPath,
                                smallQuestionMainListBean.smallMainType
                            )
                        )
                        pageIndex++
                        mQuestions.add(smallQuestionMainListBean)
                    }
                } else {
                    // The material page receives the flat index of its first small question.
                    mFragments.add(TestMaterialQuestionFragment.newInstance(
                        paperId,
                        pageIndex,
                        questionIndex,
                        questionMainListBean,
                        true
                    ))
                    smallQuestionMainList.forEach { smallQuestionMainListBean ->
                        questionList.add(
                            TestAnswerDetailBean(
                                questionIndex++,
                                paperId,
                                bigQuestionMainListBean.id,
                                bigQuestionMainListBean.getBigQuestionName(),
                                questionMainListBean.id,
                                questionMainListBean.questionMainName,
                                smallQuestionMainListBean.id,
                                smallQuestionMainListBean.smallMainRightOption,
                                pageIndex,
                                smallQuestionMainListBean.smallMainExampointPath,
                                smallQuestionMainListBean.smallMainType
                            )
                        )
                        mQuestions.add(smallQuestionMainListBean)
                    }
                    // The page count advances once per material group, not once per small
                    // question.
                    pageIndex++
                }
            }
        }
        // pageIndex now equals the number of pages created.
        mPageCount = pageIndex
        return questionList
    }

    /**
     * 初始化答题完成情况本地缓存
     */
    private fun initTestAnswerListCache(questionList: java.util.ArrayList<TestAnswerDetailBean>) {
        // Seeds the per-paper answer cache with one row per question.
        TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
    }

    /**
     * 重设页面统计时长
     */
    private fun resetQuestionUsedTime() {
        // Restarts per-question timing from now.
        mUsedTimeStart = Date().time
    }

    /**
     * 显示页面标题和页码
     */
    private fun showPageTitle() {
        // A single-question page shows its type label plus module name and a one-based counter;
        // for example, question index 4 of 20 shows "5 / 20". A module-title page shows only its
        // name, and any other page hides the bar.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        val currentFragment = getCurrentFragment()
        if (currentFragment is TestQuestionFragment) {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_question_type).text =
                getQuestionTypeName(answerDetail.mType) + (answerDetail.mModuleName)
            getContentView().findViewById<TextView>(R.id.tv_question_index).text = "${mCurrentQuestion + 1} / ${mQuestions.size}"
        } else if (currentFragment is TestModuleTitleFragment) {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_question_type).text = currentFragment.getModuleName()
            getContentView().findViewById<TextView>(R.id.tv_question_index).text = ""
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.GONE
        }
    }

    /**
     * Indexes directly, so mCurrentPage must lie inside mFragments.
     */
    private fun getCurrentFragment() = mFragments[mCurrentPage]

    /**
     * 获取带答题时间统计的计时器
     */
    private fun getAddCountDownTimer(): CountDownTimer {
        // Cancels any earlier timer, then counts down from near Long.MAX_VALUE so the remaining
        // time can be turned back into elapsed time.
        mCountTimer?.cancel()
        // The start value is lowered by the seconds already used. With mUsedTime at 30 it starts
        // at MAX minus 30000, and a remaining value of MAX minus 31000 gives 31 in onTick.
        return object : CountDownTimer(Long.MAX_VALUE - mUsedTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mUsedTime = (Long.MAX_VALUE - millisUntilFinished) / 1000
            }

            override fun onFinish() {
            }
        }
    }

    /**
     * The receivers are registered on the host activity here and must be removed in onDetach from
     * the same activity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        activity.registerReceiver(mTestPageJumpReceiver, intentFilter)

        val intentFilter2 = IntentFilter()
        intentFilter2.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        activity.registerReceiver(mTestSubPageJumpReceiver, intentFilter2)
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
    }

    /**
     * find stops at the first cached answer that is not blank; only then is a record submitted,
     * otherwise the timer is just stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (TestAnswerListUtils.getUserAnswerList(mPaperId).find { !it.getAnswerStr().isBlank() } != null) {
            addPaperRecordDirectly()
        } else {
            destroyTimer()
        }
    }

    /**
     * 其他页面跳转本页面的广播接收器，根据接收到的指令切换到对应题目或其子题目
     */
    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        // Out-of-range targets are ignored. Changing the pager item handles paging; for material
        // pages the listener also moves to the sub-question and charges time to the question the
        // fragment reports, before mCurrentQuestion changes.
        override fun onReceive(context: Context, intent: Intent) {
            val pageChange = TestUtils.getTargetPageBroadcastIntent(intent)
            if (pageChange != null) {
                if (pageChange.mTargetPageIndex < mPageCount) {
                    val fragment = mFragments[pageChange.mTargetPageIndex]
                    getContentView().findViewById<ViewPager>(R.id.vp_exam_content).currentItem = pageChange.mTargetPageIndex
                    if (fragment is TestMaterialQuestionFragment) {
                        fragment.jumpQuestionPage(pageChange.mTargetQuestionIndex)
                        addQuestionTime(fragment.getQuestionIndex())
                        mCurrentQuestion = pageChange.mTargetQuestionIndex
                        refreshParserState()
                    }
                }
            }
        }
    }

    /**
     * 材料题内部翻页
     */
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        // Charges time to the sub-question being left, then moves the flat index to the target and
        // refreshes the analysis button.
        override fun onReceive(context: Context, intent: Intent) {
            val subPageChange = TestUtils.getSubPageChange(intent)
            if (subPageChange != null) {
                addQuestionTime(subPageChange.mCurrentQuestionIndex)
                mCurrentQuestion = subPageChange.mTargetQuestionIndex
                refreshParserState()
            }
        }
    }

    companion object {
        /**
         * Builds analysis mode for a category; it does not set the class-test flag, so that flag
         * stays false.
         */
        fun newInstance(
                testType: Subject,//答题类型
                categoryId: Int,//分类id
                categoryName: String,
                randomNum: Int,//随机题目数目
                paperSubject: Subject//试卷类型
        ): StartParserTestDelegate {
            val targetDelegate = StartParserTestDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TEST_SUBJECT, testType)
            bundle.putInt(KEY_CATEGORY_ID, categoryId)
            bundle.putString(KEY_CATEGORY_NAME, categoryName)
            bundle.putInt(KEY_RANDOM_NUM, randomNum)
            bundle.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            targetDelegate.arguments = bundle
            return targetDelegate
        }

        /**
         * Builds error-redo mode from an error path; initData reads these keys only when the test
         * subject is TEST_ERROR.
         */
        fun newInstance(testType: Subject, path: String, paperSubject: Subject, isClassTest: Boolean): StartParserTestDelegate {
            val targetDelegate = StartParserTestDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TEST_SUBJECT, testType)
            bundle.putString(KEY_ERROR_PATH, path)
            bundle.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            bundle.putBoolean(KEY_IS_CLASS_TEST, isClassTest)
            targetDelegate.arguments = bundle
            return targetDelegate
        }

        /**
         * 测试类型传递参数
         */
        private const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"

        /**
         * 专项id参数
         */
        private const val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"

        /**
         * 专项名称
         */
        private const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"

        /**
         * 随机题目数目
         */
        private const val KEY_RANDOM_NUM = "KEY_RANDOM_NUM"

        /**
         * 错题路径
         */
        private const val KEY_ERROR_PATH = "KEY_ERROR_PATH"

        /**
         * 试卷科目参数
         */
        private const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"

        /**
         * 是否班级测试
         */
        private const val KEY_IS_CLASS_TEST = "KEY_IS_CLASS_TEST"

        /**
         * 默认随机数目
         */
        private const val DEFAULT_RANDOM_NUM = 15
    }
}
