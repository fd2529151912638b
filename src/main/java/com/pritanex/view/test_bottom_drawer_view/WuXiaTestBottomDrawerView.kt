/*
 * Builds a bottom drawer that shows the sub-questions of one material question as swipeable pages
 * in a ViewPager, and lets the user resize the drawer by dragging its title strip. setTestData
 * builds pages for answering, or for showing answers with an on-demand analysis. It reads and
 * writes answers through TestAnswerListUtils, keyed by paper id and question index. setParseData
 * builds read-only analysis pages from record data instead. Both of them replace the pager
 * adapter, and jumpToPage relies on the page count they store. Drags, page changes and automatic
 * jumps after single-choice answers are reported to the host through the two listener interfaces
 * and answerJumpInter.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.photo.TestPhotoActivity
import com.pritanex.ui.start_test.adapter.ImagePickerAdapter
import com.lzy.imagepicker.bean.ImageItem
import com.pritanex.ui.test_video.TestVideoActivity
import com.pritanex.ui.look_parse.adapter.RecordImageAdapter
import com.pritanex.ui.wu_xia_look_parser.adapter.WuXiaTestLookParserOptionAdapter
import com.pritanex.ui.wu_xia_start_test.WuXiaTestMaterialQuestionFragment
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PracticePlanRichText
import com.pritanex.view.PracticePlanTestChoiceOptionView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R

import cpm.nzh.core.utils.DensityUtil

import java.util.Date

/**
 * Vertical LinearLayout that inflates its own content. Resizing works by rewriting this view's own
 * layoutParams.height and reporting each change to OnHeightChangeListener.
 */
class WuXiaTestBottomDrawerView : LinearLayout {

    /**
     * The inflated layout is attached to this view with attachToRoot = true, so inflate returns
     * this view itself and later lookups search this view's children.
     */
    private lateinit var mView: View

    /**
     * Raw screen Y of the last touch event handled on the title. Each MOVE measures its delta
     * against it and then replaces it, so deltas are incremental, not measured from the drag
     * start.
     */
    private var mTitleStartY = 0f

    /**
     * Captured on each ACTION_DOWN. ACTION_MOVE and onConfigurationChanged mutate this same
     * object.
     */
    private lateinit var mLayoutParams: ViewGroup.LayoutParams
    /**
     * Becomes true after the first ACTION_DOWN. onConfigurationChanged returns early until then,
     * because mLayoutParams is lateinit and reading it earlier would throw.
     */
    private var isMLayoutParamsIsLoad = false

    /**
     * Optional listeners. A null listener simply means the event is not reported.
     */
    private var mOnPageChangeListener: OnPageChangeListener? = null
    private var mOnHeightChangeListener: OnHeightChangeListener? = null

    /**
     * Rebuilt by every setTestData or setParseData call, one page per sub-question. It stays null
     * until one of them runs.
     */
    var mAdapter: TestBottomDrawerPageAdapter? = null

    /**
     * Number of pages in the current adapter. jumpToPage uses it as its exclusive upper bound.
     */
    private var mPageCount = 0

    /**
     * Refreshed on every title drag move and on configuration change. It feeds the height limits
     * below.
     */
    var screenH: Int = 0

    /**
     * Pixel bounds for the drawer height, recomputed on every drag move. The maximum is the screen
     * height minus the minimum when the screen is taller than the minimum.
     */
    var maxScreenLimit = 0
    var minScreenLimit = 0

    /**
     * Receives the automatic "go to next question" request after a single-choice option is picked
     * outside parser mode.
     */
    var answerJumpInter: AnswerJumpInter? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so initView runs exactly once for any construction
     * path.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Wires the drag handler on the title strip and forwards ViewPager selections to
     * OnPageChangeListener as (position, page count).
     */
    private fun initView() {
        // Inflates into this view, so every R.id lookup on mView must find a child of this layout.
        mView = LayoutInflater.from(context)
            .inflate(R.layout.view_wu_xia_test_bottom_drawer, this, true)
        // Returning true consumes the gesture. That keeps the title receiving the MOVE events that
        // follow ACTION_DOWN, which touchBottomView needs for resizing.
        mView.findViewById<FrameLayout>(R.id.fl_bottom_drawer_title).setOnTouchListener { _, event ->
            touchBottomView(event)
            return@setOnTouchListener true
        }

        // Only page selection matters here. The scroll callbacks stay empty.
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // The total reported is the adapter's count, or 0 when no data has been set yet.
                override fun onPageSelected(position: Int) {
                    if (mOnPageChangeListener != null) mOnPageChangeListener?.onPageChange(
                        position, mAdapter?.count ?: 0
                    )
                }
            })
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        this.mOnPageChangeListener = listener
    }

    fun setOnHeightChangeListener(listener: OnHeightChangeListener) {
        this.mOnHeightChangeListener = listener
    }

    /**
     * Drag-to-resize. DOWN records the params and start Y, and each MOVE changes the height by the
     * finger's vertical delta, clamps it and applies it. A MOVE needs an earlier DOWN to have
     * captured mLayoutParams.
     */
    private fun touchBottomView(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The params object is reused in place. Later changes to height act on the same
                // instance this view already holds.
                mLayoutParams = this.layoutParams
                isMLayoutParamsIsLoad = true
                mTitleStartY = event.rawY
            }
            // Moving the finger up (negative delta) makes the drawer taller. For example, rawY
            // going from 800 to 780 gives moveY = -20, so the height grows by 20 and realMoveY is
            // +20.
            MotionEvent.ACTION_MOVE -> {

                //滑动位移
                val moveY = event.rawY - mTitleStartY
                // Resetting the start point each MOVE makes the next delta relative to this event,
                // so the height follows the finger step by step.
                mTitleStartY = event.rawY

                //控件高度直接赋值
                mLayoutParams.height -= moveY.toInt()
                // The sign is flipped so listeners get a positive value when the drawer grows and
                // a negative value when it shrinks.
                val realMoveY = -moveY.toInt()

                var realDisMoveY = realMoveY

                //计算高度的上下限
                screenH = DensityUtil.getScreenHeight(context)
                // The minimum height comes from a dimension resource. Say it resolves to 200 px on
                // a 1920 px screen: the maximum becomes 1720 px. When the screen is not taller
                // than the minimum, the maximum falls back to another dimension resource.
                minScreenLimit = context.resources.getDimension(com.nzh.common.R.dimen.x200).toInt()
                // The limits are recomputed on every move, so a change in screen height between
                // events is picked up without extra state.
                if (screenH > minScreenLimit) {
                    maxScreenLimit = screenH - minScreenLimit
                } else {
                    maxScreenLimit = context.resources.getDimension(com.nzh.common.R.dimen.x550).toInt()
                }
                // When a limit is hit, the height is pinned and the reported change is forced to
                // 0, so listeners do not shift other content by a movement that did not happen.
                if (mLayoutParams.height <= minScreenLimit) {
                    mLayoutParams.height = minScreenLimit
                    realDisMoveY = 0
                }
                // The maximum check runs after the minimum check. If the maximum were ever below
                // the minimum, the maximum would win.
                if (mLayoutParams.height >= maxScreenLimit) {
                    mLayoutParams.height = maxScreenLimit
                    realDisMoveY = 0
                }

                // Listeners get the clamped height plus the real change. That change is 0 whenever
                // either limit applied.
                mOnHeightChangeListener?.onHeightChangeListener(mLayoutParams.height, realDisMoveY)

                // Re-setting the same params object is what triggers a new layout pass with the
                // changed height.
                setLayoutParams(mLayoutParams)
            }
        }
    }

    /**
     * After a configuration change, such as rotation, a drawer taller than the new screen height
     * is shrunk in its params and the listener is told, with a change of 0.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Skips the adjustment until a drag has captured mLayoutParams. Without this, reading the
        // lateinit field would throw.
        if (!isMLayoutParamsIsLoad) return
        screenH = DensityUtil.getScreenHeight(context)
        // The new height is the screen height minus the minimum limit from the last drag. For
        // example, a 1200 px height on a 1080 px screen with a 200 px minimum becomes 880 px.
        if (mLayoutParams.height > screenH) {
            mLayoutParams.height = screenH - minScreenLimit
            mOnHeightChangeListener?.onHeightChangeListener(mLayoutParams.height, 0)
        }
    }

    /**
     * Builds one page per sub-question, where questionIndex = subQuestionStartIndex + position,
     * and installs them in the pager. In parser mode, a question already marked submitted shows
     * its analysis immediately. An unsubmitted one shows the answering view plus a button that
     * switches that page to the analysis. Outside parser mode, only the answering view is built.
     */
    fun setTestData(
        paperId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        targetFragment: WuXiaTestMaterialQuestionFragment,
        isParserTest: Boolean
    ) {
        // Inflated with a null parent, so each page's layout params come from the pager when the
        // adapter adds it.
        val itemViews = mutableListOf<View>()
        subQuestionList.forEachIndexed { index, subQuestion ->
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_wu_xia_test_bottom_drawer, null)
            // The global answer key used by TestAnswerListUtils. For example, start index 5 with
            // three sub-questions gives keys 5, 6 and 7.
            val questionIndex = subQuestionStartIndex + index
            val questionType = subQuestion.smallMainType
            val questionContent = subQuestion.smallMainQuestionContent

            // Parser mode decides per question, from the stored answer detail, whether the
            // analysis is already unlocked.
            if (isParserTest) {
                val answerDetail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)

                // A submitted question gets refreshContent = true because initDoView is skipped on
                // this branch and the question text has not been rendered yet.
                if (answerDetail.mHasSubmit) {
                    initParserView(
                        paperId = paperId,
                        itemView = itemView,
                        questionType = questionType,
                        questionContent = questionContent,
                        questionIndex = questionIndex,
                        subQuestion = subQuestion,
                        refreshContent = true
                    )
                } else {
                    //直接显示题目选项和组件
                    itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).visibility =
                        View.VISIBLE
                    // The analysis option list stays hidden until the analysis is shown. The
                    // answering option view is shown instead.
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility =
                        View.GONE
                    //显示查看解析组件
                    itemView.findViewById<PracticePlanTextView>(R.id.tv_look_parser).visibility =
                        View.VISIBLE
                    //查看解析点击事件
                    itemView.findViewById<PracticePlanTextView>(R.id.tv_look_parser)
                        .setOnClickListener {
                            // The click switches only this page. Other pages keep their answering
                            // view until their own button is pressed.
                            changeParserView(
                                paperId = paperId,
                                questionIndex = questionIndex,
                                targetFragment = targetFragment,
                                itemView = itemView,
                                questionType = questionType,
                                questionContent = questionContent,
                                subQuestion = subQuestion
                            )
                        }
                    //隐藏解析点击组件
                    itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility =
                        View.GONE

                    // Renders the question and its interactive answer widgets. The analysis
                    // container stays hidden until changeParserView runs.
                    initDoView(
                        paperId,
                        pageIndex,
                        itemView,
                        questionType,
                        questionContent,
                        targetFragment,
                        questionIndex,
                        subQuestion,
                        index,
                        subQuestionStartIndex,
                        subQuestionList,
                        isParserTest
                    )
                }
            } else {

                //直接显示题目选项和组件
                itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).visibility =
                    View.VISIBLE
                // Outside parser mode, the analysis button and container stay hidden, so the page
                // is answer-only.
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility =
                    View.GONE
                //隐藏查看解析组件
                itemView.findViewById<PracticePlanTextView>(R.id.tv_look_parser).visibility =
                    View.GONE
                //隐藏解析点击组件
                itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility =
                    View.GONE

                // Same answering setup as the parser branch. Its auto-jump is active here because
                // isParserTest is false.
                initDoView(
                    paperId,
                    pageIndex,
                    itemView,
                    questionType,
                    questionContent,
                    targetFragment,
                    questionIndex,
                    subQuestion,
                    index,
                    subQuestionStartIndex,
                    subQuestionList,
                    isParserTest
                )
            }

            itemViews.add(itemView)
        }
        // The count and adapter are replaced together so jumpToPage bounds always match the pages
        // shown.
        mPageCount = itemViews.size
        mAdapter = TestBottomDrawerPageAdapter(itemViews)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * 切换为查看解析视图
     */
    fun changeParserView(
        paperId: Int,
        questionIndex: Int,
        targetFragment: WuXiaTestMaterialQuestionFragment,
        itemView: View,
        questionType: Int,
        questionContent: String?,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
    ) {
        //保存答案到缓存
        val answer = ArrayList(TestAnswerListUtils.getAnswer(paperId, questionIndex))
        // Re-saves a copy of the current answer with the extra true flag before the view switches.
        // Reading the answer into a new ArrayList first avoids passing the stored list back as its
        // own replacement.
        TestAnswerListUtils.putAnswer(paperId, questionIndex, answer, true)
        //计算答题时间
        val useTime = Date().time - targetFragment.mEnterTime
        // Elapsed milliseconds since the fragment's mEnterTime are added to the question's
        // accumulated time, which the analysis later shows as seconds.
        TestAnswerListUtils.addAnswerUsedTime(paperId, questionIndex, useTime)

        // refreshContent is false because initDoView already rendered the question text into this
        // page.
        initParserView(
            paperId = paperId,
            itemView = itemView,
            questionType = questionType,
            questionContent = questionContent,
            questionIndex = questionIndex,
            subQuestion = subQuestion,
            refreshContent = false
        )
    }


    /**
     * 初始化解析视图
     */
    private fun initParserView(
        paperId: Int,
        itemView: View,
        questionType: Int,
        questionContent: String?,
        questionIndex: Int,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        refreshContent: Boolean
    ) {
        //隐藏选择题选项
        itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).visibility =
            View.GONE
        //隐藏查看解析组件
        itemView.findViewById<PracticePlanTextView>(R.id.tv_look_parser).visibility = View.GONE
        //显示解析视图的选项列表
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility = View.VISIBLE
        //显示解析组件
        itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.VISIBLE

        // The analysis option list and the resource list get vertical layout managers, no change
        // animations, no nested scrolling and no touch focus. That lets them size fully inside the
        // page instead of scrolling on their own.
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).setLayoutManager(
            LinearLayoutManager(context)
        );
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).setLayoutManager(
            LinearLayoutManager(context)
        )
        (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Focus is requested on the lists so that focus does not go to an inner view such as a
        // rich text field.
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isNestedScrollingEnabled =
            false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isFocusableInTouchMode = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).requestFocus()
        (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isNestedScrollingEnabled =
            false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isFocusableInTouchMode =
            false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).requestFocus()



        // Type 0 is the image-answer question handled by initDoView. It gets no answer panel here,
        // only optional question text and the common analysis sections below.
        if (questionType != 0) {
            //显示答案
            itemView.findViewById<LinearLayout>(R.id.ll_parser_answer_container).visibility =
                View.VISIBLE
            // Renders the question text only when no answering view has already done it.
            if (refreshContent) {
                TestUtils.convertExamRichText(
                    targetTextView = itemView.findViewById(R.id.rt_choice_question_content),
                    richContentOrc = questionContent
                )
            }
            // Strips commas, backslashes and double quotes from the stored right option. For
            // example, "A,C" is shown as "AC".
            itemView.findViewById<PracticePlanTextView>(R.id.tv_correct_answer).text =
                subQuestion.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")
            // The detail is re-read here so the time includes the time just added by
            // changeParserView.
            var answerDetail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
            // Shows "未答" when there is no stored answer. Otherwise it shows mUsedTime divided by
            // 1000 and cut to an Int, so 12500 ms shows as "12秒".
            itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_time).text =
                if (answerDetail.mAnswerList.isEmpty()) "未答" else "${answerDetail.mUsedTime.div(1000).toInt()}秒"
            // A blank exercise count is shown as "1次".
            itemView.findViewById<PracticePlanTextView>(R.id.tv_total_answer_time).text =
                (if (subQuestion.smallMainNumberOfExercises.isNullOrBlank()) "1" else subQuestion.smallMainNumberOfExercises) + "次"
            // The commonly wrong option has its commas removed. A value that is blank after that
            // shows "无".
            itemView.findViewById<PracticePlanTextView>(R.id.tv_common_error_answer).text =
                if (!subQuestion.smallMainEasyWrongItem?.replace(",", "")
                        .isNullOrBlank()
                ) subQuestion.smallMainEasyWrongItem.replace(
                    ",",
                    ""
                ) else "无"
            // Converts the difficulty code to display text through TestUtils.
            itemView.findViewById<PracticePlanTextView>(R.id.tv_difficulty).text =
                TestUtils.getDifficultyByCode(subQuestion.smallMainDifficult)
            // The rate string is multiplied by 100 and formatted to 2 decimals with a "%" suffix.
            // For example, "0.75" is formatted from 75.0. A blank rate shows "无".
            itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_correct_rate).text =
                if (subQuestion.smallMainCorrectRate.isNullOrBlank()) "无" else NumberUtils.formatDecimal(
                    subQuestion.smallMainCorrectRate.toFloat() * 100,
                    2
                ).toString() + "%"
            // Concatenates the stored option names without separators, so ["A","C"] becomes "AC".
            // The adapter gets the same form as the stripped right answer.
            var answerText = ""
            val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
            if (answerList.isNotEmpty()) {
                answerList.forEach {
                    answerText += it
                }
            }
            // The adapter gets both the right option and the user's answer, so each option row can
            // be marked against them.
            val optionAdapter = WuXiaTestLookParserOptionAdapter(
                context, subQuestion.smallMainRightOption, answerText
            )
            optionAdapter.setData(subQuestion.examV2SmallQuestionOptionList)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).adapter = optionAdapter
            itemView.findViewById<PracticePlanTextView>(R.id.tv_user_answer).text =
                if (answerText.isBlank()) "未答" else answerText
        } else if (refreshContent) {
            TestUtils.convertExamRichText(
                targetTextView = itemView.findViewById(R.id.rt_choice_question_content),
                richContentOrc = questionContent
            )
        }

        // Shows the written analysis in black, or "无" when there is none. This runs for every
        // question type.
        TestUtils.convertExamRichText(
            targetTextView = itemView.findViewById(R.id.tv_question_parser),
            richContentOrc = if (subQuestion.smallMainAnalysis.isNullOrBlank()) "无" else subQuestion.smallMainAnalysis,
            orcTextColorResId = com.cylavia.core.R.color.Black
        )

        // The video section appears only when an address exists. The click opens TestVideoActivity
        // with that address.
        if (subQuestion.smallMainVideoAnalysisAddress.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility =
                View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility =
                View.VISIBLE
            itemView.findViewById<PracticePlanTextView>(R.id.tv_show_video_analyze)
                .setOnClickListener {
                    TestVideoActivity.startAction(
                        context,
                        subQuestion.smallMainVideoAnalysisAddress ?: ""
                    )
                }
        }

        // Normalises the exam-point path. A null path becomes an empty string, and "|null"
        // segments are removed.
        var examPoint =
            subQuestion.smallMainExampointPathName?.replace(
                "|null",
                ""
            ) ?: ""
        // Shows "无" when nothing is left after "|null" has been removed.
        if (examPoint.isNullOrBlank()) {
            itemView.findViewById<PracticePlanRichText>(R.id.tv_exam_point).text =
                "无"
        } else {
            // Drops a leading "|考点," (4 characters), then turns each later "|考点," into a line
            // break and each comma into " > ". For example, "|考点,A,B|考点,C,D|null" becomes "A >
            // B<br>C > D".
            if (examPoint.startsWith("|考点,")) examPoint = examPoint.substring(4)
            examPoint =
                examPoint.replace("|考点,", "<br>").replace(",", " > ")
            TestUtils.convertExamRichText(
                targetTextView = itemView.findViewById(R.id.tv_exam_point),
                richContentOrc = examPoint,
                orcTextColorResId = com.nzh.repository.R.color.ColorMain
            )
        }

        // The solution-idea and dispute sections are hidden when their text is blank and filled in
        // otherwise.
        if (subQuestion.smallMainSpikeIdea.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility =
                View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility =
                View.VISIBLE
            itemView.findViewById<PracticePlanRichText>(R.id.tv_solution_idea)
                .text = subQuestion.smallMainSpikeIdea
        }
        // The dispute text is set as plain text, not through the rich-text converter.
        if (subQuestion.smallMainDisputeStatement.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility =
                View.VISIBLE
            itemView.findViewById<PracticePlanTextView>(R.id.tv_argument)
                .text = subQuestion.smallMainDisputeStatement
        }

    }

    /**
     * 显示做题视图
     */
    private fun initDoView(
        paperId: Int,
        pageIndex: Int,
        itemView: View,
        questionType: Int,
        questionContent: String,
        targetFragment: WuXiaTestMaterialQuestionFragment,
        questionIndex: Int,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        index: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
        isParserTest: Boolean
    ) {
        // Configures the answering view by question type. Type 0 uses the image picker, and every
        // other type uses the choice option view.
        when (questionType) {
            // Image-answer question: the choice options are hidden and the image area is shown.
            0 -> {
                itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).visibility =
                    View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility =
                    View.VISIBLE

                TestUtils.convertExamRichText(
                    targetTextView = itemView.findViewById(R.id.rt_choice_question_content),
                    richContentOrc = questionContent
                )

                // picItems is the list the adapter is created with. The click handler passes the
                // same list to the fragment, so the fragment can update the picked images in
                // place.
                val picItems = arrayListOf<ImageItem>()
                val picAdapter = ImagePickerAdapter(
                    context,
                    picItems,
                    12
                )
                // Taps on image cells go to the fragment, which gets the adapter and list so it
                // can change them for this question index.
                picAdapter.setOnItemClickListener { _, position ->
                    targetFragment.onChoosePicItemTap(
                        position,
                        questionIndex,
                        picAdapter,
                        picItems
                    )
                }

                // Four-column grid with fixed size, and without nested scrolling or touch focus,
                // so it lays out fully inside the page.
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images)
                    .setLayoutManager(GridLayoutManager(context, 4))
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).setHasFixedSize(true)
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).adapter = picAdapter
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isNestedScrollingEnabled =
                    false
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isFocusableInTouchMode =
                    false

                // Restores images picked earlier for this question from the stored answer detail.
                // An empty list leaves the adapter empty.
                val answerDetail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
                if (answerDetail.mSelImageList.isNotEmpty()) {
                    picItems.clear()
                    picItems.addAll(answerDetail.mSelImageList)
                    picAdapter.setImages(picItems)
                }
            }
            else -> {
                // Choice question: the option view is shown and the image area is hidden.
                itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility =
                    View.GONE

                TestUtils.convertExamRichText(
                    targetTextView = itemView.findViewById(R.id.rt_choice_question_content),
                    richContentOrc = questionContent
                )

                // Types 1 and 3 pass true to setData, and types 2 and 4 pass false. Any other
                // non-zero type gets no option data here.
                when (questionType) {
                    1 -> {
                        itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options)
                            .setData(true, subQuestion.examV2SmallQuestionOptionList)
                    }
                    2 -> {
                        itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options)
                            .setData(false, subQuestion.examV2SmallQuestionOptionList)
                    }
                    3 -> {
                        itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options)
                            .setData(true, subQuestion.examV2SmallQuestionOptionList)
                    }
                    4 -> {
                        itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options)
                            .setData(false, subQuestion.examV2SmallQuestionOptionList)
                    }
                }
                // Each change of checked options replaces the stored answer for this question.
                itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options)
                    .setOnCheckChangeListener(object :
                        PracticePlanTestChoiceOptionView.OnCheckChangeListener {
                        override fun onCheckChange(
                            selectedOption: java.util.ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>
                        ) {
                            // Collects the names of the checked options.
                            val answer = mutableListOf<String>()
                            selectedOption.forEach {
                                answer.add(it.smallOptionName)
                            }
                            // Sorting makes the stored answer independent of the order options
                            // were tapped. For example, tapping C then A stores ["A","C"].
                            answer.sort()
                            // subQuestionStartIndex + index equals questionIndex, the same key
                            // used to restore checks below.
                            TestAnswerListUtils.putAnswer(
                                paperId, subQuestionStartIndex + index,
                                answer
                            )
                            // Auto-advance happens only for single-choice option views and only
                            // outside parser mode.
                            if (itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).getIsOptionSingle() && !isParserTest) {
                                // The last sub-question moves to the next page. Otherwise the page
                                // stays the same. For example, with three sub-questions, picking
                                // on position 2 targets pageIndex + 1.
                                val jumpPageIndex =
                                    if (index == subQuestionList.size - 1) pageIndex + 1 else pageIndex
                                // The request targets question questionIndex + 1 and tags this
                                // view as its source.
                                answerJumpInter?.onJumpAnswerPage(
                                    TestPageJumpBean(
                                        -1, questionIndex + 1,
                                        jumpPageIndex
                                    ), "WuXiaTestBottomDrawerView"
                                )
                            }
                        }
                    })

                // Restores the previously stored options after the listener is installed. An empty
                // answer leaves nothing checked.
                val answer = TestAnswerListUtils.getAnswer(paperId, questionIndex)
                if (answer.isNotEmpty()) {
                    itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options)
                        .setCheck(answer)
                }
            }
        }
    }

    /**
     * 显示查看解析视图
     */
    fun setParseData(
        recordId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>
    ) {
        // Builds read-only record pages, one per sub-question, from the record's user answers and
        // the question data. It then replaces the pager adapter and page count the same way
        // setTestData does.
        val itemViews = mutableListOf<View>()
        subQuestionList.forEachIndexed { index, subQuestion ->

            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_wu_xia_parse_bottom_drawer, null)
            // The record option and resource lists get the same non-scrolling setup as the
            // analysis view in initParserView.
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).setLayoutManager(
                LinearLayoutManager(context)
            );
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource)
                .setLayoutManager(
                    LinearLayoutManager(context)
                )
            (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isNestedScrollingEnabled =
                false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isFocusableInTouchMode =
                false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).requestFocus()
            (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).isNestedScrollingEnabled =
                false

            // The question index here keys option answers in TestRecordAnswerListUtils by
            // recordId.
            val questionIndex = subQuestionStartIndex + index
            val questionType = subQuestion.smallMainType
            val questionContent = subQuestion.smallMainQuestionContent

            // Type 0 shows the user's uploaded images in place of an option answer row.
            if (questionType == 0) {
                itemView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                    View.GONE
                TestUtils.convertExamRichText(
                    targetTextView = itemView.findViewById(R.id.rt_record_choice_question_content),
                    richContentOrc = questionContent
                )
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images)
                    .setLayoutManager(GridLayoutManager(context, 4))
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images)
                    .setHasFixedSize(true)

                // The user answer content is a comma-separated list, and each entry becomes one
                // image cell. A null answer or null content leaves the list empty.
                val userAnswer = mutableListOf<String>()
                subQuestion.examV2UserAnswer?.userAnswerContent?.split(",")?.forEach {
                    userAnswer.add(it)
                }

                // With no entries, the "no picture" text replaces the image grid.
                if (userAnswer.isNullOrEmpty()) {
                    itemView.findViewById<PracticePlanTextView>(R.id.tv_no_pic).visibility =
                        View.VISIBLE
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<PracticePlanTextView>(R.id.tv_no_pic).visibility =
                        View.GONE
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility =
                        View.VISIBLE
                    // Tapping an image opens TestPhotoActivity with the full comma-joined content
                    // and the tapped position.
                    val picAdapter = RecordImageAdapter(
                        context, userAnswer
                    )
                    picAdapter.setOnItemClickListener { _, position ->
                        TestPhotoActivity.startAction(
                            context,
                            subQuestion.examV2UserAnswer.userAnswerContent,
                            position,
                            false
                        )
                    }
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).adapter =
                        picAdapter
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isNestedScrollingEnabled =
                        false
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isFocusableInTouchMode =
                        false
                }
            } else {
                // Choice question: the answer row is shown and the image section is hidden.
                itemView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility =
                    View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                    View.VISIBLE
                TestUtils.convertExamRichText(
                    targetTextView = itemView.findViewById(R.id.rt_record_choice_question_content),
                    richContentOrc = questionContent
                )
                // The right option is stripped the same way as in initParserView, so "A,C" shows
                // as "AC".
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_correct_answer).text =
                    subQuestion.smallMainRightOption.replace(",", "").replace("\\", "")
                        .replace("\"", "")
                // The answer time comes from the record's userAnswerAnswerTime in seconds. "未答" is
                // shown when there is no user answer object.
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_answer_time).text =
                    subQuestion.examV2UserAnswer?.let {
                        "${it.userAnswerAnswerTime}秒"
                    } ?: "未答"
                // Same commonly-wrong, difficulty, exercise-count and correct-rate formatting as
                // the analysis view in initParserView.
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_common_error_answer).text =
                    if (!subQuestion.smallMainEasyWrongItem?.replace(
                            ",",
                            ""
                        )
                            .isNullOrBlank()
                    ) subQuestion.smallMainEasyWrongItem.replace(
                        ",",
                        ""
                    ) else "无"
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_difficulty).text =
                    TestUtils.getDifficultyByCode(subQuestion.smallMainDifficult)
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_total_answer_time).text =
                    (if (subQuestion.smallMainNumberOfExercises.isNullOrBlank()) "1" else subQuestion.smallMainNumberOfExercises) + "次"
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_answer_correct_rate).text =
                    if (subQuestion.smallMainCorrectRate.isNullOrBlank()) "无" else NumberUtils.formatDecimal(
                        subQuestion.smallMainCorrectRate.toFloat() * 100,
                        2
                    ).toString() + "%"
                // Concatenates the recorded option names without separators, for example ["B","D"]
                // becomes "BD", before passing them to the option adapter.
                var answerText = ""
                // Record answers come from TestRecordAnswerListUtils keyed by recordId, not from
                // the paper-keyed answer cache.
                val answerList = TestRecordAnswerListUtils.getAnswer(recordId, questionIndex)
                if (answerList.isNotEmpty()) {
                    answerList.forEach {
                        answerText += it
                    }
                }
                // The adapter marks each option against the right option and the concatenated
                // record answer.
                val optionAdapter = WuXiaTestLookParserOptionAdapter(
                    context, subQuestion.smallMainRightOption, answerText
                )
                optionAdapter.setData(subQuestion.examV2SmallQuestionOptionList)
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).adapter =
                    optionAdapter
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_user_answer).text =
                    if (answerText.isBlank()) "未答" else answerText
            }

            // The analysis, video, exam-point, solution-idea and dispute sections mirror
            // initParserView, using the record-layout ids.
            TestUtils.convertExamRichText(
                targetTextView = itemView.findViewById(R.id.tv_record_question_parser),
                richContentOrc = if (subQuestion.smallMainAnalysis.isNullOrBlank()) "无" else subQuestion.smallMainAnalysis,
                orcTextColorResId = com.cylavia.core.R.color.Black
            )

            // The video section is shown only with an address, and the click opens
            // TestVideoActivity with it.
            if (subQuestion.smallMainVideoAnalysisAddress.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                    View.VISIBLE
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_show_video_analyze)
                    .setOnClickListener {
                        TestVideoActivity.startAction(
                            context,
                            subQuestion.smallMainVideoAnalysisAddress ?: ""
                        )
                    }
            }

            // Same exam-point rewrite: "|null" is removed, a leading "|考点," is dropped, and the
            // rest becomes "<br>"-separated, " > "-joined paths.
            var examPoint =
                subQuestion.smallMainExampointPathName?.replace(
                    "|null",
                    ""
                ) ?: ""
            if (examPoint.isNullOrBlank()) {
                itemView.findViewById<PracticePlanRichText>(R.id.tv_record_exam_point).text = "无"
            } else {
                // substring(4) removes exactly the four characters of "|考点,".
                if (examPoint.startsWith("|考点,")) examPoint = examPoint.substring(4)
                examPoint =
                    examPoint.replace("|考点,", "<br>").replace(",", " > ")
                TestUtils.convertExamRichText(
                    targetTextView = itemView.findViewById(R.id.tv_record_exam_point),
                    richContentOrc = examPoint,
                    orcTextColorResId = com.nzh.repository.R.color.ColorMain
                )
            }

            if (subQuestion.smallMainSpikeIdea.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility =
                    View.VISIBLE
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_solution_idea)
                    .text = subQuestion.smallMainSpikeIdea
            }
            if (subQuestion.smallMainDisputeStatement.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility =
                    View.VISIBLE
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_argument)
                    .text = subQuestion.smallMainDisputeStatement
            }


            itemViews.add(itemView)
        }
        // The count and adapter are replaced together so jumpToPage keeps matching the record
        // pages.
        mPageCount = itemViews.size
        mAdapter = TestBottomDrawerPageAdapter(itemViews)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * Stores the uploaded image URLs as the answer for a question. They are kept as a single
     * comma-joined string, either replacing or appending to the existing one, together with the
     * adapter's current images. An empty URL list stores a null answer.
     */
    fun onUploadImagesSuccess(
        imageUrls: ArrayList<String>,
        append: Boolean,
        questionIndex: Int,
        picAdapter: ImagePickerAdapter?,
        paperId: Int
    ) {
        // An empty upload result clears the stored answer but still saves the adapter's image
        // list.
        if (imageUrls.isNotEmpty()) {
            // For example, ["u1","u2"] becomes "u1,u2".
            val imageUrlString = imageUrls.joinToString(",")
            val answerList = arrayListOf<String>()
            // Appending applies only when a non-empty first answer string exists. In every other
            // case the new URLs stand alone.
            if (append) {
                val answer = ArrayList(TestAnswerListUtils.getAnswer(paperId, questionIndex))
                if (answer.isNotEmpty()) {
                    // Only the first stored entry is extended. Any later entries are not carried
                    // into the new answer list.
                    if (answer.first().isNotEmpty()) {
                        val firstAnswer = answer.first()
                        // Avoids a doubled comma. For example, "a" + "b" gives "a,b", and "a," +
                        // "b" gives "a,b".
                        val joinedAnswer =
                            if (firstAnswer.endsWith(",")) firstAnswer + imageUrlString else "$firstAnswer,$imageUrlString"
                        answerList.add(joinedAnswer)
                    } else {
                        answerList.add(imageUrlString)
                    }
                } else {
                    answerList.add(imageUrlString)
                }
            } else {
                // Without append, the new URLs replace whatever answer was stored.
                answerList.add(imageUrlString)
            }
            // The answer and the picked image items are saved together, so initDoView can restore
            // the images later.
            TestAnswerListUtils.putAnswerWithImageItems(
                paperId,
                questionIndex,
                answerList,
                picAdapter?.getImages()
            )
        } else {
            //清空原答案
            TestAnswerListUtils.putAnswerWithImageItems(
                paperId,
                questionIndex,
                null,
                picAdapter?.getImages()
            )
        }
    }

    /**
     * Moves the pager to a page. Calls before data is set, or with an index outside 0 until
     * mPageCount, are ignored. For example, with 3 pages, index 3 does nothing.
     */
    fun jumpToPage(pageIndex: Int) {
        if (mAdapter == null) return
        // The bound is mPageCount, which is set in the same place as the adapter.
        if (pageIndex < 0 || pageIndex >= mPageCount) return
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).currentItem = pageIndex
    }

    /**
     * Reports the drawer's clamped height and the signed change applied. The change is 0 when a
     * limit applied or after a configuration change.
     */
    interface OnHeightChangeListener {
        /**
         * 高度变化
         */
        fun onHeightChangeListener(curHeight: Int, diffHeight: Int)
    }

    /**
     * Sets the header text. For example, curIndex 2 and totalIndex 5 show "2 / 5" next to the
     * title.
     */
    fun setBottomDrawerTitle(title: String, curIndex: Int, totalIndex: Int) {
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text =
            "${curIndex} / $totalIndex"
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text =
            title
    }

    /**
     * Writes the same two header fields as the shorter overload, "curIndex / totalIndex" and the
     * title.
     */
    fun setBottomDrawerTitle(
        title: String,
        curIndex: Int,
        totalIndex: Int,
        isCorrect: Boolean,
        isSubjective: Boolean
    ) {
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text =
            "${curIndex} / $totalIndex"
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text =
            title
    }

    /**
     * Called on page selection with the new position and the adapter's page count.
     */
    interface OnPageChangeListener {
        fun onPageChange(index: Int, totalSize: Int)
    }

    companion object {
        const val REQUEST_CODE_SELECT = 100
        const val REQUEST_CODE_PREVIEW = 101
        public const val IMAGE_ITEM_ADD = -1
    }

}
