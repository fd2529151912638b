/*
 * Binds InterviewTestListBean.ListBeanX.ListBean items into item_interview_test_list rows. Each
 * row shows the question content as rich text, the paper name when present, and a text colour that
 * marks answered questions. Taps on the text or on the row go to mOnItemClickListener with the
 * position captured at bind time.
 */
package com.pritanex.ui.test_xc_and_zc_and_gj.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.InterviewTestListBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class InterviewTestListAdapter(context: Context?) :
    BaseRecyclerViewAdapter<InterviewTestListBean.ListBeanX.ListBean, InterviewTestListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_interview_test_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        TestUtils.convertExamRichText(
            holder.itemView.findViewById(R.id.tv_paper_question_content),
            data.smallMainQuestionContent
        )
        // Content containing "img" has no line limit, and any other content is cut to two lines,
        // so rows with images show them in full.
        if (data.smallMainQuestionContent.contains("img")) {
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).maxLines =
                Int.MAX_VALUE
        } else {
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).maxLines = 2
        }
        // Visibility is set in both branches because a recycled row would otherwise keep the last
        // item's state.
        if (data.paperName.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = data.paperName
        }
        // Only a doneQst of exactly 1 gets TextLite. Every other value, including other non-zero
        // values, gets TextPlus. Colours are read from the application context's resources, not
        // from mContext.
        if (data.doneQst == 1) {
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                .setTextColor(
                    Core.getApplicationContext().resources.getColor(R.color.TextLite)
                )
        } else {
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                .setTextColor(
                    Core.getApplicationContext().resources.getColor(R.color.TextPlus)
                )
        }
        // Setting a listener makes the rich text view clickable, so it consumes its own taps. This
        // listener forwards them to the same callback as the row.
        holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
