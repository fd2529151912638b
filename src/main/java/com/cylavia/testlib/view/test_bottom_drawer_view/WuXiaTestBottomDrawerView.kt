/*
 * A draggable bottom drawer that shows the sub-questions of one material question as pages of a
 * ViewPager, one inflated item view per sub-question. setTestData builds pages for answering (or,
 * in parser-test mode, for answering then revealing the analysis), and setParseData builds
 * read-only pages for reviewing a finished record. Answers go through TestAnswerListUtils keyed by
 * paper id and absolute question index, while review pages read from the question bean and
 * TestRecordAnswerListUtils. Dragging the title bar resizes the whole view within two dimension
 * bounds, and page and height changes are reported through the two listener interfaces. A page
 * builder must run before jumpToPage has any effect, because it sets the adapter and page count
 * that jumpToPage checks.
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

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.ui.photo.TestPhotoActivity
import com.cylavia.testlib.ui.start_test.adapter.ImagePickerAdapter
import com.cylavia.testlib.ui.test_video.TestVideoActivity
import com.cylavia.testlib.ui.wu_xia_look_parser.adapter.WuXiaRecordImageAdapter
import com.cylavia.testlib.ui.wu_xia_look_parser.adapter.WuXiaTestLookParserOptionAdapter
import com.cylavia.testlib.ui.wu_xia_start_test.WuXiaTestMaterialQuestionFragment
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.PracticePlanRichText
import com.cylavia.testlib.view.PracticePlanTestChoiceOptionView
import com.cylavia.testlib.view.PracticePlanTextView

import java.util.Date

class WuXiaTestBottomDrawerView : LinearLayout {
    companion object {
        const val REQUEST_CODE_PREVIEW = 101
        const val REQUEST_CODE_SELECT = 100
        const val IMAGE_ITEM_ADD = -1
    }

    /**
     * Replaced by each call to setTestData or setParseData. Its count is also what onPageSelected
     * reports as the total size, with 0 sent while it is still null.
     */
    var mAdapter: TestBottomDrawerPageAdapter? = null
    /**
     * Root of the inflated drawer layout, which is attached to this view. Every later lookup of
     * the title, pager and header views goes through it, so initView must run before any other
     * method uses it.
     */
    private lateinit var mView: View
    /**
     * Taken from the current layoutParams on ACTION_DOWN and then mutated on every ACTION_MOVE. A
     * MOVE that arrives before any DOWN would read this lateinit field before it is set.
     */
    private lateinit var mLayoutParams: ViewGroup.LayoutParams
    /**
     * Raw screen Y of the last touch event handled on the title bar. It is updated on every move,
     * so each move's diff is measured from the previous event and not from the first touch.
     */
    private var mTitleStartY = 0f
    private var mOnPageChangeListener: OnPageChangeListener? = null
    private var mOnHeightChangeListener: OnHeightChangeListener? = null
    /**
     * Number of pages built by the latest setTestData or setParseData call, used as the exclusive
     * upper bound in jumpToPage.
     */
    private var mPageCount = 0
    /**
     * The one- and two-argument constructors chain into this one, so initView runs exactly once
     * however the view is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    private fun initView() {
        mView = LayoutInflater.from(context).inflate(R.layout.view_wu_xia_test_bottom_drawer, this, true)
        // The listener returns true so the title bar consumes the gesture; without that, the
        // ACTION_MOVE events that touchBottomView resizes on would not be delivered after the
        // DOWN.
        mView.findViewById<FrameLayout>(R.id.fl_bottom_drawer_title).setOnTouchListener(object : OnTouchListener{
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                touchBottomView(event)
                return true
            }
        })
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Forwards the newly selected position together with the current page total, so a
            // listener can render something like "2 / 5" without holding the adapter itself.
            override fun onPageSelected(position: Int) {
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
     * Resizes the drawer by following the finger: dragging up makes it taller, dragging down makes
     * it shorter. Example: the last Y is 800 and the move arrives at 770, so diff is -30, the
     * height grows by 30 and finishDiff is +30. If the new height falls to or below the x250
     * dimension, or reaches or passes the y1000 dimension, it is pinned to that bound and
     * finishDiff becomes 0. That tells the listener the drawer did not actually move for this
     * event.
     */
    private fun touchBottomView(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLayoutParams = layoutParams
                mTitleStartY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val curStartY = event.rawY
                val diff = curStartY - mTitleStartY
                // The start point is moved to the current Y before the height changes, so the next
                // move applies only its own increment. Without this, every event would re-apply
                // the whole distance from the first touch.
                mTitleStartY = curStartY
                mLayoutParams.height -= diff.toInt()
                var finishDiff = -diff.toInt()
                if (mLayoutParams.height <= context.resources.getDimension(R.dimen.x250).toInt()) {
                    mLayoutParams.height = context.resources.getDimension(R.dimen.x250).toInt()
                    finishDiff = 0
                }
                if (mLayoutParams.height >= context.resources.getDimension(R.dimen.y1000).toInt()) {
                    mLayoutParams.height = context.resources.getDimension(R.dimen.y1000).toInt()
                    finishDiff = 0
                }
                // The listener gets the clamped height, and it is notified before the new params
                // are applied to this view.
                mOnHeightChangeListener?.let {
                    it.onHeightChangeListener(mLayoutParams.height, finishDiff)
                }
                // Reassigning layoutParams is what makes the view request a new layout; changing
                // the height field alone would not resize it on screen.
                layoutParams = mLayoutParams
            }
        }
    }

    /**
     * Builds one page per sub-question and installs a fresh adapter, replacing any earlier pages.
     * rawIndex is the sub-question's absolute index in the paper: with subQuestionStartIndex 4,
     * the third item (index 2) is stored and read as question 6. pageIndex is passed into
     * initDoView, where it becomes the page-jump target after a single-choice answer.
     */
    fun setTestData(paperId: Int, pageIndex: Int, subQuestionStartIndex: Int, subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, targetFragment: WuXiaTestMaterialQuestionFragment, isParserTest: Boolean) {
        val viewList = arrayListOf<View>()
        subQuestionList.forEachIndexed { index, smallQuestionMainListBean ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_wu_xia_test_bottom_drawer, null)
            val rawIndex = index + subQuestionStartIndex
            val content = smallQuestionMainListBean.smallMainQuestionContent
            val type = smallQuestionMainListBean.smallMainType
            if (isParserTest) {
                //解析测试模式
                val subAnswerDetail = TestAnswerListUtils.getAnswerDetail(paperId, rawIndex)
                // In parser-test mode, a sub-question whose stored detail is already marked
                // submitted goes straight to the analysis layout, with isInit true so the question
                // text is rendered there. Any other sub-question gets the answer area plus a
                // visible button that reveals the analysis on tap.
                if (subAnswerDetail.mHasSubmit) {
                    //已答题 直接显示解析
                    initParserView(paperId, itemView, type, content, rawIndex, smallQuestionMainListBean, true)
                }
                else {
                    //未答题 展开答题内容
                    val choiceOptionView: PracticePlanTestChoiceOptionView = itemView.findViewById(R.id.cov_options)
                    choiceOptionView.visibility = View.VISIBLE
                    val rv_options: NoScrollRecyclerView = itemView.findViewById(R.id.rv_options)
                    rv_options.visibility = View.GONE
                    val tv_look_parser: PracticePlanTextView = itemView.findViewById(R.id.tv_look_parser)
                    tv_look_parser.visibility = View.VISIBLE
                    // This looks up the same view id as tv_look_parser above, so the click handler
                    // is attached to the button that was just made visible.
                    val tv_parser_answer: PracticePlanTextView = itemView.findViewById(R.id.tv_look_parser)
                    tv_parser_answer.setOnClickListener {
                        changeParserView(paperId, rawIndex, targetFragment, itemView, type, content, smallQuestionMainListBean)
                    }
                    val ll_parser_container: LinearLayout = itemView.findViewById(R.id.ll_parser_container)
                    ll_parser_container.visibility = View.GONE
                    //初始化答题区域
                    initDoView(paperId, pageIndex, itemView, type, content, targetFragment, rawIndex, smallQuestionMainListBean, index, subQuestionStartIndex, subQuestionList, isParserTest)
                }
            }
            else {
                // In plain test mode the look-parser button and the analysis container stay
                // hidden, so the page only lets the user answer.
                val choiceOptionView: PracticePlanTestChoiceOptionView = itemView.findViewById(R.id.cov_options)
                choiceOptionView.visibility = View.VISIBLE
                val rv_options: NoScrollRecyclerView = itemView.findViewById(R.id.rv_options)
                rv_options.visibility = View.GONE
                val tv_look_parser: PracticePlanTextView = itemView.findViewById(R.id.tv_look_parser)
                tv_look_parser.visibility = View.GONE
                val ll_parser_container: LinearLayout = itemView.findViewById(R.id.ll_parser_container)
                ll_parser_container.visibility = View.GONE
                //初始化答题区域
                initDoView(paperId, pageIndex, itemView, type, content, targetFragment, rawIndex, smallQuestionMainListBean, index, subQuestionStartIndex, subQuestionList, isParserTest)
            }
            viewList.add(itemView)
        }
        // Page count and adapter are replaced together, so jumpToPage's bounds always match the
        // pages that are showing.
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * Reveals the analysis for a sub-question answered in parser-test mode. It first copies the
     * current stored answer and stores it again with the extra true flag. It then adds the
     * milliseconds elapsed since the fragment's mEnterTime to the question's used time. isInit is
     * false because initDoView has already rendered the question text on this page.
     */
    fun changeParserView(paperId: Int, questionIndex: Int, targetFragment: WuXiaTestMaterialQuestionFragment, itemView: View, questionType: Int, questionContent: String?, subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean) {
        // Copied into a new ArrayList before putAnswer, so the list handed back is not the same
        // reference that getAnswer returned.
        val tempList = ArrayList(TestAnswerListUtils.getAnswer(paperId, questionIndex))
        TestAnswerListUtils.putAnswer(paperId, questionIndex, tempList, true)
        TestAnswerListUtils.addAnswerUsedTime(paperId, questionIndex, Date().time - targetFragment.mEnterTime)
        //展开解析
        initParserView(paperId, itemView, questionType, questionContent, questionIndex, subQuestion, false)
    }

    /**
     * Switches an item view into analysis mode: the interactive option view and the look-parser
     * button are hidden, and the read-only option list and analysis container are shown. Type 0
     * (subjective) only renders the question text, and only when isInit is true. Every other type
     * also fills in the correct answer, time used, attempt count, common wrong options, difficulty
     * and correct rate. The analysis, video, exam-point, solution-idea and dispute sections are
     * filled for every type.
     */
    private fun initParserView(recordId: Int, itemView: View, type: Int, content: String?, questionIndex: Int, smallQuestionMainListBean: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean, isInit: Boolean) {
        //初始化解析显示状态
        val choiceOptionView: PracticePlanTestChoiceOptionView = itemView.findViewById(R.id.cov_options)
        choiceOptionView.visibility = View.GONE
        val tv_look_parser: PracticePlanTextView = itemView.findViewById(R.id.tv_look_parser)
        tv_look_parser.visibility = View.GONE
        val rv_options : NoScrollRecyclerView = itemView.findViewById(R.id.rv_options)
        rv_options.visibility = View.VISIBLE
        val ll_parser_container: LinearLayout = itemView.findViewById(R.id.ll_parser_container)
        ll_parser_container.visibility = View.VISIBLE
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).layoutManager = LinearLayoutManager(context)
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).layoutManager = LinearLayoutManager(context)
        (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isNestedScrollingEnabled = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isFocusableInTouchMode = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).requestFocus() //取消rv自动获取焦点
        (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isNestedScrollingEnabled = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isFocusableInTouchMode = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).requestFocus() //取消rv自动获取焦点
        if (type != 0) {
            val ll_parser_answer_container: LinearLayout = itemView.findViewById(R.id.ll_parser_answer_container)
            ll_parser_answer_container.visibility = View.VISIBLE
            if (isInit) {
                val tv_question_title: PracticePlanRichText = itemView.findViewById(R.id.rt_choice_question_content)
                TestUtils.convertExamRichText(tv_question_title, content)
            }
            val tv_correct_answer: PracticePlanTextView = itemView.findViewById(R.id.tv_correct_answer)
            // Commas, backslashes and double quotes are stripped from the stored right option, so
            // a value such as "A","C" is shown as AC.
            tv_correct_answer.text = smallQuestionMainListBean.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")
            val detail = TestAnswerListUtils.getAnswerDetail(recordId, questionIndex)
            val tv_answer_time: PracticePlanTextView = itemView.findViewById(R.id.tv_answer_time)
            // Time is shown only when the stored answer list is non-empty, as whole seconds from
            // the millisecond total: 12500 becomes "12秒". An empty list shows "未答" (not answered).
            tv_answer_time.text = if (detail.mAnswerList.isNotEmpty()) "${(detail.mUsedTime / 1000).toInt()}秒" else "未答"
            val tv_total_answer_time: PracticePlanTextView = itemView.findViewById(R.id.tv_total_answer_time)
            // A blank or null exercise count is shown as "1次".
            tv_total_answer_time.text = "${if (smallQuestionMainListBean.smallMainNumberOfExercises.isNullOrBlank()) "1" else smallQuestionMainListBean.smallMainNumberOfExercises}次"
            val tv_common_error_answer: PracticePlanTextView = itemView.findViewById(R.id.tv_common_error_answer)
            // The common wrong option is shown with its commas removed, and "无" (none) is shown
            // when nothing is left after removing them.
            tv_common_error_answer.text = if (smallQuestionMainListBean.smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) "无" else smallQuestionMainListBean.smallMainEasyWrongItem.replace(",", "")
            val tv_difficulty: PracticePlanTextView = itemView.findViewById(R.id.tv_difficulty)
            tv_difficulty.text =
                TestUtils.getDifficultyByCode(smallQuestionMainListBean.smallMainDifficult)
            val tv_answer_correct_rate: PracticePlanTextView = itemView.findViewById(R.id.tv_answer_correct_rate)
            // The correct rate string is parsed as a float and multiplied by 100 before formatting
            // to 2 decimals, so "0.5" gives 50 plus "%". A blank value shows "无".
            tv_answer_correct_rate.text = if (smallQuestionMainListBean.smallMainCorrectRate.isNullOrBlank()) "无" else (NumberUtils.formatDecimal(smallQuestionMainListBean.smallMainCorrectRate.toFloat() * 100, 2) + "%")
            var userAnswerContent = ""
            // Stored answer entries are joined with no separator, so ["A","C"] becomes "AC". That
            // string is handed to the option adapter along with the right option, and is also
            // shown as the user's answer.
            TestAnswerListUtils.getAnswer(recordId, questionIndex).forEach {
                userAnswerContent += it
            }
            val myAdapter =
                WuXiaTestLookParserOptionAdapter(context, smallQuestionMainListBean.smallMainRightOption, userAnswerContent)
            myAdapter.setData(smallQuestionMainListBean.examV2SmallQuestionOptionList)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).adapter = myAdapter
            val tvUserAnswer: PracticePlanTextView = itemView.findViewById(R.id.tv_user_answer)
            tvUserAnswer.text = userAnswerContent.ifBlank { "未答" }
        } else if (isInit) {
            val tv_question_title: PracticePlanRichText = itemView.findViewById(R.id.rt_choice_question_content)
            TestUtils.convertExamRichText(tv_question_title, content)
        }
        val tv_question_parser: PracticePlanRichText = itemView.findViewById(R.id.tv_question_parser)
        TestUtils.convertExamRichText(
            tv_question_parser,
            if (smallQuestionMainListBean.smallMainAnalysis.isNullOrBlank()) "无" else smallQuestionMainListBean.smallMainAnalysis,
            R.color.TextLite
        )

        // The video section is shown only when a video address exists, and tapping it opens
        // TestVideoActivity with that address.
        if (smallQuestionMainListBean.smallMainVideoAnalysisAddress.isNullOrBlank()) {
            val ll_parser_video_analyze_container: LinearLayout =
                itemView.findViewById(R.id.ll_parser_video_analyze_container)
            ll_parser_video_analyze_container.visibility = View.GONE
        }
        else {
            val ll_parser_video_analyze_container: LinearLayout =
                itemView.findViewById(R.id.ll_parser_video_analyze_container)
            ll_parser_video_analyze_container.visibility = View.VISIBLE
            val tv_show_video_analyze: PracticePlanTextView =
                itemView.findViewById(R.id.tv_show_video_analyze)
            tv_show_video_analyze.setOnClickListener {
                TestVideoActivity.startAction(
                    context,
                    smallQuestionMainListBean.smallMainVideoAnalysisAddress ?: ""
                )
            }
        }
        // "|null" segments are removed first. Then each "|考点," marker becomes a line break and
        // each remaining comma becomes " > ". A leading marker is cut off with substring(4), which
        // is exactly its four characters, so no empty first line appears. Example: "|考点,A,B|考点,C"
        // becomes "A > B<br>C".
        val text  = smallQuestionMainListBean.smallMainExampointPathName?.replace("|null", "")
        if (text.isNullOrBlank()) {
            val tv_exam_point: PracticePlanRichText = itemView.findViewById(R.id.tv_exam_point)
            tv_exam_point.text = "无"
        }
        else {
            //更改动态考点显示
            val sb =  if (text.startsWith("|考点,")) { text.substring(4).replace("|考点,", "<br>").replace(",", " > ") } else text.replace("|考点,", "<br>").replace(",", " > ")
            TestUtils.convertExamRichText(itemView.findViewById<PracticePlanRichText>(R.id.tv_exam_point), sb, R.color.ColorMain)
        }
        // The solution-idea and dispute sections are hidden when their text is null or blank, so
        // pages reuse one layout for questions with and without them.
        if (smallQuestionMainListBean.smallMainSpikeIdea.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.GONE
        }
        else {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.VISIBLE
            val tv_solution_idea: PracticePlanRichText = itemView.findViewById(R.id.tv_solution_idea)
            tv_solution_idea.text = smallQuestionMainListBean.smallMainSpikeIdea
        }
        if (smallQuestionMainListBean.smallMainDisputeStatement.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.GONE
        }
        else {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.VISIBLE
            val tv_argument: PracticePlanTextView = itemView.findViewById(R.id.tv_argument)
            tv_argument.text = smallQuestionMainListBean.smallMainDisputeStatement
        }

    }



    /**
     * Prepares the answer area for one sub-question. Type 0 shows an image picker whose taps are
     * delegated to targetFragment.onChoosePicItemTap with this question's index, adapter and path
     * list. Other types show the choice option view and save every selection change. curStartIndex
     * is the current page index, used as the jump target when a single-choice answer is made in
     * plain test mode. Previously saved images or options are restored at the end, so a rebuilt
     * page shows earlier answers.
     */
    private fun initDoView(recordId: Int, curStartIndex: Int, itemView: View, type: Int, content: String, targetFragment: WuXiaTestMaterialQuestionFragment, questionIndex: Int, smallQuestionMainListBean: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean, index: Int, subQuestionStartIndex: Int, subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, isParserTest: Boolean) {
        if (type == 0) {
            val choiceOptionView: PracticePlanTestChoiceOptionView = itemView.findViewById(R.id.cov_options)
            choiceOptionView.visibility = View.GONE
            val images_container: LinearLayout = itemView.findViewById(R.id.ll_images_container)
            images_container.visibility = View.VISIBLE
            val tv_question_title: PracticePlanRichText = itemView.findViewById(R.id.rt_choice_question_content)
            TestUtils.convertExamRichText(tv_question_title, content)
            // imgPaths is the same list object that the adapter and the fragment callback receive,
            // so the fragment and the restore step below change the very list the adapter shows.
            val imgPaths: ArrayList<String> = ArrayList<String>()
            val adapter = ImagePickerAdapter(context, imgPaths, 12)
            adapter.setOnItemClickListener(object : ImagePickerAdapter.OnRecyclerViewItemClickListener{
                override fun onItemClick(v: View, position: Int) {
                    targetFragment.onChoosePicItemTap(position, questionIndex, adapter, imgPaths)
                }
            })

            // Images are laid out four per row.
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).layoutManager = GridLayoutManager(context, 4)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).setHasFixedSize(true)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).adapter = adapter
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isNestedScrollingEnabled = false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isFocusableInTouchMode = false
            //展示历史答案
            val detail = TestAnswerListUtils.getAnswerDetail(recordId, questionIndex)
            // Saved image paths replace the empty list's contents in place, rather than assigning
            // a new list, so the adapter and callback keep pointing at the same object.
            if (detail.mSelImageList.isNotEmpty()) {
                imgPaths.clear()
                imgPaths.addAll(detail.mSelImageList)
                adapter.setImages(imgPaths)
            }

        }
        else {
            val choiceOptionView: PracticePlanTestChoiceOptionView = itemView.findViewById(R.id.cov_options)
            choiceOptionView.visibility = View.VISIBLE
            val images_container: LinearLayout = itemView.findViewById(R.id.ll_images_container)
            images_container.visibility = View.GONE
            val tv_question_title: PracticePlanRichText = itemView.findViewById(R.id.rt_choice_question_content)
            TestUtils.convertExamRichText(tv_question_title, content)
            // Types 1 and 3 pass true to setData, and types 2 and 4 pass false. A type outside 1
            // to 4 leaves the option view without data.
            when(type) {
                1 -> {
                    //判断题 对 错
                    itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).setData(true, smallQuestionMainListBean.examV2SmallQuestionOptionList)
                }
                2 -> {
                    //单选
                    itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).setData(false, smallQuestionMainListBean.examV2SmallQuestionOptionList)
                }
                3 -> {
                    //多选
                    itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).setData(true, smallQuestionMainListBean.examV2SmallQuestionOptionList)
                }
                4 -> {
                    //不定项
                    itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).setData(false, smallQuestionMainListBean.examV2SmallQuestionOptionList)
                }
            }
            itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).setOnCheckChangeListener(object : PracticePlanTestChoiceOptionView.OnCheckChangeListener{
                override fun onCheckChange(selectedOption: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                    // Selected options are reduced to their names and sorted, so picking C and
                    // then A stores ["A","C"] whatever the click order. The key
                    // subQuestionStartIndex + index equals questionIndex, which is the key used to
                    // read the answer back below.
                    val tempList = selectedOption.mapTo(ArrayList<String>()) { it.smallOptionName }
                    tempList.sort()
                    TestAnswerListUtils.putAnswer(recordId, subQuestionStartIndex + index, tempList)
                    // The jump broadcast fires only in plain test mode and only when the option
                    // view reports single-choice. It targets question questionIndex + 1. The page
                    // stays curStartIndex unless this is the last sub-question: with 3
                    // sub-questions, index 2 moves to curStartIndex + 1.
                    if (itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).isOptionSingle && !isParserTest) {//实际测试模式才有能跳转
                        TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(
                            -1,
                            questionIndex + 1,
                            if (index == subQuestionList.size - 1) curStartIndex + 1 else curStartIndex
                        )
                        )
                    }
                }
            })
            // Restored after the listener is set. Whether setCheck triggers onCheckChange, and so
            // stores the answer again, depends on PracticePlanTestChoiceOptionView.
            val answer = TestAnswerListUtils.getAnswer(recordId, questionIndex)
            if (answer.isNotEmpty()) {
                itemView.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options).setCheck(answer)
            }
        }
    }

    /**
     * Builds read-only review pages from a finished record, replacing any current pages just as
     * setTestData does. Subjective questions (type 0) show the user's uploaded images from
     * examV2UserAnswer. Objective questions show the correct answer, the stored time in seconds,
     * the statistics, and the option list marked with the answer that TestRecordAnswerListUtils
     * returns for recordId and the absolute index.
     */
    fun setParseData(recordId: Int, pageIndex: Int, subQuestionStartIndex: Int, subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>) {
        val viewList = arrayListOf<View>()
        subQuestionList.forEachIndexed { index, smallQuestionMainListBean ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_wu_xia_parse_bottom_drawer, null)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).layoutManager = LinearLayoutManager(context)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).layoutManager = LinearLayoutManager(context)
            (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isNestedScrollingEnabled = false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isFocusableInTouchMode = false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).requestFocus() //取消rv自动获取焦点
            (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).isNestedScrollingEnabled = false
            val rawIndex = index + subQuestionStartIndex
            val content = smallQuestionMainListBean.smallMainQuestionContent
            if (smallQuestionMainListBean.smallMainType == 0) {
                //主观题
                itemView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE
                val tv_question_title: PracticePlanRichText = itemView.findViewById(R.id.rt_record_choice_question_content)
                TestUtils.convertExamRichText(tv_question_title, content)
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).layoutManager = GridLayoutManager(context, 4)
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).setHasFixedSize(true)
                val imgPaths = arrayListOf<String>()
                // The comma-separated answer content is split into image paths. A null user answer
                // or null content adds nothing, which leads to the "no picture" text. An empty
                // string still splits into one empty element, so the image list is then shown.
                smallQuestionMainListBean.examV2UserAnswer?.userAnswerContent?.split(",")?.forEach {
                    imgPaths.add(it)
                }
                //如果这里没有图片 显示无照片
                if (imgPaths.isEmpty()) {
                    itemView.findViewById<PracticePlanTextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility = View.GONE
                }
                else {
                    itemView.findViewById<PracticePlanTextView>(R.id.tv_no_pic).visibility = View.GONE
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility = View.VISIBLE
                    val adapter = WuXiaRecordImageAdapter(context, imgPaths)
                    adapter.setOnItemClickListener(object : WuXiaRecordImageAdapter.OnRecyclerViewItemClickListener{
                        override fun onItemClick(v: View, position: Int) {
                            // The photo viewer gets the full comma-joined string plus the tapped
                            // position, not just the one path.
                            TestPhotoActivity.startAction(context, smallQuestionMainListBean.examV2UserAnswer.userAnswerContent, position, false)
                        }
                    })
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).adapter = adapter
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isNestedScrollingEnabled = false
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isFocusableInTouchMode = false
                }
            }
            else {
                //客观题
                itemView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.VISIBLE
                val tv_question_title: PracticePlanRichText = itemView.findViewById(R.id.rt_record_choice_question_content)
                TestUtils.convertExamRichText(tv_question_title, content)
                itemView.findViewById<PracticePlanTextView>(R.id.tv_record_correct_answer).text = smallQuestionMainListBean.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")
                val detail = smallQuestionMainListBean.examV2UserAnswer
                val tv_answer_time: PracticePlanTextView = itemView.findViewById(R.id.tv_record_answer_time)
                // userAnswerAnswerTime is shown as-is with "秒" appended. It is not divided by 1000
                // as in initParserView, and a missing user answer shows "未答".
                tv_answer_time.text = if (detail != null) "${detail.userAnswerAnswerTime}秒" else "未答"
                val tv_common_error_answer: PracticePlanTextView = itemView.findViewById(R.id.tv_record_common_error_answer)
                tv_common_error_answer.text = if (smallQuestionMainListBean.smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) "无" else smallQuestionMainListBean.smallMainEasyWrongItem.replace(",", "")
                val tv_difficulty: PracticePlanTextView = itemView.findViewById(R.id.tv_record_difficulty)
                tv_difficulty.text =
                    TestUtils.getDifficultyByCode(smallQuestionMainListBean.smallMainDifficult)
                val tv_total_answer_time: PracticePlanTextView = itemView.findViewById(R.id.tv_record_total_answer_time)
                tv_total_answer_time.text = "${if (smallQuestionMainListBean.smallMainNumberOfExercises.isNullOrBlank()) "1" else smallQuestionMainListBean.smallMainNumberOfExercises}次"
                val tv_answer_correct_rate: PracticePlanTextView = itemView.findViewById(R.id.tv_record_answer_correct_rate)
                tv_answer_correct_rate.text = if (smallQuestionMainListBean.smallMainCorrectRate.isNullOrBlank()) "无" else (NumberUtils.formatDecimal(smallQuestionMainListBean.smallMainCorrectRate.toFloat() * 100, 2) + "%")
                var userAnswerContent = ""
                // Entries are concatenated with no separator, exactly as in initParserView, so the
                // option adapter gets the same kind of string in both modes.
                TestRecordAnswerListUtils.getAnswer(recordId, rawIndex).forEach {
                    userAnswerContent += it
                }
                val myAdapter = WuXiaTestLookParserOptionAdapter(
                    context,
                    smallQuestionMainListBean.smallMainRightOption,
                    userAnswerContent
                )
                myAdapter.setData(smallQuestionMainListBean.examV2SmallQuestionOptionList)
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).adapter =
                    myAdapter
                val tvUserAnswer: PracticePlanTextView = itemView.findViewById(R.id.tv_record_user_answer)
                tvUserAnswer.text = userAnswerContent.ifBlank { "未答" }
            }
            val tv_question_parser: PracticePlanRichText = itemView.findViewById(R.id.tv_record_question_parser)
            TestUtils.convertExamRichText(
                tv_question_parser,
                if (smallQuestionMainListBean.smallMainAnalysis.isNullOrBlank()) "无" else smallQuestionMainListBean.smallMainAnalysis,
                R.color.TextLite
            )

            if (smallQuestionMainListBean.smallMainVideoAnalysisAddress.isNullOrBlank()) {
                val ll_parser_video_analyze_container: LinearLayout =
                    itemView.findViewById(R.id.ll_video_analyze_container)
                ll_parser_video_analyze_container.visibility = View.GONE
            }
            else {
                itemView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility = View.VISIBLE
                val tv_show_video_analyze: PracticePlanTextView =
                    itemView.findViewById(R.id.tv_record_show_video_analyze)
                tv_show_video_analyze.setOnClickListener {
                    TestVideoActivity.startAction(
                        context,
                        smallQuestionMainListBean.smallMainVideoAnalysisAddress ?: ""
                    )
                }
            }
            // Same exam-point formatting as in initParserView: "|null" removed, markers turned
            // into line breaks, commas turned into " > ".
            val text  =
                smallQuestionMainListBean.smallMainExampointPathName?.replace("|null", "")
            if (text.isNullOrBlank()) {
                val tv_exam_point: PracticePlanRichText = itemView.findViewById(R.id.tv_record_exam_point)
                tv_exam_point.text = "无"
            }
            else {
                //更改动态考点显示
                val sb =  if (text.startsWith("|考点,")) { text.substring(4).replace("|考点,", "<br>").replace(",", " > ") } else text.replace("|考点,", "<br>").replace(",", " > ")
                TestUtils.convertExamRichText(itemView.findViewById<PracticePlanRichText>(R.id.tv_record_exam_point), sb, R.color.ColorMain)
            }
            if (smallQuestionMainListBean.smallMainSpikeIdea.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility = View.GONE
            }
            else {
                itemView.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility = View.VISIBLE
                val tv_solution_idea: PracticePlanTextView = itemView.findViewById(R.id.tv_record_solution_idea)
                tv_solution_idea.text = smallQuestionMainListBean.smallMainSpikeIdea
            }
            if (smallQuestionMainListBean.smallMainDisputeStatement.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility = View.GONE
            }
            else {
                itemView.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility = View.VISIBLE
                val tv_argument: PracticePlanTextView = itemView.findViewById(R.id.tv_record_argument)
                tv_argument.text = smallQuestionMainListBean.smallMainDisputeStatement
            }
            viewList.add(itemView)
        }
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * Saves the result of an image upload as the answer for one question. The new URLs are joined
     * with commas. In append mode they are added after the first stored entry: "a,b" plus
     * ["c","d"] gives "a,b,c,d", and "a," plus the same gives "a,c,d". In replace mode, or when
     * nothing is stored yet, only the new paths are kept. Either way the adapter's current image
     * items are saved too.
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean, questionIndex: Int, picAdapter: ImagePickerAdapter?, paperId: Int) {
        if (imageUrls.isNotEmpty()) {
            val pathString = imageUrls.joinToString(",")
            val preAnswer = arrayListOf<String>()
            if (append) { //增添
                val tempList = ArrayList(TestAnswerListUtils.getAnswer(paperId, questionIndex))
                if (tempList.isNotEmpty() && tempList.first().isNotEmpty()) {
                    preAnswer.add(if(tempList.first().endsWith(",")) tempList.first() + pathString else tempList.first() + "," + pathString)
                }
                else {
                    preAnswer.add(pathString)
                }
            }
            else {//替换
                preAnswer.add(pathString)
            }
            TestAnswerListUtils.putAnswerWithImageItems(paperId, questionIndex, preAnswer, picAdapter?.images)
        }
        else {
            // An empty upload result stores a null answer but still records the adapter's image
            // items, so the picker state is kept even with no URLs.
            TestAnswerListUtils.putAnswerWithImageItems(paperId, questionIndex, null, picAdapter?.images)
        }
    }

    /**
     * Ignored when no pages have been built yet or when the index falls outside 0 until
     * mPageCount, so callers can pass an unchecked index.
     */
    fun jumpToPage(pageIndex: Int) {
        if (mAdapter != null && pageIndex >=0 && pageIndex < mPageCount) {
            mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).currentItem = pageIndex
        }
    }

    /**
     * Shows the position as "cur / total" and the question type title in the drawer header.
     */
    fun setBottomDrawerTitle(title: String, curIndex: Int, totalIndex: Int) {
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text = "$curIndex / $totalIndex"
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text = title
    }

    /**
     * Writes the same two header fields as the three-argument overload, and nothing in its body
     * reads isCorrect or isSubjective.
     */
    fun setBottomDrawerTitle(title: String, curIndex: Int, totalIndex: Int, isCorrect: Boolean, isSubjective: Boolean) {
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text = "$curIndex / $totalIndex"
        mView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text = title
    }

    /**
     * Receives the selected page index and the adapter's page count each time the pager settles on
     * a new page.
     */
    interface OnPageChangeListener {
        fun onPageChange(index: Int, totalSize: Int)
    }
    interface OnHeightChangeListener {
        /**
         * curHeight is the clamped height just applied, and diffHeight is how far the drawer grew
         * in this move (negative when it shrank), or 0 when it was pinned at a bound.
         */
        fun onHeightChangeListener(curHeight: Int, diffHeight: Int)
    }
}
