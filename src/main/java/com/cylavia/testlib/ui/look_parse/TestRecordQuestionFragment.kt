/*
 * Shows the review page for one small question of a finished test record, built from a serialized
 * question bean plus flags in the fragment arguments. newInstance packs those values into a
 * Bundle; onViewCreated then runs initView, which keeps the root view and sets up the option and
 * resource lists, and then initData, which reads the arguments and fills every section. A question
 * with type 0 shows the user's subjective answer, as text or as an image grid. Any other type
 * shows correct-answer statistics and an option list, which resumePreCheck builds from answers
 * stored per record id and question index. The shared sections (analysis, video, exam points,
 * solution idea, extension, dispute) follow, and each one except analysis and exam points is
 * hidden when its text is blank.
 */
package com.cylavia.testlib.ui.look_parse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.ui.look_parse.adapter.RecordImageAdapter
import com.cylavia.testlib.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.cylavia.testlib.ui.photo.TestPhotoActivity
import com.cylavia.testlib.ui.test_video.TestVideoActivity
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.richtext.RichText

/**
 * Lives entirely on the arguments Bundle, so a fragment the system recreates rebuilds the same
 * page from the saved arguments.
 */
class TestRecordQuestionFragment : Fragment() {

    companion object {
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"
        private const val KEY_IS_SINGLE_QUESTION = "KEY_IS_SINGLE_QUESTION"
        private const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"

        /**
         * Factory that stores every input in the arguments; the question bean goes in through
         * putSerializable, so it must stay Serializable.
         */
        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            questionIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
            isSingle: Boolean,
            isSLAndZYCategoryTest: Boolean
        ): TestRecordQuestionFragment {
            val fragment = TestRecordQuestionFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            bundle.putSerializable(KEY_QUESTION, question)
            bundle.putBoolean(KEY_IS_SINGLE_QUESTION, isSingle)
            bundle.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Root view kept by initView; initData and resumePreCheck look up all their children through
     * it, so it must be set before either runs.
     */
    private lateinit var mContentView: View

    /**
     * Assigned only when the arguments hold a question; click listeners and resumePreCheck read it
     * later, so they are reached only after that assignment.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean

    private var mQuestionIndex: Int = 0

    /**
     * Read-only view of the question index, exposed for code outside this fragment.
     */
    val questionIndex: Int
        get() = mQuestionIndex

    private var mIsSingleQuestion: Boolean = false

    private var mIsSLAndZYCategoryTest: Boolean = false

    private var mRecordId: Int = 0

    private var mPageIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_test_record_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initData touches the lateinit mContentView, which would throw
        // UninitializedPropertyAccessException if initView had not run first.
        initView(view)
        initData()
    }

    private fun initView(contentView: View) {
        this.mContentView = contentView

        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_options).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).layoutManager = LinearLayoutManager(context)
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // With nested scrolling off, the list does not run its own nested scroll and scrolls with
        // the enclosing page.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isNestedScrollingEnabled = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_options).requestFocus()
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isNestedScrollingEnabled = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).requestFocus()
    }

    private fun initData() {
        // Each value falls back to false or 0 only when there is no arguments Bundle at all; a
        // missing key also yields the Bundle default of false or 0.
        mIsSingleQuestion = arguments?.getBoolean(KEY_IS_SINGLE_QUESTION) ?: false
        mIsSLAndZYCategoryTest = arguments?.getBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST) ?: false
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // A missing or null question skips the whole body, leaving the layout's default state and
        // mQuestion unassigned.
        val question = arguments?.getSerializable(KEY_QUESTION) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean?
        if (question != null) {
            this.mQuestion = question
            val questionContent = question.smallMainQuestionContent
            // 主观题
            if (question.smallMainType == 0) {
                // In single-question mode the subjective user-answer block is hidden completely.
                if (mIsSingleQuestion) {
                    mContentView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility =
                        View.GONE
                } else {
                    mContentView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility =
                        View.VISIBLE
                }
                mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                    View.GONE

                TestUtils.convertExamRichText(
                    mContentView.findViewById<RichText>(R.id.rt_choice_question_content),
                    questionContent
                )
                val userAnswer = question.examV2UserAnswer?.userAnswerContent

                // For this category the answer is shown as plain text and the image grid is always
                // hidden; otherwise the answer is read as comma-separated image entries.
                if (mIsSLAndZYCategoryTest) {
                    // A null, empty or whitespace-only answer shows the "no picture" label in
                    // place of the text.
                    if (userAnswer.isNullOrBlank()) {
                        mContentView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                        mContentView.findViewById<TextView>(R.id.tv_subjective_user_answer).visibility = View.GONE
                    } else {
                        mContentView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                        mContentView.findViewById<TextView>(R.id.tv_subjective_user_answer).visibility = View.VISIBLE
                        mContentView.findViewById<TextView>(R.id.tv_subjective_user_answer).text = mQuestion.examV2UserAnswer.userAnswerContent
                    }
                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).visibility = View.GONE
                } else {
                    // Four columns per row; fixed size is declared because the grid's size does
                    // not depend on its content.
                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).layoutManager =
                        GridLayoutManager(context, 4)
                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).setHasFixedSize(true)
                    // 主观题图片
                    val imageList = arrayListOf<String>()
                    // Each comma-separated piece becomes one cell, e.g. "a.jpg,b.jpg" gives two
                    // cells; a null answer leaves the list empty.
                    userAnswer?.let {
                        for (item in it.split(",")) {
                            imageList.add(item)
                        }
                    }

                    if (imageList.isEmpty()) {
                        mContentView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).visibility = View.GONE
                    } else {
                        mContentView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).visibility = View.VISIBLE
                        val adapter = RecordImageAdapter(context, imageList)
                        adapter.setOnItemClickListener(object : RecordImageAdapter.OnRecyclerViewItemClickListener {
                            override fun onItemClick(v: View, position: Int) {
                                // Passes the full comma-joined answer string and the tapped cell's
                                // position, not just the tapped entry.
                                TestPhotoActivity.startAction(context, mQuestion.examV2UserAnswer.userAnswerContent, position, false)
                            }
                        })
                        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).adapter = adapter
                        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isNestedScrollingEnabled = false
                        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isFocusableInTouchMode = false
                    }
                }
            } else {
                TestUtils.convertExamRichText(
                    mContentView.findViewById<RichText>(R.id.rt_choice_question_content),
                    questionContent
                )
                mContentView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility =
                    View.GONE
                // 正确答案选项
                val options = question.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")
                // 总答题次数
                var answeredNum = question.smallMainNumberOfExercises
                // A missing or blank exercise count falls back to "1", so the label reads "1次".
                if (answeredNum.isNullOrBlank()) {
                    answeredNum = "1"
                }
                val totalAnswerTimes = answeredNum + "次"
                val correctRate = question.smallMainCorrectRate
                // The rate is parsed as a float fraction and scaled to percent, e.g. "0.856"
                // becomes 85.6 before two-decimal formatting and the "%" suffix; a blank rate
                // shows "无", and a non-numeric one throws NumberFormatException.
                val totalCorrectRate = if (correctRate.isNullOrBlank()) "无" else {
                    NumberUtils.formatDecimal(correctRate.toFloat() * 100, 2) + "%"
                }
                // Single-question mode uses a compact block with only the correct answer, total
                // attempts and correct rate; the full block also shows answer time, common wrong
                // choice and difficulty.
                if (mIsSingleQuestion) {
                    mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility =
                        View.VISIBLE
                    mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                        View.GONE

                    mContentView.findViewById<TextView>(R.id.tv_correct_answer_single).text =
                        options
                    mContentView.findViewById<TextView>(R.id.tv_total_answer_time_single).text =
                        totalAnswerTimes
                    mContentView.findViewById<TextView>(R.id.tv_answer_correct_rate_single).text =
                        totalCorrectRate
                } else {
                    mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility =
                        View.GONE
                    mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                        View.VISIBLE

                    mContentView.findViewById<TextView>(R.id.tv_correct_answer).text =
                        options
                    val examV2UserAnswer = question.examV2UserAnswer
                    // Answer time is shown in seconds with a "秒" suffix; when no user answer
                    // object exists the label reads "未答".
                    mContentView.findViewById<TextView>(R.id.tv_answer_time).text =
                        if (examV2UserAnswer != null) {
                            examV2UserAnswer.userAnswerAnswerTime.toString() + "秒"
                        } else {
                            "未答"
                        }
                    mContentView.findViewById<TextView>(R.id.tv_common_error_answer).text =
                        if (question.smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) "无"
                        else question.smallMainEasyWrongItem.replace(",", "")
                    mContentView.findViewById<TextView>(R.id.tv_difficulty).text =
                        TestUtils.getDifficultyByCode(question.smallMainDifficult)
                    mContentView.findViewById<TextView>(R.id.tv_total_answer_time).text =
                        totalAnswerTimes
                    mContentView.findViewById<TextView>(R.id.tv_answer_correct_rate).text =
                        totalCorrectRate
                }

                // Runs only for objective questions, after mQuestion has been assigned above.
                resumePreCheck()
            }

            // 解析
            val analysis = question.smallMainAnalysis
            // Falls back to "无" when the analysis is null or blank, so this section is always
            // shown.
            TestUtils.convertExamRichText(
                mContentView.findViewById<RichText>(R.id.tv_question_parser),
                if (analysis.isNullOrBlank()) "无" else question.smallMainAnalysis,
                R.color.TextLite
            )
            // 视频解析
            val videoUrl = question.smallMainVideoAnalysisAddress
            // The video section appears only when an address exists; the click handler reads the
            // address again from mQuestion and passes "" if it is null.
            if (videoUrl.isNullOrBlank()) {
                mContentView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                    View.GONE
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                    View.VISIBLE
                mContentView.findViewById<TextView>(R.id.tv_show_video_analyze)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            TestVideoActivity.startAction(
                                activity,
                                mQuestion.smallMainVideoAnalysisAddress ?: ""
                            )
                        }
                    })
            }

            // 考点
            val keyWord = question.smallMainExampointPathName?.replace("|null,", "")
            // Every "|null," segment is removed first, so a path made only of such segments counts
            // as blank and shows "无".
            if (keyWord.isNullOrBlank()) {
                mContentView.findViewById<RichText>(R.id.tv_exam_point).text = "无"
            } else {
                // Drops a leading "|考点," (four characters), then turns each later "|考点," into a
                // line break and each comma into " > ", e.g. "|考点,A,B|考点,C" becomes "A > B<br>C".
                var fixKeyWord = if (keyWord.startsWith("|考点,")) keyWord.substring(4) else keyWord
                fixKeyWord =
                    fixKeyWord.replace("|考点,", "<br>").replace(",", " > ")
                TestUtils.convertExamRichText(
                    mContentView.findViewById<RichText>(R.id.tv_exam_point),
                    fixKeyWord,
                    R.color.ColorMain
                )
            }

            // 解题思路
            val solutionIdea = question.smallMainNewSpikeIdea.let {
                // Prefers the new solution idea and falls back to the older field when the new one
                // is null or blank.
                if (it.isNullOrBlank()) question.smallMainSpikeIdea else question.smallMainNewSpikeIdea
            }
            if (solutionIdea.isNullOrBlank()) {
                mContentView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility =
                    View.GONE
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility =
                    View.VISIBLE
                TestUtils.convertExamRichText(
                    mContentView.findViewById<RichText>(R.id.tv_solution_idea),
                    solutionIdea,
                    R.color.TextLite
                )
            }

            // 拓展
            val expansionContent = question.smallMainExtendedContent
            if (expansionContent.isNullOrBlank()) {
                mContentView.findViewById<LinearLayout>(R.id.ll_extend_container).visibility =
                    View.GONE
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_extend_container).visibility =
                    View.VISIBLE
                TestUtils.convertExamRichText(
                    mContentView.findViewById<RichText>(R.id.tv_extend),
                    expansionContent,
                    R.color.TextLite
                )
            }

            // 争议说明
            val statementOfDispute = question.smallMainDisputeStatement
            if (statementOfDispute.isNullOrBlank()) {
                mContentView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility =
                    View.GONE
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility =
                    View.VISIBLE
                mContentView.findViewById<TextView>(R.id.tv_argument).text =
                    statementOfDispute
            }
        }
    }

    private fun resumePreCheck() {
        // Answers are looked up by record id and question index, so both must match the values
        // used when the answers were stored.
        val answerList = TestRecordAnswerListUtils.getAnswer(mRecordId, mQuestionIndex)
        var answer = ""
        if (answerList.isNotEmpty()) {
            // Joins the stored pieces with no separator, e.g. ["A","C"] gives "AC"; an empty list
            // leaves "".
            for (item in answerList) {
                answer += item
            }
        }

        // The adapter gets the raw correct-option string, not the stripped form shown in the
        // label, together with the joined user answer.
        val answerAdapter =
            TestLookParserOptionAdapter(context, mQuestion.smallMainRightOption, answer)
        answerAdapter.setData(mQuestion.examV2SmallQuestionOptionList)
        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_options).adapter = answerAdapter
        // A blank joined answer is shown as "未答".
        mContentView.findViewById<TextView>(R.id.tv_user_answer).text = if (answer.isBlank()) "未答" else answer
    }
}
