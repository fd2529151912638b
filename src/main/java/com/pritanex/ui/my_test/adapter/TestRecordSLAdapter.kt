/*
 * Binds one record per row as rich text through TestUtils.convertExamRichText, along with its
 * source, its latest time and one of two correction labels. Both the row and its content view
 * forward clicks to the same listener with the bound position.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestHistoryBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class TestRecordSLAdapter(context: Context?) : BaseRecyclerViewAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean, TestRecordSLAdapter.ViewHolder>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sl_test_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = getData(position)
        // Records of type 16 show the paper name as content and hide the source line. Other types
        // show the question view, or - when it is null, and keep the source visible. The type is
        // passed on as a string.
        if (item.answerRecordType != 16) {

            TestUtils.convertExamRichText(holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content), item.questionView ?: "-", item.answerRecordType.toString())
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.VISIBLE
        } else {
            TestUtils.convertExamRichText(holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content), item.paperMainName, item.answerRecordType.toString())
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = item.paperMainFrom
        // As in the other record list, the update time is used unless it is null or blank, in
        // which case the add time is shown.
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = if (item.answerRecordUpdateTime.isNullOrBlank()) item.answerRecordAddTime else item.answerRecordUpdateTime

        // Exactly one label is visible: tv_pg_type1 for correctionType 1, and tv_pg_type for any
        // other value.
        if (item.correctionType == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_pg_type1).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_pg_type).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_pg_type1).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_pg_type).visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
        // The content view gets its own listener, which reports the same position as a tap on the
        // row.
        holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
