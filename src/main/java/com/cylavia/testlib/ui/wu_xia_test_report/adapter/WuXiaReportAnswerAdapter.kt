/*
 * Shows a report's answer sheet as a list of sections, each with an optional type label above a
 * five-column grid of question numbers. Every bind creates a fresh WuXiaReportAnswerDetailAdapter
 * for the section's mAnswers. A click on any cell passes up through that inner adapter's listener
 * to the listener set on this adapter.
 */
package com.cylavia.testlib.ui.wu_xia_test_report.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.PracticePlanTextView

class WuXiaReportAnswerAdapter(context: Context?) : BaseRecyclerViewAdapter<TestAnswerSheetBean, WuXiaReportAnswerAdapter.ViewHolder>(context) {
    /**
     * This field is read when a click happens, not at bind time, so a listener set after binding
     * still receives clicks. With no listener set, clicks are dropped.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wu_xia_report_answer, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getData(position)?.let {
            // Both branches set visibility because a recycled row keeps the state of the section
            // it showed before. An empty or null mType hides the label.
            if (TextUtils.isEmpty(it.mType)) {
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).visibility = View.GONE
            } else {
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).visibility = View.VISIBLE
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text = it.mType
            }
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).setTextColor(Core.getApplicationContext().getResources().getColor(R.color.TextPlus))
            // The layout manager and adapter are replaced on every bind, so the inner grid is
            // rebuilt from mAnswers each time the row is shown. The grid always has five columns,
            // so twelve answers fill three rows, with two cells in the last.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager = GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode = false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).requestFocus()
            val answerSheetItemAdapter = WuXiaReportAnswerDetailAdapter(mContext)
            answerSheetItemAdapter.setData(it.mAnswers)
            answerSheetItemAdapter.setOnAnswerSheetItemClickListener(object : WuXiaReportAnswerDetailAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
                }
            })
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter = answerSheetItemAdapter
        }
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        this.mOnAnswerSheetItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }
}
