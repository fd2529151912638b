/*
 * Runs a timed interview-style exam screen in one of three modes chosen by the arguments:
 * answering a new paper, viewing a submitted paper's report, or correcting a student's paper.
 * Setup loads or creates the paper, and initTestPaper turns it into one pager page per small
 * question, or one page per material question. The same pass builds a flat question list that
 * mCurrentQuestion indexes. The submit button routes by mode through upload, submit and
 * correction-count calls, whose results arrive in the public on* callbacks. Those callbacks clear
 * mSubmitTap, which blocks repeated submits while a request is in flight. A separate retry mode,
 * entered through onResubmit, re-submits one recorded answer under a record id.
 */
package com.pritanex.ui.interview_start_test

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.pritanex.bean.InterviewCorrectRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.inter.OnInterviewListener
import com.pritanex.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.pritanex.ui.dialog.CustomDialogUpload
import com.pritanex.ui.dialog.CustomInterviewTestTipDialog
import com.pritanex.ui.start_test.adapter.TestPaperAdapter
import com.pritanex.ui.start_test.adapter.VpPageChangeAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.dialog.SubmitPaperDialog

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.util.Date

/**
 * The OnInterviewListener side is onResubmit, which the plan-AI page fragments reach through the
 * listener set on them in initTestPage.
 */
class InterviewStartTestDelegate : BaseDelegate(), OnInterviewListener {
    companion object {
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_CLASS_ID = "KEY_CLASS_ID"
        private const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_VIEW_REPORT = "KEY_VIEW_REPORT"
        private const val KEY_IS_QRSCAN = "KEY_IS_QRSCAN"
        private const val KEY_PACK_CORRECT_TYPE = "KEY_PACK_CORRECT_TYPE"
        private const val KEY_CORRECT = "KEY_CORRECT"
        private const val KEY_CORRECT_FINISH = "KEY_CORRECT_FINISH"
        private const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID"
        private const val KEY_TEACHER_NAME = "KEY_TEACHER_NAME"
        private const val KEY_CLASS_NAME = "KEY_CLASS_NAME"
        private const val FILTER_INTERVIEW_TEST_REFRESH = "FILTER_INTERVIEW_TEST_REFRESH"
        private const val FILTER_INTERVIEW_CORRECT_REFRESH = "FILTER_INTERVIEW_CORRECT_REFRESH"

        /**
         * 答卷
         */
        fun newInstance(
            moduleId: Int,
            classId: Int = 0,
            isQrScan: Boolean = false,
            packCorrectType: Int = 1,
        ): InterviewStartTestDelegate {
            // Answering mode: no paper id or view-report flag is stored, so initData falls through
            // to creating a new paper for moduleId.
            return InterviewStartTestDelegate().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_MODULE_ID, moduleId)
                bundle.putInt(KEY_CLASS_ID, classId)
                bundle.putBoolean(KEY_IS_QRSCAN, isQrScan)
                bundle.putInt(KEY_PACK_CORRECT_TYPE, packCorrectType)
                arguments = bundle
            }
        }

        /**
         * 答卷
         */
        fun newInstance(
            moduleId: Int,
            classId: Int = 0,
            packCorrectType: Int = 1,
            isQrScan: Boolean = false
        ): InterviewStartTestDelegate {
            // Same bundle as the overload above with the last two parameters swapped; the stored
            // keys and values are identical.
            return InterviewStartTestDelegate().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_MODULE_ID, moduleId)
                bundle.putInt(KEY_CLASS_ID, classId)
                bundle.putInt(KEY_PACK_CORRECT_TYPE, packCorrectType)
                bundle.putBoolean(KEY_IS_QRSCAN, isQrScan)
                arguments = bundle
            }
        }

        /**
         * 打包批改
         */
        fun newInstance(paperId: Int, viewReport: Boolean, packCorrectType: Int = 1): InterviewStartTestDelegate {
            // Builds the view-report bundle first, then adds the pack type into that same
            // arguments bundle. Arguments are set inside the apply block, so the bundle is
            // non-null here.
            return newInstance(paperId, viewReport).also {
                val bundle = it.arguments
                bundle?.putInt(KEY_PACK_CORRECT_TYPE, packCorrectType)
            }
        }

        /**
         * 查看报告
         */
        fun newInstance(paperId: Int, viewReport: Boolean): InterviewStartTestDelegate {
            // View-report mode. No pack type is stored, so initData's getInt on the missing key
            // yields 0, not 1.
            return InterviewStartTestDelegate().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_PAPER_ID, paperId)
                bundle.putBoolean(KEY_VIEW_REPORT, viewReport)
                arguments = bundle
            }
        }

        /**
         * 批改
         */
        fun newInstance(
            correctId: Int,
            paperId: Int,
            moduleId: Int,
            studentUserId: Int,
            correct: Boolean,
            correctFinish: Boolean,
            teacherName: String,
            className: String
        ): InterviewStartTestDelegate {
            // Correcting mode. correctFinish picks between read-only viewing of a finished
            // correction and sending a new one; the teacher and class names are passed through to
            // submitCorrect.
            return InterviewStartTestDelegate().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_CORRECT_ID, correctId)
                bundle.putInt(KEY_PAPER_ID, paperId)
                bundle.putInt(KEY_MODULE_ID, moduleId)
                bundle.putInt(KEY_STUDENT_USER_ID, studentUserId)
                bundle.putBoolean(KEY_CORRECT, correct)
                bundle.putBoolean(KEY_CORRECT_FINISH, correctFinish)
                bundle.putString(KEY_TEACHER_NAME, teacherName)
                bundle.putString(KEY_CLASS_NAME, className)
                arguments = bundle
            }
        }
    }

    /**
     * The layout resource id is returned for the base delegate to inflate.
     */
    override fun setContentView(): Any = R.layout.delegate_interview_start_test

    /**
     * Correction id; it keys the answer and media caches while correcting.
     */
    private var mCorrectId : Int = 0
    private var mPaperId: Int = 0
    private var mModuleId: Int = 0
    private var mClassId: Int = 0
    private var mIsViewReport = false
    private var mIsQRScan = false
    /**
     * 2 selects the plan-AI page fragments and their post-submit flow; other values use the
     * standard fragments.
     */
    private var mPackCorrectType: Int = 1
    private var mIsCorrect = false
    private var mIsCorrectFinish = false
    private var mStudentUserId: Int = 0
    private var mTeacherName: String = ""
    private var mClassName: String = ""

    /**
     * One fragment per pager page, in page order. getCurrentFragment indexes it by the pager
     * position, so the order must match the adapter's.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * Set in initTestPaper before initTestPage reads its big-question list.
     */
    private var mPaper: PaperMainBean? = null

    /**
     * Flat list of small questions in paper order, across all pages. It is indexed by
     * mCurrentQuestion, not by page, so a material page covers several entries.
     */
    private var mQuestions = ArrayList<BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    /**
     * Answer details from the last paper build, kept so onResubmit can re-seed the answer cache
     * under a record id.
     */
    var mQuestionList : ArrayList<TestAnswerDetailBean>? = null

    /**
     * Time of the last back press that only showed the exit toast; 0 means none yet.
     */
    private var mBackClickedTime: Long = 0

    /**
     * 当前页码
     */
    private var mCurrentPage: Int = 0

    /**
     * 当前题目序号
     */
    private var mCurrentQuestion: Int = 0

    /**
     * Page count computed by initTestPage; for a material question this is smaller than the
     * question count.
     */
    private var mPageCount: Int = 0

    /**
     * Created in initData. Every click handler and callback uses it, so initData must run before
     * any of them.
     */
    private lateinit var mPresenter: InterviewStartTestPresenter

    /**
     * Created lazily on the first upload start and reused for later uploads.
     */
    private var mUploadDialog: CustomDialogUpload? = null

    /**
     * Set in onAttach only when the host activity implements AnswerJumpInter; cleared in onDetach.
     */
    private var mAnswerJumpInter: AnswerJumpInter? = null

    /**
     * Turned on by onResubmit. From then on, the submit button and upload retry take the
     * single-record path.
     */
    private var isPlanAIInterviewRetry : Boolean = false

    /**
     * Record id from onResubmit; it is the upload id and answer-cache key in retry mode.
     */
    private var mPlanAIInterviewRetryId : Int = 0

    /**
     * Answering needs two presses within 2000 ms to leave; correcting and report viewing leave on
     * the first press. Example: a press at t=10000 shows the toast and stores 10000. A press at
     * 11500 (1500 < 2000) exits, while one at 12500 shows the toast again and stores 12500. Always
     * returns true, so the press is consumed.
     */
    override fun onBackPressedSupport(): Boolean {
        val now = Date().time
        // Exiting pops back to the previous fragment when there is one, and otherwise finishes the
        // host activity.
        if ((mBackClickedTime != 0L && now - mBackClickedTime < 2000L) || mIsCorrect || mIsViewReport) {
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        } else {
            ToastUtils.showToast("再按一次退出考试")
            mBackClickedTime = now
        }
        return true
    }

    /**
     * Wires the back icon, page tracking and the submit button. The paper itself is loaded by
     * initData.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Keeps the screen on for the whole exam, including while recording.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        val ivBack = contentView.findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            onBackPressedSupport()
        }

        val vpContent = contentView.findViewById<ViewPager>(R.id.vp_exam_content)
        // When the page changes, the question index is read from the new page's fragment, because
        // a page may start at any index. Page types not listed, such as the plan-AI fragments,
        // leave mCurrentQuestion unchanged. The title is then refreshed for the new question.
        vpContent.addOnPageChangeListener(object : VpPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                val fragment = getCurrentFragment()
                if (fragment is InterviewTestQuestionFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                } else if (fragment is InterviewTestMaterialQuestionFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                } else if (fragment is InterviewTestQuestionCorrectAndViewReportFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                } else if (fragment is InterviewTestMaterialQuestionCorrectAndViewReportFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                }
                showPageTitle()
            }
        })

        // Submit routing checks retry mode first, then report viewing, then correcting, then
        // answering. Only the last two are guarded by mSubmitTap, which a result callback or a
        // cancel resets.
        val tvSubmit = contentView.findViewById<TextView>(R.id.tv_submit_paper)
        tvSubmit.setOnClickListener {
            // Retry mode. Only plan-AI pages supply a time and stop state; any other page leaves
            // stopRecord false, which shows the stop-recording toast.
            if(isPlanAIInterviewRetry) {
                var audioTime  = 0L
                var stopRecord = false
                when (val fragment = getCurrentFragment()) {
                    is InterviewTestQuestionPlanAiFragment -> {
                        audioTime = fragment.getMTotalTime()
                        stopRecord = fragment.isStopAudio()
                    }

                    is InterviewTestQuestionCorrectAndViewReportPlanAiFragment -> {
                        audioTime = fragment.getMTotalTime()
                        stopRecord = fragment.isStopAudio()
                    }
                }
                // The audio time must be at least 2 once recording has stopped; uploadRes then
                // runs under the retry record id, not the module id.
                if (!stopRecord) {
                    ToastUtils.showToast("请先停止录音")
                } else if (audioTime < 2) {
                    ToastUtils.showToast("音频不足2s，无法提交")
                } else {
                    mPresenter.uploadRes(mPlanAIInterviewRetryId)
                }
            } else if (mIsViewReport) {
                // Report viewing opens a detail screen for the current question. Media is looked
                // up under the paper id, and the submitted answer type falls back to 1 when no
                // submit record exists.
                val answerPath =
                    TestMediaAnswerListUtils.getAnswerPath(mPaperId, mCurrentQuestion)
                val answerType =
                    TestMediaAnswerListUtils.getAnswerType(mPaperId, mCurrentQuestion)
                val question = mQuestions[mCurrentQuestion]
                val correctionRecord = question.teacherCorrectionRecord
                val answerTypeChange =
                    question.studentSubmitRecord?.answerType ?: 1
                start(
                    InterviewCorrectFinishOrReportDetailDelegate.newStudentReportInstance(
                        answerPath,
                        answerType,
                        answerTypeChange,
                        mPaperId,
                        mStudentUserId,
                        mModuleId,
                        mCurrentQuestion,
                        correctionRecord
                    )
                )
            } else if (mIsCorrect && !mSubmitTap) {
                // Correcting: uploads the teacher's correction media. The result comes back
                // through onUploadCorrectSuccess or onUploadCorrectFail.
                mSubmitTap = true
                mPresenter.uploadCorrectRes(mCorrectId)
            } else if (!mIsCorrect && !mSubmitTap) {
                // Set before the checks. Each early-exit branch below has to reset it, or later
                // submits stay blocked.
                mSubmitTap = true
                var audioTime  = 0L
                var stopRecord = false
                // Defaults to audio when the current page is not a single-question fragment. A
                // material page records one answer per sub-question in its drawer, so there only
                // a running recording stops the submit, not the 2 s length.
                var answerType = CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO
                // Only the single-question fragment reports an answer type. The plan-AI and
                // material fragments keep the audio default, so they go through the audio checks.
                when (val fragment = getCurrentFragment()) {
                    is InterviewTestQuestionFragment -> {
                        audioTime = fragment.getMTotalTime()
                        answerType = fragment.getAnswerType()
                        stopRecord = fragment.isStopAudio()
                    }

                    is InterviewTestQuestionPlanAiFragment -> {
                        audioTime = fragment.getMTotalTime()
                        stopRecord = fragment.isStopAudio()
                    }

                    is InterviewTestMaterialQuestionFragment -> {
                        stopRecord = fragment.isStopAudio()
                    }
                }

                // In plan mode, SpUtils.getIsPlan() sends the answers straight to upload and skips
                // the recording checks and the correction-count prompt. Otherwise the remaining
                // count is fetched first, and onCheckCorrectNumSuccess decides whether to upload.
                when (answerType) {
                    CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO -> {
                        if (SpUtils.getIsPlan()) {
                            mPresenter.uploadRes(mModuleId)
                        } else if (!stopRecord) {
                            ToastUtils.showToast("请先停止录音")
                            mSubmitTap = false
                        } else if (audioTime < 2 && getCurrentFragment() !is InterviewTestMaterialQuestionFragment) {
                            ToastUtils.showToast("音频不足2s，无法提交")
                            mSubmitTap = false
                            return@setOnClickListener
                        } else {
                            mPresenter.checkCorrectNum(SpUtils.getUserId(), mIsQRScan)
                        }
                    }

                    // Video answers have no recording-stop or length check before the count check.
                    CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO  -> {
                        if (SpUtils.getIsPlan()) {
                            mPresenter.uploadRes(mModuleId)
                        } else {
                            mPresenter.checkCorrectNum(SpUtils.getUserId(), mIsQRScan)
                        }
                    }

                    else -> {
                    }
                }

            }
            // Pauses media on all loaded pages after each submit-button branch, except the early
            // return above.
            stopPlaying()
        }
    }

    /**
     * Pages the pager has not loaded, or has let go, have no view and nothing playing.
     */
    private fun stopPlaying() {
        mFragments.forEach {
            if (it is IMediaContainer && it.view != null) {
                it.pauseMedia()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Reads the mode flags, shows or labels the submit button for that mode, then asks the
     * presenter for the paper. Correcting and report viewing load an existing paper; answering
     * creates one for the module, user and class.
     */
    override fun initData() {
        mPresenter = InterviewStartTestPresenter(this)
        // A missing boolean key reads as false, so the ?: defaults only apply when arguments
        // itself is null.
        mIsViewReport = arguments?.getBoolean(KEY_VIEW_REPORT) ?: false
        mIsCorrect = arguments?.getBoolean(KEY_CORRECT) ?: false
        mIsQRScan = arguments?.getBoolean(KEY_IS_QRSCAN) ?: false
        // The 1 default only covers null arguments; a bundle without the key yields 0.
        mPackCorrectType = arguments?.getInt(KEY_PACK_CORRECT_TYPE) ?: 1
        // Correcting reads every id, because both the correction cache and submitCorrect need the
        // correct, paper, module and student ids.
        if (mIsCorrect) {
            // 批改
            mIsCorrectFinish = arguments?.getBoolean(KEY_CORRECT_FINISH) ?: false
            if (mIsCorrectFinish) {
                getContentView().findViewById<TextView>(R.id.tv_submit_paper).visibility = View.GONE
            } else {
                getContentView().findViewById<TextView>(R.id.tv_submit_paper).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_submit_paper).text = "发送"
            }
            mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
            mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
            mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
            mStudentUserId = arguments?.getInt(KEY_STUDENT_USER_ID) ?: 0
            mTeacherName = arguments?.getString(KEY_TEACHER_NAME) ?: ""
            mClassName = arguments?.getString(KEY_CLASS_NAME) ?: ""
            // mCorrectId holds the correction id here. In report viewing below it is still 0.
            mPresenter.getTestPaper(mPaperId, mCorrectId)
        } else if (mIsViewReport) {
            // 查看报告
            getContentView().findViewById<TextView>(R.id.tv_submit_paper).visibility = View.VISIBLE
            mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
            mPresenter.getTestPaper(mPaperId, mCorrectId)
        } else {
            // 开始答题
            getContentView().findViewById<TextView>(R.id.tv_submit_paper).visibility = View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_submit_paper).text = "提交试卷"
            mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
            mClassId = arguments?.getInt(KEY_CLASS_ID) ?: 0
            // In answering mode the paper id is not known yet; initTestPaper takes it from the
            // returned paper.
            mPresenter.createPaper(mModuleId, SpUtils.getUserId(), mClassId)
        }
    }

    /**
     * Public entry that receives a loaded paper. Null shows a no-paper toast and leaves the
     * screen. Otherwise the paper id is taken from the paper before initTestPage runs, because
     * every answer detail and fragment is created with mPaperId. Any exception in the build is
     * caught and only printed.
     */
    fun initTestPaper(paperContent: PaperMainBean?) {
        try {
            if (paperContent == null) {
                ToastUtils.showToast("暂无试卷")
                if (preFragment != null) {
                    pop()
                } else {
                    activity?.finish()
                }
            } else {
                mPaper = paperContent
                mPaperId = paperContent.id
                initVpPager(initTestPage())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the per-question correction button only when correcting: a view action for a finished
     * correction, a correct action otherwise. It is hidden in the other modes. Both actions pause
     * media first and look up the current question's media under the correction id.
     */
    private fun initCorrectBtn() {
        if (mIsCorrect && mIsCorrectFinish) {
            // 显示查看按钮
            getContentView().findViewById<TextView>(R.id.tv_correct).visibility = View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_correct).text = "查看"
            getContentView().findViewById<TextView>(R.id.tv_correct).setOnClickListener {
                this@InterviewStartTestDelegate.stopPlaying()
                // Opens the finished-correction detail for mCurrentQuestion, passing the teacher
                // record already saved on the question.
                val answerPath =
                    TestMediaAnswerListUtils.getAnswerPath(mCorrectId, mCurrentQuestion)
                val answerType =
                    TestMediaAnswerListUtils.getAnswerType(mCorrectId, mCurrentQuestion)
                val question = mQuestions[mCurrentQuestion]
                val correctionRecord = question.teacherCorrectionRecord
                val answerTypeChange =
                    question.studentSubmitRecord?.answerType ?: 1
                start(
                    InterviewCorrectFinishOrReportDetailDelegate.newCorrectFinishInstance(
                        answerPath,
                        answerType,
                        answerTypeChange,
                        mCorrectId,
                        mStudentUserId,
                        mModuleId,
                        mCurrentQuestion,
                        correctionRecord
                    )
                )
            }
        } else if (mIsCorrect && !mIsCorrectFinish) {
            // 显示去批改按钮
            getContentView().findViewById<TextView>(R.id.tv_correct).visibility = View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_correct).text = "批改"
            getContentView().findViewById<TextView>(R.id.tv_correct).setOnClickListener {
                this@InterviewStartTestDelegate.stopPlaying()
                // Opens the correction editor for mCurrentQuestion, passing the question text
                // instead of a correction record.
                val answerPath =
                    TestMediaAnswerListUtils.getAnswerPath(mCorrectId, mCurrentQuestion)
                val answerType =
                    TestMediaAnswerListUtils.getAnswerType(mCorrectId, mCurrentQuestion)
                val question = mQuestions[mCurrentQuestion]
                val answerTypeChange =
                    question.studentSubmitRecord?.answerType ?: 1
                val questionContent = question.smallMainQuestionContent
                start(
                    InterviewCorrectDetailDelegate.newInstance(
                        answerPath,
                        answerType,
                        answerTypeChange,
                        mCorrectId,
                        mStudentUserId,
                        mModuleId,
                        mCurrentQuestion,
                        questionContent
                    )
                )
            }
        } else {
            getContentView().findViewById<TextView>(R.id.tv_correct).visibility = View.GONE
        }
    }

    private fun initVp(){
         val vpContent = getContentView().findViewById<ViewPager>(R.id.vp_exam_content)
        // Child fragment manager, so the page fragments live under this delegate. The adapter gets
        // mFragments, so it must already be filled by initTestPage.
        val adapter = TestPaperAdapter(this.childFragmentManager, mFragments)
        vpContent.adapter = adapter
    }

    /**
     * An empty answer list means the paper has no small questions: a toast is shown and the screen
     * is left before any pager setup.
     */
    private fun initVpPager(questionList: ArrayList<TestAnswerDetailBean>) {
        if (questionList.isNotEmpty()) {
            initTestAnswerListCache(questionList)
        } else {
            ToastUtils.showToast("暂无试卷")
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
            return
        }
        // Order matters here. The answer cache is filled before showPageTitle reads an answer
        // detail from it, and the adapter is set before the title looks up the current fragment.
        initVp()
        showPageTitle()
        initCorrectBtn()
    }

    /**
     * Walks big questions, then questions, then small questions, building one answer detail per
     * small question and the page fragments. index counts small questions and pageCount counts
     * pages. Example: question A with 3 small questions and no material, then question B with
     * material and 2 small questions. A gives pages 0–2 with indexes 0–2; B is page 3 holding
     * indexes 3–4. The result is mPageCount 4, 5 answer details, 5 entries in mQuestions and 4
     * fragments.
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        var pageCount = 0
        var index = 0
        val list = ArrayList<TestAnswerDetailBean>()
        mPaper?.examV2BigQuestionMainList?.forEach { paperVo ->
            paperVo.examV2QuestionMainList?.forEach questionMainList@{ questionVo ->
                val smallQuestionList =
                    questionVo.examV2SmallQuestionMainList
                val questionMaterialList = questionVo.examV2QuestionMaterialList
                // With no material, each small question becomes its own page.
                if (questionMaterialList.isNullOrEmpty()) {
                    // 只有小题, 每个小题单独一页
                    smallQuestionList.forEach { smallQuestion ->
                        val answerData =
                            TestAnswerDetailBean(
                                index,
                                mPaperId,
                                paperVo.id,
                                paperVo.getBigQuestionName(),
                                questionVo.id,
                                questionVo.questionMainName,
                                smallQuestion.id,
                                smallQuestion.smallMainRightOption,
                                pageCount,
                                smallQuestion.smallMainExampointPath,
                                smallQuestion.smallMainType
                            )
                        // Answering mode builds input fragments; correcting and report viewing
                        // build read-only fragments with the student's submitted media attached.
                        if (!mIsCorrect && !mIsViewReport) {
                            if (mPackCorrectType == 2) {
                                try {
                                    // Plan-AI pages get this delegate as listener, so they can
                                    // call onResubmit. If creation throws, no fragment is added,
                                    // but the answer detail and question are still recorded below.
                                    val planAiFragment = InterviewTestQuestionPlanAiFragment.newInstance(
                                        mPaperId,
                                        mModuleId,
                                        pageCount,
                                        index,
                                        mPackCorrectType,
                                        smallQuestion
                                    )
                                    planAiFragment.setMOnInterviewListener(this)
                                    mFragments.add(planAiFragment)
                                }catch (e : Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                mFragments.add(
                                    InterviewTestQuestionFragment.newInstance(
                                        mPaperId,
                                        mModuleId,
                                        pageCount,
                                        index,
                                        smallQuestion
                                    )
                                )
                            }
                        } else {
                            // In correcting or report mode with plan-AI pages, the bottom submit
                            // button is hidden for every such question.
                            if (mPackCorrectType == 2) {
                                getContentView().findViewById<TextView>(R.id.tv_submit_paper).visibility = View.GONE
                                val reportPageFragment = InterviewTestQuestionCorrectAndViewReportPlanAiFragment.newInstance(
                                    mCorrectId,
                                    mPaperId,
                                    mModuleId,
                                    pageCount,
                                    index,
                                    mPackCorrectType,
                                    smallQuestion
                                )
                                reportPageFragment.setMOnInterviewListener(this)
                                mFragments.add(reportPageFragment)
                            } else {
                                mFragments.add(
                                    InterviewTestQuestionCorrectAndViewReportFragment.newInstance(
                                        mCorrectId,
                                        mPaperId,
                                        mModuleId,
                                        pageCount,
                                        index,
                                        smallQuestion
                                    )
                                )
                            }
                            // Copies the student's submitted media URL into the answer detail, so
                            // the cache built from this list carries it.
                            addQuestionMediaData(smallQuestion, answerData)
                        }
                        // The answer detail, mQuestions and index advance together, so an answer
                        // detail's index and its position in mQuestions match.
                        list.add(answerData)
                        index += 1
                        pageCount += 1
                        mQuestions.add(smallQuestion)
                    }
                    // Moves on to the next question in the inner loop; the material branch below
                    // is not reached for this question.
                    return@questionMainList
                } else {
                    // 有材料题, 整个材料题算作一页

                    if (!mIsCorrect && !mIsViewReport) {
                        // The whole material question becomes one page whose first question index
                        // is the current index.
                        mFragments.add(
                            InterviewTestMaterialQuestionFragment.newInstance(
                                mPaperId,
                                mModuleId,
                                pageCount,
                                index,
                                questionVo
                            )
                        )
                    } else {
                        mFragments.add(
                            InterviewTestMaterialQuestionCorrectAndViewReportFragment.newInstance(
                                mCorrectId,
                                mPaperId,
                                mModuleId,
                                pageCount,
                                index,
                                questionVo
                            )
                        )
                    }
                    // All sub-questions share the material page's pageCount; only index advances
                    // per sub-question.
                    smallQuestionList.forEach { smallQuestion ->
                        val answerData =
                            TestAnswerDetailBean(
                                index,
                                mPaperId,
                                paperVo.id,
                                paperVo.getBigQuestionName(),
                                questionVo.id,
                                questionVo.questionMainName,
                                smallQuestion.id,
                                smallQuestion.smallMainRightOption,
                                pageCount,
                                smallQuestion.smallMainExampointPath,
                                smallQuestion.smallMainType
                            )
                        if (mIsCorrect || mIsViewReport) {
                            addQuestionMediaData(smallQuestion, answerData)
                        }
                        list.add(answerData)
                        index += 1
                        mQuestions.add(smallQuestion)
                    }
                    // The page advances once, after all of its sub-questions.
                    pageCount += 1
                }
            }
        }
        mPageCount = pageCount
        return list
    }

    /**
     * Fills the remark and answer list only when the student has a submit record. A type of 1 is
     * marked audio and anything else video.
     */
    private fun addQuestionMediaData(
        subQuestion: BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        answerDetail: TestAnswerDetailBean
    ) {
        val studentSubmitRecord = subQuestion.studentSubmitRecord
        if (studentSubmitRecord != null) {
            // 答案类型：音频/视频
            answerDetail.mRemark = if (studentSubmitRecord.type == 1) "ANSWER_TYPE_AUDIO" else "ANSWER_TYPE_VIDEO"

            // A null or empty answerShow falls back to the raw answer. An answer without "http" is
            // treated as a path and gets the fixed media host prefixed; one containing it is used
            // as is.
            if ((studentSubmitRecord.answerShow == null) || (studentSubmitRecord.answerShow == "")) {
                val answer = studentSubmitRecord.answer
                if (answer.contains("http")) {
                    answerDetail.mAnswerList.add(answer)
                } else  {
                    answerDetail.mAnswerList
                        .add("https://static.media-host.example${answer}")
                }
            } else {
                answerDetail.mAnswerList.add(studentSubmitRecord.answerShow)
            }
        }
    }

    /**
     * The cache key depends on the mode: the correction id when correcting, the paper id for a
     * report, and the module id when answering. The lookups in showPageTitle and the upload flows
     * use the same key, so they must agree. Correcting also creates one empty teacher correction
     * slot per question.
     */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        this.mQuestionList = questionList
        if (mIsCorrect) {
            InterviewCorrectRecordUtils.initTeacherCorrectList(mCorrectId, questionList.size)
            TestAnswerListUtils.initUserAnswerList(mCorrectId, questionList)
        } else if (mIsViewReport) {
            TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
        } else {
            TestAnswerListUtils.initUserAnswerList(mModuleId, questionList)
        }
    }

    /**
     * Updates the header for mCurrentQuestion. In report mode the submit button also shows whether
     * the question has been corrected.
     */
    private fun showPageTitle() {
        var paperId = 0;
        // Picks the same cache key that initTestAnswerListCache used for this mode.
        if (mIsCorrect) {
            paperId = mCorrectId
        } else if (this.mIsViewReport) {
            paperId = mPaperId
            // Report mode colors the button red when there is no teacher correction record and
            // green when there is one. Without a context the colour lookup returns from the
            // method, and the type header below is not updated.
            if (mQuestions[mCurrentQuestion].teacherCorrectionRecord == null) {
                getContentView().findViewById<TextView>(R.id.tv_submit_paper).text = "查看〔未改〕"
                getContentView().findViewById<TextView>(R.id.tv_submit_paper)
                    .setTextColor(context?.resources?.getColor(com.cylavia.core.R.color.RedLite)
                        ?: return)
            } else {
                getContentView().findViewById<TextView>(R.id.tv_submit_paper).text = "查看〔已改〕"
                getContentView().findViewById<TextView>(R.id.tv_submit_paper)
                    .setTextColor(context?.resources?.getColor(com.cylavia.core.R.color.GreenLite)
                        ?: return)

                // Tells a corrected single-question report page that it has been corrected.
                if (getCurrentFragment() is InterviewTestQuestionCorrectAndViewReportFragment) {
                    (getCurrentFragment() as InterviewTestQuestionCorrectAndViewReportFragment).setIsCorrect(
                        true)
                }
            }
        } else {
            paperId = mModuleId
        }
        // The header is shown only for single-question pages. Example: mCurrentQuestion 2 of 5
        // questions reads "3 / 5", after the type label and the question name from the cached
        // detail.
        val testAnswerDetail = TestAnswerListUtils.getAnswerDetail(paperId, mCurrentQuestion)
        if (getCurrentFragment() is InterviewTestQuestionFragment || getCurrentFragment() is InterviewTestQuestionCorrectAndViewReportFragment) {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_question_type).text =
                "${getQuestionTypeName(testAnswerDetail.mType)}${testAnswerDetail.mModuleName}"
            getContentView().findViewById<TextView>(R.id.tv_question_index).text =
                "${mCurrentQuestion + 1} / ${mQuestions.size}"
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.GONE

        }
    }

    /**
     * Uses the pager position, so mFragments must be in the same order as the adapter's pages.
     */
    private fun getCurrentFragment(): Fragment {
        return mFragments[mCurrentPage]
    }

    /**
     * Registers for sub-page change broadcasts and picks up the jump interface when the activity
     * provides it. The receiver is unregistered in onDetach.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        NewAPiUtils.registerReceiverTool(activity, mTestSubPageJumpReceiver, intentFilter)
        if (activity is AnswerJumpInter) {
            mAnswerJumpInter = context as AnswerJumpInter
        }
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
        mAnswerJumpInter = null
    }

    /**
     * A sub-page change broadcast moves mCurrentQuestion to its target index without changing the
     * page. Later correction, report and title lookups then use that sub-question. A null parse
     * result is ignored.
     */
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val jsonInfo = TestUtils.getSubPageChange(intent)
            jsonInfo?.let {
                mCurrentQuestion = it.mTargetQuestionIndex
            }
        }
    }

    /**
     * True while a submit, upload or count check is in flight. Every success, failure and cancel
     * path sets it back to false.
     */
    private var mSubmitTap  = false

    /**
     * Handles a successful paper submit. The answering cache under the module id is cleared, and
     * plan tasks are submitted except in report mode. A QR-scan entry then shows a loading dialog
     * and, after 1000 ms, the optional tip dialog and the report broadcast. Other entries
     * broadcast list refreshes instead. Then the screen is popped, finished, or, for plan-AI
     * papers, switched in place to report mode.
     */
    fun onSubmitPaperSuccess(paperId: Int, recordIds: List<Int>, correctionIds: List<Int>) {
        ToastUtils.showToast("交卷成功")
        TestAnswerListUtils.clearUserAnswerList(mModuleId)
        if (SpUtils.getIsPlan() && !mIsViewReport) {
            mPresenter.submitPlanTask(paperId)
        }
        // QR-scan entries capture the activity before the delay, so the delayed block works with
        // that reference.
        if (mIsQRScan) {
            LoaderDialog.showLoading(this)
            val act = activity
            // When the tip preference is on (default true), the report broadcast waits until the
            // tip dialog is dismissed; otherwise it is sent at once. The activity is finished
            // right after either path.
            ThreadUtils.runOnUIThreadDelay({
                LoaderDialog.stopAllLoading()
                if (com.cylavia.core.utils.storage.SpUtils.readBoolean(SpType.SHOW_INTERVIEW_TEST_TIP, true)) {
                    val dialog = CustomInterviewTestTipDialog(act)
                    dialog.show()
                    dialog.setOnDismissListener {
                        viewInterviewTestReport(paperId, act)
                    }
                } else {
                    viewInterviewTestReport(paperId, act)
                }
                act?.finish()
            }, 1000)
        } else {
            val refreshIntent = Intent().apply {
                action = FILTER_INTERVIEW_TEST_REFRESH
            }
            NewAPiUtils.sendBroadcastHandler(context, refreshIntent)

            val categoryRefreshIntent = Intent().apply {
                action = "categoryRefresh"
            }
            NewAPiUtils.sendBroadcastHandler(context, categoryRefreshIntent)
        }
        // Only when there is no previous fragment and the entry was not a QR scan does the plan-AI
        // reveal or activity finish below happen.
        if (preFragment != null) {
            pop()
        } else {
            if (!mIsQRScan) {
                if (mPackCorrectType == 2) {
                    if (mFragments.size > 0) {
                        // Record and correction ids are matched to fragments by page position. A
                        // missing entry is caught and leaves -1 for that page.
                        mFragments.forEachIndexed { index, fragment ->
                            if (fragment is InterviewTestQuestionPlanAiFragment) {
                                var recordId = -1
                                var correctionId = -1
                                try {
                                    recordId = recordIds[index]
                                    correctionId = correctionIds[index]
                                }catch (e : Exception) {
                                    e.printStackTrace()
                                }
                                fragment.showGuaGuaLeView(recordId, correctionId)
                            } else if (fragment is InterviewTestQuestionCorrectAndViewReportPlanAiFragment) {
                                var recordId = -1
                                var correctionId = -1
                                try {
                                    recordId = recordIds[index]
                                    correctionId = correctionIds[index]
                                }catch (e : Exception) {
                                    e.printStackTrace()
                                }
                                fragment.showGuaGuaLeView(recordId, correctionId)
                            }
                        }
                    }
                    // Switches this screen into report mode, so back exits in one press and the
                    // submit button is hidden.
                    mIsViewReport = true
                    getContentView().findViewById<TextView>(R.id.tv_submit_paper).visibility = View.GONE
                } else {
                    activity?.finish()
                }
            }
        }
        mSubmitTap = false
    }

    private fun viewInterviewTestReport(
        paperId: Int,
        act: FragmentActivity?
    ) {
        // Broadcast limited to the app package, asking it to open the report for paperId.
        val intent = Intent().apply {
            action = "interviewTest"
            putExtra("viewReport", true)
            putExtra("paperId", paperId)
            `package` = "com.cylavia.academy"
        }
        act?.sendBroadcast(intent)
    }

    /**
     * After corrections are submitted, it broadcasts a correction-list refresh, clears the
     * correction's answer cache and leaves the screen.
     */
    fun onSubmitCorrectSuccess() {
        val refreshIntent = Intent().apply {
            action = FILTER_INTERVIEW_CORRECT_REFRESH
        }
        NewAPiUtils.sendBroadcastHandler(context, refreshIntent)

        ToastUtils.showToast("批改成功")
        TestAnswerListUtils.clearUserAnswerList(mCorrectId)
        mSubmitTap = false
        if (preFragment != null) {
            pop()
        } else {
            activity?.finish()
        }
    }

    fun onSubmitPaperFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }

    fun onSubmitCorrectFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }

    /**
     * Shows the upload dialog at 0 of totalFileSize. On first use it creates the dialog, resets it
     * on every dismiss, and binds retry and cancel. Cancel stops all upload tasks and re-enables
     * submit.
     */
    fun onUploadProgressStart(totalFileSize: Long) {
        if (mUploadDialog == null) {
            mUploadDialog = CustomDialogUpload(requireContext())
            mUploadDialog?.setOnDismissListener {
                this.mUploadDialog?.reset()
            }
            mUploadDialog?.setOnUpdateClickListener(object : CustomDialogUpload.OnUpdateClickListener {
                override fun onRetryClick() {
                    // Retry uploads under the same id as the submit that started the upload.
                    if (isPlanAIInterviewRetry) {
                        mPresenter.uploadRes(mPlanAIInterviewRetryId)
                    } else if (mIsCorrect) {
                        mPresenter.uploadCorrectRes(mCorrectId)
                    } else {
                        mPresenter.uploadRes(mModuleId)
                    }
                }

                override fun onCancelClick() {
                    mUploadDialog?.dismiss()
                    mPresenter.destroyAllUploadTasks()
                    mSubmitTap = false
                }
            })
        }
        mUploadDialog?.show()
        mUploadDialog?.setUploadProgress(0, totalFileSize)
    }

    /**
     * Forwards byte progress to the dialog; it does nothing if no upload dialog was created.
     */
    fun onUploadProgressChange(uploadSize: Long, totalFileSize: Long) {
        mUploadDialog?.setUploadProgress(uploadSize, totalFileSize)
    }

    /**
     * Once media is uploaded, the answers and uploaded-file map are submitted. With class id 0,
     * the module argument is the first big question's id from the paper (0 if unavailable);
     * otherwise it is mModuleId.
     */
    fun onUploadSuccess(userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>) {
        mUploadDialog?.dismiss()
        if (mClassId == 0) {
            mPresenter.submitPaper(
                SpUtils.getUserId(),
                mPaper?.examV2BigQuestionMainList?.first()?.id ?: 0,
                mPaperId,
                mClassId,
                userAnswerList,
                resultMap,
                mPackCorrectType
            )
        } else {
            mPresenter.submitPaper(
                SpUtils.getUserId(),
                mModuleId,
                mPaperId,
                mClassId,
                userAnswerList,
                resultMap,
                mPackCorrectType
            )
        }
    }

    /**
     * Submits the teacher's corrections with every id, the full question list and the
     * uploaded-file map.
     */
    fun onUploadCorrectSuccess(correctList: ArrayList<InterviewCorrectRecordBean>, resultMap: ArrayMap<Int, String>) {
        mUploadDialog?.dismiss()
        mPresenter.submitCorrect(mCorrectId, mStudentUserId, SpUtils.getUserId(), mModuleId, mPaperId, mClassId, mQuestions, correctList, resultMap, mTeacherName, mClassName)
    }

    /**
     * ERROR_NO_DATA shows a dialog that some questions are unfinished, ERROR_UPLOAD_NET_ERROR
     * switches the upload dialog to retry, and ERROR_UPLOAD_URL_ERROR closes it with a recording
     * upload error. Any other code only re-enables submit.
     */
    fun onUploadFail(failIndex: Long, errorCode: Int) {
        when (errorCode) {
            InterviewStartTestPresenter.ERROR_NO_DATA -> {
                val dialog = SubmitPaperDialog(requireContext(), "还有试题尚未完成，\n请完成后在交卷 ")
                dialog.setOnBtnClickListener(object : SubmitPaperDialog.OnBtnClickListener {
                    override fun sure() {
                        dialog.dismiss()
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            InterviewStartTestPresenter.ERROR_UPLOAD_NET_ERROR -> {
                mUploadDialog?.showRetry(true)
            }
            InterviewStartTestPresenter.ERROR_UPLOAD_URL_ERROR -> {
                mUploadDialog?.dismiss()
                ToastUtils.showLongToast("录音文件上传失败！请重新上传或者重新录音！")
            }
        }
        mSubmitTap = false
    }

    /**
     * Handles only the no-data and network-error codes. A URL error gets no dialog change here,
     * but every code re-enables submit.
     */
    fun onUploadCorrectFail(failIndex: Long, errorCode: Int) {
        when (errorCode) {
            InterviewStartTestPresenter.ERROR_NO_DATA -> {
                val dialog = SubmitPaperDialog(requireContext(), "还有试题未批改，\n请批改后再发送 ")
                dialog.setOnBtnClickListener(object : SubmitPaperDialog.OnBtnClickListener {
                    override fun sure() {
                        dialog.dismiss()
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            InterviewStartTestPresenter.ERROR_UPLOAD_NET_ERROR -> {
                mUploadDialog?.showRetry(true)
            }
        }
        mSubmitTap = false
    }



    /**
     * Confirms a submit against the remaining correction count. Int.MAX_VALUE gets a plain confirm
     * without a count; any other positive count is shown, for example 3 remaining with 1 used.
     * Zero or less offers purchase instead. The dialog can't be cancelled, so only its two buttons
     * close it.
     */
    fun onCheckCorrectNumSuccess(correctNum: Int) {
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        if (correctNum > 0) {
            if (correctNum == Int.MAX_VALUE) {
                dialog.setCon("是否确认交卷？")
            } else {
                dialog.setCon("剩余批改次数为$correctNum，是否确认交卷？需要消耗1次批改。")
            }
            dialog.setGoTxt("交卷")
            dialog.setOnBtnClickListener(
                object : BaseTipDialog.OnBtnClickListener {
                    override fun go() {
                        // Confirming starts the media upload under the module id; mSubmitTap stays
                        // set until the upload callbacks clear it.
                        mPresenter.uploadRes(mModuleId)
                        dialog.dismiss()
                    }

                    override fun cancel() {
                        dialog.dismiss()
                        mSubmitTap = false
                    }
                })
        } else {
            dialog.setCon("剩余批改次数为0，是否购买批改次数？")
            dialog.setGoTxt("去购买")
            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    mSubmitTap = false
                    dialog.dismiss()
                    // Re-enables submit before opening the purchase screen.
                    start(InterviewTestPayDelegate.newInstance(1))
                }

                override fun cancel() {
                    dialog.dismiss()
                    mSubmitTap = false
                }
            })
        }
    }

    /**
     * Shows the error and re-enables submit.
     */
    fun onCheckCorrectNumFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }

    /**
     * Shows the media views on all media pages when this screen becomes visible. Unlike
     * stopPlaying it does not check for a view, so each page is wrapped and one throw does not
     * stop the rest.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        mFragments.forEach {
            if (it is IMediaContainer) {
                try{
                    it.showMediaView()
                }catch (e : Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Hides and pauses media on all media pages when the screen is covered; each page is handled
     * in its own try.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mFragments.forEach {
            if (it is IMediaContainer) {
                try{
                    it.hideMediaView()
                    it.pauseMedia()
                }catch (e : Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

     /**
      * Enters retry mode for one plan-AI record. The submit button is shown again and the answer
      * cache is re-seeded under recordId, which the retry upload uses. The flag is set before the
      * colour lookup. Without a context the method returns there, so the id and cache keep their
      * earlier values.
      */
     override fun onResubmit(recordId : Int) {
        getContentView().findViewById<TextView>(R.id.tv_submit_paper).visibility = View.VISIBLE
        getContentView().findViewById<TextView>(R.id.tv_submit_paper).text = "提交试卷"
        isPlanAIInterviewRetry = true
        getContentView().findViewById<TextView>(R.id.tv_submit_paper).setTextColor(context?.resources?.getColor(
            com.nzh.repository.R.color.ColorMain) ?: return)
        mPlanAIInterviewRetryId = recordId
         mQuestionList?.let {
             TestAnswerListUtils.initUserAnswerList(recordId, it)
         }
     }

    /**
     * Maps the cached question type code to its header label; unknown codes give an empty label.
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
}
