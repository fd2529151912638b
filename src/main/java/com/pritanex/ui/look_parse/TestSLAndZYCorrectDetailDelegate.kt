/*
 * A fragment that shows one scored subjective answer, its correction markup and an optional
 * analysis text. Each of the three newInstance factories packs a different set of keys into the
 * arguments Bundle. initView wires the back button and prints the user and total scores. initData
 * reads isAi and comeFrom and takes one of three paths. With isAi false, the AiCorrectBean from
 * KEY_CORRECT_DATA goes straight to AiCorrectTextView. With isAi true and comeFrom false, the
 * bean's composAllContent JSON is parsed into a fresh AiCorrectBean and rendered. With both true,
 * the raw answer goes into a plain TextView. initData looks up views through view!!, so it must
 * run after the view exists.
 */
package com.pritanex.ui.look_parse

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritanex.bean.AiCorrectBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.utils.NoHtmls
import com.pritanex.utils.NumberUtils
import com.pritanex.view.AiCorrectTextView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import cpm.nzh.core.utils.ToastUtils

class TestSLAndZYCorrectDetailDelegate : BaseDelegate() {

    /**
     * Each factory writes only some of these keys, and initData reads any missing key as the
     * Bundle default: false for booleans, 0f for floats, null otherwise.
     */
    companion object {
        const val KEY_USER_ANSWER = "KEY_USER_ANSWER"
        const val KEY_CORRECT_DATA = "KEY_CORRECT_DATA"
        const val KEY_USER_SCORE = "KEY_USER_SCORE"
        const val KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE"

        const val KEY_AI_BEAN = "KEY_AI_BEAN"
        const val KEY_SMALL_MAIN_ANALYSIS = "KEY_SMALL_MAIN_ANALYSIS"
        const val KEY_IS_AI = "KEY_IS_AI"
        const val KEY_IS_COME = "KEY_IS_COME"

        /**
         * Non-AI factory: KEY_IS_AI is not written, so initData reads false and passes correctData
         * straight to the correction view.
         */
        fun newInstance(
            userAnswer: String,
            correctData: AiCorrectBean?,
            userScore: Float,
            totalScore: Float
        ): TestSLAndZYCorrectDetailDelegate {
            val fragment = TestSLAndZYCorrectDetailDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_USER_ANSWER, userAnswer)
            bundle.putSerializable(KEY_CORRECT_DATA, correctData)
            bundle.putFloat(KEY_USER_SCORE, userScore)
            bundle.putFloat(KEY_TOTAL_SCORE, totalScore)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * AI factory with a correction bean: KEY_IS_COME is not written, so initData reads false,
         * casts KEY_AI_BEAN to a non-null bean and parses its composAllContent.
         */
        fun newInstance(
            subjectiveQuestionCorrectionV3: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SubjectiveQuestionCorrectionV3Bean?,
            smallMainAnalysis: String?,
            userScore: Float,
            totalScore: Float,
            userAnswer: String,
            ai: Boolean
        ): TestSLAndZYCorrectDetailDelegate {
            val fragment = TestSLAndZYCorrectDetailDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_AI_BEAN, subjectiveQuestionCorrectionV3)
            bundle.putString(KEY_SMALL_MAIN_ANALYSIS, smallMainAnalysis)
            bundle.putFloat(KEY_USER_SCORE, userScore)
            bundle.putFloat(KEY_TOTAL_SCORE, totalScore)
            bundle.putString(KEY_USER_ANSWER, userAnswer)
            bundle.putBoolean(KEY_IS_AI, ai)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Writes no correction bean; with ai and come both true, initData shows only the plain
         * answer and the analysis text.
         */
        fun newInstance(
            smallMainAnalysis: String?,
            userScore: Float,
            totalScore: Float,
            userAnswer: String,
            ai: Boolean,
            come: Boolean
        ): TestSLAndZYCorrectDetailDelegate {
            val fragment = TestSLAndZYCorrectDetailDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_SMALL_MAIN_ANALYSIS, smallMainAnalysis)
            bundle.putFloat(KEY_USER_SCORE, userScore)
            bundle.putFloat(KEY_TOTAL_SCORE, totalScore)
            bundle.putString(KEY_USER_ANSWER, userAnswer)
            bundle.putBoolean(KEY_IS_AI, ai)
            bundle.putBoolean(KEY_IS_COME, come)
            fragment.arguments = bundle
            return fragment
        }
    }

    //主观题正误
    private var mAiCorrectData: AiCorrectBean? = null

    /**
     * When true, the analysis block is shown and the correction data is built from JSON instead of
     * being passed in.
     */
    private var isAi = false

    //是否显示原答案
    private var comeFrom = false

    /**
     * Raw answer as passed in, still holding <br> tags; empty when the key is missing.
     */
    private var mUserAnswer: String = ""

    override fun setContentView(): Any {
        return R.layout.delegate_ai_test_report
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        (contentView.findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { pop() }
        // A score key missing from the arguments reads as 0f here.
        val mTvUserScore = contentView.findViewById<TextView>(R.id.tv_user_score)
        mTvUserScore.text = NumberUtils.formatPrice(arguments?.getFloat(KEY_USER_SCORE))
        //总分数
        val mTvTotalScore = contentView.findViewById<TextView>(R.id.tv_total_score)
        mTvTotalScore.text = NumberUtils.formatPrice(arguments?.getFloat(KEY_TOTAL_SCORE))
    }

    override fun initData() {
        isAi = arguments!!.getBoolean(KEY_IS_AI)
        comeFrom = arguments!!.getBoolean(KEY_IS_COME)
        //如果用户答案为空
        mUserAnswer = arguments?.getString(KEY_USER_ANSWER) ?: ""
        //答案换行
        val userAnswerStr = mUserAnswer.replace("<br>", "\n")

        // Both correction paths turn "a<br>b" into "a\nb" and prefix four tabs so the first line
        // is indented.
        if (!isAi) {
            (contentView.findViewById<View>(R.id.lin_jie_xi) as LinearLayout).visibility = View.GONE
            (contentView.findViewById<View>(R.id.tv_jiexi) as TextView).visibility = View.GONE
            // A null correctData passed to the factory reaches setContent as null.
            mAiCorrectData = arguments?.getSerializable(KEY_CORRECT_DATA) as AiCorrectBean?
            (view!!.findViewById<View>(R.id.tv_content) as AiCorrectTextView).setContent("\t\t\t\t$userAnswerStr", mAiCorrectData)
        } else {
            (contentView.findViewById<View>(R.id.lin_jie_xi) as LinearLayout).visibility = View.VISIBLE
            (contentView.findViewById<View>(R.id.tv_jiexi) as TextView).visibility = View.VISIBLE
            // A new bean receives only msg and results from the parsed JSON. For either
            // sub-branch, the analysis text is stripped of HTML and trimmed afterwards.
            mAiCorrectData = AiCorrectBean()
            if (!comeFrom) {
                (view!!.findViewById<View>(R.id.tv_content_user) as TextView).visibility = View.GONE
                (view!!.findViewById<View>(R.id.tv_content) as AiCorrectTextView).visibility = View.VISIBLE
                val subjectiveBean = arguments?.getSerializable(KEY_AI_BEAN) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SubjectiveQuestionCorrectionV3Bean

                val composAllContent = subjectiveBean.composAllContent
                val gson = Gson()
                // Gson parses the composAllContent string into an AiCorrectBean through a
                // TypeToken.
                val composAllContentDetail =
                    gson.fromJson<AiCorrectBean>(composAllContent, object : TypeToken<AiCorrectBean>() {}.type)

                mAiCorrectData?.msg = composAllContentDetail.msg
                // The string "false" in msg marks a failed correction: result_msg is toasted,
                // results are not copied and tv_content gets no content.
                if (mAiCorrectData?.msg == "false") {
                    ToastUtils.showShort(requireContext(), composAllContentDetail.result_msg)
                } else {
                    // tiScore receives the total score before setContent, so the view has it when
                    // it lays out the corrected text.
                    mAiCorrectData?.results = composAllContentDetail.results
                    (view!!.findViewById<View>(R.id.tv_content) as AiCorrectTextView).tiScore = arguments!!.getFloat(KEY_TOTAL_SCORE)
                    (view!!.findViewById<View>(R.id.tv_content) as AiCorrectTextView).setContent("\t\t\t\t$userAnswerStr", mAiCorrectData)
                }
            } else {
                (contentView.findViewById<View>(R.id.tv_content_user) as TextView).visibility = View.VISIBLE
                (contentView.findViewById<View>(R.id.tv_content) as AiCorrectTextView).visibility = View.GONE
                (contentView.findViewById<View>(R.id.tv_content_user) as TextView).text = mUserAnswer.replace("<br>", "\n")
            }
            (contentView.findViewById<View>(R.id.tv_jiexi) as TextView).text =
                NoHtmls.getNoHTMLString(arguments?.getString(KEY_SMALL_MAIN_ANALYSIS), -1).toString().trim()
        }

    }

}
