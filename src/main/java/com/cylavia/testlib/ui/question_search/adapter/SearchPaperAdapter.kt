/*
 * A RecyclerView adapter that shows paper search results as rows of paper names from
 * RealTestPaperBean list items. A tap on a row passes its position to mOnItemClickListener.
 */
package com.cylavia.testlib.ui.question_search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RealTestPaperBean
import kotlinx.android.synthetic.main.item_real_test_paper_list.view.*

/**
 * 试卷搜索内容显示adapter
 *
 */
class SearchPaperAdapter(context: Context) : BaseRecyclerViewAdapter<RealTestPaperBean.PageInfoBean.ListBean, SearchPaperAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        holder.itemView.tv_paper_name.text = bean.paperMainName
        // The safe call means taps do nothing until a listener is set.
        holder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The rows reuse the real test paper list item layout.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_real_test_paper_list, parent, false)
        return ViewHolder(itemView)
    }

    // The holder holds no fields, because views are reached through synthetic properties on
    // itemView.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
