/*
 * Binds tracking entries to timeline rows: the first row is styled as current and later rows as
 * past, while the connector line above the first row and the one below the last row are hidden so
 * the timeline has no dangling ends.
 */
package com.pritanex.ui.reward_logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nzh.repository.R
import com.pritanex.bean.LogisticsBean
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * 快递物流信息
 */
class LogisticsAdapter(context: Context?) : BaseRecyclerViewAdapter<LogisticsBean, LogisticsAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // Both branches set every styled view because holders are recycled; a row once bound at
        // position 0 would otherwise keep its main color when reused further down.
        if (position == 0) {
            // 第一项使用主色
            holder.mIvTopLine.visibility = View.INVISIBLE
            holder.mTvLogisticsData.setTextColor(mContext.resources.getColor(R.color.ColorMain))
            holder.mTvLogisticsTime.setTextColor(mContext.resources.getColor(R.color.ColorMain))
            holder.mIvMark.setBackgroundResource(com.cylavia.academy.R.drawable.mark_logistics)
        } else {
            // 其他项使用浅色
            holder.mIvTopLine.visibility = View.VISIBLE
            holder.mTvLogisticsData.setTextColor(mContext.resources.getColor(com.cylavia.academy.R.color.TextLite))
            holder.mTvLogisticsTime.setTextColor(mContext.resources.getColor(com.cylavia.academy.R.color.TextLite))
            holder.mIvMark.setBackgroundResource(com.cylavia.academy.R.drawable.mark_logistics_outdate)
        }
        // With a single entry, position 0 is also itemCount - 1, so both the top and bottom lines
        // are hidden.
        if (position == itemCount - 1) holder.mIvBottomLine.visibility = View.INVISIBLE
        else holder.mIvBottomLine.visibility = View.VISIBLE
        // Full-width brackets become padded ASCII ones, e.g. "【Depot】" becomes " [ Depot ] ".
        holder.mTvLogisticsData.text = data.memo.replace("【", " [ ").replace("】", " ] ")
        holder.mTvLogisticsTime.text = data.opTime
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(com.cylavia.academy.R.layout.item_logistics_order, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Line and mark ids come from the com.nzh.repository R class, the text ids from
         * com.cylavia.academy.
         */
        val mIvTopLine: View = itemView.findViewById(R.id.vLogTop)
        val mIvMark: View = itemView.findViewById(R.id.vLogMark)
        val mIvBottomLine: View = itemView.findViewById(R.id.vLogBottom)
        val mTvLogisticsData: TextView = itemView.findViewById(com.cylavia.academy.R.id.tv_logistics_data)
        val mTvLogisticsTime = itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_logistics_time)
    }

}
