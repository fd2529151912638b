/*
 * Shows the AI grading detail for one subjective question: its position in the list, the question
 * text, the scores, the grader's comment and the graded composition. The composition is split into
 * sentences, and any phrase the grader praised is shown in colour. newInstance packs every input
 * into the arguments Bundle. initView reads them back and parses the composition JSON with Gson
 * into composAllContentDetail. It fills the sentence lists and rating bars only when that result's
 * msg flag is true. Two one-shot global layout listeners decide after the first layout whether
 * each expand/collapse toggle is shown.
 */
package com.pritanex.ui.test_report

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritanex.bean.ComposAllContentItemBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.ResultArr
import com.pritanex.ui.test_report.adapter.TextViewAdapter
import com.pritanex.utils.NoHtmls
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout_New
import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class AipgDetailTextLibDelegate : BaseDelegate() {
    /**
     * Question text read from arguments in initView and shown, stripped of HTML, in two TextViews
     * that the first toggle swaps between.
     */
    private var mQuestionContent: String = ""
    /**
     * A comma-separated path, of which only the last segment becomes the title. For example
     * "a,b,c" shows "c", and a string with no comma shows whole.
     */
    private var mQuestionPath: String = ""

    private var mTotalScore: Float = 0F
    /**
     * Zero-based index of this record, displayed one-based with mSize as the denominator: position
     * 0 of 12 reads "1" and "/12".
     */
    var mPosition: Int = 0
    var mSize: Int = 0

    /**
     * Layout resource id handed back to BaseDelegate to inflate before initView runs.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_ai_pg_detail1
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setOnClickListener {
            pop()
        }
        // Bundle.getFloat yields 0 for a missing key, and the safe call makes the result nullable
        // when arguments itself is absent.
        val composScore = arguments?.getFloat(KEY_DETAIL_SCORE)
        mQuestionContent = arguments?.getString(KEY_QUESTION_CONTENT) ?: ""
        mQuestionPath = arguments?.getString(KEY_QUESTION_PATH) ?: ""
        mPosition = arguments?.getInt(KEY_RECORD_POSI) ?: 0
        mSize = arguments?.getInt(KEY_RECORD_SIZE) ?: 0
        mTotalScore = arguments?.getFloat(KEY_TOTAL_SCORE) ?: 0F
        // Hard cast: this assumes the delegate was built through newInstance, which always stores
        // this bean under this key.
        val composAllContent =
                arguments?.getSerializable(KEY_DETAIL_COMPOST_CONTENT) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SubjectiveQuestionCorrectionV3Bean
        val composAllContentStr = composAllContent.composAllContent
        contentView.findViewById<TextView>(R.id.tv_title).text = mQuestionPath.split(",").last()
        contentView.findViewById<TextView>(R.id.tv_detail_position).text = (mPosition + 1).toString()
        contentView.findViewById<TextView>(R.id.tv_detail_taotal_position).text = "/${mSize.toString()}"
        /** 题目内容*/
        contentView.findViewById<TextView>(R.id.tv_question_content).text =
                NoHtmls.getNoHTMLString(mQuestionContent, -1)
        // Both TextViews get the same stripped text, and the click listener below decides which
        // one is visible.
        contentView.findViewById<TextView>(R.id.tv_question_content1).text = NoHtmls.getNoHTMLString(mQuestionContent, -1)
        // Local flag captured by the click lambda. Since it starts true, the first tap takes the
        // else branch, hiding tv_question_content and showing tv_question_content1.
        var isAllShow = true
        contentView.findViewById<TextView>(R.id.tv_question_shou).setOnClickListener {
            if (!isAllShow) {
                contentView.findViewById<TextView>(R.id.tv_question_shou).text = "收起"
                contentView.findViewById<TextView>(R.id.tv_question_content).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_question_content1).visibility = View.GONE
                isAllShow = true
            } else {
                contentView.findViewById<TextView>(R.id.tv_question_shou).text = "展开"
                contentView.findViewById<TextView>(R.id.tv_question_content).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_question_content1).visibility = View.VISIBLE
                isAllShow = false

            }
        }
        // Parses the JSON string into the lateinit field. This must run before the msg check below
        // reads it, and malformed JSON makes Gson throw here.
        composAllContentDetail = Gson().fromJson(composAllContentStr,
            object : TypeToken<ComposAllContentItemBean>() {}.type);
        contentView.findViewById<TextView>(R.id.title).text = composAllContent.composTitle
        contentView.findViewById<TextView>(R.id.tv_total_score).text = mTotalScore.toString()
        contentView.findViewById<TextView>(R.id.tv_user_score).text = composScore.toString()
        contentView.findViewById<TextView>(R.id.tv_ai_pg_detail_comment).text = composAllContent.composComment
        /** 是否展示文本内容展开收起按钮*/
        contentView.findViewById<TextView>(R.id.tv_question_content).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Fires once layout has happened, when lineCount reflects the real wrapped text;
                // only more than three lines reveals the toggle.
                override fun onGlobalLayout() {
                    if (contentView.findViewById<TextView>(R.id.tv_question_content).lineCount > 3) {
                        /** 超过三行展示展开收起*/
                        contentView.findViewById<TextView>(R.id.tv_question_shou).visibility = View.VISIBLE
                    } else {
                        /** 不超过三行不展示展开收起*/
                        contentView.findViewById<TextView>(R.id.tv_question_shou).visibility = View.GONE
                    }
                    // Unregisters itself so the visibility check runs only on the first layout
                    // pass.
                    contentView.findViewById<TextView>(R.id.tv_question_content).viewTreeObserver.removeGlobalOnLayoutListener(
                        this
                    )
                }
            }
        )
        // One CompositionItem per sentence of composition_arr, in the same order, shared by both
        // RecyclerViews below.
        val filterList = mutableListOf<CompositionItem>()
        if (composAllContentDetail.msg) {
            composAllContentDetail.result_arr.composition_arr.forEach {
                // Keeps every excellent_dict entry whose compo_sen occurs inside this sentence;
                // only the first match is used later.
                val filter =
                        composAllContentDetail.result_arr.excellent_dict.filter { item -> it.contains(item.compo_sen) }
                // Starts as remarked; the branch below clears hasRemark when no phrase matched.
                val compositionItem = CompositionItem().apply {
                    hasRemark = true
                    oldStr = it
                }
                if (filter.isEmpty()) {
                    compositionItem.apply {
                        oldStr = it
                        hasRemark = false
                    }
                } else {
                    val excellentDict = filter.first()
                    /** 获取改变颜色的文本*/
                    val spannableString = SpannableStringBuilder(it)
                    spannableString.setSpan(
                        ForegroundColorSpan(resources.getColor(com.cylavia.core.R.color.BlueLitePlus)),
                        it.indexOf(excellentDict.compo_sen),
                        it.indexOf(excellentDict.compo_sen) + excellentDict.compo_sen.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    compositionItem.replacedStr = spannableString
                    compositionItem.oldStr = it
                    compositionItem.compo_sen = excellentDict.compo_sen
                    compositionItem.compo_exe = excellentDict.compo_exce
                    compositionItem.hasRemark = true
                }
                // Items are appended whether or not they matched, so the list length equals the
                // sentence count.
                filterList += compositionItem
            }
            // Each RecyclerView needs its own LayoutManager because RecyclerView rejects one
            // already attached elsewhere; both receive adapters over the same filterList.
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            contentView.findViewById<RecyclerView>(R.id.content).layoutManager = layoutManager
            textViewAdapter = TextViewAdapter(filterList)
            contentView.findViewById<RecyclerView>(R.id.content).adapter = textViewAdapter
            val layoutManager1 = LinearLayoutManager(context)
            layoutManager1.orientation = LinearLayoutManager.VERTICAL
            contentView.findViewById<RecyclerView>(R.id.recy_total_content).layoutManager =
                layoutManager1
            // The field is reassigned, so after initView it refers to the adapter of
            // recy_total_content.
            textViewAdapter = TextViewAdapter(filterList)
            contentView.findViewById<RecyclerView>(R.id.recy_total_content).adapter = textViewAdapter
            Log.e("这是文本内容", "")
            // Three groups of result_arr scores are summed, and each sum is scaled to a five-star
            // bar below.
            val score = (composAllContentDetail.result_arr.subject_score
                    + composAllContentDetail.result_arr.argument_score
                    + composAllContentDetail.result_arr.sub_argument_score)

            val biao_da = (composAllContentDetail.result_arr.structure_score
                    + composAllContentDetail.result_arr.ngram_score)

            val zong_he = (composAllContentDetail.result_arr.last_part_score
                    + composAllContentDetail.result_arr.first_part_logic_score
                    + composAllContentDetail.result_arr.literary_talent_score)

            // Each sum is divided by its fixed maximum and multiplied by 5. For example a content
            // sum of 31 gives 5 stars, and 0 gives 0.
            contentView.findViewById<ScaleRatingBar>(R.id.srb_content_rating).rating = score / 31 * 5f
            contentView.findViewById<ScaleRatingBar>(R.id.srb_biaoda_rating).rating = biao_da / 8 * 5f
            contentView.findViewById<ScaleRatingBar>(R.id.srb_zonghe_rating).rating = zong_he / 11 * 5f
            /** 解析*/
            contentView.findViewById<TextView>(R.id.tv_jiexi).text =
                    "   " + NoHtmls.getNoHTMLString(arguments?.getString(KEY_SMALL_MAIN_ANALYSIS), -1).toString().trim()
        }
        Log.e("filterList", filterList.toString())
        // Same toggle pattern as the question text, here swapping between the content and
        // recy_total_content lists.
        var isAllRecyShow = true
        contentView.findViewById<TextView>(R.id.tv_recy_shou).setOnClickListener {
            if (!isAllRecyShow) {
                contentView.findViewById<TextView>(R.id.tv_recy_shou).text = "收起"
                contentView.findViewById<RecyclerView>(R.id.content).visibility = View.VISIBLE
                contentView.findViewById<RecyclerView>(R.id.recy_total_content).visibility = View.GONE
                isAllRecyShow = true
            } else {
                contentView.findViewById<TextView>(R.id.tv_recy_shou).text = "展开"
                contentView.findViewById<RecyclerView>(R.id.content).visibility = View.GONE
                contentView.findViewById<RecyclerView>(R.id.recy_total_content).visibility = View.VISIBLE
                isAllRecyShow = false

            }
        }
        contentView.findViewById<RecyclerView>(R.id.content).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Height is in pixels after the first layout; only a list taller than 100 gets
                    // the expand/collapse control.
                    if (contentView.findViewById<RecyclerView>(R.id.content).height > 100) {
                        /** 高度超过100展示展开收起*/
                        contentView.findViewById<TextView>(R.id.tv_recy_shou).visibility = View.VISIBLE
                    } else {
                        /** 高度不超过100不展示展开收起*/
                        contentView.findViewById<TextView>(R.id.tv_recy_shou).visibility = View.GONE
                    }
                    // Removes the listener so later relayouts, such as those caused by the toggle
                    // itself, don't re-evaluate visibility.
                    contentView.findViewById<RecyclerView>(R.id.content).viewTreeObserver.removeGlobalOnLayoutListener(
                        this
                    )

                }
            }
        )
    }

    /**
     * No extra loading; all data comes from arguments in initView.
     */
    override fun initData() {
        super.initData()
    }

    /**
     * Bundle keys shared by newInstance, which writes them, and initView, which reads them back;
     * renaming one side breaks the other.
     */
    companion object {
        const val KEY_DETAIL_SCORE = "KEY_DETAIL_SCORE"
        const val KEY_DETAIL_COMPOST_CONTENT = "KEY_DETAIL_COMPOST_CONTENT"
        const val KEY_QUESTION_CONTENT = "KEY_QUESTION_CONTENT"
        const val KEY_QUESTION_PATH = "KEY_QUESTION_PATH"
        const val KEY_SMALL_MAIN_ANALYSIS = "KEY_SMALL_MAIN_ANALYSIS"
        const val KEY_RECORD_POSI = "KEY_RECORD_POSI"
        const val KEY_RECORD_SIZE = "KEY_RECORD_SIZE"
        const val KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE"
        const val KEY_IS_SUCCESS = "KEY_IS_SUCCESS"
        const val KEY_DETAIL_CONTNET = "KEY_DETAIL_CONTNET"

        /**
         * Builds the delegate with every value initView needs. smallMainExampointPathName supplies
         * the comma path whose last segment becomes the title, and position is expected
         * zero-based.
         */
        fun newInstance(
            composScore: Float,
            composAllContent: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SubjectiveQuestionCorrectionV3Bean,
            smallMainQuestionContent: String,
            smallMainAnalysis: String,
            smallMainExampointPathName: String,
            position: Int,
            size: Int,
            totalScore: Float
        ): AipgDetailTextLibDelegate {
            val delegate = AipgDetailTextLibDelegate()
            val fragmentBundle = Bundle()
            fragmentBundle.putFloat(KEY_DETAIL_SCORE, composScore)
            fragmentBundle.putSerializable(KEY_DETAIL_COMPOST_CONTENT, composAllContent)
            fragmentBundle.putString(KEY_QUESTION_CONTENT, smallMainQuestionContent)
            fragmentBundle.putString(KEY_SMALL_MAIN_ANALYSIS, smallMainAnalysis)
            fragmentBundle.putString(KEY_QUESTION_PATH, smallMainExampointPathName)
            fragmentBundle.putInt(KEY_RECORD_POSI, position)
            fragmentBundle.putInt(KEY_RECORD_SIZE, size)
            fragmentBundle.putFloat(KEY_TOTAL_SCORE, totalScore)
            delegate.arguments = fragmentBundle
            return delegate
        }
    }

    var textViewAdapter: TextViewAdapter? = null
    /**
     * Assigned only in initView from the Gson parse; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var composAllContentDetail: ComposAllContentItemBean
    lateinit var resultArr: ResultArr
    var mIsSuccess: Boolean = false

}
