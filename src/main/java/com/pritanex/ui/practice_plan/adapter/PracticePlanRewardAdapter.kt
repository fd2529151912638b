/*
 * Shows each prize as a list row with an image loaded through Glide and its gift name, with no
 * click handling.
 */
package com.pritanex.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritanex.bean.PracticePlanRewardBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class PracticePlanRewardAdapter(private val context: Context?) :
    BaseRecyclerViewAdapter<PracticePlanRewardBean.PrizeListBean, PracticePlanRewardAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // A null path becomes an empty string, and any value that contains "http" anywhere is used
        // unchanged. Anything else gets a fixed host prefix, so "/g/1.png" becomes the prefix
        // followed by "/g/1.png".
        var reward: String? = ""
        if (data.giftImageUrl == null) {
            reward = ""
        } else if (Regex("http").containsMatchIn(data.giftImageUrl)) {
            reward = data.giftImageUrl
        } else {
            reward = "https://static.example" + data.giftImageUrl
        }
        // Without a context, no image is requested and the view keeps what it showed before. A
        // failed load shows place_holder.
        if (context != null) {
            Glide.with(context).load(reward).dontAnimate()
                .error(R.mipmap.place_holder)
                .into((holder.itemView.findViewById<View>(R.id.iv_reward_image) as ImageView))
        }
        (holder.itemView.findViewById<View>(R.id.tv_reward_name) as TextView).text =
            data.giftName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(
            context
        ).inflate(R.layout.item_practice_reward, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )
}
