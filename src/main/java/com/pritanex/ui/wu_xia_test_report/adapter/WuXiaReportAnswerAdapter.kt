/*
 * Binds one row per TestAnswerSheetBean: an optional question-type label above a five-column grid
 * of answer cells drawn by WuXiaReportAnswerDetailAdapter. A tap on a cell goes from the inner
 * adapter through this adapter's listener to the caller, so the screen registers one listener that
 * covers every group.
 */
package com.pritanex.ui.wu_xia_test_report.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class WuXiaReportAnswerAdapter(
    context: Context
) : BaseRecyclerViewAdapter<TestAnswerSheetBean, WuXiaReportAnswerAdapter.ViewHolder>(context) {

    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position) ?: return
        /**
         * A null or empty mType hides the label; otherwise the label shows mType. The text colour
         * is set in both cases.
         */
        if (data.mType.isNullOrEmpty()) {
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).visibility =
                    View.GONE
        } else {
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).visibility =
                    View.VISIBLE
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text =
                    data.mType
        }
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type)
            .setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
        /**
         * A new GridLayoutManager and a new inner adapter are made on every bind, so a recycled
         * row never keeps the previous group's cells.
         */
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager =
            GridLayoutManager(mContext, 5)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode =
            false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).requestFocus()
        val answerDetailAdapter = WuXiaReportAnswerDetailAdapter(mContext)
        answerDetailAdapter.setData(data.mAnswers)
        answerDetailAdapter.setOnAnswerSheetItemClickListener(object :
            WuXiaReportAnswerDetailAdapter.OnAnswerSheetItemClickListener {
            // The listener field is read at click time, so a listener set after binding is still
            // used, and a tap with none set is dropped.
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
            }
        })
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter =
            answerDetailAdapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_wu_xia_report_answer, parent, false)
        return ViewHolder(v)
    }

    interface OnAnswerSheetItemClickListener {

        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one for every row.
     */
    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

}
