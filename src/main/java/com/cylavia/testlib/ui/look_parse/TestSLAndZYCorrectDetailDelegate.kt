/*
 * Shows the grading detail for one answer. newInstance packs the answer text, grading bean and two
 * scores into arguments. initView wires the back button to pop and formats both scores. initData
 * passes the answer and grading data together to AiCorrectTextView.
 */
package com.cylavia.testlib.ui.look_parse

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.AiCorrectBean
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.view.AiCorrectTextView

/**
 * 申论和作业 ai批改详情
 */
class TestSLAndZYCorrectDetailDelegate : BaseDelegate() {

    /**
     * Public keys: newInstance writes every one of them, and initView and initData read them.
     */
    companion object {
        const val KEY_USER_ANSWER = "KEY_USER_ANSWER"
        const val KEY_CORRECT_DATA = "KEY_CORRECT_DATA"
        const val KEY_USER_SCORE = "KEY_USER_SCORE"
        const val KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE"
        /**
         * correctData may be null and is stored as a null Serializable, which initData reads back
         * as null.
         */
        fun newInstance(userAnswer : String, correctData : AiCorrectBean?, userScore : Float, totalScore : Float) : TestSLAndZYCorrectDetailDelegate{
            return TestSLAndZYCorrectDetailDelegate().apply {
                arguments = Bundle().apply {
                    putString(KEY_USER_ANSWER, userAnswer)
                    putSerializable(KEY_CORRECT_DATA, correctData)
                    putFloat(KEY_USER_SCORE, userScore)
                    putFloat(KEY_TOTAL_SCORE, totalScore)
                }
            }
        }
    }

    /**
     * Stays empty when the answer argument is missing.
     */
    private var mUserAnswer : String = ""
    private var mAiCorrectData : AiCorrectBean? = null

    override fun setContentView(): Any {
        return R.layout.delegate_ai_test_report
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        // A missing key reads as 0f. The value handed to formatPrice is null only when the
        // arguments bundle itself is absent.
        contentView.findViewById<TextView>(R.id.tv_user_score).text = NumberUtils.formatPrice(arguments?.getFloat(KEY_USER_SCORE))
        contentView.findViewById<TextView>(R.id.tv_total_score).text = NumberUtils.formatPrice(arguments?.getFloat(KEY_TOTAL_SCORE))
    }

    override fun initData() {
        mUserAnswer = arguments?.getString(KEY_USER_ANSWER) ?: ""
        // The as? cast makes missing or differently typed grading data null, and that null goes
        // straight to setContent.
        mAiCorrectData = arguments?.getSerializable(KEY_CORRECT_DATA) as? AiCorrectBean

        // The !! needs the content view to exist when initData runs; otherwise it throws
        // NullPointerException.
        getView()!!.findViewById<AiCorrectTextView>(R.id.tv_content).setContent(mUserAnswer, mAiCorrectData)
    }
}
