/*
 * Hosts one test, report or list screen per launch: each companion launcher builds an explicit
 * Intent with an integer "mode" plus the extras that mode reads, and onCreate switches on that
 * mode to load a single root fragment into fl_container. Several branches also write plan flags
 * and record ids through SpUtils before loading, after onCreate first resets the plan flag to
 * false, so the fragment sees the values of the current launch. Two companion fields, mZnttModel
 * and mAiRobotShuaTi, are filled from extras in onCreate and live for the whole process, shared by
 * every instance. Once a fragment is loaded, the activity does three more jobs: it relays
 * answer-page jumps from answer sheets to the matching answering fragment, passes permission
 * results to its top-level fragments, and returns a finish flag to callers that started it for a
 * result.
 */
package com.cylavia.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.Fragment

import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.Subject
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.article.ArticleMaterialFragment
import com.pritanex.ui.collection.TestSLCollectionDelegate
import com.pritanex.ui.interview_start_test.InterviewStartTestDelegate
import com.pritanex.ui.look_parse.LookParseDelegate
import com.pritanex.ui.mock_detail.MockDetailDelegate
import com.pritanex.ui.mock_list.MockListDelegate
import com.pritanex.ui.my_homework_correct_list.MyHomeworkCorrectListDelegate
import com.pritanex.ui.my_interview_correct_list.MyInterviewCorrectListDelegate
import com.pritanex.ui.my_test.MyTestDelegate
import com.pritanex.ui.my_test.MyTestSLFragment
import com.pritanex.ui.my_test.SLRemaindNumDelegate
import com.pritanex.ui.my_test.TestCategoryDelegate
import com.pritanex.ui.practice_plan.PracticePlanDelegate
import com.pritanex.ui.real_test_paper_list.RealTestListDelegate
import com.pritanex.ui.sl_real_test.SLRealTestListDelegate
import com.pritanex.ui.special_test.SpecialTestDelegate
import com.pritanex.ui.start_test.StartParserTestDelegate
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.pritanex.ui.test_mode.TestModeDelegate
import com.pritanex.ui.test_report.SLTestReportSelfDelegate
import com.pritanex.ui.test_report.TestReportDelegate
import com.pritanex.ui.test_sl_and_zy.CategoryTestSLAndZYListDelegate
import com.pritanex.ui.test_xc_and_zc_and_gj.CategoryTestInterviewListDelegate
import com.pritanex.ui.wu_xia_look_parser.WuXiaLookParseDelegate
import com.pritanex.ui.wu_xia_start_test.WuXiaStartTestDelegate
import com.pritanex.ui.wu_xia_test_answer_sheet.WuXiaTestAnswerSheetDelegate
import com.pritanex.ui.wu_xia_test_report.WuXiaTestReportDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.cylavia.core.R
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.MyAiRobotSecondSQStrengBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.discuss.fragment.MyDiscussDelegate
import com.cylavia.module.hotmock.SLHotMockDelegate
import com.cylavia.module.mine.activity.MyClazzDetailDelegate
import com.cylavia.module.mine.activity.clockin.MyTaskErrorRecordFragment
import com.cylavia.module.mine.fragment.ClassTestErrorRedoDelegate
import com.cylavia.module.mine.fragment.SmartTestCategoryChooseDelegate
import com.cylavia.module.offlineclass.activity.MyOfflineClassDelegate
import com.cylavia.module.player.bean.TaskSubBean
import com.cylavia.ui.menu.OfflineClassFragment
import com.cylavia.ui.menu.OnlineCourseFragment

import me.yokeyword.fragmentation.ISupportFragment

/**
 * Implements AnswerJumpInter so that fragments can route answer-page jumps through the activity to
 * onJumpAnswerPage; loadRootFragment and the fragment stack are inherited through ProxyActivity.
 */
class DaiLiTwoActivity : ProxyActivity(), AnswerJumpInter {
    /**
     * Holds the last value passed to putIsFinish; it starts false and nothing in this class resets
     * it afterwards.
     */
    var daTiIsFinish = false

    /**
     * Companion fields are static, so they outlive any single activity instance and keep their
     * value until the next launch that assigns them overwrites it.
     */
    companion object {
        /**
         * Assigned in the PLAN_STUDY branch from the optional "znttModel" extra and passed on only
         * for unfinished svcType "5" tasks; it becomes null whenever a plan launch comes without
         * that extra.
         */
        private var mZnttModel: StudyPlanDetailsBean.ZnttModel? = null
        private var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean? =
            null
        private var mPaperId = 0
        private var mModuleId = 0
        private var mCorrectId = 0
        private var mPageIndex = 0
        private var mQuestionIndex = 0
        private var mIsCorrect = true
        /**
         * Assigned in the MODE_TEST_START branch from "isAiRobotShuaTi"; when non-null, the
         * StartTestDelegate overload that takes it is chosen, otherwise the one without it.
         */
        private var mAiRobotShuaTi: MyAiRobotSecondSQStrengBean? = null
        /**
         * The plainest launcher puts only "mode", so every branch that reads other extras falls
         * back to its defaults, for example mPaperSubject becomes Subject.PAPER_XC.value.
         */
        fun newInstance(activity: Activity?, mode: Int) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mode", mode)
            activity?.startActivity(intent)
        }
        /**
         * Adds the paper subject code, which most list and record branches turn into a paper
         * subject with TestUtils.getPaperSubjectByCode.
         */
        fun newInstance(activity: Activity?, mode: Int, mPaperSubject: Int) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            activity?.startActivity(intent)
        }
        /**
         * Carries a point id and name for the point-based modes; those branches load nothing when
         * pointName is absent, so the name decides whether any fragment appears.
         */
        fun newInstance(
            activity: Activity?,
            mode: Int,
            mPaperSubject: Int,
            pointId: Int,
            pointName: String
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            intent.putExtra("pointId", pointId)
            intent.putExtra("pointName", pointName)
            activity?.startActivity(intent)
        }

        /**
         * Stores mPaperSubject and pointId as Strings and pointName as an Int;
         * MODE_COURSE_PING_JIA reads the first two with getStringExtra, so that mode has to be
         * launched through this overload and both strings must parse as integers.
         */
        fun newInstance(
            activity: Activity?,
            mode: Int,
            mPaperSubject: String,
            pointId: String,
            pointName: Int
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            intent.putExtra("pointId", pointId)
            intent.putExtra("pointName", pointName)
            activity?.startActivity(intent)
        }


        /**
         * The "id" extra is the paper or record id read by MODE_TEST_ZY, MODE_TEST_REPORT,
         * CLOCK_SL, CLOCK_COMMON and AI_PRACTICE_RECORD, each defaulting to 0 when it is missing.
         */
        fun newInstance(activity: Activity?, mode: Int, mPaperSubject: Int, id: Int) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            intent.putExtra("id", id)
            activity?.startActivity(intent)
        }

        /**
         * Adds the two plan flags, which only the MODE_TEST_REPORT branch copies into SpUtils
         * before loading the report.
         */
        fun newInstance(
            activity: Activity?,
            mode: Int,
            mPaperSubject: Int,
            id: Int,
            mIsPlan: Boolean,
            mIsPlanFinish: Boolean
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            intent.putExtra("id", id)
            intent.putExtra("mIsPlan", mIsPlan)
            intent.putExtra("mIsPlanFinish", mIsPlanFinish)
            activity?.startActivity(intent)
        }


        /**
         * Fills the extras that MODE_TEST_START_HOME reads: paperId is the paper handed to
         * StartTestDelegate, while id and needFinishAll travel with it as extra arguments.
         */
        fun newInstanceSaoma(
            activity: Activity?,
            mode: Int,
            paperId: Int,
            mPaperSubject: Int,
            needFinishAll: Boolean,
            id: Int
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            intent.putExtra("id", id)
            intent.putExtra("needFinishAll", needFinishAll)
            intent.putExtra("paperId", paperId)
            activity?.startActivity(intent)
        }

        /**
         * The course bean is read back by MODE_MY_TASK_ERROR with a non-null cast, so a caller
         * using that mode has to pass a non-null bean or onCreate throws.
         */
        fun newInstance(
            activity: Activity,
            mode: Int,
            taskBean: ClockDetailCouseBean.ClockCourseBean?
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("taskBean", taskBean)
            intent.putExtra("mode", mode)
            activity.startActivity(intent)
        }

        fun newInstance(
            activity: Activity,
            mode: Int,
            mPaperId: Int,
            mModuleId: Int,
            mPageIndex: Int,
            mQuestionIndex: Int,
            mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mQuestionBean", mQuestion)
            intent.putExtra("mModuleId", mModuleId)
            intent.putExtra("mPaperId", mPaperId)
            intent.putExtra("mPageIndex", mPageIndex)
            intent.putExtra("mQuestionIndex", mQuestion)
            intent.putExtra("mode", mode)
            activity.startActivity(intent)
        }

        //AI机器人入口跳转走的逻辑
        fun newInstance(
            activity: Activity?,
            mPaperSubject: Int,
            pointId: Int,
            pointName: String,
            mAiRobotShuaTi: MyAiRobotSecondSQStrengBean
        ) {
            // The mode is fixed to MODE_TEST_START here; the bean goes under the key
            // "isAiRobotShuaTi", which that branch copies into mAiRobotShuaTi before choosing a
            // StartTestDelegate overload.
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", MODE_TEST_START)
            intent.putExtra("pointId", pointId)
            intent.putExtra("pointName", pointName)
            intent.putExtra("isAiRobotShuaTi", mAiRobotShuaTi)
            activity?.startActivity(intent)
        }

        /**
         * For PLAN_STUDY without a model; because the branch always reassigns mZnttModel from the
         * intent, it sets it to null for this launch.
         */
        fun newInstance(activity: Activity, mode: Int, taskPlanBean: StudyPlanDetailsBean.ListBean) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("taskPlanBean", taskPlanBean)
            intent.putExtra("mode", mode)
            activity.startActivity(intent)
        }

        /**
         * Same as the launcher above plus the model, which only unfinished svcType "5" tasks
         * forward to StartTestDelegate.
         */
        fun newInstance(
            activity: Activity,
            mode: Int,
            taskPlanBean: StudyPlanDetailsBean.ListBean,
            znttMode: StudyPlanDetailsBean.ZnttModel
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("taskPlanBean", taskPlanBean)
            intent.putExtra("znttModel", znttMode)
            intent.putExtra("mode", mode)
            activity.startActivity(intent)
        }


        /**
         * svcType travels as its own extra because PLAN_STUDY_ZI chooses its flow from it rather
         * than from the record bean; an svcType other than "1", "2" or "3" loads nothing.
         */
        fun newInstance(
            activity: Activity,
            mode: Int,
            taskZiPlanBean: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,
            svcType: String
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("taskZiPlanBean", taskZiPlanBean)
            intent.putExtra("mode", mode)
            intent.putExtra("svcType", svcType)
            activity.startActivity(intent)
        }

        /**
         * A TaskSubBean under "taskSubBean" is read by PLAN_LIVE_DO_WORK; AI_ROBOT_FIRST_TEST uses
         * the same key with a different bean type, so mode and bean type have to match or the cast
         * in onCreate fails.
         */
        fun newInstance(activity: Activity, mode: Int, taskSubBean: TaskSubBean) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("taskSubBean", taskSubBean)
            intent.putExtra("mode", mode)
            activity.startActivity(intent)
        }

        /**
         * Used by AI_ROBOT_FIRST_TEST. doAiTest is compared with each paper's subjectName and
         * answerType with its paperType to find the paper to open.
         */
        fun newInstance(
            activity: Activity,
            mode: Int,
            taskSubBean: MyAiCourseBean.MyAiLiveListBean,
            doAiTest: String,
            answerType: Int
        ) {
            // answerType is read back with default 0, so a paper is picked only when its paperType
            // equals the value put here and its subjectName equals doAiTest.
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("taskSubBean", taskSubBean)
            intent.putExtra("doAiTest", doAiTest)
            intent.putExtra("answerType", answerType)
            intent.putExtra("mode", mode)
            activity.startActivity(intent)
        }

        /**
         * Read by AI_ROBOT_THIRDTH_MOCK, which treats a missing mPaperSubject as -1 and then loads
         * nothing; the bean may be null there and is passed on unchanged.
         */
        fun newInstance(
            activity: Activity?,
            mode: Int,
            mPaperSubject: Int,
            mAIRobotZxpgAndMock: MyAiRobotSecondSQStrengBean
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            intent.putExtra("mAIRobotZxpgAndMock", mAIRobotZxpgAndMock)
            activity?.startActivity(intent)
        }

        /**
         * The paper bean is cast non-null in AI_ROBOT_THIRD_TEST and handed straight to
         * StartTestDelegate.
         */
        fun newInstance(activity: Activity?, mode: Int, item: AiRobotCourseDetails.PaperMainListBean) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mode", mode)
            intent.putExtra("mAIRobotZxpgAndPaper", item)
            activity?.startActivity(intent)
        }

        /**
         * Read by AI_SECOND_POINT with a non-null cast and passed to StartTestDelegate as a
         * category test.
         */
        fun newInstance(
            activity: Activity?,
            mode: Int,
            bean: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mode", mode)
            intent.putExtra("mMyAiRobotChildrenListBean", bean)
            activity?.startActivity(intent)
        }

        /**
         * The only launcher that uses startActivityForResult, with request code 1000: the caller
         * receives the RESULT_OK intent built in putIsFinish if that ran before finishing,
         * otherwise Android reports RESULT_CANCELED. The point bean is read only in the
         * MODE_TEST_ZNZJ branch, where it takes priority over the cached intention.
         */
        fun newInstance(
            activity: Activity?,
            mode: Int,
            mPaperSubject: Int,
            mAiCourseFilePointVoBean: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean
        ) {
            val intent = Intent(activity, DaiLiTwoActivity::class.java)
            intent.putExtra("mPaperSubject", mPaperSubject)
            intent.putExtra("mode", mode)
            intent.putExtra("mAiCourseFilePointVoBean", mAiCourseFilePointVoBean)
            activity?.startActivityForResult(intent, 1000)
        }

        /**
         * Mode values are matched by the when in onCreate; a value with no branch there loads no
         * fragment and leaves the container empty, while the activity stays open.
         */
        const val MODE_OMO = 0//omo
        const val MODE_MOKAO = 1//磨考
        const val MODE_ONLINE_COURSE = 2//在线课程
        const val MODE_OFFLINE_CLASS = 3//线下课程
        const val MODE_CHOOSE_INTENT = 4//报考意向
        const val MODE_TEST_MODE = 5//模式选择
        const val MODE_TEST_ZNZJ = 6//智能组卷
        const val MODE_TEST_ZTTJ = 7//真题
        const val MODE_MY_TEST = 8//我的试卷
        const val MODE_MY_ERROR = 9//我的错题
        const val MODE_MY_SC = 10//我的收藏
        const val MODE_TEST_JZGMD = 11//记忆关卡提交
        const val MODE_TEST_INTERVIEW = 12//面试实战
        const val MODE_TEST_START = 13//大题类型
        const val MODE_TEST_START_PARSER = 14//解析刷题
        const val MODE_TEST_SL = 15//申论
        const val MODE_TEST_ZY = 16//作业
        const val MODE_TEST_REPORT = 17//测试报告
        const val MODE_TEST_START_HOME = 18//智能组卷点击卷子进入
        const val MODE_WUXIA_REPORT = 19//恶魔报告
        const val MODE_WUXIA_START_HOME = 20//智能组卷点击卷子进入
        const val MODE_OMO_ERRORREDO = 21//OMO课后测错题重做入口
        const val MODE_OMO_SMART_TEST = 22//OMO课后测智能组卷
        const val MODE_INTERVIEWT_TEST = 23//面试实战
        const val MODE_INTERVIEWT_PG = 24//面试批改
        const val MODE_MINE_MYOFFLINECLASS = 25 //我的-我的课程
        const val MODE_MINE_PRACTICE = 26 //我的-练习记录
        const val MODE_MINE_INTERVIEWTLIST = 27 //我的-面试实战
        const val MODE_MINE_MYZUOWEN_PG = 28 //我的-作文批改
        const val MODE_MINE_MYHOMEWORK = 29 //我的-作业
        const val MODE_TEST_LOOK_PARSE = 30 //我的-查看解析
        const val MODE_TEST_HOT_MOCK = 32 //存档-热点磨考
        const val MODE_TEST_SL_ZTTJ = 33 //存档-申论真题
        const val MODE_MY_TEST_SL = 34 //我的-练习记录
        const val MODE_MY_COLLECTION_SL = 35 //申论存档-我的收藏
        const val MODE_SL_MA = 36 //申论存档-名人范文
        const val MODE_SL_NUM = 37 //申论存档-剩余次数
        const val CLOCK_SL = 38 //打卡中申论专项
        const val CLOCK_COMMON = 39 //打卡中普通专项
        const val CLOCL_SL_RECORD = 40 //打卡申论专项报告
        const val CLOCL_XGZ_RECORD = 41 //打卡行政职业能力专项报告
        const val MODE_MY_TASK_ERROR = 42 //我的-错题记录
        const val UPDATE_INTERVIEW = 43
        const val PLAN_STUDY = 44 //学习计划任务
        const val PLAN_LIVE_DO_WORK = 45 //线下课做作业
        const val PLAN_STUDY_ZI = 46 //学习计划子任务
        const val AI_ROBOT_FIRST_TEST = 47 //AI机器人一级模块下的二级模块刷题
        const val AI_ROBOT_THIRDTH_MOCK = 48 //AI机器人三级模块下的二级模块模考
        const val AI_PRACTICE_RECORD = 49 //AI机器人练习记录
        const val AI_ROBOT_THIRD_TEST = 50 //AI机器人三级模块下所有模块刷题
        const val AI_SECOND_POINT = 51 //ai机器人二级模块章节按钮
        const val MODE_COURSE_PING_JIA = 52 //我的课程点击评价之后的跳转
    }

    /**
     * Only logs under the tag "BaseHomeActivity"; the loaded fragments and the requested
     * orientation are left untouched when a change is delivered here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("BaseHomeActivity", "onConfigurationChanged")
    }

    /**
     * The lint suppression covers the fixed portrait orientation that onCreate requests on
     * non-tablet screens.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isTablet is a boolean resource, so its value follows the resource qualifiers of the
        // device; tablets may rotate freely while phones are held in portrait.
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The layout has to contain R.id.fl_container, the container that every branch loads into
        // and that onJumpAnswerPage looks up.
        setContentView(com.cylavia.academy.R.layout.discuss_mainactivity)
        // Resets the plan flag on every creation so a flag left by an earlier plan task does not
        // leak into non-plan screens; the plan branches and MODE_TEST_REPORT set it again below.
        SpUtils.putIsPlan(false)
        // A missing "mode" extra gives MODE_OMO.
        val mode = intent.getIntExtra("mode", MODE_OMO)
        // Each branch reads only its own extras: missing Int extras fall back to the default given
        // in that branch, and missing String extras come back null.
        when (mode) {
            // Missing subject flags count as true; the reading order here is XC, GJ, ZC, while the
            // arguments go in the order isXz, isZc, isGj.
            MODE_OMO_ERRORREDO -> {//OMO课后测错题重做入口
                val isXz = intent.getBooleanExtra("subjectXC", true)
                val isGj = intent.getBooleanExtra("subjectGJ", true)
                val isZc = intent.getBooleanExtra("subjectZC", true)
                // loadRootFragment places the delegate as the root of the fragment stack inside
                // fl_container.
                loadRootFragment(
                    R.id.fl_container, ClassTestErrorRedoDelegate.newInstance(isXz, isZc, isGj)
                )
            }
            // Same subject flags, defaults and argument order as the error-redo branch, but the
            // category-choose delegate is loaded.
            MODE_OMO_SMART_TEST -> {//OMO课后测智能组卷
                val isXz = intent.getBooleanExtra("subjectXC", true)
                val isGj = intent.getBooleanExtra("subjectGJ", true)
                val isZc = intent.getBooleanExtra("subjectZC", true)
                loadRootFragment(
                    R.id.fl_container, SmartTestCategoryChooseDelegate.newInstance(isXz, isZc, isGj)
                )
            }
            MODE_OMO -> loadRootFragment(
                R.id.fl_container, SpecialTestDelegate.newInstance()
            )//omo
            MODE_MOKAO -> {
                loadRootFragment(R.id.fl_container, MockListDelegate.newInstance(false))
            }//磨考
            MODE_ONLINE_COURSE -> loadRootFragment(
                R.id.fl_container, OnlineCourseFragment.newInstance(true)
            )//在线课程
            MODE_OFFLINE_CLASS -> loadRootFragment(
                R.id.fl_container, OfflineClassFragment.newInstance(true)
            )//线下课程

            MODE_TEST_MODE -> loadRootFragment(R.id.fl_container, TestModeDelegate())//模式选择
            // Three outcomes. With a point bean, the subject is fixed to PAPER_AI_TWO_POINT and
            // the raw code and bean are passed, whatever the cached intention. Without a bean, a
            // cached "userIntent" entity supplies fkExamV2IntentionManager for the subject derived
            // from mPaperSubject. With neither, a toast is shown and the activity finishes without
            // any fragment.
            MODE_TEST_ZNZJ -> {
                val bean = intent.getSerializableExtra("mAiCourseFilePointVoBean") as MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean?
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )//智能组卷
                // Read from CacheUtils storage under the key "userIntent"; it is null when no
                // entity of that type has been cached.
                val intentionBean = CacheUtils.get().getAsEntity("userIntent", ChooseIntentBean.ExamV2IntentionUserBean::class.java)
                if (intentionBean != null) {
                    // A bean from the request-code 1000 launcher wins over the cached intention.
                    if (bean != null) {
                        loadRootFragment(R.id.fl_container,
                            StartTestDelegate.newInstance(Subject.TEST_SMART_COMBINE, TestUtils.getPaperSubjectByCode(Subject.PAPER_AI_TWO_POINT.value), paperSubject,
                                bean))
                    } else {
                        loadRootFragment(R.id.fl_container,
                            StartTestDelegate.newInstance(Subject.TEST_SMART_COMBINE, TestUtils.getPaperSubjectByCode(paperSubject), intentionBean.fkExamV2IntentionManager))//智能组卷
                    }
                } else {
                    // No intention is cached, so the bean alone decides whether a test can start.
                    if (bean != null) {
                        loadRootFragment(R.id.fl_container,
                            StartTestDelegate.newInstance(Subject.TEST_SMART_COMBINE, TestUtils.getPaperSubjectByCode(Subject.PAPER_AI_TWO_POINT.value), paperSubject,
                                bean))
                    } else {
                        // The only place in onCreate that closes the activity at once, since
                        // otherwise it would stay open with an empty container.
                        ToastUtils.showToast("暂无试卷")
                        finish()
                    }
                }
            }
            // The code maps to a paper subject via TestUtils.getPaperSubjectByCode; a missing code
            // gives PAPER_XC's value.
            MODE_TEST_ZTTJ -> {
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )//真题
                loadRootFragment(
                    R.id.fl_container, RealTestListDelegate.newInstance(
                        TestUtils.getPaperSubjectByCode(
                            paperSubject
                        )
                    )
                )
            }
            // Record list for the subject, converted the same way; a missing mPaperSubject means
            // PAPER_XC.
            MODE_MY_TEST -> {
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )//我的试卷
                loadRootFragment(
                    R.id.fl_container, MyTestDelegate.newInstance(
                        TestUtils.getPaperSubjectByCode(
                            paperSubject
                        )
                    )
                )

            }
            // Unlike most branches, this one converts the code with getTypeSubjectByPaperCode
            // rather than getPaperSubjectByCode.
            MODE_MY_ERROR -> {
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )//我的错题
                // The second argument selects the list. The wrong-questions mode passes TYPE_ERROR
                // and the collection mode below passes TYPE_COLLECT.
                loadRootFragment(
                    R.id.fl_container, TestCategoryDelegate.newInstance(
                        TestUtils.getTypeSubjectByPaperCode(
                            paperSubject
                        ), TestCategoryDelegate.TYPE_ERROR
                    )
                )
            }//我的错题
            // Same conversion as the wrong-questions branch, only the list type differs.
            MODE_MY_SC -> {
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )//我的收藏
                loadRootFragment(
                    R.id.fl_container, TestCategoryDelegate.newInstance(
                        TestUtils.getTypeSubjectByPaperCode(
                            paperSubject
                        ), TestCategoryDelegate.TYPE_COLLECT
                    )
                )
            }//我的收藏
            MODE_TEST_JZGMD -> loadRootFragment(
                R.id.fl_container, PracticePlanDelegate()
            )//记忆关卡
            // pointId defaults to 0; without a pointName nothing is loaded, so the screen stays
            // empty.
            MODE_TEST_INTERVIEW -> {
                val pointId = intent.getIntExtra("pointId", 0)
                val pointName = intent.getStringExtra("pointName")
                pointName?.let { name ->
                    loadRootFragment(
                        R.id.fl_container, CategoryTestInterviewListDelegate.newInstance(pointId, name)
                    )
                }
            }//面试实战
            // The practice settings are read from SpUtils at launch: the count is passed as is and
            // the time budget as count times SpUtils.getPracticeTime(), e.g. a count of 10 and a
            // time of 90 give 900.
            MODE_TEST_START -> {
                LGUtil.v("pointId")
                val pointId = intent.getIntExtra("pointId", 0)
                val pointName = intent.getStringExtra("pointName")
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )//大题类型
                // The nullable cast accepts a missing extra and stores null, which replaces any
                // bean kept from an earlier launch.
                mAiRobotShuaTi = intent.getSerializableExtra("isAiRobotShuaTi") as MyAiRobotSecondSQStrengBean?
                LGUtil.v("pointId" + pointId)
                // Both StartTestDelegate calls share every argument, and the robot bean is
                // appended only when present; without pointName neither runs.
                pointName?.let { name ->
                    mAiRobotShuaTi?.let {
                        loadRootFragment(
                            R.id.fl_container, StartTestDelegate.newInstance(
                                Subject.TEST_CATEGORY, pointId, name,
                                SpUtils.getPracticeCount(),
                                SpUtils.getPracticeCount() * SpUtils.getPracticeTime(),
                                TestUtils.getPaperSubjectByCode(
                                    paperSubject
                                ),
                                false,
                                it
                            )
                        )
                    } ?: run {
                        loadRootFragment(
                            R.id.fl_container, StartTestDelegate.newInstance(
                                Subject.TEST_CATEGORY, pointId, name,
                                SpUtils.getPracticeCount(),
                                SpUtils.getPracticeCount() * SpUtils.getPracticeTime(),
                                TestUtils.getPaperSubjectByCode(
                                    paperSubject
                                ),
                                false
                            )
                        )
                    }
                }
            }
            // Parse mode passes the practice count but no time budget, with the TEST_ANALYSE test
            // type.
            MODE_TEST_START_PARSER -> {
                val pointId = intent.getIntExtra("pointId", 0)
                val pointName = intent.getStringExtra("pointName")//解析刷题
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )
                pointName?.let { name ->
                    loadRootFragment(
                        R.id.fl_container, StartParserTestDelegate.newInstance(
                            Subject.TEST_ANALYSE,
                            pointId,
                            name,
                            SpUtils.getPracticeCount(),
                            TestUtils.getPaperSubjectByCode(
                                paperSubject
                            )
                        )
                    )
                }
            }
            // As in the interview branch, pointName decides whether anything loads, and pointId
            // defaults to 0.
            MODE_TEST_SL -> {
                val pointId = intent.getIntExtra("pointId", 0)
                val pointName = intent.getStringExtra("pointName")//申论
                pointName?.let { name ->
                    loadRootFragment(
                        R.id.fl_container, CategoryTestSLAndZYListDelegate.newInstance(pointId, name)
                    )
                }
            }
            // Opens the paper given by the "id" extra (default 0) as a TEST_PAPER session for the
            // converted subject.
            MODE_TEST_ZY -> {
                val id = intent.getIntExtra("id", 0)//作文提交
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )
                loadRootFragment(
                    R.id.fl_container, StartTestDelegate.newInstance(
                        Subject.TEST_PAPER, id, TestUtils.getPaperSubjectByCode(
                            paperSubject
                        )
                    )
                )
            }
            // The only non-plan branch that writes both plan flags, copying them from the extras;
            // a launch without them sets both to false.
            MODE_TEST_REPORT -> {
                val id = intent.getIntExtra("id", 0)//测试报告
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )
                val isPlan = intent.getBooleanExtra("mIsPlan", false)
                val isPlanFinish = intent.getBooleanExtra("mIsPlanFinish", false)
                SpUtils.putIsPlan(isPlan)
                SpUtils.putIsPlanCom(isPlanFinish)
                loadRootFragment(
                    R.id.fl_container, TestReportDelegate.newInstance(
                        id, TestUtils.getPaperSubjectByCode(
                            paperSubject
                        ), Subject.TEST_SPECIAL, true
                    )
                )
            }
            // paperId, not id, is the paper that is opened; id goes as the last argument alongside
            // needFinishAll.
            MODE_TEST_START_HOME -> {
                val id = intent.getIntExtra("id", 0)//智能组卷
                val paperId = intent.getIntExtra("paperId", 0)
                val needFinishAll = intent.getBooleanExtra("needFinishAll", false)
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )
                loadRootFragment(
                    R.id.fl_container, StartTestDelegate.newInstance(
                        Subject.TEST_SPECIAL, paperId, TestUtils.getPaperSubjectByCode(
                            paperSubject
                        ), needFinishAll, id
                    )
                )
            }
            // The record id travels in the "mPaperSubject" extra, default 0, and the subject is
            // fixed to PAPER_XC.
            MODE_WUXIA_REPORT -> {
                val recordId = intent.getIntExtra("mPaperSubject", 0)//恶魔报告
                loadRootFragment(
                    R.id.fl_container, WuXiaTestReportDelegate.newInstance(recordId, Subject.PAPER_XC, false)
                )
            }
            // The paper id also arrives in "mPaperSubject" and is turned into text by
            // concatenation, e.g. 57 becomes "57"; the first argument is the constant 1.
            MODE_WUXIA_START_HOME -> {
                val paperId = intent.getIntExtra("mPaperSubject", 0)
                val id = intent.getIntExtra("id", 0)//恶魔答卷
                loadRootFragment(
                    R.id.fl_container, WuXiaStartTestDelegate.newInstance(
                        1, "" + paperId, id
                    )
                )
            }
            // Showing the report needs viewReport true and a non-zero paperId; otherwise a
            // non-zero moduleId starts the test with classId and isQRScan; if both ids are 0,
            // nothing loads. E.g. viewReport true, paperId 0 and moduleId 12 start the test for
            // 12.
            MODE_INTERVIEWT_TEST -> {
                val isViewReport = intent.getBooleanExtra("viewReport", false)

                val id = intent.getIntExtra("moduleId", 0)
                val paperId = intent.getIntExtra("paperId", 0)
                val mClassId = intent.getIntExtra("classId", 0)
                val isQrScan = intent.getBooleanExtra("isQRScan", false)
                if (isViewReport && paperId != 0) {
                    loadRootFragment(
                        R.id.fl_container, InterviewStartTestDelegate.newInstance(paperId, true)
                    )
                } else if (id != 0) {
                    loadRootFragment(
                        R.id.fl_container,
                        InterviewStartTestDelegate.newInstance(
                            id,
                            mClassId,
                            isQrScan
                        )
                    )
                }
            }
            // Missing teacher and class names become empty strings, so the delegate never receives
            // null for them; all numeric extras default to 0.
            MODE_INTERVIEWT_PG -> {
                val id = intent.getIntExtra("correctId", 0)//面试批改
                val moduleId = intent.getIntExtra("moduleId", 0)
                val paperId = intent.getIntExtra("paperId", 0)
                val studentUserId = intent.getIntExtra("studentUserId", 0)
                val isFinish = intent.getBooleanExtra("correctFinish", false)
                val teacherName = intent.getStringExtra("teacherName") ?: ""
                val className = intent.getStringExtra("className") ?: ""
                loadRootFragment(
                    R.id.fl_container,
                    InterviewStartTestDelegate.newInstance(id, paperId, moduleId, studentUserId, true, isFinish, teacherName, className)
                )
            }
            MODE_MINE_MYOFFLINECLASS -> {
                loadRootFragment(
                    R.id.fl_container, MyOfflineClassDelegate()
                )
            }//我的课程
            MODE_MINE_INTERVIEWTLIST -> {
                loadRootFragment(
                    R.id.fl_container, MyInterviewCorrectListDelegate.newInstance()
                )
            }//面试实战
            // The question id is read from "mPaperSubject", default 0, and logged before the parse
            // view opens.
            MODE_TEST_LOOK_PARSE -> {
                val quesId = intent.getIntExtra("mPaperSubject", 0)//查看解析
                LGUtil.v("questionId" + quesId)
                loadRootFragment(
                    R.id.fl_container, LookParseDelegate.newInstance(
                        quesId, true
                    )
                )
            }
            MODE_MINE_MYZUOWEN_PG -> {
                loadRootFragment(
                    R.id.fl_container, MyDiscussDelegate()
                )
            }//我的作文批改
            MODE_MINE_MYHOMEWORK -> {
                loadRootFragment(
                    R.id.fl_container, MyHomeworkCorrectListDelegate.newInstance()
                )
            }//我的作业
            MODE_TEST_HOT_MOCK -> {
                loadRootFragment(
                    R.id.fl_container,
                    SLHotMockDelegate()
                )
            } //热点磨考
            // Essay variant of the real-test list, with the same subject conversion and default.
            MODE_TEST_SL_ZTTJ -> {//申论真题
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )
                loadRootFragment(
                    R.id.fl_container, SLRealTestListDelegate.newInstance(
                        TestUtils.getPaperSubjectByCode(
                            paperSubject
                        )
                    )
                )
            }
            // Essay variant of MODE_MY_TEST with the same subject conversion and default.
            MODE_MY_TEST_SL -> {
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )//我的试卷
                loadRootFragment(
                    R.id.fl_container, MyTestSLFragment.newInstance(
                        TestUtils.getPaperSubjectByCode(
                            paperSubject
                        )
                    )
                )
            }

            MODE_MY_COLLECTION_SL -> loadRootFragment(
                R.id.fl_container, TestSLCollectionDelegate.newInstance()
            )//申论存档中我的收藏
            MODE_SL_MA -> loadRootFragment(
                R.id.fl_container, ArticleMaterialFragment.newInstance()
            )//申论存档中名人范文
            MODE_SL_NUM -> loadRootFragment(
                R.id.fl_container, SLRemaindNumDelegate.newInstance(true)
            )//申论存档剩余次数
            // The subject is fixed, PAPER_SL here and PAPER_XC in CLOCK_COMMON; only the paper id
            // comes from the intent.
            CLOCK_SL -> {
                val id = intent.getIntExtra("id", 0)
                loadRootFragment(
                    R.id.fl_container, StartTestDelegate.newInstance(
                        Subject.TEST_PAPER, id, Subject.PAPER_SL
                    )
                )
            }
            CLOCK_COMMON -> {
                val id = intent.getIntExtra("id", 0)
                loadRootFragment(
                    R.id.fl_container, StartTestDelegate.newInstance(
                        Subject.TEST_PAPER, id, Subject.PAPER_XC
                    )
                )
            }
            // mPaperSubject defaults to 0 here, not PAPER_XC's value, and is passed as the first
            // argument without any conversion.
            CLOCL_SL_RECORD -> {
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", 0
                )
                loadRootFragment(
                    R.id.fl_container, SLTestReportSelfDelegate.newInstance(paperSubject, false)
                )
            }
            // Same extra and default, passed as the first argument to TestReportDelegate, with
            // TEST_PAPER and PAPER_XC fixed.
            CLOCL_XGZ_RECORD -> {
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", 0
                )
                loadRootFragment(
                    R.id.fl_container, TestReportDelegate.newInstance(
                        paperSubject, Subject.TEST_PAPER, Subject.PAPER_XC, false
                    )
                )
            }

            // Non-null cast: a missing "taskBean" extra throws instead of loading anything.
            MODE_MY_TASK_ERROR -> {
                val bean =
                    intent.getSerializableExtra("taskBean") as ClockDetailCouseBean.ClockCourseBean
                loadRootFragment(
                    R.id.fl_container, MyTaskErrorRecordFragment.newInstance(bean)
                )
            }

            // svcType picks the flow. Inside it, recStatus "1" shows the finished result found by
            // attr3, and any other status starts the task found by taskUniversal1. Ids are Strings
            // converted with toInt, which throws NumberFormatException on empty or non-numeric
            // text. An svcType other than "1", "2", "3" or "5" loads nothing and leaves isPlan
            // false.
            PLAN_STUDY -> {
                // Reassigned on every PLAN_STUDY launch, becoming null when the launcher left out
                // "znttModel".
                mZnttModel = intent.getSerializableExtra("znttModel") as StudyPlanDetailsBean.ZnttModel?
                val bean = intent.getSerializableExtra("taskPlanBean") as StudyPlanDetailsBean.ListBean
                when (bean.svcType) {
                    "1" -> { //面授课补全逻辑
                        SpUtils.putIsPlan(true)
                        // For a finished task, subtypes "204" and "206" open the self report by
                        // attr3, and any other subtype opens the interview delegate in view mode
                        // with packCorrectType. E.g. subTaskType "206" with attr3 "318" opens the
                        // report for 318.
                        if (bean.recStatus == "1") {
                            SpUtils.putIsPlanCom(true)
                            if (bean.subTaskType == "204") {
                                // For "204", an empty attr3 means no fragment is loaded rather
                                // than toInt being called on empty text.
                                if (bean.attr3.isNotEmpty()) {
                                    loadRootFragment(
                                        R.id.fl_container,
                                        SLTestReportSelfDelegate.newInstance(bean.attr3.toInt(), false)
                                    )
                                }
                            } else if (bean.subTaskType == "206") {
                                loadRootFragment(
                                    R.id.fl_container,
                                    SLTestReportSelfDelegate.newInstance(bean.attr3.toInt(), false)
                                )
                            } else {
                                loadRootFragment(
                                    R.id.fl_container,
                                    InterviewStartTestDelegate.newInstance(bean.attr3.toInt(), true, bean.packCorrectType)
                                )
                            }
                        } else {
                            SpUtils.putIsPlanCom(false)
                            // For an unfinished task, subtype "247" opens the interview by
                            // taskUniversal1, and every other subtype is a paper whose subject
                            // comes from the subtype code, e.g. "204" goes through
                            // getPaperSubjectByCode(204).
                            if (bean.subTaskType == "247") {
                                loadRootFragment(
                                    R.id.fl_container,
                                    InterviewStartTestDelegate.newInstance(
                                        bean.taskUniversal1.toInt(), 0, false, bean.packCorrectType
                                    )
                                )
                            } else {
                                loadRootFragment(
                                    R.id.fl_container, StartTestDelegate.newInstance(
                                        Subject.TEST_PAPER,
                                        bean.taskUniversal1.toInt(),
                                        TestUtils.getPaperSubjectByCode(
                                            bean.subTaskType.toInt()
                                        )
                                    )
                                )
                            }
                        }
                    }
                    "2" -> {
                        // svcType "2" and "5" share this shape: finished shows TestReportDelegate
                        // by attr3, while unfinished writes svcType and, when present,
                        // planStudyRecordId to SpUtils before starting the paper.
                        SpUtils.putIsPlan(true)
                        if (bean.recStatus == "1") {
                            SpUtils.putIsPlanCom(true)
                            loadRootFragment(
                                R.id.fl_container, TestReportDelegate.newInstance(
                                    bean.attr3.toInt(),
                                    TestUtils.getPaperSubjectByCode(bean.subTaskType.toInt()),
                                    Subject.TEST_PAPER, false
                                )
                            )
                        } else {
                            SpUtils.putIsPlanCom(false)
                            SpUtils.putFkSvcType(bean.svcType)
                            // An empty record id leaves whatever value SpUtils already held
                            // unchanged.
                            if (!TextUtils.isEmpty(bean.planStudyRecordId)) {
                                SpUtils.putPlanStudyRecordId(bean.planStudyRecordId)
                            }
                            loadRootFragment(
                                R.id.fl_container, StartTestDelegate.newInstance(
                                    Subject.TEST_PAPER,
                                    bean.taskUniversal1.toInt(),
                                    TestUtils.getPaperSubjectByCode(
                                        bean.subTaskType.toInt()
                                    )
                                )
                            )
                        }
                    }
                    "3" -> {
                        // Both states open the same MockDetailDelegate by taskUniversal1; only the
                        // completion flag written to SpUtils differs.
                        SpUtils.putIsPlan(true)
                        if (bean.recStatus == "1") {
                            SpUtils.putIsPlanCom(true)
                        } else {
                            SpUtils.putIsPlanCom(false)

                        }
                        //面试实战走磨考的流程
                        loadRootFragment(
                            R.id.fl_container, MockDetailDelegate.newInstance(bean.taskUniversal1.toInt())
                        )
                    }
                    "5" -> {
                        // Same as "2", except the unfinished start also hands mZnttModel to
                        // StartTestDelegate, which is null if the launcher supplied no model.
                        SpUtils.putIsPlan(true)
                        if (bean.recStatus == "1") {
                            SpUtils.putIsPlanCom(true)
                            loadRootFragment(
                                R.id.fl_container, TestReportDelegate.newInstance(
                                    bean.attr3.toInt(),
                                    TestUtils.getPaperSubjectByCode(bean.subTaskType.toInt()),
                                    Subject.TEST_PAPER, false
                                )
                            )
                        } else {
                            SpUtils.putIsPlanCom(false)
                            SpUtils.putFkSvcType(bean.svcType)
                            if (!TextUtils.isEmpty(bean.planStudyRecordId)) {
                                SpUtils.putPlanStudyRecordId(bean.planStudyRecordId)
                            }
                            loadRootFragment(
                                R.id.fl_container, StartTestDelegate.newInstance(
                                    Subject.TEST_PAPER,
                                    bean.taskUniversal1.toInt(),
                                    TestUtils.getPaperSubjectByCode(
                                        bean.subTaskType.toInt()
                                    ),
                                    mZnttModel
                                )
                            )
                        }
                    }
                }
            }
            // The paper id and homework type come from the TaskSubBean, with hwType used as the
            // subject code; the bean is cast non-null.
            PLAN_LIVE_DO_WORK -> {//线下课做作业
                val bean =
                    intent.getSerializableExtra("taskSubBean") as TaskSubBean
                loadRootFragment(
                    R.id.fl_container, StartTestDelegate.newInstance(
                        Subject.TEST_PAPER, bean.fkExaminationPaper, TestUtils.getPaperSubjectByCode(
                            bean.hwType
                        )
                    )
                )
            }
            // Mirrors PLAN_STUDY for a sub-task record, but the flow comes from the separate
            // svcType extra, a null svcType matches nothing, and there is no "5" flow.
            PLAN_STUDY_ZI -> {
                val bean =
                    intent.getSerializableExtra("taskZiPlanBean")
                        as CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean
                when (intent.getStringExtra("svcType")) {
                    "1" -> {//面授课补全逻辑
                        SpUtils.putIsPlan(true)
                        if (bean.recStatus == "1") {
                            SpUtils.putIsPlanCom(true)
                            if (bean.subTaskType == "204") {
                                loadRootFragment(
                                    R.id.fl_container,
                                    SLTestReportSelfDelegate.newInstance(bean.attr3.toInt(), false)
                                )
                            } else if (bean.subTaskType == "206") {
                                loadRootFragment(
                                    R.id.fl_container,
                                    SLTestReportSelfDelegate.newInstance(bean.attr3.toInt(), false)
                                )
                            } else {
                                loadRootFragment(
                                    R.id.fl_container,
                                    InterviewStartTestDelegate.newInstance(
                                        bean.attr3.toInt(),
                                        true,
                                        bean.packCorrectType
                                    )
                                )
                            }
                        } else {
                            SpUtils.putIsPlanCom(false)
                            if (bean.subTaskType == "247") {
                                // A null packCorrectType is replaced by 1 before the call.
                                val packCorrectType = when (val value = bean.packCorrectType) {
                                    null -> 1
                                    else -> value

                                }
                                // This call passes packCorrectType before the boolean, unlike the
                                // one in PLAN_STUDY, so it resolves to a different
                                // InterviewStartTestDelegate overload.
                                loadRootFragment(
                                    R.id.fl_container,
                                    InterviewStartTestDelegate.newInstance(
                                        bean.taskUniversal1.toInt(), 0, packCorrectType, false
                                    )
                                )
                            } else {
                                loadRootFragment(
                                    R.id.fl_container, StartTestDelegate.newInstance(
                                        Subject.TEST_PAPER,
                                        bean.taskUniversal1.toInt(),
                                        TestUtils.getPaperSubjectByCode(
                                            bean.subTaskType.toInt()
                                        )
                                    )
                                )
                            }
                        }
                    }
                    "2" -> {
                        SpUtils.putIsPlan(true)
                        if (bean.recStatus == "1") {
                            SpUtils.putIsPlanCom(true)
                            loadRootFragment(
                                R.id.fl_container, TestReportDelegate.newInstance(
                                    bean.attr3.toInt(),
                                    TestUtils.getPaperSubjectByCode(bean.subTaskType.toInt()),
                                    Subject.TEST_PAPER, false
                                )
                            )
                        } else {
                            // Unlike PLAN_STUDY, svcType is not written to SpUtils here, and the
                            // record id comes from fkPlanStudyRecord.
                            SpUtils.putIsPlanCom(false)
                            if (!TextUtils.isEmpty(bean.fkPlanStudyRecord)) {
                                SpUtils.putPlanStudyRecordId(bean.fkPlanStudyRecord)
                            }
                            loadRootFragment(
                                R.id.fl_container, StartTestDelegate.newInstance(
                                    Subject.TEST_PAPER,
                                    bean.taskUniversal1.toInt(),
                                    TestUtils.getPaperSubjectByCode(
                                        bean.subTaskType.toInt()
                                    )
                                )
                            )
                        }
                    }
                    "3" -> {
                        // Opens the mock by fkExamV2MockExamId rather than taskUniversal1, with
                        // the same flag handling as PLAN_STUDY.
                        SpUtils.putIsPlan(true)
                        if (bean.recStatus == "1") {
                            SpUtils.putIsPlanCom(true)
                        } else {
                            SpUtils.putIsPlanCom(false)

                        }
                        //面试实战走磨考的流程
                        loadRootFragment(
                            R.id.fl_container, MockDetailDelegate.newInstance(bean.fkExamV2MockExamId.toInt())
                        )
                    }
                }
            }
            // Walks every paper of the course: a paper matching both paperType == answerType and
            // subjectName == doAiTest gets firstTest true and supplies paperId, and every other
            // paper gets false. With several matches the last one wins, and with none paperId
            // stays 0. E.g. papers (type 1, "X", id 5) and (type 2, "X", id 8) with answerType 2
            // and "X" give paperId 8 and flags false, true.
            AI_ROBOT_FIRST_TEST -> {//AI机器人二级模块下的智能做题
                val doAiTest = intent.getStringExtra("doAiTest")
                val answerType = intent.getIntExtra("answerType", 0)
                // Cast without a null check; the loop below changes this bean in place, and it
                // reaches the delegate with the updated flags.
                val aiCourse =
                    intent.getSerializableExtra("taskSubBean") as MyAiCourseBean.MyAiLiveListBean
                var paperId = 0
                aiCourse.aiCoursePaperList.forEach {
                    if (answerType == it.paperType && doAiTest == it.subjectName) {
                        paperId = it.paperId
                        it.firstTest = true
                    } else {
                        it.firstTest = false
                    }
                }
                // The subject comes from the course's aiCourseSubjectId converted with toInt, not
                // from an mPaperSubject extra.
                loadRootFragment(
                    R.id.fl_container, StartTestDelegate.newInstanceAiRobotClass(
                        Subject.TEST_PAPER,
                        paperId,
                        TestUtils.getPaperSubjectByCode(
                            aiCourse.aiCourseSubjectId.toInt()
                        ),
                        aiCourse
                    )
                )
            }
            AI_ROBOT_THIRDTH_MOCK -> {//AI机器人三级模块下二级模块的模考
                // -1 marks a missing subject, and in that case nothing is loaded; the bean may be
                // null and is passed on as is.
                val paperSubject = intent.getIntExtra("mPaperSubject", -1)
                val bean = intent.getSerializableExtra("mAIRobotZxpgAndMock") as MyAiRobotSecondSQStrengBean?
                if (paperSubject != -1) {
                    loadRootFragment(
                        R.id.fl_container, MockDetailDelegate.newInstance(paperSubject, bean)
                    )
                }
            }

            // Same fragment call as MODE_TEST_REPORT, but the plan extras are not read, so isPlan
            // stays false from the reset at the start of onCreate.
            AI_PRACTICE_RECORD -> {//AI机器人批改报告
                val id = intent.getIntExtra("id", 0)//测试报告
                val paperSubject = intent.getIntExtra(
                    "mPaperSubject", Subject.PAPER_XC.value
                )
                loadRootFragment(
                    R.id.fl_container, TestReportDelegate.newInstance(
                        id, TestUtils.getPaperSubjectByCode(
                            paperSubject
                        ), Subject.TEST_SPECIAL, true
                    )
                )
            }
            AI_ROBOT_THIRD_TEST -> {//AI机器人三级模块下：所有二级模块刷题

            // Passes the paper bean straight to StartTestDelegate; a missing extra makes the
            // non-null cast throw.
            val bean =
                intent.getSerializableExtra("mAIRobotZxpgAndPaper") as AiRobotCourseDetails.PaperMainListBean
            loadRootFragment(
                R.id.fl_container, StartTestDelegate.newInstance(
                    Subject.TEST_PAPER, bean
                )
            )
            }
            AI_SECOND_POINT -> {//AI机器人二级模块章节按钮
                // Non-null cast, then a TEST_CATEGORY session started from the chapter bean with
                // the trailing flag true.
                val bean =
                    intent.getSerializableExtra("mMyAiRobotChildrenListBean") as MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
                loadRootFragment(
                    R.id.fl_container, StartTestDelegate.newInstance(
                        Subject.TEST_CATEGORY, bean, true
                    )
                )
            }
            // Both ids come from String extras through toString().toInt(): a missing extra turns
            // into "null" and toInt throws NumberFormatException, so only the String-typed
            // launcher works here. mPaperSubject becomes the first argument and pointId the third.
            MODE_COURSE_PING_JIA ->{//我的课程点击评价之后的跳转
                loadRootFragment(
                    R.id.fl_container,
                    MyClazzDetailDelegate.newInstance(
                        intent.getStringExtra("mPaperSubject").toString().toInt(),
                        0,
                        intent.getStringExtra("pointId").toString().toInt(),
                        "课程详情",
                        false,
                        false,
                        true,
                        true
                    )
                )
            }
        }
    }



    /**
     * Forwards the result to each fragment held directly by the activity's fragment manager,
     * skipping null entries; fragments nested inside them get nothing from here. The forwarding
     * runs after super, so the activity's own handling comes first.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragmentList = supportFragmentManager.fragments ?: return
        fragmentList.forEach { fragment ->
            fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Stores the flag and sets RESULT_OK with "daTiIsFinish" as the pending result. A later call
     * overwrites an earlier one, and the value reaches only a caller that used
     * startActivityForResult, such as the request-code 1000 launcher.
     */
    fun putIsFinish(isFinish: Boolean) {
        daTiIsFinish = isFinish
        val data = Intent()
        data.putExtra("daTiIsFinish", isFinish)
        setResult(Activity.RESULT_OK, data)
    }

    /**
     * type is not used. The fragment now in fl_container decides the target: any of the five
     * answering or parsing delegates gets the jump directly, and either answer-sheet delegate
     * passes it to its preFragment when that is one of the same five. Any other fragment, or none
     * found, leaves the jump unhandled.
     */
    override fun onJumpAnswerPage(pageJump: TestPageJumpBean, type: String) {
        // findFragmentById returns the fragment most recently added to that container, or null
        // when there is none.
        val topFragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        if (topFragment is WuXiaLookParseDelegate) {
            topFragment.jumpPageHandler(pageJump)
        }
        if (topFragment is LookParseDelegate) {
            topFragment.jumpPageHandler(pageJump)
        }
        if (topFragment is StartParserTestDelegate) {
            topFragment.jumpPageHandler(pageJump)
        }
        if (topFragment is StartTestDelegate) {
            topFragment.jumpPageHandler(pageJump)
        }
        if (topFragment is WuXiaStartTestDelegate) {
            topFragment.jumpPageHandler(pageJump)
        }
        // The answer sheet does not get the jump itself; its preFragment is checked against the
        // same five delegate types.
        if (topFragment is TestAnswerSheetDelegate) {
            val tempFragment = topFragment.preFragment
            if (tempFragment is WuXiaLookParseDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is LookParseDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is StartParserTestDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is StartTestDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is WuXiaStartTestDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
        }
        // Same forwarding for the WuXia answer sheet, through its own preFragment.
        if (topFragment is WuXiaTestAnswerSheetDelegate) {
            val tempFragment = topFragment.preFragment
            if (tempFragment is WuXiaLookParseDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is LookParseDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is StartParserTestDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is StartTestDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
            if (tempFragment is WuXiaStartTestDelegate) {
                tempFragment.jumpPageHandler(pageJump)
            }
        }
    }
}
