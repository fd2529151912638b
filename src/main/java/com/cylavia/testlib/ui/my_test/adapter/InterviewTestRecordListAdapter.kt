/*
 * Binds each interview test record to one list row showing the question content as rich text, the
 * paper name, the submit time and a grading-status label. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder fills it from the bean that getData returns for the position. Taps
 * on the row or on its question text are passed to mOnItemClickListener with that position.
 */
package com.cylavia.testlib.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewTestRecordListBean
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText

import kotlinx.android.synthetic.main.item_interview_test_record_list.view.*

class InterviewTestRecordListAdapter(context: Context) : BaseRecyclerViewAdapter<InterviewTestRecordListBean.ListBeanX.ListBean, InterviewTestRecordListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_interview_test_record_list, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Each view is set on every bind because rows are recycled, so a value left unset would show a
    // previous record's content.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        val mContent = bean.smallMainQuestionContent
        /**
         * The placeholder ("no question content yet") is written back into the bean itself, so
         * later binds and any other reader of that bean see it instead of the blank value.
         */
        if (mContent.isNullOrBlank()) {
            bean.smallMainQuestionContent = "暂无试题内容"
        }
        TestUtils.convertExamRichText(holder.itemView.tv_paper_question_content, bean.smallMainQuestionContent)
        /**
         * Content containing "img" shows in full with no line limit. Other text is cut to two
         * lines.
         */
        if (bean.smallMainQuestionContent != null && bean.smallMainQuestionContent.contains("img")) {
            holder.itemView.tv_paper_question_content.visibility = View.VISIBLE
            holder.itemView.tv_paper_question_content.maxLines = Int.MAX_VALUE
        } else if (bean.smallMainQuestionContent != null) {
            holder.itemView.tv_paper_question_content.visibility = View.VISIBLE
            holder.itemView.tv_paper_question_content.maxLines = 2
        } else {
            holder.itemView.tv_paper_question_content.visibility = View.GONE
            holder.itemView.tv_paper_question_content.maxLines = 0
        }
        if (bean.paperName.isNullOrBlank()) {
            holder.itemView.tv_paper_name.visibility = View.GONE
        } else {
            holder.itemView.tv_paper_name.visibility = View.VISIBLE
            holder.itemView.tv_paper_name.text = bean.paperName
        }
        /**
         * A null or blank date falls back to "submission time unknown".
         */
        holder.itemView.tv_paper_time.text = if (bean.createDate.isNullOrBlank()) {
            "交卷时间未知"
        } else {
            bean.createDate
        }
        /**
         * Only status 1 is shown in red as "pending grading". Any other value, such as 0 or 2, is
         * shown in green as "graded".
         */
        if (bean.status == 1) {
            holder.itemView.tv_paper_state.text = "待批改"
            holder.itemView.tv_paper_state.setTextColor(mContext.resources.getColor(R.color.RedLite))
        } else {
            holder.itemView.tv_paper_state.text = "已批改"
            holder.itemView.tv_paper_state.setTextColor(mContext.resources.getColor(R.color.GreenLite))
        }
        /**
         * The question view gets its own listener as well as the row, so a tap on the rich text
         * still reports the item. Both listeners use the position captured at bind time.
         */
        holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemClickListener?.onItemClick(position)
                    }
                })
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

}
