/*
 * Shows the report for one finished answer record and lets the user open answer analyses, view a
 * mock rank, or share a result link or a generated PDF. The flow runs in three steps. initView
 * reads the arguments and SpUtils flags and picks one of three layouts: essay category test, SL/ZY
 * paper, or ordinary paper. initData creates TestReportPresenter and asks it for the record and,
 * except for TEST_CATEGORY, the point categories. The presenter answers through the public
 * callbacks here. initPaperRecord turns the record into per-question entries and fills the shared
 * counter fields, which the score view, share text and AI summaries then read. initView has to run
 * before initData, because initData reads mPaperSubject and mTestSubject.
 */
package com.pritanex.ui.test_report

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.MockRankBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.SLAndZYCategoryTestCorrectData
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomTestShareDialog
import com.pritanex.ui.look_parse.LookParseDelegate
import com.pritanex.ui.mock_rank.MockRankDelegate
import com.pritanex.ui.test_report.adapter.ReportAnswerAdapter
import com.pritanex.ui.test_report.adapter.TestReportPointsCategoryAdapter
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerQuestionUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.CircleProgress
import com.pritanex.view.NoScrollRecyclerView
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.ui.DaiLiTwoActivity

import cpm.nzh.core.views.dialog.BaseTipDialog

import me.yokeyword.fragmentation.ISupportFragment

import kotlin.math.abs

/**
 * desc   : 做题报告
 */
class TestReportDelegate : BaseDelegate() {

    /**
     * Supplies the layout resource that this screen inflates; the return type is Any because the
     * base class declares it that way.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_test_report
    }

    /**
     * Called only when the status bar is made transparent with fitsSystemWindows(false), so the
     * title bar would otherwise draw under it. The cast assumes rl_title_layout sits inside a
     * RelativeLayout. The params object is changed in place, so nothing is assigned back.
     */
    private fun setTopMargin() {
        val top = ScreenSpUtils.getStatusBarHeight()
        val relativeLayout = getContentView().findViewById<RelativeLayout>(R.id.rl_title_layout)
        var layoutParams = relativeLayout.layoutParams
        layoutParams = layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = top
    }

    /**
     * Assigned in initData. The print button's listener, set up in initView, reads it only when
     * clicked, so it must not run before initData.
     */
    private lateinit var mPresenter: TestReportPresenter

    //是否是推送答案
    private var isPushAnswer = false

    /**
     * Reads every argument and SpUtils flag into fields, then only toggles visibility and attaches
     * listeners. No data is loaded here; the counts, scores and texts are filled later by the
     * presenter callbacks.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // In push-answer mode the status bar styling and title margin are skipped, and later
        // branches block analysis and hide the extra button.
        isPushAnswer = arguments?.getBoolean(KEY_IS_PUSH_ANSWER) ?: false
        if (!isPushAnswer) {
            ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init()
            setTopMargin()
            Log.d("TestReportDelegate", "111111111111111")
        }
        // Placeholder ring with nothing filled. initScoreView later replaces max with the question
        // count or the subjective total score.
        contentView.findViewById<CircleProgress>(R.id.circle_progress).max = 360
        contentView.findViewById<CircleProgress>(R.id.circle_progress).setProgressWithAnimation(0)
        // Each serializable argument is read with a nullable cast, so a missing key leaves the
        // field null and the matching AI or plan step in initPaperRecord is skipped.
        mZnttModel = arguments?.getSerializable(KEY_PLAN_ZNTT) as StudyPlanDetailsBean.ZnttModel?
        mMyAiRobotChildrenListBean = arguments?.getSerializable("mMyAiRobotChildrenListBean") as MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean?

        aiRobotSecond = arguments?.getSerializable(KEY_IS_AI_ROBOT_REPORT) as MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean?
        isAiRobotThirdMock = arguments?.getBoolean(KEY_IS_AI_ROBOT_THIRD_MOCK) ?: false
        // Defaults to 0 when there are no arguments. Every analysis screen and presenter request
        // here is keyed by this record id, not by the paper id.
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        // When the key is missing, PAPER_XC is used, the same value the field starts with.
        mPaperSubject = arguments?.getSerializable(KEY_PAPER_SUBJECT) as Subject?
            ?: Subject.PAPER_XC
        mTestSubject = arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject? ?: Subject.TEST_PAPER
        // Derived once from the paper subject. It selects the SL/ZY layout branch unless the essay
        // category branch already applies.
        mIsSLOrZY = mPaperSubject === Subject.PAPER_SL || mPaperSubject === Subject.PAPER_ZY
        // Both newInstance overloads write isSpecialTest and isSLAndZYCategoryTest. The short
        // overload never writes the mock, released, homework or push keys, so those read as false
        // here.
        mIsMockTest = arguments?.getBoolean(KEY_IS_MOCK_TEST) ?: false
        mIsSpecialTest = arguments?.getBoolean(KEY_IS_SPECIAL_TEST) ?: false
        mIsSLAndZYCategoryTest = arguments?.getBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST) ?: false
        mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
        mMockSubId = arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
        mIsReleased = arguments?.getBoolean(KEY_IS_RELEASED) ?: false
        mIsHomeworkReport = arguments?.getBoolean(KEY_IS_HOMEWORK_REPORT) ?: false
        // The clock task values are consumed in initPaperRecord, where the task is submitted only
        // if it is a clock task that is not yet complete.
        isClockTask = SpUtils.getIsClockTask()
        taskIsComplete = SpUtils.getTaskIsComplete()
        fkClockCourseId = SpUtils.getFkClockCourseId()
        fkClockTaskListId = SpUtils.getFkClockTaskListId()
        fkClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
        clockTaskContent = SpUtils.getClockTaskContent()
        // The plan flags decide whether initPaperRecord submits the plan task with a computed
        // rate. submitTaskSuccess clears the plan flag.
        mIsPlanTask = SpUtils.getIsPlan()
        mIsPlanCom = SpUtils.getIsPlanCom()
        // Both back icons go through onBackPressedSupport, so the push-answer, pop and finish
        // rules stay in one place.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressedSupport() }
        contentView.findViewById<ImageView>(R.id.iv_back1)
            .setOnClickListener { onBackPressedSupport() }

        // The essay category test shows only the subjective score block and its average and
        // maximum scores. Objective totals and question counts are hidden, and a single bottom
        // button opens the full analysis.
        if (mIsSLAndZYCategoryTest) {
            contentView.findViewById<RelativeLayout>(R.id.real_left).visibility = View.VISIBLE
            //说论文体现的是主观题分数
            contentView.findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility =
                View.VISIBLE
            // 说论文不需要客观题的分数
            contentView.findViewById<LinearLayout>(R.id.ll_total_result_container).visibility =
                View.GONE
            // 说论文没有做题数，不需要这里
            contentView.findViewById<View>(R.id.divide_line_4).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_total_question_count_result_container).visibility =
                View.GONE
            // 说论文的平均得分、最高得分
            contentView.findViewById<LinearLayout>(R.id.ll_sl_and_zy_correct_data_container).visibility =
                View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_two_button_bottom_container).visibility =
                View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).visibility =
                View.VISIBLE
            //查看全部解析
            contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container)
                .setOnClickListener {
                    // false asks for all questions rather than only wrong ones. No mock release
                    // check is made on this path.
                    start(LookParseDelegate.newInstance(mRecordId, false, mIsSLAndZYCategoryTest))
                    // The Umeng analytics event key is shared with the other "view all analysis"
                    // buttons.
                    MobclickAgent.onEvent(context, "LX-qbjx")
                }
        } else {
            // A special test hides the divider and the total result block; every other
            // non-category test shows them.
            if (mIsSpecialTest) {
                contentView.findViewById<View>(R.id.divide_line_4).visibility =
                    View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_total_result_container).visibility =
                    View.GONE
            } else {
                contentView.findViewById<View>(R.id.divide_line_4).visibility =
                    View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_total_result_container).visibility =
                    View.VISIBLE
            }

            // For a mock test the extra title button opens the ranking, and sharing is hidden.
            if (mIsMockTest) {
                contentView.findViewById<TextView>(R.id.tv_addition_button).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_addition_button).text = "查看排名"
                contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
                    // mMockRank stays at its -1 sentinel until initMockRank receives a non-empty
                    // successful result, so before that, or before release, only a toast appears.
                    if (mIsReleased && mMockRank != -1) {
                        start(
                            MockRankDelegate.newInstance(
                                mMockId,
                                mMockSubId,
                                mMockRank,
                                mMockScore
                            )
                        )
                    } else {
                        ToastUtils.showToast("考试排名正在统计中，请等待榜单发布")
                    }
                }
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
            } else {
                contentView.findViewById<TextView>(R.id.tv_addition_button).visibility =
                    View.VISIBLE
                // For other tests the extra button asks the presenter for a PDF of the paper.
                // mPaperId is 0 until initPaperRecord sets it from the record. onCreatePdfSuccess
                // or onCreatePdfFail receives the result.
                contentView.findViewById<TextView>(R.id.tv_addition_button).text = "打印解析"
                contentView.findViewById<TextView>(R.id.tv_addition_button)
                    .setOnClickListener { mPresenter.createPdf(mPaperId) }
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                    MobclickAgent.onEvent(context, "LX-fenxiang")

                    // If the fragment is detached the context is null and the click does nothing.
                    val activity = context as Activity? ?: return@setOnClickListener
                    val dialog = CustomTestShareDialog(activity)
                    dialog.setOnShareClickListener(object : CustomTestShareDialog.OnShareClickListener {
                        override fun onWeChatClick() {
                            // The app is checked for installation before the share is built.
                            // initUmengShare builds the link media on the first share only, so
                            // later shares reuse it. The same pattern repeats for each platform
                            // below.
                            if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                                initUmengShare()
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mUMShareWeb)
                                    .setCallback(mUMShareListener).share()
                            } else {
                                ToastUtils.showToast("请安装微信")
                            }
                        }

                        override fun onWeChatCircleClick() {
                            if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                initUmengShare()
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(mUMShareWeb).setCallback(mUMShareListener).share()
                            } else {
                                ToastUtils.showToast("请安装微信")
                            }
                        }

                        override fun onQQClick() {
                            if (mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
                                initUmengShare()
                                ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(mUMShareWeb)
                                    .setCallback(mUMShareListener).share()
                            } else {
                                ToastUtils.showToast("请安装QQ")
                            }
                        }

                        override fun onSinaClick() {
                            if (mUMShareApi.isInstall(activity, SHARE_MEDIA.SINA)) {
                                initUmengShare()
                                ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(mUMShareWeb)
                                    .setCallback(mUMShareListener).share()
                            } else {
                                ToastUtils.showToast("请安装微博")
                            }
                        }
                    })
                    dialog.show()
                }
            }

            // The answer sheet list sits inside the sv_content ScrollView, so nested scrolling and
            // focus are turned off, letting the outer view do all scrolling.
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).layoutManager =
                LinearLayoutManager(context)
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result)
                .isFocusableInTouchMode = false
            (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result)
                .itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false // 防止 item 闪烁
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isNestedScrollingEnabled =
                false

            // A non-category SL/ZY paper has no question-type list or two-button bar. One button
            // opens the full analysis, and sharing is hidden.
            if (mIsSLOrZY) {
                contentView.findViewById<RelativeLayout>(R.id.real_left).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                    View.GONE
                contentView.findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility =
                    View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_bottom_container).visibility =
                    View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).visibility =
                    View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_two_button_bottom_container).visibility =
                    View.GONE
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container)
                    .setOnClickListener {
                        MobclickAgent.onEvent(context, "LX-qbjx")
                        // The mock release gate is checked each time the button is clicked, since
                        // mIsReleased comes from the arguments and does not change here.
                        if (mIsMockTest && !mIsReleased) {
                            ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                        } else {
                            start(
                                LookParseDelegate.newInstance(
                                    mRecordId,
                                    false,
                                    mIsSLAndZYCategoryTest
                                )
                            )
                        }
                    }
            } else {
                // Ordinary papers get two buttons: wrong answers only and all answers. Both
                // respect push-answer mode and the mock release gate.
                contentView.findViewById<LinearLayout>(R.id.ll_bottom_container).visibility =
                    View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).visibility =
                    View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_two_button_bottom_container).visibility =
                    View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE

                // 查看错题解析
                contentView.findViewById<TextView>(R.id.tv_error_analyze).setOnClickListener {
                    // In push-answer mode the analysis is refused, and for this button no
                    // analytics event is logged.
                    if (isPushAnswer) {
                        ToastUtils.showToast("请到对应任务查看。在直播间中无法查看解析")
                    } else {
                        MobclickAgent.onEvent(context, "LX-ctjx")
                        if (mIsMockTest && !mIsReleased) {
                            ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                        } else {
                            // true limits the analysis to wrong answers; the extra string argument
                            // is passed through to LookParseDelegate unchanged.
                            start(
                                LookParseDelegate.newInstance(
                                    mRecordId, true,
                                    mIsSLAndZYCategoryTest, "isAll"
                                )
                            )
                        }
                    }
                }

                // 查看全部解析
                contentView.findViewById<TextView>(R.id.tv_all_analyze).setOnClickListener {
                    // The event here is logged before the push-answer check, so it is recorded
                    // even when the analysis is refused.
                    MobclickAgent.onEvent(context, "LX-qbjx")
                    if (isPushAnswer) {
                        ToastUtils.showToast("请到对应任务查看。在直播间中无法查看解析")
                    } else {
                        if (mIsMockTest && !mIsReleased) {
                            ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                        } else {
                            start(
                                LookParseDelegate.newInstance(
                                    mRecordId,
                                    false,
                                    mIsSLAndZYCategoryTest
                                )
                            )
                        }
                    }


                }

                    (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point)
                        .itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                        false // 防止 item 闪烁
                    // This is the list of examination point categories that initPaperCategory
                    // fills. It is set up only on the ordinary paper branch.
                    contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).isNestedScrollingEnabled =
                        false
                    contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).layoutManager =
                        LinearLayoutManager(context)
                    contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).isFocusableInTouchMode =
                        false
            }

        }
        // Runs after every branch, so in push-answer mode the extra button is hidden even when a
        // branch above made it visible.
        if (isPushAnswer) {
            contentView.findViewById<TextView>(R.id.tv_addition_button).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Leaving the screen restores an opaque white bar with fitsSystemWindows(true), so the next
     * screen does not inherit the transparent bar.
     */
    override fun onPause() {
        super.onPause()
        if (!isPushAnswer) {
            ImmersionBar.with(this)
                .barColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init()
        }
    }

    /**
     * Hiding uses the same opaque style as onPause. Showing again reapplies the transparent style
     * from initView. Push-answer mode leaves the bar alone in both cases.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isPushAnswer) {
            if (hidden) {
                ImmersionBar.with(this)
                    .barColor(com.nzh.repository.R.color.White)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏，不写默认透明色
                    .navigationBarColor(com.nzh.repository.R.color.White)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init()
            }
        }


    }

    /**
     * Also used by the retry button in initPaperRecordFail, which builds a new presenter and
     * requests the record again.
     */
    override fun initData() {
        mTypeSubject = TestUtils.paperToType(mPaperSubject)
        mPresenter = TestReportPresenter(this)
        mPresenter.getReportData(mRecordId)
        // Category tests skip the category request, so rv_key_point gets no adapter.
        if (mTestSubject !== Subject.TEST_CATEGORY) {
            // 知识点练习不请求考点分类
            mPresenter.getReportCategory(mRecordId, mTypeSubject)
        }
    }

    /**
     * With the default argument an empty adapter is attached, which clears the category list.
     */
    fun initPaperCategory(
        categoryList: ArrayList<ExamV2ExaminationPointListBean> = ArrayList()
    ) {
        val adapter = TestReportPointsCategoryAdapter(context)
        adapter.setData(categoryList)
        getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_key_point).adapter = adapter
    }

    /**
     * Defaults only; initView overwrites both from SpUtils before any record arrives.
     */
    var isClockTask = false
    var taskIsComplete = true

    var mIsPlanTask = false
    var mIsPlanCom=false

    /**
     * Main presenter callback. The order is: store the paper id, submit the clock task and plan
     * task, render either the essay header or the answer sheet with scores, then push the AI
     * summaries. The AI summaries read counters that only the non-essay path fills, so on the
     * essay path they stay 0.
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        mPaperId = record.fkExamV2PaperMain

        // Passes the whole record, together with the clock ids and content read from SpUtils in
        // initView.
        if (isClockTask && (!taskIsComplete)) {
            // 提交打卡任务
            mPresenter.submitTask(
                mRecordId,
                fkClockCourseId,
                fkClockSubtaskListId,
                fkClockTaskListId,
                clockTaskContent,
                record
            )
        }
        // The plan rate is computed from the record's right and total counts. If either is empty
        // or does not parse, the rate stays 0 and is still submitted. Example: "18" and "20" give 90.
        if (mIsPlanTask&& !mIsPlanCom) {
            var coreRate = 0f
            if (!record.answerRecordRightNum.isNullOrEmpty() && record.answerRecordAllNum != 0
            ) {
                try {
                    val correctNum = Integer.parseInt(
                        record.answerRecordRightNum
                    )
                    val totalNum = record.answerRecordAllNum
                    coreRate = (correctNum * 100f) / totalNum

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // toInt truncates the rate. For example, 2 right of 3 gives 66.67, which is submitted
            // as 66.
            mPresenter.submitPlanTask(mRecordId,record,mZnttModel,coreRate.toInt())
        }

        // The essay report only shows the paper name and time here. Its scores come from a second
        // request keyed by the record id and the id of the first small question.
        if (mIsSLAndZYCategoryTest) {
            // 论文
            getContentView().findViewById<TextView>(R.id.tv_exam_type).text =
                record.examV2PaperMain.paperMainName
            getContentView().findViewById<TextView>(R.id.tv_exam_time).text =
                record.answerRecordUpdateTime
            try {
                // first() throws on an empty list, and the catch turns that into a network-error
                // toast. A null list along the safe-call chain simply skips the request.
                val categoryQuestion =
                    record.examV2PaperMain?.examV2BigQuestionMainList?.first()?.examV2QuestionMainList?.first()?.examV2SmallQuestionMainList?.first()
                categoryQuestion?.let {
                    mPresenter.getSLAndZYCategoryReportData(record.id, it.id)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("网络错误")
            }
        } else {
            // 不是论文
            mUMShareText = "${record.examV2PaperMain.paperMainName}试题解析"
            // Tapping a question opens the analysis at the page and index that initRecordQuestion
            // stored for it, subject to the mock release gate.
            val adapter = ReportAnswerAdapter(context)
            adapter.setOnAnswerSheetItemClickListener(object :
                ReportAnswerAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean, position: Int) {
                    if (mIsMockTest && !mIsReleased) {
                        ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                    } else {
                        start(
                            LookParseDelegate.newInstance(
                                mRecordId,
                                bean.mPageIndex,
                                bean.mQuestionIndex,
                                mIsSLAndZYCategoryTest
                            )
                        )
                    }
                }
            })

            // initRecordQuestion must run first. It fills mQuestions and every counter that
            // initRecordByType's entries, initScoreView and the AI summaries depend on.
            adapter.setAnswerDataAndQuestion(
                initRecordByType(initRecordQuestion(record)),
                TestAnswerQuestionUtils.getUserAnswerQuestionList(mPaperId)
            )

            initScoreView(record)

            getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).adapter =
                adapter

            // For a released mock, the content stays hidden while the rank is requested.
            // finishInitMockRank later makes it visible. All other cases show it at once.
            if (mIsMockTest && mIsReleased) {
                mPresenter.getMockRank(mMockId, mMockSubId, SpUtils.getUserId(), true)
            } else {
                getContentView().findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
            }

            //大数据
            if (record.answerRecordType == Subject.TEST_PAPER.value) {
                TestUtils.addBiData(
                    "app/papermain/getPaperMainAndAllQuestionAndRecord", "真题套卷练习报告")
            } else if (record.answerRecordType == Subject.TEST_SPECIAL.value
            ) {
                TestUtils.addBiData(
                    "app/papermain/getPaperMainAndAllQuestionAndRecord", "专项练习报告")
            } else if (record.answerRecordType == Subject.TEST_CATEGORY.value
            ) {
                TestUtils.addBiData(
                    "app/papermain/getPaperMainAndAllQuestionAndRecord", "知识点练习报告")
            } else if (record.answerRecordType == Subject.TEST_MOCK.value
            ) {
                TestUtils.addBiData(
                    "app/papermain/getPaperMainAndAllQuestionAndRecord", "模考练习报告")

            } else if (record.answerRecordType == Subject.TEST_SMART_COMBINE.value
            ) {
                TestUtils.addBiData(
                    "app/papermain/getPaperMainAndAllQuestionAndRecord", "智能组卷练习报告")
            }
        }


        // The summary comes from the counters filled by calcQuestionCountAndScore. For example, 15
        // correct and 5 wrong out of 20 gives a correct rate of "75.00".
        if (aiRobotSecond != null) {


            val correctRate =    "%.2f".format(((mObjectiveCorrectQuestionCount.toDouble() / mTotalQuestionCount) * 100));
            val summary = "答对" + mObjectiveCorrectQuestionCount + "题，答错" + mObjectiveWrongQuestionCount + "题，共" + mTotalQuestionCount + "题，正确率" + correctRate + "%"
            aiRobotSecond!!.studySchedule = summary
            // In third-level mock mode, the paper name replaces the point content before the
            // presenter sends the bean.
            if (isAiRobotThirdMock) {
                aiRobotSecond!!.examinationPointContent = record.examV2PaperMain.paperMainName
            }
            mPresenter.doAiRobotSe(aiRobotSecond!!, mRecordId, isAiRobotThirdMock)
        }

        // This summary uses the record's own counts instead of the local counters. For example,
        // right "18" and all 20 give 2 wrong and "90.00".
        if (mMyAiRobotChildrenListBean != null) {
            val surReulstNum = record.answerRecordRightNum
            val surReulstTotalNum = record.answerRecordAllNum
            val unTotalNum = surReulstTotalNum - Integer.parseInt(surReulstNum)
            val correctRate =    "%.2f".format(((surReulstNum.toDouble() / record.answerRecordAllNum) * 100));
            val summary = "答对" + surReulstNum + "题，答错" + unTotalNum + "题，共" + surReulstTotalNum + "题，正确率" + correctRate + "%"
            mMyAiRobotChildrenListBean!!.studySchedule = summary
            mPresenter.doAiRobot(mMyAiRobotChildrenListBean!!, mRecordId, isAiRobotThirdMock)
        }
    }


    private fun initScoreView(record: PaperAnswerRecordBean) {
        // A PAPER_ZY paper uses the alternate header with white title text and takes the correct count
        // straight from the record. Other categories show the colored title bar and the top layout
        // instead.
        if (record.examV2PaperMain.fkExamV2PaperCategroy == Subject.PAPER_ZY.value) {
            getContentView().findViewById<TextView>(R.id.tv_exam_type1).text =
                record.examV2PaperMain.paperMainName
            getContentView().findViewById<TextView>(R.id.tv_exam_time1).text =
                record.answerRecordUpdateTime
            getContentView().findViewById<TextView>(R.id.tv_correct_num).text =
                record.answerRecordRightNum
            getContentView().findViewById<TextView>(R.id.tv_title)
                .setTextColor(requireContext().resources.getColor(R.color.white))
            getContentView().findViewById<TextView>(R.id.tv_addition_button)
                .setTextColor(requireContext().resources.getColor(R.color.white))
        } else {
            getContentView().findViewById<RelativeLayout>(R.id.rl_title_layout)
                .setBackgroundColor(requireContext().resources.getColor(com.nzh.common.R.color.color_main))
            getContentView().findViewById<RelativeLayout>(R.id.rela_top).visibility = View.VISIBLE
            getContentView().findViewById<LinearLayout>(R.id.lin_summary_container).visibility =
                View.GONE
        }
        if (mSubjectiveTotalScore == 0f) {
            getContentView().findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility =
                View.GONE
        } else {
            getContentView().findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility =
                View.GONE
        }
        // The objective block is visible only when the objective total is nonzero.
        // calcQuestionCountAndScore may already have copied the paper total into it.
        if (mObjectiveTotalScore == 0f) {
            getContentView().findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility =
                View.GONE
        } else {
            getContentView().findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility =
                View.VISIBLE
        }

        // A smart-combine paper shows the locally computed objective score over the paper score. A
        // past-paper set shows the score stored on the record instead.
        val answerRecordType = record.answerRecordType
        if (answerRecordType == Subject.TEST_SMART_COMBINE.value) {
            // 智能组卷
            getContentView().findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility =
                View.GONE
            getContentView().findViewById<LinearLayout>(R.id.ll_scores_container).visibility =
                View.VISIBLE

            getContentView().findViewById<TextView>(R.id.tv_correct_num_sub)
                .text = NumberUtils.formatPrice(mObjectiveScore)
            getContentView().findViewById<TextView>(R.id.tv_total_num_sub)
                .text = "/" + record.examV2PaperMain.paperMainScore + "分"
        } else if (answerRecordType == Subject.TEST_PAPER.value) {
            // 真题套卷
            getContentView().findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility =
                View.GONE
            getContentView().findViewById<LinearLayout>(R.id.ll_scores_container).visibility =
                View.VISIBLE


            getContentView().findViewById<TextView>(R.id.tv_correct_num_sub)
                .text = NumberUtils.formatPrice(record.answerRecordSocre)
            getContentView().findViewById<TextView>(R.id.tv_total_num_sub)
                .text = "/" + record.examV2PaperMain.paperMainScore + "分"
        } else if (mIsMockTest && mIsReleased || mSubjectiveTotalScore != 0f && mObjectiveTotalScore != 0f) {
            getContentView().findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility =
                View.VISIBLE
            if (mSubjectiveTotalScore == 0f || mObjectiveTotalScore == 0f) {
                if (mObjectiveTotalScore != 0f) {
                    getContentView().findViewById<LinearLayout>(R.id.ll_score_container).visibility =
                        View.GONE
                } else {
                    getContentView().findViewById<LinearLayout>(R.id.ll_score_container).visibility =
                        View.GONE
                }
            } else {
                // The score column is shown only when both totals are nonzero. finishInitMockRank
                // checks this when deciding on the divider.
                getContentView().findViewById<LinearLayout>(R.id.ll_score_container).visibility =
                    View.VISIBLE
            }
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility =
                View.GONE
        }
        getContentView().findViewById<TextView>(R.id.tv_exam_type).text =
            record.examV2PaperMain.paperMainName
        getContentView().findViewById<TextView>(R.id.tv_exam_time).text =
            record.answerRecordUpdateTime
        // By default the ring counts questions. For example, 12 correct of 20 fills 60%. Below, a
        // graded subjective score and a nonzero subjective total can replace both progress and
        // max, so the ring then shows a score fraction.
        getContentView().findViewById<CircleProgress>(R.id.circle_progress).max = mTotalQuestionCount
        if (record.examV2PaperMain.fkExamV2PaperCategroy == Subject.PAPER_ZY.value) {
            getContentView().findViewById<TextView>(R.id.tv_correct_num).text =
                record.answerRecordRightNum
            getContentView().findViewById<CircleProgress>(R.id.circle_progress)
                .setProgressWithAnimation(
                    record.answerRecordRightNum.toInt()
                )
        } else {
            getContentView().findViewById<TextView>(R.id.tv_correct_num).text =
                mObjectiveCorrectQuestionCount.toString()
            getContentView().findViewById<CircleProgress>(R.id.circle_progress)
                .setProgressWithAnimation(mObjectiveCorrectQuestionCount)
            // The subjective part counts as graded if a score was added up or the correction
            // status is 1 or 3; otherwise "?" is shown.
            if (mSubjectiveScore > 0 || record.subjectiveQuestionCorrectionStatus == 1 || record.subjectiveQuestionCorrectionStatus == 3) {
                // 已批改
                getContentView().findViewById<TextView>(R.id.tv_correct_num_subjective).text =
                    NumberUtils.formatPrice(mSubjectiveScore)
                getContentView().findViewById<CircleProgress>(R.id.circle_progress)
                    .setProgressWithAnimation(mSubjectiveScore.toInt())
            } else {
                // 未批改
                getContentView().findViewById<TextView>(R.id.tv_correct_num_subjective).text = "?"
            }
            if (mSubjectiveTotalScore > 0) {
                getContentView().findViewById<TextView>(R.id.tv_total_num_subjective).text =
                    "共" + NumberUtils.formatPrice(mSubjectiveTotalScore) + "分"

                getContentView().findViewById<CircleProgress>(R.id.circle_progress).max =
                    mSubjectiveTotalScore.toInt()
            } else {
                getContentView().findViewById<TextView>(R.id.tv_total_num_subjective).text = "共 ? 分"
            }
        }

        // The unanswered count adds objective and subjective questions left blank. The total count
        // includes every small question.
        getContentView().findViewById<TextView>(R.id.tv_total_num).text =
            mTotalQuestionCount.toString()
        getContentView().findViewById<TextView>(R.id.tv_used_time).text =
            NumberUtils.secondsToStr(record.answerRecordAnswerTotalTime)
        getContentView().findViewById<TextView>(R.id.tv_total_question_num).text =
            mTotalQuestionCount.toString() + "题"
        getContentView().findViewById<TextView>(R.id.tv_correct_question_num).text =
            mObjectiveCorrectQuestionCount.toString() + "题"
        getContentView().findViewById<TextView>(R.id.tv_error_question_num).text =
            mObjectiveWrongQuestionCount.toString() + "题"
        getContentView().findViewById<TextView>(R.id.tv_no_answer_question_num).text =
            (mObjectiveUndoQuestionCount + mSubjectiveUndoQuestionCount).toString() + "题"
        getContentView().findViewById<TextView>(R.id.tv_score).text =
            NumberUtils.formatPrice(mScore)
        getContentView().findViewById<TextView>(R.id.tv_total_score).text =
            NumberUtils.formatPrice(mTotalScore)
    }

    /**
     * Groups the entries by module id, keeping the order in which each module first appears.
     * Entries with a null id form one group. The group title comes from the first entry. For
     * example, modules A, B, A become [A with 2 entries, B with 1].
     */
    private fun initRecordByType(recordQuestionList: ArrayList<TestAnswerDetailBean>): ArrayList<TestAnswerSheetBean> {
        val map: MutableMap<Int?, ArrayList<TestAnswerDetailBean>> = linkedMapOf()
        for (recordQuestion in recordQuestionList) {
            if (!map.containsKey(recordQuestion.mModuleId)) {
                map[recordQuestion.mModuleId] = arrayListOf()
            }
            map[recordQuestion.mModuleId]!!.add(recordQuestion)
        }
        val list = arrayListOf<TestAnswerSheetBean>()
        for (entry in map) {
            val title = entry.value[0].mModuleName
            val tmpList: ArrayList<TestAnswerDetailBean> = arrayListOf()
            tmpList.addAll(entry.value)
            list.add(TestAnswerSheetBean(title, tmpList))
        }
        return list
    }

    /**
     * These counters and scores are written only by calcQuestionCountAndScore. Rendering, sharing,
     * AI summaries and initMockRank all read them.
     */
    private var mTotalQuestionCount = 0
    private var mTotalScore = 0f
    private var mScore = 0f

    private var mSubjectiveTotalScore = 0f
    private var mObjectiveUndoQuestionCount = 0
    private var mObjectiveWrongQuestionCount = 0
    private var mObjectiveCorrectQuestionCount = 0
    private var mSubjectiveUndoQuestionCount = 0
    private var mObjectiveTotalScore = 0f
    private var mSubjectiveDoneQuestionCount = 0
    private var mObjectiveDoneQuestionCount = 0
    private var mSubjectiveQuestionCount = 0
    private var mSubjectiveScore = 0f
    private var mObjectiveQuestionCount = 0
    private var mObjectiveScore = 0f

    /**
     * Builds one entry per small question with its page index for the analysis screen. A
     * past-paper set spends one extra page index at each big question. A question without material
     * gives each small question its own page; with material, all its small questions share one
     * page. For example, a past-paper set whose first big question holds 2 plain small questions
     * and then 3 material ones gives pages 1 and 2, then page 3 for all three.
     */
    private fun initRecordQuestion(record: PaperAnswerRecordBean): ArrayList<TestAnswerDetailBean> {
        val arrayList: ArrayList<TestAnswerDetailBean> = arrayListOf()

        val paperMain = record.examV2PaperMain
        val isTestPaper = record.answerRecordType == Subject.TEST_PAPER.value

        var pageIndex = 0
        // A null big-question or question list is skipped. subIndex restarts at 0 for each
        // question.
        paperMain.examV2BigQuestionMainList?.forEachIndexed { _, bigQuestion ->
            if (isTestPaper) {
                pageIndex++
            }
            bigQuestion.examV2QuestionMainList?.forEachIndexed { _, question ->
                val materialList = question.examV2QuestionMaterialList
                val subQuestionList = question.examV2SmallQuestionMainList
                if (materialList == null || materialList.isEmpty()) {
                    // 没有材料：每个小题单独占一页
                    var subIndex = 0
                    subQuestionList.forEachIndexed { _, subQuestion ->
                        arrayList.add(
                            TestAnswerDetailBean(
                                subIndex,
                                paperMain.id,
                                bigQuestion.id,
                                bigQuestion.bigQuestionName,
                                question.id,
                                question.questionMainName,
                                subQuestion.id,
                                subQuestion.smallMainRightOption,
                                pageIndex,
                                subQuestion.smallMainType
                            )
                        )
                        subIndex++
                        mQuestions.add(subQuestion)
                        pageIndex++
                    }
                } else {
                    // 有材料：同一材料下的小题共用一页
                    var subIndex = 0
                    subQuestionList.forEachIndexed { _, subQuestion ->
                        arrayList.add(
                            TestAnswerDetailBean(
                                subIndex,
                                paperMain.id,
                                bigQuestion.id,
                                bigQuestion.bigQuestionName,
                                question.id,
                                question.questionMainName,
                                subQuestion.id,
                                subQuestion.smallMainRightOption,
                                pageIndex,
                                subQuestion.smallMainType
                            )
                        )
                        subIndex++
                        mQuestions.add(subQuestion)
                    }
                    pageIndex++
                }
            }
        }

        // Fills the counters and marks each entry correct or not before the list is returned for
        // grouping.
        calcQuestionCountAndScore(record, arrayList)
        return arrayList
    }


    //当前试卷小题列表
    private var mQuestions: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean> = arrayListOf()

    /**
     * Walks mQuestions alongside questionList and sets each entry's answer and correctness. It
     * then sums the objective and subjective counts and scores and derives the totals shown in the
     * report.
     */
    private fun calcQuestionCountAndScore(
        record: PaperAnswerRecordBean,
        questionList: ArrayList<TestAnswerDetailBean>
    ) {
        // Paper score rounded to 0 decimals. It is used for score smoothing and as the fallback
        // total.
        var totalScore = NumberUtils.formatDecimal(
            record.examV2PaperMain.paperMainScore,
            0
        )

        for ((index, question) in mQuestions.withIndex()) {
            val item = questionList[index]
            item.setAnswer(question.examV2UserAnswer?.userAnswerContent)
            var itemScore = question.smallMainScore
            // 修订分数
            if (itemScore > 0 && totalScore > 0) {
                // 与平均分相差不超过 0.01 时使用平均分
                val avg = totalScore / mQuestions.size
                // Smoothing example: a total of 100 over 3 questions gives an average of 33.333.
                // An item score of 33.33 is within 0.01, so 33.333 is used and the three items add
                // up to 100.
                if (abs(avg - itemScore) <= 0.01f) {
                    itemScore = avg
                }
            }

            // Every small question type other than 0 and 5 is treated as objective and graded
            // locally.
            if (question.smallMainType != 0 && question.smallMainType != 5) {
                // 客观题
                mObjectiveQuestionCount++
                try {
                    var rightValue = ""

                    // The right option is normalized by removing commas, backslashes and quotes,
                    // trimming, and sorting the characters. For example, "C,A" becomes "AC". It is
                    // then compared with the entry's answer string. An empty right option never
                    // counts as correct. If anything throws, the server's isTrue flag is used
                    // instead.
                    val code = question.smallMainRightOption
                        .replace(",", "")
                        .replace("\\", "")
                        .replace("\"", "")
                        .trim()
                        .toCharArray()
                    code.sort()
                    for (i in code) {
                        rightValue += i
                    }

                    val myAnswer = item.getAnswerStr(false)
                    item.setIsCorrect(rightValue.isNotEmpty() && rightValue == myAnswer)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    item.setIsCorrect(question.examV2UserAnswer?.isTrue)
                }
                // A correct answer counts as done and adds its score. A wrong one counts as
                // unanswered when the answer list is empty, otherwise as done and wrong.
                if (item.mIsCorrect) {
                    // 做对了
                    mObjectiveCorrectQuestionCount++
                    mObjectiveDoneQuestionCount++
                    mObjectiveScore += itemScore
                } else {
                    // 错得的情况
                    if (item.mAnswerList.isEmpty()) {
                        // 未作答
                        mObjectiveUndoQuestionCount++
                    } else {
                        // 已作答但错了
                        mObjectiveDoneQuestionCount++
                        mObjectiveWrongQuestionCount++
                    }
                }
                // 不管对错总分都会累加
                mObjectiveTotalScore += itemScore
            } else {
                // 主观题
                mSubjectiveQuestionCount++
                if (item.mAnswerList.isEmpty()) {
                    // 未作答
                    mSubjectiveUndoQuestionCount++
                } else // 已作答
                {
                    // A subjective score is added only for a released mock with a correction, or a
                    // homework report with a v2 correction. If both apply, both are added.
                    mSubjectiveDoneQuestionCount++
                    // 已发布的模考
                    if (mIsMockTest && mIsReleased && question.subjectiveQuestionCorrection != null) {
                        mSubjectiveScore += question.subjectiveQuestionCorrection!!.score
                    }
                    // 作业报告
                    if (mIsHomeworkReport && question.subjectiveQuestionCorrectionV2 != null) {
                        mSubjectiveScore += question.subjectiveQuestionCorrectionV2.subjectiveScore.toFloat()
                    }
                }
                // The subjective total grows whether or not the question was answered or graded.
                mSubjectiveTotalScore += itemScore
            }
        }

        // Worked example: no item scores and a paper score of 0 give a total of 100. If every
        // question is objective, the record's stored score becomes the score.
        if (mSubjectiveTotalScore == 0f && mObjectiveTotalScore == 0f) {
            // 小题都没有分值时，总分取试卷总分，没有则为 100
            val score: Float = if (totalScore > 0) totalScore else 100f
            mTotalScore = score
            if (mSubjectiveQuestionCount == 0 && mObjectiveQuestionCount != 0) {
                // 全部都是客观题，得分取作答记录中的分数
                mObjectiveTotalScore = score
                mObjectiveScore = record.answerRecordSocre
                mScore = mObjectiveScore
            }
        } else {
            // With item scores present, the total is their sum rounded to 0 decimals, and the
            // score is subjective plus objective.
            mTotalScore = NumberUtils.formatDecimal(
                mSubjectiveTotalScore + mObjectiveTotalScore,
                0
            )
            mScore = mSubjectiveScore + mObjectiveScore
        }

        // A missing side takes the whole total. The objective side takes it only when the paper
        // has objective questions.
        if (mSubjectiveTotalScore == 0f && mObjectiveQuestionCount != 0) {
            // 表示没有主观题
            mObjectiveTotalScore = mTotalScore
        }
        // When no objective total remains after the step above, the subjective side takes the
        // whole total.
        if (mObjectiveTotalScore == 0f) {
            // 表示没有客观题
            mSubjectiveTotalScore = mTotalScore
        }
        // Counts every small question, objective and subjective, answered or not.
        mTotalQuestionCount = mQuestions.size
    }

    /**
     * The PDF share listener and media are built on the first PDF share only. Later calls keep the
     * media and description made from that first pdfUrl.
     */
    private var mUMFileListener: UMShareListener? = null
    private var mUMShareFile: UMWeb? = null
    /**
     * Created with the application context when the fragment is constructed, and used only to
     * check whether a share platform's app is installed.
     */
    val mUMShareApi: UMShareAPI = UMShareAPI.get(Core.getApplicationContext())
    var mUMShareText = ""
    private fun initUmengFile(pdfUrl: String) {

        if (mUMFileListener == null) {
            mUMFileListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                }

                override fun onResult(platform: SHARE_MEDIA?) {
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                }
            }
            mUMShareFile = UMWeb(pdfUrl)
            mUMShareFile!!.setTitle("我在\"示例学堂\"进行了一次答题练习")
            mUMShareFile!!.setThumb(
                UMImage(context, R.mipmap.logo_share)
            )
            // Example description: 18 done (objective plus subjective) and 15 correct. With no
            // questions, the paper-name text from initPaperRecord is kept.
            if (mTotalQuestionCount != 0) {
                mUMShareText = ("做题" + (mObjectiveDoneQuestionCount + mSubjectiveDoneQuestionCount) + "道，"
                        + "做对" + mObjectiveCorrectQuestionCount + "道，敢跟我比吗？")
            }
            mUMShareFile!!.setDescription(mUMShareText)
        }
    }

    var mUMShareListener: UMShareListener? = null
    var mUMShareWeb: UMWeb? = null
    /**
     * Builds the fixed download-page share media once, with the same title, thumbnail and
     * description rule as the PDF share.
     */
    fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                }

                override fun onResult(platform: SHARE_MEDIA?) {
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                }
            }
            mUMShareWeb = UMWeb("https://www.download.example/H5/index.html#/download")
            mUMShareWeb!!.setTitle("我在\"示例学堂\"进行了一次答题练习")
            mUMShareWeb!!.setThumb(
                UMImage(context, R.mipmap.logo_share)
            )
            if (mTotalQuestionCount != 0) {
                mUMShareText = ("做题" + (mObjectiveDoneQuestionCount + mSubjectiveDoneQuestionCount) + "道，"
                        + "做对" + mObjectiveCorrectQuestionCount + "道，敢跟我比吗？")
            }
            mUMShareWeb!!.setDescription(mUMShareText)
        }
    }

    /**
     * Presenter callback for createPdf. It opens the same share dialog as the share icon, but each
     * platform sends the PDF link through initUmengFile.
     */
    fun onCreatePdfSuccess(pdfUrl: String) {
        val activity = context as Activity? ?: return
        val dialog = CustomTestShareDialog(activity)
        dialog.setOnShareClickListener(object : CustomTestShareDialog.OnShareClickListener {
            override fun onWeChatClick() {
                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    initUmengFile(pdfUrl)
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mUMShareFile)
                        .setCallback(mUMFileListener).share()
                } else {
                    ToastUtils.showToast("请安装微信")
                }
            }

            override fun onWeChatCircleClick() {
                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    initUmengFile(pdfUrl)
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(mUMShareFile).setCallback(mUMFileListener).share()
                } else {
                    ToastUtils.showToast("请安装微信")
                }
            }

            override fun onQQClick() {
                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
                    initUmengFile(pdfUrl)
                    ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(mUMShareFile)
                        .setCallback(mUMFileListener).share()
                } else {
                    ToastUtils.showToast("请安装QQ")
                }

            }

            override fun onSinaClick() {
                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.SINA)) {
                    initUmengFile(pdfUrl)
                    ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(mUMShareFile)
                        .setCallback(mUMFileListener).share()
                } else {
                    ToastUtils.showToast("请安装微博")
                }

            }
        })
        dialog.show()
    }

    /**
     * The presenter's error text is shown unchanged.
     */
    fun onCreatePdfFail(netError: String) {
        ToastUtils.showToast(netError)
    }

    var fkClockSubtaskListId = ""
    var fkClockCourseId = ""

    var fkClockTaskListId = ""
    var clockTaskContent = ""

    /**
     * Set in initView from the paper subject. It selects the single-button layout for SL/ZY
     * papers.
     */
    private var mIsSLOrZY = false            // 是否为论说卷
    private var mZnttModel: StudyPlanDetailsBean.ZnttModel? = null
    private var mMyAiRobotChildrenListBean: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean? = null
    private var mIsHomeworkReport // 是否是作业报告
            = false

    private var mRecordId = 0        // 作答记录 ID，不是试卷 ID
    private var mPaperId = 0         // 试卷 ID

    /**
     * Argument keys shared by both newInstance overloads and initView. The children bean uses a
     * literal key that must match on both sides.
     */
    companion object {
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"// 专项练习、知识点练习
        const val KEY_IS_SPECIAL_TEST = "KEY_IS_SPECIAL_TEST"
        const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"
        const val KEY_IS_MOCK_TEST = "KEY_IS_MOCK_TEST"
        const val KEY_IS_HOMEWORK_REPORT = "KEY_IS_HOMEWORK_REPORT"
        const val KEY_IS_PUSH_ANSWER = "KEY_IS_PUSH_ANSWER"
        const val KEY_IS_RELEASED = "KEY_IS_RELEASED"
        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_MOCK_SUB_ID = "KEY_MOCK_SUB_ID"
        const val KEY_PLAN_ZNTT = "KEY_PLAN_ZNTT"
        const val KEY_IS_AI_ROBOT_REPORT = "KEY_IS_AI_ROBOT_REPORT"
        const val KEY_IS_AI_ROBOT_THIRD_MOCK = "KEY_IS_AI_ROBOT_THIRD_MOCK"

        /**
         * Full factory for mock, homework, push-answer, AI and plan reports. A null serializable
         * is stored as is and read back as null.
         */
        fun newInstance(
            isMockTest: Boolean,
            mockId: Int,
            mockSubId: Int,
            recordId: Int,
            paperSubject: Subject,
            testSubject: Subject,
            isReleased: Boolean,
            isSpecialTest: Boolean,
            isSLAndZYCategoryTest: Boolean = false,
            isHomeworkReport: Boolean = false,
            isPushAnswer: Boolean = false,
            aiRobotSecond: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean? = null,
            isAiRobotThirdMock: Boolean = false,
            mMyAiRobotChildrenListBean: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean? = null,
            aiCourseFilePointVoBean: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean? = null,
            mZnttModel: StudyPlanDetailsBean.ZnttModel? = null
        ): TestReportDelegate {
            val fragment = TestReportDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_MOCK_TEST, isMockTest)
            bundle.putInt(KEY_MOCK_ID, mockId)
            bundle.putInt(KEY_MOCK_SUB_ID, mockSubId)
            bundle.putInt(KEY_RECORD_ID, recordId)

            bundle.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            bundle.putSerializable(KEY_TEST_SUBJECT, testSubject)
            bundle.putBoolean(KEY_IS_RELEASED, isReleased)
            bundle.putBoolean(KEY_IS_SPECIAL_TEST, isSpecialTest)
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            bundle.putBoolean(KEY_IS_HOMEWORK_REPORT, isHomeworkReport)
            bundle.putBoolean(KEY_IS_PUSH_ANSWER, isPushAnswer)
            bundle.putSerializable(
                KEY_IS_AI_ROBOT_REPORT,
                aiRobotSecond
            )
            bundle.putSerializable(
                "mMyAiRobotChildrenListBean",
                mMyAiRobotChildrenListBean
            )
            bundle.putBoolean(KEY_IS_AI_ROBOT_THIRD_MOCK, isAiRobotThirdMock)
            bundle.putSerializable(
                KEY_PLAN_ZNTT,
                mZnttModel
            )
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Short factory for plain practice. Mock ids read back as 0 and every flag it does not
         * write reads back as false.
         */
        fun newInstance(
            recordId: Int,
            paperSubject: Subject,
            testSubject: Subject,
            isSpecialTest: Boolean,
            isSLAndZYCategoryTest: Boolean = false
        ): TestReportDelegate {
            val fragment = TestReportDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            bundle.putSerializable(KEY_TEST_SUBJECT, testSubject)
            bundle.putBoolean(KEY_IS_SPECIAL_TEST, isSpecialTest)
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            fragment.arguments = bundle
            return fragment
        }
    }


    private var mIsSpecialTest = false
    private var mIsSLAndZYCategoryTest = false
    private var mIsMockTest = false

    private var mIsReleased = false  // 模考排名是否已发布


    private var mPaperSubject: Subject = Subject.PAPER_XC
    private var mTypeSubject: Subject = Subject.TYPE_XC
    private var mTestSubject: Subject =
        Subject.TEST_PAPER

    //当前模考试卷id
    private var mMockId = 0

    //当前模考科目id
    private var mMockSubId = 0


    private var mMockRank = -1
    private var mMockScore = 0f

    /**
     * Always consumes the back press. Push-answer mode finishes the host activity. Otherwise the
     * fragment pops if there is a previous fragment; if not, it flags a DaiLiTwoActivity host and
     * finishes.
     */
    override fun onBackPressedSupport(): Boolean {
        if (isPushAnswer) {
            //推流的情况，就直接销毁自己
            activity?.finish()
        } else {
            if (preFragment != null) {
                pop()
            } else {
                if (activity is DaiLiTwoActivity) {
                    (activity as DaiLiTwoActivity).putIsFinish(true)
                }
                activity?.finish()
            }
        }
        return true
    }

    private var aiRobotSecond: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean? =
        null
    private var isAiRobotThirdMock: Boolean = false

    //查询排名返回
    fun initMockRank(result: Model<MockRankBean>) {
        val rankList: List<MockRankBean.PageInfoBean.ListBean>? =
            result.entity?.pageInfo?.list
        if (result.success && rankList != null
            && rankList.isNotEmpty()
        ) {
            getContentView().findViewById<LinearLayout>(R.id.ll_rank_container).visibility =
                View.VISIBLE
            getContentView().findViewById<TextView>(R.id.tv_rank).text =
                rankList[0].mockRank.toString()
            mMockRank = rankList[0].mockRank
            mMockScore = mScore
        }
    }

    /**
     * The divider appears only when the score-and-rank row, score column and rank column are all
     * visible. The content is shown in any case.
     */
    fun finishInitMockRank() {
        if (getContentView().findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility == View.VISIBLE
            && getContentView().findViewById<LinearLayout>(R.id.ll_score_container).visibility == View.VISIBLE
            && getContentView().findViewById<LinearLayout>(R.id.ll_rank_container).visibility == View.VISIBLE
        ) {
            getContentView().findViewById<View>(R.id.view_score_and_rank_divider).visibility =
                View.VISIBLE
        } else {
            getContentView().findViewById<View>(R.id.view_score_and_rank_divider).visibility =
                View.GONE
        }
        getContentView().findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
    }

    /**
     * One specific server message means the record is still being processed. A blocking dialog
     * then offers a retry through initData or leaving through onBackPressedSupport. Any other
     * message is only shown as a toast.
     */
    fun initPaperRecordFail(msg: String) {
        if (msg == "正在处理") {
            val dialog = BaseTipDialog(requireContext(), 2)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setTitle("提示")
            dialog.setCon("正在处理中，请耐心等待")
            dialog.setCancelTxt("取消")
            dialog.setGoTxt("确定")
            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {

                override fun cancel() {
                    dialog.dismiss()
                    onBackPressedSupport()
                }

                override fun go() {

                    dialog.dismiss()
                    initData()
                }
            })

        } else {
            ToastUtils.showToast(msg)
        }
    }

    //查询说论分数返回
    fun initSLAndZYCategoryReportSuccess(correctData: SLAndZYCategoryTestCorrectData) {
        getContentView().findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        // Counts as graded if any of the user, maximum or average scores is positive. The full
        // score shown is fixed at 100.
        if (correctData.userAnswerScore > 0 || correctData.maxScore > 0 || correctData.avgScore > 0   ) {
            // 已批改
            getContentView().findViewById<TextView>(R.id.tv_correct_num_subjective).text =
                NumberUtils.formatPrice(correctData.userAnswerScore)
        } else {
            // 未批改
            getContentView().findViewById<TextView>(R.id.tv_correct_num_subjective).text = "?"
        }
        getContentView().findViewById<TextView>(R.id.tv_total_num_subjective).text =
            "共" + NumberUtils.formatPrice(100) + "分"
        // 平均得分
        getContentView().findViewById<TextView>(R.id.tv_avg_score).text =
            NumberUtils.formatPrice(correctData.avgScore)
        // 最高得分
        getContentView().findViewById<TextView>(R.id.tv_max_score).text =
            NumberUtils.formatPrice(correctData.maxScore)
    }

    //查询说论分数错误返回
    fun initSLAndZYCategoryReportFail(msg: String) {
        // The content stays hidden on failure, because only the success callback shows it.
        ToastUtils.showToast(msg)
    }

    //完成任务回调
    fun submitTaskSuccess() {
        // Clears the stored plan flag, so later report screens read false in initView and skip
        // plan submission.
        SpUtils.putIsPlan(false)
        ToastUtils.showToast("提交任务成功")
    }
}
