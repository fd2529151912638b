/*
 * Builds the bottom drawer of the test screens: a title bar that resizes the drawer when dragged,
 * over a ViewPager with one inflated page per sub-question. Five entry points each turn a list of
 * sub-question beans into pages: interview answering, interview correction or review, normal
 * answering with an optional parse view, correction details, and the image-upload callback that
 * saves answers. Each data call inflates its pages, hands them to a new
 * TestBottomDrawerPageAdapter and installs that adapter, which replaces any earlier pages;
 * mPageCount is then used to bound jumpToPage. Interview pages register their voice and video
 * presenters in shared lists, so the host must call pause and destroy to reach them. Answers are
 * read from and written to the TestAnswerListUtils, TestRecordAnswerListUtils and
 * TestMediaAnswerListUtils stores, keyed by a paper, module, record or correction id plus the
 * global question index.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.app.Core
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.cylavia.testlib.ui.interview_start_test.IPauseable
import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.testlib.ui.look_parse.adapter.RecordImageAdapter
import com.cylavia.testlib.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.cylavia.testlib.ui.start_test.TestMaterialQuestionFragment
import com.cylavia.testlib.ui.start_test.adapter.ImagePickerAdapter
import com.cylavia.testlib.ui.test_video.TestVideoActivity
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.InterviewTestAnswerView
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.TestChoiceOptionView
import com.cylavia.testlib.view.richtext.RichText

import java.io.File
import java.util.Date

import javax.security.auth.Destroyable

/**
 * 答题底部抽屉
 *
 */
class TestBottomDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the root returned by inflating view_test_bottom_drawer with attachToRoot set to true,
     * which is this layout itself; every findViewById in the class goes through this field.
     */
    private lateinit var mView: View

    /**
     * Raw screen Y of the last touch event on the title bar. ACTION_DOWN resets it and each
     * ACTION_MOVE advances it, so each move resizes by the distance since the previous event, not
     * since the drag started.
     */
    private var mTitleStartY = 0f

    /**
     * Layout params captured on ACTION_DOWN; ACTION_MOVE edits their height and assigns them back.
     * Because the field is lateinit, a move must follow a down in the same gesture.
     */
    private lateinit var mLayoutParams: ViewGroup.LayoutParams

    /**
     * Set by the host; told about each page selection together with the page count.
     */
    private var mOnPageChangeListener: OnPageChangeListener? = null

    /**
     * Set by the host; receives the clamped drawer height and the signed height change on every
     * drag step.
     */
    private var mOnHeightChangeListener: OnHeightChangeListener? = null

    /**
     * Replaced by every set*Data call with a new adapter over freshly inflated pages; the
     * page-change callback reads its count.
     */
    var mAdapter: TestBottomDrawerPageAdapter? = null

    /**
     * Page count from the latest set*Data call; jumpToPage accepts only indexes from 0 up to this
     * value minus one.
     */
    private var mPageCount = 0

    /**
     * Filled by the two interview data methods with one voice and one video presenter per page.
     * Entries build up across calls until destroy releases and clears them.
     */
    private val mDestroyableRes = ArrayList<Destroyable>()
    /**
     * Holds the same presenters as the destroy list; pause walks it.
     */
    private val mPauseableRes = ArrayList<IPauseable>()
    /**
     * Filled only by setInterviewTestCorrectAndViewReportData, so hideMediaView and showMediaView
     * move only pages built in correction or review mode.
     */
    private val mMediaAnswerViews = ArrayList<InterviewTestAnswerView>()

    init {
        // Inflation and listener wiring run in the constructor, so dragging and page callbacks
        // work before any data has been set.
        initView()
    }

    /**
     * 初始化
     */
    private fun initView() {
        mView = LayoutInflater.from(context).inflate(R.layout.view_test_bottom_drawer, this, true)
        // Returning true consumes ACTION_DOWN, and that keeps the following ACTION_MOVE events
        // coming to this listener; touchBottomView turns them into height changes.
        mView.findViewById<FrameLayout>(R.id.fl_bottom_drawer_title).setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                touchBottomView(event)
                return true
            }
        })
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Passes the selected index with the current adapter's page count, or 0 while no
                // data has been set.
                mOnPageChangeListener?.onPageChange(position, mAdapter?.count ?: 0)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        mOnPageChangeListener = listener
    }

    fun setOnHeightChangeListener(listener: OnHeightChangeListener) {
        mOnHeightChangeListener = listener
    }

    /**
     * Dragging up gives a negative moveY and makes the drawer taller; dragging down makes it
     * shorter. Example: height 800 and rawY going from 500 to 480 give moveY -20, a new height of
     * 820 and diffHeight 20 for the listener.
     */
    private fun touchBottomView(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Reading the current params on each down picks up any height that was set from
                // outside since the last drag.
                mLayoutParams = layoutParams
                mTitleStartY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val moveY = event.rawY - mTitleStartY
                // Saving the new position right away makes the next move incremental; without it,
                // each step would add up the whole drag distance again.
                mTitleStartY = event.rawY
                mLayoutParams.height -= moveY.toInt()
                // The signed change reported to the listener; it becomes 0 whenever the height is
                // pinned to a bound, even if pinning itself changed the height.
                var diffHeight = -moveY.toInt()
                // The lower bound R.dimen.x250 is checked before the upper bound R.dimen.y1150, so
                // if the two bounds ever overlapped the upper one would win.
                if (mLayoutParams.height <= context.resources.getDimension(R.dimen.x250).toInt()) {
                    mLayoutParams.height = context.resources.getDimension(R.dimen.x250).toInt()
                    diffHeight = 0
                }
                if (mLayoutParams.height >= context.resources.getDimension(R.dimen.y1150).toInt()) {
                    mLayoutParams.height = context.resources.getDimension(R.dimen.y1150).toInt()
                    diffHeight = 0
                }
                // The listener is called before the params are applied, with the height already
                // clamped.
                mOnHeightChangeListener?.onHeightChangeListener(mLayoutParams.height, diffHeight)
                // Assigning layoutParams again is what asks for a new layout at the new height;
                // changing the object's height alone does not.
                layoutParams = mLayoutParams
            }
        }
    }

    /**
     * 注入面试训练数据
     */
    fun setInterviewTestData(
        moduleId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
    ) {
        // Pages are collected here and handed to the adapter at the end. The same list object is
        // passed to the listeners below, so by the time they run it holds every page from this
        // call.
        val viewList = arrayListOf<View>()
        subQuestionList.forEachIndexed { index, bean ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_interview_test_bottom_drawer, null)
            // Example: a start index of 5 and list position 2 give global index 7, which is the
            // key for the local media answer under moduleId.
            val questionIndex = subQuestionStartIndex + index //当前题目的全局序号

            //显示题干
            val questionContent = bean.smallMainQuestionContent
            // The stem is rendered as rich text into the page's own RichText view.
            TestUtils.convertExamRichText(view.findViewById(R.id.rt_question_content), questionContent)

            //作答类型选择
            view.findViewById<RadioGroup>(R.id.rg_answer_type)
                .setOnCheckedChangeListener(
                    InterviewAnswerTypeChangeListener(
                        questionIndex,
                        this,
                        subQuestionStartIndex,
                        moduleId,
                        viewList
                    )
                )

            //设置音频播放器
            val voiceRecorderPresenter = VoiceRecorderPresenter().prepare(
                InterviewVoiceStateListener(
                    view,
                    questionIndex,
                    this,
                    subQuestionStartIndex,
                    moduleId,
                    viewList
                )
            )
            // Each page gets its own voice presenter, registered for both destroy and pause.
            mDestroyableRes.add(voiceRecorderPresenter)
            mPauseableRes.add(voiceRecorderPresenter)

            //设置视频播放器
            val videoRecorderPresenter = VideoPlayerPresenter().prepare(InterviewVideoStateListener(view))
            // Each page also gets its own video presenter, registered the same way, so every
            // interview page adds two entries to each list.
            mDestroyableRes.add(videoRecorderPresenter)
            mPauseableRes.add(videoRecorderPresenter)

            //重新选择
            val chooseAgain = view.findViewById<TextView>(R.id.tv_choose_again)
            // Hidden by default; it is shown further down only when a saved answer file is found.
            chooseAgain.visibility = View.GONE
            chooseAgain.setOnClickListener(
                InterviewChooseAgainClickListener(
                    questionIndex,
                    voiceRecorderPresenter,
                    videoRecorderPresenter,
                    view,
                    this,
                    subQuestionStartIndex,
                    moduleId,
                    viewList
                )
            )

            //自定义View控制
            val audioImageView = view.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)

            //作答方式选择
            audioImageView.mChooseAnswerTypeView.setOnClickListener(
                InterviewChooseAnswerTypeClickListener(
                    questionIndex,
                    voiceRecorderPresenter,
                    videoRecorderPresenter,
                    view,
                    this,
                    subQuestionStartIndex,
                    moduleId,
                    viewList
                )
            )

            //开始录音
            audioImageView.mAudioRecordingView.setOnClickListener(InterviewAudioRecordingClickListener(voiceRecorderPresenter, view))

            //录音完成
            audioImageView.mAudioRecordSuccessView.setOnClickListener(
                InterviewAudioRecordSuccessClickListener(
                    voiceRecorderPresenter,
                    questionIndex,
                    this,
                    subQuestionStartIndex,
                    moduleId,
                    viewList
                )
            )

            //录像完成
            audioImageView.mVideoRecordView.setMOnPlayClickListener(
                InterviewVideoPlayClickListener(
                    videoRecorderPresenter,
                    questionIndex,
                    view,
                    this,
                    subQuestionStartIndex,
                    moduleId,
                    viewList
                )
            )

            //获取本地作答数据
            val isStandard = TestMediaAnswerListUtils.getAnswerStandard(moduleId, questionIndex)
            // Type, path and standard come from the media answer store for this module and global
            // index.
            val answerType = TestMediaAnswerListUtils.getAnswerType(moduleId, questionIndex)
            val filePath = TestMediaAnswerListUtils.getAnswerPath(moduleId, questionIndex)
            // A saved answer is restored only when both path and type are non-empty and the file
            // is still on disk; otherwise the answer view starts in STATE_IDLE.
            if (filePath.isNotEmpty() && answerType.isNotEmpty() && File(filePath).exists()) {
                //存在本地文件
                //重新选择按钮显示
                view.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
                // Type strings other than the audio and video values leave the answer view's state
                // unchanged, yet the choose-again button and the standard radio are still set.
                if (answerType == "ANSWER_TYPE_AUDIO") {
                    //音频
                    audioImageView.setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                    // Audio brings back the ready state and shows the duration the voice presenter
                    // reads from the file.
                    audioImageView.setAudioPlayingTime(voiceRecorderPresenter.getPlayDuration(filePath))
                } else if (answerType == "ANSWER_TYPE_VIDEO") {
                    //视频
                    audioImageView.setCurrentState("STATE_VIDEO_RECORD")
                    // Video switches to the record state with the cover shown and the saved file
                    // as source.
                    audioImageView.mVideoRecordView.setMIsCoverShow(true)
                    audioImageView.mVideoRecordView.setMSourcePath(filePath)
                }

                // A stored standard of 0 or 1 checks rb_gwy, and any other value checks rb_sydw.
                // RadioGroup.check also fires the change listener set above for this page.
                if (isStandard == 0 || isStandard == 1)
                    view.findViewById<RadioGroup>(R.id.rg_answer_type).check(R.id.rb_gwy)
                else
                    view.findViewById<RadioGroup>(R.id.rg_answer_type).check(R.id.rb_sydw)
            } else {
                //本地文件不存在，切换到初始状态
                audioImageView.setCurrentState("STATE_IDLE")
            }


            // Pages are added in list order, so a page's index in the pager equals its position in
            // subQuestionList.
            viewList.add(view)
        }


        // The new adapter replaces whatever pages an earlier call had shown.
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * 注入面试批改/学员回顾数据
     */
    fun setInterviewTestCorrectAndViewReportData(
        correctId: Int,
        paperId: Int,
        moduleId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
    ) {
        // A non-zero correctId means reviewing a student's answer and 0 means the user's own
        // report; the flag also decides which id keys the stored answers and which title text is
        // shown.
        val isReview = correctId != 0 //是否回顾
        val viewList = arrayListOf<View>()
        subQuestionList.forEachIndexed { index, bean ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_interview_test_correct_bottom_drawer, null)
            // Review pages are titled "学员回答" and own-report pages "我的回答".
            view.findViewById<TextView>(R.id.tv_answer_title_tip).text = if (isReview) "学员回答" else "我的回答"
            //作答标准
            when (bean.studentSubmitRecord?.answerType) {
                // A submit answerType of 0 or 1 checks rb_gwy; any other value, and a missing
                // submit record (null), checks rb_sydw.
                0,
                1,
                -> view.findViewById<RadioGroup>(R.id.rg_correct_answer_type).check(R.id.rb_gwy)
                else
                -> view.findViewById<RadioGroup>(R.id.rg_correct_answer_type).check(R.id.rb_sydw)
            }

            // Same global index as in answering mode, so both modes read the same media entries.
            val questionIndex = subQuestionStartIndex + index //当前题目的全局序号

            //显示题干
            val questionContent = bean.smallMainQuestionContent
            TestUtils.convertExamRichText(view.findViewById(R.id.rt_question_content), questionContent)
            //显示答案解析
            val questionParser = view.findViewById<RichText>(R.id.tv_question_parser)
            // A null or blank analysis is shown as "无".
            TestUtils.convertExamRichText(questionParser, if (bean.smallMainAnalysis.isNullOrBlank()) "无" else bean.smallMainAnalysis, R.color.TextLite)

            //设置音频播放器
            val voiceRecorderPresenter = VoiceRecorderPresenter().prepare(
                CorrectVoiceStateListener(view)
            )
            // These pages also register one voice and one video presenter each for destroy and
            // pause.
            mDestroyableRes.add(voiceRecorderPresenter)
            mPauseableRes.add(voiceRecorderPresenter)

            //设置视频播放器
            val videoRecorderPresenter = VideoPlayerPresenter().prepare(CorrectVideoStateListener(view))
            mDestroyableRes.add(videoRecorderPresenter)
            mPauseableRes.add(videoRecorderPresenter)

            //自定义View控制
            val audioImageView = view.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)

            //点击播放音频
            audioImageView.mAudioRecordSuccessView.setOnClickListener(
                CorrectAudioRecordSuccessClickListener(
                    voiceRecorderPresenter,
                    questionIndex,
                    this,
                    isReview,
                    subQuestionStartIndex,
                    correctId,
                    paperId,
                    viewList
                )
            )

            //点击播放视频
            audioImageView.mVideoRecordView.setMOnPlayClickListener(
                CorrectVideoPlayClickListener(
                    videoRecorderPresenter,
                    questionIndex,
                    view,
                    this,
                    isReview,
                    subQuestionStartIndex,
                    correctId,
                    paperId,
                    viewList
                )
            )

            //获取作答数据
            val answerType = TestMediaAnswerListUtils.getAnswerType(if (isReview) correctId else paperId, questionIndex)
            val filePath = TestMediaAnswerListUtils.getAnswerPath(if (isReview) correctId else paperId, questionIndex)

            // Here a non-empty path and type are enough to restore the answer; whether the file
            // exists on disk is not checked.
            if (filePath.isNotEmpty() && answerType.isNotEmpty()) {
                if (answerType == "ANSWER_TYPE_AUDIO") {
                    //音频
                    audioImageView.setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                    audioImageView.setAudioPlayingTime(voiceRecorderPresenter.getPlayDuration(filePath))
                } else if (answerType == "ANSWER_TYPE_VIDEO") {
                    //视频
                    audioImageView.setCurrentState("STATE_VIDEO_RECORD")
                    audioImageView.mVideoRecordView.setMIsCoverShow(true)
                    audioImageView.mVideoRecordView.setMSourcePath(filePath)
                }
            } else {
                // Without a stored answer the container starts in STATE_IDLE.
                audioImageView.setCurrentState("STATE_IDLE")
            }

            // Registered so hideMediaView and showMediaView can move the container.
            mMediaAnswerViews.add(audioImageView)

            viewList.add(view)
        }

        // Same page count and adapter swap as in the other data methods.
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * A new dialog is built on each call. Its listener gets this view, both presenters of the
     * page, the page, the module and question index, and the dialog instance itself.
     */
    internal fun showChooseAnswerTypeDialog(
        moduleId: Int,
        questionIndex: Int,
        voiceRecorderPresenter: VoiceRecorderPresenter,
        videoRecorderPresenter: VideoPlayerPresenter,
        itemView: View,
    ) {
        val dialog = CustomChooseInterviewAnswerTypeDialog(context)
        dialog.setOnChooseTypeListener(
            ChooseAnswerTypeDialogListener(
                this,
                voiceRecorderPresenter,
                videoRecorderPresenter,
                itemView,
                moduleId,
                questionIndex,
                dialog
            )
        )
        dialog.show()
    }

    /**
     * 注入作答数据
     */
    fun setTestData(
        paperId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        targetFragment: TestMaterialQuestionFragment,
        isParserTest: Boolean,
        isSingleCategoryTest: Boolean = false,
    ) {
        // One page per sub-question, built with the same global index scheme as the interview
        // modes.
        val viewList = arrayListOf<View>()
        subQuestionList.forEachIndexed { index, bean ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_test_bottom_drawer, null)
            val questionIndex = subQuestionStartIndex + index //当前题目的全局序号
            val questionContent = bean.smallMainQuestionContent
            val questionType = bean.smallMainType //0-简答题 1-文字单选题 2-文字多选题 3-图片单选题 4-图片多选题
            // The analysis text is passed to initDoView, where the single-category view-parser
            // listener receives it.
            val questionParser = bean.smallMainAnalysis

            // In parser mode a question that has already been submitted opens straight in the
            // parse view, with its stem rendered; any other question opens in the answering view.
            if (isParserTest) {
                // mHasSubmit of the stored answer detail for this paper and global index makes the
                // choice.
                val hasDoQuestion = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex).mHasSubmit //是否做过该题
                if (hasDoQuestion) {
                    initParserView(paperId, view, questionType, questionContent, questionIndex, bean, true)
                } else {
                    //显示答题界面
                    view.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.VISIBLE
                    // The parse option list stays hidden while the page is in answering mode.
                    view.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility = View.GONE
                    //隐藏"看解析"按钮
                    view.findViewById<TextView>(R.id.tv_look_parser).visibility = View.GONE
                    //看解析按钮事件
                    view.findViewById<TextView>(R.id.tv_look_parser).setOnClickListener(
                        ParserViewClickListener(
                            questionIndex,
                            view,
                            questionType,
                            questionContent,
                            bean,
                            this,
                            subQuestionStartIndex,
                            isParserTest,
                            paperId,
                            targetFragment,
                            pageIndex,
                            subQuestionList,
                            isSingleCategoryTest,
                            viewList
                        )
                    )

                    //隐藏解析相关布局
                    view.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.GONE

                    // The look-parser button is hidden but already has its listener, which carries
                    // everything needed to rebuild this page later.
                    initDoView(
                        paperId,
                        pageIndex,
                        view,
                        questionType,
                        questionContent,
                        questionParser,
                        targetFragment,
                        questionIndex,
                        bean,
                        index,
                        subQuestionStartIndex,
                        subQuestionList,
                        isParserTest,
                        isSingleCategoryTest
                    )
                }
            } else {
                //显示答题界面
                view.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.VISIBLE
                // Outside parser mode the page always uses the answering layout and the
                // look-parser button gets no listener.
                view.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility = View.GONE
                //隐藏"看解析"按钮
                view.findViewById<TextView>(R.id.tv_look_parser).visibility = View.GONE
                //隐藏解析相关布局
                view.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.GONE

                // Same answering setup as the unsubmitted parser-mode case.
                initDoView(
                    paperId,
                    pageIndex,
                    view,
                    questionType,
                    questionContent,
                    questionParser,
                    targetFragment,
                    questionIndex,
                    bean,
                    index,
                    subQuestionStartIndex,
                    subQuestionList,
                    isParserTest,
                    isSingleCategoryTest
                )
            }
            viewList.add(view)
        }
        // The page count and adapter are replaced as in the other data methods.
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * 改变看解析view
     */
    fun changeParserView(
        paperId: Int,
        questionIndex: Int,
        targetFragment: TestMaterialQuestionFragment,
        itemView: View,
        questionType: Int,
        questionContent: String?,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
    ) {
        // The stored answer is copied and written back with the extra true argument. Then the time
        // since the fragment's mEnterTime is added to the used time: entering at 10000 ms and
        // switching at 25500 ms adds 15500 ms.
        val answerList = ArrayList(TestAnswerListUtils.getAnswer(paperId, questionIndex))
        TestAnswerListUtils.putAnswer(paperId, questionIndex, answerList, true)
        // initParserView then runs with refreshContent set to false, so the stem already rendered
        // on this page is kept.
        TestAnswerListUtils.addAnswerUsedTime(
            paperId,
            questionIndex,
            Date().time - targetFragment.mEnterTime
        )

        //显示解析相关布局
        initParserView(paperId, itemView, questionType, questionContent, questionIndex, subQuestion, false)
    }

    /**
     * Switches a page from answering to parse display: hides the option view and button, shows the
     * option list and parse container, and fills answer, statistics, analysis, video, exam-point,
     * solution-idea and argument sections from the bean and the stored answer.
     */
    private fun initParserView(
        paperId: Int,
        itemView: View,
        questionType: Int,
        questionContent: String?,
        questionIndex: Int,
        bean: SmallQuestionMainListBean,
        refreshContent: Boolean,
    ) {
        //隐藏答题界面
        itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.GONE
        //隐藏"看解析"按钮
        itemView.findViewById<TextView>(R.id.tv_look_parser).visibility = View.GONE
        //显示选项
        val rvParserOptions = itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options)
        // The read-only option list takes the place of the interactive option view.
        rvParserOptions.visibility = View.VISIBLE
        //显示解析相关布局
        itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.VISIBLE

        // Both lists get vertical linear layout managers. The casts below expect their item
        // animators to be SimpleItemAnimator, as RecyclerView's default animator is.
        rvParserOptions.layoutManager = LinearLayoutManager(context)
        val rvParserExamResource = itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource)
        rvParserExamResource.layoutManager = LinearLayoutManager(context)

        (rvParserOptions.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations, nested scrolling and touch-mode focus are turned off on both lists
        // before they request focus.
        rvParserOptions.isNestedScrollingEnabled = false
        rvParserOptions.isFocusableInTouchMode = false
        rvParserOptions.requestFocus()

        (rvParserExamResource.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvParserExamResource.isNestedScrollingEnabled = false
        rvParserExamResource.isFocusableInTouchMode = false
        rvParserExamResource.requestFocus()

        // Only objective types (non-zero) fill the answer block. For type 0 it keeps its layout
        // visibility, and the correct answer is shown with commas, backslashes and quotes removed,
        // so \"A\",\"C\" is shown as AC.
        if (questionType != 0) {
            //显示客观题答案布局
            itemView.findViewById<LinearLayout>(R.id.ll_parser_answer_container).visibility = View.VISIBLE
            // The stem is re-rendered only when the page was not already showing it.
            if (refreshContent)
                TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)
            //正确答案
            itemView.findViewById<TextView>(R.id.tv_correct_answer).text = bean.smallMainRightOption
                .replace(",", "")
                .replace("\\", "")
                .replace("\"", "")
            //用时
            val answerDetail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
            // Used time is shown only when an answer exists: mUsedTime in milliseconds is divided
            // by 1000 and truncated, so 12500 gives "12秒"; with no answer it shows "未答".
            val usedTime = if (answerDetail.mAnswerList.isNotEmpty()) (answerDetail.mUsedTime / 1000).toInt().toString() + "秒" else "未答"
            // The common wrong answer below has its commas removed, so "A,B" shows as AB, and it
            // shows "无" when that leaves nothing but blanks.
            itemView.findViewById<TextView>(R.id.tv_answer_time).text = usedTime

            //常见错误答案
            itemView.findViewById<TextView>(R.id.tv_common_error_answer).text =
                if (bean.smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) "无" else bean.smallMainEasyWrongItem.replace(",", "")

            //难度
            itemView.findViewById<TextView>(R.id.tv_difficulty).text = TestUtils.getDifficultyByCode(bean.smallMainDifficult)
            //总答题时间
            val answerTime = if (bean.smallMainNumberOfExercises.isNullOrBlank()) "1" else bean.smallMainNumberOfExercises
            // A blank exercise count is shown as "1", and "次" is appended either way.
            itemView.findViewById<TextView>(R.id.tv_total_answer_time).text = answerTime + '次'
            //答题正确率
            val correctRateText =
                if (bean.smallMainCorrectRate.isNullOrBlank()) "无" else NumberUtils.formatDecimal(
                    bean.smallMainCorrectRate.toFloat() * 100,
                    2
                ) + "%"
            // The rate string must parse as a float. It is multiplied by 100 and formatted with 2
            // passed to NumberUtils.formatDecimal, then "%" is appended, so "0.5" is passed as 50;
            // a blank rate shows "无".
            itemView.findViewById<TextView>(R.id.tv_answer_correct_rate).text = correctRateText

            //当前用户答案
            val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
            // Stored choices are joined without separators, so ["A","C"] becomes "AC". The option
            // adapter gets this string with the raw right-option string.
            var userAnswer = ""
            if (answerList.isNotEmpty()) {
                for (item in answerList)
                    userAnswer += item
            }
            val adapter =
                TestLookParserOptionAdapter(
                    context,
                    bean.smallMainRightOption,
                    userAnswer
                )

            // The adapter gets the bean's option list and is installed on the read-only option
            // list.
            adapter.setData(bean.examV2SmallQuestionOptionList)
            rvParserOptions.adapter = adapter

            // A blank user answer is shown as "未答".
            itemView.findViewById<TextView>(R.id.tv_user_answer).text =
                if (userAnswer.isBlank()) "未答" else userAnswer
        }

        //题目解析
        val questionParser = itemView.findViewById<RichText>(R.id.tv_question_parser)
        // The analysis is shown for every question type, with "无" when it is blank.
        TestUtils.convertExamRichText(
            questionParser,
            if (bean.smallMainAnalysis.isNullOrBlank()) "无" else bean.smallMainAnalysis,
            R.color.TextLite
        )

        //视频解析
        if (bean.smallMainVideoAnalysisAddress.isNullOrBlank()) {
            // The video analysis section appears only when the bean has a non-blank address; a
            // click opens TestVideoActivity with that address.
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_show_video_analyze).setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    TestVideoActivity.startAction(context, bean.smallMainVideoAnalysisAddress ?: "")
                }
            })
        }

        //考点
        var pointText = bean.smallMainExampointPathName
            ?.replace("|null", "")
        // Exam-point path example: "|考点,A,B|考点,C" loses its "|null" parts, drops its leading
        // "|考点,", turns the remaining markers into "<br>" and commas into " > ", which gives "A >
        // B<br>C".
        if (pointText.isNullOrBlank()) {
            itemView.findViewById<RichText>(R.id.tv_exam_point).text = "无"
        } else {
            if (pointText.startsWith("|考点,"))
                // The prefix "|考点," is four characters long, so substring(4) removes exactly that
                // prefix.
                pointText = pointText.substring(4)
            pointText = pointText.replace("|考点,", "<br>")
                .replace(",", " > ")
            TestUtils.convertExamRichText(
                itemView.findViewById(R.id.tv_exam_point),
                pointText,
                R.color.ColorMain
            )
        }

        //解题思路
        val solutionIdeaText = if (bean.smallMainNewSpikeIdea.isNullOrBlank()) bean.smallMainSpikeIdea else bean.smallMainNewSpikeIdea

        // smallMainNewSpikeIdea is used unless it is blank, in which case smallMainSpikeIdea is
        // used; the section is hidden when both are blank.
        if (solutionIdeaText.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.VISIBLE
            TestUtils.convertExamRichText(itemView.findViewById<RichText>(R.id.tv_solution_idea), solutionIdeaText, R.color.TextLite)
        }

        //论点
        val argument = bean.smallMainDisputeStatement
        // The argument is set as plain text, not rich text.
        if (argument.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_argument).text = argument
        }
    }

    /**
     * Sets up the answering view of one page. Type 0 gets either a single-category text answer
     * area or an image picker; other types get the choice option view, whose checks and cross-outs
     * are saved under paperId and the global index.
     */
    private fun initDoView(
        paperId: Int,
        pageIndex: Int,
        itemView: View,
        questionType: Int,
        questionContent: String,
        questionParser: String,
        fragment: TestMaterialQuestionFragment,
        questionIndex: Int,
        bean: SmallQuestionMainListBean,
        index: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<SmallQuestionMainListBean>,
        isParserTest: Boolean,
        isSingleCategoryTest: Boolean,
    ) {
        // Type 0 hides the option view, and the stem is rendered into the shared content view.
        if (questionType == 0) {
            //隐藏选择题选项
            itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.GONE
            TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)

            // Single-category tests show the text answer area and hide the image area; other tests
            // do the opposite.
            if (isSingleCategoryTest) {
                //单科测试
                itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE

                //题干
                TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)

                // The text, parser and photo listeners each get the fragment; the text and photo
                // listeners also get this page.
                itemView.findViewById<LinearLayout>(R.id.ll_ai_text).setOnClickListener(AiTextClickListener(fragment, itemView))

                itemView.findViewById<TextView>(R.id.tv_view_parser).setOnClickListener(ViewParserClickListener(fragment, questionParser))

                itemView.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener(TakePhotoClickListener(fragment, itemView))

                val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
                // The first stored answer entry is shown as text only when it exists and is
                // non-empty; otherwise the text row stays hidden.
                if (answerList.isNotEmpty() && answerList.first().isNotEmpty()) {
                    itemView.findViewById<LinearLayout>(R.id.ll_ai_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_ai_text).text = answerList.first()
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_ai_text).visibility = View.GONE
                }
            } else {
                //非单科测试
                itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.VISIBLE
                //初始化留图RecyclerView
                var selectImages = ArrayList<String>()
                // The picker and its click listener share the selectImages list, so restoring into
                // that list below is seen by both.
                val picAdapter = ImagePickerAdapter(context, selectImages, 12)
                picAdapter.setOnItemClickListener(
                    ImagePickerItemClickListener(
                        fragment,
                        questionIndex,
                        picAdapter,
                        selectImages
                    )
                )
                val recyclerView = itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images)
                // Four-column grid of fixed size, with nested scrolling and touch-mode focus
                // turned off.
                recyclerView.layoutManager = GridLayoutManager(context, 4)
                recyclerView.setHasFixedSize(true)
                recyclerView.adapter = picAdapter
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.isFocusableInTouchMode = false
                //是否存在已留图片
                val answerDetail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
                // Saved images are restored by clearing and refilling the same list object before
                // setImages, so the adapter and listener keep pointing at it.
                if (answerDetail.mSelImageList.isNotEmpty()) {
                    selectImages.clear()
                    selectImages.addAll(answerDetail.mSelImageList)
                    picAdapter.setImages(selectImages)
                }
            }
        } else {
            // Objective types show the option view and hide both subjective areas.
            itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.VISIBLE
            //隐藏文字题答题框
            itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE

            TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)
            val optionView = itemView.findViewById<TestChoiceOptionView>(R.id.cov_options)
            // Types 1 and 3 are single choice and types 2 and 4 are multiple choice; any other
            // type leaves the option view without data.
            when (questionType) {
                1 -> optionView.setData(true, bean.examV2SmallQuestionOptionList)
                2 -> optionView.setData(false, bean.examV2SmallQuestionOptionList)
                3 -> optionView.setData(true, bean.examV2SmallQuestionOptionList) //图片单选题
                4 -> optionView.setData(false, bean.examV2SmallQuestionOptionList) //图片多选题
            }
            // A check change is saved with the flag the option view passes. A remove change is
            // always saved as a removal, so it never triggers the automatic jump.
            optionView.setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                override fun onCheckChange(
                    checkedOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                    unCheckOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                    isRemoveUncheck: Boolean,
                ) {
                    saveAnswerAndRemove(checkedOptions, unCheckOptions, isRemoveUncheck)
                }

                override fun onRemoveChange(
                    checkedOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                    unCheckOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>
                ) {
                    saveAnswerAndRemove(checkedOptions, unCheckOptions, true)
                }

                private fun saveAnswerAndRemove(
                    checkedOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                    unCheckOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                    isRemoveUncheck: Boolean,
                ) {
                    // Option names are sorted before saving, so checking C then A stores [A, C].
                    val answerList = arrayListOf<String>()
                    checkedOptions.forEach {
                        answerList.add(it.smallOptionName)
                    }
                    answerList.sort()
                    // subQuestionStartIndex + index equals questionIndex. A single-choice pick in
                    // normal answering that is not a removal then broadcasts a jump to the next
                    // question.
                    TestAnswerListUtils.putAnswer(paperId, subQuestionStartIndex + index, answerList)

                    //如果是单选题且不是看解析题目，自动跳转下一题
                    if (optionView.getIsOptionSingle() && !isParserTest && answerList.isNotEmpty() && !isRemoveUncheck) {
                        //跳转答题卡显示卡片所在页码
                        val totalIndex = if (index == subQuestionList.size - 1)
                            // On the last sub-question of this group the page is advanced.
                            // Example: 3 sub-questions, index 2 and pageIndex 4 jump to page 5;
                            // index 0 stays on page 4.
                            pageIndex + 1
                        else
                            pageIndex
                        // The jump bean carries -1, the next global question index and the chosen
                        // page.
                        TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(-1, questionIndex + 1, totalIndex))
                    }

                    //保存划除
                    val removeList = arrayListOf<String>()
                    unCheckOptions.forEach {
                        removeList.add(it.smallOptionName)
                    }
                    removeList.sort()
                    // Crossed-out options are sorted and stored apart from the answer, so both can
                    // be restored later.
                    TestAnswerListUtils.putRemove(paperId, subQuestionStartIndex + index, removeList)
                }
            })

            // Stored checks and cross-outs are pushed back into the option view each time the page
            // is built.
            val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
            val removeList = TestAnswerListUtils.getRemove(paperId, questionIndex)
            optionView.setCheck(answerList, removeList)
        }
    }

    /**
     * 批改详情数据
     */
    fun setParseData(
        recordId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        isSingleQuestion: Boolean,
        isSLAndZYCategoryTest: Boolean,
        isHomeworkCorrect: Boolean,
    ) {
        // Builds read-only correction-detail pages from record data keyed by recordId, with a
        // subjective layout and an objective layout.
        val viewList = arrayListOf<View>()
        subQuestionList.forEachIndexed { index, bean ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_parse_bottom_drawer, null)
            //设置选择列表
            view.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).layoutManager = LinearLayoutManager(context)
            // Both record lists get vertical managers; change animations and nested scrolling are
            // turned off, and the option list is also set not focusable in touch mode before it
            // requests focus.
            view.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).layoutManager = LinearLayoutManager(context)
            (view.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            view.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isNestedScrollingEnabled = false
            view.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isFocusableInTouchMode = false
            view.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).requestFocus()

            (view.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            view.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).isNestedScrollingEnabled = false

            // The same global index scheme keys the record answers read further down.
            val questionIndex = subQuestionStartIndex + index //当前题目的全局序号
            //考试题目内容
            val questionContent = bean.smallMainQuestionContent

            // Type 0 is handled as a subjective question, any other type as a choice question.
            if (bean.smallMainType == 0) {
                // Single-question mode hides the subjective answer area and shows it otherwise.
                if (isSingleQuestion)
                    view.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.GONE
                else
                    view.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.VISIBLE
                //主观题
                //隐藏非主观题答案选项
                view.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE

                TestUtils.convertExamRichText(view.findViewById(R.id.rt_record_choice_question_content), questionContent)

                val userAnswer = bean.examV2UserAnswer?.userAnswerContent

                // With isSLAndZYCategoryTest the user answer is shown as text; otherwise it is
                // treated as comma-separated image URLs.
                if (isSLAndZYCategoryTest) {
                    //数理、政治主观题
                    if (userAnswer.isNullOrBlank()) {
                        view.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tv_subjective_user_answer).visibility = View.GONE
                    } else {
                        view.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                        view.findViewById<TextView>(R.id.tv_subjective_user_answer).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tv_subjective_user_answer).text = bean.examV2UserAnswer.userAnswerContent
                    }

                    view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility = View.GONE
                } else {
                    view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).layoutManager = GridLayoutManager(context, 4)
                    view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).setHasFixedSize(true)
                    val imageList = ArrayList<String>()
                    // "u1,u2" gives two images. split always returns at least one element, so the
                    // list is empty only for a null answer, and an empty string gives one empty
                    // entry.
                    userAnswer?.split(",")?.let { imageList.addAll(it) }

                    if (imageList.isNotEmpty()) {
                        view.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                        view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility = View.VISIBLE
                        // The image click listener gets the bean, all mode flags, recordId and the
                        // page list being built.
                        val adapter = RecordImageAdapter(context, imageList)
                        adapter.setOnItemClickListener(
                            RecordImageItemClickListener(
                                bean,
                                this,
                                subQuestionStartIndex,
                                isSingleQuestion,
                                isSLAndZYCategoryTest,
                                isHomeworkCorrect,
                                recordId,
                                viewList
                            )
                        )
                        view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).adapter = adapter
                        view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isNestedScrollingEnabled = false
                        view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isFocusableInTouchMode = false
                    } else {
                        view.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                        view.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility = View.GONE
                    }
                }

                // Homework correction labels the answer "他的答案"; every other case uses "我的答案".
                if (isHomeworkCorrect)
                    view.findViewById<TextView>(R.id.tv_user_answer_title_tip).text = "他的答案"
                else
                    view.findViewById<TextView>(R.id.tv_user_answer_title_tip).text = "我的答案"

                //老师评分
                if (bean.subjectiveQuestionCorrection != null) {
                    //做过批改
                    val teacherCorrect = view.findViewById<TextView>(R.id.tv_teacher_correct)
                    // subjectiveQuestionCorrection takes precedence. The V2 correction is used
                    // only outside homework correction, and with neither the teacher-correct
                    // button is hidden.
                    teacherCorrect.visibility = View.VISIBLE
                    teacherCorrect.setOnClickListener(
                        TeacherCorrectClickListener(
                            userAnswer, bean, this,
                            subQuestionStartIndex, isSingleQuestion, isSLAndZYCategoryTest, isHomeworkCorrect, recordId, viewList
                        )
                    )
                } else if (!isHomeworkCorrect && bean.subjectiveQuestionCorrectionV2 != null) {
                    //学员回顾时候已经批过改
                    val teacherCorrect = view.findViewById<TextView>(R.id.tv_teacher_correct)
                    teacherCorrect.visibility = View.VISIBLE
                    teacherCorrect.setOnClickListener(
                        TeacherCorrectV2ClickListener(
                            userAnswer, bean, this,
                            subQuestionStartIndex, isSingleQuestion, isSLAndZYCategoryTest, isHomeworkCorrect, recordId, viewList
                        )
                    )
                } else {
                    view.findViewById<TextView>(R.id.tv_teacher_correct).visibility = View.GONE
                }
            } else {
                //选择题
                TestUtils.convertExamRichText(view.findViewById(R.id.rt_record_choice_question_content), questionContent)
                view.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.GONE

                // The correct answer loses commas, backslashes and quotes, as in the parse view.
                val correctAnswer = bean.smallMainRightOption
                    .replace(",", "")
                    .replace("\\", "")
                    .replace("\"", "")

                // A blank exercise count is shown as "1次".
                val correctAnswerTimeText = if (bean.smallMainNumberOfExercises.isNullOrBlank()) "1" else bean.smallMainNumberOfExercises
                val totalAnswerTime = "$correctAnswerTimeText次"

                // A blank rate shows "无"; any other value must parse as a float and is scaled by
                // 100 before formatting.
                val correctRateText =
                    if (bean.smallMainCorrectRate.isNullOrBlank()) "无" else NumberUtils.formatDecimal(
                        bean.smallMainCorrectRate.toFloat() * 100,
                        2
                    ) + "%"

                // Single-question mode shows only answer, count and rate in the compact container;
                // other modes also show used time, common wrong answer and difficulty.
                if (isSingleQuestion) {
                    //单科测试
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE
                    //正确答案
                    view.findViewById<TextView>(R.id.tv_correct_answer_single).text = correctAnswer
                    //总答题时间
                    view.findViewById<TextView>(R.id.tv_total_answer_time_single).text = totalAnswerTime
                    //答题正确率
                    view.findViewById<TextView>(R.id.tv_answer_correct_rate_single).text = correctRateText
                } else {
                    //非单科测试
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.VISIBLE
                    //正确答案
                    view.findViewById<TextView>(R.id.tv_record_correct_answer).text = correctAnswer
                    //用时
                    val answerTime = if (bean.examV2UserAnswer != null) bean.examV2UserAnswer.userAnswerAnswerTime.toString() + "秒" else "未答"
                    // Used time is the record's answer time followed by "秒", or "未答" when the
                    // record has no user answer.
                    view.findViewById<TextView>(R.id.tv_record_answer_time).text = answerTime
                    //常见错误答案
                    view.findViewById<TextView>(R.id.tv_record_common_error_answer).text =
                        if (bean.smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) "无" else bean.smallMainEasyWrongItem.replace(",", "")
                    //难度
                    view.findViewById<TextView>(R.id.tv_record_difficulty).text = TestUtils.getDifficultyByCode(bean.smallMainDifficult)
                    //总答题时间
                    view.findViewById<TextView>(R.id.tv_record_total_answer_time).text = totalAnswerTime
                    //答题正确率
                    view.findViewById<TextView>(R.id.tv_record_answer_correct_rate).text = correctRateText
                }

                //当前用户答案
                val answerList = TestRecordAnswerListUtils.getAnswer(recordId, questionIndex)
                // The user's choices come from the record store under recordId and are joined
                // without separators, e.g. ["B","D"] becomes "BD".
                var userAnswer = ""
                if (answerList.isNotEmpty()) {
                    for (item in answerList) {
                        userAnswer += item
                    }
                }
                val adapter =
                    TestLookParserOptionAdapter(
                        context,
                        bean.smallMainRightOption,
                        userAnswer
                    )

                // The read-only option adapter gets the raw right-option string and the joined
                // user answer.
                adapter.setData(bean.examV2SmallQuestionOptionList)
                view.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).adapter = adapter

                view.findViewById<TextView>(R.id.tv_record_user_answer).text =
                    if (userAnswer.isBlank()) "未答" else userAnswer
            }

            //题目解析
            val questionParser = view.findViewById<RichText>(R.id.tv_record_question_parser)
            // The analysis is rendered for every question type, with "无" when it is blank.
            TestUtils.convertExamRichText(
                questionParser,
                if (bean.smallMainAnalysis.isNullOrBlank()) "无" else bean.smallMainAnalysis,
                R.color.TextLite
            )

            //视频解析
            if (bean.smallMainVideoAnalysisAddress.isNullOrBlank()) {
                view.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility = View.GONE
            } else {
                // The video button's listener gets the bean, the mode flags, recordId and the page
                // list.
                view.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_record_show_video_analyze)
                    .setOnClickListener(
                        RecordVideoAnalyzeClickListener(
                            bean, this, subQuestionStartIndex,
                            isSingleQuestion, isSLAndZYCategoryTest, isHomeworkCorrect, recordId, viewList
                        )
                    )
            }

            //考点
            var pointText = bean.smallMainExampointPathName
                ?.replace("|null", "")
            if (pointText.isNullOrBlank()) {
                // Same exam-point conversion as the parse view, written into the record layout's
                // view.
                view.findViewById<RichText>(R.id.tv_record_exam_point).text = "无"
            } else {
                if (pointText.startsWith("|考点,"))
                    pointText = pointText.substring(4)
                pointText = pointText.replace("|考点,", "<br>")
                    .replace(",", " > ")
                TestUtils.convertExamRichText(
                    view.findViewById(R.id.tv_record_exam_point),
                    pointText,
                    R.color.ColorMain
                )
            }

            //解题思路
            if (bean.smallMainSpikeIdea.isNullOrBlank())
                // Only smallMainSpikeIdea is used here, set as plain text.
                view.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility = View.GONE
            else {
                view.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_record_solution_idea).text = bean.smallMainSpikeIdea
            }

            //知识拓展
            if (bean.smallMainExtendedContent.isNullOrBlank())
                // Extended content is rendered as rich text and hidden when blank.
                view.findViewById<LinearLayout>(R.id.ll_record_extend_container).visibility = View.GONE
            else {
                view.findViewById<LinearLayout>(R.id.ll_record_extend_container).visibility = View.VISIBLE
                TestUtils.convertExamRichText(
                    view.findViewById(R.id.tv_extend),
                    bean.smallMainExtendedContent, R.color.TextLite
                )
            }

            //论点
            if (bean.smallMainDisputeStatement.isNullOrBlank())
                // The argument row is hidden when blank and otherwise set as plain text.
                view.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility = View.GONE
            else {
                view.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_record_argument).text = bean.smallMainDisputeStatement
            }

            viewList.add(view)
        }
        // Same page count and adapter swap as the other data methods.
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * 图片上传成功后的处理
     */
    fun onUploadImagesSuccess(
        imageUrls: ArrayList<String>,
        append: Boolean,
        questionIndex: Int,
        picAdapter: ImagePickerAdapter?,
        paperId: Int,
    ) {
        //保存图片urls到答题信息中
        if (imageUrls.isNotEmpty()) {
            // Uploaded URLs are joined with commas into one answer string.
            val photoListText = imageUrls.joinToString(separator = ",")

            val answerList: ArrayList<String> = arrayListOf()
            // In append mode the new URLs extend the first stored answer: "u1,u2" plus [u3] gives
            // "u1,u2,u3", and "u1," plus [u3] gives "u1,u3" without a double comma. An empty or
            // missing stored answer takes the new string as is.
            if (append) {
                val existsAnswers = ArrayList(TestAnswerListUtils.getAnswer(paperId, questionIndex))
                if (existsAnswers.isNotEmpty()) {
                    val existsAnswer = existsAnswers.first()
                    if (existsAnswer.isNotEmpty()) {
                        if (existsAnswer.endsWith(","))
                            answerList.add(existsAnswer + photoListText)
                        else
                            answerList.add("$existsAnswer,$photoListText")
                    } else {
                        answerList.add(photoListText)
                    }
                } else {
                    answerList.add(photoListText)
                }
            } else
                answerList.add(photoListText)

            // The answer list is saved together with the picker's current images, or null when no
            // adapter is given.
            TestAnswerListUtils.putAnswerWithImageItems(paperId, questionIndex, answerList, picAdapter?.images)
        } else {
            // With no uploaded URLs a null answer list is saved next to the picker's images.
            TestAnswerListUtils.putAnswerWithImageItems(paperId, questionIndex, null, picAdapter?.images)
        }
    }

    /**
     * 跳转至指定position的题目
     */
    fun jumpToPage(pageIndex: Int) {
        // Requests are ignored before any data is set and for indexes outside 0 to mPageCount - 1.
        if (mAdapter != null) {
            if (pageIndex >= 0 && pageIndex < mPageCount)
                mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).currentItem = pageIndex
        }
    }

    /**
     * 设置抽屉标题
     */
    fun setBottomDrawerTitle(title: String, curIndex: Int, totalIndex: Int, hasQuestion: Boolean? = null) {
        //题目下标
        mView.findViewById<TextView>(R.id.tv_question_index).text = "${curIndex} / ${totalIndex}"
        //题目类型
        mView.findViewById<TextView>(R.id.tv_question_type).text = title
        // A null hasQuestion hides the doubt mark. true shows "!" in Red and false shows "?" in
        // TextLite, with colors read through the application context.
        if (hasQuestion == null) {
            mView.findViewById<FrameLayout>(R.id.fl_has_question).visibility = View.GONE
        } else {
            mView.findViewById<FrameLayout>(R.id.fl_has_question).visibility = View.VISIBLE
            val tvHasQuestion = mView.findViewById<TextView>(R.id.tv_has_question)
            if (hasQuestion) {
                tvHasQuestion.text = "!"
                tvHasQuestion.setTextColor(Core.getApplicationContext().resources.getColor(R.color.Red))
            } else {
                tvHasQuestion.text = "?"
                tvHasQuestion.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
            }
        }
    }

    /**
     * 设置抽屉标题-批改详情
     */
    fun setBottomDrawerTitle(
        title: String,
        curIndex: Int,
        totalIndex: Int,
        isCorrect: Boolean,
        isSubjective: Boolean,
        isSingleQuestion: Boolean = false,
    ) {
        //题目下标
        mView.findViewById<TextView>(R.id.tv_question_index).text = "$curIndex / $totalIndex"
        //题目类型
        mView.findViewById<TextView>(R.id.tv_question_type).text = title
        //标题背景颜色
        if (isSubjective || isSingleQuestion)
            // Subjective or single-question pages get a BlueLite header; other pages are
            // GreenLitePlus when correct and RedLitePlus otherwise.
            mView.findViewById<RelativeLayout>(R.id.rl_bottom_drawer_head).setBackgroundResource(R.color.BlueLite)
        else {
            if (isCorrect)
                mView.findViewById<RelativeLayout>(R.id.rl_bottom_drawer_head).setBackgroundResource(R.color.GreenLitePlus)
            else
                mView.findViewById<RelativeLayout>(R.id.rl_bottom_drawer_head).setBackgroundResource(R.color.RedLitePlus)
        }
    }

    /**
     * 设置疑问标记点击事件
     */
    fun setBottomDrawerAnswerQuestionClickListener(listener: OnClickListener) {
        // The click target is the doubt-mark text, which shows only after setBottomDrawerTitle
        // gets a non-null hasQuestion.
        mView.findViewById<TextView>(R.id.tv_has_question).setOnClickListener(listener)
    }

    /**
     * Releases every registered presenter, then empties the list, so a second call does nothing.
     */
    fun destroy() {
        mDestroyableRes.forEach {
            it.destroy()
        }
        mDestroyableRes.clear()
    }

    /**
     * Pauses every registered voice and video presenter.
     */
    fun pause() {
        mPauseableRes.forEach {
            it.pause()
        }
    }

    fun hideMediaView() {
        mMediaAnswerViews.forEach {
            // Shifting by 9999 pixels moves the containers out of sight without changing their
            // visibility or layout; showMediaView sets the shift back to 0.
            it.translationX = 9999f
        }
    }

    fun showMediaView() {
        mMediaAnswerViews.forEach {
            it.translationX = 0f
        }
    }

    /**
     * Receives the selected page index and the total page count.
     */
    interface OnPageChangeListener {
        fun onPageChange(index: Int, totalSize: Int)
    }

    /**
     * Receives the clamped drawer height and the signed height change of each drag step, which is
     * 0 when a bound was hit.
     */
    interface OnHeightChangeListener {
        fun onHeightChangeListener(curHeight: Int, diffHeight: Int)
    }

    companion object {
        const val REQUEST_CODE_SELECT = 100
        const val REQUEST_CODE_PREVIEW = 101
        const val REQUEST_CODE_TEXT_RECOGNITION_CHECK = 102
        const val IMAGE_ITEM_ADD = -1
    }
}
