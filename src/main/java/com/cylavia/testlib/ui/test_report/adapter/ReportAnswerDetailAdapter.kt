/*
 * Draws each answer of one section as a numbered cell whose background shows whether it was left
 * blank, is subjective, or was marked correct or wrong, plus a marker when mHasQuestion is set.
 * Cells are styled only in onBindViewHolder from bean fields, and a click hands the bean at the
 * bound position to the single listener set with setOnAnswerSheetItemClickListener.
 */
package com.cylavia.testlib.ui.test_report.adapter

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

class ReportAnswerDetailAdapter(context: Context) :
    BaseRecyclerViewAdapter<TestAnswerDetailBean, ReportAnswerDetailAdapter.ViewHolder>(context) {
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getData(position)?.let {
            // mQuestionIndex is zero-based, so an answer with index 0 is labelled 1.
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text =
                (it.mQuestionIndex + 1).toString()
            // A blank answer string takes precedence over type and correctness: an unanswered
            // question gets the undo shape and lite text even if mIsCorrect is true.
            if (it.getAnswerStr().isBlank()) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                    .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(
                    Core.getApplicationContext().resources.getColor(R.color.TextLite)
                )
            } else {
                // Type 0 gets the subjective shape without looking at mIsCorrect, and every other
                // type is drawn as correct or error.
                if (it.mType == 0) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_subjective)
                } else {
                    if (it.mIsCorrect) {
                        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                    }
                }
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(
                    Core.getApplicationContext().resources.getColor(R.color.White)
                )
            }
            // Both branches set visibility, so a recycled cell does not keep the marker of the
            // answer it showed before.
            if (it.mHasQuestion) {
                holder.itemView.findViewById<TextView>(R.id.tv_has_question).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_has_question).visibility = View.GONE
            }
            // The listener field is read at click time, so it may be set after the list is shown,
            // and with no listener the click does nothing.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(getData(position))
                }

            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_report_answer_detail, parent, false)
        )
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }
}
