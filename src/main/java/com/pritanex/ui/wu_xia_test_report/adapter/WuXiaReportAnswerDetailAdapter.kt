/*
 * Draws one numbered cell per TestAnswerDetailBean in a group of the answer sheet, styled as
 * correct, wrong or unanswered. WuXiaReportAnswerAdapter creates one instance per group and
 * forwards the cell taps outward.
 */
package com.pritanex.ui.wu_xia_test_report.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class WuXiaReportAnswerDetailAdapter(
    context: Context
) : BaseRecyclerViewAdapter<TestAnswerDetailBean, WuXiaReportAnswerDetailAdapter.ViewHolder>(context) {

    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position) ?: return
        /**
         * Labels are one-based: a bean with mQuestionIndex 0 shows "1".
         */
        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text =
            (data.mQuestionIndex + 1).toString()
        /**
         * A cell counts as answered only when the answer text is not blank and mType is not
         * TYPE_SUBJECTIVE; otherwise it uses the unanswered style.
         */
        if (!data.getAnswerStr().isBlank() && data.mType != TestAnswerDetailBean.TYPE_SUBJECTIVE) {
            // 答案正确或错误
            if (data.mIsCorrect) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                    .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                    .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
            }
            // Correct and wrong cells both use white text over their coloured background.
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
        } else {
            // 未作答
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
            // Subjective and unanswered cells share the undo background and TextLite colour, so
            // their correctness flag is never shown.
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(
                Core.getApplicationContext().resources.getColor(R.color.TextLite)
            )
        }
        /**
         * The tap looks the bean up again by the bound position and passes it on. The listener
         * field is read at click time, so it can be set before or after binding.
         */
        holder.itemView.setOnClickListener {
            if (mOnAnswerSheetItemClickListener == null) return@setOnClickListener
            mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(getData(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_report_answer_detail, parent, false)
        return ViewHolder(v)
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    interface OnAnswerSheetItemClickListener {

        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)

    }

}
