/*
 * Renders a vertical timeline of logistics entries in a RecyclerView. onCreateViewHolder inflates
 * a row, and its ViewHolder caches the five child views once. onBindViewHolder then styles each
 * row by its position and fills in the memo and time from the bean at that position. The first row
 * is drawn as the current step, and the last row drops its connecting line below.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nzh.repository.R
import com.cylavia.model.LogisticsBean
import com.cylavia.utils.CommonUtils

/**
@description:物流列表适配器
 */
class LogisticsAdapter(context: Context) :
        BaseRecyclerViewAdapter<LogisticsBean, LogisticsAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(com.cylavia.academy.R.layout.item_logistics_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        // Each branch sets all four properties because holders are recycled, so a row once styled
        // as the head would otherwise keep that styling at a later position.
        if (position == 0) {
            holder.mIvTopLine.visibility = View.INVISIBLE
            holder.mTvLogisticsData.setTextColor(CommonUtils.getColor(R.color.ColorMain))
            holder.mTvLogisticsTime.setTextColor(CommonUtils.getColor(R.color.ColorMain))
            holder.mIvMark.setBackgroundResource(com.cylavia.academy.R.drawable.mark_logistics)
        } else {
            holder.mIvTopLine.visibility = View.VISIBLE
            holder.mTvLogisticsData.setTextColor(CommonUtils.getColor(com.cylavia.academy.R.color.TextLite))
            holder.mTvLogisticsTime.setTextColor(CommonUtils.getColor(com.cylavia.academy.R.color.TextLite))
            holder.mIvMark.setBackgroundResource(com.cylavia.academy.R.drawable.mark_logistics_outdate)
        }

        // With a single entry, position 0 is also the last, so both connecting lines are hidden.
        if (position == itemCount -1) {
            holder.mIvBottomLine.visibility = View.INVISIBLE
        } else {
            holder.mIvBottomLine.visibility = View.VISIBLE
        }
        // Full-width brackets become padded ASCII ones, so 【A】 shows as " [ A ] ".
        holder.mTvLogisticsData.text = bean.memo.replace("【", " [ ").replace("】", " ] ")
        holder.mTvLogisticsTime.text = bean.opTime
    }

    /**
     * 物流列表项的 ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvTopLine: View
        val mIvMark: View
        val mIvBottomLine: View
        val mTvLogisticsData: TextView
        val mTvLogisticsTime: TextView

        /**
         * Looking the views up once here spares every later bind a findViewById call.
         */
        init {
            mIvTopLine = itemView.findViewById(com.cylavia.academy.R.id.iv_top_line)
            mIvMark = itemView.findViewById(com.cylavia.academy.R.id.iv_mark)
            mIvBottomLine = itemView.findViewById(com.cylavia.academy.R.id.iv_bottom_line)
            mTvLogisticsData = itemView.findViewById(com.cylavia.academy.R.id.tv_logistics_data)
            mTvLogisticsTime = itemView.findViewById(com.cylavia.academy.R.id.tv_logistics_time)
        }
    }
}
