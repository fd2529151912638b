/*
 * Shows a list of news items, each row showing its title and the date part of its rq field, using
 * the item_recommend_more_news layout. The base adapter supplies the items through getData and
 * holds the optional onItemClickListener. onBindViewHolder passes each row to its ViewHolder,
 * which fills the views and reports taps by adapter position.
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
class RecommendMoreNewsAdapter(context: Context) : BaseRecyclerViewAdapter<RecommendNewsBean.ListBean, RecommendMoreNewsAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_more_news, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(holder, position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(holder: ViewHolder, position: Int) {
            val itemData = getData(position)
            itemView.findViewById<TextView>(R.id.tv_news_title).text=itemData.title
            itemView.setOnClickListener {
                // The listener reports the position captured at bind time, not the item itself.
                onItemClickListener?.onItemClick(position)
            }
            // "date time": only the date part is shown
            val time = itemData.rq.split(" ")
            // Only an rq with exactly one space splits into two parts; otherwise tv_time is not
            // written and keeps its inflated or previously bound text.
            if (time.size==2){
                itemView.findViewById<TextView>(R.id.tv_time).text=time[0]
            }
        }
    }
}
