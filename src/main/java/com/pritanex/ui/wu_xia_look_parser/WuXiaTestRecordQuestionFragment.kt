/*
 * Shows one answered question from a test record as a read-only review page. A host creates it
 * with newInstance, which stores the record id, page index, question index and serialized question
 * in the arguments. onViewCreated then sets up the lists in initView and reads the arguments back
 * in initData. Subjective questions show the user's uploaded images in a grid. Every other type
 * shows the correct answer, timing and statistics, and resumePreCheck rebuilds the user's chosen
 * options. Both paths finish with the shared analysis, video, exam point, solution idea and
 * dispute sections, each shown or hidden depending on whether its field is blank.
 */
package com.pritanex.ui.wu_xia_look_parser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.ui.look_parse.adapter.RecordImageAdapter
import com.pritanex.ui.photo.TestPhotoActivity
import com.pritanex.ui.test_video.TestVideoActivity
import com.pritanex.ui.wu_xia_look_parser.adapter.WuXiaTestLookParserOptionAdapter
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import kotlinx.android.synthetic.main.fragment_wu_xia_test_record_question.view.*

class WuXiaTestRecordQuestionFragment : Fragment() {

    // Filled from the arguments in initData, and stays 0 when an argument is absent.
    private var mRecordId = 0
    private var mPageIndex = 0
    // Passed together with mRecordId to TestRecordAnswerListUtils.getAnswer to look up this
    // question's stored answer.
    private var mQuestionIndex = 0
    // Set in initView before initData uses it, so initData must never run first.
    private lateinit var mContentView: View
    // Assigned only when the question argument deserializes. If it does not, initData returns
    // before reading it.
    private lateinit var mQuestion: SmallQuestionMainListBean

    // Read-only view of the index taken from the arguments, for code outside the fragment.
    val questionIndex: Int
        get() = mQuestionIndex

    companion object {
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"

        /**
         * Data is passed through the arguments bundle rather than fields, so the framework
         * restores it when it recreates the fragment.
         */
        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            questionIndex: Int,
            question: SmallQuestionMainListBean
        ): WuXiaTestRecordQuestionFragment {
            val fragment = WuXiaTestRecordQuestionFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            bundle.putSerializable(KEY_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wu_xia_test_record_question, container, false)
    }

    // The order matters: initView stores mContentView, which initData then uses throughout.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    private fun initView(contentView: View) {
        mContentView = contentView
        contentView.rv_options.layoutManager = LinearLayoutManager(context)
        contentView.rv_exam_resource.layoutManager = LinearLayoutManager(context)
        (contentView.rv_options.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Turned off so these lists do not scroll on their own inside the page's scrolling layout.
        contentView.rv_options.isNestedScrollingEnabled = false
        contentView.rv_options.isFocusableInTouchMode = false
        contentView.rv_options.requestFocus()
        (contentView.rv_exam_resource.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.rv_exam_resource.isNestedScrollingEnabled = false
        contentView.rv_exam_resource.isFocusableInTouchMode = false
        contentView.rv_exam_resource.requestFocus()
    }

    private fun initData() {
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // A missing or wrong-typed question ends binding early and leaves every view in its
        // inflated state.
        mQuestion = arguments?.getSerializable(KEY_QUESTION) as? SmallQuestionMainListBean ?: return
        val questionContent = mQuestion.smallMainQuestionContent
        when (mQuestion.smallMainType) {
            TestAnswerDetailBean.TYPE_SUBJECTIVE -> {
                //主观题
                mContentView.ll_user_subjective_answer_container.visibility = View.VISIBLE
                mContentView.ll_user_answer_container.visibility = View.GONE
                //题目内容
                TestUtils.convertExamRichText(
                    requireView().rt_choice_question_content,
                    questionContent,
                )
                // Images are laid out four per row.
                mContentView.rv_images.layoutManager = GridLayoutManager(context, 4)
                mContentView.rv_images.setHasFixedSize(true)
                val imgUrlData = ArrayList<String>()
                // The user's answer content is a comma-separated list of image URLs. For example,
                // "a.jpg,b.jpg" gives two grid cells.
                val imgUrl = mQuestion.examV2UserAnswer?.userAnswerContent?.split(",")
                imgUrl?.forEach {
                    imgUrlData.add(it)
                }
                if (imgUrlData.isEmpty()) {
                    mContentView.tv_no_pic.visibility = View.VISIBLE
                    mContentView.rv_images.visibility = View.GONE
                } else {
                    mContentView.tv_no_pic.visibility = View.GONE
                    mContentView.rv_images.visibility = View.VISIBLE
                    val imageAdapter = RecordImageAdapter(context, imgUrlData)
                    // The photo screen receives the whole comma-joined string and the tapped
                    // position, not only the single URL.
                    imageAdapter.setOnItemClickListener { _, position ->
                        TestPhotoActivity.startAction(
                            context,
                            mQuestion.examV2UserAnswer.userAnswerContent,
                            position,
                            false
                        )
                    }
                    mContentView.rv_images.adapter = imageAdapter
                    mContentView.rv_images.isNestedScrollingEnabled = false
                    mContentView.rv_images.isFocusableInTouchMode = false
                }
            }

            else -> {
                // For non-subjective questions, the option list and answer summary replace the
                // image section.
                mContentView.ll_user_subjective_answer_container.visibility = View.GONE
                mContentView.ll_user_answer_container.visibility = View.VISIBLE
                TestUtils.convertExamRichText(
                    requireView().rt_choice_question_content,
                    questionContent,
                )
                mContentView.ll_user_subjective_answer_container.visibility = View.GONE
                mContentView.ll_user_answer_container.visibility = View.VISIBLE
                //试题答案内容
                mContentView.tv_correct_answer.text = mQuestion.smallMainRightOption
                    .replace(",", "")
                    .replace("\\", "")
                    .replace("\"", "")
                //回答时长
                val userAnswer = mQuestion.examV2UserAnswer
                // The answer time is shown in seconds when an answer record exists, otherwise the
                // unanswered label appears.
                mContentView.tv_answer_time.text =
                    if (userAnswer != null) "${userAnswer.userAnswerAnswerTime}秒" else "未答"
                // The common wrong option gets the same comma stripping. A value that is blank
                // once commas are removed shows the none label.
                mContentView.tv_common_error_answer.text =
                    if (mQuestion.smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) "无" else mQuestion.smallMainEasyWrongItem.replace(",", "")
                    //难度
                mContentView.tv_difficulty.text =
                    TestUtils.getDifficultyByCode(mQuestion.smallMainDifficult)
                // A blank exercise count displays as 1.
                mContentView.tv_total_answer_time.text = "${if (mQuestion.smallMainNumberOfExercises.isNullOrBlank()) "1" else mQuestion.smallMainNumberOfExercises}次"
                // The rate is stored as a fraction. For example, "0.85" is multiplied by 100 to
                // give 85.0, then formatted to two decimals with a percent sign.
                mContentView.tv_answer_correct_rate.text = if (mQuestion.smallMainCorrectRate.isNullOrBlank()) "无" else "${NumberUtils.formatDecimal((mQuestion.smallMainCorrectRate.toFloat() * 100), 2)}%"
                // Runs only on the non-subjective path, because only that path has an option list
                // to fill.
                resumePreCheck()
            }
        }
        //题目解析
        TestUtils.convertExamRichText(
            mContentView.tv_question_parser,
            if (mQuestion.smallMainAnalysis.isNullOrBlank()) "无" else mQuestion.smallMainAnalysis,
            com.cylavia.core.R.color.Black
        )
        // The video section appears only when an address is present. The click handler reads the
        // address again when it fires.
        if (mQuestion.smallMainVideoAnalysisAddress.isNullOrBlank()) {
            mContentView.ll_video_analyze_container.visibility = View.GONE
        } else {
            mContentView.ll_video_analyze_container.visibility = View.VISIBLE
            mContentView.tv_show_video_analyze.setOnClickListener {
                TestVideoActivity.startAction(
                    activity,
                    mQuestion.smallMainVideoAnalysisAddress ?: ""
                )
            }
        }
        // Removes every "|null," segment before the path is checked for blankness.
        val examPointPath = mQuestion.smallMainExampointPathName?.replace("|null,", "")

        if (examPointPath.isNullOrBlank()) {
            mContentView.tv_exam_point.text = "无"
        } else {
            // The leading marker is four characters long, so substring(4) drops it. Later markers
            // become line breaks and commas become arrows. For example, "|考点,A,B|考点,C" becomes "A
            // > B<br>C".
            val examPointStr =
                (if (examPointPath.startsWith("|考点,")) examPointPath.substring(4) else examPointPath)
                    .replace("|考点,", "<br>").replace(",", " > ")
            TestUtils.convertExamRichText(
                mContentView.tv_exam_point,
                examPointStr,
                com.nzh.repository.R.color.ColorMain
            )
        }
        // The solution idea and dispute sections are shown only when their text is non-blank.
        if (mQuestion.smallMainSpikeIdea.isNullOrBlank()) {
            mContentView.ll_solution_idea_container.visibility = View.GONE
        } else {
            mContentView.ll_solution_idea_container.visibility = View.VISIBLE
            mContentView.tv_solution_idea.text = mQuestion.smallMainSpikeIdea
        }
        if (mQuestion.smallMainDisputeStatement.isNullOrBlank()) {
            mContentView.ll_argument_container.visibility = View.GONE
        } else {
            mContentView.ll_argument_container.visibility = View.VISIBLE
            mContentView.tv_argument.text = mQuestion.smallMainDisputeStatement
        }
    }

    // Restores the user's stored answer and builds the option list that marks it against the
    // correct option.
    private fun resumePreCheck() {
        //用户答案数据恢复
        var userAnswerTemp = ""
        // Each stored entry is appended in order. For example, entries A and C give "AC", which is
        // what the adapter and the user-answer label receive.
        val userAnswerIndex = TestRecordAnswerListUtils.getAnswer(mRecordId, mQuestionIndex)
        if (userAnswerIndex.isNotEmpty()) {
            userAnswerIndex.forEach {
                userAnswerTemp += it
            }
        }
        // The adapter gets the raw correct option, not the stripped string shown in
        // tv_correct_answer.
        mContentView.rv_options.adapter = WuXiaTestLookParserOptionAdapter(
            context,
            mQuestion.smallMainRightOption,
            userAnswerTemp
        ).apply {
            // Options come from the question bean, while the highlighted selection comes from the
            // stored record answer.
            setData(mQuestion.examV2SmallQuestionOptionList)
        }
        //用户答案
        mContentView.tv_user_answer.text =  userAnswerTemp.ifBlank { "未答" }
    }
}
