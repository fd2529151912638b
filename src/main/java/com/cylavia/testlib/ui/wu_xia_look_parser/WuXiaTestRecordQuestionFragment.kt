/*
 * Shows one answered question from a test record in read-only review form. The factory packs the
 * record id, page index, question index and serialized question into the arguments, and
 * onViewCreated runs initView to set up the lists before initData reads the arguments back and
 * fills the layout. initData branches on smallMainType: type 0 shows the question text with a grid
 * of answer images, and any other type shows the options, correct answer, timing and statistics,
 * then calls resumePreCheck for the stored selection. Both branches then fill the shared analysis,
 * video, exam point, solution idea and dispute sections.
 */
package com.cylavia.testlib.ui.wu_xia_look_parser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.ui.look_parse.adapter.RecordImageAdapter
import com.cylavia.testlib.ui.photo.TestPhotoActivity
import com.cylavia.testlib.ui.test_video.TestVideoActivity
import com.cylavia.testlib.ui.wu_xia_look_parser.adapter.WuXiaTestLookParserOptionAdapter
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.PracticePlanRichText
import com.cylavia.testlib.view.PracticePlanTextView
import com.cylavia.testlib.view.richtext.RichText

class WuXiaTestRecordQuestionFragment : Fragment() {
    companion object {
        private const val KEY_RECORD_ID: String = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX: String = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX: String = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION: String = "KEY_QUESTION"

        /**
         * Values go into the arguments Bundle rather than constructor fields, so the system can
         * rebuild the fragment from them. The question must be Serializable for putSerializable.
         */
        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            questionIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
        ): WuXiaTestRecordQuestionFragment {
            val fragment = WuXiaTestRecordQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_RECORD_ID, recordId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putSerializable(KEY_QUESTION, question)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These stay 0 until initData copies them from the arguments, and 0 is also the fallback when
     * an argument is absent.
     */
    private var mRecordId: Int = 0
    private var mPageIndex: Int = 0
    private var mQuestionIndex: Int = 0
    /**
     * Assigned only in initData. When the question argument is absent, initData returns before
     * this is set and fills no views.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
    /**
     * Set first in initView, because initData and resumePreCheck find every view through it.
     */
    private lateinit var mContentView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wu_xia_test_record_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initData, since initData reads mContentView.
        initView(view)
        initData()
    }

    /**
     * Returns the value read from the arguments, or 0 until initData has run.
     */
    fun getQuestionIndex(): Int = mQuestionIndex

    private fun initView(view: View) {
        mContentView = view

        view.findViewById<NoScrollRecyclerView>(R.id.rv_options).layoutManager = LinearLayoutManager(context)
        view.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).layoutManager = LinearLayoutManager(context)

        // Turning off change animations keeps an option row from cross-fading when it is rebound.
        // The `!!` and the cast expect the default item animator to be present.
        view.findViewById<NoScrollRecyclerView>(R.id.rv_options).itemAnimator!!.run {
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Nested scrolling is off so these lists scroll with the enclosing page instead of on
        // their own.
        view.findViewById<NoScrollRecyclerView>(R.id.rv_options).isNestedScrollingEnabled = false
        view.findViewById<NoScrollRecyclerView>(R.id.rv_options).isFocusableInTouchMode = false
        view.findViewById<NoScrollRecyclerView>(R.id.rv_options).requestFocus()
        view.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).itemAnimator!!.run {
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
        view.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isNestedScrollingEnabled = false
        view.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isFocusableInTouchMode = false
        view.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).requestFocus()
    }

    private fun initData() {
        mRecordId = arguments?.getInt(KEY_RECORD_ID, 0) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX, 0) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX, 0) ?: 0
        // The cast goes to a nullable type, so a missing question ends initData here with every
        // view left as inflated.
        mQuestion = (arguments?.getSerializable(KEY_QUESTION) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean?)
            ?: return

        with(mQuestion) {
            val paperAnswer = smallMainQuestionContent
            // Type 0 takes the branch with uploaded answer images. Every other type takes the
            // option and statistics branch below.
            if (smallMainType == 0) {
                mContentView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.VISIBLE
                mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE

                TestUtils.convertExamRichText(
                    requireView().findViewById<RichText>(R.id.rt_choice_question_content),
                    paperAnswer
                )
                var imgList = ArrayList<String>()
                // The user's answer is a comma-joined list of image entries, so "a,b" gives two
                // grid cells. A null answer or content leaves the list empty.
                val images =  this.examV2UserAnswer?.userAnswerContent?.split(",")
                if(images != null){
                    for (image in images) {
                        imgList.add(image)
                    }
                }

                // Four images per row.
                mContentView.findViewById<RecyclerView>(R.id.rv_images).layoutManager = GridLayoutManager(context,4)
                mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).setHasFixedSize(true)
                // An empty list shows the no-picture text in place of the grid.
                if (imgList.isEmpty()) {
                    mContentView.findViewById<PracticePlanTextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).visibility = View.GONE
                } else {
                    mContentView.findViewById<PracticePlanTextView>(R.id.tv_no_pic).visibility = View.GONE
                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).visibility = View.VISIBLE

                    val imageAdapter = RecordImageAdapter(context, imgList)
                    imageAdapter.setOnItemClickListener(object : RecordImageAdapter.OnRecyclerViewItemClickListener {
                        override fun onItemClick(v: View?, position: Int) {
                            // The photo viewer receives the whole comma-joined string and the
                            // tapped position, not the split list.
                            TestPhotoActivity.startAction(context, this@WuXiaTestRecordQuestionFragment.mQuestion.examV2UserAnswer.userAnswerContent, position, false)
                        }

                    })

                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).adapter = imageAdapter
                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isNestedScrollingEnabled = false
                    mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isFocusableInTouchMode = false
                }
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.GONE
                mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.VISIBLE
                TestUtils.convertExamRichText(
                    requireView().findViewById<RichText>(R.id.rt_choice_question_content),
                    paperAnswer
                )

                mContentView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.GONE
                mContentView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.VISIBLE

                // Commas, backslashes and double quotes are stripped, so `"A","C"` is shown as AC.
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_correct_answer).text =
                    smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")

                val userAnswer = examV2UserAnswer
                // A missing user answer shows 未答. Otherwise the answer time gets 秒 appended, so 35
                // becomes 35秒.
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_answer_time).text =
                    if (userAnswer != null) ("${userAnswer.userAnswerAnswerTime}秒") else "未答"
                // A null value, or one that is only commas, shows 无. Otherwise commas are removed,
                // so A,B shows as AB.
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_common_error_answer).text =
                    if (smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) {
                        "无"
                    } else {
                        smallMainEasyWrongItem.replace(",", "")
                    }
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_difficulty).text =
                    TestUtils.getDifficultyByCode(smallMainDifficult)
                // A null or blank count falls back to "1", and 次 is appended, so "12" becomes 12次.
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_total_answer_time).text =
                    (if (smallMainNumberOfExercises.isNullOrBlank()) {
                        "1"
                    } else {
                        smallMainNumberOfExercises
                    }) + '次'
                // The rate is read as a fraction and scaled by 100, so "0.755" passes 75.5 to
                // formatDecimal with 2 places before % is added. A non-numeric value makes toFloat
                // throw.
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_answer_correct_rate).text =
                    if (smallMainCorrectRate.isNullOrBlank()) {
                        "无"
                    } else {
                        "${NumberUtils.formatDecimal(smallMainCorrectRate.toFloat() * 100, 2)}%"
                    }

                // Runs last in this branch, once mQuestion and mRecordId are set, because it reads
                // both.
                resumePreCheck()
            }

            // 解析
            TestUtils.convertExamRichText(
                mContentView.findViewById<PracticePlanRichText>(R.id.tv_question_parser),
                if (smallMainAnalysis.isNullOrBlank()) "无" else smallMainAnalysis,
                R.color.TextLite
            )

            // 视频解析显示逻辑
            if (smallMainVideoAnalysisAddress.isNullOrBlank()) {
                // The video section shows only when an address is present.
                mContentView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility = View.GONE
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility = View.VISIBLE
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_show_video_analyze).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        // The address is read when the user taps, not when the view is built, with
                        // an empty string as the fallback.
                        TestVideoActivity.startAction(activity, this@WuXiaTestRecordQuestionFragment.mQuestion.smallMainVideoAnalysisAddress ?: "")
                    }
                })
            }

            // 考点显示
            if (smallMainExampointPathName?.replace("|null,","").isNullOrBlank()) {
                // A null path, or one that is empty once "|null," pieces are removed, shows 无.
                mContentView.findViewById<PracticePlanRichText>(R.id.tv_exam_point).text = "无"
            } else {
                // Non-null here, because a null path takes the branch above.
                var examInfo:String = smallMainExampointPathName!!.replace("|null,","")
                if(examInfo.startsWith("|考点,")){
                    // Drops the 4-character leading "|考点," so the text does not start with a line
                    // break. For example, "|考点,A,B|考点,C" becomes "A,B|考点,C".
                    examInfo = examInfo.substring(4, examInfo.length)
                }
                // Each remaining "|考点," starts a new line and each comma becomes " > ". The
                // example above ends as "A > B<br>C".
                TestUtils.convertExamRichText(
                    mContentView.findViewById<PracticePlanRichText>(R.id.tv_exam_point),
                    examInfo.replace("|考点,", "<br>").replace(",", " > "),
                    R.color.ColorMain
                )
            }

            // 解题思路
            if (smallMainSpikeIdea.isNullOrBlank()) {
                // The solution idea section is hidden when the text is null or blank.
                mContentView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.GONE
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.VISIBLE
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_solution_idea).text =
                    smallMainSpikeIdea
            }

            // 争议点显示逻辑
            if (smallMainDisputeStatement.isNullOrBlank()) {
                // The dispute section likewise shows only when the statement has text.
                mContentView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.GONE
            } else {
                mContentView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.VISIBLE
                mContentView.findViewById<PracticePlanTextView>(R.id.tv_argument).text =
                    smallMainDisputeStatement
            }
        }
    }

    /**
     * Rebuilds the option list for a non-zero question type. It uses the stored selection for this
     * record and question index, so it needs mRecordId, mQuestionIndex and mQuestion already set.
     */
    private fun resumePreCheck() {
        // The stored selections are joined with no separator, so entries A and C give "AC". An
        // empty result leaves optionContent as "".
        val answer = TestRecordAnswerListUtils.getAnswer(mRecordId, mQuestionIndex)
        var optionContent = ""
        if (answer.isNotEmpty()) {
            for (option in answer) {
                optionContent += option
            }
        }
        // The adapter gets the raw correct-option string and the joined user selection, and uses
        // them to mark each option row.
        val optionAdapter =
            WuXiaTestLookParserOptionAdapter(context, mQuestion.smallMainRightOption, optionContent)
        optionAdapter.setData(mQuestion.examV2SmallQuestionOptionList)
        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_options).adapter = optionAdapter
        // With no stored selection, the user answer reads 未答.
        mContentView.findViewById<PracticePlanTextView>(R.id.tv_user_answer).text =
            if (optionContent.isBlank()) "未答" else optionContent

    }
}
