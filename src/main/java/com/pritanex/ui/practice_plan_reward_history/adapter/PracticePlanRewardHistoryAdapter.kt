/*
 * Binds reward-history records to list rows, one row per item, each showing a receive time and a
 * sentence built from the nickname and gift name. Blank time or nickname fields are filled with
 * fixed placeholder text before display.
 */
package com.pritanex.ui.practice_plan_reward_history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.model.RewardListBean
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * @description: 练习计划-获奖记录适配器
 **/
class PracticePlanRewardHistoryAdapter(context: Context) : BaseRecyclerViewAdapter<RewardListBean.ReceivePrizeListBean, PracticePlanRewardHistoryAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_practice_plan_reward_history, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        // The placeholder is written back into the data item itself, so the item keeps it on later
        // binds and for any other reader of the list.
        if (bean.receiveDate.isNullOrBlank()) {
            bean.receiveDate = "神秘时间"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = bean.receiveDate
        if (bean.wnickname.isNullOrBlank()) {
            bean.wnickname = "无名高手"
        }
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_title).text = bean.wnickname + "，获得" + bean.giftName + "一份"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
