/*
 * Binds collected question items into list rows: it renders the question text as rich text, picks
 * a line limit from its content, shows the point name and the attr2 time, and forwards taps to the
 * base adapter's item listener. getData and mOnItemClickListener come from
 * BaseRecyclerViewAdapter, and the view holder holds no fields, so every view is looked up through
 * itemView at bind time.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestSLAndZYCollectionListBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * 试题收藏列表适配
 */
class TestSLAndZYCollectionAdapter(context: Context) :
    BaseRecyclerViewAdapter<TestSLAndZYCollectionListBean.CollectionListBean.ListBean, TestSLAndZYCollectionAdapter.ViewHolder>(
        context
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_test_sl_and_zy_collection_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listBean: TestSLAndZYCollectionListBean.CollectionListBean.ListBean = getData(position)
        // The placeholder is written into the bean itself, so later binds of the same item see the
        // placeholder text, not the blank value.
        if (listBean.smallMainQuestionContent.isNullOrBlank()) {
            listBean.smallMainQuestionContent = "暂无试题内容"
        }

        TestUtils.convertExamRichText(
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content),
            listBean.smallMainQuestionContent
        )

        // Content that contains "img" gets unlimited lines so the image markup is shown in full.
        // Plain text is cut to two lines.
        if (listBean.smallMainQuestionContent?.contains("img") == true) {
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                .setVisibility(View.VISIBLE)
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                .setMaxLines(Int.MAX_VALUE)
        } else {
            if (listBean.smallMainQuestionContent != null) {
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                    .setVisibility(View.VISIBLE)
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                    .setMaxLines(2)
            } else {
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                    .setVisibility(View.GONE)
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
                    .setMaxLines(0)
            }
        }

        // A blank point name hides the view. Otherwise the view is shown again, because a recycled
        // row may have hidden it.
        if (listBean.pointName.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).setVisibility(View.GONE)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = listBean.pointName
        }
        // attr2 is shown as the time text, with a fixed fallback when it is blank.
        holder.itemView.findViewById<TextView>(R.id.tv_paper_time).text =
            if (listBean.attr2.isNullOrBlank()) "交卷时间未知" else listBean.attr2

        // Taps on the rich text view go to the same listener as taps on the rest of the row, with
        // the position captured at bind time.
        holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
            .setOnClickListener {
                mOnItemClickListener?.onItemClick(position)
            }

        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
