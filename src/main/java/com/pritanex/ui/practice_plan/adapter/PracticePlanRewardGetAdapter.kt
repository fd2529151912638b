/*
 * Shows prize rows the same way as the reward list, except that an entry whose gift name equals
 * the literal checked in onBindViewHolder is drawn as a button instead of a prize. Only that
 * button row forwards taps to the inherited mOnItemClickListener, with the position captured at
 * bind time. Every other row clears its listener.
 */
package com.pritanex.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritanex.bean.PracticePlanRewardBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class PracticePlanRewardGetAdapter(private val context: Context?) :
    BaseRecyclerViewAdapter<PracticePlanRewardBean.PrizeListBean, PracticePlanRewardGetAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // The button row shows iv_reward_get_btn and hides the prize container with INVISIBLE,
        // which keeps its space. The else branch reverses both settings, which matters because
        // holders are recycled between the two kinds of row.
        if (data.giftName == "立即抽奖") {
            holder.itemView.findViewById<ImageView>(R.id.iv_reward_get_btn).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_reward_item_container).visibility =
                View.INVISIBLE
            holder.itemView.setOnClickListener(View.OnClickListener {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(
                    position
                )
            })
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_reward_get_btn).visibility = View.INVISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_reward_item_container).visibility =
                View.VISIBLE
            // Uses the same URL rule as the reward list: null gives an empty string, a value
            // containing "http" is used as is, and anything else gets the fixed host prefix.
            var reward: String? = ""
            if (data.giftImageUrl == null) {
                reward = ""
            } else if (Regex("http").containsMatchIn(data.giftImageUrl)) {
                reward = data.giftImageUrl
            } else {
                reward = "https://static.example" + data.giftImageUrl
            }
            if (context != null) {
                Glide.with(context).load(reward).dontAnimate()
                    .error(R.mipmap.place_holder)
                    .into((holder.itemView.findViewById<View>(R.id.iv_reward_image) as ImageView))
            }
            (holder.itemView.findViewById<View>(R.id.tv_reward_name) as TextView).text =
                data.giftName
            // Cleared so that a holder reused from the button row no longer reacts to taps.
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(
            context
        ).inflate(R.layout.item_practice_reward_get, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )
}
