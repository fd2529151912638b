/*
 * Shows collected questions as rows of item_test_sl_and_zy_collection_list. Each bind fills blank
 * question content with a placeholder and renders it through TestUtils.convertExamRichText. It
 * then sets the content's line limit, the point name and the submit time. The content limit
 * depends on whether the text contains "img": matching content shows every line, and other content
 * is capped at two. Taps on either the content view or the whole row go to mOnItemClickListener
 * with the same bound position.
 */
package com.cylavia.testlib.ui.my_test.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestSLAndZYCollectionListBean
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText

/**
 * 收藏的试题 适配器
 */
class TestSLAndZYCollectionAdapter(context: Context) : BaseRecyclerViewAdapter<TestSLAndZYCollectionListBean.CollectionListBean.ListBean,
    TestSLAndZYCollectionAdapter.ViewHolder>(context) {

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_test_sl_and_zy_collection_list, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        // The placeholder is written back into the bean, so it stays in the data list and is
        // non-null for the line-limit checks below.
        if (bean.smallMainQuestionContent.isNullOrBlank()) {
            bean.smallMainQuestionContent = "暂无试题内容"
        }

        TestUtils.convertExamRichText(
            holder.itemView.findViewById(R.id.tv_paper_question_content),
            bean.smallMainQuestionContent
        )

        when {
            // Content containing "img" gets unlimited lines, so embedded images are not cut off.
            bean.smallMainQuestionContent?.contains("img") == true -> {
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).maxLines =
                    Integer.MAX_VALUE
            }

            // Plain text content is limited to two lines.
            bean.smallMainQuestionContent != null -> {
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).maxLines = 2
            }

            else -> {
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).visibility =
                    View.GONE
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).maxLines = 0
            }
        }

        // A blank point name hides its view; otherwise the view is made visible again, which
        // matters for recycled rows.
        if (bean.pointName.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = bean.pointName
        }

        // 交卷时间
        holder.itemView.findViewById<TextView>(R.id.tv_paper_time).text =
            if (bean.attr2.isNullOrBlank()) "交卷时间未知" else bean.attr2

        // The content view gets its own listener that reports the same position, so a tap on the
        // question text also reaches mOnItemClickListener.
        holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content).setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }

        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
