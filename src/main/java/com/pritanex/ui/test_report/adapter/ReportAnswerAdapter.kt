/*
 * Shows a test report's answer sheet as a list of groups. Each group has an optional type heading
 * above a five-column grid of numbered answer cells. setAnswerDataAndQuestion first copies
 * per-question flags from a parallel Boolean list into each answer bean, then hands the groups to
 * the base adapter. Each bound group gets a fresh ReportAnswerDetailAdapter for its grid. That
 * grid's cell clicks are forwarded to the single listener held here, so the listener may be set
 * before or after the data.
 */
package com.pritanex.ui.test_report.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class ReportAnswerAdapter(context: Context?) :
    BaseRecyclerViewAdapter<TestAnswerSheetBean, ReportAnswerAdapter.ViewHolder>(context) {

    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    /**
     * @param answerData     答题数据
     * @param answerQuestion 答疑数据
     */
    fun setAnswerDataAndQuestion(
        answerData: List<TestAnswerSheetBean>,
        answerQuestion: List<Boolean> = arrayListOf()
    ) {
        // An empty flag list, which is the default, leaves every existing mHasQuestion value
        // unchanged.
        if (answerQuestion.isNotEmpty()) {
            for (answerSheetBean in answerData) {
                for (answerDetailBean in answerSheetBean.mAnswers) {
                    // Indices beyond the flag list are skipped. For example, with 3 flags an
                    // answer with mQuestionIndex 2 takes answerQuestion[2], while one with index 3
                    // keeps its old flag.
                    if (answerQuestion.size > answerDetailBean.mQuestionIndex) {
                        answerDetailBean.mHasQuestion =
                            answerQuestion[answerDetailBean.mQuestionIndex]
                    }
                }
            }
        }
        // The flags are written into the beans before setData, so the detail grids see them when
        // their cells bind.
        super.setData(answerData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_report_answer, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reportAnswerItem = getData(position)
        if (reportAnswerItem != null) {
            // A null or empty type hides the heading row. The other branch must set VISIBLE again
            // because rows are recycled.
            if (TextUtils.isEmpty(reportAnswerItem.mType)) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).text =
                    reportAnswerItem.mType
            }
            // The layout manager is replaced on every bind, with five cells per grid row.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager =
                GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode =
                false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
                .requestFocus()
            // A new inner adapter is created for each bind, so cell positions and numbering
            // restart at 0 for every group.
            val adapter = ReportAnswerDetailAdapter(mContext)
            adapter.setData(reportAnswerItem.mAnswers)
            adapter.setOnAnswerSheetItemClickListener(object :
                ReportAnswerDetailAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean, position: Int) {
                    // The outer listener is read at click time, so it may be set or replaced after
                    // binding; with none set, the click does nothing.
                    mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean, position)
                }

            })
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
                .adapter = adapter
        }
    }

    /**
     * The holder caches no views, so every bind looks them up with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean, position: Int)
    }
}
