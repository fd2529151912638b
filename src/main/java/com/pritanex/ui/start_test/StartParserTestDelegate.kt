/*
 * Shows a paper of questions page by page, with a button that toggles each question's explanation
 * view. It reads its mode from the fragment arguments and asks StartParserTestPresenter for a
 * paper. The paper becomes one ViewPager page per plain question or per material group, and
 * TestAnswerListUtils is seeded with one answer row per small question. Swipes, sub-page
 * broadcasts and jump requests update mCurrentPage and mCurrentQuestion, add the time spent on the
 * question being left to the answer cache, and refresh the toggle icon. When the delegate is
 * destroyed with any non-blank answer, the paper record is sent through the presenter, and a
 * successful save clears the cached answers.
 */
package com.pritanex.ui.start_test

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

import com.example.screenpixellibrary.ScreenSpUtils
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestDrawSettingBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomDrawDialog
import com.pritanex.ui.report_error.ReportErrorDelegate
import com.pritanex.ui.start_test.adapter.TestPaperAdapter
import com.pritanex.ui.start_test.adapter.VpPageChangeAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.view.NoScrollViewPager

import java.util.Date

/**
 * Hosts one paper session. The paper is either loaded by category or built from saved wrong
 * questions, chosen by the subject stored in the arguments.
 */
@Suppress("DEPRECATION", "DEPRECATED_ANNOTATION")
class StartParserTestDelegate : BaseDelegate() {

    override fun setContentView(): Any = R.layout.delegate_start_test

    private lateinit var mPresenter: StartParserTestPresenter

    /**
     * Key under which TestAnswerListUtils stores this paper's answers. It is set from the loaded
     * paper, so it stays 0 until initTestPaper runs.
     */
    private var mPaperId = 0
    private var mPaper: PaperMainBean? = null
    /**
     * Indexed by page: position n of the ViewPager is mFragments[n], and getCurrentFragment relies
     * on this.
     */
    private val mFragments = ArrayList<Fragment>()
    private var mPageCount = 0
    /**
     * mCurrentPage is a page index, while mCurrentQuestion indexes small questions across the
     * whole paper (the answer-cache index and the mQuestions index). The two differ once a
     * material page holds several small questions.
     */
    private var mCurrentPage = 0
    private var mCurrentQuestion = 0

    private var mCountTimer: CountDownTimer? = null
    /**
     * Millisecond timestamp at which timing of the current question started. addQuestionTime
     * measures from it and then resets it.
     */
    private var mUsedTimeStart = 0L
    /**
     * Whole seconds spent on the paper. The timer's onTick writes it and addPaperRecordDirectly
     * sends it.
     */
    private var mUsedTime = 0L

    /**
     * Last raw touch position of the draggable explanation button. Each move is measured from
     * here, and the position is then updated, so every delta covers only the step since the
     * previous event.
     */
    private var mShowParserStartX = 0F
    private var mShowParserStartY = 0F

    /**
     * Stays true from ACTION_DOWN until a move with a non-zero delta. On ACTION_UP it decides
     * between a click and saving a drag position.
     */
    private var mIsClickShowParser = true

    private var mTestSubject: Subject = Subject.TEST_ANALYSE
    private var mCategoryId = 0
    private var mCategoryName = ""

    // 错题重做
    private var mCategoryPath = ""
    private var mTaskRecordId = ""
    private var planErrorIds = ""
    private var isPlanError = false

    // 是否是班级任务
    private var mIsClassTest = false

    // 卷子类型
    private var mPaperSubject: Subject = Subject.PAPER_XC

    // 题目列表
    private var mQuestions = ArrayList<SmallQuestionMainListBean>()

    override fun initView(containerView: View, savedInstanceState: Bundle?) {
        // 返回
        containerView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Pops back within the delegate stack when there is an earlier delegate; otherwise it
            // closes the hosting activity.
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        // 打开草稿纸
        containerView.findViewById<ImageView>(R.id.iv_paper_writing).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "LX-cgz"
            )
            var customDrawDialog = CustomDrawDialog(context)
            customDrawDialog.show()
        }

        // The answer-sheet view is reused as the report-error button and stays hidden until
        // changeParserState finds the current question submitted.
        containerView.findViewById<ImageView>(R.id.iv_answer_sheet).setImageResource(R.mipmap.parser_report_error)
        containerView.findViewById<ImageView>(R.id.iv_answer_sheet)
            .setVisibility(View.GONE)
        containerView.findViewById<ImageView>(R.id.iv_paper_collect)
            .setVisibility(View.GONE)
        containerView.findViewById<ImageView>(R.id.iv_answer_size)
            .setVisibility(View.GONE)
        containerView.findViewById<ImageView>(R.id.img_oclock)
            .setVisibility(View.GONE)
        // 报错
        containerView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
            // Reports the small question at mCurrentQuestion. The button is only visible for
            // submitted questions.
            start(
                ReportErrorDelegate.newInstance(
                    mQuestions[mCurrentQuestion].id,
                    mPaperSubject.value
                )
            )
        }

        // vp滑动监听
        containerView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
            .addOnPageChangeListener(object : VpPageChangeAdapter() {
                override fun onPageSelected(position: Int) {
                    // The outgoing fragment must be read before mCurrentPage changes, because
                    // getCurrentFragment indexes by mCurrentPage. Otherwise the time would be
                    // added to the new question.
                    val oldFragment = getCurrentFragment()
                    when (oldFragment) {
                        is TestQuestionFragment -> {
                            addQuestionTime(oldFragment.getQuestionIndex())
                        }

                        is TestMaterialQuestionFragment -> {
                            addQuestionTime(oldFragment.getQuestionIndex())
                        }
                    }

                    mCurrentPage = position
                    val newFragment = getCurrentFragment()
                    when (newFragment) {
                        is TestQuestionFragment -> {
                            // Only plain question fragments get an entry timestamp. Material pages
                            // track their inner questions through the sub-page broadcast instead.
                            newFragment.setMEnterTime(Date().time)
                            mCurrentQuestion = newFragment.getQuestionIndex()
                        }

                        is TestMaterialQuestionFragment -> {
                            mCurrentQuestion = newFragment.getQuestionIndex()
                        }
                    }

                    refreshParserState()
                    showPageTitle()
                }
            })

        // 显示解析
        containerView.findViewById<LinearLayout>(R.id.ll_show_parser).setOnTouchListener { v, event ->
            onShowParserTouch(v, event)
            return@setOnTouchListener true
        }
        val position = SpUtils.getViewParserIconPosition()
        // A saved non-zero position means the button was dragged before. The hint text is
        // collapsed at once instead of being animated away in startParserAnimation.
        if (position[0] != 0 || position[1] != 0) {
            containerView.findViewById<TextView>(R.id.tv_show_parser_tip).width = 0
        }
    }

    /**
     * Drags the button within bounds, or treats the gesture as a click. Horizontally x is kept
     * between 0 and screen width minus dimension x90. Vertically y is kept between the
     * question-type header height and the content height minus x90. For example, x 50 with a delta
     * of -80 is clamped to 0. On release, a gesture that never moved triggers a click, and a drag
     * stores the final position.
     */
    private fun onShowParserTouch(v: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mShowParserStartX = event.rawX
                mShowParserStartY = event.rawY
                mIsClickShowParser = true
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.rawX
                val moveY = event.rawY
                val deltaX = moveX - mShowParserStartX
                val deltaY = moveY - mShowParserStartY

                mShowParserStartX = moveX
                mShowParserStartY = moveY
                if (v.x + deltaX < 0) {
                    v.x = 0F
                } else if (v.x + deltaX > ScreenSpUtils.getScreenWidth() - resources.getDimension(
                        com.nzh.common.R.dimen.x90
                    )
                ) {
                    v.x =
                        ScreenSpUtils.getScreenWidth() - resources.getDimension(com.nzh.common.R.dimen.x90)
                } else {
                    v.x = v.x + deltaX
                }

                if (v.y + deltaY < getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).height) {
                    v.y = getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).height.toFloat()
                } else if (v.y + deltaY > getContentView().findViewById<RelativeLayout>(R.id.rl_content).height - resources.getDimension(
                        com.nzh.common.R.dimen.x90)
                ) {
                    v.y = getContentView().findViewById<RelativeLayout>(R.id.rl_content).height - resources.getDimension(
                        com.nzh.common.R.dimen.x90)
                } else {
                    v.y = v.y + deltaY
                }
                if (deltaX != 0f || deltaY != 0f) {
                    mIsClickShowParser = false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mIsClickShowParser) {
                    onShowParserClick()
                } else {
                    // 记录位置
                    SpUtils.putViewParserIconPosition(
                        getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).x.toInt(),
                        getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).y.toInt()
                    )
                }
            }
        }
    }

    private fun onShowParserClick() {
        // The explanation is only toggled while the current question is not submitted. The icon is
        // refreshed from the stored submit flag in both cases.
        if (!TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion).mHasSubmit) {
            when (val oldFragment = getCurrentFragment()) {
                is TestQuestionFragment -> {
                    oldFragment.changeParserView()
                }

                is TestMaterialQuestionFragment -> {
                    oldFragment.changeParserView()
                }
            }
        }
        refreshParserState()
    }

    private fun refreshParserState() {
        changeParserState(TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion).mHasSubmit)
    }

    /**
     * A submitted question shows the report-error button and the disabled icon. An unsubmitted
     * question hides the button and shows the enabled icon.
     */
    private fun changeParserState(hasSubmit: Boolean) {
        if (hasSubmit) {
            getContentView().findViewById<ImageView>(R.id.iv_answer_sheet)
                .setVisibility(View.VISIBLE)
            getContentView().findViewById<ImageView>(R.id.iv_show_parser)
                .setImageResource(R.mipmap.parser_unable)
        } else {
            getContentView().findViewById<ImageView>(R.id.iv_answer_sheet).setVisibility(View.GONE)
            getContentView().findViewById<ImageView>(R.id.iv_show_parser)
                .setImageResource(R.mipmap.parser_enable)
        }
    }


    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun startParserAnimation() {
        val position = SpUtils.getViewParserIconPosition()
        // A stored position of exactly (0, 0) counts as never dragged. In that case the hint text
        // width shrinks to 0 after a 3 s delay over 1.2 s with a bounce. Otherwise the button is
        // moved to the stored coordinates.
        if (position[0] == 0 && position[1] == 0) {
            val animator = ValueAnimator.ofInt(
                getContentView().findViewById<TextView>(R.id.tv_show_parser_tip).width,
                0
            )
            animator.setDuration(1200)
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                getContentView().findViewById<TextView>(R.id.tv_show_parser_tip).width = value
                getContentView().findViewById<LinearLayout>(R.id.ll_show_parser)
                    .invalidate()
            }
            animator.setStartDelay(3000)
            animator.interpolator = BounceInterpolator()
            animator.start()
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_show_parser)
                .setX(position[0].toFloat())
            getContentView().findViewById<LinearLayout>(R.id.ll_show_parser)
                .setY(position[1].toFloat())
        }
        getContentView().findViewById<LinearLayout>(R.id.ll_show_parser).setVisibility(View.VISIBLE)
    }


    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun initData() {
        val viewPager =
            getContentView().findViewById<NoScrollViewPager>(R.id.vp_exam_content)
        viewPager.setNoScroll(false)

        // Arguments come from one of the two newInstance factories, and the key strings must match
        // the ones written there.
        val bundle = arguments
        mTestSubject =
            bundle?.getSerializable(KEY_TEST_SUBJECT) as Subject? ?: Subject.TEST_ANALYSE
        mPaperSubject =
            bundle?.getSerializable(KEY_PAPER_SUBJECT) as Subject? ?: Subject.PAPER_XC
        val title = bundle?.getString("title")

        mPresenter = StartParserTestPresenter(this)

        // Each mode calls a different presenter load. Subjects other than these two leave the
        // screen without a paper.
        when (mTestSubject) {
            Subject.TEST_ANALYSE -> {
                getContentView().findViewById<TextView>(R.id.tv_exam_time)
                    .text = "解析模式答题"
                mCategoryId = bundle?.getInt(KEY_CATEGORY_ID, 0) ?: 0
                mCategoryName = bundle?.getString(KEY_CATEGORY_NAME) ?: ""
                // Bundle.getInt returns 0 for a missing key, so DEFAULT_RANDOM_NUM only applies
                // when there are no arguments at all.
                mRandomNum = bundle?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                mPresenter.getTestCategoryPaper(
                    mCategoryName, mCategoryId, mRandomNum,
                    SpUtils.getUserId(), mPaperSubject
                )
            }
            Subject.TEST_ERROR -> {
                getContentView().findViewById<TextView>(R.id.tv_exam_time)
                    .text = title
                mCategoryPath = bundle?.getString(KEY_ERROR_PATH) ?: ""
                mTaskRecordId = bundle?.getString("taskRecordId") ?: ""
                mIsClassTest = bundle?.getBoolean(KEY_IS_CLASS_TEST, false) ?: false
                val planErrorIds = bundle?.getString("planErrorIds") ?: ""
                mPresenter.getTestErrorRedo(
                    mCategoryPath,
                    SpUtils.getUserId(),
                    mPaperSubject, mTaskRecordId, planErrorIds
                )
            }
            else -> {

            }
        }

        initDrawParams()
    }

    /**
     * Creates a default drawing-settings entry in the cache only when none exists, so settings
     * saved earlier are kept.
     */
    private fun initDrawParams() {
        if (CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean::class.java) == null) {
            CacheUtils.get()
                    .put(
                            "drawSetting",
                            TestDrawSettingBean()
                    )
        }
    }

    /**
     * Adds the milliseconds since mUsedTimeStart to the question at index, but only if that
     * question is unsubmitted. For example, a start of 10000 and a current time of 25000 add
     * 15000. The start is reset either way, so a later call never counts the same span twice.
     */
    private fun addQuestionTime(index: Int) {
        if (!TestAnswerListUtils.getAnswerDetail(mPaperId, index).mHasSubmit) {
            TestAnswerListUtils.addAnswerUsedTime(
                mPaperId, index,
                Date().time - mUsedTimeStart
            )
        }
        resetQuestionUsedTime()
    }

    /**
     * Receives a loaded paper. A null paper, or one producing no pages, shows a toast and pops the
     * screen. Otherwise the answer cache is filled before showPageTitle reads it through
     * getAnswerDetail, and the question timer starts at the same moment as the paper timer.
     */
    fun initTestPaper(paperMainBean: PaperMainBean?) {
        if (paperMainBean == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
        } else {
            mPaper = paperMainBean
            mPaperId = paperMainBean.id
            val testPageList = initTestPage()
            if (testPageList.isEmpty()) {
                ToastUtils.showToast("暂无试卷")
                pop()
            } else {
                initTestAnswerListCache(testPageList)
                initVp()

                initTimer()
                resetQuestionUsedTime()

                showPageTitle()
                startParserAnimation()
            }
        }
    }

    private fun initVp() {
        val viewPager =
                getContentView().findViewById<NoScrollViewPager>(R.id.vp_exam_content)
        viewPager.setAdapter(
                TestPaperAdapter(
                        childFragmentManager,
                        mFragments
                )
        )
    }

    /**
     * Stops the timer and adds the current question's pending time before sending, so the record
     * includes the last question viewed.
     */
    private fun addPaperRecordDirectly() {
        destroyTimer()
        addQuestionTime(mCurrentQuestion)
        mPresenter.addPaperRecord(
                mPaper,
                mQuestions,
                SpUtils.getUserId(),
                mPaperSubject,
                mTestSubject,
                mUsedTime
        )
    }

    private fun initTimer() {
        mCountTimer = getAddCountDownTimer()
        mCountTimer?.start()
    }

    /**
     * Builds the pages and answer rows in one pass. id counts small questions; questionId counts
     * pages. A plain question gets one page per small question, and both counters advance
     * together. A question with material gets one page for all its small questions, so only id
     * advances inside the loop. For example, 2 plain small questions followed by a material
     * question with 3 give pages 0, 1 and 2, ids 0 to 4, mPageCount 3, and five entries in
     * mQuestions.
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        val questionList = ArrayList<TestAnswerDetailBean>()
        var id = 0
        var questionId = 0
        mPaper?.examV2BigQuestionMainList?.forEach {
            // Overwrites the big-question alias with the category name passed in the arguments.
            it.bigMainAlias = mCategoryName

            it.examV2QuestionMainList?.forEach { questionMainListBean ->
                val materialList = questionMainListBean.examV2QuestionMaterialList
                val smallQuestionList = questionMainListBean.examV2SmallQuestionMainList
                if (materialList.isNullOrEmpty()) {
                    smallQuestionList.forEach { smallQuestionMainListBean ->
                        mFragments.add(
                            TestQuestionFragment.newInstance(
                                mPaperId, questionId, id,
                                smallQuestionMainListBean, true
                            )
                        )
                        questionList.add(
                            TestAnswerDetailBean(
                                id, mPaperId, it.id, it.getBigQuestionName(),
                                questionMainListBean.id, questionMainListBean.questionMainName,
                                smallQuestionMainListBean.id, smallQuestionMainListBean.smallMainRightOption,
                                questionId,smallQuestionMainListBean.smallMainExampointPath,
                                smallQuestionMainListBean.smallMainType
                            )
                        )

                        id++
                        questionId++

                        mQuestions.add(smallQuestionMainListBean)
                    }
                } else {
                    mFragments.add(
                        TestMaterialQuestionFragment.newInstance(
                            mPaperId, questionId, id,
                            questionMainListBean, true
                        )
                    )
                    smallQuestionList.forEach { smallQuestionMainListBean ->
                        questionList.add(
                            TestAnswerDetailBean(
                                id, mPaperId, it.id, it.getBigQuestionName(),
                                questionMainListBean.id, questionMainListBean.questionMainName,
                                smallQuestionMainListBean.id, smallQuestionMainListBean.smallMainRightOption,
                                questionId,smallQuestionMainListBean.smallMainExampointPath,
                                smallQuestionMainListBean.smallMainType
                            )
                        )
                        id++
                        mQuestions.add(smallQuestionMainListBean)
                    }
                    questionId++
                }
            }
        }
        // questionId ends equal to the number of pages added, which matches the size of mFragments
        // for a single call.
        mPageCount = questionId
        return questionList
    }

    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
    }

    private fun resetQuestionUsedTime() {
        mUsedTimeStart = Date().time
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun showPageTitle() {
        // Looks up the row of the current small question, not the current page.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        val currentFragment = getCurrentFragment()
        if (currentFragment is TestQuestionFragment) {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container)
                    .setVisibility(View.VISIBLE)
            getContentView().findViewById<TextView>(R.id.tv_question_type1)
                    .setVisibility(View.VISIBLE)
            getContentView().findViewById<TextView>(R.id.tv_question_type).text =
                    answerDetail.mModuleName
            getContentView().findViewById<TextView>(R.id.tv_question_type1).text =
                    getQuestionTypeName(answerDetail.mType)
            getContentView().findViewById<TextView>(R.id.tv_question_index).text =
                    (mCurrentQuestion + 1).toString() + " / " + mQuestions.size
        } else if (currentFragment is TestModuleTitleFragment) {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container)
                    .setVisibility(View.VISIBLE)
            getContentView().findViewById<TextView>(R.id.tv_question_type1).setVisibility(View.GONE)
            getContentView().findViewById<TextView>(R.id.tv_question_type).text =
                    currentFragment.getModuleName()
            getContentView().findViewById<TextView>(R.id.tv_question_index).text = ""
        } else {
            // Material pages fall here, so the header is hidden while one is shown.
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container)
                    .setVisibility(View.GONE)
        }
    }

    /**
     * Maps the answer row's numeric type to a display label; unknown codes give an empty string.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "主观题"
            1 -> "单选题"
            2 -> "多选题"
            3 -> "判断题"
            4 -> "不定项选择题"
            else -> ""
        }
    }

    private fun getCurrentFragment(): Fragment = mFragments[mCurrentPage]

    /**
     * Counts up by counting down from near Long.MAX_VALUE. mUsedTime is (Long.MAX_VALUE -
     * remaining) / 1000, so starting from Long.MAX_VALUE - mUsedTime * 1000 continues from the
     * seconds already counted. With mUsedTime 30 the start is MAX - 30000, and a remaining value
     * of MAX - 35000 gives 35. Any previous timer is cancelled first.
     */
    private fun getAddCountDownTimer(): CountDownTimer {
        if (mCountTimer != null) {
            mCountTimer!!.cancel()
        }
        return object : CountDownTimer(
            Long.MAX_VALUE - mUsedTime * 1000, 1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                mUsedTime = (Long.MAX_VALUE - millisUntilFinished) / 1000
            }

            override fun onFinish() {}
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Listens for sub-page changes inside material pages. Registration here pairs with the
        // unregister in onDetach.
        val testSubPageJump = IntentFilter()
        testSubPageJump.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        NewAPiUtils.registerReceiverTool(
            activity,
            mTestSubPageJumpReceiver,
            testSubPageJump
        )
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun onDestroy() {
        super.onDestroy()
        // A record is only sent when at least one cached answer is non-blank, so leaving without
        // answering saves nothing.
        if (TestAnswerListUtils.getUserAnswerList(mPaperId)
                .any { answerBean ->
                    answerBean.getAnswerStr().isNotBlank()
                }
        ) {
            addPaperRecordDirectly()
        }
        mCountTimer?.cancel()
    }

    private fun destroyTimer() {
        (activity as ProxyActivity?)?.destroyOnDelegateTouchListener()

        mCountTimer?.cancel()
    }

    private var mRandomNum = DEFAULT_RANDOM_NUM

    /**
     * Clears this paper's cached answers and sends a "refreshError" broadcast limited to the app's
     * own package.
     */
    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean) {
        // 清空缓存答案
        TestAnswerListUtils.clearUserAnswerList(mPaperId)

        val messageIntent = Intent()
        messageIntent.action = "refreshError"
        messageIntent.setPackage("com.cylavia.academy")
        Core.getApplicationContext().sendBroadcast(messageIntent)
    }

    fun onPaperRecordAddFail(errorMsg: String) {

    }

    private val mTestPageJumpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            TestUtils.getTargetPageBroadcastIntent(intent)?.apply {
                if (mTargetPageIndex < mPageCount) {
                    val targetPageFragment = mFragments[mTargetPageIndex]
                    getContentView().findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                            .setCurrentItem(mTargetPageIndex)
                    if (targetPageFragment is TestMaterialQuestionFragment) {
                        targetPageFragment.jumpQuestionPage(mTargetQuestionIndex)
                        addQuestionTime(targetPageFragment.getQuestionIndex())
                        mCurrentQuestion = mTargetQuestionIndex
                        refreshParserState()
                    }
                }
            }
        }
    }

    /**
     * A material page reports moving between its inner questions. The question being left gets its
     * time added, and the target becomes the current question for the icon and report-error
     * button.
     */
    private val mTestSubPageJumpReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            TestUtils.getSubPageChange(intent)?.apply {
                addQuestionTime(mCurrentQuestionIndex)
                mCurrentQuestion = mTargetQuestionIndex
                refreshParserState()
            }
        }
    }

    /**
     * Runs the jump after 100 ms and ignores page indexes at or beyond mPageCount. Changing the
     * ViewPager item runs onPageSelected when the page differs. For a material page it also opens
     * the requested inner question, adds time through the fragment's own index, and points
     * mCurrentQuestion at the target.
     */
    fun jumpPageHandler(testPageJumpBean: TestPageJumpBean?) {
        if (testPageJumpBean != null) {
            getContentView().postDelayed({
                if (testPageJumpBean.mTargetPageIndex < mPageCount) {
                    val targetPageFragment = mFragments[testPageJumpBean.mTargetPageIndex]
                    getContentView().findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                        .setCurrentItem(testPageJumpBean.mTargetPageIndex)
                    if (targetPageFragment is TestMaterialQuestionFragment) {
                        targetPageFragment.jumpQuestionPage(testPageJumpBean.mTargetQuestionIndex)
                        addQuestionTime(targetPageFragment.getQuestionIndex())
                        mCurrentQuestion = testPageJumpBean.mTargetQuestionIndex
                        refreshParserState()
                    }
                }
            }, 100)

        }
    }


    companion object {

        private const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"
        private const val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"
        private const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"
        private const val KEY_RANDOM_NUM = "KEY_RANDOM_NUM"

        private const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"

        // 错题重做
        private const val KEY_ERROR_PATH = "KEY_ERROR_PATH"

        private const val KEY_IS_CLASS_TEST = "KEY_IS_CLASS_TEST"

        private const val DEFAULT_RANDOM_NUM = 15

        /**
         * Builds the category mode: the category id, name and random count are read back by the
         * TEST_ANALYSE branch of initData.
         */
        fun newInstance(
            testType: Subject,
            categoryId: Int,
            categoryName: String,
            randomNum: Int,
            paperSubject: Subject
        ): StartParserTestDelegate {
            val testFragment =
                StartParserTestDelegate()
            testFragment.arguments = Bundle().apply {
                putSerializable(KEY_TEST_SUBJECT, testType)
                putInt(KEY_CATEGORY_ID, categoryId)
                putString(KEY_CATEGORY_NAME, categoryName)
                putInt(KEY_RANDOM_NUM, randomNum)
                putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            }

            return testFragment
        }

        /**
         * Builds the wrong-question redo mode. The path, title, task record id and plan error ids
         * are read back by the TEST_ERROR branch of initData, and planErrorIds defaults to an
         * empty string.
         */
        fun newInstance(
            testType: Subject,
            path: String,
            title: String,
            paperSubject: Subject,
            isClassTest: Boolean,
            mTaskRecordId: String,
            planErrorIds:String=""
        ): StartParserTestDelegate {
            val testFragment =
                StartParserTestDelegate()
            testFragment.arguments = Bundle().apply {
                putSerializable(KEY_TEST_SUBJECT, testType)
                putString(KEY_ERROR_PATH, path)
                putSerializable(KEY_PAPER_SUBJECT, paperSubject)
                putString("title", title)
                putString("taskRecordId", mTaskRecordId)
                putString("planErrorIds", planErrorIds)
                putBoolean(KEY_IS_CLASS_TEST, isClassTest)
            }

            return testFragment
        }
    }
}
