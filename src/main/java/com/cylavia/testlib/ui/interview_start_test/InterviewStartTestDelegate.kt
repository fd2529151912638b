/*
 * Runs an interview-style test screen in one of three modes, picked from the arguments: taking an
 * exam, a teacher correcting a student's submission, or viewing a report. initData reads the mode
 * and asks InterviewStartTestPresenter for a paper. initTestPaper takes the loaded paper and
 * flattens it into ViewPager pages, one per plain sub-question and one per material question, then
 * seeds answer caches keyed by mModuleId, mPaperId or mCorrectId depending on mode. The submit
 * button starts a presenter chain (quota check, media upload, submit), and the presenter reports
 * back through the public on* callbacks. mCurrentPage follows the ViewPager page, while
 * mCurrentQuestion is the flat sub-question index used by mQuestions and the caches.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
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
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils as StorageSpUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewCorrectRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.ui.dialog.CustomDialogUpload
import com.cylavia.testlib.ui.dialog.CustomInterviewTestTipDialog
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import java.util.Date

/**
 * A BaseDelegate screen whose lifecycle hooks (initView, initData, onAttach, onDetach, visibility
 * callbacks) set up listeners, load data and manage media playback. Its mode flags are set once in
 * initData and decide every later branch.
 */
class InterviewStartTestDelegate : BaseDelegate() {
    companion object {
        /**
         * Broadcast actions sent after a successful correction or exam submit, so that other
         * screens listening for them can refresh their lists.
         */
        private const val FILTER_INTERVIEW_CORRECT_REFRESH = "FILTER_INTERVIEW_CORRECT_REFRESH"
        private const val FILTER_INTERVIEW_TEST_REFRESH = "FILTER_INTERVIEW_TEST_REFRESH"
        /**
         * Bundle keys shared by the three factories and initData. A key that a factory did not set
         * reads back as false, 0 or null in initData.
         */
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_CLASS_ID = "KEY_CLASS_ID"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        private const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID"
        private const val KEY_CORRECT = "KEY_CORRECT"
        private const val KEY_CORRECT_FINISH = "KEY_CORRECT_FINISH"
        private const val KEY_VIEW_REPORT = "KEY_VIEW_REPORT"
        private const val KEY_IS_QRSCAN = "KEY_IS_QRSCAN"
        private const val KEY_TEACHER_NAME = "KEY_TEACHER_NAME"
        private const val KEY_CLASS_NAME = "KEY_CLASS_NAME"

        /**
         * Exam-mode factory. classId defaults to 0, and onUploadSuccess picks its submit arguments
         * by whether mClassId is 0. isQRScan makes a successful submit go on to the report flow
         * instead of the refresh broadcasts.
         */
        fun newInstance(moduleId: Int, classId: Int = 0, isQRScan: Boolean = false): InterviewStartTestDelegate {
            val args = Bundle()
            val delegate = InterviewStartTestDelegate()
            args.putInt(KEY_MODULE_ID, moduleId)
            args.putInt(KEY_CLASS_ID, classId)
            args.putBoolean(KEY_IS_QRSCAN, isQRScan)
            delegate.arguments = args
            return delegate
        }

        /**
         * Report-mode factory. It stores only the paper id and the view flag, so the module id,
         * student id and correction fields stay 0 or false.
         */
        fun newInstance(paperId: Int, viewReport: Boolean): InterviewStartTestDelegate {
            val args = Bundle()
            val delegate = InterviewStartTestDelegate()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putBoolean(KEY_VIEW_REPORT, viewReport)
            delegate.arguments = args
            return delegate
        }

        /**
         * Correction-mode factory. When isCorrectFinish is true, the send button is hidden and the
         * correct button becomes a read-only "查看" entry.
         */
        fun newInstance(
            correctId: Int,
            paperId: Int,
            moduleId: Int,
            studentUserId: Int,
            isCorrect: Boolean,
            isCorrectFinish: Boolean,
            teacherName: String,
            className: String
        ): InterviewStartTestDelegate {
            val args = Bundle()
            val delegate = InterviewStartTestDelegate()
            args.putInt(KEY_CORRECT_ID, correctId)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_MODULE_ID, moduleId)
            args.putInt(KEY_STUDENT_USER_ID, studentUserId)
            args.putBoolean(KEY_CORRECT, isCorrect)
            args.putBoolean(KEY_CORRECT_FINISH, isCorrectFinish)
            args.putString(KEY_TEACHER_NAME, teacherName)
            args.putString(KEY_CLASS_NAME, className)
            delegate.arguments = args
            return delegate
        }
    }

    /**
     * In exam mode this id keys the answer cache, the upload and the cache clear on success. In
     * the other modes it is only forwarded to fragments and child screens.
     */
    private var mModuleId = 0

    // 班级id
    private var mClassId = 0

    // 试卷id
    private var mPaperId = 0

    // 批改记录id
    private var mCorrectId = 0

    // 学生用户id
    private var mStudentUserId = 0

    // 是否正在批改
    private var mIsCorrect = false

    // 是否查看报告
    private var mIsViewReport = false

    // 是否是扫码进入考试
    private var mIsQRScan = false

    // 是否批改完成
    private var mIsCorrectFinish = false

    // 试卷内页数
    private var mPageCount = 0

    // 当前页数
    private var mCurrentPage = 0

    // 试卷内fragment的集合
    private val mFragments = ArrayList<Fragment>()

    // 老师名称
    private var mTeacherName = ""

    // 班级名称
    private var mClassName = ""

    // 试卷相关数据
    private var mPaper: PaperMainBean? = null

    // 当前题目索引
    private var mCurrentQuestion = 0

    // 构建presenter对象
    private lateinit var mPresenter: InterviewStartTestPresenter

    // 二次back操作的点击时间记录
    private var mBackClickedTime = 0L

    // 当前试卷题目数据
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    // 上传的dialog
    private var mUploadDialog: CustomDialogUpload? = null

    // 是否点击提交
    private var mSubmitTap = false

    /**
     * Returns the layout resource id for BaseDelegate to inflate.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_interview_start_test
    }

    /**
     * In exam mode leaving takes two presses within 2000 ms, while correction and report modes pop
     * at once. For example, a first press at time t stores t and shows the toast; a second press
     * at t+1500 gives 1500 < 2000 and pops; a second press at t+2500 instead shows the toast again
     * and stores t+2500. The check that the stored time is not 0 keeps the very first press from
     * counting. The method always returns true, so the back event is consumed.
     */
    override fun onBackPressedSupport(): Boolean {
        val time = Date().time
        // 间隔两秒连续点击则正常退出
        if (time - mBackClickedTime < 2000 && mBackClickedTime != 0L) {
            pop()
        } else if (mIsCorrect || mIsViewReport) {
            pop()
        } else {
            ToastUtils.showToast("再按一次退出考试")
            mBackClickedTime = time
        }

        return true
    }

    /**
     * Wires the back, page-change and submit listeners. The window flag keeps the screen from
     * dimming during the test and is added on every call.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // 保持屏幕常亮
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 返回按钮
        contentView
            .findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressedSupport()
                }
            })

        // viewpager页面切换监听
        contentView
            .findViewById<ViewPager>(R.id.vp_exam_content)
            .addOnPageChangeListener(object : VpPageChangeAdapter() {
                // Page and question indexes differ because one material page holds several
                // sub-questions. The new page's fragment is asked for its question index. Any
                // other fragment type keeps the previous mCurrentQuestion. The title is refreshed
                // after both indexes are updated.
                override fun onPageSelected(position: Int) {
                    mCurrentPage = position
                    val currentFragment = getCurrentFragment()
                    var currentQuestion = mCurrentQuestion
                    if (currentFragment is InterviewTestQuestionFragment) {
                        currentQuestion = currentFragment.getQuestionIndex()
                    } else if (currentFragment is InterviewTestMaterialQuestionFragment) {
                        currentQuestion = currentFragment.getQuestionIndex()
                    } else if (currentFragment is InterviewTestQuestionCorrectAndViewReportFragment) {
                        currentQuestion = currentFragment.getQuestionIndex()
                    } else if (currentFragment is InterviewTestMaterialQuestionCorrectAndViewReportFragment) {
                        currentQuestion = currentFragment.getQuestionIndex()
                    }
                    mCurrentQuestion = currentQuestion
                    showPageTitle()
                }
            })

        // 提交试卷按钮点击事件处理
        contentView
            .findViewById<TextView>(R.id.tv_submit_paper)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Report mode opens the detail screen for the current question. mPaperId is
                    // used as the lookup id, matching the key under which report mode seeds its
                    // cache.
                    if (mIsViewReport) {
                        val answerPath = TestMediaAnswerListUtils.getAnswerPath(mPaperId, mCurrentQuestion)
                        val answerType = TestMediaAnswerListUtils.getAnswerType(mPaperId, mCurrentQuestion)
                        // mQuestions is indexed by the flat question index, so this works because
                        // mCurrentQuestion stays inside mQuestions.indices.
                        val question = mQuestions[mCurrentQuestion]
                        start(
                            InterviewCorrectFinishOrReportDetailDelegate.newStudentReportInstance(
                                answerPath,
                                answerType,
                                question.studentSubmitRecord?.answerType ?: 1,
                                mPaperId,
                                mStudentUserId,
                                mModuleId,
                                mCurrentQuestion,
                                question.teacherCorrectionRecord
                            )
                        )
                    } else if (mIsCorrect && !mSubmitTap) {
                        // 去发送
                        mSubmitTap = true
                        // mSubmitTap is set before the call, and it blocks further sends until a
                        // success or failure callback clears it.
                        mPresenter.uploadCorrectRes(mCorrectId)
                    } else if (!mIsCorrect && !mSubmitTap) {
                        // Exam mode does not upload directly. It first asks the presenter for the
                        // user's correction quota, and the answer arrives in
                        // onCheckCorrectNumSuccess or onCheckCorrectNumFail.
                        mSubmitTap = true
                        // 判断用户次数并考虑是否上传试卷
                        mPresenter.checkCorrectNum(SpUtils.getUserId(), mIsQRScan)
                    }
                    // Runs on every tap, including taps ignored because mSubmitTap is still set,
                    // so media is paused either way.
                    stopPlaying()
                }
            })
    }

    /**
     * Pauses media in every page fragment that implements IMediaContainer, not just the visible
     * one. A page that was swiped away can otherwise still be playing.
     */
    private fun stopPlaying() {
        for (fragment in mFragments) {
            if (fragment is IMediaContainer) {
                fragment.pauseMedia()
            }
        }
    }

    /**
     * The presenter is created first because every branch below calls it. With null arguments or
     * missing keys, each flag reads as false.
     */
    override fun initData() {
        mPresenter = InterviewStartTestPresenter(this)

        mIsViewReport = arguments?.getBoolean(KEY_VIEW_REPORT) ?: false
        // Correction is checked before report view, so if both flags were set, correction mode
        // would win.
        mIsCorrect = arguments?.getBoolean(KEY_CORRECT) ?: false
        mIsQRScan = arguments?.getBoolean(KEY_IS_QRSCAN) ?: false

        // 判断是否是批改模式
        if (mIsCorrect) {
            mIsCorrectFinish = arguments?.getBoolean(KEY_CORRECT_FINISH) ?: false
            if (mIsCorrectFinish) {
                // A finished correction has nothing left to send, so the button is hidden rather
                // than disabled.
                contentView.findViewById<TextView>(R.id.tv_submit_paper).visibility = View.GONE
            } else {
                contentView.findViewById<TextView>(R.id.tv_submit_paper).run {
                    visibility = View.VISIBLE
                    text = "发送"
                }
            }
            // These ids are read only in correction mode. In the other modes mCorrectId and
            // mStudentUserId stay 0, and the teacher and class names stay empty.
            mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
            mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
            mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
            mStudentUserId = arguments?.getInt(KEY_STUDENT_USER_ID) ?: 0
            mTeacherName = arguments?.getString(KEY_TEACHER_NAME) ?: ""
            mClassName = arguments?.getString(KEY_CLASS_NAME) ?: ""
            // 获取试卷数据
            mPresenter.getTestPaper(mPaperId)
        } else if (mIsViewReport) {
            // 如果是查看模式使用试卷id查询
            contentView.findViewById<TextView>(R.id.tv_submit_paper).visibility = View.VISIBLE
            // Report mode reads only the paper id, so mModuleId and mStudentUserId stay 0 in this
            // mode.
            mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
            // 获取试卷数据
            mPresenter.getTestPaper(mPaperId)
        } else {
            contentView.findViewById<TextView>(R.id.tv_submit_paper).run {
                visibility = View.VISIBLE
                text = "提交试卷"
            }
            // 考试模式获取模组id
            mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
            // mClassId stays 0 for a test started without a class. That value later selects the
            // first submitPaper branch in onUploadSuccess.
            mClassId = arguments?.getInt(KEY_CLASS_ID) ?: 0
            // 创建试卷
            mPresenter.createPaper(mModuleId, SpUtils.getUserId(), mClassId)
        }
    }

    /**
     * Accepts the loaded paper. A null paper, or a paper that flattens to no sub-questions, shows
     * a toast and leaves the screen. The steps run in this order because showPageTitle needs
     * mFragments and mQuestions filled and the cache seeded, and initVp needs the fragment list
     * built.
     */
    fun initTestPaper(data: PaperMainBean?) {
        if (data == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }
        mPaper = data
        // Overwrites mPaperId with the paper's own id before the pages are built, because every
        // fragment and TestAnswerDetailBean built next receives mPaperId.
        mPaperId = data.id
        // 初始化考试页
        val questionList = initTestPage()
        if (questionList.isEmpty()) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }
        // 初始化用户答案缓存
        initTestAnswerListCache(questionList)
        // 初始化vp及适配器
        initVp()
        // 展示页面标题
        showPageTitle()
        // 初始化批改按钮
        initCorrectBtn()
    }

    /**
     * The correct button has three states: finished correction opens a read-only detail,
     * unfinished correction opens the editor, and every other mode hides it. Both click handlers
     * stop media before leaving and look up answers by mCorrectId, the same key the correction
     * cache is seeded under.
     */
    private fun initCorrectBtn() {
        if (mIsCorrect && mIsCorrectFinish) {
            contentView.findViewById<TextView>(R.id.tv_correct).run {
                visibility = View.VISIBLE
                text = "查看"
            }
            contentView.findViewById<TextView>(R.id.tv_correct)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        stopPlaying()
                        val answerPath = TestMediaAnswerListUtils.getAnswerPath(mCorrectId, mCurrentQuestion)
                        val answerType = TestMediaAnswerListUtils.getAnswerType(mCorrectId, mCurrentQuestion)
                        val question = mQuestions[mCurrentQuestion]
                        start(
                            InterviewCorrectFinishOrReportDetailDelegate.newCorrectFinishInstance(
                                answerPath,
                                answerType,
                                question.studentSubmitRecord?.answerType ?: 1,
                                mCorrectId,
                                mStudentUserId,
                                mModuleId,
                                mCurrentQuestion,
                                question.teacherCorrectionRecord
                            )
                        )
                    }
                })
        } else if (mIsCorrect && !mIsCorrectFinish) {
            contentView.findViewById<TextView>(R.id.tv_correct).run {
                visibility = View.VISIBLE
                text = "批改"
            }
            contentView.findViewById<TextView>(R.id.tv_correct)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        stopPlaying()
                        val answerPath = TestMediaAnswerListUtils.getAnswerPath(mCorrectId, mCurrentQuestion)
                        val answerType = TestMediaAnswerListUtils.getAnswerType(mCorrectId, mCurrentQuestion)
                        val question = mQuestions[mCurrentQuestion]
                        start(
                            InterviewCorrectDetailDelegate.newInstance(
                                answerPath, answerType,
                                question.studentSubmitRecord?.answerType ?: 1,
                                mCorrectId, mStudentUserId, mModuleId, mCurrentQuestion
                            )
                        )
                    }
                })
        } else {
            contentView.findViewById<TextView>(R.id.tv_correct).run {
                visibility = View.GONE
            }
        }
    }

    // 初始化vp以及vp对应的Adapter
    private fun initVp() {
        // The adapter wraps mFragments as it stands, so this must run after initTestPage has
        // filled the list.
        contentView
            .findViewById<ViewPager>(R.id.vp_exam_content)
            .adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    // 初始化考试页
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        // Flattens big question, question main and small question into pages. For example, take
        // one big question holding main A with no material and 2 small questions, and main B with
        // material and 3 small questions. A gives pages 0 and 1 for questions 0 and 1. B gives
        // page 2 for questions 2 to 4. The result is mFragments of size 3, mQuestions of size 5
        // and mPageCount of 3.
        var questionIndex = 0
        var pageIndex = 0
        val questionList = ArrayList<TestAnswerDetailBean>()
        mPaper?.examV2BigQuestionMainList?.let { bigQuestion ->
            for (module in bigQuestion) {
                module.examV2QuestionMainList?.let { questionMain ->
                    for (question in questionMain) {
                        // 获取材料
                        val material = question.examV2QuestionMaterialList
                        // 获取小题实体
                        val subQuestion = question.examV2SmallQuestionMainList
                        // Without material, each small question gets its own fragment, and
                        // pageIndex and questionIndex both move by one per item.
                        if (material.isNullOrEmpty()) {
                            for (item in subQuestion) {
                                val answerDetail =
                                    TestAnswerDetailBean(
                                        questionIndex,
                                        mPaperId,
                                        module.id,
                                        module.bigQuestionName,
                                        question.id,
                                        question.questionMainName,
                                        item.id,
                                        item.smallMainRightOption,
                                        pageIndex,
                                        item.smallMainExampointPath,
                                        item.smallMainType
                                    )
                                // 非批改模式，非查看模式
                                if (!mIsCorrect && !mIsViewReport) {
                                    mFragments.add(
                                        InterviewTestQuestionFragment.newInstance(
                                            mPaperId, mModuleId, pageIndex, questionIndex, item
                                        )
                                    )
                                } else {
                                    mFragments.add(
                                        InterviewTestQuestionCorrectAndViewReportFragment.newInstance(
                                            mCorrectId, mPaperId, mModuleId, pageIndex, questionIndex, item
                                        )
                                    )
                                    // Stored media answers are attached only in correction and
                                    // report modes, where a student's submission exists to show.
                                    addQuestionMediaData(item, answerDetail)
                                }

                                // questionIndex always equals the item's position in questionList
                                // and in mQuestions, because all three are appended together.
                                questionList.add(answerDetail)
                                questionIndex++
                                pageIndex++
                                mQuestions.add(item)
                            }
                        } else {

                            // 普通模式
                            if (!mIsCorrect && !mIsViewReport) {
                                // With material, the whole question main gets one fragment, and
                                // all of its small questions share the same pageIndex.
                                mFragments.add(
                                    InterviewTestMaterialQuestionFragment.newInstance(
                                        mPaperId, mModuleId, pageIndex, questionIndex, question
                                    )
                                )
                            } else {
                                mFragments.add(
                                    InterviewTestMaterialQuestionCorrectAndViewReportFragment.newInstance(
                                        mCorrectId, mPaperId, mModuleId, pageIndex, questionIndex, question
                                    )
                                )
                            }

                            for (item in subQuestion) {
                                val answerDetail =
                                    TestAnswerDetailBean(
                                        questionIndex,
                                        mPaperId,
                                        module.id,
                                        module.bigQuestionName,
                                        question.id,
                                        question.questionMainName,
                                        item.id,
                                        item.smallMainRightOption,
                                        pageIndex,
                                        item.smallMainExampointPath,
                                        item.smallMainType
                                    )

                                if (mIsCorrect || mIsViewReport) {
                                    addQuestionMediaData(item, answerDetail)
                                }

                                questionList.add(answerDetail)
                                questionIndex++
                                mQuestions.add(item)
                            }
                            // The page advances once per material question, after its
                            // sub-questions. A material question with no small questions still
                            // takes a page.
                            pageIndex++
                        }
                    }
                }
            }
        }

        // Each pageIndex step adds exactly one fragment, so this count always matches
        // mFragments.size.
        mPageCount = pageIndex

        return questionList
    }

    // 向答题record中添加的小题的答案类型和路径，用于界面展示
    private fun addQuestionMediaData(item: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean, answerDetail: TestAnswerDetailBean) {
        // Does nothing if the student has no submit record, leaving mRemark and mAnswerList as
        // they were. Record type 1 becomes the audio marker, and every other type becomes the
        // video marker.
        item.studentSubmitRecord?.let {
            // 将录音类型替换成我们自己定义的类型，更加通用。
            if (it.type == 1) {
                answerDetail.mRemark = "ANSWER_TYPE_AUDIO"
            } else {
                answerDetail.mRemark = "ANSWER_TYPE_VIDEO"
            }
            // 添加路径
            answerDetail.mAnswerList.add("https://static.media-host.example${it.answer}")
        }
    }

    // 初始化试卷答案缓存
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        // Each mode keys its cache differently: mCorrectId for correction, mPaperId for report
        // view, mModuleId for exams. Initialising only when the cache is not already set up keeps
        // answers from an earlier visit to the same key. Correction mode also sizes a teacher
        // correction list to the question count.
        if (mIsCorrect) {
            // 初始化老师批改记录
            if (!InterviewCorrectRecordUtils.isTeacherCorrectListInit(mCorrectId, questionList.size)) {
                InterviewCorrectRecordUtils.initTeacherCorrectList(mCorrectId, questionList.size)
            }

            // 初始化答案缓存
            if (!TestAnswerListUtils.isUserAnswerListInit(mCorrectId, questionList)) {
                TestAnswerListUtils.initUserAnswerList(mCorrectId, questionList)
            }
        } else if (mIsViewReport) {
            // 初始化答案缓存
            if (!TestAnswerListUtils.isUserAnswerListInit(mPaperId, questionList)) {
                TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
            }
        } else {
            // 初始化答案缓存
            if (!TestAnswerListUtils.isUserAnswerListInit(mModuleId, questionList)) {
                TestAnswerListUtils.initUserAnswerList(mModuleId, questionList)
            }
        }
    }

    // 修改页面标题
    private fun showPageTitle() {
        // Chooses the same cache key as initTestAnswerListCache. In report mode it also relabels
        // and recolours the submit button by whether the current question has a teacher correction
        // record. The elvis return exits the whole method when there is no context, which skips
        // the title update.
        val id = if (mIsCorrect) {
            mCorrectId
        } else if (mIsViewReport) {
            if (mQuestions[mCurrentQuestion].teacherCorrectionRecord == null) {
                contentView.findViewById<TextView>(R.id.tv_submit_paper).run {
                    text = "查看〔未改〕"
                    setTextColor(this@InterviewStartTestDelegate.context?.resources?.getColor(R.color.RedLite) ?: return)
                }
            } else {
                contentView.findViewById<TextView>(R.id.tv_submit_paper).run {
                    text = "查看〔已改〕"
                    setTextColor(this@InterviewStartTestDelegate.context?.resources?.getColor(R.color.GreenLite) ?: return)
                }
            }
            mPaperId
        } else {
            mModuleId
        }
        // Reads the cached detail for the flat question index, which supplies the type code and
        // the big-question name shown below.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(id, mCurrentQuestion)
        val fragment = getCurrentFragment()
        // The type header appears only on single-question pages; material pages hide it. For
        // example, mCurrentQuestion 2 with 5 questions shows "3 / 5".
        if (fragment is InterviewTestQuestionFragment || fragment is InterviewTestQuestionCorrectAndViewReportFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).run {
                visibility = View.VISIBLE
            }
            contentView.findViewById<TextView>(R.id.tv_question_type).run {
                text = "${getQuestionTypeName(answerDetail.mType)}${answerDetail.mModuleName}"
            }

            contentView.findViewById<TextView>(R.id.tv_question_index).run {
                text = "${mCurrentQuestion + 1} / ${mQuestions.size}"
            }
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).run {
                visibility = View.GONE
            }
        }
    }

    /**
     * Indexed by page, not by question. mCurrentPage must stay below mFragments.size.
     */
    private fun getCurrentFragment(): Fragment {
        return mFragments[mCurrentPage]
    }

    /**
     * Reads a target question index from the incoming broadcast. A null result or an out-of-range
     * index is ignored. Only mCurrentQuestion changes: the ViewPager page and the title are left
     * as they are.
     */
    private val mTestSubPageJumpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val pageChange = TestUtils.getSubPageChange(intent)
            if (pageChange != null && pageChange.mTargetQuestionIndex in mQuestions.indices) {
                mCurrentQuestion = pageChange.mTargetQuestionIndex
            }
        }
    }

    /**
     * Registers with the host activity on attach, and onDetach unregisters the same receiver
     * object, so each attach is paired with one removal.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // 注册广播
        val intentFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        }
        activity.registerReceiver(mTestSubPageJumpReceiver, intentFilter)
    }

    /**
     * Unregisters before super.onDetach so that the activity reference is still available.
     */
    override fun onDetach() {
        // 注销广播
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
    }

    // 提交试卷成功
    fun onSubmitPaperSuccess(paperId: Int) {
        // Clears the exam answer cache under mModuleId. In QR-scan mode a loader shows for 1000
        // ms, then either the tip dialog (whose dismissal leads to the report) or the report
        // broadcast directly. The activity is captured now because the delayed block runs after
        // the pop() below has already happened.
        ToastUtils.showToast("交卷成功")
        TestAnswerListUtils.clearUserAnswerList(mModuleId)
        if (mIsQRScan) {
            // 如果是扫码进入考试，那么跳转到查看试卷报告页面
            LoaderDialog.showLoading(this)
            val activity = this.activity
            ThreadUtils.runOnUIThreadDelay({
                LoaderDialog.stopAllLoading()
                // 需要展示面试提示时，先弹出提示框，关闭后再跳转
                if (StorageSpUtils.readBoolean(SpType.SHOW_INTERVIEW_TEST_TIP, true)) {
                    val dialog = CustomInterviewTestTipDialog(activity)
                    dialog.show()
                    dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            viewInterviewTestReport(paperId, activity)
                        }
                    })
                } else {
                    // 跳转到查看试卷报告
                    viewInterviewTestReport(paperId, activity)
                }
            }, 1000)
        } else {
            // 发送广播刷新我的考试列表
            val intent = Intent().apply {
                // Outside QR-scan mode, two refresh broadcasts are sent instead of opening the
                // report.
                action = FILTER_INTERVIEW_TEST_REFRESH
            }
            context?.sendBroadcast(intent)
            val intent2 = Intent().apply {
                action = "categoryRefresh"
            }
            context?.sendBroadcast(intent2)
        }
        // Pops immediately in both branches. mSubmitTap is cleared afterwards so the flag does not
        // stay stuck.
        pop()
        mSubmitTap = false
    }

    // 跳转到查看试卷报告
    fun viewInterviewTestReport(paperId: Int, activity: FragmentActivity?) {
        // 发送广播通知跳转到试卷报告
        val intent = Intent().apply {
            // Sends a broadcast carrying the report flag and paper id for another receiver to act
            // on. With a null activity nothing is sent.
            action = "interviewTest"

            // 跳转到查看页的标记
            putExtra("viewReport", true)

            // 当前试卷id
            putExtra("paperId", paperId)
        }
        activity?.sendBroadcast(intent)
    }

    // 批改提交成功
    fun onSubmitCorrectSuccess() {
        // 发送批改刷新广播
        val intent = Intent().apply {
            // Mirrors the exam success path but clears the cache keyed by mCorrectId, the key
            // correction mode seeds.
            action = FILTER_INTERVIEW_CORRECT_REFRESH
        }
        context?.sendBroadcast(intent)
        ToastUtils.showToast("批改成功")
        TestAnswerListUtils.clearUserAnswerList(mCorrectId)
        mSubmitTap = false
        pop()
    }

    // 提交试卷失败
    fun onSubmitPaperFail(errorMsg: String) {
        // The screen stays open, and clearing the flag re-enables the submit button.
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }

    // 提交批改失败
    fun onSubmitCorrectFail(errorMsg: String) {
        // The screen stays open, and clearing the flag lets the teacher press send again.
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }

    // 上传文件大小开始回调函数
    fun onUploadProgressStart(totalFileSize: Long) {
        // The upload dialog is built once and reused, so its listeners are attached only the first
        // time. Each new upload shows the dialog and resets progress to 0 of the new total.
        if (mUploadDialog == null) {
            mUploadDialog = CustomDialogUpload(context)
            mUploadDialog?.run {
                setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        mUploadDialog?.reset()
                    }
                })
                setOnUpdateClickListener(object : CustomDialogUpload.OnUpdateClickListener {
                    override fun onRetryClick() {
                        // Retry re-uploads correction resources in correction mode, otherwise
                        // exam answers for mModuleId.
                        if (mIsCorrect) {
                            mPresenter.uploadCorrectRes(mCorrectId)
                        } else {
                            mPresenter.uploadRes(mModuleId)
                        }
                    }

                    // Dismissing the dialog also runs the dismiss listener, which resets it before
                    // the presenter's upload tasks are destroyed.
                    override fun onCancelClick() {
                        mUploadDialog?.dismiss()
                        mPresenter.destroyAllUploadTasks()
                    }
                })
            }
        }
        mUploadDialog?.show()
        mUploadDialog?.setUploadProgress(0, totalFileSize)
    }

    // 上传文件大小进度回调函数
    fun onUploadProgressChange(uploadSize: Long, totalFileSize: Long) {
        // Passes the byte counts straight to the dialog; it does nothing before the dialog has
        // been created.
        mUploadDialog?.setUploadProgress(uploadSize, totalFileSize)
    }

    // 上传成功
    fun onUploadSuccess(userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>) {
        // The dialog is closed before submitting, so the submit result is reported only through
        // toasts.
        mUploadDialog?.dismiss()
        // With no class, the module argument is the id of the paper's first big question, or 0
        // when that list is null. A class exam sends mModuleId instead.
        if (mClassId == 0) {
            // 提交测试试卷
            mPresenter.submitPaper(
                SpUtils.getUserId(),
                mPaper?.examV2BigQuestionMainList?.first()?.id ?: 0,
                mPaperId,
                mClassId,
                userAnswerList,
                resultMap
            )
        } else {
            // 提交课堂考试试卷
            mPresenter.submitPaper(
                SpUtils.getUserId(),
                mModuleId,
                mPaperId,
                mClassId,
                userAnswerList,
                resultMap
            )
        }
    }

    // 批改资源上传成功回调函数
    fun onUploadCorrectSuccess(correctList: ArrayList<InterviewCorrectRecordBean>, resultMap: ArrayMap<Int, String>) {
        mUploadDialog?.dismiss()
        // Forwards the full mQuestions list along with the uploaded correction records and their
        // upload results.
        mPresenter.submitCorrect(
            mCorrectId,
            mStudentUserId,
            SpUtils.getUserId(),
            mModuleId,
            mPaperId,
            mClassId,
            mQuestions,
            correctList,
            resultMap,
            mTeacherName,
            mClassName
        )
    }

    // 上传失败
    fun onUploadFail(failIndex: Long, errorCode: Int) {
        // Code 102 keeps the dialog open with a retry option. Code 101 shows a blocking notice.
        // Code 103 closes the dialog and shows a long toast. Any other code only clears
        // mSubmitTap.
        if (errorCode == 102) {
            // 上传失败
            mUploadDialog?.showRetry(true)
        } else if (errorCode == 101) {
            // 试题未作答
            val alertDialog = AlertDialog.Builder(context).run {
                setTitle("提示")
                setMessage("还有试题未作答，请作答后再交卷")
                setNegativeButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                })
                create()
            }
            // The button colour is set after show(), because AlertDialog creates its buttons only
            // when shown.
            alertDialog.show()
            // 设置他们的颜色
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.TextLite))
        } else if (errorCode == 103) {
            mUploadDialog?.dismiss()
            // 录音上传失败
            ToastUtils.showLongToast("录音文件上传失败！请重新上传或者重新录音！")
        }
        mSubmitTap = false
    }

    // 批改资源上传失败
    fun onUploadCorrectFail(failIndex: Long, errorCode: Int) {
        // The correction variant handles only codes 102 and 101. For any other code the upload
        // dialog stays as it is, and only mSubmitTap is cleared.
        if (errorCode == 102) {
            // 上传失败
            mUploadDialog?.showRetry(true)
        } else if (errorCode == 101) {
            // 试题未批改
            val alertDialog = AlertDialog.Builder(context).run {
                setTitle("提示")
                setMessage("还有试题未批改，请批改后再发送")
                setNegativeButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                })
                create()
            }
            alertDialog.show()
            // 设置他们的颜色
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.TextLite))
        }
        mSubmitTap = false
    }

    // 判断用户批改次数的回调函数，次数充足则确认后上传文件，否则弹出弹窗，引导用户购买批改次数
    fun onCheckCorrectNumSuccess(correctNum: Int) {
        // Builds the confirm dialog from the remaining quota. With 3, the message shows 3 and "交卷"
        // starts the upload. Int.MAX_VALUE gets a plain confirmation with no count. A value of 0
        // or below offers a purchase instead. The dialog cannot be cancelled, so one of the
        // buttons must be chosen.
        val alertDialog = AlertDialog.Builder(context).run {
            setTitle("提示")
            if (correctNum > 0) {
                if (correctNum == Int.MAX_VALUE) {
                    setMessage("是否确认交卷？")
                } else {
                    setMessage("剩余批改次数为${correctNum}，是否确认交卷？需要消费1次批改。")
                }
                setPositiveButton("交卷", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        // Only this path leaves mSubmitTap set; it stays set until an upload or
                        // submit callback clears it.
                        mPresenter.uploadRes(mModuleId)
                    }
                })
            } else {
                setMessage("剩余批改次数为0，是否购买批改次数？")
                setPositiveButton("去购买", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // The flag is cleared before leaving, so submit works again after
                        // returning from the purchase screen.
                        mSubmitTap = false
                        dialog?.dismiss()
                        start(InterviewTestPayDelegate.newInstance(1))
                    }
                })
            }
            setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Cancelling clears the flag so that the next tap can start the check again.
                    mSubmitTap = false
                    dialog?.dismiss()
                }
            })
            setCancelable(false)
            create()
        }
        alertDialog.show()

        // 设置他们的颜色
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.TextLite))
        // Both buttons exist only after show(), so the colouring has to follow it.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.ColorMain))
    }

    // 判断用户请求次数的错误回调函数
    fun onCheckCorrectNumFail(errorMsg: String) {
        // The quota check failed, so the flag is cleared to let the user try again.
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
    }

    // 在 fragment 完全可见时被回调
    override fun onSupportVisible() {
        // Restores the media views on every page. Each call is wrapped separately, so one failing
        // fragment does not stop the others.
        super.onSupportVisible()
        for (fragment in mFragments) {
            if (fragment is IMediaContainer) {
                try {
                    fragment.showMediaView()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // 不可见时被回调,隐藏所有相关播放
    override fun onSupportInvisible() {
        // Hides and pauses media on every page, so nothing keeps playing while this screen is
        // covered.
        super.onSupportInvisible()
        for (fragment in mFragments) {
            if (fragment is IMediaContainer) {
                try {
                    fragment.hideMediaView()
                    fragment.pauseMedia()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // 通过Type类型获取题型名称
    private fun getQuestionTypeName(type: Int): String {
        // Maps the cached type code to a bracketed label. Unknown codes give an empty string, so
        // the title then shows only the big-question name.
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
