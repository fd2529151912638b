/*
 * Shows each prize in a RecyclerView list as an image loaded with Glide, with its name beneath.
 */
package com.cylavia.testlib.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PracticePlanRewardBean
import kotlinx.android.synthetic.main.item_practice_reward.view.*

class PracticePlanRewardAdapter : BaseRecyclerViewAdapter<PracticePlanRewardBean.PrizeListBean, PracticePlanRewardAdapter.ViewHolder>{
    // Kept as a separate field and used both for Glide.with and for inflating rows.
    private val context: Context
    constructor(context: Context) : super(context) {
        this.context = context
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rewardBean = getData(position)
        // A null image path is passed on as an empty string. A path containing "http" anywhere is
        // used as it is, and any other path gets a fixed base address put in front. A failed load
        // shows place_holder, and dontAnimate skips Glide's fade-in.
        Glide.with(context)
                .load(if (rewardBean.giftImageUrl == null) "" else if (Regex("http").containsMatchIn(rewardBean.giftImageUrl)) rewardBean.giftImageUrl else "https://static.example" + rewardBean.giftImageUrl)
                .dontAnimate()
                .error(R.mipmap.place_holder)
                .into(holder.itemView.iv_reward_image)
        holder.itemView.tv_reward_name.text = rewardBean.giftName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_practice_reward, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
