/*
 * Runs a timed practice exam for one of three stages, shown as a ViewPager of question pages that
 * ends with an answer-sheet page. initData reads the stage arguments and asks
 * WuXiaStartTestPresenter for a paper. The presenter's callback initTestPaper then builds the
 * pages, the cached answer list and the timers, in that order. Page changes and the sub-page
 * broadcast add each question's elapsed time through TestAnswerListUtils, while the countdown
 * keeps mLeftTime and mUsedTime current. A submit broadcast or a timeout leads to adding or
 * updating a record, and onPaperRecordAddSuccess then opens a report.
 */
package com.pritanex.ui.wu_xia_start_test

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestDrawSettingBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomContinueTestDialog
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.start_test.adapter.TestPaperAdapter
import com.pritanex.ui.start_test.adapter.VpPageChangeAdapter
import com.pritanex.ui.wu_xia_test_answer_sheet.WuXiaTestAnswerSheetDelegate
import com.pritanex.ui.wu_xia_test_report.WuXiaTestReportDelegate
import com.pritanex.ui.wu_xia_test_report.WuXiaTestReportFinalDelegate
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils

import java.util.Date

class WuXiaStartTestDelegate: BaseDelegate() {

    /**
     * Stays 0 until a record exists, and addPaperRecordDirectly uses it to choose between adding a
     * new record and updating this one.
     */
    private var mPreRecordId: Int = 0
    private var mPreRecord: PaperAnswerRecordBean? = null
    private var mPaperId: Int = 0
    private var mPaper: PaperMainBean? = null
    /**
     * Seconds used so far; onTick recomputes it as mTotalTime minus mLeftTime.
     */
    private var mUsedTime: Long = 0
    /**
     * Millisecond time at which the current question's stopwatch started; addQuestionTime charges
     * time from here.
     */
    private var mUsedTimeStart: Long = 0
    /**
     * Pages in ViewPager order, so a page index is also an index into this list.
     */
    private val mFragments = arrayListOf<Fragment>()
    private var mCountTimer: CountDownTimer? = null
    private var mMockPreviewCountTimer: CountDownTimer? = null
    /**
     * Number of pages including the answer sheet; jump requests at or beyond it are ignored.
     */
    private var mPageCount: Int = 0
    /**
     * Index among small questions, not among pages; a material page covers several question
     * indexes.
     */
    private var mCurrentQuestion: Int = 0
    /**
     * Blocks a second submission while one is pending; onPaperRecordAddFail clears it.
     */
    private var mSubmitTap: Boolean = false
    /**
     * 0 means back has not been pressed yet.
     */
    private var mBackClickedTime: Long = 0
    private var mNoTouchCountTimer: CountDownTimer? = null
    private var mContinueExamDialog: CustomContinueTestDialog? = null
    /**
     * Seconds left; a restarted countdown resumes from this value.
     */
    private var mLeftTime: Long = 0
    private var mCurrentPage: Int = 0
    /**
     * Whole exam length in seconds.
     */
    private var mTotalTime: Long = 0
    private var mTestSubject: Subject = Subject.TEST_WU_XIA
    private var mPracticeStage: Int = 1
    private var mRandomNum: Int = DEFAULT_RANDOM_NUM
    private var mPaperSubject: Subject = Subject.PAPER_XC
    private var mSubjectId: Int = Subject.TYPE_XC.value
    /**
     * Small questions in question-index order; its size is the total in the "n / total" label.
     */
    private var mQuestions = arrayListOf<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    private lateinit var mPresenter: WuXiaStartTestPresenter
    /**
     * Six stage-3 paper ids, each 0 until filled from arguments; a submitted record matching a
     * non-zero id leads to the final report.
     */
    private var mPracticeStage3PaperIds = intArrayOf(0,0,0,0,0,0)

    override fun setContentView(): Any = R.layout.delegate_wu_xia_start_test

    override fun onBackPressedSupport(): Boolean {
        // A second press within 2000 ms of the first one leaves the exam. Otherwise the press time
        // is stored and a toast is shown. The method always returns true, so the default back
        // handling never runs.
        if (Date().time - mBackClickedTime < 2000 && mBackClickedTime != 0L){
            if (preFragment != null){
                pop()
            }else{
                activity?.finish()
            }
        }else{
            mBackClickedTime = Date().time
            ToastUtils.showToast("再按一次退出考试")
        }
        return true
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Keeps the screen on for the whole exam.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressedSupport()
        }
        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
            start(WuXiaTestAnswerSheetDelegate.newInstance(mPaperId, true, false))
        }
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).addOnPageChangeListener(object : VpPageChangeAdapter(){
            override fun onPageSelected(position: Int) {
                // mCurrentPage still names the page being left at this point, so the time is
                // charged to the question the user just left before the index moves.
                val leftFragment = currentFragment
                if (leftFragment is WuXiaTestQuestionFragment){
                    addQuestionTime(leftFragment.getQuestionIndex())
                }else if (leftFragment is WuXiaTestMaterialQuestionFragment){
                    addQuestionTime(leftFragment.getQuestionIndex())
                }
                mCurrentPage = position
                val selectedFragment = currentFragment
                if (selectedFragment is WuXiaTestQuestionFragment){
                    mCurrentQuestion = selectedFragment.getQuestionIndex()
                }else if (selectedFragment is WuXiaTestMaterialQuestionFragment){
                    mCurrentQuestion = selectedFragment.getQuestionIndex()
                }
                // On the answer sheet the sheet button is hidden and the sheet reloads, so it
                // shows answers given since it was built.
                if (selectedFragment is WuXiaAnswerSheetFragment){
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
                    selectedFragment.refreshData()
                }else{
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.VISIBLE
                }
                showPageTitle()
            }
        })
    }

    override fun initData() {
        // Bundle.getInt returns 0 for a missing key, so a missing stage gives 0 and no paper is
        // requested at all.
        mPracticeStage = arguments?.getInt(KEY_TEST_STAGE)?:0
        mPresenter = WuXiaStartTestPresenter(this)
        when (mPracticeStage) {
            1 -> {
                mPreRecordId = arguments?.getInt(KEY_RECORD_ID)?:0
                if (mPreRecordId == 0){
                    // The default of 15 applies only when arguments is null, because getInt yields
                    // 0 for an absent key.
                    mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                    mPresenter.getPracticePaperStage1(SpUtils.getUserId(), mRandomNum)
                    // 90 seconds per question, e.g. 15 questions give 1350 s.
                    mTotalTime = mRandomNum * 90L
                }else{
                    // In this branch KEY_PAPER_IDS must hold one integer, which toInt parses.
                    mPaperId = (arguments?.getString(KEY_PAPER_IDS)?:"0").toInt()
                    mPresenter.getTestPaper(mPaperId)
                    mTotalTime = 120 * 60L
                }
            }
            2 -> {
                mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                mSubjectId = arguments?.getInt(KEY_SUBJECT_ID)?: Subject.TYPE_XC.value
                // Stage 2 uses the same 90-seconds-per-question rule as a random stage-1 paper.
                mTotalTime = mRandomNum * 90L
                mPresenter.getPracticePaperStage2(SpUtils.getUserId(), mRandomNum, mSubjectId)
            }
            3 -> {
                arguments?.getString(KEY_PAPER_IDS)?.let { paperIds ->
                    if (!paperIds.isBlank()){
                        val paperIdsList = paperIds.split(",")
                        // The ids are stored only when there are exactly six; otherwise every slot
                        // stays 0.
                        if (paperIdsList.size == 6){
                            paperIdsList.forEachIndexed { index, paperId ->
                                mPracticeStage3PaperIds[index] = NumberUtils.formatInt(paperId)
                            }
                        }
                    }
                }
                // The total is always 7200 s; a stored stage-3 remainder resumes from it, and 0
                // means none was saved, so all of it is left.
                mTotalTime = 120 * 60L
                // initTimer fills mLeftTime only while it is 0, so the remainder set here is kept.
                mLeftTime = if (SpUtils.getPracticePlanStage3RemainTime() != 0L) SpUtils.getPracticePlanStage3RemainTime() else mTotalTime
                mPresenter.getPracticePaperStage3(SpUtils.getUserId())
            }
        }
        // Makes sure a default draw setting exists in the cache under "drawSetting".
        initDrawParams()
    }

    private fun initDrawParams(){
        val drawParams = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean::class.java)
        if (drawParams == null){
            CacheUtils.get().put("drawSetting", TestDrawSettingBean())
        }
    }

    private fun addQuestionTime(questionIndex: Int){
        // Adds the milliseconds since the stopwatch started to this question. The reset that
        // follows stops the same span from being counted twice.
        TestAnswerListUtils.addAnswerUsedTime(mPaperId, questionIndex, Date().time - mUsedTimeStart)
        resetQuestionUsedTime()
    }

    fun initTestPaper(paperContent: PaperMainBean?){
        // A null paper or a paper with no questions closes the exam, by popping back or by
        // finishing the activity when nothing lies below.
        if (paperContent == null){
            ToastUtils.showToast("暂无试卷")
            if (preFragment != null){
                pop()
            }else{
                activity?.finish()
            }
        }else{
            mPaper = paperContent
            // mPaperId must be set before initTestPage, because it passes the id to every page it
            // creates.
            mPaperId = paperContent.id
            val questionList = initTestPage()
            if (questionList.isEmpty()){
                ToastUtils.showToast("暂无试卷")
                if (preFragment != null){
                    pop()
                }else{
                    activity?.finish()
                }
            }else{
                // The steps below must run in this order. Pages and the cached answer list have to
                // exist before the pager, the timers and the title that read them.
                initTestAnswerListCache(questionList)
                initVp()
                initTimer()
                initNoTouchDialog()
                initNoTouchListener()
                resetQuestionUsedTime()
                showPageTitle()
                // Without a prior record, an unsubmitted record is added at once, with its final
                // flag set to false.
                if (mPreRecordId == 0){
                    mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.getUserId(), mPaperSubject, mTestSubject, mUsedTime, false)
                }
                jumpToLastTimeDone()
            }
        }
    }

    // Jumps to the first question that has no answer yet
    private fun jumpToLastTimeDone(){
        val answerList = TestAnswerListUtils.getUserAnswerList(mPaperId)
        val needDoQuestion = answerList.firstOrNull { it.getAnswerStr().isBlank() }
        // Nothing happens when page 0 or question 0 is the first unanswered one, since the exam
        // already opens there.
        if (needDoQuestion != null && needDoQuestion.mPageIndex != 0 && needDoQuestion.mQuestionIndex > 0){
            jumpPageHandler(TestPageJumpBean(-1, needDoQuestion.mQuestionIndex, needDoQuestion.mPageIndex))
        }
    }

    private fun initVp() {
        val vp = contentView.findViewById<ViewPager>(R.id.vp_exam_content)
        vp.adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    private fun addPaperRecord() {
        var hasDone = false
        var allDone = true
        // An empty answer list leaves hasDone false, which leads to the "no answers" dialog.
        TestAnswerListUtils.getUserAnswerList(mPaperId).forEach {
            if(it.getAnswerStr().isBlank()) allDone = false
            if (!it.getAnswerStr().isBlank()) hasDone = true
        }
        if (hasDone){
            if (allDone) {
                addPaperRecordDirectly()
            } else {
                // Both timers are paused while the dialog is open. The button restarts them from
                // mLeftTime, so the countdown goes on where it stopped.
                mCountTimer?.cancel()
                mNoTouchCountTimer?.cancel()
                val texFinishTipDial = CustomWuXiaTipDialog(
                    context,
                    "提示",
                    "还有试题尚未完成，还不能交卷"
                )
                texFinishTipDial.setOnBtnClickListener {
                    texFinishTipDial.dismiss()
                    mCountTimer = getSubCountDownTimer()
                    mCountTimer?.start()
                    mNoTouchCountTimer = getNoTouchCountDownTimer()
                    mNoTouchCountTimer?.start()
                }
                texFinishTipDial.show()
            }
        }else{
            val texFinishTipDial = CustomWuXiaTipDialog(
                context,
                "提示",
                "没有答题不能交卷"
            )
            texFinishTipDial.setOnBtnClickListener {
                texFinishTipDial.dismiss()
            }
            texFinishTipDial.show()
        }
    }

    private fun addPaperRecordDirectly(){
        // The guard is set before any work, so a second trigger, such as a timeout during a submit
        // broadcast, returns at once.
        if (mSubmitTap) return
        mSubmitTap = true
        destroyTimer()
        // Charges the open question's time before the record is built, so mUsedTime and the
        // per-question times are final.
        addQuestionTime(mCurrentQuestion)
        // Stage 3 always updates the record received through initStage3Record. The other stages
        // add a record only when none exists yet.
        if (mPracticeStage == 3){
            updateRecord()
        }else{
            if (mPreRecordId == 0) {
                mPresenter.addPaperRecord(
                    mPaper,
                    mQuestions,
                    SpUtils.getUserId(),
                    mPaperSubject,
                    mTestSubject,
                    mUsedTime,
                    true
                )
            }else{
                updateRecord()
            }
        }
    }

    private fun updateRecord(){
        // Sends only the id when no record object is held, as for a stage-1 exam resumed from a
        // record id argument.
        if (mPreRecord == null){
            mPresenter.updatePaperRecord(mPaper, mPreRecordId, SpUtils.getUserId(), mQuestions, mUsedTime)
        }else{
            mPresenter.updatePaperRecord(mPaper, mPreRecord, SpUtils.getUserId(), mQuestions, mUsedTime)
        }
    }

    private fun initNoTouchDialog() {
        mContinueExamDialog = CustomContinueTestDialog(requireContext()).apply {
            // Dismissing the idle dialog restarts the countdown from mLeftTime and a fresh
            // five-minute idle timer.
            setOnDismissListener {
                mCountTimer = getSubCountDownTimer()
                mCountTimer?.start()
                mNoTouchCountTimer = getNoTouchCountDownTimer()
                mNoTouchCountTimer?.start()
            }
        }
    }

    private fun initNoTouchListener() {
        (activity as ProxyActivity?)?.registerOnDelegateTouchListener {
            // Only touch-down events restart the idle timer; moves and lifts do not.
            if (it?.action == MotionEvent.ACTION_DOWN) {
                mNoTouchCountTimer?.cancel()
                mNoTouchCountTimer = getNoTouchCountDownTimer()
                mNoTouchCountTimer?.start()
            }
        }
    }

    private fun initTimer() {
            // 0 means no time is left over from earlier, so the full exam length is used.
            if (mLeftTime == 0L) mLeftTime = mTotalTime
            mCountTimer = getSubCountDownTimer()
            mCountTimer?.start()
            mNoTouchCountTimer = getNoTouchCountDownTimer()
            mNoTouchCountTimer?.start()
    }

    /**
     * Builds one page per question, one page per material group and, in stage 3, one title page
     * per big question, then a final answer-sheet page. questionIndex counts small questions;
     * pageIndex counts pages. The fields mCurrentQuestion and mCurrentPage keep their own values.
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        val questionList = arrayListOf<TestAnswerDetailBean>()
        var questionIndex = 0
        var pageIndex = 0
        // Worked example for stage 3 with one big question holding two plain small questions and
        // then a material group of three. Title is page 0, questions 0 and 1 are pages 1 and 2,
        // questions 2 to 4 all share page 3, the answer sheet is page 4, and mPageCount is 5.
        mPaper?.examV2BigQuestionMainList?.forEach { bigQuestionBean ->
            if (mPracticeStage == 3){
                mFragments.add(WuXiaTestModuleTitleFragment.newInstance(bigQuestionBean))
                pageIndex ++
            }
            bigQuestionBean.examV2QuestionMainList?.forEach { mainQuestionBean ->
                val materialList = mainQuestionBean.examV2QuestionMaterialList
                val smallQuestionList = mainQuestionBean.examV2SmallQuestionMainList

                    // Without material, each small question gets its own page and both counters
                    // advance together.
                    if (materialList.isNullOrEmpty()) {
                        smallQuestionList?.forEach {smallQuestionBean ->
                            mFragments.add(
                                WuXiaTestQuestionFragment.newInstance(
                                    mPaperId,
                                    pageIndex,
                                    questionIndex,
                                    smallQuestionBean
                                )
                            )
                            questionList.add(TestAnswerDetailBean(
                                questionIndex,
                                mPaperId,
                                bigQuestionBean.id,
                                bigQuestionBean.bigQuestionName,
                                mainQuestionBean.id,
                                mainQuestionBean.questionMainName,
                                smallQuestionBean.id,
                                smallQuestionBean.smallMainRightOption,
                                pageIndex,
                                smallQuestionBean.smallMainExampointPath,
                                smallQuestionBean.smallMainType
                            ))
                            questionIndex ++
                            pageIndex ++
                            mQuestions.add(smallQuestionBean)
                        }
                    } else {
                        // A material group is a single page, so pageIndex advances once after all
                        // its small questions. It advances even when the small-question list is
                        // null.
                        mFragments.add(
                            WuXiaTestMaterialQuestionFragment.newInstance(
                                mPaperId,
                                pageIndex,
                                questionIndex,
                                mainQuestionBean
                            )
                        )
                        smallQuestionList?.forEach { smallQuestionBean ->
                            questionList.add(TestAnswerDetailBean(
                                questionIndex,
                                mPaperId,
                                bigQuestionBean.id,
                                bigQuestionBean.bigQuestionName,
                                mainQuestionBean.id,
                                mainQuestionBean.questionMainName,
                                smallQuestionBean.id,
                                smallQuestionBean.smallMainRightOption,
                                pageIndex,
                                smallQuestionBean.smallMainExampointPath,
                                smallQuestionBean.smallMainType
                            ))
                            questionIndex ++
                            mQuestions.add(smallQuestionBean)
                        }
                        pageIndex ++
                    }
            }
        }
        mFragments.add(WuXiaAnswerSheetFragment.newInstance(mPaperId))
        // pageIndex counts the question and title pages, and the answer sheet adds one more.
        mPageCount = pageIndex + 1
        return questionList
    }

    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        val isListInit = TestAnswerListUtils.isUserAnswerListInit(mPaperId, questionList)
        // Stages 1 and 2 always start with a fresh answer list. Stage 3 keeps the stored list only
        // when isUserAnswerListInit returns true.
        if(!isListInit || mPracticeStage == 1 || mPracticeStage == 2){
            TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
        }
    }

    private fun resetQuestionUsedTime(){
        mUsedTimeStart = Date().time
    }

    private fun showPageTitle(){
        val currentQuestion = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        val currentFrag = currentFragment
        if (currentFrag is WuXiaTestQuestionFragment){
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.VISIBLE
            // Type label plus module name; an unknown type code adds no label. The counter is
            // 1-based, e.g. question index 4 of 20 shows "5 / 20".
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text = "${getQuestionTypeName(currentQuestion.mType)}${currentQuestion.mModuleName}"
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text = "${mCurrentQuestion + 1} / ${mQuestions.size}"
        }else if (currentFrag is WuXiaTestModuleTitleFragment){
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.VISIBLE
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text = currentFrag.getModuleName()
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text = ""
        }else{
            // Material pages and the answer sheet hide the type and index header.
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility = View.GONE
        }
    }

    private val currentFragment: Fragment
        get() = mFragments[mCurrentPage]

    /**
     * Cancels the running countdown before returning a replacement, so two countdowns never tick
     * at once. The length is mLeftTime seconds in 1000 ms ticks.
     */
    private fun getSubCountDownTimer(): CountDownTimer? {
        mCountTimer?.cancel()
        return object :
            CountDownTimer(mLeftTime * 1000, 1000) {
            override fun onFinish() {
                // Stages 1 and 2 leave the exam without submitting when time runs out. Any other
                // stage value forces a submission.
                if(mPracticeStage == 1 || mPracticeStage == 2){
                    val texFinishTipDial = CustomWuXiaTipDialog(
                        context,
                        "提示",
                        "答题时间已用完，即将退出考试"
                    )
                    texFinishTipDial.setOnBtnClickListener {
                        texFinishTipDial.dismiss()
                        if (preFragment != null){
                            pop()
                        }else{
                            activity?.finish()
                        }
                    }
                    texFinishTipDial.show()
                }else{
                    val texFinishTipDial = CustomWuXiaTipDialog(
                        context,
                        "提示",
                        "答题时间已用完，即将强制交卷"
                    )
                    texFinishTipDial.setOnBtnClickListener {
                        texFinishTipDial.dismiss()
                        addPaperRecordDirectly()
                    }
                    texFinishTipDial.show()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<PracticePlanTextView>(R.id.tv_exam_time).text =
                    "${NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished)}"

                // Whole seconds by integer division, e.g. 1349500 ms gives 1349 s, and mUsedTime
                // then becomes 1350 - 1349 = 1.
                mLeftTime = millisUntilFinished / 1000
                mUsedTime = mTotalTime - mLeftTime

                // Stage 3 saves the remainder on every tick, and initData reads it back when the
                // exam is reopened.
                if (mPracticeStage == 3){
                    SpUtils.putPracticePlanStage3RemainTime(mLeftTime)
                }
            }
        }
    }

    // Pauses the exam and shows the continue dialog after five minutes without touch
    private fun getNoTouchCountDownTimer(): CountDownTimer? {
        mNoTouchCountTimer?.cancel()
        return object :
            CountDownTimer(300000, 1000) {
            // The countdown is cancelled here, not paused. Resuming from the dialog builds a new
            // one from the last mLeftTime saved by onTick.
            override fun onFinish() {
                mCountTimer?.cancel()
                mNoTouchCountTimer?.cancel()
                mContinueExamDialog?.show()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Listens for sub-page changes and submit requests while attached. onDetach unregisters
        // both receivers.
        NewAPiUtils.registerReceiverTool(
            activity,
            mTestSubPageJumpReceiver,
            IntentFilter().apply { addAction("INTENT_FILTER_SUB_PAGE_CHANGE") }
        )
        NewAPiUtils.registerReceiverTool(
            activity,
            mSubmitPaperReceiver,
            IntentFilter().apply { addAction("INTENT_FILTER_SUBMIT_PAPER") }
        )
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        activity?.unregisterReceiver(mSubmitPaperReceiver)
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyTimer()
        // Stages 1 and 2 discard their cached answers. Stage 3 keeps them together with its saved
        // remaining time, so an unfinished run can resume.
        if (mPracticeStage == 1 || mPracticeStage == 2) TestAnswerListUtils.clearUserAnswerList(mPaperId)
    }

    private fun destroyTimer(){
        (activity as ProxyActivity?)?.destroyOnDelegateTouchListener()
        mMockPreviewCountTimer?.cancel()
        mCountTimer?.cancel()
        mNoTouchCountTimer?.cancel()
    }

    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean){
        showZhLoading()
        // The report opens after a 2000 ms pause, while a loading indicator is shown.
        contentView?.postDelayed({
            ToastUtils.showToast("交卷成功")
            TestAnswerListUtils.clearUserAnswerList(mPaperId)
            // Resetting to 0 makes the next stage-3 run start with the full time, because initData
            // treats 0 as no saved time.
            SpUtils.putPracticePlanStage3RemainTime(0L)
            val intent = Intent().apply {
                action = "practicePlanRefresh"
            }
            // Stage 2 sends a different refresh action from the other stages.
            if (mPracticeStage == 2){
                intent.action = "practicePlanNewAbilityRefresh"
            }
            NewAPiUtils.sendBroadcastHandler(context, intent)
            val finalPaperId = mPracticeStage3PaperIds.firstOrNull { it == record.fkExamV2PaperMain }
            // The != 0 check matters because unfilled slots are 0, and a record with paper id 0
            // would otherwise match one of them.
            if (finalPaperId != null && finalPaperId != 0){
                startWithPop(WuXiaTestReportFinalDelegate.newInstance(record.id, finalPaperId, Subject.PAPER_XC))
            }else{
                startWithPop(WuXiaTestReportDelegate.newInstance(record.id, Subject.PAPER_XC, false))
            }
            hideZhLoading()
        }, 2000)
    }

    fun onPaperRecordAddFail(errorMsg: String){
        ToastUtils.showToast(errorMsg)
        // Clearing the guard allows another submission attempt.
        mSubmitTap = false
    }

    fun initStage3Record(record: PaperAnswerRecordBean){
        // Holding the full record makes updateRecord send the object instead of just the id.
        mPreRecordId = record.id
        mPreRecord = record
    }

    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean){
        // After this call mPreRecordId is non-zero, so the final submission updates this record
        // instead of adding a second one.
        mPreRecordId = record.id
        mPreRecord = record
    }

    fun jumpPageHandler(targetPageJumpBean: TestPageJumpBean?){
        targetPageJumpBean?.let {
            // Runs 100 ms later. Indexes at or past mPageCount are ignored.
            contentView?.postDelayed({
                if (it.mTargetPageIndex < mPageCount) {
                    val targetFragment = mFragments[it.mTargetPageIndex]
                    contentView.findViewById<ViewPager>(R.id.vp_exam_content).setCurrentItem(it.mTargetPageIndex)
                    // On a material page the fragment also moves to the requested sub-question.
                    // The open question's time is charged before mCurrentQuestion changes.
                    if (targetFragment is WuXiaTestMaterialQuestionFragment) {
                        targetFragment.jumpQuestionPage(it.mTargetQuestionIndex)
                        addQuestionTime(targetFragment.getQuestionIndex())
                        mCurrentQuestion = it.mTargetQuestionIndex
                    }
                    if (targetFragment is WuXiaAnswerSheetFragment) {
                        targetFragment.refreshData()
                    }
                }
            }, 100)
        }
    }

    private val mTestPageJumpReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            val targetPageBean = TestUtils.getTargetPageBroadcastIntent(intent)
            targetPageBean?.let {
                if (it.mTargetPageIndex < mPageCount) {
                    val targetFragment = mFragments[it.mTargetPageIndex]
                    contentView.findViewById<ViewPager>(R.id.vp_exam_content).setCurrentItem(it.mTargetPageIndex)
                    if (targetFragment is WuXiaTestMaterialQuestionFragment){
                        targetFragment.jumpQuestionPage(it.mTargetQuestionIndex)
                        addQuestionTime(targetFragment.getQuestionIndex())
                        mCurrentQuestion = it.mTargetQuestionIndex
                    }
                    if (targetFragment is WuXiaAnswerSheetFragment){
                        targetFragment.refreshData()
                    }
                }
            }
        }

    }

    /**
     * Handles sub-question changes inside a material page: time goes to the question being left,
     * then the current index moves to the target.
     */
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            val subPageChangeBean = TestUtils.getSubPageChange(intent)
            subPageChangeBean?.let {
                addQuestionTime(it.mCurrentQuestionIndex)
                mCurrentQuestion = it.mTargetQuestionIndex
            }
        }
    }

    /**
     * Every submit request goes through addPaperRecord, which submits only when all questions have
     * an answer.
     */
    private var mSubmitPaperReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            addPaperRecord()
        }

    }

    /**
     * Maps type codes 0 to 4 to bracketed labels; any other code gives an empty string.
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

    companion object {

        private val KEY_TEST_STAGE = "KEY_TEST_STAGE"
        private val KEY_RANDOM_NUM = "KEY_RANDOM_NUM"
        private val KEY_SUBJECT_ID = "KEY_SUBJECT_ID"
        private val KEY_PAPER_IDS = "KEY_PAPER_IDS"
        private val KEY_RECORD_ID = "KEY_RECORD_ID"
        /**
         * Number of questions used when arguments is null.
         */
        private const val DEFAULT_RANDOM_NUM = 15

        /**
         * Stage plus question count and subject id, as read by the stage-2 branch of initData.
         */
        fun newInstance(stage: Int, qstNum: Int, subjectId: Int): WuXiaStartTestDelegate{
            return WuXiaStartTestDelegate().apply {
                arguments = Bundle().apply {
                    putInt(KEY_TEST_STAGE, stage)
                    putInt(KEY_SUBJECT_ID, subjectId)
                    putInt(KEY_RANDOM_NUM, qstNum)
                }
            }
        }

        /**
         * Stage 1 passes a single paper id with a non-zero recordId, while stage 3 passes six
         * comma-separated paper ids.
         */
        fun newInstance(stage: Int, paperIds: String, recordId: Int = 0): WuXiaStartTestDelegate{
            return WuXiaStartTestDelegate().apply {
                arguments = Bundle().apply {
                    putInt(KEY_TEST_STAGE, stage)
                    putString(KEY_PAPER_IDS, paperIds)
                    putInt(KEY_RECORD_ID, recordId)
                }
            }
        }
    }

}
