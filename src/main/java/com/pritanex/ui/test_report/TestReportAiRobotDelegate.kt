/*
 * Shows the report screen after an AI-robot placement or mock test. initData reads the arguments
 * that newInstance writes, then either plays a short robot countdown or shows the report at once,
 * and requests the report over the network. On success, initChartView fills the time, score and
 * dashboard views, groups knowledge points by parent for the adapter, and builds highlighted
 * analysis texts. When needDoRobot is -1 it also posts task progress through one of two
 * submitAIRobotTask overloads. mIsFirst decides whether mData or mAIRobotThirdMock is the bean in
 * use, and mIsShowBtn controls both the next-stage button and what back navigation does.
 */
package com.pritanex.ui.test_report

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.view.DashboardView
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PColumn
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.AiRobotFirstReportBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.course.activity.ai.adapter.AiTestPointsCategoryAdapter
import com.cylavia.net.SimpleJsonCallback
import java.util.Locale

/**
 * Fragment delegate that keeps its launch state in fields filled once by initData; the handler,
 * the network callback and the click listeners all read these fields afterwards.
 */
class TestReportAiRobotDelegate : BaseDelegate() {


    private var mIsFromTest: Boolean = false
    private var mIsFirst: Boolean = false
    private var mPaperId: Int = 0
    /**
     * -1 means initChartView posts task progress once the report arrives; any other value skips
     * that post.
     */
    private var needDoRobot: Int = -1
    /**
     * Sent with the report query and the progress post; in the non-first case a value of -1 is
     * replaced by the fkAiUserInfo of the serialized mock bean.
     */
    var fkAiUserInfo: Int = 0
    var subjectId: Int = 0
    /**
     * Sent to the server as recordId in the query and, as a string, as fkAnswerRecordId in the
     * progress post.
     */
    private var mRecordId: Int = -1
    private var mIsShowBtn: Boolean = false
    /**
     * A non-empty value here is shown as the paper title; when it is empty, initChartView takes
     * the title from mData instead.
     */
    private var paperName: String = ""

    private var mAIRobotThirdMock: AiRobotCourseDetails.PaperMainListBean? = null
    private var mData: MyAiCourseBean.MyAiLiveListBean? = null


    private var aiResultTxt1: String = "判断推理"
    private var aiResultTxt2: String = "言语理解"
    private var aiResultTxt3: String = "言语理解"
    private var aiResultTxt4: String = "逻辑填空"
    private var aiResultTxt5: String = "46.67"

    override fun setContentView(): Any {
        return R.layout.delegate_test_ai_robot_report
    }

    private fun setTopMargin() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(com.nzh.repository.R.color.White)
            .statusBarDarkFont(true)
            .init()
        contentView.findViewById<RelativeLayout>(R.id.rl_title_layout).layoutParams.apply {
            this as RelativeLayout.LayoutParams
            topMargin = ScreenSpUtils.getStatusBarHeight()
        }
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { backHandler() }

    }


    /**
     * Countdown ticks left before the report appears: with 2, messages arrive at 1s (2→1), 2s
     * (1→0) and 3s, when the robot view is swapped for the report.
     */
    private var timeCount = 2
    private var timeJumpCount = 3
    var mStageChoose = 1
    /** 倒计时结束后隐藏机器人动画并显示报告 */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message code 100 is handled, and only initData starts the chain; each tick
            // re-posts itself until timeCount reaches zero.
            if (msg.what == 100) {
                if (timeCount > 0) {
                    timeCount--
                    sendEmptyMessageDelayed(100, 1000)
                } else {
                    // The button row is shown or hidden again here because initData may have shown
                    // it while the robot animation was still covering the report.
                    if (mIsShowBtn) contentView.findViewById<RelativeLayout>(R.id.next_stage_view).visibility = View.VISIBLE
                    else contentView.findViewById<RelativeLayout>(R.id.next_stage_view).visibility = View.GONE
                    contentView.findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility = View.GONE
                    contentView.findViewById<RelativeLayout>(R.id.rela_report).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<TextView>(R.id.tv_title).text = "报告详情"
        contentView.findViewById<TextView>(R.id.tv_text_zi).text = "AI老师正在生成测评报告..."
        // Card 1 replaces card 0 so the description text set on tv_type below belongs to the
        // visible card.
        contentView.findViewById<RelativeLayout>(R.id.ai_robot_info_card0).visibility = View.GONE
        contentView.findViewById<RelativeLayout>(R.id.ai_robot_info_card1).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_type).text = "AI系统将会根据您的测评报告为您生成下一阶段的正课阶段。"
        LoaderDialog.stopAllLoading()

        setTopMargin()

        // The next-stage tap closes the host activity, resets the stored AI stage to 0 and opens
        // the stage course screen with mData; mData is set only when mIsFirst was true.
        contentView.findViewById<RelativeLayout>(R.id.next_stage_view).setOnClickListener {
            activity?.finish()
            SpUtils.putAiStage(0)
            CourseDetailsAiStageActivity1.startAction(requireContext(), mData!!)
        }

        // The column chart gets four fixed values paired with four fixed labels, in the same
        // order, not values taken from the report.
        contentView.findViewById<PColumn>(R.id.pcolumn_view).setData(arrayOf(20f, 10f, 30f, 60f).toMutableList(), arrayOf("初次测评", "模考一", "模考二", "模考三").toMutableList())
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun initData() {
        mIsFromTest = arguments?.getBoolean(KEY_IS_FROM_TEST) ?: false
        mIsFirst = arguments?.getBoolean(KEY_IS_FIRST) ?: false
        // Bundle.getInt returns 0 for a missing key, so the -1 fallbacks on these lines apply only
        // when the arguments bundle itself is null.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: -1
        needDoRobot = arguments?.getInt(KEY_NEED_DO_ROROT) ?: -1
        fkAiUserInfo = arguments?.getInt("fkAiUserInfo") ?: -1
        subjectId = arguments?.getInt("subjectId") ?: -1
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: -1
        mIsShowBtn = arguments?.getBoolean(KEY_IS_SHOW_BTN) ?: false
        paperName = arguments?.getString("paperName").toString()

        // The first test carries a MyAiCourseBean entry; later mocks carry a PaperMainListBean,
        // which is read only when no fkAiUserInfo was passed, i.e. it was -1.
        if (mIsFirst) {
            mData = arguments?.getSerializable(KEY_AI_ROBOT_DATA) as MyAiCourseBean.MyAiLiveListBean
        } else {
            if (fkAiUserInfo == -1) {
                mAIRobotThirdMock = arguments?.getSerializable(KEY_AI_THIRD_DATA) as AiRobotCourseDetails.PaperMainListBean
                fkAiUserInfo = mAIRobotThirdMock!!.fkAiUserInfo
            }
        }

        // Coming straight from a test plays the robot countdown first; otherwise the report panel
        // is shown immediately and the handler never runs.
        if (mIsFromTest) {
            mHandler.sendEmptyMessageDelayed(100, 1000)
            contentView.findViewById<RelativeLayout>(R.id.rela_report).visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility = View.VISIBLE
        } else {
            contentView.findViewById<RelativeLayout>(R.id.rela_report).visibility = View.VISIBLE
            contentView.findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility = View.GONE
        }

        if (mIsShowBtn) {
            contentView.findViewById<RelativeLayout>(R.id.next_stage_view).visibility = View.VISIBLE
            // Button label is fixed here; the click behaviour is the one set in initView.
            contentView.findViewById<TextView>(R.id.next_stage_btn).text = "进入第一阶段"
        } else {
            contentView.findViewById<RelativeLayout>(R.id.next_stage_view).visibility = View.GONE
        }

        // The request runs before the list is configured below; the adapter is attached only later
        // in the response callback.
        getNetData()

        // The list sits inside a scrolling page, so its own nested scrolling and focus are turned
        // off and change animations are disabled to stop rows flashing on updates.
        requireView().findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).layoutManager = LinearLayoutManager(requireContext())
        (requireView().findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).isNestedScrollingEnabled = false
        requireView().findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).isFocusableInTouchMode = false

    }


    private fun getNetData() {
        // The report query identifies the paper, the AI user and the answer record; all values
        // come from the fields initData just set.
        OkGo.get<AiRobotFirstReportBean>(Address.QUERY_My_AI_ROBOT_FIRST_REPORT)
            .params("userId", SpUtils.getUserId())
            .params("paperMainId", mPaperId)
            .params("fkAiUserInfo", fkAiUserInfo)
            .params("recordId", mRecordId)
            .execute(object : SimpleJsonCallback<AiRobotFirstReportBean, TestReportAiRobotDelegate>(this@TestReportAiRobotDelegate) {
                override fun onResult(result: AiRobotFirstReportBean) {
                    // Only a successful response draws the report; a failure shows the server
                    // message and leaves the views as they were.
                    if (result.success) {
                        initChartView(result.entity)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    private fun initChartView(model: AiRobotFirstReportBean.AiRobotFirstBean) {
        if (paperName != "") {
            contentView.findViewById<TextView>(R.id.tv_paper_name).text = paperName
        } else {
            // Every paper flagged firstTest overwrites the title and subjectId, so with several
            // flagged papers the last one in the list wins.
            mData?.let { data ->
                data.aiCoursePaperList?.let { dataList ->
                    dataList.forEach {
                        if (it.firstTest) {
                            contentView.findViewById<TextView>(R.id.tv_paper_name).text = it.paperName
                            subjectId = it.subjectId
                        }
                    }
                }
            }
        }



        // Although named max, this holds minValue rounded to two decimals, e.g. 46.666 becomes
        // "46.67" and then 46.67f; it is the rate shown for the weakest point.
        val maxAssess = String.format(Locale.US, "%.2f", model.minValue).toFloat()
        val correctAnswersNum = model.answerRecordRightNum
        // Wrong answers are derived rather than read, e.g. 15 total and 7 right gives 8 wrong.
        val wrongAnswersNum = model.totalQuestion - model.answerRecordRightNum
        val totalAnswerNum = model.totalQuestion
        // With 7 of 15 right this gives "46.67", formatted in the default locale for display; the
        // dashboard value on the next step uses Locale.US so toFloat can parse it.
        val correctPercent = String.format("%.2f", model.answerRecordRightNum.toDouble() / model.totalQuestion * 100)
        val mWordsAssess = "答对${correctAnswersNum}题，答错${wrongAnswersNum}题，共${totalAnswerNum}题，正确率${correctPercent}%"


        val maxPercentage = String.format(Locale.US, "%.2f", model.answerRecordRightNum.toDouble() / model.totalQuestion * 100).toFloat()

        // The dashboard receives minutes and seconds joined by a space as its caption, next to the
        // percentage.
        val mCostSecond = "${model.costMin} ${model.costSecond}"

        contentView.findViewById<TextView>(R.id.tv_user_time_min).text = "${model.costMin}"
        contentView.findViewById<TextView>(R.id.tv_user_time).text = "${model.costSecond}"
        contentView.findViewById<DashboardView>(R.id.dashboardView).setPercent(maxPercentage, mCostSecond)
        contentView.findViewById<TextView>(R.id.correct_answers_txt).text = "${model.answerRecordRightNum}"
        contentView.findViewById<TextView>(R.id.correct_answers_total).text = "${model.totalQuestion}"
        contentView.findViewById<TextView>(R.id.tv_total_num).text = "${model.totalQuestion}"
        contentView.findViewById<TextView>(R.id.tv_right_num).text = "${model.answerRecordRightNum}"


        // Progress is posted with the sentence built above as studySchedule; mIsFirst picks the
        // overload that matches the bean initData loaded.
        if (needDoRobot == -1) {
            if (mIsFirst) submitAIRobotTask(mData!!, mRecordId.toString(), mWordsAssess)
            else submitAIRobotTask(mAIRobotThirdMock!!, mRecordId.toString(), mWordsAssess)
        }


        if (model.pointList != null && model.pointList.size > 0) {
            // Points are grouped by parent id; key 0 holds top-level points, i.e. those whose
            // parentId matches no pointId in the same list.
            val dataList = hashMapOf<Int, ArrayList<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem>>()
            model.pointList.forEachIndexed { index, item ->
                /************** 考点归类  开始 **************/
                val pId = item.parentId
                var mainKeDian = true
                // Linear scan over all points for each point, so the grouping is quadratic in the
                // list size; a point counts as a child as soon as any point has its parent's id.
                model.pointList.forEachIndexed { index2, item2 -> if (pId == item2.pointId) mainKeDian = false }

                // Example: A(pointId 5, parentId 1) and B(pointId 7, parentId 5) give A under key
                // 0, since no point has id 1, and B under key 5.
                if (mainKeDian) {
                    if (dataList.containsKey(0)) dataList[0]?.add(item)
                    else {
                        val list = ArrayList<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem>()
                        list.add(item)
                        dataList[0] = list
                    }
                } else {
                    if (dataList.containsKey(item.parentId)) dataList[item.parentId]?.add(item)
                    else {
                        val list = ArrayList<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem>()
                        list.add(item)
                        dataList[item.parentId] = list
                    }
                }
            }
            // The adapter gets the whole map for child lookup, while setData below supplies only
            // the top-level rows to display.
            val mAdapter = AiTestPointsCategoryAdapter(requireContext(), dataList, subjectId)

            // A non-zero subjectId keeps only the top-level points whose pointId equals it; zero
            // shows every top-level point.
            if (subjectId != 0) {
                val noMutableList = mutableListOf<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem>()
                dataList[0]!!.forEach {
                    if (it.pointId == subjectId) noMutableList.add(it)
                }
                mAdapter.setData(noMutableList)
            } else {
                mAdapter.setData(dataList[0]!!)
            }
            requireView().findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).adapter = mAdapter
        }

        val mTr = ("您比较擅长：${model.maxPointName}")
        val mDaName = SpannableString(mTr)
        val mSa = SpannableString("目前，您在${model.minParentName}下的${model.minPointName}方面的正确率是${maxAssess}%。建议您投入更多时间进行系统学习，并通过大量的练习加以巩固吸收，在学练结合中扎实掌握考点及解题方法(如排除法、语境联系、搭配对象等)。")
        // The highlight starts at index 6, the length of the fixed prefix before the name, and
        // runs to the end, so only maxPointName is orange.
        mDaName.setSpan(
            ForegroundColorSpan(requireContext().resources.getColor(R.color.text_color_orange)),
            6,
            mDaName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentView.findViewById<TextView>(R.id.ai_result_analysis1).text = mDaName


        // The closing advice differs by stage: the first test points to stage 2 content, later
        // mocks to stage 4 live study.
        val mStr3 = ("您在${model.minParentName}知识点掌握情况仍需要提高，" +
                 (if (mIsFirst) {
                    "请及时完成阶段2基础学程方面的内容"
                } else {
                    "建议您继续完成阶段4赋能直播学习，以有效攻克备考中的薄弱环节"
                }) + "。")
        val mSpannList3 = SpannableString(mStr3).apply {
            // Offset 2 skips the two-character lead-in, so the span covers exactly minParentName.
            setSpan(ForegroundColorSpan(requireContext().resources.getColor(R.color.text_color_orange)), 2, model.minParentName.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        contentView.findViewById<TextView>(R.id.ai_result_analysis2).text = mSpannList3


        // Offset 5 is the length of the five-character lead-in, so this span covers minParentName.
        mSa.setSpan(
            ForegroundColorSpan(requireContext().resources.getColor(R.color.text_color_orange)),
            5,
            model.minParentName.length + 5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Adding 7 skips the parent name plus the two characters between it and minPointName, so
        // this span covers the point name.
        mSa.setSpan(
            ForegroundColorSpan(requireContext().resources.getColor(R.color.text_color_orange)),
            model.minParentName.length + 7,
            model.minParentName.length + 7 + model.minPointName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The start skips three more characters after the point name; the end adds the Float text
        // of maxAssess plus 5, covering the four-character label before the number, the number and
        // the percent sign, e.g. "46.67" is 5 characters, giving a span of 10.
        mSa.setSpan(
            ForegroundColorSpan(requireContext().resources.getColor(R.color.text_color_orange)),
            model.minParentName.length + 10 + model.minPointName.length,
            model.minParentName.length + 10 + model.minPointName.length + maxAssess.toString().length + 5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentView.findViewById<TextView>(R.id.ai_result_analysis3).text = mSa


        // This replaces the fixed description set in initView with stage-specific text once the
        // report has loaded.
        if (mIsFirst) {
            requireView().findViewById<TextView>(R.id.tv_type).text = "根据您的测评报告，AI系统将为您生成下一阶段正课的学习计划。"
        } else {
            requireView().findViewById<TextView>(R.id.tv_type).text = "根据您的测评报告，AI系统将为您生成下一阶段直播赋能的学习计划。"
        }
    }

    fun backHandler() {
        if (mIsShowBtn) {
            // While the robot countdown is still on screen, back is refused with a toast, so the
            // user cannot leave before the report is shown.
            if (requireView().findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility == View.VISIBLE) {
                ToastUtils.showLongToast("数据正在处理中！请稍后哟")
                return
            }
            // With mData present, back acts like the next-stage button; otherwise only this
            // fragment is popped.
            if (mData != null) {
                activity?.finish()
                SpUtils.putAiStage(0)
                CourseDetailsAiStageActivity1.startAction(requireContext(), mData!!)
            } else pop()
        } else {
            // Without the button, back pops this fragment and also closes the host activity.
            pop()
            activity?.finish()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        backHandler()
        // Returning true consumes the back press so only backHandler decides the navigation.
        return true
    }

    companion object {
        const val KEY_IS_FROM_TEST = "KEY_IS_FROM_TEST"
        const val KEY_AI_THIRD_DATA = "KEY_AI_THIRD_DATA"
        const val KEY_IS_FIRST = "KEY_IS_FIRST"
        const val KEY_AI_ROBOT_DATA = "KEY_AI_ROBOT_DATA"
        const val KEY_NEED_DO_ROROT = "KEY_NEED_DO_ROROT"
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_SHOW_BTN = "KEY_IS_SHOW_BTN"
        /**
         * isFromTest is stored as KEY_IS_FROM_TEST and controls whether the robot countdown plays
         * first. Both serializable beans may be null; the one read in initData depends on isFirst
         * and fkAiUserInfo.
         */
        fun newInstance(
            subjectId: Int,
            paperName: String, needDoRobot: Int, paperId: Int, recordId: Int, btnShow: Boolean, isFirst: Boolean, mAIRobotThirdMock: AiRobotCourseDetails.PaperMainListBean? = null,
            data: MyAiCourseBean.MyAiLiveListBean? = null, fkAiUserInfo: Int, isFromTest: Boolean
        ): TestReportAiRobotDelegate {
            return TestReportAiRobotDelegate().apply {
                val bundle = Bundle().apply {
                    putInt(KEY_NEED_DO_ROROT, needDoRobot)
                    putInt(KEY_PAPER_ID, paperId)
                    putInt(KEY_RECORD_ID, recordId)
                    // fkAiUserInfo and subjectId use plain string keys instead of constants;
                    // initData must read the same literal keys.
                    putInt("fkAiUserInfo", fkAiUserInfo)
                    putInt("subjectId", subjectId)
                    putString("paperName", paperName)
                    // Null beans can be stored; initData casts the one it needs to a non-null
                    // type, so the caller must supply the bean that matches isFirst and
                    // fkAiUserInfo.
                    putSerializable(KEY_AI_THIRD_DATA, mAIRobotThirdMock)
                    putSerializable(KEY_AI_ROBOT_DATA, data)
                    putBoolean(KEY_IS_SHOW_BTN, btnShow)
                    putBoolean(KEY_IS_FIRST, isFirst)
                    putBoolean(KEY_IS_FROM_TEST, isFromTest)
                }
                arguments = bundle
            }
        }
    }

    /**
     * Posts first-test progress as stage 1, with paper and subject fields taken from the firstTest
     * paper in the bean's list.
     */
    fun submitAIRobotTask(aiRobotData: MyAiCourseBean.MyAiLiveListBean, reportId: String, progress: String) {
        aiRobotData.run {
            var paperId = 0
            var paperName = ""
            var mPaperType = 0
            var subjectID = 0
            var subjectName = ""

            // If several papers are flagged firstTest the last one wins; if none is flagged, the
            // zero and empty defaults above are sent.
            aiCoursePaperList.forEach { if (it.firstTest) {
                paperId = it.paperId
                paperName = it.paperName
                mPaperType = it.id
                subjectID = it.subjectId
                subjectName = it.subjectName
                    }
            }

            // Requests are tagged with the companion object, and the callback is created with that
            // same object and false.
            OkGo.post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(Companion)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", fkAiCourseId)
                .params("fkExamV2MockShell", paperId)
                .params("studyTaskName", paperName)
                .params("studyType", "1")
                .params("fkAnswerRecordId", reportId)
                .params("studyStatus", "2")
                .params("studySchedule", progress)
                .params("studyStage", "1")
                .params("fkAiCoursePaper", mPaperType)
                .params("studySubjectId", subjectID)
                .params("studySubjectName", subjectName)
                .params("fkAiUserInfo", fkAiUserInfo)
                .execute(object : LoaderNetCallBacks<PublicBean<Any>>(Companion, false) {
                    // The response is ignored; the post has no effect on this screen.
                    override fun onResult(result: PublicBean<Any>) {}
                })
        }
    }


    /**
     * Posts mock progress as stage 3, using the mock bean's own id, name and fkAiUserInfo instead
     * of a paper list.
     */
    fun submitAIRobotTask(aiRobotData: AiRobotCourseDetails.PaperMainListBean, reportId: String, progress: String) {
        aiRobotData.run {
            OkGo.post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(Companion)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", fkAiCourseId)
                .params("fkExamV2MockShell", id)
                .params("studyTaskName", paperMainName)
                .params("studyType", "1")
                .params("fkAnswerRecordId", reportId) // 答题id
                .params("studyStatus", "2")
                .params("studySchedule", progress)
                .params("studyStage", "3") // 当前属于那个阶段(当前处于第几阶段)
                .params("fkAiUserInfo", this.fkAiUserInfo)
                .execute(object : LoaderNetCallBacks<PublicBean<Any>>(Companion, false) {
                    override fun onResult(result: PublicBean<Any>) {}
                })
        }
    }


    /**
     * 渐显textview
     */
    fun fadeInText(textView: TextView) {
        // Alpha rises from 10% to fully opaque over 800 ms; the view is made visible afterwards so
        // the fade starts from the low alpha.
        val alphaAnimation = AlphaAnimation(0.1f, 1.0f)
        alphaAnimation.duration = 800
        textView.startAnimation(alphaAnimation)
        // A repeatCount of 3 asks for three more runs after the first one.
        alphaAnimation.repeatCount = 3
        textView.visibility = View.VISIBLE
    }


    /**
     * 淡出textview
     */
    fun fadeOutText(textView: TextView) {
        val alphaAnimation = AlphaAnimation(0.1f, 1.0f)
        alphaAnimation.duration = 800
        // Alpha also rises here as in fadeInText; the view is only removed once the animation
        // ends, after its repeats.
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                textView.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        textView.startAnimation(alphaAnimation)
        alphaAnimation.repeatCount = 3
    }
}
