/*
 * Binds interview test records into list rows showing the question content, paper name, submission
 * time and a grading state, and forwards taps to the base adapter's item click listener with the
 * row position. onCreateViewHolder inflates the row layout, and onBindViewHolder fills it from the
 * item that getData returns. Blank question content is written back into the bean as a fixed
 * placeholder before display, so binding changes the bean itself.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.InterviewTestRecordListBean
import com.pritanex.utils.NoHtmls
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class InterviewTestRecordListAdapter(context: Context?) :
    BaseRecyclerViewAdapter<InterviewTestRecordListBean.ListBeanX.ListBean, InterviewTestRecordListAdapter.ViewHolder?>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_interview_test_record_list, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item at this position is asserted non-null, so a null entry throws here.
        val bean = getData(position)!!
        if (bean.smallMainQuestionContent.isNullOrBlank()) {
            bean.smallMainQuestionContent = "暂无试题内容"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).text =
            NoHtmls.getNoHTMLString(bean.smallMainQuestionContent, -1)
        // Content whose raw text contains "img" is shown without a line limit, and any other
        // non-null content is capped at two lines.
        if (bean.smallMainQuestionContent != null && bean.smallMainQuestionContent.contains("img")) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).maxLines =
                Int.MAX_VALUE
        } else if (bean.smallMainQuestionContent != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).maxLines = 2
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).maxLines = 0
        }
        // A blank paper name hides its view. The other branch sets visibility as well as text
        // because a recycled row may arrive hidden.
        if (bean.paperName.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = bean.paperName
        }
        holder.itemView.findViewById<TextView>(R.id.tv_paper_time).text =
            if (bean.createDate.isNullOrBlank()) "交卷时间未知" else bean.createDate
        // Status 1 gets the first label in RedLite; every other value, including unknown ones,
        // gets the second label in GreenLite.
        if (bean.status == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state).text = "待批改"
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state)
                .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.RedLite))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state).text = "已批改"
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state)
                .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.GreenLite))
        }
        // The content view and the whole row report the same position. With no listener set, a tap
        // on either one does nothing.
        holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content)
            .setOnClickListener {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position)
                }
            }
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
    }

    class ViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!)
}
