/*
 * Binds each LogisticsBean to a row of item_logistics_order and draws a vertical timeline. Rows
 * are read from BaseRecyclerViewAdapter's data through getData, and onBindViewHolder styles each
 * row by its position.
 */
package com.cylavia.testlib.ui.reward_logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.LogisticsBean

/**
 * @Desc 物流信息列表
 */
class LogisticsAdapter(context: Context?) : BaseRecyclerViewAdapter<LogisticsBean, LogisticsAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // Position 0 is styled as the current step, with no line above, ColorMain text and the
        // mark_logistics marker. Every later row gets the top line, TextLite text and the outdated
        // marker. Both branches set all three properties because ViewHolders are recycled and
        // would otherwise keep a previous row's styling.
        if (position == 0) {
            holder.mIvTopLine.visibility = View.INVISIBLE
            holder.mTvLogisticsData.setTextColor(mContext.resources.getColor(R.color.ColorMain))
            holder.mTvLogisticsTime.setTextColor(mContext.resources.getColor(R.color.ColorMain))
            holder.mIvMark.setBackgroundResource(R.drawable.mark_logistics)
        } else {
            holder.mIvTopLine.visibility = View.VISIBLE
            holder.mTvLogisticsData.setTextColor(mContext.resources.getColor(R.color.TextLite))
            holder.mTvLogisticsTime.setTextColor(mContext.resources.getColor(R.color.TextLite))
            holder.mIvMark.setBackgroundResource(R.drawable.mark_logistics_outdate)
        }
        // The last row hides its bottom line so the timeline ends there. With a single item, both
        // the top and bottom lines are hidden.
        if (position == itemCount - 1) {
            holder.mIvBottomLine.visibility = View.INVISIBLE
        } else {
            holder.mIvBottomLine.visibility = View.VISIBLE
        }
        // Full-width brackets become spaced ASCII ones, so "【Hub】Sent" turns into " [ Hub ] Sent".
        var memo = data.memo
        memo = memo.replace("【", " [ ")
        memo = memo.replace("】", " ] ")
        holder.mTvLogisticsData.text = memo
        holder.mTvLogisticsTime.text = data.opTime
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_logistics_order, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the five row views once at creation, so binding only has to update them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvTopLine = itemView.findViewById<View>(R.id.iv_logistics_top_line)
        val mIvMark = itemView.findViewById<View>(R.id.iv_logistics_mark)
        val mIvBottomLine = itemView.findViewById<View>(R.id.iv_logistics_bottom_line)
        val mTvLogisticsData = itemView.findViewById<TextView>(R.id.tv_logistics_data)
        val mTvLogisticsTime = itemView.findViewById<TextView>(R.id.tv_logistics_time)
    }
}
