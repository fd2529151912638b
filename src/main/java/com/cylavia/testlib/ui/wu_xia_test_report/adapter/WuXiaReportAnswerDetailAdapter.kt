/*
 * Fills the inner grid of the answer sheet, one cell per answer. Each cell shows a one-based
 * question number on a background that marks the answer as correct, wrong or not done. A click
 * hands the cell's TestAnswerDetailBean to the listener set by the owning adapter.
 */
package com.cylavia.testlib.ui.wu_xia_test_report.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean

class WuXiaReportAnswerDetailAdapter(context: Context) : BaseRecyclerViewAdapter<TestAnswerDetailBean, WuXiaReportAnswerDetailAdapter.ViewHolder>(context) {
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        getData(position)?.let {
            // mQuestionIndex is zero-based, so index 0 shows 1 and index 9 shows 10.
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text = "" + (it.mQuestionIndex + 1)
            // A cell counts as answered only when getAnswerStr is not blank and mType is not 0. An
            // answered cell gets the correct or error shape according to mIsCorrect, with white
            // text; any other cell gets the undo shape with TextLite text. Every branch sets both
            // background and colour because recycled cells keep their last values.
            if (!it.getAnswerStr().isBlank() && it.mType != 0) {
                if (it.mIsCorrect) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().getResources().getColor(R.color.White))
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().getResources().getColor(R.color.TextLite))
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                // The item is looked up again by the position captured at bind time. Nothing
                // happens when no listener has been set.
                override fun onClick(view: View) {
                    if (mOnAnswerSheetItemClickListener != null) {
                        mOnAnswerSheetItemClickListener!!.onAnswerSheetItemClick(getData(position)!!)
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WuXiaReportAnswerDetailAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_report_answer_detail, parent, false))
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        this.mOnAnswerSheetItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }
}
