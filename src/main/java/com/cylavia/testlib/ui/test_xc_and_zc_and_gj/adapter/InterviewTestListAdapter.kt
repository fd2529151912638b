/*
 * Binds interview question items into RecyclerView rows. Each row shows the question's rich text,
 * the paper name when one is set, and a text color that depends on whether the question is done. A
 * tap on the row or on the question text goes to the shared item click listener with the position
 * captured at bind time.
 */
package com.cylavia.testlib.ui.test_xc_and_zc_and_gj.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewTestListBean
import com.cylavia.testlib.utils.TestUtils

import kotlinx.android.synthetic.main.item_interview_test_list.view.*

class InterviewTestListAdapter(context: Context) :
    BaseRecyclerViewAdapter<InterviewTestListBean.ListBeanX.ListBean, InterviewTestListAdapter.ViewHolder>(
        context
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_interview_test_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        with(holder.itemView) {
            TestUtils.convertExamRichText(tv_paper_question_content, item.smallMainQuestionContent)
            // Content that contains "img" gets unlimited lines so embedded images are not cut off;
            // all other content is clipped to two lines.
            if (item.smallMainQuestionContent.contains("img")) {
                tv_paper_question_content.maxLines = Int.MAX_VALUE
            } else {
                tv_paper_question_content.maxLines = 2
            }
            if (item.paperName.isNullOrBlank()) {
                tv_paper_name.visibility = View.GONE
            } else {
                tv_paper_name.visibility = View.VISIBLE
                tv_paper_name.text = item.paperName
            }
            // doneQst 1 shows the content in the TextLite color; any other value uses TextPlus.
            if (item.doneQst == 1) {
                tv_paper_question_content.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
            } else {
                tv_paper_question_content.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
            }
            // The content view gets the same listener as the row, so taps on the text also reach
            // the item click listener.
            tv_paper_question_content.setOnClickListener {
                mOnItemClickListener?.onItemClick(position)
            }
        }

        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
