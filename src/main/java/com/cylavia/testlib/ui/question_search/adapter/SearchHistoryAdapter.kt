/*
 * A RecyclerView adapter that lists search history strings held by BaseRecyclerViewAdapter. A tap
 * on a row passes that row's position to mOnItemClickListener.
 */
package com.cylavia.testlib.ui.question_search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import kotlinx.android.synthetic.main.item_search_history.view.*

/**
 * 用户搜索历史记录
 *
 */
class SearchHistoryAdapter(context: Context) : BaseRecyclerViewAdapter<String, SearchHistoryAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tv_search_history.text = getData(position)
        // The listener receives the position captured at bind time, not the row text.
        holder.itemView.setOnClickListener { mOnItemClickListener.onItemClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent but attachToRoot false gives the row layout params without
        // adding it to the parent.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false)
        return ViewHolder(itemView)
    }

    // The holder holds no fields, because rows reach their views through synthetic properties on
    // itemView.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
