/*
 * Shows news rows with only a title, using the item_recommend_news layout. Items and the click
 * listener come from the base adapter. Each bind looks up the item by position and reports row
 * taps as that position.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.RecommendNewsBean

/**
 * 校园快讯适配器
 */
class RecommendNewsAdapter(context: Context) : BaseRecyclerViewAdapter<RecommendNewsBean.ListBean, RecommendNewsAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_news, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(holder, position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(holder: ViewHolder, position: Int) {
            val itemData = getData(position)
            // trim removes leading and trailing whitespace, so stray spaces or newlines in the
            // title are not displayed.
            itemView.findViewById<TextView>(R.id.tv_news_title).text=itemData.title.trim()
            itemView.setOnClickListener {
                // With no listener set, the safe call makes a tap do nothing.
                onItemClickListener?.onItemClick(position)
            }
        }
    }
}
