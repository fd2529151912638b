/*
 * Shows a list of reward point records as rows grouped under month headers. Each row shows the
 * record's description, a month-day and hour-minute stamp, and a signed score. onBindViewHolder
 * parses createTime with CommonUtils.getYearAndMonthAndDay. It compares the result with the
 * previous item's, so records of one month share a header only when they sit next to each other in
 * the data.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.RewardListBean
import com.cylavia.utils.CommonUtils

class RewardListAdapter(context: Context?) : BaseRecyclerViewAdapter<RewardListBean.IntegralDetailListBean, RewardListAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val integralDetailListBean = getData(position)
        val date =
            CommonUtils.getYearAndMonthAndDay(integralDetailListBean.createTime)
        // The first row always shows its header. A later row shows it only when its year or month
        // differs from the row above, so two records from the same month share one header.
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.ll_time_container).visibility =
                View.VISIBLE
        } else {
            val lastDate =
                CommonUtils.getYearAndMonthAndDay(
                    getData(position - 1).createTime
                )
            // Visibility is set in both branches because holders are recycled. A header hidden for
            // one row would otherwise stay hidden when the holder is reused.
            if (lastDate[0] == date[0] && lastDate[1] == date[1]) {
                holder.itemView.findViewById<View>(R.id.ll_time_container).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<View>(R.id.ll_time_container).visibility =
                    View.VISIBLE
            }
        }
        val yearStr = date[0].toString()
        // Month and day are zero-padded to two digits, so month 3 becomes "03".
        val monthStr = if (date[1] < 10) "0" + date[1] else date[1].toString()
        val DayStr = if (date[2] < 10) "0" + date[2] else date[2].toString()
        var TimeStr = ""
        try {
            // The part of createTime after the first space is cut just before its last colon, so
            // 10:15:30 becomes 10:15. With no space, indexing [1] throws and the catch keeps the
            // empty time.
            TimeStr = integralDetailListBean.createTime.split(" ")[1].substring(
                0,
                integralDetailListBean.createTime.split(" ")[1].lastIndexOf(":")
            )
        } catch (e: Exception) {
            // a malformed time leaves the detail time empty
        }
        holder.itemView.findViewById<TextView>(R.id.tv_reward_time).text = "${yearStr}年${monthStr}月"
        holder.itemView.findViewById<TextView>(R.id.tv_reward_name).text =
            integralDetailListBean.description
        holder.itemView.findViewById<TextView>(R.id.tv_reward_time_detail).text =
            "$monthStr-$DayStr $TimeStr"
        // A zero score shows "+0". A negative score gets its minus from the literal, added in
        // front of the absolute value.
        holder.itemView.findViewById<TextView>(R.id.tv_score).text =
            if (integralDetailListBean.score >= 0) "+" + integralDetailListBean.score else "-" + Math.abs(integralDetailListBean.score)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reward_list, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
