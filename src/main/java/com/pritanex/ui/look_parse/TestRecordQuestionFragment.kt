/*
 * Shows one answered question from a saved test record: the question text, the correct and
 * recorded answers, statistics and the analysis sections below them. A caller builds it through
 * newInstance, which packs the record id, the indexes, the question bean and two display flags
 * into the arguments bundle. onViewCreated then sets up the lists in initView and reads that
 * bundle back in initData. initData chooses the option layout or the subjective layout by the
 * question type, and for option questions calls resumePreCheck, which loads the stored answer for
 * this record and question index into the options adapter. The later sections are each hidden or
 * given a placeholder when their source field is blank.
 */
package com.pritanex.ui.look_parse

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.ui.look_parse.adapter.RecordImageAdapter
import com.pritanex.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.pritanex.ui.photo.TestPhotoActivity
import com.pritanex.ui.test_video.TestVideoActivity
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import kotlinx.android.synthetic.main.fragment_test_record_question.view.*

class TestRecordQuestionFragment : Fragment() {

    // Root view of the inflated layout. initView assigns it before initData runs, and every view
    // lookup in initData and resumePreCheck goes through it.
    private lateinit var mContentView: View

    // When true, the compact single-question statistics block is shown, and the subjective answer
    // block stays hidden.
    private var mIsSingleQuestion: Boolean = false

    // For subjective questions, true shows the recorded answer as text, and false shows it as a
    // grid of images.
    private var mIsSLAndZYCategoryTest: Boolean = false

    private var mRecordId: Int = 0

    private var mPageIndex: Int = 0

    // Passed to TestRecordAnswerListUtils.getAnswer to look up the stored answer for this
    // question. It is also returned by getQuestionIndex.
    private var mQuestionIndex: Int = 0

    // Assigned only when the arguments hold a SmallQuestionMainListBean. resumePreCheck and the
    // click listeners read it later.
    private lateinit var mQuestion: SmallQuestionMainListBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_test_record_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because it sets mContentView, which initData reads on every
        // line.
        initView(view)
        initData()
    }

    private fun initView(contentView: View) {
        mContentView = contentView
        // Both lists get a vertical linear layout. Change animations are turned off so that
        // rebinding an item does not cross-fade. Nested scrolling is turned off so the lists move
        // with the outer scrolling container.
        contentView.rv_options.layoutManager = LinearLayoutManager(context)
        contentView.rv_exam_resource.layoutManager = LinearLayoutManager(context)
        (contentView.rv_options.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.rv_options.isNestedScrollingEnabled = false
        contentView.rv_options.isFocusableInTouchMode = false
        contentView.rv_options.requestFocus()
        (contentView.rv_exam_resource.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.rv_exam_resource.isNestedScrollingEnabled = false
        contentView.rv_exam_resource.isFocusableInTouchMode = false
        contentView.rv_exam_resource.requestFocus()
    }

    private fun initData() {
        mIsSingleQuestion = arguments?.getBoolean(KEY_IS_SINGLE_QUESTION) ?: false
        mIsSLAndZYCategoryTest = arguments?.getBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST) ?: false
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // If the question argument is missing or of another type, initData returns here and the
        // rest of the screen is never filled.
        mQuestion = arguments?.getSerializable(KEY_QUESTION) as? SmallQuestionMainListBean ?: return
        val questionContent = mQuestion.smallMainQuestionContent
        val categoryType = mQuestion.smallMainType
        // The saved size setting chooses the question text size: 0 gives x20, 1 gives x30, and any
        // other value gives x40. COMPLEX_UNIT_PX is used because getDimension already returns
        // pixels.
        when (SpUtils.getTestSize()) {
            0 -> mContentView.rt_choice_question_content.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(com.nzh.common.R.dimen.x20)
            )
            1 -> mContentView.rt_choice_question_content.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(com.nzh.common.R.dimen.x30)
            )
            else -> mContentView.rt_choice_question_content.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(com.nzh.common.R.dimen.x40)
            )
        }
        // Types 0, 5 and 7 are subjective questions; everything else has options
        if (categoryType != 0
            && categoryType != 5
            && categoryType != 7
        ) {
            TestUtils.convertExamRichText(mContentView.rt_choice_question_content, questionContent)
            mContentView.ll_user_subjective_answer_container.visibility = View.GONE
            // Commas, backslashes and double quotes are removed for display, so a stored value of
            // "A,B" is shown as AB. A null right option is shown as "0".
            val correctAnswer = if (mQuestion.smallMainRightOption != null) {
                mQuestion.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")
            } else {
                "0"
            }
            val practiceCount = if (mQuestion.smallMainNumberOfExercises.isNullOrBlank()) {
                "1"
            } else {
                mQuestion.smallMainNumberOfExercises
            }
            val totalTime = "${practiceCount}次"
            // The stored rate is treated as a fraction and multiplied by 100. For example, 0.5
            // becomes 50, which is formatted with two as the decimal argument and then given a
            // percent sign. A blank rate shows a placeholder.
            val correctRate = if (mQuestion.smallMainCorrectRate.isNullOrBlank()) {
                "无"
            } else {
                "${NumberUtils.formatDecimal(mQuestion.smallMainCorrectRate.toFloat() * 100, 2)}%"
            }
            if (mIsSingleQuestion) {
                mContentView.ll_user_answer_container_single.visibility = View.VISIBLE
                mContentView.ll_user_answer_container.visibility = View.GONE
                mContentView.tv_correct_answer_single.text = correctAnswer
                mContentView.tv_total_answer_time_single.text = totalTime
                mContentView.tv_answer_correct_rate_single.text = correctRate
            } else {
                mContentView.ll_user_answer_container_single.visibility = View.GONE
                mContentView.ll_user_answer_container.visibility = View.VISIBLE
                mContentView.tv_correct_answer.text = correctAnswer
                // Shows the recorded answer time in seconds, or a placeholder when there is no
                // user answer object.
                mContentView.tv_answer_time.text = mQuestion.examV2UserAnswer?.let { "${it.userAnswerAnswerTime}秒" } ?: "未答"
                // The commonly wrong item has its commas removed. The placeholder is shown when
                // nothing but commas or whitespace is left.
                mContentView.tv_common_error_answer.text = if (mQuestion.smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) {
                    "无"
                } else {
                    mQuestion.smallMainEasyWrongItem.replace(",", "")
                }
                mContentView.tv_difficulty.text = TestUtils.getDifficultyByCode(mQuestion.smallMainDifficult)
                mContentView.tv_total_answer_time.text = totalTime
                mContentView.tv_answer_correct_rate.text = correctRate
            }
            resumePreCheck()
        } else {
            if (mIsSingleQuestion) {
                mContentView.ll_user_subjective_answer_container.visibility = View.GONE
            } else {
                mContentView.ll_user_subjective_answer_container.visibility = View.VISIBLE
            }
            mContentView.ll_user_answer_container.visibility = View.GONE
            TestUtils.convertExamRichText(mContentView.rt_choice_question_content, questionContent)
            val userAnswer = mQuestion.examV2UserAnswer?.userAnswerContent
            // In this mode the recorded answer content is shown as plain text. The image grid is
            // always hidden.
            if (mIsSLAndZYCategoryTest) {
                if (userAnswer.isNullOrBlank()) {
                    mContentView.tv_no_pic.visibility = View.VISIBLE
                    mContentView.tv_subjective_user_answer.visibility = View.GONE
                } else {
                    mContentView.tv_no_pic.visibility = View.GONE
                    mContentView.tv_subjective_user_answer.visibility = View.VISIBLE
                    mContentView.tv_subjective_user_answer.text = mQuestion.examV2UserAnswer?.userAnswerContent
                }
                mContentView.rv_images.visibility = View.GONE
            } else {
                // 用户的答案
                mContentView.rv_images.layoutManager = GridLayoutManager(context, 4)
                mContentView.rv_images.setHasFixedSize(true)
                val allList = ArrayList<String>()
                // The answer content is treated as a comma-separated list, so "a.jpg,b.jpg"
                // becomes two grid items. A non-null empty string splits into one empty element,
                // so the list is empty only when the content is null.
                userAnswer?.split(",")?.forEach {
                    allList.add(it)
                }
                if (allList.isEmpty()) {
                    mContentView.tv_no_pic.visibility = View.VISIBLE
                    mContentView.rv_images.visibility = View.GONE
                } else {
                    mContentView.tv_no_pic.visibility = View.GONE
                    mContentView.rv_images.visibility = View.VISIBLE
                    val adapter = RecordImageAdapter(
                        context,
                        allList
                    )
                    // A tap opens the photo viewer with the whole comma-joined answer string and
                    // the index of the tapped image.
                    adapter.setOnItemClickListener { _, index ->
                        TestPhotoActivity.startAction(
                            context,
                            mQuestion.examV2UserAnswer.userAnswerContent, index, false
                        )
                    }
                    mContentView.rv_images.adapter = adapter
                    mContentView.rv_images.isNestedScrollingEnabled = false
                    mContentView.rv_images.isFocusableInTouchMode = false
                }
            }
        }
        // The analysis section is always visible. It shows a placeholder when the analysis is
        // blank.
        TestUtils.convertExamRichText(
            mContentView.tv_question_parser,
            if (mQuestion.smallMainAnalysis.isNullOrBlank()) {
                "无"
            } else {
                mQuestion.smallMainAnalysis
            }, com.cylavia.core.R.color.Black)
        val videoUrl = mQuestion.smallMainVideoAnalysisAddress
        if (videoUrl.isNullOrBlank()) {
            mContentView.ll_video_analyze_container.visibility = View.GONE
        } else {
            mContentView.ll_video_analyze_container.visibility = View.VISIBLE
            mContentView.tv_show_video_analyze.setOnClickListener {
                // An empty string is passed when the address is null. The listener is attached
                // only when the address was non-blank at bind time.
                TestVideoActivity.startAction(activity, mQuestion.smallMainVideoAnalysisAddress ?: "")
            }
        }
        // The path uses a marker before each group and commas between levels. For example,
        // "|考点,A,B|考点,C" first loses every "|null," segment. Because it starts with the
        // four-character marker, substring(4) drops that leading marker. Remaining markers become
        // <br> and commas become " > ", which gives "A > B<br>C".
        val examPointPath = mQuestion.smallMainExampointPathName?.replace("|null,", "")
        if (examPointPath.isNullOrBlank()) {
            mContentView.tv_exam_point.text = "无"
        } else {
            val exp = if (examPointPath.startsWith("|考点,")) {
                examPointPath.substring(4).replace("|考点,", "<br>").replace(",", " > ")
            } else {
                examPointPath.replace("|考点,", "<br>").replace(",", " > ")
            }
            TestUtils.convertExamRichText(mContentView.tv_exam_point, exp, com.nzh.repository.R.color.ColorMain)
        }
        // The newer solution idea is used when it is present. Otherwise the older field is used.
        // The section is hidden only when both are blank.
        val spikeIdea = if (mQuestion.smallMainNewSpikeIdea.isNullOrBlank()) {
            mQuestion.smallMainSpikeIdea
        } else {
            mQuestion.smallMainNewSpikeIdea
        }
        if (spikeIdea.isNullOrBlank()) {
            mContentView.ll_solution_idea_container.visibility = View.GONE
        } else {
            mContentView.ll_solution_idea_container.visibility = View.VISIBLE
            TestUtils.convertExamRichText(mContentView.tv_solution_idea, spikeIdea, R.color.TextLite)
        }
        if (mQuestion.smallMainExtendedContent.isNullOrBlank()) {
            mContentView.ll_extend_container.visibility = View.GONE
        } else {
            mContentView.ll_extend_container.visibility = View.VISIBLE
            TestUtils.convertExamRichText(
                mContentView.tv_extend,
                mQuestion.smallMainExtendedContent,
                R.color.TextLite
            )
        }
        val argument = mQuestion.smallMainDisputeStatement
        if (argument.isNullOrBlank()) {
            mContentView.ll_argument_container.visibility = View.GONE
        } else {
            mContentView.ll_argument_container.visibility = View.VISIBLE
            mContentView.tv_argument.text = argument
        }
    }

    // Fills the option list from the locally stored answer for this record and question index. The
    // stored elements are joined in order without separators, so a stored ["A", "C"] becomes AC.
    private fun resumePreCheck() {
        val answer = TestRecordAnswerListUtils.getAnswer(mRecordId, mQuestionIndex)
        var preAnswer = ""
        if (answer.isNotEmpty()) {
            for (i in answer) {
                preAnswer += i
            }
        }
        val correct = if (mQuestion.smallMainRightOption != null) mQuestion.smallMainRightOption else "0"
        val adapter = TestLookParserOptionAdapter(requireContext(), correct, preAnswer, mQuestion.smallMainType)
        adapter.setData(mQuestion.examV2SmallQuestionOptionList)
        mContentView.rv_options.adapter = adapter
        // A blank joined answer is shown as the unanswered placeholder.
        mContentView.tv_user_answer.text = if (preAnswer.isBlank()) "未答" else preAnswer
    }

    // Returns the index read from the arguments. It is 0 until onViewCreated has run initData.
    fun getQuestionIndex(): Int = mQuestionIndex

    companion object {

        /**
         * These keys link newInstance to initData. Each value written there is read back under the
         * same key.
         */
        private const val KEY_IS_SINGLE_QUESTION = "KEY_IS_SINGLE_QUESTION"

        private const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"

        private const val KEY_QUESTION = "KEY_QUESTION"

        private const val KEY_RECORD_ID = "KEY_RECORD_ID"

        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"

        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"

        /**
         * Creates the fragment with all of its state stored in the arguments bundle. The question
         * bean is stored as Serializable, and initData casts it back.
         */
        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            questionIndex: Int,
            question: SmallQuestionMainListBean,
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
}
