/*
 * Runs a timed practice test for stage 1, 2 or 3 inside a ViewPager and submits the answers as a
 * paper record. initData reads the stage from the arguments and asks the presenter for a paper.
 * initTestPaper takes the loaded paper and then builds, in order, the pages and question list, the
 * answer cache, the adapter, the countdown and idle timers, and the title. Child pages talk back
 * through three local broadcasts: page jump, sub-page change and submit. Between them they update
 * mCurrentPage and mCurrentQuestion and add the time spent per question, measured from
 * mUsedTimeStart. The presenter reports the submit outcome through onPaperRecordAddSuccess or
 * onPaperRecordAddFail.
 */
package com.cylavia.testlib.ui.wu_xia_start_test

import android.app.Activity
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
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestDrawSettingBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomContinueTestDialog
import com.cylavia.testlib.ui.dialog.CustomWuXiaTipDialog
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.testlib.ui.wu_xia_test_answer_sheet.WuXiaTestAnswerSheetDelegate
import com.cylavia.testlib.ui.wu_xia_test_report.WuXiaTestReportDelegate
import com.cylavia.testlib.ui.wu_xia_test_report.WuXiaTestReportFinalDelegate
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import kotlinx.android.synthetic.main.delegate_wu_xia_start_test.view.*
import java.util.Date

/**
 * 考试开始页面
 */
class WuXiaStartTestDelegate : BaseDelegate() {

    companion object {

        /**
         * Argument keys shared by both newInstance overloads and read back in initData.
         */
        private const val KEY_TEST_STAGE = "KEY_TEST_STAGE"
        private const val KEY_SUBJECT_ID = "KEY_SUBJECT_ID"
        private const val KEY_RANDOM_NUM = "KEY_RANDOM_NUM"
        private const val KEY_PAPER_IDS = "KEY_PAPER_IDS"
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        /**
         * Fallback question count for random papers. At 90 seconds per question it gives 15 * 90 =
         * 1350 seconds of test time.
         */
        private const val DEFAULT_RANDOM_NUM = 15

        /**
         * Builds a random-paper test from a question count and subject; initData uses this path
         * when no record id is set. The subject is read only in stage 2, and the question count
         * sets the time limit there and in stage 1.
         */
        fun newInstance(stage: Int, qstNum: Int, subjectId: Int): WuXiaStartTestDelegate {
            val delegate = WuXiaStartTestDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_TEST_STAGE, stage)
            bundle.putInt(KEY_SUBJECT_ID, subjectId)
            bundle.putInt(KEY_RANDOM_NUM, qstNum)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * Builds a test from paper ids. Stage 1 uses it to reopen the single paper of an existing
         * record. Stage 3 passes six comma-separated ids, which initData stores. recordId defaults
         * to 0, meaning no previous record.
         */
        fun newInstance(stage: Int, paperIds: String, recordId: Int = 0): WuXiaStartTestDelegate {
            val delegate = WuXiaStartTestDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_TEST_STAGE, stage)
            bundle.putString(KEY_PAPER_IDS, paperIds)
            bundle.putInt(KEY_RECORD_ID, recordId)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Seconds already spent. It is recomputed on every tick as mTotalTime - mLeftTime and sent
     * with each add or update record call.
     */
    internal var mUsedTime: Long = 0
    /**
     * Seconds remaining. It is the starting point whenever the countdown is rebuilt, so pausing
     * and restarting the timer resumes from here.
     */
    internal var mLeftTime: Long = 0
    internal var mTotalTime: Long = 0
    /**
     * Time of the last back press that only showed the exit hint; 0 until the first press.
     */
    private var mBackClickedTime: Long = 0
    /**
     * Index into mFragments of the page shown; it is not the question number.
     */
    private var mCurrentPage: Int = 0
    private var mUsedTimeStart: Long = 0
    /**
     * Question index (0-based across the whole paper) that is being timed. It can differ from
     * mCurrentPage because title pages and material pages do not map one to one.
     */
    private var mCurrentQuestion: Int = 0
    private var mCountTimer: CountDownTimer? = null
    private var mMockPreviewCountTimer: CountDownTimer? = null
    private var mNoTouchCountTimer: CountDownTimer? = null
    /**
     * Guards against submitting twice. It is set before the presenter call and cleared only by
     * onPaperRecordAddFail.
     */
    private var mSubmitTap: Boolean = false
    private var mContinueExamDialog: CustomContinueTestDialog? = null
    private var mPaperId = 0
    private var mPaper: PaperMainBean? = null
    private val mFragments = ArrayList<Fragment>()
    private var mPracticeStage = 1
    private var mSubjectId = Subject.TYPE_XC.value
    private lateinit var mPresenter: WuXiaStartTestPresenter
    /**
     * Id of an existing answer record; 0 means a new record is created in initTestPaper. It is
     * filled by initData for stage 1, or by the presenter callbacks.
     */
    private var mPreRecordId = 0
    private var mPreRecord: PaperAnswerRecordBean? = null
    /**
     * Every small question in page order. The same list is sent with each record call, and its
     * size is the denominator of the "n / total" title.
     */
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    private var mRandomNum = DEFAULT_RANDOM_NUM
    private var mTestSubject = Subject.TEST_WU_XIA
    private var mPaperSubject = Subject.PAPER_XC
    /**
     * Number of pages, including the trailing answer sheet. Used to bound incoming page jumps.
     */
    private var mPageCount = 0
    /**
     * Six plan paper ids for stage 3. Slots stay 0 unless exactly six ids were passed; the zeros
     * never count as a plan match on submit.
     */
    private var mPracticeStage3PaperIds = IntArray(6)

    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_start_test
    }

    /**
     * Needs two presses within 2000 ms to leave. For example, presses at 10,000 and 11,500 pop the
     * page, but a second press at 12,500 only shows the hint again and restarts the window. It
     * always returns true, so the default back handling never runs.
     */
    override fun onBackPressedSupport(): Boolean {
        val currentTime = Date().time
        if (mBackClickedTime != 0L) {
            if (currentTime - mBackClickedTime < 2000) {
                // 退出考试页面
                pop()
            } else {
                ToastUtils.showToast("再按一次退出考试")
                mBackClickedTime = currentTime
            }
        } else {
            ToastUtils.showToast("再按一次退出考试")
            mBackClickedTime = currentTime
        }
        return true
    }

    /**
     * Keeps the screen on for the whole test and wires the back button, the answer sheet shortcut
     * and the page-change timing.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        activity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        contentView.iv_back.setOnClickListener { onBackPressedSupport() }
        contentView.iv_answer_sheet.setOnClickListener {
            start(WuXiaTestAnswerSheetDelegate.newInstance(mPaperId, true, false))
        }
        contentView.vp_exam_content.addOnPageChangeListener(object : VpPageChangeAdapter() {
            // Order matters here. The question time must be added before mCurrentPage changes,
            // because getCurrentFragment still returns the page being left. Title and answer sheet
            // pages add no time.
            override fun onPageSelected(position: Int) {
                val currentFragment = getCurrentFragment()
                // 添加之前Fragment所用时间
                if (currentFragment is WuXiaTestQuestionFragment) {
                    addQuestionTime(currentFragment.getQuestionIndex())
                } else if (currentFragment is WuXiaTestMaterialQuestionFragment) {
                    addQuestionTime(currentFragment.getQuestionIndex())
                }

                // 重置之后Fragment计时
                mCurrentPage = position

                val targetFragment = getCurrentFragment()
                if (targetFragment is WuXiaTestQuestionFragment) {
                    mCurrentQuestion = targetFragment.getQuestionIndex()
                } else if (targetFragment is WuXiaTestMaterialQuestionFragment) {
                    mCurrentQuestion = targetFragment.getQuestionIndex()
                }

                // The answer sheet page hides its own shortcut and reloads, so answers made since
                // it was built are shown.
                if (targetFragment is WuXiaAnswerSheetFragment) {
                    contentView.iv_answer_sheet.visibility = View.GONE
                    targetFragment.refreshData()
                } else {
                    contentView.iv_answer_sheet.visibility = View.VISIBLE
                }
                showPageTitle()
            }
        })
    }

    /**
     * Picks the paper request and time limit by stage. Stage 1 or 2 with 20 questions gets 20 * 90
     * = 1800 seconds, while reopening a stage 1 record or running stage 3 gets 7200. Missing
     * arguments give stage 0, which matches no branch, so no request is made.
     */
    override fun initData() {
        mPracticeStage = arguments?.getInt(KEY_TEST_STAGE) ?: 0
        mPresenter = WuXiaStartTestPresenter(this)
        when (mPracticeStage) {
            1 -> {
                mPreRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
                if(mPreRecordId == 0){
                    mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                    mPresenter.getPracticePaperStage1(SpUtils.getUserId(), mRandomNum)
                    mTotalTime = mRandomNum * 90L
                }
                else{
                    val paperIds = arguments?.getString(KEY_PAPER_IDS) ?: "0"
                    // toInt throws if the id string is not a plain integer.
                    mPaperId = paperIds.toInt()
                    mPresenter.getTestPaper(mPaperId)
                    mTotalTime = 7200
                }
            }
            2 -> {
                mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                mSubjectId = arguments?.getInt(KEY_SUBJECT_ID) ?: Subject.TYPE_XC.value
                mTotalTime = mRandomNum * 90L
                mPresenter.getPracticePaperStage2(SpUtils.getUserId(), mRandomNum, mSubjectId)
            }
            3 -> {
                val paperIds = arguments?.getString(KEY_PAPER_IDS)
                if(!paperIds.isNullOrBlank()){
                    val paperIdArray = paperIds.split(",")
                    // Ids are stored only when exactly six are given; any other count leaves all
                    // slots at 0.
                    if(paperIdArray.size == 6){
                        paperIdArray.forEachIndexed { index, s ->
                            mPracticeStage3PaperIds[index] = NumberUtils.formatInt(s)
                        }
                    }
                }

                // The total is always 7200 seconds (two hours); a nonzero cached remainder resumes
                // a stage 3 test where it left off, while 0 means no saved time, so all of it remains.
                mTotalTime = 7200
                mLeftTime = if (SpUtils.getPracticePlanStage3RemainTime() != 0L){
                    SpUtils.getPracticePlanStage3RemainTime()
                }else{
                    mTotalTime
                }

                mPresenter.getPracticePaperStage3(SpUtils.getUserId())
            }
        }

        initDrawParams()
    }

    /**
     * 初始化笔迹设置缓存
     */
    private fun initDrawParams() {
        // Writes a default pen setting only when none is cached, so a saved setting is kept.
        val setting = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean::class.java)
        if (setting == null) {
            CacheUtils.get().put("drawSetting", TestDrawSettingBean())
        }
    }

    /**
     * 做题时间累加
     */
    private fun addQuestionTime(questionIndex: Int) {
        // Adds the milliseconds since mUsedTimeStart to the given question and then restarts the
        // clock. For example, 45,000 ms since the last reset adds 45 seconds to that question.
        TestAnswerListUtils.addAnswerUsedTime(mPaperId, questionIndex, Date().time - mUsedTimeStart)
        resetQuestionUsedTime()
    }

    /**
     * 初始化界面
     */
    fun initTestPaper(paperContent: PaperMainBean?) {
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }

        mPaper = paperContent
        mPaperId = paperContent.id

        val questionList = initTestPage()

        if (questionList.isEmpty()) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }

        initTestAnswerListCache(questionList)

        initVp()

        initTimer()

        initNoTouchDialog()

        initNoTouchListener()

        resetQuestionUsedTime()

        showPageTitle()

        // 新建做题记录
        if(mPreRecordId == 0){
            mPresenter.addPaperRecord(
                    mPaper,
                    mQuestions,
                    SpUtils.getUserId(),
                    mPaperSubject,
                    mTestSubject,
                    mUsedTime,
                    false)
        }

        // 恢复上次做题进度
        jumpToLastTimeDone()
    }

    /**
     * Sends the jump through the same page-jump broadcast that child pages use, so the receiver
     * does the page switch and any sub-page selection. Nothing is sent when all questions are
     * answered or when the first open question is on page 0 or is question 0.
     */
    private fun jumpToLastTimeDone() {
        val userAnswerList = TestAnswerListUtils.getUserAnswerList(mPaperId)
        // 跳到第一道未作答的题目
        val lastDoneQuestionIndex = userAnswerList.firstOrNull { it.getAnswerStr().isNullOrBlank() }
        if (lastDoneQuestionIndex != null && lastDoneQuestionIndex.mPageIndex != 0 && lastDoneQuestionIndex.mQuestionIndex > 0){
            TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(-1,
                    lastDoneQuestionIndex.mQuestionIndex, lastDoneQuestionIndex.mPageIndex))
        }
    }

    /**
     * The adapter shares the mFragments list, so the pages must be built before this runs.
     */
    private fun initVp() {
        val vp = getContentView().vp_exam_content
        val adapter = TestPaperAdapter(childFragmentManager, mFragments)
        vp.adapter = adapter
    }

    /**
     * 提交答卷
     */
    private fun addPaperRecord(){
        var answerAllFinish = true
        var answerHasFinish = false
        val userAnswerList = TestAnswerListUtils.getUserAnswerList(mPaperId)
        userAnswerList.forEach {
            if(it.getAnswerStr().isNullOrBlank()){
                answerAllFinish = false
            }
            if(!it.getAnswerStr().isNullOrBlank()){
                answerHasFinish = true
            }
        }

        if(answerHasFinish){
            if(answerAllFinish){
                addPaperRecordDirectly()
            }
            else{
                mCountTimer?.cancel()
                mNoTouchCountTimer?.cancel()

                val dialog = CustomWuXiaTipDialog(context, "提示", "还有试题尚未完成，还不能交卷")

                dialog.setOnBtnClickListener(object: CustomWuXiaTipDialog.OnBtnClickListener{
                    override fun onSubmitClick() {

                        dialog.dismiss()

                        mCountTimer = getSubCountDownTimer()
                        mCountTimer?.start()

                        mNoTouchCountTimer = getNoTouchCountDownTimer()
                        mNoTouchCountTimer?.start()
                    }
                })
                dialog.show()
            }
        }
        else{
            val dialog = CustomWuXiaTipDialog(context, "提示", "没有答题不能交卷")

            dialog.setOnBtnClickListener(object: CustomWuXiaTipDialog.OnBtnClickListener{
                override fun onSubmitClick() {
                    dialog.dismiss()
                }
            })

            dialog.show()
        }
    }

    /**
     * The mSubmitTap guard stops a second submit while one is pending. Timers and the touch
     * listener are stopped first, and the open question's time is added before sending. Stage 3
     * and reopened records update the existing record; otherwise a finished record is created
     * (last argument true).
     */
    internal fun addPaperRecordDirectly() {
        if (mSubmitTap) {
            return
        }

        mSubmitTap = true

        destroyTimer()

        // 刷新最后一题做题时间
        addQuestionTime(mCurrentQuestion)

        // 提交答案
        if(mPracticeStage == 3){
            updateRecord()
        }
        else{
            if(mPreRecordId == 0){
                mPresenter.addPaperRecord(
                        mPaper,
                        mQuestions,
                        SpUtils.getUserId(),
                        mPaperSubject,
                        mTestSubject,
                        mUsedTime,
                        true)
            }
            else{
                updateRecord()
            }
        }
    }

    /**
     * Uses the full record object when the presenter supplied one, and falls back to the bare id
     * otherwise, as for a stage 1 record reopened from arguments.
     */
    private fun updateRecord() {
        if(mPreRecord == null){
            mPresenter.updatePaperRecord(mPaper,
                    mPreRecordId,
                    SpUtils.getUserId(),
                    mQuestions,
                    mUsedTime)
        }
        else{
            mPresenter.updatePaperRecord(mPaper,
                    mPreRecord!!,
                    SpUtils.getUserId(),
                    mQuestions,
                    mUsedTime)
        }
    }

    /**
     * 初始化待机弹窗
     */
    private fun initNoTouchDialog() {
        // Dismissing this idle dialog rebuilds the countdown from the saved mLeftTime and the idle
        // timer from 120 s, which resumes the test after an idle pause.
        mContinueExamDialog = CustomContinueTestDialog(context)
        mContinueExamDialog?.setOnDismissListener {
            mCountTimer = getSubCountDownTimer()
            mCountTimer?.start()

            mNoTouchCountTimer = getNoTouchCountDownTimer()
            mNoTouchCountTimer?.start()
        }
    }

    /**
     * 初始化待机监听器
     */
    private fun initNoTouchListener() {
        // Each touch-down anywhere in the activity restarts the 120 s idle countdown. destroyTimer
        // removes this listener.
        val activity = activity as ProxyActivity?
        activity?.registerOnDelegateTouchListener(object : ProxyActivity.OnDelegateTouchListener {
            override fun onTouch(event: MotionEvent?) {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    mNoTouchCountTimer?.cancel()
                    mNoTouchCountTimer = getNoTouchCountDownTimer()
                    mNoTouchCountTimer?.start()
                }
            }
        })
    }

    /**
     * A stage 3 remaining time loaded in initData is kept. Otherwise mLeftTime is still 0 here and
     * the full limit is used.
     */
    private fun initTimer() {
        // 初始化总时间
        if (mLeftTime == 0L) {
            mLeftTime = mTotalTime
        }
        // 初始化计时器
        mCountTimer = getSubCountDownTimer()
        mCountTimer?.start()

        // 初始化待机计时器
        mNoTouchCountTimer = getNoTouchCountDownTimer()
        mNoTouchCountTimer?.start()
    }

    /**
     * 给VP填充Fragment
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        val questionList = ArrayList<TestAnswerDetailBean>()
        var pageIndex = 0

        val paperBigModuleList = mPaper?.examV2BigQuestionMainList

        // 组装Fragment和试题信息Bean
        var questionIndex = 0
        paperBigModuleList?.forEach { bigModule ->
            // 阶段为3的才需要大题目情节
            if(mPracticeStage == 3){
                mFragments.add(WuXiaTestModuleTitleFragment.newInstance(bigModule))
                pageIndex += 1
            }

            val smallModuleList = bigModule.examV2QuestionMainList
            smallModuleList?.forEach { question ->
                val materialQuestion = question.examV2QuestionMaterialList
                val subQuestionList = question.examV2SmallQuestionMainList
                // 不含材料题目
                if (materialQuestion.isNullOrEmpty()) {
                    subQuestionList.forEach { smallQuestion ->
                        mFragments.add(WuXiaTestQuestionFragment.newInstance(mPaperId, pageIndex, questionIndex, smallQuestion))
                        questionList.add(TestAnswerDetailBean(questionIndex, mPaperId, bigModule.id, bigModule.bigQuestionName,
                                question.id, question.questionMainName, smallQuestion.id, smallQuestion.smallMainRightOption, pageIndex, smallQuestion.smallMainExampointPath, smallQuestion.smallMainType))
                        questionIndex++
                        pageIndex++
                        mQuestions.add(smallQuestion)
                    }
                }
                // 含有材料题目
                else {
                    mFragments.add(WuXiaTestMaterialQuestionFragment.newInstance(mPaperId, pageIndex, questionIndex, question))
                    subQuestionList.forEach { smallQuestion ->
                        questionList.add(TestAnswerDetailBean(questionIndex, mPaperId, bigModule.id, bigModule.bigQuestionName,
                                question.id, question.questionMainName, smallQuestion.id, smallQuestion.smallMainRightOption, pageIndex, smallQuestion.smallMainExampointPath, smallQuestion.smallMainType))
                        questionIndex++
                        mQuestions.add(smallQuestion)
                    }
                    pageIndex++
                }
            }
        }

        mFragments.add(WuXiaAnswerSheetFragment.newInstance(mPaperId))

        // pageIndex already points one past the last question page; adding 1 counts the answer
        // sheet, so this equals mFragments.size.
        mPageCount = pageIndex + 1

        return questionList
    }

    /**
     * 初始化用户答题信息
     */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        // Stages 1 and 2 always start from a fresh answer list. Stage 3 reuses a cached list that
        // still matches these questions, which keeps earlier answers when the test is resumed.
        if (!TestAnswerListUtils.isUserAnswerListInit(mPaperId, questionList) || mPracticeStage == 1 || mPracticeStage == 2) {
            TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
        }
    }

    /**
     * 重置一题记时
     */
    private fun resetQuestionUsedTime() {
        mUsedTimeStart = Date().time
    }

    /**
     * 显示页面题型题号信息
     */
    private fun showPageTitle() {
        // 设置题型题号信息
        val currentAnswerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        // 题目页面
        val currentFragment = getCurrentFragment()

        if(currentFragment is WuXiaTestQuestionFragment){
            getContentView().ll_question_type_container.visibility = View.VISIBLE
            getContentView().tv_question_type.text = "${getQuestionTypeName(currentAnswerDetail.mType)}${currentAnswerDetail.mModuleName}"
            getContentView().tv_question_index.text = "${mCurrentQuestion + 1} / ${mQuestions.size}"
        }
        // 模块标题界面
        else if(currentFragment is WuXiaTestModuleTitleFragment){
            getContentView().ll_question_type_container.visibility = View.VISIBLE
            getContentView().tv_question_type.text = currentFragment.getModuleName()
            getContentView().tv_question_index.text = ""
        }
        // 其他隐藏
        else{
            getContentView().ll_question_type_container.visibility = View.GONE
        }
    }

    private fun getCurrentFragment(): Fragment {
        // mCurrentPage must stay within mFragments; it only comes from the pager or from the
        // range-checked jump receiver.
        return mFragments[mCurrentPage]
    }

    /**
     * 获取倒计时工具类
     */
    private fun getSubCountDownTimer(): CountDownTimer {
        // 初始化计时器
        mCountTimer?.cancel()
        // The countdown is built in milliseconds from mLeftTime. For example, 1350 s becomes
        // 1,350,000 ms, and a tick at 1,349,000 ms sets mLeftTime to 1349 and mUsedTime to 1. Any
        // earlier countdown is cancelled first, so only one runs.
        mCountTimer = object : CountDownTimer(mLeftTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                getContentView().tv_exam_time.text = NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished)
                mLeftTime = millisUntilFinished / 1000
                mUsedTime  = mTotalTime - mLeftTime
                // 阶段为3随便进入退出做题，需要缓存剩余时间
                if(mPracticeStage == 3){
                    // Saved each second so a stage 3 test reopened later resumes from the
                    // remaining time read in initData.
                    SpUtils.putPracticePlanStage3RemainTime(mLeftTime)
                }
            }

            override fun onFinish() {
                val dialog: CustomWuXiaTipDialog
                // When time runs out, stages 1 and 2 close the page without submitting, while
                // stage 3 submits whatever has been answered.
                if(mPracticeStage == 1 || mPracticeStage == 2){
                    dialog = CustomWuXiaTipDialog(context, "提示", "答题时间已用完，即将退出考试")
                }
                else{
                    dialog = CustomWuXiaTipDialog(context, "提示", "答题时间已用完，即将强制交卷")
                }
                dialog.setOnBtnClickListener(object: CustomWuXiaTipDialog.OnBtnClickListener{
                    override fun onSubmitClick() {
                        dialog.dismiss()

                        if(mPracticeStage == 1 || mPracticeStage == 2){
                            pop()
                        }
                        else{
                            addPaperRecordDirectly()
                        }
                    }
                })
                dialog.show()
            }
        }
        return mCountTimer!!
    }

    /**
     * 获取待机工具类
     */
    private fun getNoTouchCountDownTimer(): CountDownTimer {
        mNoTouchCountTimer?.cancel()
        // Fires after 120 s with no touch-down. It stops the test countdown, so idle time is not
        // charged, and shows the continue dialog.
        mNoTouchCountTimer = object : CountDownTimer(120 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                mCountTimer?.cancel()
                mNoTouchCountTimer?.cancel()
                mContinueExamDialog?.show()
            }
        }
        return mNoTouchCountTimer!!
    }

    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val targetPageBean = TestUtils.getTargetPageBroadcastIntent(intent)

            targetPageBean?.let {
                // Ignores indices outside both the page count and the page list. Setting
                // currentItem runs onPageSelected when the page actually changes, which adds time
                // for the page being left.
                if (targetPageBean.mTargetPageIndex >= 0 && targetPageBean.mTargetPageIndex < mPageCount
                        && targetPageBean.mTargetPageIndex < mFragments.size) {

                    val targetFragment = mFragments[targetPageBean.mTargetPageIndex]

                    // 立即跳转到相应页面
                    getContentView().vp_exam_content.currentItem = targetPageBean.mTargetPageIndex

                    // 如果是材料题Fragment，需要跳转到相应子页面
                    if (targetFragment is WuXiaTestMaterialQuestionFragment) {
                        // A material page spans several questions, so the inner page is selected
                        // too. The time is then added for the question the page had and timing
                        // moves to the requested question.
                        targetFragment.jumpQuestionPage(targetPageBean.mTargetQuestionIndex)
                        addQuestionTime(targetFragment.getQuestionIndex())
                        mCurrentQuestion = targetPageBean.mTargetQuestionIndex
                    }

                    // 如果是答题卡页面，需要刷新一下
                    if (targetFragment is WuXiaAnswerSheetFragment) {
                        targetFragment.refreshData()
                    }
                }
            }
        }
    }

    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val subPageChange = TestUtils.getSubPageChange(intent)

            subPageChange?.let {
                // Material pages report their inner moves here: time goes to the question being
                // left and timing switches to the new one.
                addQuestionTime(it.mCurrentQuestionIndex)
                mCurrentQuestion = it.mTargetQuestionIndex
            }
        }
    }

    private var mSubmitPaperReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Goes through the completeness checks in addPaperRecord rather than submitting
            // directly.
            addPaperRecord()
        }
    }

    /**
     * Receivers are registered on the host activity as not exported, and each one is paired with
     * an unregister in onDetach.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        var intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        ContextCompat.registerReceiver(activity, mTestPageJumpReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        ContextCompat.registerReceiver(activity, mTestSubPageJumpReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_SUBMIT_PAPER")
        ContextCompat.registerReceiver(activity, mSubmitPaperReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        activity?.unregisterReceiver(mSubmitPaperReceiver)
        super.onDetach()
    }

    /**
     * Answers for stages 1 and 2 are dropped on close. Stage 3 keeps them so the test can be
     * resumed.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyTimer()
        if(mPracticeStage == 1 || mPracticeStage == 2){
            TestAnswerListUtils.clearUserAnswerList(mPaperId)
        }
    }

    private fun destroyTimer(){
        val activity = activity as ProxyActivity?
        activity?.destroyOnDelegateTouchListener()
        mMockPreviewCountTimer?.cancel()
        mCountTimer?.cancel()
        mNoTouchCountTimer?.cancel()
    }

    /**
     * After a 2000 ms loading delay, this clears the cached answers and the stage 3 remaining
     * time, and broadcasts a plan refresh (a separate action for stage 2). It then replaces this
     * page with a report. The final report is used only when the submitted paper matches a nonzero
     * stage 3 plan id.
     */
    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean) {
        LoaderDialog.showLoading(this)
        getContentView().postDelayed({
            ToastUtils.showToast("交卷成功")
            TestAnswerListUtils.clearUserAnswerList(mPaperId)

            // Stage3 练习清除剩余测试时间
            SpUtils.putPracticePlanStage3RemainTime(0)

            // 刷新练习计划
            val intent = Intent()
            intent.action = "practicePlanRefresh"
            if(mPracticeStage == 2){
                intent.action = "practicePlanNewAbilityRefresh"
            }
            context?.sendBroadcast(intent)

            // 试卷属于阶段3计划试卷时进入最终报告页面
            val inPlan = mPracticeStage3PaperIds.firstOrNull { paperId ->
                paperId == record.fkExamV2PaperMain
            }

            if(inPlan != null && inPlan != 0){
                startWithPop(WuXiaTestReportFinalDelegate.newInstance(record.id, inPlan, Subject.PAPER_XC))
            }
            else{
                startWithPop(WuXiaTestReportDelegate.newInstance(record.id, Subject.PAPER_XC, false))
            }
            LoaderDialog.stopAllLoading()
        }, 2000)
    }

    /**
     * Clearing the guard lets the user submit again. The timers stopped by addPaperRecordDirectly
     * are not restarted here.
     */
    fun onPaperRecordAddFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }

    /**
     * Supplies the existing record so stage 3 submissions update it instead of creating one.
     */
    fun initStage3Record(record: PaperAnswerRecordBean) {
        mPreRecordId = record.id
        mPreRecord = record
    }

    /**
     * Reply to the unfinished record created in initTestPaper; storing it makes later submits
     * update that record.
     */
    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        mPreRecordId = record.id
        mPreRecord = record
    }

    /**
     * Maps the question type code to a bracketed label for the title bar; unknown codes give an
     * empty label.
     */
    private fun getQuestionTypeName(type: Int): String{
        return when(type){
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }
}
