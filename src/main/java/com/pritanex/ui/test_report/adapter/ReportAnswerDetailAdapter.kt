/*
 * Renders one answer-sheet cell per answer bean. Each cell shows its 1-based position within the
 * group, a background chosen from the answered state and correctness, and a marker when the
 * question is flagged. Clicks pass the bean and its adapter position to an optional listener.
 */
package com.pritanex.ui.test_report.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestAnswerDetailBean
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class ReportAnswerDetailAdapter(context: Context) :
    BaseRecyclerViewAdapter<TestAnswerDetailBean, ReportAnswerDetailAdapter.ViewHolder>(context) {

    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val answerDetail = getData(position)
        if (answerDetail == null)
            return
        //设置答题item的样式
        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text =
            "${(position + 1)}"
        // A blank answer string gets the "undo" style with TextLite text. Otherwise, mType 0 gets
        // the subjective background and any other type is split by mIsCorrect, all with white
        // text. For example, an answered cell with mType 1 and mIsCorrect false gets the error
        // background.
        if (answerDetail.getAnswerStr().isBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
        } else {
            //已作答问题
            if (answerDetail.mType == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                    .setBackgroundResource(R.drawable.shape_answer_sheet_item_subjective)
            } else {
                //判断是对是错
                if (answerDetail.mIsCorrect) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setTextColor(
                    Core.getApplicationContext().getResources()
                        .getColor(com.nzh.repository.R.color.White)
                )
        }
        // Both branches set visibility because reused holders may still show the marker from an
        // earlier item.
        if (answerDetail.mHasQuestion) {
            holder.itemView.findViewById<ImageView>(R.id.tv_has_question).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.tv_has_question).visibility = View.GONE
        }
        // The position is captured at bind time. The listener is looked up on each click, and
        // nothing happens if none is set.
        holder.itemView.setOnClickListener { view ->
            if (mOnAnswerSheetItemClickListener != null) {
                mOnAnswerSheetItemClickListener!!.onAnswerSheetItemClick(getData(position), position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_report_answer_detail, parent, false)
        return ViewHolder(itemView)
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean, position: Int)
    }
}
