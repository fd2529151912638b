/*
 * Shows the correction detail for one subjective question. Every input arrives through fragment
 * arguments, which one of the two newInstance factories builds under the shared KEY_ constants,
 * and initView reads them all once. initView fills the scores, title, position counter and
 * question text, then wires expand/collapse toggles for the question and the answer. Finally isAi,
 * comeFrom and mIsGetV3 choose how the answer is shown: highlighted through AiCorrectTextView with
 * correction data, or as plain text, or hidden.
 */
package com.pritanex.ui.test_report

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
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

class TestSLCorrectDetailDelegate : BaseDelegate() {


    /**
     * Correction data given to AiCorrectTextView.setContent. In the non-AI path it comes straight
     * from the arguments; in the AI V3 path it is a fresh AiCorrectBean that receives only msg and
     * results from the parsed JSON.
     */
    private var mAiCorrectData: AiCorrectBean? = null
    /**
     * Supplies the layout resource whose views initView looks up by id.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_sl_correct_detail
    }

    /**
     * Set from KEY_IS_GETV3; in the AI path it decides whether composAllContent JSON is parsed or
     * the raw answer is shown.
     */
    private var mIsGetV3 = false
    private var isAi = false

    /**
     * These three default to an empty string when the argument is absent, so the string operations
     * below never see null.
     */
    private var mUserAnswer = ""
    private var mQuestionContent = ""
    private var mQuestionPath = ""

    /**
     * Zero-based index of this record among mSize records; position 2 with size 10 is shown as "3"
     * and "/10".
     */
    var mPosition = 0
    var mSize = 0
    /**
     * Read from KEY_IS_COME; getBoolean yields false when the key is absent. When true, the AI
     * path shows the plain answer and skips JSON parsing.
     */
    private var comeFrom = false
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // getFloat returns 0f for a missing key; with no arguments at all the safe call passes
        // null to formatPrice.
        contentView.findViewById<TextView>(R.id.tv_user_score).text = NumberUtils.formatPrice(arguments?.getFloat(KEY_USER_SCORE))
        contentView.findViewById<TextView>(R.id.tv_total_score).text = NumberUtils.formatPrice(arguments?.getFloat(KEY_TOTAL_SCORE))
        // The !! throws if the delegate was created without arguments; both factories always set a
        // bundle.
        isAi = arguments!!.getBoolean(KEY_IS_AI)
        mIsGetV3 = arguments!!.getBoolean(KEY_IS_GETV3)
        comeFrom = arguments!!.getBoolean(KEY_IS_COME)
        mUserAnswer = arguments?.getString(KEY_USER_ANSWER) ?: ""
        mQuestionContent = arguments?.getString(KEY_QUESTION_CONTENT) ?: ""
        mQuestionPath = arguments?.getString(KEY_QUESTION_PATH) ?: ""
        mPosition = arguments?.getInt(KEY_RECORD_POSI) ?: 0
        mSize = arguments?.getInt(KEY_RECORD_SIZE) ?: 0

        // Title is the last comma-separated segment of the path: "A,B,C" gives "C", a path with no
        // comma gives the whole string, and an empty path gives "".
        contentView.findViewById<TextView>(R.id.tv_title).text = mQuestionPath.split(",").last()
        contentView.findViewById<TextView>(R.id.tv_detail_position).text = (mPosition + 1).toString()
        contentView.findViewById<TextView>(R.id.tv_detail_taotal_position).text = "/$mSize"

        // The same HTML-stripped text goes into both question views; the toggle below shows one
        // view and hides the other.
        contentView.findViewById<TextView>(R.id.tv_question_content).text = NoHtmls.getNoHTMLString(mQuestionContent, -1)
        contentView.findViewById<TextView>(R.id.tv_question_content1).text = NoHtmls.getNoHTMLString(mQuestionContent, -1)

        Log.e("wenben", contentView.findViewById<TextView>(R.id.tv_question_content).text.toString())
        // Newlines are removed outright, not turned into spaces, so the two pieces of text next to
        // a removed newline are joined directly.
        if (contentView.findViewById<TextView>(R.id.tv_question_content).text.contains("\n")) {
            contentView.findViewById<TextView>(R.id.tv_question_content).text = contentView.findViewById<TextView>(R.id.tv_question_content).text.toString().replace("\n", "")
        }
        if (contentView.findViewById<TextView>(R.id.tv_question_content1).text.contains("\n")) {
            contentView.findViewById<TextView>(R.id.tv_question_content1).text = contentView.findViewById<TextView>(R.id.tv_question_content1).text.toString().replace("\n", "")
        }
        // lineCount is only valid after layout, so this one-shot listener checks it then and
        // removes itself. The toggle appears only when the full question takes more than 3 lines.
        contentView.findViewById<TextView>(R.id.tv_question_content).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (contentView.findViewById<TextView>(R.id.tv_question_content).lineCount > 3) {
                    contentView.findViewById<TextView>(R.id.tv_question_shou).visibility = View.VISIBLE
                } else {
                    contentView.findViewById<TextView>(R.id.tv_question_shou).visibility = View.GONE
                }
                contentView.findViewById<TextView>(R.id.tv_question_content).viewTreeObserver.removeGlobalOnLayoutListener(this)

            }
        })

        // Local state captured by the click lambda and starting true, so the first tap takes the
        // else branch and switches from the full view to the second view.
        var isAllShow = true
        contentView.findViewById<TextView>(R.id.tv_question_shou).setOnClickListener {
            if (!isAllShow) {
                contentView.findViewById<TextView>(R.id.tv_question_shou).text = "收起"
                contentView.findViewById<TextView>(R.id.tv_question_content).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_question_content1).visibility = View.GONE
                isAllShow = true
            } else {
                contentView.findViewById<TextView>(R.id.tv_question_shou).text = "展开"
                isAllShow = false
                contentView.findViewById<TextView>(R.id.tv_question_content).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_question_content1).visibility = View.VISIBLE
            }
        }

        // Same toggle for the answer view: collapsed means maxLines 4 and expanded means maxLines
        // 100, so an answer longer than 100 lines stays cut off even when expanded.
        var isAllRecyShow = true
        contentView.findViewById<TextView>(R.id.tv_recy_shou).setOnClickListener {
            if (!isAllRecyShow) {
                contentView.findViewById<TextView>(R.id.tv_recy_shou).text = "收起"
                contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).maxLines = 100
                isAllRecyShow = true
            } else {
                contentView.findViewById<TextView>(R.id.tv_recy_shou).text = "展开"
                isAllRecyShow = false
                contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).maxLines = 4
            }
        }
        // Turns HTML line breaks into real newlines; the setContent calls below also add four
        // leading tabs.
        val userAnswerFormated = mUserAnswer.replace("<br>", "\n")




        // Non-AI grading: the analysis views are hidden. The correction bean is read from
        // KEY_CORRECT_DATA with a nullable cast, so a missing entry passes null to setContent.
        if (!isAi) {
            contentView.findViewById<LinearLayout>(R.id.lin_jie_xi).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_jiexi).visibility = View.GONE
            mAiCorrectData = arguments?.getSerializable(KEY_CORRECT_DATA) as AiCorrectBean?
            contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).setContent("\t\t\t\t$userAnswerFormated", mAiCorrectData)
        } else {
            //ai判题
            //显示解析
            contentView.findViewById<LinearLayout>(R.id.lin_jie_xi).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_jiexi).visibility = View.VISIBLE
            mAiCorrectData = AiCorrectBean()

            // When comeFrom is true the plain-answer branch below is used, whatever mIsGetV3 says.
            if (!comeFrom) {
                if (mIsGetV3) {
                    // Cast to a non-null type, so a missing or wrongly typed KEY_AI_BEAN throws
                    // here.
                    val aiBean = arguments?.getSerializable(KEY_AI_BEAN) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SubjectiveQuestionCorrectionV3Bean
                    // composAllContent holds JSON that Gson parses into an AiCorrectBean using the
                    // TypeToken's type.
                    if (aiBean.composAllContent != null) {
                        contentView.findViewById<TextView>(R.id.tv_content_user).visibility = View.GONE
                        contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).visibility = View.VISIBLE
                        val mGson = Gson()
                        val listType = object : TypeToken<AiCorrectBean>() {}.type
                        val composAll = aiBean.composAllContent
                        val entity = mGson.fromJson<AiCorrectBean>(composAll, listType)

                        // A msg of the string "false" marks a failed correction. The backend's
                        // result_msg is then shown as a toast, and setContent is never called on
                        // the visible answer view.
                        mAiCorrectData?.msg = entity.msg
                        if (mAiCorrectData?.msg == "false") {
                            ToastUtils.showShort(requireContext(), entity.result_msg)
                        } else {
                            mAiCorrectData?.results = entity.results
                            // Hands the question's total score to the view as tiScore before
                            // setContent runs.
                            contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).tiScore = arguments!!.getFloat(KEY_TOTAL_SCORE)
                            contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).setContent("\t\t\t\t$userAnswerFormated", mAiCorrectData)
                            // Another one-shot layout check: the answer toggle shows only above 4
                            // lines, which matches the collapsed maxLines of 4.
                            contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    if (contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).lineCount > 4) {
                                        contentView.findViewById<TextView>(R.id.tv_recy_shou).visibility = View.VISIBLE
                                    } else {
                                        contentView.findViewById<TextView>(R.id.tv_recy_shou).visibility = View.GONE
                                    }
                                    contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).viewTreeObserver.removeGlobalOnLayoutListener(this)

                                }
                            })
                        }

                    } else {
                        // With no composed correction content, both answer views are hidden and
                        // only the analysis remains.
                        contentView.findViewById<TextView>(R.id.tv_content_user).visibility = View.GONE
                        contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).visibility = View.GONE
                    }

                } else {
                    // AI grading without V3 data: the raw answer is shown as plain text with <br>
                    // turned into newlines.
                    contentView.findViewById<TextView>(R.id.tv_content_user).visibility = View.VISIBLE
                    contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.tv_content_user).text = mUserAnswer.replace("<br>", "\n")
                }
            }
            else {
                contentView.findViewById<TextView>(R.id.tv_content_user).visibility = View.VISIBLE
                contentView.findViewById<AiCorrectTextView>(R.id.tv_content_tv).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_content_user).text = mUserAnswer.replace("<br>", "\n")
            }
            // Runs for every AI branch and fills the analysis with the HTML-stripped
            // KEY_SMALL_MAIN_ANALYSIS.
            contentView.findViewById<TextView>(R.id.tv_jiexi).text = NoHtmls.getNoHTMLStringForTextView(arguments?.getString(KEY_SMALL_MAIN_ANALYSIS), -1).toString()


        }
    }

    /**
     * Left empty; all setup happens in initView from the arguments.
     */
    override fun initData() {
    }


    /**
     * Bundle keys shared by the factories, which write them, and initView, which reads them.
     */
    companion object {
        const val KEY_CORRECT_DATA: String = "KEY_CORRECT_DATA"
        const val KEY_USER_ANSWER: String = "KEY_USER_ANSWER"
        const val KEY_SMALL_MAIN_ANALYSIS = "KEY_SMALL_MAIN_ANALYSIS"
        const val KEY_USER_SCORE = "KEY_USER_SCORE"
        const val KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE"
        const val KEY_QUESTION_CONTENT = "KEY_QUESTION_CONTENT"
        const val KEY_QUESTION_PATH = "KEY_QUESTION_PATH"
        const val KEY_RECORD_POSI = "KEY_RECORD_POSI"
        const val KEY_RECORD_SIZE = "KEY_RECORD_SIZE"
        const val KEY_IS_AI = "KEY_IS_AI"
        const val KEY_IS_GETV3 = "KEY_IS_GETV3"
        const val KEY_AI_BEAN = "KEY_AI_BEAN"
        const val KEY_IS_COME = "KEY_IS_COME"
        /**
         * Factory for AI V3 results: it stores the serializable correction bean under KEY_AI_BEAN
         * next to the common fields.
         */
        fun newInstance(
                subjectiveQuestionCorrectionV3: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SubjectiveQuestionCorrectionV3Bean,
                smallMainAnalysis: String?,
                userScore: Float,
                totalScore: Float,
                userAnswer: String,
                ai: Boolean,
                smallMainQuestionContent: String,
                smallMainExampointPathName: String,
                position: Int,
                size: Int,
                isGetV3: Boolean) =
                TestSLCorrectDetailDelegate().apply {
                    // The bundle is assigned before the delegate is returned, so initView finds
                    // every key present except KEY_IS_COME and KEY_CORRECT_DATA.
                    arguments = Bundle().apply {
                        putSerializable(KEY_AI_BEAN, subjectiveQuestionCorrectionV3)
                        putString(KEY_SMALL_MAIN_ANALYSIS, smallMainAnalysis)
                        putFloat(KEY_USER_SCORE, userScore)
                        putFloat(KEY_TOTAL_SCORE, totalScore)
                        putString(KEY_USER_ANSWER, userAnswer)
                        putString(KEY_QUESTION_CONTENT, smallMainQuestionContent)
                        putString(KEY_QUESTION_PATH, smallMainExampointPathName)
                        putInt(KEY_RECORD_POSI, position)
                        putInt(KEY_RECORD_SIZE, size)
                        putBoolean(KEY_IS_AI, ai)
                        putBoolean(KEY_IS_GETV3, isGetV3)
                    }
                }

        /**
         * Same fields as the first factory minus the correction bean, so KEY_AI_BEAN is not
         * written into this bundle.
         */
        fun newInstance(smallMainAnalysis: String?,
                        userScore: Float,
                        totalScore: Float,
                        userAnswer: String,
                        ai: Boolean,
                        smallMainQuestionContent: String,
                        smallMainExampointPathName: String,
                        position: Int,
                        size: Int,
                        isGetV3: Boolean) =
                TestSLCorrectDetailDelegate().apply {
                    // Keys match those read in initView, and each value is stored with the same
                    // typed put/get pair.
                    arguments = Bundle().apply {
                        putString(KEY_SMALL_MAIN_ANALYSIS, smallMainAnalysis)
                        putFloat(KEY_USER_SCORE, userScore)
                        putFloat(KEY_TOTAL_SCORE, totalScore)
                        putString(KEY_USER_ANSWER, userAnswer)
                        putString(KEY_QUESTION_CONTENT, smallMainQuestionContent)
                        putString(KEY_QUESTION_PATH, smallMainExampointPathName)
                        putInt(KEY_RECORD_POSI, position)
                        putInt(KEY_RECORD_SIZE, size)
                        putBoolean(KEY_IS_AI, ai)
                        putBoolean(KEY_IS_GETV3, isGetV3)
                    }
                }
    }


}
