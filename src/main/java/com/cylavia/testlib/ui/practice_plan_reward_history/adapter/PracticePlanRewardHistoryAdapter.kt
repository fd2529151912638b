/*
 * Binds each reward record to a row that shows its date and a line made of the nickname and gift
 * name. A blank date or nickname is swapped for a fixed placeholder text before display. Rows are
 * looked up by id on every bind, since the ViewHolder keeps no view references.
 */
package com.cylavia.testlib.ui.practice_plan_reward_history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.view.PracticePlanTextView

/**
 * 练习计划历史领取
 */
class PracticePlanRewardHistoryAdapter(context: Context?) : BaseRecyclerViewAdapter<RewardListBean.ReceivePrizeListBean,
        PracticePlanRewardHistoryAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_practice_plan_reward_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)

        val receiveDate = item.receiveDate
        // The placeholder is written back into the item, so the list data itself changes and later
        // binds find a non-blank value.
        if (receiveDate == null || receiveDate.isBlank()) {
            item.receiveDate = "神秘时间"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = item.receiveDate

        val wnickname = item.wnickname
        if (wnickname == null || wnickname.isBlank()) {
            item.wnickname = "无名高手"
        }

        // For example, a nickname "A" with giftName "B" gives "A，获得B一份".
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_title).text = item.wnickname + "，获得" + item.giftName + "一份"
    }

    inner class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){

    }
}
