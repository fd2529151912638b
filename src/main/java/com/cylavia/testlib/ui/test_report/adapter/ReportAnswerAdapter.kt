/*
 * Shows a test report's answer sheet as a list of sections, each with an optional type heading and
 * a five-column grid of numbered answer cells drawn by ReportAnswerDetailAdapter.
 * setAnswerDataAndQuestion copies per-question flags onto the answer beans before setData, so the
 * grids show them only if they are passed in that call. Cell clicks from every grid are forwarded
 * through the one listener held here.
 */
package com.cylavia.testlib.ui.test_report.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.view.NoScrollRecyclerView

class ReportAnswerAdapter(context: Context?) :
    BaseRecyclerViewAdapter<TestAnswerSheetBean, ReportAnswerAdapter.ViewHolder>(context) {
    /**
     * Read when a cell is clicked, not when the row is bound, so a listener set after binding
     * still gets clicks from grids already on screen.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getData(position)?.let {
            if (TextUtils.isEmpty(it.mType)) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).text = it.mType
            }
            // With five columns, a section of 12 answers lays out as rows of 5, 5 and 2.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager =
                GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode =
                false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
                .requestFocus()
            // A new child adapter is made on every bind, so a recycled row never keeps the
            // previous section's answers.
            val adapter = ReportAnswerDetailAdapter(mContext)
            adapter.setData(it.mAnswers)
            adapter.setOnAnswerSheetItemClickListener(object :
                ReportAnswerDetailAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
                }

            })
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter =
                adapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_report_answer, parent, false)
        )
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    /**
     * Flags are matched by each answer's mQuestionIndex, not its position in the section: with
     * answerQuestion of size 3, an answer with index 2 takes answerQuestion[2] and one with index
     * 3 keeps its old flag. The default empty list changes no flags, and the beans are changed in
     * place before setData.
     */
    fun setAnswerDataAndQuestion(
        answerData: List<TestAnswerSheetBean>,
        answerQuestion: MutableList<Boolean> = arrayListOf()
    ) {
        if (answerQuestion.isNotEmpty()) {
            answerData.forEach {
                it.mAnswers.forEach { answer ->
                    if (answerQuestion.size > answer.mQuestionIndex) {
                        answer.mHasQuestion = answerQuestion[answer.mQuestionIndex]
                    }
                }
            }
        }
        setData(answerData)
    }
}
