/*
 * Runs one answering session for a paper, from loading it through timing, navigation and
 * submission to the report screen. initData reads the launch arguments built by the companion
 * factories, picks the test mode and asks StartTestPresenter for exactly one paper; the presenter
 * answers through initTestPaper, which flattens the paper into pager pages, a per-question answer
 * cache and the flat mQuestions list, then starts the timers. Page changes, the sub-page and
 * submit broadcasts and the jump helpers keep mCurrentPage, mCurrentQuestionIndex and per-question
 * used time in step. Submitting goes from addPaperRecord's checks and dialogs to
 * addPaperRecordDirectly, then sumbitPaper, then the presenter, whose success callback
 * onPaperRecordAddSuccess chooses the report by test type. The companion's var fields are shared
 * by every instance and outlive any one screen, so initData reassigns most of them on each launch.
 */
package com.pritanex.ui.start_test

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.bean.SpecialTestStageBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSimple
import com.pritanex.bean.TestCollectStatusBean
import com.pritanex.bean.TestDrawSettingBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomContinueTestDialog
import com.pritanex.ui.dialog.CustomContinueTestsDialog
import com.pritanex.ui.dialog.CustomDrawDialog
import com.pritanex.ui.my_test.SLNumBuyDelegate
import com.pritanex.ui.start_test.adapter.TestPaperAdapter
import com.pritanex.ui.start_test.adapter.VpPageChangeAdapter
import com.pritanex.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.pritanex.ui.test_report.SLTestReportAiDelegate
import com.pritanex.ui.test_report.SLTestReportSelfDelegate
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.pritanex.ui.test_report.TestReportDelegate
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestAnswerQuestionUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.ChooseTextSizeDialog
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.dialog.SubmitAiPaperDialog
import com.cylavia.dialog.SubmitPaperDialog
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.MyAiRobotSecondSQStrengBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.view.NoScrollViewPager
import cpm.nzh.core.utils.TextUtil
import cpm.nzh.core.views.dialog.BaseTipDialog
import me.yokeyword.fragmentation.ISupportFragment
import java.util.Date
import java.util.Random

/**
 * Holds the session state that the presenter, the pager fragments and the dialog listeners all
 * read back through the internal and public members below.
 */
class StartTestDelegate : BaseDelegate() {
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * instance; only the smart-course second counter uses it.
     */
    private val handler = Handler()
    /**
     * Seconds counted by runnable, which runs only in the smart course. sumbitPaper copies it into
     * mUsedTime when it is not zero.
     */
    private var counter = 0
    /**
     * Guards the submit flow so one request is handled at a time: the submit broadcast sets it,
     * and each dialog exit, the double-back exit and the "no answers" path set it back to false.
     */
    var isShowTip = false
    /**
     * Reposts itself every 1000 ms and so keeps running until sumbitPaper or onDestroy removes it.
     * initData starts it with post, which runs it at once, so counter is already 1 at the start
     * and about 61 after a minute.
     */
    private val runnable = object : Runnable {
        override fun run() {
            // 每次执行增加计数器
            counter++

            // 延迟执行自身
            handler.postDelayed(this, 1000)
        }
    }


    /**
     * Argument keys plus static state. The var fields here belong to the class, not to an
     * instance, so a value left by one session is still there when the next one starts unless
     * initData overwrites it.
     */
    companion object {
        private val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"
        private val KEY_PLAN_ZNTT = "KEY_PLAN_ZNTT"
        private val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        private val KEY_PAPER_ID = "KEY_PAPER_ID"
        private val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"
        private val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"
        private val KEY_CATEGORY_TIME = "KEY_CATEGORY_TIME"
        private val KEY_RANDOM_NUM = "KEY_RANDOM_NUM"
        private val KEY_MOCK_ID = "KEY_MOCK_ID"
        private val KEY_MOCK_SUB_ID = "KEY_MOCK_SUB_ID"
        private val KEY_MOCK_LEFT_TIME = "KEY_MOCK_LEFT_TIME"
        private val KEY_MOCK_PREVIEW_TIME = "KEY_MOCK_PREVIEW_TIME"
        private val KEY_MOCK_ALL_TIME = "KEY_MOCK_ALL_TIME"
        private val KEY_PAPER_ISAI = "KEY_PAPER_ISAI"
        private val KEY_PAPER_PUSH_DATI = "KEY_PAPER_PUSH_DATI"
        private val KEY_COURSE_ID = "KEY_COURSE_ID"
        private val KEY_COURSE_NAME = "KEY_COURSE_NAME"
        private val KEY_CHAPTER_ID = "KEY_CHAPTER_ID"
        private val KEY_CHAPTER_NAME = "KEY_CHAPTER_NAME"
        private val KEY_TEACHER_ID = "KEY_TEACHER_ID"
        private val KEY_TEACHER_NAME = "KEY_TEACHER_NAME"
        private val KEY_PRE_RECORD_ID = "KEY_PRE_RECORD_ID"
        private val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"
        private val KEY_SMART_COMBINE_AREA = "KEY_SMART_COMBINE_AREA"
        private val KEY_IS_CLASS_TEST = "KEY_IS_CLASS_TEST"
        private val KEY_IS_AI_ROBOT = "KEY_IS_AI_ROBOT"
        private val KEY_IS_AI_ROBOT_SECOND = "KEY_IS_AI_ROBOT_SECOND"
        private val KEY_IS_AI_TWO_POINT_TEST = "KEY_IS_AI_TWO_POINT_TEST"
        private val KEY_IS_AI_ROBOT_SECOND_ZXPG = "KEY_IS_AI_ROBOT_SECOND_ZXPG"//智思评估中的数据使用
        private val KEY_IS_AI_ROBOT_THIRD_MOCK = "KEY_IS_AI_ROBOT_THIRD_MOCK"//模拟测试
        private val KEY_IS_AI_ROBOT_SECOND_JIEDUAN = "KEY_IS_AI_ROBOT_SECOND_JIEDUAN"

        private val KEY_AI_ROBOT_DATA = "KEY_AI_ROBOT_DATA"//智思课中的数据使用
        private val KEY_AI_COURSE_ID = "KEY_AI_COURSE_ID"//智思课中的数据使用
        /**
         * When non-null, routes TEST_SMART_COMBINE to getAiRobotZxpg, is handed to addPaperRecord,
         * doAiRobot and the smart-combine report, and makes every exit path call
         * putIsFinish(false) on DaiLiTwoActivity. initData reassigns it from
         * KEY_IS_AI_ROBOT_SECOND_JIEDUAN, so it becomes null when that key is absent.
         */
        private var mAiCourseFilePointVoBean: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean? =
            null//智思课中的数据使用
        private var mAIRobotZxpg: MyAiRobotSecondSQStrengBean? = null//智思课中的数据使用
        /**
         * Set only by the factory that takes a PaperMainListBean. When non-null, TEST_PAPER loads
         * that bean's id as a PAPER_AI_TWO_POINT paper, and a successful submit opens the robot
         * report with this bean.
         */
        private var mAIRobotThirdMock: AiRobotCourseDetails.PaperMainListBean? =
            null//智思课中的数据使用
        /**
         * Read from KEY_PLAN_ZNTT. When present, the default success branch writes the paper id
         * into its fkSubTask and passes it on to the report.
         */
        private var mZnttModel: StudyPlanDetailsBean.ZnttModel? =
            null

        /**
         * Comes from the category factory that takes a MyAiRobotSecondSQStrengBean. When present,
         * initData reads isAiRobotClass and calls setAIJudge with its course id.
         */
        private var mAiRobotSecondDati: MyAiRobotSecondSQStrengBean? = null//智思课中的数据使用
        /**
         * Set true only in the TEST_PAPER branch when aiRobotData is present. It then clears the
         * cached answers on load and sends a successful submit to the robot report built with
         * aiRobotData.
         */
        private var isAiFristRobotClass: Boolean = false//智思课中的首个数据用于判断是否结束（答题后是否回到智思课）
        private var isAiRobotClass: Boolean = false//智思课中的数据使用
        /**
         * Set true only by the factory taking needFinishAll and preRecordId; most other factories
         * set it false. newInstanceAiRobotClass, the smart-combine factories and the two
         * ISupportFragment factories leave it unchanged, so it keeps the value from the last
         * factory call. planRecodFromQrcode submits only while it is true.
         */
        private var isZhuanXiangTest: Boolean = false

        /**
         * Static copy of the last paper passed to initTestPaper, including null when the load
         * failed. planRecodFromQrcode reads its category.
         */
        private var mPaperContent: PaperMainBean? = null//用来保存最后一次获取数据的返回


        /**
         * Filled only in the TEST_PAPER branch from the arguments of newInstanceAiRobotClass. A
         * non-null value marks the session as the course's first test (isAiFristRobotClass).
         */
        private var aiRobotData: MyAiCourseBean.MyAiLiveListBean? = null
        private var aiRobotCourseId: String? = null


        /**
         * 专项测
         */
        fun newInstance(
            testType: Subject,
            categoryId: Int,
            categoryName: String,
            randomNum: Int,
            totalTime: Int,
            paperSubject: Subject,
            isClassTest: Boolean
        ): StartTestDelegate {
            // Category-practice launch read by the TEST_CATEGORY branch of initData. A randomNum
            // of 0 later becomes DEFAULT_RANDOM_NUM, and a totalTime of 0 makes initTimer count up
            // instead of down.
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putInt(KEY_CATEGORY_ID, categoryId)
            args.putString(KEY_CATEGORY_NAME, categoryName)
            args.putInt(KEY_RANDOM_NUM, randomNum)
            args.putInt(KEY_CATEGORY_TIME, totalTime)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putBoolean(KEY_IS_CLASS_TEST, isClassTest)
            delegate.arguments = args
            return delegate
        }

        /**
         * Plain launch of a paper by id. KEY_PAPER_ISAI is not stored, so initData's getBoolean
         * reads false for it.
         */
        fun newInstance(
            testSubject: Subject,
            paperId: Int,
            paperSubject: Subject
        ): StartTestDelegate {
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            delegate.arguments = args
            return delegate
        }

        /**
         * Same as the paper-id launch, but also carries the plan model. A null model reads back as
         * null, and the default report branch then skips it.
         */
        fun newInstance(
            testSubject: Subject,
            paperId: Int,
            paperSubject: Subject,
            znttModel: StudyPlanDetailsBean.ZnttModel?
        ): StartTestDelegate {
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putSerializable(KEY_PLAN_ZNTT, znttModel)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            delegate.arguments = args
            return delegate
        }

        //智思课中的专项测试试卷
        fun newInstanceAiRobotClass(
            testSubject: Subject,
            paperId: Int,
            paperSubject: Subject,
            aiRobotData: MyAiCourseBean.MyAiLiveListBean
        ): StartTestDelegate {
            // The only factory that sets the "mIsIntelligentCourse" key. That key switches on the
            // second counter and the five-minute countdown, hides the back button, makes back
            // presses do nothing and drops the answer-sheet page. The test subject should be
            // TEST_PAPER, because only that branch of initData reads KEY_AI_ROBOT_DATA and the
            // course id.
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putBoolean(KEY_NEED_FINISH_ALL, true)
            args.putBoolean("mIsIntelligentCourse", true)
            args.putBoolean(KEY_IS_AI_ROBOT, true)//是否处于智思课
            args.putSerializable(KEY_AI_ROBOT_DATA, aiRobotData)
            args.putString(KEY_AI_COURSE_ID, aiRobotData.fkAiCourseId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            delegate.arguments = args
            return delegate
        }


        /**
         * 智慧评估中的智能组卷--智思课内调用
         */
        fun newInstance(
            testSubject: Subject,
            paperSubject: Subject, areaId: Int, mAIRobotZxpg: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean
        ): StartTestDelegate {
            // Smart-combine paper inside the course. The bean stored under the JIEDUAN key becomes
            // mAiCourseFilePointVoBean in initData, which sends TEST_SMART_COMBINE to
            // getAiRobotZxpg with the area id and forces the paper subject to PAPER_AI_TWO_POINT.
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putInt(KEY_SMART_COMBINE_AREA, areaId)
            args.putSerializable(KEY_IS_AI_ROBOT_SECOND_JIEDUAN, mAIRobotZxpg)
            args.putBoolean(KEY_IS_AI_ROBOT, false)//是否处于智思课
            delegate.arguments = args
            return delegate
        }


        /**
         * 专项测--专项训练中的提示使用
         */
        fun newInstance(
            testType: Subject,
            categoryId: Int,
            categoryName: String,
            randomNum: Int,
            totalTime: Int,
            paperSubject: Subject,
            isClassTest: Boolean,
            isAiRobotSecondDati: MyAiRobotSecondSQStrengBean
        ): StartTestDelegate {
            // Category launch like the first factory, plus the course bean under
            // KEY_IS_AI_ROBOT_SECOND, which makes initData call setAIJudge with that bean's course
            // id.
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putInt(KEY_CATEGORY_ID, categoryId)
            args.putString(KEY_CATEGORY_NAME, categoryName)
            args.putInt(KEY_RANDOM_NUM, randomNum)
            args.putInt(KEY_CATEGORY_TIME, totalTime)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putBoolean(KEY_IS_CLASS_TEST, isClassTest)
            args.putBoolean(KEY_IS_AI_ROBOT, false)//是否处于智思课
            args.putSerializable(KEY_IS_AI_ROBOT_SECOND, isAiRobotSecondDati)//是否有智思课资源
            delegate.arguments = args
            return delegate
        }


        /**
         * A value of 1 for isPushDati hides the draft and collect buttons, calls hidTopMarginView
         * on the continue dialogs and is passed to material fragments and reports as the
         * push-answer flag.
         */
        fun newInstance(
            testSubject: Subject,
            paperId: Int,
            paperSubject: Subject,
            isPushDati: Int
        ): StartTestDelegate {
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putInt(KEY_PAPER_PUSH_DATI, isPushDati)
            delegate.arguments = args
            return delegate
        }

        /**
         * Category launch without a question count, time or class flag. The missing ints read as
         * 0, so ten questions are requested and the timer counts up from zero.
         */
        fun newInstance(
            testType: Subject,
            categoryId: Int,
            categoryName: String,
            paperSubject: Subject
        ): StartTestDelegate {
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putInt(KEY_CATEGORY_ID, categoryId)
            args.putString(KEY_CATEGORY_NAME, categoryName)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            delegate.arguments = args
            return delegate
        }

        /**
         * Same as the shorter category launch, adding the AI flag that initData reads with
         * getBoolean into mIsAi.
         */
        fun newInstance(
            testType: Subject,
            categoryId: Int,
            categoryName: String,
            paperSubject: Subject,
            isAi: Boolean
        ): StartTestDelegate {
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putInt(KEY_CATEGORY_ID, categoryId)
            args.putString(KEY_CATEGORY_NAME, categoryName)
            args.putBoolean(KEY_PAPER_ISAI, isAi)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            delegate.arguments = args
            return delegate
        }

        /**
         * Homework launch. Only the TEST_HOMEWORK branch reads the course, chapter and teacher
         * keys. No paper subject is stored, so mPaperSubject stays PAPER_XC until initTestPaper
         * derives it from the paper's category code.
         */
        fun newInstance(
            testSubject: Subject,
            paperId: Int,
            courseId: Int,
            courseName: String,
            chapterId: Int,
            chapterName: String,
            teacherId: Int,
            teacherName: String
        ): StartTestDelegate {
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_COURSE_ID, courseId)
            args.putString(KEY_COURSE_NAME, courseName)
            args.putInt(KEY_CHAPTER_ID, chapterId)
            args.putString(KEY_CHAPTER_NAME, chapterName)
            args.putInt(KEY_TEACHER_ID, teacherId)
            args.putString(KEY_TEACHER_NAME, teacherName)
            delegate.arguments = args
            return delegate
        }

        /**
         * Paper-id launch with the AI flag. In the SL subject a true mIsAi skips the price step in
         * addPaperRecordDirectly.
         */
        fun newInstance(
            testSubject: Subject,
            paperId: Int,
            paperSubject: Subject,
            isAi: Boolean
        ): StartTestDelegate {
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putBoolean(KEY_PAPER_ISAI, isAi)
            delegate.arguments = args
            return delegate
        }

        /**
         * The only factory that sets isZhuanXiangTest true. A non-zero preRecordId makes
         * initTestPaper skip creating a record and makes sumbitPaper update the stored record
         * instead of adding a new one.
         */
        fun newInstance(
            testSubject: Subject,
            paperId: Int,
            paperSubject: Subject,
            needFinishAll: Boolean,
            preRecordId: Int
        ): StartTestDelegate {
            isZhuanXiangTest = true
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putBoolean(KEY_NEED_FINISH_ALL, needFinishAll)
            args.putInt(KEY_PRE_RECORD_ID, preRecordId)
            delegate.arguments = args
            return delegate
        }

        /**
         * Plain smart-combine launch. With no JIEDUAN bean, initData calls getSmartCombinePaper
         * for the area.
         */
        fun newInstance(
            testSubject: Subject,
            paperSubject: Subject,
            areaId: Int
        ): StartTestDelegate {
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putInt(KEY_SMART_COMBINE_AREA, areaId)
            delegate.arguments = args
            return delegate
        }

        /**
         * 模考
         */
        fun newInstance(
            testType: Subject,
            paperSubject: Subject,
            mockId: Int,
            mockSubId: Int,
            mockLeftTime: Long,
            mockPreviewTime: Long,
            preRecordId: Int,
            mockAllTime: Long
        ): StartTestDelegate {
            // Mock-exam launch. A non-zero mockId switches off the idle timer, the continue
            // dialogs and the touch listener, and makes initTimer use these times. Left and
            // preview times are in seconds (multiplied by 1000 for the timers), while mockAllTime
            // is in minutes (multiplied by 60).
            isZhuanXiangTest = false
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testType)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putInt(KEY_MOCK_ID, mockId)
            args.putInt(KEY_MOCK_SUB_ID, mockSubId)
            args.putLong(KEY_MOCK_LEFT_TIME, mockLeftTime)
            args.putLong(KEY_MOCK_PREVIEW_TIME, mockPreviewTime)
            args.putInt(KEY_PRE_RECORD_ID, preRecordId)
            args.putLong(KEY_MOCK_ALL_TIME, mockAllTime)
            delegate.arguments = args
            return delegate
        }

        /**
         * Stores only the test subject and the mock bean. The TEST_PAPER branch turns the bean's
         * id into the paper id; other subjects only get setAIJudge from it.
         */
        fun newInstance(
            testPaper: Subject,
            mAIRobotZxpgAndMock: AiRobotCourseDetails.PaperMainListBean
        ): ISupportFragment {
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testPaper)
            args.putSerializable(KEY_IS_AI_ROBOT_THIRD_MOCK, mAIRobotZxpgAndMock)
            delegate.arguments = args
            return delegate
        }


        /**
         * Two-stage point test. With TEST_CATEGORY and isTwoStagePoint true, initData requests
         * five questions for the bean's subject and sends its report data on through serializable.
         */
        fun newInstance(
            testPaper: Subject,
            mMyAiRobotChildrenListBean: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean,
            isTwoStagePoint: Boolean
        ): ISupportFragment {
            val delegate = StartTestDelegate()
            val args = Bundle()
            args.putSerializable(KEY_TEST_SUBJECT, testPaper)
            args.putSerializable(KEY_IS_AI_TWO_POINT_TEST, mMyAiRobotChildrenListBean)
            args.putBoolean("isTwoStagePoint", isTwoStagePoint)
            delegate.arguments = args
            return delegate
        }

        /**
         * Question count used when the random-number argument is missing or 0.
         */
        private val DEFAULT_RANDOM_NUM = 10
        /**
         * Static, so the one registered listener is shared by every instance until it is replaced.
         */
        var listener: ICallBackListener? = null

        interface ICallBackListener {
            fun onItemClick()
        }

        // 设置接口
        fun setCallBackListener(callBackListener: ICallBackListener?) {
            listener = callBackListener
        }

        interface IGetPaperListener {
            fun onPaperSuccess(isSuccess: Boolean)
        }
    }

    /**
     * Built in initData. Being lateinit, any use before that throws.
     */
    internal lateinit var mPresenter: StartTestPresenter

    /**
     * Pager pages in display order, filled only by initTestPage. Page indexes in TestPageJumpBean
     * and mCurrentPage index into this list.
     */
    private val mFragments = ArrayList<Fragment>()//页面列表
    private var mTestSubject = Subject.TEST_CATEGORY//试卷类型
    internal var mPaper: PaperMainBean? = null//试卷内容
    internal var mPaperId: Int = 0//试卷的ID
    private var mCategoryId: Int = 0
    private var mCategoryName: String = ""
    private var mMockId: Int = 0//模拟考试ID
    private var mMockSubId: Int = 0//模拟考试子Id
    private var mMockLeftTime: Long = 0L//模拟考试剩余时间
    private var mMockPreviewTime: Long = 0L//模拟考试预览时间
    internal var mCourseId: Int = 0//作业对应的课程ID
    internal var mCourseName: String = ""
    internal var mChapterId: Int = 0//作业对应的章节ID
    internal var mChapterName: String = ""
    internal var mTeacherId: Int = 0//作业对应的老师ID
    internal var mTeacherName: String = ""
    private var mIsAi: Boolean = false//是否为智能考试
    private var mNeedFinishAll: Boolean = false//是否必须完成所有客观题才能交卷
    private var isTwoStagePoint: Boolean = false
    private var mPaperSubject: Subject = Subject.PAPER_XC//试卷类型
    /**
     * Number of questions requested for an ordinary category paper.
     */
    private var mRandomNum: Int = DEFAULT_RANDOM_NUM
    /**
     * Every small question in paper order. A position here equals the question index used by the
     * answer caches, so mQuestions[mCurrentQuestionIndex] is the question on screen.
     */
    private val mQuestions =
        ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    private var mCurrentPage: Int = 0//当前页数
    private var mCurrentQuestionIndex: Int = 0//当前题目的索引
    /**
     * Furthest page reached. In the smart course it is restored from cached answers and controls
     * whether swiping is unlocked.
     */
    private var mMaxPage: Int = 0//记录到了哪一页未检验
    /**
     * Last cached question index with an answer, not counting the final one. The smart-course page
     * listener compares it with mCurrentPage before offering submission.
     */
    private var mMaxPageAnswer: Int = 0//记录到了哪一页未检验
    /**
     * Set in initTestPage to the last page index plus one, the extra page being the appended
     * answer sheet. Jump handlers check target indexes against it.
     */
    private var mPageCount: Int = 0//总页数
    internal var mCountTimer: CountDownTimer? = null//倒计时计数器
    private var mMockPreviewCountTimer: CountDownTimer? = null//模考预览时间
    internal var mNoTouchCountTimer: CountDownTimer? = null//倒计时计数器(长时间不点击计时器)
    private var mContinueExamDialog: CustomContinueTestDialog? = null//长时间不点击弹窗
    private var mContinueExamsDialog: CustomContinueTestsDialog? = null//点击继续考试弹窗
    /**
     * Seconds left on the countdown. Each onTick refreshes it, so a timer rebuilt after a pause
     * resumes from here.
     */
    private var mLeftTime: Long = 0L//记录剩余时间
    /**
     * Wall-clock milliseconds when the current question's timing began; addQuestionTime measures
     * from it.
     */
    private var mUsedTimeStart: Long = 0L//记录做题时间，记录开始时间
    /**
     * Seconds spent so far, written by the active timer (or taken from counter in the smart
     * course) and sent with the record.
     */
    private var mUsedTime: Long = 0L//记录做题时间，记录做题已经花费的时间
    /**
     * Seconds available in total. getSubCountDownTimer subtracts mLeftTime from it to get
     * mUsedTime.
     */
    private var mTotalTime: Long = 0L//记录做题时间，记录做题总共时间
    /**
     * Category time limit. initTimer uses it directly as seconds, without multiplying by 60, and 0
     * selects the count-up timer.
     */
    private var mCategoryTime = 0//专项练习的做题时间
    private var mIsSpecialCategoryTest: Boolean = false//是否是专项测试
    private var mIsPlan: Boolean = false//学生计划
    private var mSmartCombineAreaId: Int = 0//智能组卷区域id
    /**
     * Id of an answer record that already exists. Non-zero means submission updates that record
     * instead of adding one.
     */
    private var mPreRecordId: Int = 0//预存储答卷记录
    private var textView: TextView? = null
    //页面跳转广播
    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            LGUtil.v("收到跳转广播")
            val targetPage = TestUtils.getTargetPageBroadcastIntent(intent)
            if (targetPage != null && targetPage.mTargetPageIndex < mPageCount) {
                val targetFragment: Fragment = mFragments[targetPage.mTargetPageIndex]
                contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                    .setCurrentItem(targetPage.mTargetPageIndex)
                if (targetFragment is TestMaterialQuestionFragment) {
                    targetFragment.jumpQuestionPage(targetPage.mTargetQuestionIndex)
                    addQuestionTime(targetFragment.getQuestionIndex())
                    mCurrentQuestionIndex = targetPage.mTargetQuestionIndex
                }
                if (targetFragment is AnswerSheetFragment) {
                    targetFragment.refreshData()
                }
            }
        }
    }
    //子页面跳转广播（主观、客观题）
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val subPageJumpBean = TestUtils.getSubPageChange(intent)
            subPageJumpBean?.let {
                //跳转页面之前先把原来题目的做题时间更新为之前做题时间+这次做题时间
                addQuestionTime(it.mCurrentQuestionIndex)
                //修改目前的题目
                mCurrentQuestionIndex = it.mTargetQuestionIndex
                //刷新题目收藏状态
                showCollectStatus()
            }
        }
    }
    //交卷广播
    private var mSubmitPaperReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (!isShowTip) {
                isShowTip = true//避免向下做题的时候进行跳转，两个地方同时出现的问题
                addPaperRecord()
            }
        }
    }
    /**
     * Read from the "mIsIntelligentCourse" argument key, which only newInstanceAiRobotClass
     * writes.
     */
    var mIsIntelligentCourse = false//是否为智思课中的测试
    /**
     * Blocks a second sumbitPaper call. Only onPaperRecordAddFail sets it back to false.
     */
    private var mSubmitTap = false//交卷按钮是否被点击
    /**
     * Full record returned for the pre-created record. When present, sumbitPaper updates with this
     * object instead of the bare id.
     */
    private var mPreRecord: PaperAnswerRecordBean? = null//预存储的答卷记录
    private var mIsSLAndZYCategoryTest = false//是否为申论和综应专项练习
    /**
     * Set when any small question has type 0. A homework submit then shows the manual-marking
     * notice before the report.
     */
    private var mHasSubjectiveQuestion = false//是否存在主观题，有的话就提示
    /**
     * Time of the last back press. 0 means no press is pending.
     */
    private var mBackClickedTime = 0L//物理返回键按下的时间，防误触
    /**
     * Correction type passed with SL and ZY category records; it starts at 1.
     */
    var mSLAndZYCategoryCorrectType = 1//申论和综应的批改类型
    private var mIsPushDati = 0
    var isLivePlan = false
    /**
     * Two-stage point bean from the arguments. It drives doAiRobot after loading and is passed to
     * the category report.
     */
    var serializable: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean? =
        null
    /**
     * Option shown in the pricing dialog and saved to SpUtils when the user confirms.
     */
    var mDiscussImageFuzzy = 0


    override fun setContentView(): Any {
        return R.layout.delegate_start_test
    }

    /**
     * Exits only on a second press within 2000 ms: a press at 0 ms and another at 1500 ms leave,
     * while one at 2500 ms just re-arms the window. It returns true in every case so the event is
     * consumed; in the smart course presses do nothing.
     */
    override fun onBackPressedSupport(): Boolean {
        if (!mIsIntelligentCourse) {
            val currentTime = Date().time
            if (mBackClickedTime != 0L && currentTime - mBackClickedTime < 2000) {
                isShowTip = false
                // A course-linked session tells DaiLiTwoActivity, through putIsFinish(false),
                // before leaving.
                if (mAiCourseFilePointVoBean != null) {
                    val acts = activity
                    if (acts is DaiLiTwoActivity) {
                        acts.putIsFinish(false)
                    }
                }
                finishTestDelegate()
                SpUtils.putIsAi(false)
            } else {
                // In a live plan the first press also clears the live-plan flag; both branches
                // show the same toast.
                if (isLivePlan) {
                    SpUtils.putIsLivePlan(false);
                    ToastUtils.showToast("再按一次退出考试")
                } else {
                    ToastUtils.showToast("再按一次退出考试")
                }
                mBackClickedTime = currentTime
            }
        }


        return true
    }

    /**
     * Cancels only the idle timer here; the other timers stop in onDestroy through destroyTimer.
     * Homework closes its container, other launches pop back to the previous fragment or, when
     * there is none, finish the activity.
     */
    fun finishTestDelegate() {
        mNoTouchCountTimer?.cancel()
        if (mTestSubject == Subject.TEST_HOMEWORK) {
            //在作业笔记的跳转容器中，直接finish
            TestUtils.finishHomeworkContainer()
        } else {
            //其它跳转过来的就简单一些，直接pop即可
            if (preFragment != null) {
                pop();
            } else {
                val acts = activity
                if (mAiCourseFilePointVoBean != null) {
                    if (acts is DaiLiTwoActivity) {
                        acts.putIsFinish(false)
                    }
                }
                activity?.finish()
            }
        }
    }

    /**
     * Keeps the screen on for the whole session and wires the toolbar buttons and the pager
     * listener. Paper-dependent views are set later by initTestPaper.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        activity?.let {
            it.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        isLivePlan = SpUtils.getIsLivePlan();
        mIsPlan = SpUtils.getIsPlan()
        // Read here instead of in initData, so the toolbar is already configured before the paper
        // loads. A missing key reads as 0.
        mIsPushDati = arguments?.getInt(KEY_PAPER_PUSH_DATI) ?: 0
        if (mIsPushDati == 1) {
            contentView.findViewById<LinearLayout>(R.id.action_view).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_paper_writing).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_paper_collect).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.VISIBLE
        } else {
            contentView.findViewById<LinearLayout>(R.id.action_view).visibility = View.VISIBLE
        }

        // In a live plan the container is stretched to fill its parent.
        if (isLivePlan) {
            contentView.findViewById<LinearLayout>(R.id.ll_start_exam_container).layoutParams.width =
                ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.findViewById<LinearLayout>(R.id.ll_start_exam_container).layoutParams.height =
                ViewGroup.LayoutParams.MATCH_PARENT;
        }

        //返回键
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressedSupport()
        }
        //草稿纸
        contentView.findViewById<ImageView>(R.id.iv_paper_writing).setOnClickListener {
            // The idle timer is paused while the draft dialog is open and restarted fresh when it
            // closes, outside mock exams and the smart course.
            mNoTouchCountTimer?.cancel()
            CustomDrawDialog(context).apply {
                setOnDismissListener {
                    //恢复长时间不点击的倒计时
                    if (mMockId == 0 && !mIsIntelligentCourse) {
                        mNoTouchCountTimer = getNoTouchCountDownTimer()
                        mNoTouchCountTimer?.start()
                    }
                }
                show()
            }
            // Records an analytics event each time the draft paper opens.
            MobclickAgent.onEvent(context,"LX-cgz")
        }
        //答题时间点击
        contentView.findViewById<TextView>(R.id.tv_exam_time).setOnClickListener {
            // A tap on the clock pauses the session, but not in the smart course or a mock exam.
            // Both timers stop and the continue dialog is built once and reused. On dismiss the
            // timers are rebuilt from the saved mLeftTime or mUsedTime, so a pause at 1234 s left
            // resumes at 1234 s.
            if (!mIsIntelligentCourse) {
                if (mMockId == 0) {
                    mCountTimer?.cancel()
                    mNoTouchCountTimer?.cancel()
                    if (mContinueExamsDialog == null) {
                        mContinueExamsDialog = CustomContinueTestsDialog(requireContext()).apply {
                            setOnDismissListener {
                                //恢复长时间不点击的倒计时、答题倒计时
                                mCountTimer = when (mTestSubject) {
                                    Subject.TEST_PAPER, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE, Subject.TEST_SPECIAL ->
                                        getSubCountDownTimer()
                                    else -> {
                                        if (mCategoryTime == 0) {
                                            getAddCountDownTimer()
                                        } else {
                                            getSubCountDownTimer()
                                        }
                                    }
                                }
                                mCountTimer?.start()
                                mNoTouchCountTimer = getNoTouchCountDownTimer()
                                mNoTouchCountTimer?.start()
                            }
                        }
                    }
                    mContinueExamsDialog?.apply {
                        show()
                    }
                    // Push-answer mode hides the dialog's top margin view each time it is shown.
                    if (mIsPushDati == 1) {
                        mContinueExamsDialog?.hidTopMarginView();
                    }
                }

            }
        }

        //答题卡
        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
            // Opens the answer sheet as a separate screen for this paper.
            TestAnswerSheetDelegate.newInstance(mPaperId, false).also {
                start(it)
            }
        }
        //加星
        contentView.findViewById<ImageView>(R.id.img_is_star).setOnClickListener {
            // Flips the star mark stored for the current question; showPageTitle then redraws the
            // star icon from the stored value.
            val answerQuestion =
                TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mCurrentQuestionIndex)
            TestAnswerQuestionUtils.putAnswerQuestion(
                mPaperId,
                mCurrentQuestionIndex,
                !answerQuestion
            )
            showPageTitle()
        }
        //字体切换
        contentView.findViewById<ImageView>(R.id.iv_answer_size).setOnClickListener {
            // The chosen size is handled by TextSizeClickListener, which gets this delegate.
            val dialog = ChooseTextSizeDialog(requireContext())
            dialog.setOnShareClickListener(TextSizeClickListener(this))
            dialog.show()
        }
        //页面滑动
        contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
            .addOnPageChangeListener(object : VpPageChangeAdapter() {
                // mCurrentPage still points at the page being left here, so its question is
                // charged first. Leaving a question after 40 s adds 40000 ms to its total and
                // restarts the clock.
                override fun onPageSelected(position: Int) {
                    //针对答题时间进行计算
                    getCurrentFragment()?.let {
                        if (it is TestQuestionFragment) {
                            addQuestionTime(it.getQuestionIndex())
                        } else if (it is TestMaterialQuestionFragment) {
                            addQuestionTime(it.getQuestionIndex())
                        }
                    }
                    mCurrentPage = position
                    val newFragment = getCurrentFragment()
                    // Tracks the furthest page, which the smart-course swipe lock below depends
                    // on.
                    if (mMaxPage < mCurrentPage) {
                        mMaxPage = mCurrentPage
                    }
                    newFragment?.let {
                        if (it is TestQuestionFragment) {
                            mCurrentQuestionIndex = it.getQuestionIndex()
                            var entity =
                                TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestionIndex)
                            // Each smart-course question page calls initTimer, which sets
                            // mLeftTime back to 300 and calls start on the timer. A new timer is
                            // built only while mCountTimer is null.
                            if (mIsIntelligentCourse) {
                                initTimer()
                                // Multi-select pages lock swiping. Other pages may swipe only
                                // while behind the furthest page: with mMaxPage 5, page 3 is
                                // unlocked and page 5 is locked.
                                if (getQuestionTypeName(entity.mType) == "多选题") {
                                    contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                                        ?.setNoScroll(true)
                                } else {
                                    if (mCurrentPage < mMaxPage) {
                                        contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                                            ?.setNoScroll(false)
                                    } else {
                                        contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                                            ?.setNoScroll(true)
                                    }
                                }

                                //这里进行判断是否是最后一页，如果是最后一页默认弹出是否交卷提示
                                val pagerAdapter =
                                    contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content).adapter
                                // Offers submission on the last page only when restored answers
                                // reach exactly this page. With 6 pages, page 5 qualifies when 5 +
                                // 1 == 6 and mMaxPageAnswer is 5. The countdown stops and the
                                // dialog cannot be cancelled.
                                if (pagerAdapter != null && (mCurrentPage + 1) == pagerAdapter.count && mMaxPageAnswer == mCurrentPage) {
                                    var jiaoJuanAiDialog = SubmitAiPaperDialog(requireContext())
                                    val itemClickListener =
                                        AiPaperSubmitListener(jiaoJuanAiDialog, this@StartTestDelegate)
                                    jiaoJuanAiDialog.setItemClickListener(itemClickListener)
                                    stopTime()
                                    jiaoJuanAiDialog.setCancelable(false)
                                    if (!jiaoJuanAiDialog.isShowing()) {
                                        jiaoJuanAiDialog.show()
                                    }
                                }
                            }
                        } else if (it is TestMaterialQuestionFragment) {
                            // Material pages in the smart course lock swiping whatever the
                            // question type.
                            mCurrentQuestionIndex = it.getQuestionIndex()
                            var entity =
                                TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestionIndex)
                            if (mIsIntelligentCourse) {
                                initTimer()

                                if (getQuestionTypeName(entity.mType) == "多选题") {
                                    contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                                        ?.setNoScroll(true)
                                } else {
                                    contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                                        ?.setNoScroll(true)
                                }
                            }
                        } else if (it is TestModuleTitleFragment) {
                            contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                                ?.setNoScroll(false)
                        }

                        // On the answer sheet the tool buttons are hidden and the sheet reloads
                        // its answers.
                        if (it is AnswerSheetFragment) {
                            if (mIsIntelligentCourse) {
                                mCountTimer?.cancel()
                            }
                            contentView.findViewById<ImageView>(R.id.iv_paper_writing).visibility =
                                View.GONE
                            contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                                View.GONE
                            contentView.findViewById<ImageView>(R.id.iv_answer_size).visibility =
                                View.GONE
                            contentView.findViewById<ImageView>(R.id.iv_paper_collect).visibility =
                                View.GONE
                            it.refreshData()
                        } else {
                            // Back on a question or title page the tools come back: the draft
                            // button stays hidden in push mode and the size button stays hidden.
                            if (mIsPushDati == 1) {
                                contentView.findViewById<ImageView>(R.id.iv_paper_writing).visibility =
                                    View.GONE
                            } else {
                                contentView.findViewById<ImageView>(R.id.iv_paper_writing).visibility =
                                    View.VISIBLE
                            }
                            contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                                View.VISIBLE
                            contentView.findViewById<ImageView>(R.id.iv_answer_size).visibility =
                                View.GONE

                            // Collecting is not offered for SL papers, push mode or the smart
                            // course, the same rule initData applies.
                            if (mPaperSubject == Subject.PAPER_SL || mIsPushDati == 1 || mIsIntelligentCourse) {
                                contentView.findViewById<ImageView>(R.id.iv_paper_collect).visibility =
                                    View.GONE
                            } else {
                                contentView.findViewById<ImageView>(R.id.iv_paper_collect).visibility =
                                    View.VISIBLE
                            }

                            if (mTestSubject == Subject.TEST_PAPER) {
                                contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                                    .setImageResource(R.mipmap.dati)
                            } else {
                                contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                                    .setImageResource(R.mipmap.dati)
                            }
                        }
                    }
                    // Runs after mCurrentQuestionIndex changes so the title, counter, star and
                    // collect icon match the new page.
                    showPageTitle()
                }
            })

        //收藏试题
        contentView.findViewById<ImageView>(R.id.iv_paper_collect).setOnClickListener {
            // getCurrentQuestion indexes mQuestions, so nothing happens before questions exist.
            // The presenter reports back through changeCollectStatus.
            if (mQuestions.size > 0) {
                val question = getCurrentQuestion()
                val isCollect = question.isCollect
                if (isCollect) {
                    mPresenter.collectRemove(SpUtils.getUserId(), question.id)
                } else {
                    mPresenter.collectAdd(
                        SpUtils.getUserId(),
                        question.id,
                        question.smallMainExampointPath,
                        mPaperSubject
                    )
                }
                var labelProduct = HashMap<String, String>()
                labelProduct.put("question", question.id.toString())
                MobclickAgent.onEvent(context, "LX-tmsc")
            }
        }
    }

    /**
     * Reads the arguments, builds the presenter and sends one load request, chosen by test
     * subject. Subjects without a branch load nothing, so no paper is ever set.
     */
    override fun initData() {
        mZnttModel = arguments?.getSerializable(KEY_PLAN_ZNTT) as StudyPlanDetailsBean.ZnttModel?

        mTestSubject = (arguments?.getSerializable(KEY_TEST_SUBJECT) ?: Subject.TEST_CATEGORY) as Subject
        mPaperSubject = (arguments?.getSerializable(KEY_PAPER_SUBJECT) ?: Subject.PAPER_XC) as Subject
        LGUtil.v("mTestSubject" + this.mTestSubject)
        mPresenter = StartTestPresenter(this)
        //考试是否是智思课的测试
        mIsIntelligentCourse = (arguments?.getBoolean("mIsIntelligentCourse") ?: false)
        //判断是否是智思课中的数据使用，如果智思课不为空
        mAiRobotSecondDati = arguments?.getSerializable(KEY_IS_AI_ROBOT_SECOND) as MyAiRobotSecondSQStrengBean?
        mAIRobotZxpg =  arguments?.getSerializable(KEY_IS_AI_ROBOT_SECOND_ZXPG) as MyAiRobotSecondSQStrengBean?
        mAiCourseFilePointVoBean =  arguments?.getSerializable(KEY_IS_AI_ROBOT_SECOND_JIEDUAN) as MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean?
        mAIRobotThirdMock = arguments?.getSerializable(KEY_IS_AI_ROBOT_THIRD_MOCK) as AiRobotCourseDetails.PaperMainListBean?
        isAiFristRobotClass = false
        //专项测试的数据使用  这里是用来获取智慧课程中的
        if (mAIRobotThirdMock != null) {
            mPresenter.setAIJudge(true, mAIRobotThirdMock!!.fkAiCourseId)
        }
        // isAiRobotClass is read here; the smart-combine course factory stores false for it.
        if (mAiCourseFilePointVoBean!= null) {
            isAiRobotClass = (arguments?.getBoolean(KEY_IS_AI_ROBOT) ?: false)
            mPresenter.setAIJudge(true, mAiCourseFilePointVoBean!!.fkAiCourseId)
        }
        //专项测试的数据使用  这里是用来获取智慧课程中的
        if (mAiRobotSecondDati != null) {
            isAiRobotClass = (arguments?.getBoolean(KEY_IS_AI_ROBOT) ?: false)
            mPresenter.setAIJudge(true, mAiRobotSecondDati!!.fkAiCourseId)
        }

        // mIsPushDati was already read in initView.
        if (this.mPaperSubject == Subject.PAPER_SL || mIsPushDati == 1 || mIsIntelligentCourse) {
            getContentView().findViewById<ImageView>(R.id.iv_paper_collect).visibility = View.GONE
        } else {
            getContentView().findViewById<ImageView>(R.id.iv_paper_collect).visibility = View.VISIBLE
        }

        // The smart course starts the second counter and keeps swiping locked until the page
        // listener or the restored cache unlocks it; other modes may swipe freely.
        if (mIsIntelligentCourse) {
            handler.post(runnable)
        } else {
            getContentView().findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                .setNoScroll(false)
        }


        // The back button is hidden in the smart course, matching onBackPressedSupport doing
        // nothing there.
        if(mIsIntelligentCourse){
                getContentView().findViewById<ImageView>(R.id.iv_back).visibility = View.INVISIBLE
        }else{
            getContentView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        }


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
            // A mock bean takes priority. Otherwise course data, if any, is read, and
            // isAiFristRobotClass becomes true only when aiRobotData arrived.
            Subject.TEST_PAPER -> {
                if (mAIRobotThirdMock != null) {
                    this.mPaperSubject = Subject.PAPER_AI_TWO_POINT
                    this.mPaperId = mAIRobotThirdMock!!.id
                } else {
                    aiRobotData = arguments?.getSerializable(KEY_AI_ROBOT_DATA) as MyAiCourseBean.MyAiLiveListBean?
                    isAiRobotClass = (arguments?.getBoolean(KEY_IS_AI_ROBOT) ?: false)
                    aiRobotCourseId = (arguments?.getString(KEY_AI_COURSE_ID) ?: "")
                    mPresenter.setAIJudge(isAiRobotClass, aiRobotData?.fkAiCourseId)
                    isAiFristRobotClass = aiRobotData != null
                    this.mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
                }

                // getBoolean returns false for a missing key.
                this.mIsAi = arguments?.getBoolean(KEY_PAPER_ISAI)!!
                mNeedFinishAll = arguments?.getBoolean(KEY_NEED_FINISH_ALL) ?: false
                mPresenter.getTestPaper(mPaperId)
            }

            Subject.TEST_SPECIAL -> {
                this.mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
                this.mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
                // Special tests may require all objective questions before submission.
                mNeedFinishAll = arguments?.getBoolean(KEY_NEED_FINISH_ALL) ?: false
                mPresenter.getTestPaper(mPaperId)
            }

            // Mocks load by sub id; the remaining times feed initTimer.
            Subject.TEST_MOCK -> {
                this.mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
                this.mMockSubId = arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
                this.mMockLeftTime = arguments?.getLong(KEY_MOCK_LEFT_TIME) ?: 0
                this.mMockPreviewTime = arguments?.getLong(KEY_MOCK_PREVIEW_TIME) ?: 0
                this.mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
                mPresenter.getMockPaper(mMockSubId)
            }

            Subject.TEST_CATEGORY -> {
                //专项测试中提示使用
                isTwoStagePoint = arguments?.getBoolean("isTwoStagePoint") ?: false
                // The two-stage case requests a fixed five questions for the bean's subject as a
                // PAPER_AI_TWO_POINT paper.
                if (isTwoStagePoint) {
                    //调用ai数据分析
                    serializable =
                        arguments?.getSerializable(KEY_IS_AI_TWO_POINT_TEST) as  MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
                    mPresenter.setAIJudge(true, serializable!!.fkAiCourseId)
                    //用于获取数据
                    this.mPaperSubject = Subject.PAPER_AI_TWO_POINT
                    mPresenter.getTestCategoryPaper(
                        serializable!!.specializedSubjectName,
                        serializable!!.specializedSubjectId.toInt(),
                        5,
                        SpUtils.getUserId(),
                        Subject.PAPER_AI_TWO_POINT
                    )
                } else {
                    this.mCategoryId = arguments?.getInt(KEY_CATEGORY_ID) ?: 0
                    this.mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""
                    this.mIsAi = arguments?.getBoolean(KEY_PAPER_ISAI)!!
                    // SL and ZY category practice uses its own endpoint and takes no question
                    // count or time.
                    if (this.mPaperSubject == Subject.PAPER_SL || this.mPaperSubject == Subject.PAPER_ZY) {
                        mIsSLAndZYCategoryTest = true
                        mPresenter.getSLAndZYCategoryPaper(
                            SpUtils.getUserId(),
                            this.mCategoryId,
                            this.mCategoryName
                        )
                    } else {
                        // A missing key or a 0 both end up as DEFAULT_RANDOM_NUM, so 0 requests
                        // ten questions.
                        this.mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: DEFAULT_RANDOM_NUM
                        if (mRandomNum == 0) {
                            mRandomNum = DEFAULT_RANDOM_NUM
                        }
                        this.mCategoryTime = arguments?.getInt(KEY_CATEGORY_TIME) ?: 0

                        // Passed to addPaperRecord as the special-category flag.
                        mIsSpecialCategoryTest = arguments?.getBoolean(KEY_IS_CLASS_TEST) ?: false
                        mPresenter.getTestCategoryPaper(
                            this.mCategoryName,
                            this.mCategoryId,
                            this.mRandomNum,
                            SpUtils.getUserId(),
                            this.mPaperSubject
                        )
                    }
                }
            }

            Subject.TEST_SMART_COMBINE -> {
                // A course bean turns smart combine into the course's assessment paper, with the
                // subject forced to PAPER_AI_TWO_POINT.
                if (mAiCourseFilePointVoBean != null) {
                    //智慧课中的智能组卷
                    mSmartCombineAreaId = arguments?.getInt(KEY_SMART_COMBINE_AREA) ?: 0
                    this.mPaperSubject = Subject.PAPER_AI_TWO_POINT
                    mPresenter.getAiRobotZxpg(SpUtils.getUserId(),this.mPaperSubject, mSmartCombineAreaId)
                } else {
                    LGUtil.v("去拿新的智能组卷")
                    mSmartCombineAreaId = arguments?.getInt(KEY_SMART_COMBINE_AREA) ?: 0
                    mPresenter.getSmartCombinePaper(
                        SpUtils.getUserId(),
                        this.mPaperSubject,
                        mSmartCombineAreaId
                    )
                }
            }

            else -> {

            }
        }
        //初始化草稿纸默认尺寸
        initDrawParams()
    }


    /**
     * Writes the default draft settings only when the "drawSetting" entry is missing, so saved
     * settings are kept.
     */
    private fun initDrawParams() {
        val entity = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean::class.java)
        if (entity == null) {
            CacheUtils.get().put("drawSetting", TestDrawSettingBean())
        }
    }

    /**
     * Joins the ids with commas: ids 12, 15 and 20 give "12,15,20". With no questions an empty
     * string is still sent. The answer arrives in initCollectStatus.
     */
    private fun checkCollectStatus() {
        val ids = StringBuilder()
        mQuestions.forEach {
            ids.append(it.id)
            ids.append(",")
        }
        // Drops the comma left after the last id.
        if (ids.endsWith(",")) {
            ids.deleteCharAt(ids.lastIndex)
        }
        mPresenter.getCollectStatus(SpUtils.getUserId(), ids.toString())
    }

    /**
     * 设置封装好的答题时间
     * 参数为当前试题的索引，因为做题时间是累计算的
     */
    private fun addQuestionTime(questionIndex: Int) {
        // Adds the milliseconds since mUsedTimeStart to the question's stored total, then restarts
        // the clock. Calling it twice in a row adds almost nothing the second time.
        TestAnswerListUtils.addAnswerUsedTime(
            mPaperId,
            questionIndex,
            Date().time - mUsedTimeStart
        )
        resetQuestionUsedTime()
    }

    /**
     * 初始化在线考试试卷数据
     */
    fun initTestPaper(paperContent: PaperMainBean?) {
        // Called by the presenter with the loaded paper. The order matters: pages and the flat
        // list come first, the caches need that list, the pager needs the fragments, and the
        // timers and title need mPaper and the caches.
        LGUtil.v("initTestPaper")
        mPaperContent = paperContent
        // A missing paper shows a toast and leaves the screen.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            finishTestDelegate()
        } else {
            this.mPaper = paperContent
            this.mPaperId = paperContent.id
            //作业的时候使用
            if (mTestSubject == Subject.TEST_HOMEWORK) {
                this.mPaperSubject =
                    TestUtils.getPaperSubjectByCode(paperContent.fkExamV2PaperCategroy)
            }
            //智能组卷
            if (this.mTestSubject == Subject.TEST_SMART_COMBINE) {
                // The smart test id is stored here and set back to 0 after a successful
                // smart-combine submit.
                SpUtils.putSmartTestId(this.mPaperId)
            }
            //智慧课里面清空数据使用
            if (isAiFristRobotClass) {
                // The course's first test always starts with no saved answers.
                TestAnswerListUtils.clearUserAnswerList(mPaperId)
            }
            //首先将扁平数据转换为便于操作的层级数据
            val testAnswerList = initTestPage()
            // A paper with no small questions is treated like a missing one.
            if (testAnswerList.isEmpty()) {
                ToastUtils.showToast("暂无试卷")
                finishTestDelegate()
            } else {
                //初始化答卷缓存的内容
                initTestAnswerListCache(testAnswerList)
                //初始化答题标记的内容
                initTestAnswerQuestionCache(testAnswerList.size)
                //初始化viewpager
                initVp()
                if (!mIsIntelligentCourse) {
                    //初始化长时间不点击弹窗
                    initNoTouchDialog()
                }
                //初始化剩余时间计时器并且启动
                initTimer()
                //初始化Activity监听事件
                initNoTouchListener()

                //设置时间统计起点
                resetQuestionUsedTime()
                //显示题目名称、收藏
                showPageTitle()
                //检查收藏情况，请求获取当前题目是不是已经被收藏
                checkCollectStatus()
                //没有预存的答卷记录时，创建考试记录
                if (mPreRecordId == 0) {
                    mPresenter.addPaperRecord(
                        mPaper,
                        mQuestions,
                        SpUtils.getUserId(),
                        mPaperSubject,
                        mTestSubject,
                        mUsedTime,
                        mMockId,
                        mMockSubId,
                        mIsSpecialCategoryTest,
                        false,
                        mIsSLAndZYCategoryTest,
                        mSLAndZYCategoryCorrectType,
                        mAiCourseFilePointVoBean
                    )
                }
                jumpToLastTimeDone()
            }
        }


        // The course calls below sit outside the null and empty checks, so they run even when the
        // screen is closing.
        if (mAiCourseFilePointVoBean != null) {
            mPresenter.doAiRobot(mAiCourseFilePointVoBean!!)
        }

        if (serializable != null) {
            mPresenter.doAiRobot(serializable!!)
        }
    }

    /**
     * 初始化答案内容
     */
    private fun initTestAnswerQuestionCache(testAnswerCount: Int) {
        // Prepares one star-mark slot per question for this paper.
        TestAnswerQuestionUtils.initUserAnswerQuestionList(mPaperId, testAnswerCount)
    }

    /**
     * 跳转到第一道未作答的题目所在页面
     */
    private fun jumpToLastTimeDone() {
        // Resumes at the first unanswered question. If that question is on page 9 with index 7 the
        // pager jumps there; nothing happens when it is on page 0, has index 0, or every question
        // is answered.
        LGUtil.v("jumpToLastTimeDone")
        var firstBlankAnswer = TestAnswerListUtils.getUserAnswerList(mPaperId).firstOrNull { it.getAnswerStr().isBlank() }
                //根据答卷内容判断是否跳转到上一次完成的那张页面
        if (firstBlankAnswer != null && (firstBlankAnswer.mPageIndex) != 0 && firstBlankAnswer.mQuestionIndex > 0) {
            LGUtil.v("发送广播跳转到最后一次做题的页面")
            jumpPageHandler(
                    TestPageJumpBean(
                            -1,
                            firstBlankAnswer.mQuestionIndex,
                            firstBlankAnswer.mPageIndex)
            )
        }
    }

    /**
     * 进行vp的设置的更新
     */
    private fun initVp() {
        // The adapter pages through mFragments using the child fragment manager, so pages belong
        // to this delegate.
        contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
            .adapter = TestPaperAdapter(this.childFragmentManager, mFragments)
    }

    /**
     * 添加考试记录
     */
    private fun addPaperRecord() {
        // Decides how submission proceeds. In special tests blank subjective questions (type 0) do
        // not count as missing: with 10 questions and 2 blank subjective ones, allAnswered stays
        // true.
        var hasAnswer = false
        var allAnswered = true
        (TestAnswerListUtils.getUserAnswerList(mPaperId)).forEach {
            if (it.getAnswerStr().isBlank()) {
                if (mTestSubject != Subject.TEST_SPECIAL || it.mType != 0) {
                    allAnswered = false
                }
            }
            if (it.getAnswerStr().isNotBlank()) {
                hasAnswer = true
            }
        }
        // With no answer at all the submit is refused and the guard is reset.
        if (hasAnswer) {
            // SL and ZY category practice asks for manual or AI correction; PaperRecordTipListener
            // continues from the choice.
            if (mIsSLAndZYCategoryTest) {
                var dialog = BaseTipDialog(requireContext(), 2)
                dialog.setCancelable(false)
                dialog.show()
                dialog.setTitle("提示")
                dialog.setGoTxt("人工批改")
                dialog.setCancelTxt("Ai智能批改")
                dialog.setCon("请选择批改方式？Ai智能批改限时免费中！")
                dialog.setOnBtnClickListener(PaperRecordTipListener(dialog, this))
            } else {
                if (allAnswered) {
                    addPaperRecordDirectly()
                } else {
                    // Submission is blocked until every counted question has an answer; both
                    // buttons only close the dialog.
                    if (mNeedFinishAll) {
                        val submitPaperDialog = SubmitPaperDialog(requireContext(), "必须完成所有客观题才能交卷")
                        submitPaperDialog.setOnBtnClickListener(object : SubmitPaperDialog.OnBtnClickListener {
                            override fun sure() {
                                isShowTip = false
                                submitPaperDialog.dismiss()
                            }

                            override fun cancel() {
                                isShowTip = false
                                submitPaperDialog.dismiss()
                            }
                        })
                        submitPaperDialog.show()
                    } else {
                        // A full essay paper with gaps gets a dialog worded as requiring
                        // completion. Its handling is left to SubmitPaperClickListener.
                        if (mPaperSubject == Subject.PAPER_SL && mTestSubject == Subject.TEST_PAPER) {
                            mCountTimer?.cancel()
                            mNoTouchCountTimer?.cancel()
                            val submitPaperDialog =
                                SubmitPaperDialog(requireContext(), "还有试题尚未完成，\n请完成后在交卷 ")
                            val btnClickListener = SubmitPaperClickListener(submitPaperDialog, this)
                            submitPaperDialog.setOnBtnClickListener(btnClickListener)
                            submitPaperDialog.show()
                        } else {
                            // The timers stop while the dialog is open. Cancel rebuilds them from
                            // the saved remaining or used time, and confirm submits.
                            mCountTimer?.cancel()
                            mNoTouchCountTimer?.cancel()
                            val submitPaperDialog =
                                SubmitPaperDialog(requireContext(), "还有试题尚未完成，\n确定交卷吗？")
                            submitPaperDialog.setOnBtnClickListener(object : SubmitPaperDialog.OnBtnClickListener {
                                override fun sure() {
                                    isShowTip = false
                                    submitPaperDialog.dismiss()
                                    addPaperRecordDirectly()
                                }

                                override fun cancel() {
                                    isShowTip = false
                                    submitPaperDialog.dismiss()
                                    mCountTimer = when (mTestSubject) {
                                        Subject.TEST_PAPER, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE, Subject.TEST_SPECIAL ->
                                            getSubCountDownTimer()
                                        else -> {
                                            if (mCategoryTime == 0) {
                                                getAddCountDownTimer()
                                            } else {
                                                getSubCountDownTimer()
                                            }
                                        }
                                    }
                                    mCountTimer?.start()
                                    // The idle timer resumes only outside mock exams and the smart
                                    // course.
                                    if (mMockId == 0 && !mIsIntelligentCourse) {
                                        mNoTouchCountTimer = getNoTouchCountDownTimer()
                                        mNoTouchCountTimer?.start()
                                    }
                                }

                            })
                            submitPaperDialog.show()
                        }
                    }
                }
            }
        } else {
            ToastUtils.showToast("没有答题不能交卷")
            isShowTip = false
        }
    }

    /**
     * SL papers that are neither AI nor plan papers first fetch the correction price.
     * onGetNumSuccess shows it, and confirming there calls sumbitPaper.
     */
    fun addPaperRecordDirectly() {
        if (mPaperSubject == Subject.PAPER_SL && !mIsAi && !mIsPlan) {
            //如果是申论考试， 先去拿本次交卷的价格
            mPresenter.getNum()
        } else {
            //直接交卷
            sumbitPaper()
        }
    }

    /**
     * 交卷
     */
    private fun sumbitPaper() {
        // Runs once per session unless a failed save resets mSubmitTap. It stops all timers,
        // charges the current question and then updates or adds the record.
        LGUtil.v("点击交卷按钮")
        if (mSubmitTap) {
            return
        }
        showZhLoading()
        mSubmitTap = true
        destroyTimer()
        // Charges the question on screen so its time is part of the saved answers.
        addQuestionTime(mCurrentQuestionIndex)
        if (mIsIntelligentCourse) {
            //智思课以计数器的秒数作为做题时间
            if (counter != 0) {
                mUsedTime = counter.toLong()
            }
            handler.removeCallbacks(runnable)
        }
        // The record id comes either from the launch arguments (mock or special) or from the
        // record created when the paper loaded.
        if (mPreRecordId != 0) {
            if (mPreRecord == null) {
                mPresenter.updatePaperRecord(
                    mPaper,
                    mPreRecordId,
                    SpUtils.getUserId(),
                    mQuestions,
                    mUsedTime,
                    mIsSLAndZYCategoryTest,
                    mSLAndZYCategoryCorrectType
                )
            } else {
                mPresenter.updatePaperRecord(
                    mPaper,
                    mPreRecord,
                    SpUtils.getUserId(),
                    mQuestions,
                    mUsedTime,
                    mIsSLAndZYCategoryTest,
                    mSLAndZYCategoryCorrectType
                )
            }
        } else {
            // The submitted flag is true here, unlike the record created at load time.
            mPresenter.addPaperRecord(
                mPaper,
                mQuestions,
                SpUtils.getUserId(),
                mPaperSubject,
                mTestSubject,
                mUsedTime,
                mMockId,
                mMockSubId,
                mIsSpecialCategoryTest,
                true,
                mIsSLAndZYCategoryTest,
                mSLAndZYCategoryCorrectType,
                mAiCourseFilePointVoBean
            )
        }
    }

    /**
     * 计划中的交卷动作，提交计划任务
     */
    fun planRecodFromQrcode(
        fkExaminationPaper: Int,
        fkUser: Int,
        recStatus: String,
        recRemark: Int,
        attr1: Long,
        attr2: String,
        attr3: Int,
        attr4: String
    ) {
        //仅指定类型的试卷才提交
        if (isZhuanXiangTest) {
            // Submits the plan task only for the paper-id launch that takes needFinishAll and
            // preRecordId, and only when the last loaded paper is in one of the four listed
            // categories; otherwise it does nothing.
            if (mPaperContent != null) {
                if (mPaperContent!!.fkExamV2PaperCategroy == Subject.PAPER_XC.value || mPaperContent!!.fkExamV2PaperCategroy == Subject.PAPER_ZC.value || mPaperContent!!.fkExamV2PaperCategroy == Subject.PAPER_GJ.value || mPaperContent!!.fkExamV2PaperCategroy == Subject.PAPER_WZX.value) {
                    mPresenter.submitPlanTask(
                        fkExaminationPaper, fkUser, recStatus, recRemark, attr1, attr2, attr3, attr4

                    )
                }
            }
        }
    }


    /**
     * 初始化长时间不点击弹窗
     */
    private fun initNoTouchDialog() {
        //考试弹窗是否存在，要将模拟考试去除
        if (mMockId == 0 && mContinueExamDialog == null) {
            // Built once and never in mock exams. When it is dismissed the answer countdown and
            // the idle timer are rebuilt and restarted.
            mContinueExamDialog = CustomContinueTestDialog(requireContext()).apply {
                setOnDismissListener {
                    //恢复长时间不点击的倒计时、答题倒计时
                    mCountTimer = when (mTestSubject) {
                        Subject.TEST_PAPER, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE, Subject.TEST_SPECIAL ->
                            getSubCountDownTimer()
                        else -> {
                            if (mCategoryTime == 0) {
                                getAddCountDownTimer()
                            } else {
                                getSubCountDownTimer()
                            }
                        }
                    }
                    mCountTimer?.start()
                    mNoTouchCountTimer = getNoTouchCountDownTimer()
                    mNoTouchCountTimer?.start()
                }
            }
        }
    }

    /**
     * 初始化Activity监听事件
     * 监听到则重置长时间不点击倒计时,模拟考试除外
     */
    private fun initNoTouchListener() {
        // Each touch-down anywhere in the activity restarts the five-minute idle timer, except in
        // mock exams and the smart course. destroyTimer removes the listener.
        val acts = activity
        if (mMockId == 0 && acts is ProxyActivity) {
            acts.registerOnDelegateTouchListener {
                if (it?.action == MotionEvent.ACTION_DOWN) {
                    if (!mIsIntelligentCourse) {
                        mNoTouchCountTimer?.cancel()
                        mNoTouchCountTimer = getNoTouchCountDownTimer()
                        mNoTouchCountTimer?.start()
                    }
                }
            }
        }
    }

    /**
     * 初始化剩余时间计时器并且启动
     */
    private fun initTimer() {
        // Does nothing until a paper is loaded.
        if (mPaper == null) {
            return
        }
        // Answer time is in minutes: 90 gives 5400 s, and a value of 0 or less gives 7200 s.
        this.mTotalTime =
            if (mPaper!!.paperMainAnswerTime <= 0) 120L * 60L else mPaper!!.paperMainAnswerTime.toLong() * 60L
        if (mMockId == 0) {
            // The smart course always gets 300 s, whatever the paper's own time.
            this.mLeftTime = if (mIsIntelligentCourse) 300 else mTotalTime//如果是智思课智能五分钟判断
            if (mCountTimer == null) {
                mCountTimer = when (mTestSubject) {
                    Subject.TEST_PAPER, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE, Subject.TEST_SPECIAL ->
                        getSubCountDownTimer()
                    else -> {
                        if (mIsIntelligentCourse) {//智能专项的话直接默认就把时间倒计时 开始上来就开始倒计时五分钟使用的
                            getSubCountDownTimer()
                        } else if (mCategoryTime == 0) {
                            getAddCountDownTimer()
                        } else {
                            // A category time replaces both the total and the remaining time,
                            // without multiplying by 60.
                            mTotalTime = mCategoryTime.toLong()
                            mLeftTime = mCategoryTime.toLong()
                            getSubCountDownTimer()
                        }
                    }
                }
            }
            mCountTimer?.start()
            //长时间不点击计时器开始倒计时智能课没有
            if (!mIsIntelligentCourse) {
                mNoTouchCountTimer = getNoTouchCountDownTimer()
                mNoTouchCountTimer?.start()
            }
            SpUtils.putIsPreviewMock(false)
        } else {
            // Mock total is in minutes, with 0 read as 7200 s.
            mTotalTime = arguments?.getLong(KEY_MOCK_ALL_TIME) ?: 0
            mTotalTime = if (mTotalTime == 0L) 7200L else mTotalTime.times(60L)
            //判断是否有预览时间
            if (mMockPreviewTime > 0) {
                // Preview first: the remaining time is kept, the preview is shortened by 0 to 9 s
                // (60 becomes 51 to 60), and the answer countdown starts when the preview ends.
                mLeftTime = mMockLeftTime
                mMockPreviewTime -= Random().nextInt(10)
                mMockPreviewCountTimer = getMockPreviewCountDownTimer()
                mMockPreviewCountTimer?.start()
                SpUtils.putIsPreviewMock(true)
            } else {
                // Without a preview, 0 to 9 s are taken off the remaining mock time.
                mLeftTime = mMockLeftTime - Random().nextInt(10)
                mCountTimer = getSubCountDownTimer()
                mCountTimer?.start()
                SpUtils.putIsPreviewMock(false)
            }
        }
    }

    /**
     * 扁平的题目数据转换为题目索引->题目数据的层级关系
     * 例如：
     * ->单选题
     * ->判断题
     * 类型改变为
     * ->单选题->判断题
     * 以便于翻页等操作
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        // Builds the pages and the flat list together. A mock with one section of 3 plain
        // questions and one material question with 2 parts gives a title on page 0, plain
        // questions on pages 1 to 3, the material on page 4 (question indexes 3 and 4), the sheet
        // at 5, and mPageCount 6.
        val testAnswerList = ArrayList<TestAnswerDetailBean>()
        var pageIndex = 0
        var questionIndex = 0
        mPaper?.examV2BigQuestionMainList?.forEach { big ->
            if (mTestSubject == Subject.TEST_PAPER && !TextUtil.isEmpty(mPaper!!.remark) && !mIsIntelligentCourse) {
                // Paper type "9" gets a section title page with empty text.
                if (mPaper!!.paperMainType.equals("9")) {
                    mFragments.add(TestModuleTitleFragment.newInstance("", big))
                } else {
                    mFragments.add(TestModuleTitleFragment.newInstance(mPaper!!.remark, big))
                }
                pageIndex++
            } else if (mTestSubject == Subject.TEST_MOCK || mTestSubject == Subject.TEST_SPECIAL || mTestSubject == Subject.TEST_SMART_COMBINE) {
                // Smart-combine titles use the cached intention name; any read error leaves the
                // title blank.
                var name: String = ""
                if (mTestSubject == Subject.TEST_SMART_COMBINE) {
                    try {
                        val entity = CacheUtils.get().getAsEntity(
                            "userIntent",
                            ChooseIntentBean.ExamV2IntentionUserBean::class.java
                        );
                        if (entity != null) {
                            name = entity.fkExamV2IntentionManagerName;
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (mPaper!!.paperMainType.equals("9")) {
                    mFragments.add(TestModuleTitleFragment.newInstance("", big))
                } else {
                    mFragments.add(TestModuleTitleFragment.newInstance(name, big))
                }
                pageIndex++
            }
            big.examV2QuestionMainList?.forEach { question ->
                val materialList = question.examV2QuestionMaterialList
                val smallList = question.examV2SmallQuestionMainList
                // Each plain small question gets its own page, so the page index moves with the
                // question index.
                if (materialList == null || materialList.isEmpty()) {
                    LGUtil.v("A")
                    smallList.forEach {
                        if (it.smallMainType == 0 && !mHasSubjectiveQuestion) {
                            mHasSubjectiveQuestion = true
                        }
                        mFragments.add(
                            TestQuestionFragment.newInstance(
                                mPaperId,
                                pageIndex,
                                questionIndex,
                                it,
                                false,
                                mIsSLAndZYCategoryTest,
                                mIsIntelligentCourse
                            )
                        )
                        testAnswerList.add(
                            TestAnswerDetailBean(
                                questionIndex,
                                mPaperId,
                                big.id,
                                big.getBigQuestionName(),
                                question.id,
                                question.questionMainName,
                                it.id,
                                it.smallMainRightOption,
                                pageIndex,
                                it.smallMainExampointPath,
                                it.smallMainType
                            )
                        )
                        //这里要记录问题数量
                        questionIndex++
                        //每道小题的跳转页面都不一样，需要+1
                        pageIndex++
                        mQuestions.add(it)
                    }
                } else {
                    // One page holds the whole material question; all its small questions share
                    // that page index.
                    LGUtil.v("B")
                    Log.e("开始做题智能课", mIsIntelligentCourse.toString())
                    mFragments.add(
                        TestMaterialQuestionFragment.newInstance(
                            mPaperId,
                            pageIndex,
                            questionIndex,
                            question,
                            false,
                            mIsSLAndZYCategoryTest,
                            mIsAi,
                            this.mTestSubject,
                            this.mPaperSubject,
                            this.mIsPushDati,
                            mIsIntelligentCourse
                        )
                    )
                    smallList.forEach {
                        if (it.smallMainType == 0 && !mHasSubjectiveQuestion) {
                            mHasSubjectiveQuestion = true
                        }
                        testAnswerList.add(
                            TestAnswerDetailBean(
                                questionIndex,
                                mPaperId,
                                big.id,
                                big.getBigQuestionName(),
                                question.id,
                                question.questionMainName,
                                it.id,
                                it.smallMainRightOption,
                                pageIndex,
                                it.smallMainExampointPath,
                                it.smallMainType
                            )
                        )
                        //这里要记录问题数量
                        questionIndex++
                        mQuestions.add(it)
                    }
                    //材料题一个索引页即可
                    pageIndex++
                }
            }
        }
        // The answer-sheet page is not added in the smart course.
        if (!mIsIntelligentCourse) {
            //添加答题卡页
            mFragments.add(AnswerSheetFragment.newInstance(mPaperId, mIsIntelligentCourse))
        }
        this.mPageCount = pageIndex + 1
        return testAnswerList
    }

    /**
     * 判断本地答卷缓存是否被重置
     * 重置则将翻页数据也重置
     * 重置场景为：退出答题界面后再次重新开始考试
     * 重置内容为：题目索引从0开始，页面标题索引从0开始
     */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        // In the smart course, answers saved as JSON replace the new list when they belong to this
        // paper. mMaxPage and mMaxPageAnswer become the last index with answers; if that is the
        // final item its answers are cleared and mMaxPageAnswer drops by one.
        LGUtil.v("准备去初始化缓存")
        //先去判断是不是点击进入的从上到下的考试回答。
        var questionList = questionList
        if (mIsIntelligentCourse) {
            try {
                val json = SpUtils.getAiFirstTest();
                // A blank saved value is skipped. Parse failures are caught, and the fresh list is
                // kept.
                if (!json.equals("") && json.length > 0) {
                    // 将 JSON 字符串解析为 TestAnswerSimple 对象
                    val cacheQuestionList: TestAnswerSimple = Gson().fromJson(json, TestAnswerSimple::class.java)
                    if (cacheQuestionList.paperId == mPaperId && cacheQuestionList.mAnswerList.size > 0) {
                        questionList = cacheQuestionList.mAnswerList;
                        run {
                            val iterator = questionList.iterator()
                            var i = 0
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                //进行查看到了哪一页没有数据
                                if (item.mAnswerList.size > 0) {
                                    mMaxPage = i
                                    mMaxPageAnswer = i
                                    //最后一页不管做没做直接进入页面即可。。所以做题进度不包括最后一页
                                    if ((i) == questionList.size - 1) {
                                        //如果是一步到位，不管有没有答案默认进入最后一页默认直接把答案清空然后看最后一页。
                                        item.mAnswerList.clear()
                                        mMaxPageAnswer -= 1
                                        Log.d("11", "11")
                                    }
                                }
                                i++
                            }
                        }
                    }
                    // Restored progress unlocks swiping so earlier questions can be revisited.
                    if (mMaxPage > 0) {
                        contentView.findViewById<NoScrollViewPager>(R.id.vp_exam_content)
                            ?.setNoScroll(false)
                    }
                    if (mMaxPage == 0) {
                        questionList.size
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

        //判断答卷是否已经被初始化
        if (!TestAnswerListUtils.isUserAnswerListInit(mPaperId, questionList) || this.mTestSubject == Subject.TEST_CATEGORY) {
            //没被初始化或者已经被改变，那么都初始化缓存
            TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
        }
    }

    private fun resetQuestionUsedTime() {
        this.mUsedTimeStart = Date().time
    }

    /**
     * Reads the current question's cached detail even on title and sheet pages, then shows or
     * hides the title bar for the page kind.
     */
    private fun showPageTitle() {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestionIndex);
        val type = answerDetail.mType;
        val itemName = answerDetail.mModuleName;

        val answerQuestion =
            TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mCurrentQuestionIndex);
        val currentFragment = getCurrentFragment()
        if (currentFragment is TestQuestionFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_question_type1).visibility =
                View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_question_type).text = itemName
            contentView.findViewById<TextView>(R.id.tv_question_type1)
                .text = getQuestionTypeName(type)
            contentView.findViewById<TextView>(R.id.tv_question_index)
                .text = "${mCurrentQuestionIndex + 1} / ${mQuestions.size}"
            contentView.findViewById<ImageView>(R.id.img_is_star).visibility =
                View.VISIBLE
            //判断是否在智能课
            if (this.mIsIntelligentCourse) {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.VISIBLE
                if (mTestSubject == Subject.TEST_PAPER) {
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                        .setImageResource(R.mipmap.dati)
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                        .setImageResource(R.mipmap.dati)
                }
            }
            //智思课中到最后一道题时弹出交卷提示
            if (mIsIntelligentCourse && mCurrentQuestionIndex + 1 == mQuestions.size) {//只有最后一道题的时候显示交卷dialog
                currentFragment.showJiaoJuanDialog(true);
            }


            if (answerQuestion) {
                contentView.findViewById<ImageView>(R.id.img_is_star)
                    .setBackgroundResource(R.mipmap.has_star)
            } else {
                contentView.findViewById<ImageView>(R.id.img_is_star)
                    .setBackgroundResource(R.mipmap.no_star)
            }
        } else if (currentFragment is TestModuleTitleFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_question_type)
                .text = currentFragment.getModuleName()
            contentView.findViewById<TextView>(R.id.tv_question_index).text = ""
            contentView.findViewById<ImageView>(R.id.img_is_star).visibility =
                View.GONE
            contentView.findViewById<TextView>(R.id.tv_question_type1).visibility =
                View.GONE

            if (mIsIntelligentCourse) {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.VISIBLE
                if (mTestSubject == Subject.TEST_PAPER) {
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                        .setImageResource(R.mipmap.dati)
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                        .setImageResource(R.mipmap.dati)
                }
            }
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.GONE
            if (mIsIntelligentCourse) {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.VISIBLE
                if (mTestSubject == Subject.TEST_PAPER) {
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                        .setImageResource(R.mipmap.dati)
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_answer_sheet)
                        .setImageResource(R.mipmap.dati)
                }
            }
        }
        showCollectStatus()
    }

    private fun showCollectStatus() {
        if (mQuestions.size > 0) {
            if (getCurrentQuestion().isCollect) {
                contentView.findViewById<ImageView>(R.id.iv_paper_collect)
                    .setImageResource(R.mipmap.has_collect)
            } else {
                contentView.findViewById<ImageView>(R.id.iv_paper_collect)
                    .setImageResource(R.mipmap.collect)
            }
        }
    }

    /**
     * Throws when mQuestions is empty, which is why callers check its size first.
     */
    private fun getCurrentQuestion(): PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean {
        return mQuestions[mCurrentQuestionIndex]
    }

    /**
     * Never returns null, so the safe calls on its result always run.
     */
    private fun getCurrentFragment(): Fragment {
        return mFragments[mCurrentPage]
    }

    /**
     * 获取模考预览计时器
     */
    private fun getMockPreviewCountDownTimer(): CountDownTimer {
        // Counts the preview down in seconds. Each tick saves the remaining seconds into
        // mMockPreviewTime, and the end starts the answer countdown from mLeftTime.
        mMockPreviewCountTimer?.cancel()
        return object : CountDownTimer(mMockPreviewTime * 1000, 1000) {
            override fun onFinish() {
                ToastUtils.showToast("试题预览结束，可以开始答题")
                SpUtils.putIsPreviewMock(false)
                mCountTimer = getSubCountDownTimer()
                mCountTimer?.start()
            }

            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<TextView>(R.id.tv_exam_time)
                    .text =
                    "预览试题时间：" + NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished)
                mMockPreviewTime = millisUntilFinished / 1000
            }
        }
    }

    /**
     * 获取做题计时器
     */
    private fun getAddCountDownTimer(): CountDownTimer {
        // Counts up by counting down from Long.MAX_VALUE minus the time already used. With
        // mUsedTime 30 it starts at 30000 ms elapsed, so the clock resumes at 00:30. It cancels
        // the previous timer itself.
        mCountTimer?.cancel()
        return object : CountDownTimer(Long.MAX_VALUE - mUsedTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!mIsIntelligentCourse) {//智能课智慧课增加判断直接不显示倒计时
                    contentView.findViewById<TextView>(R.id.tv_exam_time)
                        .text = NumberUtils.formatLongToTimeMinuteStr(Long.MAX_VALUE - millisUntilFinished)
                }
                mUsedTime = (Long.MAX_VALUE - millisUntilFinished) / 1000
            }

            override fun onFinish() {}
        }
    }

    /**
     * Counts down from mLeftTime seconds. It does not cancel any earlier timer; callers do that.
     */
    fun getSubCountDownTimer(): CountDownTimer {
        return object : CountDownTimer(mLeftTime * 1000, 1000) {
            override fun onFinish() {
                contentView.findViewById<TextView>(R.id.tv_exam_time)
                    .text = NumberUtils.formatLongToTimeMinuteStr(0)
                // At zero the smart course saves the on-screen answer in place. Other sessions
                // show a blocking dialog whose listener depends on mNeedFinishAll. Exceptions are
                // caught and printed.
                try {
                    //智能组卷时间到直接进行答题操作
                    if (this@StartTestDelegate.mIsIntelligentCourse) {
                        getCurrentFragment()?.let {
                            if (it is TestQuestionFragment) {
                                //智能课原地交卷
                                it.putAnswer()
                            } else if (it is TestMaterialQuestionFragment) {
                                //智能课原地交卷
                                it.putAnswer()
                            }
                        }
                    } else {
                        val blankAnswer = BaseTipDialog(requireContext(), 1)
                        blankAnswer.setCancelable(false)
                        blankAnswer.show()
                        blankAnswer.setTitle("提示")
                        if (mNeedFinishAll) {
                            blankAnswer.setCon("交卷时间已到")
                            blankAnswer.setGoTxt("停止答题")
                            blankAnswer.setOnBtnClickListener(FinishTestTipListener(blankAnswer, this@StartTestDelegate))
                        } else {
                            blankAnswer.setCon("交卷时间已到")
                            blankAnswer.setGoTxt("我知道了")
                            blankAnswer.setOnBtnClickListener(UnansweredTipListener(blankAnswer, this@StartTestDelegate))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<TextView>(R.id.tv_exam_time)
                    .text = NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished)
                mLeftTime = millisUntilFinished / 1000
                if (!mIsIntelligentCourse) {
                    // Mock used time is measured from the original remaining time: 3600 s with
                    // 3000000 ms left gives 600. Otherwise it is total minus left: 5400 and 5000
                    // give 400. The smart course takes its time from counter.
                    mUsedTime =
                        if (mMockId != 0) (mMockLeftTime * 1000 - millisUntilFinished) / 1000 else mTotalTime - mLeftTime
                }
            }
        }
    }

    /**
     * 获取长时间不点击计时器
     */
    fun getNoTouchCountDownTimer(): CountDownTimer {
        // Five minutes without a touch pause both timers and show the continue dialog, whose
        // dismissal restarts them. In mock and smart sessions the dialog is null, so nothing is
        // shown.
        mNoTouchCountTimer?.cancel()
        return object : CountDownTimer(1000 * 60 * 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                //每秒触发 millisUntilFinished为5分钟后的毫秒数
            }

            override fun onFinish() {
                //倒计时结束
                //停止做题计时器
                //停止长时间不点击计时器
                //弹窗
                try {
                    mCountTimer?.cancel()
                    mNoTouchCountTimer?.cancel()
                    mContinueExamDialog?.show()
                    if (mIsPushDati == 1) {
                        mContinueExamDialog?.hidTopMarginView()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 执行题目跳转功能
     * 公共方法
     */
    fun jumpPageHandler(targetPage: TestPageJumpBean?) {
        // Runs 100 ms later on the content view. Swiping is unlocked before the pager moves, and
        // on a material page the sub-question is selected and the time charged.
        if (targetPage != null) {
            getContentView().postDelayed({
                if (targetPage.mTargetPageIndex < this.mPageCount) {
                    val targetFragment: Fragment = this.mFragments.get(targetPage.mTargetPageIndex)
                    //解决页面穿透的问题
                    getContentView().findViewById<NoScrollViewPager>(R.id.vp_exam_content).setNoScroll(false)
                    getContentView().findViewById<NoScrollViewPager>(R.id.vp_exam_content).setCurrentItem(targetPage.mTargetPageIndex);

                    if (targetFragment is TestMaterialQuestionFragment) {
                        //如果是材料题或者是阅读理解，跳转到指定问题并重置做题时间
                        targetFragment.jumpQuestionPage(targetPage.mTargetQuestionIndex)
                        //跳转页面之前先把原来题目的做题时间更新为之前做题时间+这次做题时间
                        addQuestionTime(targetFragment.getQuestionIndex())
                        //写业务表示当前跳转的问题也是当前的最新问题
                        this.mCurrentQuestionIndex = targetPage.mTargetQuestionIndex;
                    }

                    if (targetFragment is AnswerSheetFragment) {
                        //答题卡跳转过去的需要更新答题卡信息。。。
                        targetFragment.refreshData();
                    }
                }
            }, 100);
        }
    }


    /**
     * Stops only the answer countdown; the idle timer keeps running.
     */
    fun stopTime() {
        mCountTimer?.cancel()
    }

    /**
     * Maps type codes to labels; unknown codes such as 6 give an empty string. The page listener
     * compares the result with "多选题", which is code 2.
     */
    private fun getQuestionTypeName(type: Int): String {
        var questionTypeName = ""
        when (type) {
            0 -> questionTypeName = "主观题"
            1 -> questionTypeName = "单选题"
            2 -> questionTypeName = "多选题"
            3 -> questionTypeName = "判断题"
            4 -> questionTypeName = "不定项选择题"
            5 -> questionTypeName = "作文题"
            7 -> questionTypeName = "小题"
        }
        return questionTypeName
    }

    /**
     * Both receivers are registered here and unregistered in onDetach, so broadcasts reach this
     * delegate only while it is attached.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        //注册子页面跳转广播监听器（客观题、主观题）
        val subPageJumpFilter = IntentFilter()
        subPageJumpFilter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        NewAPiUtils.registerReceiverTool(activity, mTestSubPageJumpReceiver, subPageJumpFilter)

        //注册交卷广播监听器
        val submitPaperFilter = IntentFilter()
        submitPaperFilter.addAction("INTENT_FILTER_SUBMIT_PAPER")
        NewAPiUtils.registerReceiverTool(activity, mSubmitPaperReceiver, submitPaperFilter)
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        activity?.unregisterReceiver(mSubmitPaperReceiver)
        super.onDetach()
    }

    /**
     * Category answers are cleared when the screen is destroyed. Other types keep theirs, so
     * reopening the same paper resumes through the cache check and jumpToLastTimeDone.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyTimer()
        handler.removeCallbacks(runnable)
        if (mTestSubject == Subject.TEST_CATEGORY) {
            TestAnswerListUtils.clearUserAnswerList(mPaperId)
        }
    }

    /**
     * Removes the touch listener and cancels all three timers; the second counter is stopped
     * separately.
     */
    private fun destroyTimer() {
        val acts = activity
        if (acts is ProxyActivity) {
            acts.destroyOnDelegateTouchListener()
        }
        mMockPreviewCountTimer?.cancel()
        mCountTimer?.cancel()
        mNoTouchCountTimer?.cancel()
    }

    /**
     * Branches in a fixed order: first course test, then course mock, then the SL AI flag from
     * SpUtils, then the normal case by test subject. Each branch clears the answer cache before
     * opening its report.
     */
    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean) {
        val isAi = SpUtils.getIsAi()
        // A clock task is marked not complete after submission.
        if (SpUtils.getIsClockTask()) {
            SpUtils.putTaskIsComplete(false)
        }
        if (isAiFristRobotClass) {

            ToastUtils.showToast("交卷成功")
            TestAnswerListUtils.clearUserAnswerList(mPaperId)
            start(
                TestReportAiRobotDelegate.newInstance(
                    0,
                    "",
                    -1,
                    mPaperId,
                    record.id,
                    SpUtils.getIsFirstSpeak(),
                    true,
                    null,
                    aiRobotData!!,
                    -1,
                    isAiFristRobotClass
                )
            )
            hideZhLoading()
        } else if (mAIRobotThirdMock != null) {
            ToastUtils.showToast("交卷成功")

            TestAnswerListUtils.clearUserAnswerList(mPaperId)
            //查看报告
            start(
                TestReportAiRobotDelegate.newInstance(
                    0,
                    "",
                    -1,
                    mPaperId,
                    record.id,
                    SpUtils.getIsFirstSpeak(),
                    false,
                    mAIRobotThirdMock,
                    null,
                    -1,
                    true
                )
            )
            hideZhLoading()
        } else if (isAi) {//是否是申论Ai智能批改
            // The AI report opens after 3 s, replacing this screen.
            contentView.postDelayed({
                LGUtil.v("提交试卷成功")
                ToastUtils.showToast("交卷成功")

                TestAnswerListUtils.clearUserAnswerList(mPaperId)
                if (isAi) {
                    SpUtils.putIsAi(false)
                    startWithPop(SLTestReportAiDelegate.newInstance(record.id, true))
                }
                hideZhLoading()
            }, 3000)
        } else {//正常的交卷
            // The loading view stays up for the 500 ms delay before the report replaces this
            // screen.
            showZhLoading()
            contentView.postDelayed({
                LGUtil.v("提交试卷成功")
                ToastUtils.showToast("交卷成功")

                TestAnswerListUtils.clearUserAnswerList(mPaperId)
                when (mTestSubject) {
                    // The stored smart test id is reset so the next smart paper is fetched fresh.
                    Subject.TEST_SMART_COMBINE -> {
                        LGUtil.v("智能组卷重置")
                        SpUtils.putSmartTestId(0)
                        startWithPop(
                            TestReportDelegate.newInstance(
                                mMockId != 0,
                                mMockId,
                                mMockSubId,
                                record.id,
                                mPaperSubject,
                                mTestSubject,
                                false, false,
                                mIsSLAndZYCategoryTest,
                                false,
                                mIsPushDati == 1,
                                mAiCourseFilePointVoBean
                            )
                        )
                    }

                    // Sends the refresh broadcast; SL category papers go to the self report,
                    // others to the standard report with the two-stage bean.
                    Subject.TEST_CATEGORY -> {
                        var intent = Intent("categoryRefresh") //action为BroadcastReceiver的intent-filter
                        NewAPiUtils.sendBroadcastHandler(context, intent)

                        if (this.mPaperSubject == Subject.PAPER_SL) {
                            startWithPop(SLTestReportSelfDelegate.newInstance(record.id, true))
                        } else {
                            startWithPop(
                                TestReportDelegate.newInstance(
                                    mMockId != 0,
                                    mMockId,
                                    mMockSubId,
                                    record.id,
                                    mPaperSubject,
                                    mTestSubject,
                                    false, false,
                                    mIsSLAndZYCategoryTest,
                                    false,
                                    mIsPushDati == 1,
                                    null,
                                    false,
                                    mMyAiRobotChildrenListBean = serializable
                                )
                            )
                        }
                    }

                    Subject.TEST_HOMEWORK -> {
                        // Homework with subjective questions shows a notice first;
                        // PaperRecordAddSuccessListener continues from there.
                        if (mHasSubjectiveQuestion) {
                            var dialog = BaseTipDialog(requireContext(), 1)
                            dialog.setCancelable(false)
                            dialog.show()
                            dialog.setTitle("提示")
                            dialog.setGoTxt("我知道了")
                            dialog.setCon("主观题部分将人工批改，请耐心等候")
                            dialog.setOnBtnClickListener(PaperRecordAddSuccessListener(dialog, this, record))
                        } else {
                            startWithPop(
                                TestReportDelegate.newInstance(
                                    mMockId != 0,
                                    mMockId,
                                    mMockSubId,
                                    record.id,
                                    mPaperSubject,
                                    mTestSubject,
                                    false, false,
                                    mIsSLAndZYCategoryTest,
                                    true,
                                    mIsPushDati == 1
                                )
                            )
                        }
                    }
                    // Sends the special-test refresh broadcast, then opens the standard report
                    // with every special flag false.
                    Subject.TEST_SPECIAL -> {
                        var intent = Intent("specialTestRefresh") //action为BroadcastReceiver的intent-filter
                        NewAPiUtils.sendBroadcastHandler(context, intent)
                        //进入测试报告
                        startWithPop(
                            TestReportDelegate.newInstance(
                                mMockId != 0,
                                mMockId,
                                mMockSubId,
                                record.id,
                                mPaperSubject,
                                mTestSubject,
                                isReleased = false,
                                isSpecialTest = false,
                                isSLAndZYCategoryTest = false,
                                isHomeworkReport = false, isPushAnswer = mIsPushDati == 1
                            )
                        );
                    }
                    else -> {
                        //如果是申论考试, 走申论报告View
                        if (record.fkExamV2PaperCategroy == Subject.PAPER_SL.value) {
                            startWithPop(SLTestReportSelfDelegate.newInstance(record.id, true))
                        } else if (mIsPlan && record.fkExamV2PaperCategroy == Subject.PAPER_ZY.value) {
                            startWithPop(SLTestReportSelfDelegate.newInstance(record.id, true))
                        } else {
                            if (mZnttModel != null) {
                                // The plan model receives this paper id before it is passed to the
                                // report.
                                mZnttModel?.fkSubTask = this.mPaperId.toString()
                                startWithPop(
                                    TestReportDelegate.newInstance(
                                        mMockId != 0,
                                        mMockId,
                                        mMockSubId,
                                        record.id,
                                        mPaperSubject,
                                        mTestSubject,
                                        false, false,
                                        mIsSLAndZYCategoryTest,
                                        false,
                                        mIsPushDati == 1,
                                        null,
                                        true,
                                        null,
                                        null,
                                        mZnttModel
                                    )
                                )
                            } else {
                                startWithPop(
                                    TestReportDelegate.newInstance(
                                        mMockId != 0,
                                        mMockId,
                                        mMockSubId,
                                        record.id,
                                        mPaperSubject,
                                        mTestSubject,
                                        false, false,
                                        mIsSLAndZYCategoryTest,
                                        false,
                                        mIsPushDati == 1,
                                        null
                                    )
                                )
                            }
                        }
                    }
                }
                hideZhLoading()
            }, 500)
        }
    }

    /**
     * The body is empty, so the screen stays as it is.
     */
    fun onGetTestListFail(message: String?) {
    }

    /**
     * Clears the submit guard and leaves by the same route as the non-homework part of
     * finishTestDelegate.
     */
    fun onPaperRecordAddFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        mSubmitTap = false
        if (preFragment != null) {
            pop();
        } else {
            val acts = activity
            if (mAiCourseFilePointVoBean != null) {
                if (acts is DaiLiTwoActivity) {
                    acts.putIsFinish(false)
                }
            }
            activity?.finish()
        }
    }

    /**
     * The first true flag wins, in the order XC, ZC, GJ; with none true the default is left
     * unchanged.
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
     * Keeps the pre-created record so that sumbitPaper updates it.
     */
    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        //现在预先查到id
        this.mPreRecordId = record.id;
        this.mPreRecord = record;
    }

    /**
     * Opens the report with the homework flag true, replacing this screen.
     */
    fun onCreateHomeworkCorrectRecordSuccess(recordId: Int) {
        startWithPop(
            TestReportDelegate.newInstance(
                mMockId != 0,
                mMockId,
                mMockSubId,
                recordId,
                mPaperSubject,
                mTestSubject,
                false, false,
                mIsSLAndZYCategoryTest,
                true,
                mIsPushDati == 1
            )
        )
    }

    /**
     * Offers retry or give up; HomeworkRecordFailListener gets the record id to act on.
     */
    fun onCreateHomeworkCorrectRecordFail(recordId: Int) {
        var dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setGoTxt("重试")
        dialog.setCancelTxt("放弃")
        dialog.setCon("主观题提交失败，请重试")
        dialog.setOnBtnClickListener(HomeworkRecordFailListener(dialog, this, recordId))
    }

    /**
     * The new flag goes on whichever question is current when the reply arrives, and the icon is
     * redrawn.
     */
    fun changeCollectStatus(isCollect: Boolean) {
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }

        if (mQuestions.size > 0) {
            getCurrentQuestion().isCollect = isCollect
        }
        showCollectStatus()
    }

    /**
     * A question is marked collected when any list entry has its small-question id; the title and
     * icon are then redrawn.
     */
    fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        mQuestions.forEach { question ->
            var isCollect = collectionList.find { it.fkExamV2SmallQuestionMain == question.id } != null
            question.isCollect = isCollect
        }
        showPageTitle()
    }


    /**
     * Type code sent to the pricing dialog, set in onGetNumSuccess.
     */
    var mType: Int = 0

    /**
     * Shows the correction price. Full SL papers send 14 as the type; any other case sends the
     * current question's cached type.
     */
    fun onGetNumSuccess(result: SLCorrectNumBean) {
        //根据题目类型内容来进行展示不同的金额界面
        val entity = TestAnswerListUtils.getAnswerDetail(
            mPaperId,
            mCurrentQuestionIndex
        )
        if (mTestSubject == Subject.TEST_PAPER) {
            if (mPaperSubject == Subject.PAPER_SL) {
                mType = 14;
            } else {
                mType = entity.mType//进行接口的赋值类型
            }
        } else {
            mType = entity.mType//进行接口的赋值类型
        }

        // The guard resets before the dialog so the submit broadcast can start the flow again.
        isShowTip = false
        val testPricanyDialog =
            TestPricanyDialog(requireContext(), result, mType, mDiscussImageFuzzy);
        testPricanyDialog.setOnClickListener(object : TestPricanyDialog.OnClickListener {
            override fun sureClicked() {
                //记录用户的选择，方便下次直接使用
                SpUtils.putDiscussImageFuzzy(mDiscussImageFuzzy)
                //点击确定按钮的处理
                sumbitPaper();
                isShowTip = false
            }

            override fun cancelClicked() {
                //点击取消的处理
                isShowTip = false
            }

            override fun queClick() {
                ToastUtils.showToast("批改次数不足，请先购买~")
                isShowTip = false
            }

            // Opens the settings dialog, whose listener gets this delegate, the type label and the
            // pricing dialog.
            override fun settingClicked(tvType: TextView) {
                //展示设置的处理
                isShowTip = false
                val dialog = TestPricanySettingDialog(requireContext())
                dialog.setOnClickListener(PricanySettingClickListener(this@StartTestDelegate, tvType, testPricanyDialog))
                dialog.show()
            }

            override fun buyClick() {
                //点击购买按钮的处理
                isShowTip = false
                // Opens the purchase screen on top, leaving this session underneath.
                start(SLNumBuyDelegate.newInstance())
            }
        })
        testPricanyDialog.show();
    }
}
