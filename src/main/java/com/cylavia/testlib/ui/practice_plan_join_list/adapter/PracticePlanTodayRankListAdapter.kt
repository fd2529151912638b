/*
 * Binds rows of today's ranking list from PracticePlanTodayRankListBean.TodayListBean.ListBean
 * items into item_practice_plan_today_rank_list views. onBindViewHolder takes the item from
 * getData and loads the avatar. It shows a fixed name when the nickname is blank, then writes
 * today's question count and the part of firstTime after its space. Unlike the score list, it sets
 * no rank number or badge.
 */
package com.cylavia.testlib.ui.practice_plan_join_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PracticePlanTodayRankListBean
import kotlinx.android.synthetic.main.item_practice_plan_today_rank_list.view.*

class PracticePlanTodayRankListAdapter(private val context: Context) : BaseRecyclerViewAdapter<PracticePlanTodayRankListBean.TodayListBean.ListBean, PracticePlanTodayRankListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_practice_plan_today_rank_list, container, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)

        val reg = Regex("http")
        // Relative avatar paths are prefixed with the static resource host
        var url = if(item.avatar == null) "" else if(reg.containsMatchIn(item.avatar)) item.avatar else "https://static-host.example" + item.avatar
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .error(R.mipmap.practice_plan_user_head)
                .into(holder.itemView.iv_head)

        holder.itemView.tv_name.text = if(item.nickName.isNullOrBlank()) "无名高手" else item.nickName
        holder.itemView.tv_content.text = "${item.todayDoneQstNum}"

        val datetime = item.firstTime.split(" ")
        // Only a value with exactly one space gives a result: "X 08:30" shows "08:30", while no
        // space or several spaces show an empty string.
        val dateAndTime = if(datetime.isEmpty() || datetime.size != 2) "" else datetime[1]
        holder.itemView.tv_practice_time.text = dateAndTime
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
