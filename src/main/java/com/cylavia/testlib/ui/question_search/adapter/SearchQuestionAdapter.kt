/*
 * A RecyclerView adapter that shows question search results, rendering each question's content as
 * exam rich text in tv_content. Taps on the row or on its text both pass the position to
 * mOnItemClickListener.
 */
package com.cylavia.testlib.ui.question_search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.SearchQuestionBean
import com.cylavia.testlib.utils.TestUtils
import kotlinx.android.synthetic.main.item_search_question.view.*

/**
 * 试题搜索内容显示adapter
 *
 */
class SearchQuestionAdapter(context: Context) : BaseRecyclerViewAdapter<SearchQuestionBean.PageInfoBean.ListBean, SearchQuestionAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        // TestUtils.convertExamRichText fills tv_content from the question's raw content.
        TestUtils.convertExamRichText(holder.itemView.tv_content, bean.smallMainQuestionContent)
        holder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(position) }
        // The same handler is also set on tv_content, so a tap on the text still reports the item
        // if the text view consumes its own touches.
        holder.itemView.tv_content.setOnClickListener { mOnItemClickListener?.onItemClick(position) }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_question, parent, false)
        return ViewHolder(itemView)
    }

    // The holder holds no fields, because views are reached through synthetic properties on
    // itemView.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
